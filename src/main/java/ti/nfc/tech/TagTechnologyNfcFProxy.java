/*
 * Exposes NFC-F transceive, timeout and the manufacturer and system code bytes of the tag
 * property. Each call forwards to the android NfcF object that the base class caches per tag.
 */
package ti.nfc.tech;

import android.nfc.Tag;
import android.nfc.tech.NfcF;
import android.nfc.tech.TagTechnology;

import java.io.IOException;

import ti.modules.titanium.BufferProxy;

public class TagTechnologyNfcFProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology technologyOf(Tag tag)
	{
		return NfcF.get(tag);
	}

	private NfcF getNfcF()
	{
		return (NfcF) getTechnology();
	}

	public BufferProxy transceive(BufferProxy data) throws IOException
	{
		return toBuffer(getNfcF().transceive(data.getBuffer()));
	}

	public int getTimeout()
	{
		return getNfcF().getTimeout();
	}

	public void setTimeout(int timeout)
	{
		getNfcF().setTimeout(timeout);
	}

	public int getMaxTransceiveLength()
	{
		return getNfcF().getMaxTransceiveLength();
	}

	public BufferProxy getManufacturer()
	{
		// The manufacturer and system code bytes are known from discovery, so these two getters
		// need no connection.
		return toBuffer(getNfcF().getManufacturer());
	}

	public BufferProxy getSystemCode()
	{
		return toBuffer(getNfcF().getSystemCode());
	}
}
