/*
 * Exposes MIFARE Ultralight page access on the tag property: writePage sends one four-byte page,
 * readPages returns a block of pages, and buffers carry the bytes both ways. Each call forwards to
 * the android MifareUltralight object that the base class caches per tag.
 */
package ti.nfc.tech;

import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.TagTechnology;

import java.io.IOException;

import ti.modules.titanium.BufferProxy;

public class TagTechnologyMifareUltralightProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology technologyOf(Tag tag)
	{
		// Null when the tag is not Ultralight, so isValid answers false.
		return MifareUltralight.get(tag);
	}

	private MifareUltralight getMifareUltralight()
	{
		return (MifareUltralight) getTechnology();
	}

	public BufferProxy transceive(BufferProxy data) throws IOException
	{
		return toBuffer(getMifareUltralight().transceive(data.getBuffer()));
	}

	public int getType()
	{
		return getMifareUltralight().getType();
	}

	public int getTimeout()
	{
		return getMifareUltralight().getTimeout();
	}

	public void setTimeout(int timeout)
	{
		getMifareUltralight().setTimeout(timeout);
	}

	public int getMaxTransceiveLength()
	{
		return getMifareUltralight().getMaxTransceiveLength();
	}

	public void writePage(int pageOffset, BufferProxy data) throws IOException
	{
		getMifareUltralight().writePage(pageOffset, data.getBuffer());
	}

	/**
	 * Four pages (16 bytes) from pageOffset on.
	 */
	public BufferProxy readPages(int pageOffset) throws IOException
	{
		return toBuffer(getMifareUltralight().readPages(pageOffset));
	}
}
