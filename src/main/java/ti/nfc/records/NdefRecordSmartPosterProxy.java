package ti.nfc.records;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.util.TiConvert;

public class NdefRecordSmartPosterProxy extends NdefRecordProxy
{
	private static final String TAG = "NdefRecordSmartPosterProxy";

	private static final byte[] RTD_ACTION = { 'a', 'c', 't' };
	private static final byte[] RTD_TYPE = { 't' };

	public NdefRecordSmartPosterProxy()
	{
		super();
	}

	private NdefRecordSmartPosterProxy(NdefRecord record)
	{
		super(record);
	}

	/**
	 * Rebuilds the smart poster: its payload is a message of a URI record (uri), a text record
	 * (title), an "act" record (action, one byte) and a "t" record (mimeType), each present when
	 * its property is set.
	 */
	@Override
	public NdefRecord getRecord()
	{
		String uri = TiConvert.toString(getProperty("uri"));
		String title = TiConvert.toString(getProperty("title"));
		Object action = getProperty("action");
		String mimeType = TiConvert.toString(getProperty("mimeType"));

		ArrayList<NdefRecord> records = new ArrayList<NdefRecord>();
		if (uri != null) {
			records.add(NdefRecord.createUri(uri));
		}
		if (title != null) {
			records.add(NdefRecordApi.createText(null, title, false));
		}
		if (action != null) {
			records.add(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, RTD_ACTION, null, new byte[] { (byte) ((Number) action).intValue() }));
		}
		if (mimeType != null) {
			records.add(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, RTD_TYPE, null, mimeType.getBytes(StandardCharsets.UTF_8)));
		}
		NdefMessage message = new NdefMessage(records.toArray(new NdefRecord[0]));

		return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, null, message.toByteArray());
	}

	// Parse implementation
	//
	/**
	 * Reads uri, title, action and mimeType from the records of the payload. A payload that is no
	 * NDEF message leaves them unset.
	 */
	public static NdefRecordSmartPosterProxy parse(NdefRecord record)
	{
		NdefRecordSmartPosterProxy poster = new NdefRecordSmartPosterProxy(record);
		NdefMessage message;
		try {
			message = new NdefMessage(record.getPayload());
		} catch (FormatException e) {
			Log.e(TAG, "Invalid smart poster payload: " + e.getMessage());
			return poster;
		}
		for (NdefRecord r : message.getRecords()) {
			if (NdefRecordUriProxy.isValid(r)) {
				poster.setProperty("uri", r.toUri().toString());
			} else if (NdefRecordTextProxy.isValid(r)) {
				poster.setProperty("title", NdefRecordTextProxy.parse(r).getProperty("text"));
			} else if (r.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(r.getType(), RTD_ACTION)) {
				poster.setProperty("action", (int) r.getPayload()[0]);
			} else if (r.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(r.getType(), RTD_TYPE)) {
				poster.setProperty("mimeType", new String(r.getPayload(), StandardCharsets.UTF_8));
			}
		}
		return poster;
	}

	/**
	 * Only well-known records of type "Sp" are accepted.
	 */
	public static boolean isValid(NdefRecord record)
	{
		return record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_SMART_POSTER);
	}
}
