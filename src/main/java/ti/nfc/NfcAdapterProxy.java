package ti.nfc;

import org.appcelerator.kroll.KrollProxy;

// SKELETON: to be written.
public class NfcAdapterProxy extends KrollProxy
{
	public void onNewIntent(org.appcelerator.titanium.proxy.IntentProxy intent)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void disableForegroundDispatch()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public boolean isNdefPushEnabled()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void disableForegroundNdefPush()
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void enableForegroundDispatch(NfcForegroundDispatchFilter filter)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void setNdefPushMessage(NdefMessageProxy message)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void setBeamPushUris(Object uris)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void enableForegroundNdefPush(NdefMessageProxy message)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public boolean isEnabled()
	{
		throw new UnsupportedOperationException("TODO");
	}

}
