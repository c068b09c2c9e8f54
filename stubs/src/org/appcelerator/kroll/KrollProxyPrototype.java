// Host runtime stand-in: the root of the proxies' script prototypes, and the script object of a
// host proxy that has no prototype of its own.
package org.appcelerator.kroll;

import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;

public class KrollProxyPrototype extends Proxy
{
	private static final String CLASS_TAG = "KrollProxy";
	private static final int Id_constructor = 1;

	private static KrollProxyPrototype krollProxyPrototype;

	public static KrollProxyPrototype getProxyPrototype()
	{
		return krollProxyPrototype;
	}

	public static void dispose()
	{
		krollProxyPrototype = null;
	}

	public KrollProxyPrototype()
	{
		if (krollProxyPrototype == null && getClass().equals(KrollProxyPrototype.class)) {
			krollProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		return this == krollProxyPrototype ? super.getPrototype() : krollProxyPrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return null;
	}

	@Override
	protected int getMaxPrototypeId()
	{
		return Id_constructor;
	}

	@Override
	protected int findPrototypeId(String s)
	{
		return "constructor".equals(s) ? Id_constructor : 0;
	}

	@Override
	protected void initPrototypeId(int id)
	{
		if (id != Id_constructor) {
			throw new IllegalArgumentException(String.valueOf(id));
		}
		initPrototypeMethod(CLASS_TAG, id, "constructor", 0);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		if (f.hasTag(CLASS_TAG) && f.methodId() == Id_constructor) {
			return jsConstructor(scope, args);
		}
		return super.execIdCall(f, cx, scope, thisObj, args);
	}

	@Override
	public String getClassName()
	{
		return CLASS_TAG;
	}
}
