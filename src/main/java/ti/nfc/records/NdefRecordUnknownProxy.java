package ti.nfc.records;

import android.nfc.NdefRecord;

import org.appcelerator.titanium.TiBlob;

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
		byte[] payload;

		Object blob = getProperty("payload");
		if (blob instanceof TiBlob) {
			payload = ((TiBlob) blob).getBytes();
		} else {
			payload = new byte[0];
		}

		return new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, payload);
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
