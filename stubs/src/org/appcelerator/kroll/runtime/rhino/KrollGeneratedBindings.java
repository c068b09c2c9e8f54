// Host runtime stand-in: the prototype classes in use, whose dispose() the host calls when a run ends.
package org.appcelerator.kroll.runtime.rhino;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

public class KrollGeneratedBindings
{
	private static final Set<Class<?>> usedPrototypeClasses = new LinkedHashSet<Class<?>>();

	public static void registerUsedPrototypeClass(Class<?> prototypeClass)
	{
		usedPrototypeClasses.add(prototypeClass);
	}

	/**
	 * Calls each used prototype class's static dispose(), so a later run makes its prototypes anew.
	 */
	public static void dispose()
	{
		for (Class<?> prototypeClass : usedPrototypeClasses) {
			try {
				Method dispose = prototypeClass.getMethod("dispose");
				dispose.invoke(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot dispose " + prototypeClass.getName(), e);
			}
		}
		usedPrototypeClasses.clear();
	}
}
