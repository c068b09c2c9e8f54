package ti.nfc;

import org.appcelerator.kroll.KrollProxy;

// SKELETON: to be written.
public class NfcTagProxy extends KrollProxy
{
	public String getId()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public String[] getTechList()
	{
		throw new UnsupportedOperationException("TODO");
	}

}
