// Host runtime stand-in: an external module's entry point, called by the host before scripts run.
package org.appcelerator.kroll;

public interface KrollExternalModule
{
	void bootstrap();
}
