package ti.nfc.records;

import android.nfc.NdefRecord;

import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.util.TiConvert;

public class NdefRecordExternalProxy extends NdefRecordProxy
{
	public NdefRecordExternalProxy()
	{
		super();
	}

	private NdefRecordExternalProxy(NdefRecord record)
	{
		super(record);
	}

	/**
	 * Rebuilds the record from the current domain and domainType. A missing or non-blob payload
	 * becomes a zero-length array.
	 */
	@Override
	public NdefRecord getRecord()
	{
		String domain = TiConvert.toString(getProperty("domain"));
		String type = TiConvert.toString(getProperty("domainType"));
		byte[] payload;

		Object blob = getProperty("payload");
		if(blob != null && blob instanceof TiBlob) {
			payload = ((TiBlob)blob).getBytes();
		} else {
			payload = new byte[0];
		}

		return NdefRecordApi.createExternal(domain, type, payload);
	}

	// Parse implementation
	//
	public static NdefRecordExternalProxy parse(NdefRecord record)
	{
		NdefRecordExternalProxy external = new NdefRecordExternalProxy(record);
		String type = external.getType();
		// Splits at the first colon, as a domain holds none: "example.com:mytype" gives domain
		// "example.com" and domainType "mytype". With no colon the whole type is the domain and domainType is "".
		int pos = type.indexOf(':');
		if (pos == -1) {
			external.setProperty("domain", type);
			external.setProperty("domainType", "");
		} else {
			external.setProperty("domain", type.substring(0, pos));
			external.setProperty("domainType", type.substring(pos+1));
		}
		return external;
	}

	/**
	 * Only records with TNF_EXTERNAL_TYPE are accepted.
	 */
	public static boolean isValid(NdefRecord record)
	{
		short tnf = record.getTnf();
		if (tnf != NdefRecord.TNF_EXTERNAL_TYPE) {
			return false;
		}
		return true;
	}
}
