package ti.nfc.tech;

import ti.modules.titanium.BufferProxy;

// SKELETON: to be written.
public class TagTechnologyNdefProxy extends TagTechnologyProxy
{
	public boolean makeReadOnly()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public String getType()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void writeNdefMessage(ti.nfc.NdefMessageProxy message)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public int getMaxSize()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public boolean canMakeReadOnly()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public boolean isWritable()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public ti.nfc.NdefMessageProxy getCachedNdefMessage()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public ti.nfc.NdefMessageProxy getNdefMessage()
	{
		throw new UnsupportedOperationException("TODO");
	}

}
