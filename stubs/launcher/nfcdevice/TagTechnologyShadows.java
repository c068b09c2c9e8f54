// NFC tag device stand-in, its Robolectric side. Robolectric (Android's host here) shadows
// android.nfc.tech.BasicTagTechnology and IsoDep with fakes that never ask the tag: connect() only
// sets a flag, so Tag never learns the connected technology and each I/O call fails with "Call
// connect() first!", and IsoDep skips its constructor and answers from canned responses.
// Registered in robolectric.properties in their place, these shadows implement nothing, so
// android's own code runs and talks to the tag (nfcdevice.TagDevice).
package nfcdevice;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implements;

public class TagTechnologyShadows
{
	@Implements(className = "android.nfc.tech.BasicTagTechnology")
	public static class BasicTagTechnologyShadow
	{
	}

	@Implements(IsoDep.class)
	public static class IsoDepShadow
	{
	}
}
