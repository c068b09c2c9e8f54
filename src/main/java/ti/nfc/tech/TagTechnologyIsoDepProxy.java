/*
 * Exposes the tag property's ISO-DEP technology to script: each public method gets the android
 * IsoDep through the base class's per-tag cache and forwards the call to it. Byte arrays cross as
 * buffers, and null arrays stay null through toBuffer.
 */
package ti.nfc.tech;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;

import java.io.IOException;

import ti.modules.titanium.BufferProxy;

public class TagTechnologyIsoDepProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology technologyOf(Tag tag)
	{
		// IsoDep.get returns null for a tag without ISO-DEP, and the base class's isValid then
		// answers false.
		return IsoDep.get(tag);
	}

	private IsoDep getIsoDep()
	{
		// The cast holds because getTechnology only stores what technologyOf above returned.
		return (IsoDep) getTechnology();
	}

	public BufferProxy transceive(BufferProxy data) throws IOException
	{
		return toBuffer(getIsoDep().transceive(data.getBuffer()));
	}

	public boolean isExtendedLengthApduSupported()
	{
		return getIsoDep().isExtendedLengthApduSupported();
	}

	public int getTimeout()
	{
		return getIsoDep().getTimeout();
	}

	public void setTimeout(int timeout)
	{
		getIsoDep().setTimeout(timeout);
	}

	public int getMaxTransceiveLength()
	{
		return getIsoDep().getMaxTransceiveLength();
	}

	/**
	 * Null for a tag that is not NfcB.
	 */
	public BufferProxy getHiLayerResponse()
	{
		return toBuffer(getIsoDep().getHiLayerResponse());
	}

	/**
	 * Null for a tag that is not NfcA.
	 */
	public BufferProxy getHistoricalBytes()
	{
		return toBuffer(getIsoDep().getHistoricalBytes());
	}
}
