package ti.nfc.tech;

import ti.modules.titanium.BufferProxy;

// SKELETON: to be written.
public class TagTechnologyNfcVProxy extends TagTechnologyProxy
{
	public BufferProxy transceive(BufferProxy data)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public int getMaxTransceiveLength()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public byte getDsfId()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public byte getResponseFlags()
	{
		throw new UnsupportedOperationException("TODO");
	}

}
