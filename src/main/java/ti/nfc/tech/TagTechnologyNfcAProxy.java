/*
 * Exposes NFC-A raw transceive and the SAK and ATQA values of the tag property to script. Each
 * call forwards to the android NfcA object cached per tag by the base class.
 */
package ti.nfc.tech;

import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;

import java.io.IOException;

import ti.modules.titanium.BufferProxy;

public class TagTechnologyNfcAProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology technologyOf(Tag tag)
	{
		return NfcA.get(tag);
	}

	private NfcA getNfcA()
	{
		return (NfcA) getTechnology();
	}

	public BufferProxy transceive(BufferProxy data) throws IOException
	{
		return toBuffer(getNfcA().transceive(data.getBuffer()));
	}

	public short getSak()
	{
		return getNfcA().getSak();
	}

	public BufferProxy getAtqa()
	{
		// The ATQA bytes come from discovery, so no connection is needed, and each call returns a
		// new buffer.
		return toBuffer(getNfcA().getAtqa());
	}

	public int getTimeout()
	{
		return getNfcA().getTimeout();
	}

	public void setTimeout(int timeout)
	{
		getNfcA().setTimeout(timeout);
	}

	public int getMaxTransceiveLength()
	{
		return getNfcA().getMaxTransceiveLength();
	}
}
