/*
 * Formats the tag property as NDEF through android's NdefFormatable, optionally writing a first
 * message, and with formatReadOnly also locking the tag for good.
 */
package ti.nfc.tech;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.TagTechnology;

import java.io.IOException;

import ti.nfc.NdefMessageProxy;

public class TagTechnologyNdefFormatableProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology technologyOf(Tag tag)
	{
		// Null when the tag cannot be NDEF-formatted, so isValid answers false.
		return NdefFormatable.get(tag);
	}

	private NdefFormatable getNdefFormatable()
	{
		return (NdefFormatable) getTechnology();
	}

	/**
	 * A null message leaves the tag formatted and empty.
	 */
	private static NdefMessage toMessage(NdefMessageProxy message)
	{
		return message == null ? null : message.getMessage();
	}

	public void format(NdefMessageProxy message) throws IOException, FormatException
	{
		// The script's message proxy is unwrapped first, and formatReadOnly does the same.
		getNdefFormatable().format(toMessage(message));
	}

	public void formatReadOnly(NdefMessageProxy message) throws IOException, FormatException
	{
		getNdefFormatable().formatReadOnly(toMessage(message));
	}
}
