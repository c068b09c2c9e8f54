package ti.nfc.tech;

import ti.modules.titanium.BufferProxy;

// SKELETON: to be written.
public class TagTechnologyIsoDepProxy extends TagTechnologyProxy
{
	public BufferProxy transceive(BufferProxy data)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public boolean isExtendedLengthApduSupported()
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

	public BufferProxy getHiLayerResponse()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public BufferProxy getHistoricalBytes()
	{
		throw new UnsupportedOperationException("TODO");
	}

}
