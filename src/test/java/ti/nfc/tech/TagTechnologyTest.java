/*
 * Tests the NFC module's tag technology objects end to end, from script to a simulated tag on a
 * Robolectric host. Each test starts a fresh host with script helpers and builds a tag description
 * as JSON with tag() and ndef(). The Android Tag reaches the script either by a tap through
 * foreground dispatch or directly through give(). The test then runs script and compares the
 * joined results as one string. The TagDevice keeps its contents across new tags, so later tags
 * and taps see what earlier writes, formats and locks left.
 */
package ti.nfc.tech;

import static org.junit.Assert.assertEquals;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import java.util.HexFormat;

import nfcdevice.TagDevice;

import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.appcelerator.titanium.host.TiHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RobolectricTestRunner;

import ti.nfc.NfcTagProxy;

@RunWith(RobolectricTestRunner.class)
public class TagTechnologyTest
{
	private TiHost host;

	@Before
	public void start() throws Exception
	{
		host = TiHost.start();
		// The script helpers: hex gives lowercase two-digit hex for each byte, buffer wraps values
		// in a Ti buffer, and error returns a thrown error's message (or 'no error'), so failures
		// compare as plain strings.
		host.eval("var nfc = require('ti.nfc');"
			+ "function hex(b) { var s = ''; for (var i = 0; i < b.length; i++) s += (b[i] < 16 ? '0' : '') + b[i].toString(16); return s; }"
			+ "function buffer(v) { return Ti.createBuffer({ value: v }); }"
			+ "function error(f) { try { f(); return 'no error'; } catch (e) { return String(e.message || e); } }");
	}

	@After
	public void stop()
	{
		// Disposing the runtime after every test keeps one test's script state out of the next.
		host.close();
	}

	private static String tag(String id, String more, String... techs)
	{
		StringBuilder list = new StringBuilder();
		for (String tech : techs) {
			// The first technology gets no comma. For example, techs NfcA, Ndef give
			// 'android.nfc.tech.NfcA','android.nfc.tech.Ndef'.
			list.append(list.length() == 0 ? "" : ",").append("'android.nfc.tech.").append(tech).append("'");
		}
		// more is spliced in just before the closing brace, so it must be empty or start with a
		// comma, as ndef() and the extras strings do.
		return "{'id': '" + id + "', 'techList': [" + list + "]" + more + "}";
	}

	private static String ndef(NdefMessage message)
	{
		return ", 'ndef': '" + HexFormat.of().formatHex(message.toByteArray()) + "'";
	}

	/**
	 * Hands the tag to the script as the variable tag, as a discovery would.
	 */
	private void give(Tag tag)
	{
		// The Rhino converter needs a context entered on this thread; exiting in finally keeps a
		// failed conversion from leaving it entered.
		Context.enter();
		try {
			Scriptable scope = host.getRuntime().getScope();
			ScriptableObject.putProperty(scope, "tag", TypeConverter.javaObjectToJsObject(new NfcTagProxy(tag), scope));
		} finally {
			Context.exit();
		}
	}

	private TagDevice give(String json)
	{
		TagDevice device = TagDevice.fromJson(json);
		// The device is returned so a test can hand the script a fresh tag later and see what was
		// written.
		give(device.newTag());
		return device;
	}

	@Test
	public void ndefReadsWritesAndMakesReadOnlyATappedTag()
	{
		TagDevice device = TagDevice.fromJson(tag("04A1B2C3", ndef(new NdefMessage(NdefRecord.createTextRecord("en", "hello"))), "NfcA", "Ndef"));
		host.eval("var ndef, found = function (e) { ndef = nfc.createTagTechnologyNdef({ tag: e.tag }); };"
			+ "var adapter = nfc.createNfcAdapter({ onNdefDiscovered: found, onTagDiscovered: found });"
			+ "Ti.Android.currentActivity.addEventListener('newintent', function (e) { adapter.onNewIntent(e.intent); });"
			+ "adapter.enableForegroundDispatch(nfc.createNfcForegroundDispatchFilter({"
			+ " intentFilters: [{ action: 'android.nfc.action.NDEF_DISCOVERED', mimeType: 'text/plain' }] }));");
		// NDEF_DISCOVERED because the text record's MIME type, text/plain, matches the filter.
		assertEquals(NfcAdapter.ACTION_NDEF_DISCOVERED, host.tap(device));

		// type2 follows from a tech list with no MifareClassic, IsoDep, NfcF or NfcV; 1024 is the
		// device's default NDEF size; type 2 tags can be made read-only.
		assertEquals("hello hello org.nfcforum.ndef.type2 1024 true true https://example.com/ true", host.eval(
			"ndef.connect();"
			+ "var read = [ndef.getCachedNdefMessage().records[0].text, ndef.getNdefMessage().records[0].text, ndef.getType(),"
			+ " ndef.getMaxSize(), ndef.isWritable(), ndef.canMakeReadOnly()];"
			+ "ndef.writeNdefMessage(nfc.createNdefMessage({ records: [nfc.createNdefRecordUri({ uri: 'https://example.com/' })] }));"
			+ "read.push(ndef.getNdefMessage().records[0].uri, ndef.makeReadOnly());"
			+ "ndef.close(); read.join(' ')"));
		assertEquals("https://example.com/", device.currentNdefMessage().getRecords()[0].toUri().toString());

		// The first record is now a URI, which the text/plain filter rejects, and no tech lists
		// were given, so the tap falls back to TAG_DISCOVERED.
		assertEquals(NfcAdapter.ACTION_TAG_DISCOVERED, host.tap(device));
		// The listener replaced ndef with one for the new tag, whose state shows the lock made
		// earlier.
		assertEquals("false https://example.com/", host.eval("[ndef.isWritable(), ndef.getCachedNdefMessage().records[0].uri].join(' ')"));
	}

	@Test
	public void ndefFormatableFormatsWithAMessage()
	{
		TagDevice device = give(tag("04C1C2C3", "", "NfcA", "MifareUltralight", "NdefFormatable"));
		host.eval("var f = nfc.createTagTechnologyNdefFormatable({ tag: tag }); f.connect();"
			+ "f.format(nfc.createNdefMessage({ records: [nfc.createNdefRecordText({ text: 'formatted', languageCode: 'en' })] }));"
			+ "f.close();");

		// A new tag is needed because NdefFormatable becomes Ndef only in tech lists built after
		// formatting.
		give(device.newTag());
		assertEquals("formatted", host.eval("var ndef = nfc.createTagTechnologyNdef({ tag: tag }); ndef.connect();"
			+ "ndef.getNdefMessage().records[0].text"));
	}

	@Test
	public void nfcTechnologiesTransceiveAndGiveTheirOwnValues()
	{
		give(tag("01020304", ", 'extras': {"
			+ "'android.nfc.tech.NfcA': {'sak': 32, 'atqa': '0400'},"
			+ "'android.nfc.tech.NfcB': {'appdata': '11223344', 'protinfo': '0081A1'},"
			+ "'android.nfc.tech.NfcF': {'systemcode': '88B4', 'pmm': '0102030405060708'},"
			+ "'android.nfc.tech.NfcV': {'dsfid': 7, 'respflags': 1},"
			+ "'android.nfc.tech.IsoDep': {'histbytes': '8073', 'hiresp': '55'}}",
			"NfcA", "NfcB", "NfcF", "NfcV", "IsoDep"));
		// None of these commands is a memory command, so each is echoed, and IsoDep adds 90 00.
		// 253 and 261 are the default maximum lengths, and extended APDUs are off because 261 is
		// not above 261. The manufacturer bytes come from pmm.
		assertEquals("1b01 500 253 32 0400|0501 253 11223344 0081a1|0601 300 253 0102030405060708 88b4|"
			+ "2001 253 7 1|00a404009000 1000 261 false 8073 55", host.eval("var out = [];"
			+ "function use(name, command, values) {"
			+ " var t = nfc['createTagTechnology' + name]({ tag: tag }); t.connect();"
			+ " out.push([hex(t.transceive(buffer(command)))].concat(values(t)).join(' ')); t.close(); }"
			+ "use('NfcA', [0x1B, 1], function (t) { t.setTimeout(500);"
			+ " return [t.getTimeout(), t.getMaxTransceiveLength(), t.getSak(), hex(t.getAtqa())]; });"
			+ "use('NfcB', [5, 1], function (t) {"
			+ " return [t.getMaxTransceiveLength(), hex(t.getApplicationData()), hex(t.getProtocolInfo())]; });"
			+ "use('NfcF', [6, 1], function (t) { t.setTimeout(300);"
			+ " return [t.getTimeout(), t.getMaxTransceiveLength(), hex(t.getManufacturer()), hex(t.getSystemCode())]; });"
			+ "use('NfcV', [0x20, 1], function (t) { return [t.getMaxTransceiveLength(), t.getDsfId(), t.getResponseFlags()]; });"
			+ "use('IsoDep', [0, 0xA4, 4, 0], function (t) { t.setTimeout(1000); return [t.getTimeout(), t.getMaxTransceiveLength(),"
			+ " t.isExtendedLengthApduSupported(), hex(t.getHistoricalBytes()), hex(t.getHiLayerResponse())]; });"
			+ "out.join('|')"));
	}

	@Test
	public void mifareClassicAuthenticatesWritesReadsAndCountsA1kTag()
	{
		give(tag("A1B2C3D4", "", "NfcA", "MifareClassic"));
		// With no extras the SAK defaults to 0x08, giving 1024 bytes: 16 sectors of 4 blocks, 64
		// blocks in all. Block 4 starts 01 02 03 04, so its little-endian value is 0x04030201;
		// adding 5 and transferring to block 5 makes that block's first byte 6. sectorToBlock(2)
		// is 8 and blockToSector(9) is 2.
		assertEquals("true 0102030405060708090a0b0c0d0e0f10 6 0 1024 16 64 4 8 2", host.eval(
			"var mc = nfc.createTagTechnologyMifareClassic({ tag: tag }); mc.connect();"
			+ "var out = [mc.authenticateSectorWithKeyA(1, mc.kEY_DEFAULT)];"
			+ "mc.writeBlock(4, buffer([1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16]));"
			+ "mc.increment(4, 5); mc.transfer(5);"
			+ "out.push(hex(mc.readBlock(4)), mc.readBlock(5)[0], mc.getType(), mc.getSize(), mc.getSectorCount(), mc.getBlockCount(),"
			+ " mc.getBlockCountInSector(1), mc.sectorToBlock(2), mc.blockToSector(9));"
			+ "out.join(' ')"));
	}

	@Test
	public void mifareUltralightReadsBackAWrittenPage()
	{
		give(tag("04112233445566", "", "NfcA", "MifareUltralight"));
		// readPages gives 4 pages, so after the written page 4 come 12 blank bytes from pages 5 to
		// 7.
		assertEquals("cafebabe000000000000000000000000 1", host.eval(
			"var ul = nfc.createTagTechnologyMifareUltralight({ tag: tag }); ul.connect();"
			+ "ul.writePage(4, buffer([0xCA, 0xFE, 0xBA, 0xBE]));"
			+ "hex(ul.readPages(4)) + ' ' + ul.getType()"));
	}

	@Test
	public void failuresReachTheScriptAsErrors()
	{
		give(tag("04D1D2D3", ndef(new NdefMessage(NdefRecord.createUri("https://example.com/"))) + ", 'writable': false",
			"NfcA", "MifareUltralight", "Ndef"));
		// Expected in order: reading before connect fails; isValid is false for IsoDep, which is
		// missing from the tech list, and true for Ndef; writePage with one argument is rejected;
		// the NDEF write fails with an IOException because the tag was described with writable
		// false.
		assertEquals("java.lang.IllegalStateException: Call connect() first!|false|true|"
			+ "java.lang.IllegalArgumentException: writePage: Invalid number of arguments. Expected 2 but got 1|java.io.IOException: null",
			host.eval("var ul = nfc.createTagTechnologyMifareUltralight({ tag: tag });"
			+ "var ndef = nfc.createTagTechnologyNdef({ tag: tag });"
			+ "var out = [error(function () { ul.readPages(0); }), nfc.createTagTechnologyIsoDep({ tag: tag }).isValid(), ndef.isValid()];"
			+ "ul.connect(); out.push(error(function () { ul.writePage(4); }));"
			+ "ul.close(); ndef.connect();"
			+ "out.push(error(function () { ndef.writeNdefMessage(nfc.createNdefMessage({ records: [nfc.createNdefRecordText({ text: 'x' })] })); }));"
			+ "out.join('|')"));
	}
}
