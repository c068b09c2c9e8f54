/*
 * Checks the module's script bindings under Robolectric. One test checks that every create
 * function builds an object of the expected Java class. The other checks three rules: inherited
 * properties, setter functions, and argument type errors.
 */
package ti.nfc;

import static org.junit.Assert.assertEquals;

import android.nfc.NfcAdapter;

import java.util.Arrays;

import org.appcelerator.titanium.host.TiHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class NfcModuleTest
{
	private TiHost host;

	@Before
	public void start() throws Exception
	{
		host = TiHost.start();
	}

	@After
	public void stop()
	{
		host.close();
	}

	@Test
	public void requireGivesEachCreateFunctionItsClass()
	{
		// Each name maps to its create function by dropping a trailing Proxy: NfcAdapterProxy is
		// made by createNfcAdapter, while NfcForegroundDispatchFilter has no suffix and keeps its
		// whole name.
		String[] names = { "NfcAdapterProxy", "NfcForegroundDispatchFilter", "NdefMessageProxy", "NdefRecordTextProxy",
			"NdefRecordUriProxy", "NdefRecordMediaProxy", "NdefRecordExternalProxy", "NdefRecordApplicationProxy",
			"NdefRecordSmartPosterProxy", "NdefRecordEmptyProxy", "NdefRecordUnknownProxy", "TagTechnologyNdefProxy",
			"TagTechnologyNdefFormatableProxy", "TagTechnologyNfcAProxy", "TagTechnologyNfcBProxy", "TagTechnologyNfcFProxy",
			"TagTechnologyNfcVProxy", "TagTechnologyIsoDepProxy", "TagTechnologyMifareClassicProxy",
			"TagTechnologyMifareUltralightProxy" };
		Object[] made = (Object[]) host.eval("var nfc = require('ti.nfc');"
			+ "['" + String.join("', '", names) + "'].map(function (c) { return nfc['create' + c.replace(/Proxy$/, '')](); })");
		for (int i = 0; i < names.length; i++) {
			// The eval result arrives as a Java array in the same order as names, so each
			// element's simple class name must match the name at its position.
			assertEquals(names[i], made[i].getClass().getSimpleName());
		}
	}

	@Test
	public void bindingRules()
	{
		// A property that the parent prototype declares reaches the object the script named.
		assertEquals("1 2", host.eval("var nfc = require('ti.nfc');"
			+ "var a = nfc.createNdefRecordText(), b = nfc.createNdefRecordUri();"
			+ "a.payload = Ti.createBuffer({value: [1]}).toBlob(); b.payload = Ti.createBuffer({value: [1, 2]}).toBlob();"
			+ "a.payload.length + ' ' + b.payload.length"));
		// A property set through its setter function reaches the Java proxy's onPropertyChanged.
		host.eval("nfc.createNfcAdapter().setOnPushComplete(function () { Ti.API.info('complete'); });");
		ShadowNfcAdapter adapter = Shadow.extract(NfcAdapter.getDefaultAdapter(host.getActivity()));
		// Calling the push-complete callback registered on the shadow stands for a finished push,
		// so the logged line proves that the setter reached the adapter.
		adapter.getOnNdefPushCompleteCallback().onNdefPushComplete(null);
		assertEquals(Arrays.asList("complete"), host.getOutput());
		// A wrong argument type is a script error.
		assertEquals("Error: expected a number", host.eval("try { nfc.createTagTechnologyMifareClassic().readBlock('one'); 'none' }"
			+ " catch (e) { 'Error: ' + (String(e).indexOf('expected a number') >= 0 ? 'expected a number' : e) }"));
	}
}
