package ti.nfc.records;

import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;

import org.appcelerator.titanium.util.TiConvert;

public class NdefRecordMediaProxy extends NdefRecordProxy
{
	public NdefRecordMediaProxy()
	{
		super();
	}

	private NdefRecordMediaProxy(NdefRecord record)
	{
		super(record);
	}

	/**
	 * Rebuilds the record from mimeType and payload. A missing or non-blob payload becomes a
	 * zero-length array.
	 */
	@Override
	public NdefRecord getRecord()
	{
		return NdefRecord.createMime(TiConvert.toString(getProperty("mimeType")), getPayloadBytes());
	}

	// Parse implementation
	//
	public static NdefRecordMediaProxy parse(NdefRecord record)
	{
		NdefRecordMediaProxy media = new NdefRecordMediaProxy(record);
		media.setProperty("mimeType", new String(record.getType(), StandardCharsets.US_ASCII));
		return media;
	}

	/**
	 * Only records with TNF_MIME_MEDIA are accepted.
	 */
	public static boolean isValid(NdefRecord record)
	{
		return record.getTnf() == NdefRecord.TNF_MIME_MEDIA;
	}
}
