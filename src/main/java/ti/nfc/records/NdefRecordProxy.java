package ti.nfc.records;

import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiBlob;

public class NdefRecordProxy extends KrollProxy
{
	private NdefRecord record;

	public NdefRecordProxy()
	{
		super();
	}

	/**
	 * A record read from a tag or an intent: it keeps the android record, and its payload
	 * property is a blob of the record's payload.
	 */
	public NdefRecordProxy(NdefRecord record)
	{
		super();
		this.record = record;
		setProperty("payload", TiBlob.blobFromData(record.getPayload()));
	}

	/**
	 * The record the common values are read from: the android record this was made from, else
	 * the one its properties give.
	 */
	private NdefRecord source()
	{
		return record != null ? record : getRecord();
	}

	public String getType()
	{
		return new String(source().getType(), StandardCharsets.UTF_8);
	}

	/**
	 * The kind of record, from the class name: "text", "uri", "media", "external",
	 * "application", "smartPoster", "empty" or "unknown".
	 */
	public String getRecordType()
	{
		String name = getClass().getSimpleName();
		name = name.substring("NdefRecord".length(), name.length() - "Proxy".length());
		return name.isEmpty() ? name : Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	public int getHashCode()
	{
		return source().hashCode();
	}

	public short getTnf()
	{
		return source().getTnf();
	}

	public String getId()
	{
		return new String(source().getId(), StandardCharsets.UTF_8);
	}

	public NdefRecord getRecord()
	{
		return record;
	}

	/**
	 * The bytes of the payload property; a missing or non-blob payload gives a zero-length array.
	 */
	protected byte[] getPayloadBytes()
	{
		Object blob = getProperty("payload");
		return blob instanceof TiBlob ? ((TiBlob) blob).getBytes() : new byte[0];
	}
}
