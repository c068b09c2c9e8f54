// Host runtime stand-in: the Java side of a script object. It holds the properties as Java values
// and is told of each change through onPropertyChanged.
package org.appcelerator.kroll;

import android.app.Activity;

import java.util.HashMap;

import org.appcelerator.kroll.runtime.rhino.KrollRuntime;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Scriptable;

public class KrollProxy implements KrollProxySupport
{
	protected final HashMap<String, Object> properties = new HashMap<String, Object>();
	private Proxy krollObject;

	/**
	 * Makes a proxy of the given class for a script object that the host has just made.
	 */
	public static KrollProxy createProxy(Class<? extends KrollProxy> proxyClass, Scriptable rhinoObject, Object[] args, String creationUrl)
	{
		try {
			KrollProxy proxy = proxyClass.getDeclaredConstructor().newInstance();
			proxy.setKrollObject((Proxy) rhinoObject);
			return proxy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + proxyClass.getName(), e);
		}
	}

	/**
	 * The script object of this proxy; null until the host makes one.
	 */
	public Proxy getKrollObject()
	{
		return krollObject;
	}

	public void setKrollObject(Proxy object)
	{
		krollObject = object;
		if (object != null && object.getProxy() != this) {
			object.setProxy(this);
		}
	}

	public Object getProperty(String name)
	{
		return properties.get(name);
	}

	public void setProperty(String name, Object value)
	{
		properties.put(name, value);
	}

	/**
	 * Called after a script sets a property, with the value as Java holds it.
	 */
	public void onPropertyChanged(String name, Object value)
	{
	}

	/**
	 * The activity the host shows now.
	 */
	public Activity getActivity()
	{
		return KrollRuntime.getInstance().getCurrentActivity();
	}
}
