package ti.nfc.tech;

import ti.modules.titanium.BufferProxy;

// SKELETON: to be written.
public class TagTechnologyNfcAProxy extends TagTechnologyProxy
{
	public BufferProxy transceive(BufferProxy data)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public short getSak()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public BufferProxy getAtqa()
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

}
