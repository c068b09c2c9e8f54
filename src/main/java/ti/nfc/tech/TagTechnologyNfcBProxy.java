/*
 * Exposes NFC-B transceive together with the application data and protocol info read at discovery.
 * Each call forwards to the android NfcB object that the base class caches per tag.
 */
package ti.nfc.tech;

import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.nfc.tech.TagTechnology;

import java.io.IOException;

import ti.modules.titanium.BufferProxy;

public class TagTechnologyNfcBProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology technologyOf(Tag tag)
	{
		return NfcB.get(tag);
	}

	private NfcB getNfcB()
	{
		return (NfcB) getTechnology();
	}

	public BufferProxy transceive(BufferProxy data) throws IOException
	{
		// Sends raw frames, so connect must come first.
		return toBuffer(getNfcB().transceive(data.getBuffer()));
	}

	public BufferProxy getApplicationData()
	{
		return toBuffer(getNfcB().getApplicationData());
	}

	public int getMaxTransceiveLength()
	{
		return getNfcB().getMaxTransceiveLength();
	}

	public BufferProxy getProtocolInfo()
	{
		return toBuffer(getNfcB().getProtocolInfo());
	}
}
