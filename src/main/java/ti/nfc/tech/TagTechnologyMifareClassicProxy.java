package ti.nfc.tech;

import ti.modules.titanium.BufferProxy;

// SKELETON: to be written.
public class TagTechnologyMifareClassicProxy extends TagTechnologyProxy
{
	public void increment(int blockIndex, int value)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void decrement(int blockIndex, int value)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public BufferProxy readBlock(int blockIndex)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void writeBlock(int blockIndex, BufferProxy data)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public int getBlockCount()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void transfer(int blockIndex)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void restore(int blockIndex)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public int sectorToBlock(int sectorIndex)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public int blockToSector(int blockIndex)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public int getBlockCountInSector(int sectorIndex)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public int getSectorCount()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public int getSize()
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

	public BufferProxy transceive(BufferProxy data)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public boolean authenticateSectorWithKeyA(int sectorIndex, BufferProxy key)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public boolean authenticateSectorWithKeyB(int sectorIndex, BufferProxy key)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public BufferProxy getKEY_DEFAULT()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public BufferProxy getKEY_MIFARE_APPLICATION_DIRECTORY()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public BufferProxy getKEY_NFC_FORUM()
	{
		throw new UnsupportedOperationException("TODO");
	}

}
