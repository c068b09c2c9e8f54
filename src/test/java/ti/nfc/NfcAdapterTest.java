/*
 * Drives the module's NFC adapter from script under Robolectric. A started TiHost runs the script,
 * and the shadow NfcAdapter records what the module registers with it. Each test evaluates script
 * and then checks the shadow's state, or what the host reports: the action a simulated tap was
 * dispatched under, the lines the script logged, and what a peer received. Every test gets a fresh
 * host, and teardown closes it so no state crosses tests.
 */
package ti.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import java.util.Arrays;
import java.util.HexFormat;

import nfcdevice.TagDevice;

import org.appcelerator.titanium.TiHostActivity;
import org.appcelerator.titanium.host.TiHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class NfcAdapterTest
{
	private static final String NDEF = NfcAdapter.ACTION_NDEF_DISCOVERED;

	private TiHost host;
	private ShadowNfcAdapter adapter;

	@Before
	public void start() throws Exception
	{
		host = TiHost.start();
		// The shadow of the host activity's default adapter lets tests both flip its state and
		// inspect the activity, intent, filters and tech lists the module handed it.
		adapter = Shadow.extract(NfcAdapter.getDefaultAdapter(host.getActivity()));
		// Every test starts with nfc and an adapter without callbacks in scope; tests that need
		// callbacks reassign adapter.
		host.eval("var nfc = require('ti.nfc'); var adapter = nfc.createNfcAdapter({});");
	}

	@After
	public void stop()
	{
		host.close();
	}

	@Test
	public void isEnabledFollowsTheAdapter()
	{
		adapter.setEnabled(true);
		assertEquals(true, host.eval("adapter.isEnabled()"));
		adapter.setEnabled(false);
		assertEquals(false, host.eval("adapter.isEnabled()"));
	}

	@Test
	public void foregroundDispatchGivesTheAdapterTheFiltersAndTechLists()
	{
		// Each inner tech list needs all of its classes present: here Ndef alone, or NfcA together
		// with MifareUltralight.
		host.eval("adapter.enableForegroundDispatch(nfc.createNfcForegroundDispatchFilter({"
			+ " intent: Ti.Android.currentActivity.intent,"
			+ " intentFilters: [{ action: '" + NDEF + "', mimeType: 'text/plain' },"
			+ "  { action: '" + NDEF + "', scheme: 'https', host: 'example.com' }],"
			+ " techLists: [['android.nfc.tech.Ndef'], ['android.nfc.tech.NfcA', 'android.nfc.tech.MifareUltralight']] }));");

		assertSame(host.getActivity(), adapter.getEnabledActivity());
		assertSame(host.getActivity().getIntent(), ((ShadowPendingIntent) Shadow.extract(adapter.getIntent())).getSavedIntent());
		IntentFilter[] filters = adapter.getFilters();
		assertEquals(2, filters.length);
		assertEquals(NDEF, filters[0].getAction(0));
		assertTrue(filters[0].hasDataType("text/plain"));
		assertEquals(NDEF, filters[1].getAction(0));
		assertTrue(filters[1].hasDataScheme("https"));
		assertEquals("example.com", filters[1].getDataAuthority(0).getHost());
		assertArrayEquals(new String[][] { { "android.nfc.tech.Ndef" }, { "android.nfc.tech.NfcA", "android.nfc.tech.MifareUltralight" } },
			adapter.getTechLists());

		// Disabled, the activity gets no tap; enabled again, it gets them under the new filter.
		host.eval("adapter.disableForegroundDispatch();");
		assertNull(host.tap(tag("04A1B2C3", null, "NfcA")));
		host.eval("adapter.enableForegroundDispatch(nfc.createNfcForegroundDispatchFilter({ techLists: [['android.nfc.tech.NfcA']] }));");
		assertEquals(NfcAdapter.ACTION_TECH_DISCOVERED, host.tap(tag("04A1B2C3", null, "NfcA")));
	}

	@Test
	public void tagTapsCallTheCallbackOfTheirAction()
	{
		// show(name) logs one line per tap: callback name, action, tag id, and the comma-joined
		// tech list, then each message's record texts or URIs joined by ';', with messages joined
		// by '|'. The newintent listener passes each dispatched intent to onNewIntent, which calls
		// the callback for the intent's action.
		host.eval("function show(name) { return function (e) { Ti.API.info(name + ' ' + e.action + ' ' + e.tag.id + ' ' + e.tag.techList.join(',')"
			+ "  + ' ' + e.messages.map(function (m) { return m.records.map(function (r) { return r.text || r.uri; }).join(';'); }).join('|')); }; }"
			+ "adapter = nfc.createNfcAdapter({ onNdefDiscovered: show('ndef'), onTechDiscovered: show('tech') });"
			+ "adapter.onTagDiscovered = show('tag');"
			+ "Ti.Android.currentActivity.addEventListener('newintent', function (e) { adapter.onNewIntent(e.intent); });"
			+ "adapter.enableForegroundDispatch(nfc.createNfcForegroundDispatchFilter({"
			+ " intentFilters: [{ action: '" + NDEF + "', mimeType: 'text/plain' }], techLists: [['android.nfc.tech.NfcA']] }));");
		NdefMessage text = new NdefMessage(NdefRecord.createTextRecord("en", "hello"), NdefRecord.createUri("https://example.com/a"));
		NdefMessage uri = new NdefMessage(NdefRecord.createUri("https://example.com/b"));

		// The text record matches the text/plain filter, so NDEF is used. The URI-only message
		// matches no filter and falls back to the NfcA tech list. The NfcB tag matches neither and
		// arrives as a plain tag.
		assertEquals(NDEF, host.tap(tag("04A1B2C3", text, "NfcA", "Ndef")));
		assertEquals(NfcAdapter.ACTION_TECH_DISCOVERED, host.tap(tag("04D4E5", uri, "NfcA", "Ndef")));
		assertEquals(NfcAdapter.ACTION_TAG_DISCOVERED, host.tap(tag("0102030405060708", null, "NfcB")));
		// The third line ends in a space because the NfcB tag has no message, so the mapped
		// messages join to an empty string.
		assertEquals(Arrays.asList(
			"ndef " + NDEF + " 04A1B2C3 android.nfc.tech.NfcA,android.nfc.tech.Ndef hello;https://example.com/a",
			"tech " + NfcAdapter.ACTION_TECH_DISCOVERED + " 04D4E5 android.nfc.tech.NfcA,android.nfc.tech.Ndef https://example.com/b",
			"tag " + NfcAdapter.ACTION_TAG_DISCOVERED + " 0102030405060708 android.nfc.tech.NfcB "), host.getOutput());
	}

	@Test
	public void pushGivesAPeerTheScriptsMessageAndUrisAndCallsBack()
	{
		// At push time the two callbacks win over the message set through setNdefPushMessage, so
		// the peer receives the URI record rather than the text one.
		host.eval("adapter = nfc.createNfcAdapter({ onPushMessage: function () {"
			+ "  return nfc.createNdefMessage({ records: [nfc.createNdefRecordUri({ uri: 'https://example.com/push' })] }); },"
			+ " onBeamPushUris: function () { return ['https://example.com/a', 'https://example.com/b']; } });"
			+ "adapter.onPushComplete = function () { Ti.API.info('pushed'); };"
			+ "var message = nfc.createNdefMessage({ records: [nfc.createNdefRecordText({ text: 'hello', languageCode: 'en' })] });"
			+ "adapter.setNdefPushMessage(message);");
		assertEquals(Arrays.asList("Pushed to peer: " + HexFormat.of().formatHex(new NdefMessage(NdefRecord.createUri("https://example.com/push")).toByteArray()),
			"Beam URIs: https://example.com/a, https://example.com/b"), host.peer());

		// Without the callbacks, the message and URIs set are pushed.
		host.eval("adapter.onPushMessage = null; adapter.onBeamPushUris = null;"
			+ "adapter.enableForegroundNdefPush(message); adapter.setBeamPushUris(['https://example.com/c']);");
		assertEquals(Arrays.asList("Pushed to peer: " + HexFormat.of().formatHex(new NdefMessage(NdefRecord.createTextRecord("en", "hello")).toByteArray()),
			"Beam URIs: https://example.com/c"), host.peer());

		// Disabled, foreground push leaves nothing to push and no callback; push stays on while NFC is.
		assertEquals(true, host.eval("adapter.disableForegroundNdefPush(); adapter.setBeamPushUris(null); adapter.isNdefPushEnabled()"));
		// With no message and no URIs the peer gets nothing, and onPushComplete fired only for the
		// two pushes that delivered, giving two lines.
		assertEquals(Arrays.asList("Pushed to peer: nothing"), host.peer());
		assertEquals(Arrays.asList("pushed", "pushed"), host.getOutput());
	}

	@Test
	public void wrongArgumentsOtherActionsAndTheDefaultIntent()
	{
		// tryCall logs whether a call threw; a string given as an intent and a plain object given
		// as a message both throw.
		host.eval("function tryCall(f) { try { f(); Ti.API.info('no error'); } catch (e) { Ti.API.info('error'); } }"
			+ "tryCall(function () { adapter.onNewIntent('intent'); });"
			+ "tryCall(function () { adapter.setNdefPushMessage({ records: [] }); });");
		assertEquals(Arrays.asList("error", "error"), host.getOutput());

		// Another action, and an NFC action without its callback, call nothing.
		host.eval("adapter.onTagDiscovered = function (e) { Ti.API.info('called'); };");
		host.getActivity().setIntent(new Intent(Intent.ACTION_VIEW));
		host.eval("adapter.onNewIntent(Ti.Android.currentActivity.intent);");
		host.getActivity().setIntent(new Intent(NDEF));
		host.eval("adapter.onNewIntent(Ti.Android.currentActivity.intent);");
		// Still two lines: ACTION_VIEW is no NFC action, and the NDEF intent finds no
		// onNdefDiscovered even though onTagDiscovered is set.
		assertEquals(2, host.getOutput().size());

		// A filter without intent brings the current activity back to the front.
		host.eval("adapter.enableForegroundDispatch(nfc.createNfcForegroundDispatchFilter({}));");
		// The saved intent targets the host activity with FLAG_ACTIVITY_SINGLE_TOP, so a
		// dispatched tag reaches the running instance through newintent.
		Intent intent = ((ShadowPendingIntent) Shadow.extract(adapter.getIntent())).getSavedIntent();
		assertEquals(TiHostActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
	}

	/**
	 * A tag of the given id and android.nfc.tech classes, holding the message if not null.
	 */
	private static TagDevice tag(String id, NdefMessage message, String... techs)
	{
		// For example, tag("04D4E5", uri, "NfcA", "Ndef") builds {"id": "04D4E5", "techList":
		// ["android.nfc.tech.NfcA", "android.nfc.tech.Ndef"], "ndef": "<message hex>"}.
		StringBuilder json = new StringBuilder("{\"id\": \"" + id + "\", \"techList\": [");
		for (int i = 0; i < techs.length; i++) {
			json.append(i == 0 ? "" : ", ").append("\"android.nfc.tech.").append(techs[i]).append('"');
		}
		json.append(']');
		// The ndef key is left out for a tag without a message, which the NfcB tap relies on.
		if (message != null) {
			json.append(", \"ndef\": \"").append(HexFormat.of().formatHex(message.toByteArray())).append('"');
		}
		return TagDevice.fromJson(json.append('}').toString());
	}
}
