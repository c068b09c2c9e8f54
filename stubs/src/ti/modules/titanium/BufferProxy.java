// Host runtime stand-in: the host's byte buffer; scripts read its length and bytes ([i]) and call toBlob().
package ti.modules.titanium;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.runtime.rhino.HostObjectPrototype;
import org.appcelerator.kroll.runtime.rhino.KrollBindings;
import org.appcelerator.titanium.TiBlob;

public class BufferProxy extends KrollProxy
{
	static {
		KrollBindings.addExternalBinding(BufferProxy.class.getName(), HostObjectPrototype.class);
	}

	private final byte[] buffer;

	public BufferProxy(byte[] buffer)
	{
		this.buffer = buffer;
	}

	public byte[] getBuffer()
	{
		return buffer;
	}

	@Override
	public Object getProperty(String name)
	{
		if ("length".equals(name)) {
			return buffer.length;
		} else if ("toBlob".equals(name)) {
			return (org.appcelerator.kroll.KrollFunction) args -> TiBlob.blobFromData(buffer.clone());
		}
		return super.getProperty(name);
	}

	/**
	 * The byte at index as a number from 0 to 255.
	 */
	public Object getIndex(int index)
	{
		return buffer[index] & 0xFF;
	}
}
