package ti.nfc.tech;

import org.appcelerator.kroll.KrollProxy;
import ti.modules.titanium.BufferProxy;

// SKELETON: to be written.
public class TagTechnologyProxy extends KrollProxy
{
	public void connect()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public boolean isConnected()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public boolean isValid()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void close()
	{
		throw new UnsupportedOperationException("TODO");
	}

}
