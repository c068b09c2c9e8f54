package ti.nfc.records;


// SKELETON: to be written.
public class NdefRecordEmptyProxy extends NdefRecordProxy
{
	public android.nfc.NdefRecord getRecord()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public static NdefRecordEmptyProxy parse(android.nfc.NdefRecord record)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public static boolean isValid(android.nfc.NdefRecord record)
	{
		throw new UnsupportedOperationException("TODO");
	}

}
