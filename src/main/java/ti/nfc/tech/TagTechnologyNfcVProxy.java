/*
 * Exposes NFC-V transceive and the DSF ID and response flags of the tag property. Each call
 * forwards to the android NfcV object that the base class caches per tag.
 */
package ti.nfc.tech;

import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;

import java.io.IOException;

import ti.modules.titanium.BufferProxy;

public class TagTechnologyNfcVProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology technologyOf(Tag tag)
	{
		return NfcV.get(tag);
	}

	private NfcV getNfcV()
	{
		return (NfcV) getTechnology();
	}

	public BufferProxy transceive(BufferProxy data) throws IOException
	{
		return toBuffer(getNfcV().transceive(data.getBuffer()));
	}

	public int getMaxTransceiveLength()
	{
		return getNfcV().getMaxTransceiveLength();
	}

	public byte getDsfId()
	{
		return getNfcV().getDsfId();
	}

	public byte getResponseFlags()
	{
		return getNfcV().getResponseFlags();
	}
}
