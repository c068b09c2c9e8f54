/*
 * Reads and writes NDEF messages on the tag property through android's Ndef, converting
 * NdefMessageProxy to NdefMessage on the way out and back on the way in. getCachedNdefMessage
 * answers from the copy taken at discovery without talking to the tag, while getNdefMessage reads
 * the tag and needs a connection.
 */
package ti.nfc.tech;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;

import java.io.IOException;

import ti.nfc.NdefMessageProxy;

public class TagTechnologyNdefProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology technologyOf(Tag tag)
	{
		return Ndef.get(tag);
	}

	private Ndef getNdef()
	{
		return (Ndef) getTechnology();
	}

	private static NdefMessageProxy toMessageProxy(NdefMessage message)
	{
		// A null message, as from a tag that held none, stays null rather than becoming an empty
		// proxy.
		return message == null ? null : new NdefMessageProxy(message);
	}

	public boolean makeReadOnly() throws IOException
	{
		// False when the tag refused; a lock that succeeded cannot be undone.
		return getNdef().makeReadOnly();
	}

	public String getType()
	{
		return getNdef().getType();
	}

	public void writeNdefMessage(NdefMessageProxy message) throws IOException, FormatException
	{
		getNdef().writeNdefMessage(message.getMessage());
	}

	public int getMaxSize()
	{
		return getNdef().getMaxSize();
	}

	public boolean canMakeReadOnly()
	{
		return getNdef().canMakeReadOnly();
	}

	/**
	 * Android answers from the state the tag had when it was discovered.
	 */
	public boolean isWritable()
	{
		return getNdef().isWritable();
	}

	public NdefMessageProxy getCachedNdefMessage()
	{
		return toMessageProxy(getNdef().getCachedNdefMessage());
	}

	public NdefMessageProxy getNdefMessage() throws IOException, FormatException
	{
		return toMessageProxy(getNdef().getNdefMessage());
	}
}
