package ti.nfc.records;

import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.appcelerator.titanium.util.TiConvert;

public class NdefRecordTextProxy extends NdefRecordProxy
{
	private static final String UTF8 = "UTF-8";
	private static final String UTF16 = "UTF-16";

	public NdefRecordTextProxy()
	{
		super();
	}

	private NdefRecordTextProxy(NdefRecord record)
	{
		super(record);
	}

	/**
	 * Rebuilds the record from text, languageCode and encoding ("UTF-8", the default, or
	 * "UTF-16").
	 */
	@Override
	public NdefRecord getRecord()
	{
		String text = TiConvert.toString(getProperty("text"));
		String languageCode = TiConvert.toString(getProperty("languageCode"));
		String encoding = TiConvert.toString(getProperty("encoding"));

		return NdefRecordApi.createText(languageCode, text, UTF16.equalsIgnoreCase(encoding));
	}

	// Parse implementation
	//
	public static NdefRecordTextProxy parse(NdefRecord record)
	{
		NdefRecordTextProxy text = new NdefRecordTextProxy(record);
		byte[] payload = record.getPayload();
		// Status byte: bit 7 is the encoding (set for UTF-16), bits 5..0 the language code length.
		boolean utf16 = (payload[0] & 0x80) != 0;
		int languageLength = payload[0] & 0x3F;
		text.setProperty("encoding", utf16 ? UTF16 : UTF8);
		text.setProperty("languageCode", new String(payload, 1, languageLength, StandardCharsets.US_ASCII));
		text.setProperty("text", new String(payload, 1 + languageLength, payload.length - 1 - languageLength,
			utf16 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8));
		return text;
	}

	/**
	 * Only well-known records of type "T" are accepted.
	 */
	public static boolean isValid(NdefRecord record)
	{
		return record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT);
	}
}
