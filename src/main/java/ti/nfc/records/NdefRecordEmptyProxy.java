/*
 * Represents a record with TNF_EMPTY. It has no properties of its own, so getRecord builds a fresh
 * record with no type, id or payload every time.
 */
package ti.nfc.records;

import android.nfc.NdefRecord;

public class NdefRecordEmptyProxy extends NdefRecordProxy
{
	public NdefRecordEmptyProxy()
	{
		super();
	}

	private NdefRecordEmptyProxy(NdefRecord record)
	{
		super(record);
	}

	@Override
	public NdefRecord getRecord()
	{
		return new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null);
	}

	// Parse implementation
	//
	public static NdefRecordEmptyProxy parse(NdefRecord record)
	{
		// The base constructor keeps the android record and sets payload from it.
		return new NdefRecordEmptyProxy(record);
	}

	/**
	 * Only records with TNF_EMPTY are accepted.
	 */
	public static boolean isValid(NdefRecord record)
	{
		return record.getTnf() == NdefRecord.TNF_EMPTY;
	}
}
