// Host runtime stand-in: the script object of a host proxy (blob, buffer), whose properties the
// proxy computes.
package org.appcelerator.kroll.runtime.rhino;

import org.appcelerator.kroll.KrollProxyPrototype;
import org.mozilla.javascript.Scriptable;

import ti.modules.titanium.BufferProxy;

public class HostObjectPrototype extends Proxy
{
	@Override
	public Scriptable getPrototype()
	{
		return KrollProxyPrototype.getProxyPrototype();
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return KrollProxyPrototype.class;
	}

	@Override
	public Object get(String name, Scriptable start)
	{
		Object value = getProxy() == null ? null : getProxy().getProperty(name);
		return value == null ? super.get(name, start) : TypeConverter.javaObjectToJsObject(value, this);
	}

	@Override
	public Object get(int index, Scriptable start)
	{
		if (getProxy() instanceof BufferProxy && index >= 0 && index < ((BufferProxy) getProxy()).getBuffer().length) {
			return ((BufferProxy) getProxy()).getIndex(index);
		}
		return super.get(index, start);
	}

	@Override
	public String getClassName()
	{
		return getProxy() == null ? "Object" : getProxy().getClass().getSimpleName();
	}
}
