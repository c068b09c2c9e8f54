package ti.nfc.tech;

import ti.modules.titanium.BufferProxy;

// SKELETON: to be written.
public class TagTechnologyNdefFormatableProxy extends TagTechnologyProxy
{
	public void format(ti.nfc.NdefMessageProxy message)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void formatReadOnly(ti.nfc.NdefMessageProxy message)
	{
		throw new UnsupportedOperationException("TODO");
	}

}
