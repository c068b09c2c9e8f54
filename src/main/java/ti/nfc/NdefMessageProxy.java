package ti.nfc;

import org.appcelerator.kroll.KrollProxy;

// SKELETON: to be written.
public class NdefMessageProxy extends KrollProxy
{
	public org.appcelerator.titanium.TiBlob toByte()
	{
		throw new UnsupportedOperationException("TODO");
	}

}
