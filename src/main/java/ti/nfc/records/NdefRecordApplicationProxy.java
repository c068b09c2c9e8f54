/*
 * Represents an android application record, which names a package. parse reads the payload as
 * UTF-8 into packageName, and getRecord rebuilds the record from that property.
 */
package ti.nfc.records;

import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.appcelerator.titanium.util.TiConvert;

public class NdefRecordApplicationProxy extends NdefRecordProxy
{
	public NdefRecordApplicationProxy()
	{
		super();
	}

	private NdefRecordApplicationProxy(NdefRecord record)
	{
		super(record);
	}

	@Override
	public NdefRecord getRecord()
	{
		// The record is rebuilt from packageName each time, not taken from the kept android
		// record.
		return NdefRecord.createApplicationRecord(TiConvert.toString(getProperty("packageName")));
	}

	// Parse implementation
	//
	public static NdefRecordApplicationProxy parse(NdefRecord record)
	{
		NdefRecordApplicationProxy application = new NdefRecordApplicationProxy(record);
		// The whole payload is the name; for example, a payload of the three bytes of "abc" gives
		// packageName "abc".
		application.setProperty("packageName", new String(record.getPayload(), StandardCharsets.UTF_8));
		return application;
	}

	/**
	 * Only external type records of type "android.com:pkg" are accepted.
	 */
	public static boolean isValid(NdefRecord record)
	{
		return record.getTnf() == NdefRecord.TNF_EXTERNAL_TYPE && Arrays.equals(record.getType(), NdefRecord.RTD_ANDROID_APP);
	}
}
