/*
 * Exposes MIFARE Classic sectors, blocks and value operations of the tag property to script, with
 * most methods forwarding to the android MifareClassic object that the base class caches per tag.
 * Reads wrap byte arrays in buffers, and writes and keys unwrap a buffer's bytes. A sector is
 * authenticated with key A or B before its blocks are used. Increment, decrement and restore only
 * fill the tag's internal value register, and transfer then stores that register into a block.
 */
package ti.nfc.tech;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.TagTechnology;

import java.io.IOException;

import ti.modules.titanium.BufferProxy;

public class TagTechnologyMifareClassicProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology technologyOf(Tag tag)
	{
		// Null when the tag does not offer MIFARE Classic, which leaves isValid false.
		return MifareClassic.get(tag);
	}

	private MifareClassic getMifareClassic()
	{
		return (MifareClassic) getTechnology();
	}

	/**
	 * This and decrement change only the value register; call transfer with a block index to store
	 * the result.
	 */
	public void increment(int blockIndex, int value) throws IOException
	{
		getMifareClassic().increment(blockIndex, value);
	}

	public void decrement(int blockIndex, int value) throws IOException
	{
		getMifareClassic().decrement(blockIndex, value);
	}

	public BufferProxy readBlock(int blockIndex) throws IOException
	{
		return toBuffer(getMifareClassic().readBlock(blockIndex));
	}

	public void writeBlock(int blockIndex, BufferProxy data) throws IOException
	{
		getMifareClassic().writeBlock(blockIndex, data.getBuffer());
	}

	public int getBlockCount()
	{
		return getMifareClassic().getBlockCount();
	}

	public void transfer(int blockIndex) throws IOException
	{
		getMifareClassic().transfer(blockIndex);
	}

	public void restore(int blockIndex) throws IOException
	{
		getMifareClassic().restore(blockIndex);
	}

	public int sectorToBlock(int sectorIndex)
	{
		// Gives the index of the sector's first block, using the layout android takes from the
		// tag's size.
		return getMifareClassic().sectorToBlock(sectorIndex);
	}

	public int blockToSector(int blockIndex)
	{
		return getMifareClassic().blockToSector(blockIndex);
	}

	public int getBlockCountInSector(int sectorIndex)
	{
		return getMifareClassic().getBlockCountInSector(sectorIndex);
	}

	public int getSectorCount()
	{
		return getMifareClassic().getSectorCount();
	}

	public int getSize()
	{
		return getMifareClassic().getSize();
	}

	public int getType()
	{
		return getMifareClassic().getType();
	}

	public int getTimeout()
	{
		return getMifareClassic().getTimeout();
	}

	public void setTimeout(int timeout)
	{
		getMifareClassic().setTimeout(timeout);
	}

	public int getMaxTransceiveLength()
	{
		return getMifareClassic().getMaxTransceiveLength();
	}

	public BufferProxy transceive(BufferProxy data) throws IOException
	{
		return toBuffer(getMifareClassic().transceive(data.getBuffer()));
	}

	public boolean authenticateSectorWithKeyA(int sectorIndex, BufferProxy key) throws IOException
	{
		// True when the sector accepted the key; the key bytes go to android without a length
		// check here.
		return getMifareClassic().authenticateSectorWithKeyA(sectorIndex, key.getBuffer());
	}

	public boolean authenticateSectorWithKeyB(int sectorIndex, BufferProxy key) throws IOException
	{
		return getMifareClassic().authenticateSectorWithKeyB(sectorIndex, key.getBuffer());
	}

	public BufferProxy getKEY_DEFAULT()
	{
		// Each call clones the android constant, so a script that edits its buffer cannot change
		// the key that later calls return.
		return new BufferProxy(MifareClassic.KEY_DEFAULT.clone());
	}

	public BufferProxy getKEY_MIFARE_APPLICATION_DIRECTORY()
	{
		return new BufferProxy(MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY.clone());
	}

	public BufferProxy getKEY_NFC_FORUM()
	{
		return new BufferProxy(MifareClassic.KEY_NFC_FORUM.clone());
	}
}
