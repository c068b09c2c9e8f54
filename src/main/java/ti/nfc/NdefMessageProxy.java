/*
 * Wraps an android NDEF message for scripts as an array of record objects in the records property.
 * The message constructor parses each android record into its record class, and getMessage and
 * toByte turn whatever that property holds back into android form.
 */
package ti.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiBlob;

import ti.nfc.records.NdefRecordApi;
import ti.nfc.records.NdefRecordProxy;

public class NdefMessageProxy extends KrollProxy
{
	public NdefMessageProxy()
	{
		super();
	}

	public NdefMessageProxy(NdefMessage message)
	{
		super();
		NdefRecord[] records = message.getRecords();
		Object[] proxies = new Object[records.length];
		for (int i = 0; i < records.length; i++) {
			// Order is kept: the record at index i becomes the object at index i.
			proxies[i] = NdefRecordApi.parse(records[i]);
		}
		setProperty("records", proxies);
	}

	/**
	 * The android message of the records property, each record built by its getRecord().
	 */
	public NdefMessage getMessage()
	{
		// The property must hold an array whose elements are all NdefRecordProxy objects.
		Object[] proxies = (Object[]) getProperty("records");
		NdefRecord[] records = new NdefRecord[proxies.length];
		for (int i = 0; i < proxies.length; i++) {
			records[i] = ((NdefRecordProxy) proxies[i]).getRecord();
		}
		return new NdefMessage(records);
	}

	public TiBlob toByte()
	{
		// Serialises the message rebuilt from the current records, so later changes to the
		// property are included.
		return TiBlob.blobFromData(getMessage().toByteArray());
	}
}
