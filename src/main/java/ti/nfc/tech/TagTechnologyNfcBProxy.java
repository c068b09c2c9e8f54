package ti.nfc.tech;

import ti.modules.titanium.BufferProxy;

// SKELETON: to be written.
public class TagTechnologyNfcBProxy extends TagTechnologyProxy
{
	public BufferProxy transceive(BufferProxy data)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public BufferProxy getApplicationData()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public int getMaxTransceiveLength()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public BufferProxy getProtocolInfo()
	{
		throw new UnsupportedOperationException("TODO");
	}

}
