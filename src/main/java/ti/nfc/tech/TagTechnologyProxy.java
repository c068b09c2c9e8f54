package ti.nfc.tech;

import android.nfc.Tag;
import android.nfc.tech.TagTechnology;

import java.io.IOException;

import org.appcelerator.kroll.KrollProxy;

import ti.modules.titanium.BufferProxy;
import ti.nfc.NfcTagProxy;

/**
 * A technology of the tag in the tag property. Each subclass names its android technology; the
 * android object is made once for each tag set, so its connection lasts across calls.
 */
public class TagTechnologyProxy extends KrollProxy
{
	private Object technologyTag;
	private TagTechnology technology;

	public TagTechnologyProxy()
	{
		super();
	}

	/**
	 * The android technology of this kind for the tag, or null when the tag has none.
	 */
	protected TagTechnology technologyOf(Tag tag)
	{
		return null;
	}

	protected TagTechnology getTechnology()
	{
		Object tag = getProperty("tag");
		if (tag != technologyTag) {
			technologyTag = tag;
			technology = tag == null ? null : technologyOf(((NfcTagProxy) tag).getTag());
		}
		return technology;
	}

	protected static BufferProxy toBuffer(byte[] bytes)
	{
		return bytes == null ? null : new BufferProxy(bytes);
	}

	public void connect() throws IOException
	{
		getTechnology().connect();
	}

	public boolean isConnected()
	{
		return getTechnology().isConnected();
	}

	public boolean isValid()
	{
		return getTechnology() != null;
	}

	public void close() throws IOException
	{
		getTechnology().close();
	}
}
