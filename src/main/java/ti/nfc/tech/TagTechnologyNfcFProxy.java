package ti.nfc.tech;

import ti.modules.titanium.BufferProxy;

// SKELETON: to be written.
public class TagTechnologyNfcFProxy extends TagTechnologyProxy
{
	public BufferProxy transceive(BufferProxy data)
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

	public BufferProxy getManufacturer()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public BufferProxy getSystemCode()
	{
		throw new UnsupportedOperationException("TODO");
	}

}
