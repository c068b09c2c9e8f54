package ti.nfc.records;


// SKELETON: to be written.
public class NdefRecordApi
{
	public static android.nfc.NdefRecord createExternal(String domain, String type, byte[] payload)
	{
		throw new UnsupportedOperationException("TODO");
	}

}
