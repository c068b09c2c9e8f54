// Host runtime stand-in: the host's blob of bytes; scripts read its length and text.
package org.appcelerator.titanium;

import java.nio.charset.StandardCharsets;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.runtime.rhino.HostObjectPrototype;
import org.appcelerator.kroll.runtime.rhino.KrollBindings;

public class TiBlob extends KrollProxy
{
	static {
		KrollBindings.addExternalBinding(TiBlob.class.getName(), HostObjectPrototype.class);
	}

	/**
	 * Only bytes are kept; the host's TiBlob also carries a mime type.
	 */
	private final byte[] data;

	private TiBlob(byte[] data)
	{
		this.data = data;
	}

	public static TiBlob blobFromData(byte[] data)
	{
		return new TiBlob(data);
	}

	public byte[] getBytes()
	{
		return data;
	}

	@Override
	public Object getProperty(String name)
	{
		if ("length".equals(name)) {
			return data.length;
		} else if ("text".equals(name)) {
			return new String(data, StandardCharsets.UTF_8);
		}
		return super.getProperty(name);
	}
}
