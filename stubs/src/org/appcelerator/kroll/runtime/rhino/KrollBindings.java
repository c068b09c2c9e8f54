// Host runtime stand-in: which prototype class gives each proxy class its script object.
package org.appcelerator.kroll.runtime.rhino;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.appcelerator.kroll.KrollProxyPrototype;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class KrollBindings
{
	private static final HashMap<String, Class<? extends Proxy>> bindings = new HashMap<String, Class<? extends Proxy>>();

	public static void addExternalBinding(String proxyClassName, Class<? extends Proxy> prototypeClass)
	{
		bindings.put(proxyClassName, prototypeClass);
	}

	/**
	 * The prototype class registered for the class, or for the nearest superclass that has one.
	 */
	public static Class<? extends Proxy> getPrototypeClass(Class<?> proxyClass)
	{
		for (Class<?> c = proxyClass; c != null; c = c.getSuperclass()) {
			Class<? extends Proxy> prototypeClass = bindings.get(c.getName());
			if (prototypeClass != null) {
				return prototypeClass;
			}
		}
		return KrollProxyPrototype.class;
	}

	public static Class<? extends Proxy> getPrototypeClass(String proxyClassName)
	{
		return bindings.get(proxyClassName);
	}

	/**
	 * Makes the shared prototype of every bound class in the scope.
	 */
	public static void exportAll(Scriptable scope)
	{
		for (Class<? extends Proxy> prototypeClass : bindings.values()) {
			getSharedPrototype(prototypeClass, scope);
		}
	}

	/**
	 * The shared prototype of the class in the scope, made and exported with its parents on first
	 * use; null for a class that has no shared prototype of its own.
	 */
	public static Proxy getSharedPrototype(Class<? extends Proxy> prototypeClass, Scriptable scope)
	{
		try {
			Method getter = null;
			for (Method m : prototypeClass.getDeclaredMethods()) {
				if (m.getName().equals("getProxyPrototype") && m.getParameterCount() == 0) {
					getter = m;
				}
			}
			Proxy shared = getter == null ? null : (Proxy) getter.invoke(null);
			if (shared == null) {
				Proxy created = prototypeClass.getDeclaredConstructor().newInstance();
				Class<? extends Proxy> parent = created.getParent();
				if (parent != null) {
					getSharedPrototype(parent, scope);
				}
				if (getter != null) {
					created.export(scope);
					shared = created;
				}
			}
			return shared;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot make the prototype " + prototypeClass.getName(), e);
		}
	}

	/**
	 * A new script object of the prototype class, with no proxy yet.
	 */
	public static Proxy newObject(Class<? extends Proxy> prototypeClass, Scriptable scope)
	{
		getSharedPrototype(prototypeClass, scope);
		try {
			Proxy object = prototypeClass.getDeclaredConstructor().newInstance();
			object.setParentScope(ScriptableObject.getTopLevelScope(scope));
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot make " + prototypeClass.getName(), e);
		}
	}
}
