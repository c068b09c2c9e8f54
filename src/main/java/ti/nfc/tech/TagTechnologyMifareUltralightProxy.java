package ti.nfc.tech;

import ti.modules.titanium.BufferProxy;

// SKELETON: to be written.
public class TagTechnologyMifareUltralightProxy extends TagTechnologyProxy
{
	public BufferProxy transceive(BufferProxy data)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public int getType()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public int getTimeout()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void setTimeout(int timeout)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public int getMaxTransceiveLength()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void writePage(int pageOffset, BufferProxy data)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public BufferProxy readPages(int pageOffset)
	{
		throw new UnsupportedOperationException("TODO");
	}

}
