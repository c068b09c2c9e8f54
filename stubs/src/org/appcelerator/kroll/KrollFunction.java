// Host runtime stand-in: a script function as Java holds it, to call back.
package org.appcelerator.kroll;

public interface KrollFunction
{
	/**
	 * Calls the script function with Java arguments and gives its result as a Java value.
	 */
	Object call(Object... args);
}
