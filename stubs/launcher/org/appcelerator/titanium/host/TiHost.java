// Host runtime stand-in: the host program's start under Robolectric, Android's host here. It
// shows the host activity on a device with NFC, loads the module's native library, runs its
// bootstrap and the app's scripts, and brings tag taps to the activity the way Android's NFC
// dispatcher sends them to a foreground dispatch. It also plays a peer device in range, to which the
// NFC service of Android versions that beamed pushed the activity's message and URIs.
package org.appcelerator.titanium.host;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.Tag;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.function.Consumer;

import nfcdevice.TagDevice;

import org.appcelerator.kroll.KrollExternalModule;
import org.appcelerator.kroll.runtime.rhino.KrollRuntime;
import org.appcelerator.titanium.TiHostActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class TiHost
{
	private final ActivityController<TiHostActivity> controller;
	private final KrollRuntime runtime;
	private final List<String> output = new ArrayList<String>();
	private final Consumer<String> echo;

	/**
	 * Starts the host in the current Robolectric sandbox with the module given by its id.
	 */
	public static TiHost start(String moduleId, Consumer<String> echo) throws Exception
	{
		return new TiHost(moduleId, echo);
	}

	public static TiHost start() throws Exception
	{
		return start("ti.nfc", null);
	}

	private TiHost(String moduleId, Consumer<String> echo) throws Exception
	{
		this.echo = echo;
		// The device has NFC: the hardware for Robolectric's adapter, and the feature in the package
		// manager, from which android's adapter sets the flag that its push calls check. NFC is on.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		controller = Robolectric.buildActivity(TiHostActivity.class).setup();
		((ShadowNfcAdapter) Shadow.extract(NfcAdapter.getDefaultAdapter(controller.get()))).setEnabled(true);
		runtime = KrollRuntime.start(controller.get(), line -> {
			output.add(line);
			if (echo != null) {
				echo.accept(line);
			}
		});
		String last = moduleId.substring(moduleId.lastIndexOf('.') + 1);
		String bootstrapClass = moduleId + "." + Character.toUpperCase(last.charAt(0)) + last.substring(1) + "Bootstrap";
		KrollRuntime.loadModule(System.getProperty("ti.nfc.native", "target/native/libti.nfc.so"),
			(KrollExternalModule) Class.forName(bootstrapClass).getDeclaredConstructor().newInstance());
	}

	public TiHostActivity getActivity()
	{
		return controller.get();
	}

	public KrollRuntime getRuntime()
	{
		return runtime;
	}

	/**
	 * Runs a script and gives its value as a Java value.
	 */
	public Object eval(String script)
	{
		return runtime.evaluate(script, "script");
	}

	/**
	 * What the scripts printed with Ti.API.info, a line each.
	 */
	public List<String> getOutput()
	{
		return output;
	}

	/**
	 * A tag enters the field. With a foreground dispatch enabled for the activity, the activity
	 * gets its intent: NDEF_DISCOVERED when the tag holds an NDEF message that a filter accepts,
	 * else TECH_DISCOVERED when a tech list matches, else TAG_DISCOVERED. Gives the action sent, or
	 * null when no foreground dispatch is enabled.
	 */
	public String tap(TagDevice device)
	{
		NfcAdapterShadow adapter = Shadow.extract(NfcAdapter.getDefaultAdapter(getActivity()));
		PendingIntent pendingIntent = adapter.getIntent();
		if (pendingIntent == null || !adapter.isForegroundDispatchOn()) {
			return null;
		}
		Tag tag = device.newTag();
		NdefMessage message = device.currentNdefMessage();
		String action = NfcAdapter.ACTION_TAG_DISCOVERED;
		if (message != null && ndefFilterMatches(adapter.getFilters(), message)) {
			action = NfcAdapter.ACTION_NDEF_DISCOVERED;
		} else if (techListMatches(adapter.getTechLists(), tag)) {
			action = NfcAdapter.ACTION_TECH_DISCOVERED;
		}
		ShadowPendingIntent shadowIntent = Shadow.extract(pendingIntent);
		Intent intent = new Intent(shadowIntent.getSavedIntent());
		intent.setAction(action);
		intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
		intent.putExtra(NfcAdapter.EXTRA_ID, tag.getId());
		if (message != null) {
			intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { message });
		}
		controller.newIntent(intent);
		return action;
	}

	/**
	 * A peer device comes into range. The activity's push message (from its message callback, else
	 * the one set) and beam URIs (from its URIs callback, else those set) are pushed to it, and the
	 * push-complete callback is called when something was. Gives, and prints, what was pushed: the
	 * message's bytes as hex, then the URIs if there are any.
	 */
	public List<String> peer()
	{
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
		NfcAdapterShadow adapter = Shadow.extract(nfcAdapter);
		NfcEvent event = ReflectionHelpers.callConstructor(NfcEvent.class,
			ClassParameter.from(NfcAdapter.class, nfcAdapter), ClassParameter.from(byte.class, (byte) 0x11));
		NdefMessage message = adapter.getNdefPushMessageCallback() != null
			? adapter.getNdefPushMessageCallback().createNdefMessage(event) : adapter.getPushMessage();
		Uri[] uris = adapter.getBeamPushUrisCallback() != null
			? adapter.getBeamPushUrisCallback().createBeamUris(event) : adapter.getBeamPushUris();
		List<String> lines = new ArrayList<String>();
		lines.add("Pushed to peer: " + (message == null ? "nothing" : HexFormat.of().formatHex(message.toByteArray())));
		boolean hasUris = uris != null && uris.length > 0;
		if (hasUris) {
			lines.add("Beam URIs: " + TextUtils.join(", ", uris));
		}
		if (echo != null) {
			lines.forEach(echo);
		}
		if ((message != null || hasUris) && adapter.getOnNdefPushCompleteCallback() != null) {
			adapter.getOnNdefPushCompleteCallback().onNdefPushComplete(event);
		}
		return lines;
	}

	/**
	 * Ends the run.
	 */
	public void close()
	{
		runtime.dispose();
	}

	private static boolean ndefFilterMatches(IntentFilter[] filters, NdefMessage message)
	{
		if (filters == null) {
			return false;
		}
		NdefRecord first = message.getRecords()[0];
		String type = first.toMimeType();
		Uri uri = first.toUri();
		for (IntentFilter filter : filters) {
			if (filter.match(NfcAdapter.ACTION_NDEF_DISCOVERED, type, uri == null ? null : uri.getScheme(), uri, null, "TiHost") >= 0) {
				return true;
			}
		}
		return false;
	}

	private static boolean techListMatches(String[][] techLists, Tag tag)
	{
		if (techLists == null) {
			return false;
		}
		List<String> techs = Arrays.asList(tag.getTechList());
		for (String[] list : techLists) {
			if (techs.containsAll(Arrays.asList(list))) {
				return true;
			}
		}
		return false;
	}
}
