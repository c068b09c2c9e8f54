package ti.nfc.records;

import android.nfc.NdefRecord;

public class NdefRecordUnknownProxy extends NdefRecordProxy
{
	public NdefRecordUnknownProxy()
	{
		super();
	}

	private NdefRecordUnknownProxy(NdefRecord record)
	{
		super(record);
	}

	/**
	 * Rebuilds a TNF_UNKNOWN record from payload. A missing or non-blob payload becomes a
	 * zero-length array.
	 */
	@Override
	public NdefRecord getRecord()
	{
		return new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, getPayloadBytes());
	}

	// Parse implementation
	//
	/**
	 * Takes any record: this is also what a record no other class accepts becomes.
	 */
	public static NdefRecordUnknownProxy parse(NdefRecord record)
	{
		return new NdefRecordUnknownProxy(record);
	}

	/**
	 * Only records with TNF_UNKNOWN are accepted.
	 */
	public static boolean isValid(NdefRecord record)
	{
		return record.getTnf() == NdefRecord.TNF_UNKNOWN;
	}
}
