package ti.nfc.records;


// SKELETON: to be written.
public class NdefRecordSmartPosterProxy extends NdefRecordProxy
{
	public android.nfc.NdefRecord getRecord()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public static NdefRecordSmartPosterProxy parse(android.nfc.NdefRecord record)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public static boolean isValid(android.nfc.NdefRecord record)
	{
		throw new UnsupportedOperationException("TODO");
	}

}
