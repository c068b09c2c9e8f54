// Host runtime stand-in: the script object of a proxy. Each generated prototype extends it; the
// shared instance of a class is the prototype of the others, which each hold one KrollProxy.
package org.appcelerator.kroll.runtime.rhino;

import java.util.Map;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdScriptableObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public abstract class Proxy extends IdScriptableObject
{
	private KrollProxy proxy;

	public KrollProxy getProxy()
	{
		return proxy;
	}

	public void setProxy(KrollProxy proxy)
	{
		this.proxy = proxy;
		if (proxy != null && proxy.getKrollObject() != this) {
			proxy.setKrollObject(this);
		}
	}

	public Scriptable getRhinoObject()
	{
		return this;
	}

	protected abstract Class<? extends Proxy> getParent();

	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		return KrollProxy.createProxy(KrollProxy.class, getRhinoObject(), args, creationUrl);
	}

	protected int getMaxPrototypeId()
	{
		return 0;
	}

	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		return super.getInstanceIdValue(id);
	}

	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		super.setInstanceIdValue(id, value);
	}

	@Override
	protected Object getInstanceIdValue(int id)
	{
		return getInstanceIdValue(id, this);
	}

	@Override
	protected void setInstanceIdValue(int id, Object value)
	{
		setInstanceIdValue(id, this, value);
	}

	/**
	 * Instance properties are read with the object the script named, so a property that a parent
	 * prototype declares reaches the object's own proxy.
	 */
	@Override
	public Object get(String name, Scriptable start)
	{
		int info = findInstanceIdInfo(name);
		if (info != 0) {
			return getInstanceIdValue(info & 0xFFFF, start);
		}
		return super.get(name, start);
	}

	@Override
	public void put(String name, Scriptable start, Object value)
	{
		int info = findInstanceIdInfo(name);
		if (info != 0) {
			setInstanceIdValue(info & 0xFFFF, start, value);
			return;
		}
		super.put(name, start, value);
	}

	/**
	 * Reads a property of the proxy as a script value.
	 */
	public Object getProperty(String name)
	{
		return TypeConverter.javaObjectToJsObject(proxy.getProperty(name), this);
	}

	/**
	 * Stores a script value in the proxy as a Java value.
	 */
	public void setProperty(String name, Object value)
	{
		proxy.setProperty(name, TypeConverter.jsObjectToJavaObject(value, this));
	}

	public void onPropertyChanged(String name, Object value)
	{
		proxy.onPropertyChanged(name, proxy.getProperty(name));
	}

	/**
	 * The script's constructor: a new object of this prototype's class with a new proxy, and the
	 * creation dictionary applied as properties.
	 */
	public Object jsConstructor(Scriptable scope, Object[] args)
	{
		Proxy object;
		try {
			object = getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw Context.reportRuntimeError("Cannot create " + getClassName() + ": " + e);
		}
		object.setParentScope(ScriptableObject.getTopLevelScope(scope));
		object.setProxy((KrollProxy) object.createProxy(null, args));
		if (args.length > 0) {
			Object dict = TypeConverter.jsObjectToJavaObject(args[0], scope);
			if (dict instanceof Map) {
				for (Object key : ((Map<?, ?>) dict).keySet()) {
					String name = String.valueOf(key);
					Object value = ((Scriptable) args[0]).get(name, (Scriptable) args[0]);
					object.setProperty(name, value);
					object.onPropertyChanged(name, value);
				}
			}
		}
		return object;
	}

	/**
	 * Makes this the shared prototype of its class in the scope, with its methods.
	 */
	void export(Scriptable scope)
	{
		exportAsJSClass(getMaxPrototypeId(), scope, false);
	}
}
