package ti.nfc.records;

import android.nfc.NdefRecord;

import java.util.Arrays;

import org.appcelerator.titanium.util.TiConvert;

public class NdefRecordUriProxy extends NdefRecordProxy
{
	public NdefRecordUriProxy()
	{
		super();
	}

	private NdefRecordUriProxy(NdefRecord record)
	{
		super(record);
	}

	/**
	 * Rebuilds a well-known URI record from uri, its prefix replaced by the prefix code.
	 */
	@Override
	public NdefRecord getRecord()
	{
		return NdefRecord.createUri(TiConvert.toString(getProperty("uri")));
	}

	// Parse implementation
	//
	public static NdefRecordUriProxy parse(NdefRecord record)
	{
		NdefRecordUriProxy uri = new NdefRecordUriProxy(record);
		uri.setProperty("uri", record.toUri().toString());
		return uri;
	}

	/**
	 * Well-known records of type "U" and absolute-URI records are accepted.
	 */
	public static boolean isValid(NdefRecord record)
	{
		short tnf = record.getTnf();
		if (tnf == NdefRecord.TNF_ABSOLUTE_URI) {
			return true;
		}
		return tnf == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_URI);
	}
}
