/*
 * Exposes the device's NFC adapter to scripts, tied to the activity that is current when the proxy
 * is made. Script functions set as the push properties are wrapped as android callbacks in
 * onPropertyChanged. Setting one of them to a non-function clears that registration. onNewIntent
 * maps an incoming intent to one of three discovery callbacks and passes them an event built from
 * NdefMessageProxy and NfcTagProxy objects. The other methods forward to the adapter, converting
 * message proxies and URI arrays through toNdefMessage and toUris.
 */
package ti.nfc;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.Tag;

import java.util.HashMap;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.proxy.IntentProxy;
import org.appcelerator.titanium.util.TiConvert;

public class NfcAdapterProxy extends KrollProxy
{
	private static final String TAG = "NfcAdapterProxy";

	/**
	 * Looked up once for the activity that is current at construction; every adapter call below
	 * goes through it.
	 */
	private final NfcAdapter nfcAdapter;

	public NfcAdapterProxy()
	{
		super();
		nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
	}

	/**
	 * The push callbacks are registered with the android adapter as soon as the script sets them,
	 * also from the creation dictionary.
	 */
	@Override
	public void onPropertyChanged(String name, Object value)
	{
		// Anything other than a function, null included, yields a null android callback, which the
		// adapter call below receives in order to drop an earlier registration.
		final KrollFunction function = value instanceof KrollFunction ? (KrollFunction) value : null;
		if ("onPushMessage".equals(name)) {
			NfcAdapter.CreateNdefMessageCallback callback = null;
			if (function != null) {
				callback = new NfcAdapter.CreateNdefMessageCallback() {
					@Override
					public NdefMessage createNdefMessage(NfcEvent event)
					{
						// Runs the script function when a peer asks for a message; any return
						// value that is not an NdefMessageProxy pushes nothing.
						Object message = function.call();
						return message instanceof NdefMessageProxy ? ((NdefMessageProxy) message).getMessage() : null;
					}
				};
			}
			nfcAdapter.setNdefPushMessageCallback(callback, getActivity());
		} else if ("onPushComplete".equals(name)) {
			NfcAdapter.OnNdefPushCompleteCallback callback = null;
			if (function != null) {
				callback = new NfcAdapter.OnNdefPushCompleteCallback() {
					@Override
					public void onNdefPushComplete(NfcEvent event)
					{
						function.call();
					}
				};
			}
			nfcAdapter.setOnNdefPushCompleteCallback(callback, getActivity());
		} else if ("onBeamPushUris".equals(name)) {
			NfcAdapter.CreateBeamUrisCallback callback = null;
			if (function != null) {
				callback = new NfcAdapter.CreateBeamUrisCallback() {
					@Override
					public Uri[] createBeamUris(NfcEvent event)
					{
						// The script's return value goes through toUris, so a non-array gives
						// null.
						return toUris(function.call());
					}
				};
			}
			nfcAdapter.setBeamPushUrisCallback(callback, getActivity());
		}
	}

	/**
	 * Calls onNdefDiscovered, onTechDiscovered or onTagDiscovered, by the intent's action, with an
	 * event of the action, the tag and the intent's NDEF messages.
	 */
	public void onNewIntent(IntentProxy intentProxy)
	{
		Intent intent = intentProxy.getIntent();
		String action = intent.getAction();
		String callbackName;
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			callbackName = "onNdefDiscovered";
		} else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			callbackName = "onTechDiscovered";
		} else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
			callbackName = "onTagDiscovered";
		} else {
			Log.d(TAG, "onNewIntent: not an NFC action: " + action, Log.DEBUG_MODE);
			return;
		}

		// The function is read from the property named for the action, so each kind of discovery
		// needs its own callback.
		Object callback = getProperty(callbackName);
		if (!(callback instanceof KrollFunction)) {
			Log.d(TAG, "onNewIntent: no " + callbackName + " callback", Log.DEBUG_MODE);
			return;
		}

		// Tech and tag discoveries may carry no NDEF messages; a missing extra gives an empty
		// messages array rather than null.
		NdefMessage[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, NdefMessage.class);
		NdefMessageProxy[] messageProxies = new NdefMessageProxy[messages == null ? 0 : messages.length];
		for (int i = 0; i < messageProxies.length; i++) {
			messageProxies[i] = new NdefMessageProxy(messages[i]);
		}

		HashMap<String, Object> event = new HashMap<String, Object>();
		event.put("action", action);
		// The tag extra is wrapped as it is; if the intent has none, the NfcTagProxy holds null.
		event.put("tag", new NfcTagProxy(intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag.class)));
		event.put("messages", messageProxies);
		((KrollFunction) callback).call(event);
	}

	public boolean isEnabled()
	{
		return nfcAdapter.isEnabled();
	}

	public void enableForegroundDispatch(NfcForegroundDispatchFilter filter)
	{
		// The filter builds the pending intent, the intent filters and the tech lists from its own
		// properties.
		nfcAdapter.enableForegroundDispatch(getActivity(), filter.getPendingIntent(), filter.getIntentFilters(), filter.getTechLists());
	}

	public void disableForegroundDispatch()
	{
		nfcAdapter.disableForegroundDispatch(getActivity());
	}

	public void setNdefPushMessage(NdefMessageProxy message)
	{
		nfcAdapter.setNdefPushMessage(toNdefMessage(message), getActivity());
	}

	public void enableForegroundNdefPush(NdefMessageProxy message)
	{
		nfcAdapter.enableForegroundNdefPush(getActivity(), toNdefMessage(message));
	}

	public void disableForegroundNdefPush()
	{
		nfcAdapter.disableForegroundNdefPush(getActivity());
	}

	public boolean isNdefPushEnabled()
	{
		return nfcAdapter.isNdefPushEnabled();
	}

	/**
	 * Takes an array of URI strings, or null to push none.
	 */
	public void setBeamPushUris(Object uris)
	{
		nfcAdapter.setBeamPushUris(toUris(uris), getActivity());
	}

	private static NdefMessage toNdefMessage(NdefMessageProxy message)
	{
		return message == null ? null : message.getMessage();
	}

	private static Uri[] toUris(Object value)
	{
		// Only an Object[] counts as a list. Each element is turned into a string and parsed, so a
		// two-element array gives two Uri objects in the same order.
		if (!(value instanceof Object[])) {
			return null;
		}
		Object[] strings = (Object[]) value;
		Uri[] uris = new Uri[strings.length];
		for (int i = 0; i < strings.length; i++) {
			uris[i] = Uri.parse(TiConvert.toString(strings[i]));
		}
		return uris;
	}
}
