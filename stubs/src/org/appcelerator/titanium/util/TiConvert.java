// Host runtime stand-in: the host's value conversions that this module calls.
package org.appcelerator.titanium.util;

public class TiConvert
{
	public static String toString(Object value)
	{
		return value == null ? null : value.toString();
	}
}
