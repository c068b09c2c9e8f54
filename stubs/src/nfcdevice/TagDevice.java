// NFC tag device stand-in: SKELETON, to be written.
package nfcdevice;

import android.nfc.NdefMessage;
import android.nfc.Tag;

import java.io.File;

public class TagDevice
{
	public static TagDevice fromFile(File file) throws java.io.IOException
	{
		throw new UnsupportedOperationException("TODO");
	}

	public static TagDevice fromJson(String json)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public Tag newTag()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public NdefMessage currentNdefMessage()
	{
		throw new UnsupportedOperationException("TODO");
	}
}
