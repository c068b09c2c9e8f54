package ti.nfc;

import android.nfc.Tag;

import org.appcelerator.kroll.KrollProxy;

/**
 * A discovered tag. The tag technologies read the android Tag from it.
 */
public class NfcTagProxy extends KrollProxy
{
	private final Tag tag;

	public NfcTagProxy()
	{
		this(null);
	}

	public NfcTagProxy(Tag tag)
	{
		super();
		this.tag = tag;
	}

	public Tag getTag()
	{
		return tag;
	}

	/**
	 * The tag's id in upper-case hex, two digits a byte.
	 */
	public String getId()
	{
		StringBuilder id = new StringBuilder();
		for (byte b : tag.getId()) {
			id.append(String.format("%02X", b & 0xFF));
		}
		return id.toString();
	}

	public String[] getTechList()
	{
		return tag.getTechList();
	}
}
