package ti.nfc.records;

import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class NdefRecordApi
{
	/**
	 * An external type record "domain:type". An empty type gives the type "domain" alone, the form
	 * that NdefRecordExternalProxy.parse reads as domainType "".
	 */
	public static NdefRecord createExternal(String domain, String type, byte[] payload)
	{
		if ("".equals(type)) {
			return new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, domain.getBytes(StandardCharsets.UTF_8), null, payload);
		}
		return NdefRecord.createExternal(domain, type, payload);
	}

	/**
	 * An NFC Forum text record: status byte (bit 7 set for UTF-16, low bits the length of the
	 * language code), the language code (the default locale's when none is given), the text.
	 */
	public static NdefRecord createText(String languageCode, String text, boolean utf16)
	{
		if (languageCode == null || languageCode.length() == 0) {
			languageCode = Locale.getDefault().getLanguage();
		}
		byte[] language = languageCode.getBytes(StandardCharsets.US_ASCII);
		byte[] textBytes = text.getBytes(utf16 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8);
		byte[] payload = new byte[1 + language.length + textBytes.length];
		payload[0] = (byte) ((utf16 ? 0x80 : 0) | language.length);
		System.arraycopy(language, 0, payload, 1, language.length);
		System.arraycopy(textBytes, 0, payload, 1 + language.length, textBytes.length);
		return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, null, payload);
	}

	/**
	 * The record object of an android record: the first class whose isValid accepts it (an
	 * application record before a plain external one), else an unknown record.
	 */
	public static NdefRecordProxy parse(NdefRecord record)
	{
		if (NdefRecordEmptyProxy.isValid(record)) {
			return NdefRecordEmptyProxy.parse(record);
		} else if (NdefRecordTextProxy.isValid(record)) {
			return NdefRecordTextProxy.parse(record);
		} else if (NdefRecordUriProxy.isValid(record)) {
			return NdefRecordUriProxy.parse(record);
		} else if (NdefRecordSmartPosterProxy.isValid(record)) {
			return NdefRecordSmartPosterProxy.parse(record);
		} else if (NdefRecordMediaProxy.isValid(record)) {
			return NdefRecordMediaProxy.parse(record);
		} else if (NdefRecordApplicationProxy.isValid(record)) {
			return NdefRecordApplicationProxy.parse(record);
		} else if (NdefRecordExternalProxy.isValid(record)) {
			return NdefRecordExternalProxy.parse(record);
		}
		return NdefRecordUnknownProxy.parse(record);
	}
}
