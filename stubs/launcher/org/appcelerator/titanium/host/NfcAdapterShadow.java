// Host runtime stand-in: the device's NFC service as the host plays it, on top of Robolectric's
// adapter. Robolectric keeps the last enabled and the last disabled activity, so it can't tell
// whether foreground dispatch is on now; this records it. Android 15 no longer beams and drops the
// foreground push and beam URI calls; this keeps them as Android did before: a foreground push
// message is the push message, disabling foreground push clears it and both push callbacks, and
// NDEF push is on while NFC is on.
// Registered in robolectric.properties.
package org.appcelerator.titanium.host;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNfcAdapter;

@Implements(NfcAdapter.class)
public class NfcAdapterShadow extends ShadowNfcAdapter
{
	private boolean foregroundDispatch;
	private Uri[] beamPushUris;
	private NfcAdapter.CreateBeamUrisCallback beamPushUrisCallback;

	@Implementation
	@Override
	protected void enableForegroundDispatch(Activity activity, PendingIntent intent, IntentFilter[] filters, String[][] techLists)
	{
		super.enableForegroundDispatch(activity, intent, filters, techLists);
		foregroundDispatch = true;
	}

	@Implementation
	@Override
	protected void disableForegroundDispatch(Activity activity)
	{
		super.disableForegroundDispatch(activity);
		foregroundDispatch = false;
	}

	@Implementation
	protected void enableForegroundNdefPush(Activity activity, NdefMessage message)
	{
		setNdefPushMessage(message, activity);
	}

	@Implementation
	protected void disableForegroundNdefPush(Activity activity)
	{
		setNdefPushMessage(null, activity);
		setNdefPushMessageCallback(null, activity);
		setOnNdefPushCompleteCallback(null, activity);
	}

	@Implementation
	protected boolean isNdefPushEnabled()
	{
		return isEnabled();
	}

	@Implementation
	protected void setBeamPushUris(Uri[] uris, Activity activity)
	{
		beamPushUris = uris;
	}

	@Implementation
	protected void setBeamPushUrisCallback(NfcAdapter.CreateBeamUrisCallback callback, Activity activity)
	{
		beamPushUrisCallback = callback;
	}

	public boolean isForegroundDispatchOn()
	{
		return foregroundDispatch;
	}

	/**
	 * The push message set, or null when none is.
	 */
	public NdefMessage getPushMessage()
	{
		try {
			return getNdefPushMessage();
		} catch (IllegalStateException e) {
			return null;
		}
	}

	public Uri[] getBeamPushUris()
	{
		return beamPushUris;
	}

	public NfcAdapter.CreateBeamUrisCallback getBeamPushUrisCallback()
	{
		return beamPushUrisCallback;
	}
}
