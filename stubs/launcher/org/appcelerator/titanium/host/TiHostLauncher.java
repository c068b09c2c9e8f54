// Host runtime stand-in: the host program's command line. It runs a script (-Dti.script, by
// default example/app.js) under Robolectric, then taps each tag description file given in
// -Dti.tags (comma separated), and prints what the script prints. A file named again is the same tag
// tapped again, holding what was written to it; a file {"peer": true} is a peer device in range.
package org.appcelerator.titanium.host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import nfcdevice.TagDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TiHostLauncher
{
	public static void main(String[] args)
	{
		Result result = new JUnitCore().run(TiHostLauncher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception
	{
		String script = property("ti.script", "example/app.js");
		TiHost host = TiHost.start("ti.nfc", System.out::println);
		Map<String, TagDevice> devices = new HashMap<String, TagDevice>();
		try {
			host.eval(read(script));
			for (String tagFile : property("ti.tags", "").split(",")) {
				tagFile = tagFile.trim();
				if (tagFile.isEmpty()) {
					continue;
				}
				String description = read(tagFile);
				if (new JSONObject(description).optBoolean("peer")) {
					host.peer();
				} else {
					String action = host.tap(devices.computeIfAbsent(tagFile, name -> TagDevice.fromJson(description)));
					if (action == null) {
						System.err.println("No foreground dispatch is enabled: " + tagFile + " goes to no one.");
					}
				}
			}
		} finally {
			host.close();
		}
	}

	private static String read(String file) throws Exception
	{
		return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
	}

	private static String property(String name, String fallback)
	{
		String value = System.getProperty(name);
		return value == null || value.isEmpty() || value.startsWith("${") ? fallback : value;
	}
}
