package ti.nfc.records;

import org.appcelerator.kroll.KrollProxy;

// SKELETON: to be written.
public class NdefRecordProxy extends KrollProxy
{
	public NdefRecordProxy()
	{
	}

	public NdefRecordProxy(android.nfc.NdefRecord record)
	{
	}

	public String getType()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public String getRecordType()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public int getHashCode()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public short getTnf()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public String getId()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public android.nfc.NdefRecord getRecord()
	{
		throw new UnsupportedOperationException("TODO");
	}

}
