// Host runtime stand-in: the host's log. Debug lines show only with -Dti.debug=true.
package org.appcelerator.kroll.common;

public class Log
{
	public static final String DEBUG_MODE = "DEBUG_MODE";

	public static void d(String tag, String msg, String mode)
	{
		if (Boolean.getBoolean("ti.debug")) {
			System.err.println("[DEBUG] " + tag + ": " + msg);
		}
	}

	public static void e(String tag, String msg)
	{
		System.err.println("[ERROR] " + tag + ": " + msg);
	}
}
