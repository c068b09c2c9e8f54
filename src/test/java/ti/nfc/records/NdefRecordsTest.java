/*
 * Round-trips NDEF records between proxies built by script and android records. eachKind and
 * EACH_KIND describe the same eight records in the same order, so serialising the script message
 * must give the android message's bytes. give hands android records to script as a parsed message
 * named read, so that each record class's parse and property mapping can be checked. blob and
 * records turn script output back into android records for byte-level checks.
 */
package ti.nfc.records;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;

import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.host.TiHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RobolectricTestRunner;

import ti.nfc.NdefMessageProxy;

@RunWith(RobolectricTestRunner.class)
public class NdefRecordsTest
{
	/**
	 * Element i must match element i of eachKind; the unknown record's payload is the single byte
	 * of '?'.
	 */
	private static final String EACH_KIND = "function blob(s) { return Ti.createBuffer({value: s}).toBlob(); }"
		+ "var msg = nfc.createNdefMessage({records: ["
		+ " nfc.createNdefRecordText({text: 'hello', languageCode: 'en'}),"
		+ " nfc.createNdefRecordUri({uri: 'https://www.example.com/a'}),"
		+ " nfc.createNdefRecordMedia({mimeType: 'text/plain', payload: blob('media')}),"
		+ " nfc.createNdefRecordExternal({domain: 'example.com', domainType: 'mytype', payload: blob('ext')}),"
		+ " nfc.createNdefRecordApplication({packageName: 'com.example.app'}),"
		+ " nfc.createNdefRecordSmartPoster({uri: 'https://example.com', title: 'Example'}),"
		+ " nfc.createNdefRecordEmpty(),"
		+ " nfc.createNdefRecordUnknown({payload: blob('?')})]});";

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

	private static byte[] bytes(String s)
	{
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static NdefRecord[] eachKind()
	{
		// The smart poster has no android factory, so it wraps a serialised message of a URI
		// record and a title text record.
		return new NdefRecord[] {
			NdefRecord.createTextRecord("en", "hello"),
			NdefRecord.createUri("https://www.example.com/a"),
			NdefRecord.createMime("text/plain", bytes("media")),
			NdefRecord.createExternal("example.com", "mytype", bytes("ext")),
			NdefRecord.createApplicationRecord("com.example.app"),
			new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, null,
				new NdefMessage(NdefRecord.createUri("https://example.com"), NdefRecord.createTextRecord("en", "Example")).toByteArray()),
			new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null),
			new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, bytes("?")),
		};
	}

	/** Hands the script a message read from android records, as the variable "read". */
	private void give(NdefRecord... records)
	{
		Scriptable scope = host.getRuntime().getScope();
		// Rhino needs an entered Context on this thread to convert the proxy; the finally exits it
		// even when conversion throws.
		Context.enter();
		try {
			ScriptableObject.putProperty(scope, "read", TypeConverter.javaObjectToJsObject(new NdefMessageProxy(new NdefMessage(records)), scope));
		} finally {
			Context.exit();
		}
	}

	private byte[] blob(String script)
	{
		// Each script gets nfc required in front of it, and its last value must be a TiBlob.
		return ((TiBlob) host.eval("var nfc = require('ti.nfc');" + script)).getBytes();
	}

	private static NdefRecord[] records(byte[] message)
	{
		try {
			return new NdefMessage(message).getRecords();
		} catch (FormatException e) {
			// A malformed message from script fails the test rather than surfacing as a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	/** A well-known record's first payload byte and the rest as text. */
	private static String split(NdefRecord record)
	{
		byte[] p = record.getPayload();
		return p[0] + ":" + new String(p, 1, p.length - 1, StandardCharsets.UTF_8);
	}

	@Test
	public void scriptBuildsAMessageOfEachKindAndSerialisesIt()
	{
		assertArrayEquals(new NdefMessage(eachKind()).toByteArray(), blob(EACH_KIND + "msg.toByte()"));
	}

	@Test
	public void aReadMessageGivesRecordsOfTheRightClassesWithTheirProperties()
	{
		NdefRecord[] records = eachKind();
		give(records);
		Object r = host.eval("var r = read.records, k = [NdefRecordTextProxy, NdefRecordUriProxy, NdefRecordMediaProxy,"
			+ " NdefRecordExternalProxy, NdefRecordApplicationProxy, NdefRecordSmartPosterProxy, NdefRecordEmptyProxy, NdefRecordUnknownProxy];"
			+ "r.map(function (x, i) { return (x instanceof k[i]) + ' ' + x.recordType + ' ' + x.tnf + ' ' + x.type + ' ' + x.payload.length; }).join(',')"
			+ " + '|' + [r[0].text, r[0].languageCode, r[0].encoding, r[1].uri, r[2].mimeType, r[2].payload.text, r[3].domain,"
			+ " r[3].domainType, r[4].packageName, r[5].uri, r[5].title, r[7].payload.text].join(',')");
		// Lengths follow the payload layouts. Text is 1 status byte + 'en' + 'hello' = 8. The URI
		// is 1 prefix byte + 'example.com/a' = 14, and the application payload 'com.example.app'
		// is 15. The empty record shows tnf 0 with a blank type and zero length, and the unknown
		// record tnf 5 with one byte.
		assertEquals("true text 1 T 8,true uri 1 U 14,true media 2 text/plain 5,true external 4 example.com:mytype 3,"
			+ "true application 4 android.com:pkg 15,true smartPoster 1 Sp " + records[5].getPayload().length
			+ ",true empty 0  0,true unknown 5  1"
			+ "|hello,en,UTF-8,https://www.example.com/a,text/plain,media,example.com,mytype,com.example.app,https://example.com,Example,?", r);
	}

	@Test
	public void textIsWrittenAndReadInUtf16WithItsLanguageCode()
	{
		byte[] message = blob("nfc.createNdefMessage({records: ["
			+ "nfc.createNdefRecordText({text: 'h\u00e9llo', languageCode: 'fr', encoding: 'UTF-16'})]}).toByte()");
		NdefRecord record = records(message)[0];
		byte[] payload = record.getPayload();
		// 0x82 is bit 7 set for UTF-16 plus a language length of 2 in the low six bits, so the
		// text starts at byte 3.
		assertEquals((byte) 0x82, payload[0]);
		assertEquals("fr", new String(payload, 1, 2, StandardCharsets.US_ASCII));
		assertEquals("h\u00e9llo", new String(payload, 3, payload.length - 3, StandardCharsets.UTF_16));
		give(record);
		assertEquals("h\u00e9llo fr UTF-16", host.eval("var t = read.records[0]; t.text + ' ' + t.languageCode + ' ' + t.encoding"));
	}

	@Test
	public void uriPrefixesAreCompressedAndAbsoluteUrisRead()
	{
		NdefRecord[] r = records(blob("nfc.createNdefMessage({records: ['https://www.example.com/', 'tel:+123', 'foo:bar']"
			+ ".map(function (u) { return nfc.createNdefRecordUri({uri: u}); })}).toByte()"));
		assertEquals("2:example.com/ 5:+123 0:foo:bar", split(r[0]) + " " + split(r[1]) + " " + split(r[2]));
		// The absolute-URI record holds its URI in the type field with no payload, and parsing
		// still gives it as uri.
		give(r[0], new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, bytes("urn:x:y"), null, null));
		assertEquals("https://www.example.com/ urn:x:y", host.eval("read.records[0].uri + ' ' + read.records[1].uri"));
	}

	@Test
	public void smartPosterRoundTrip()
	{
		byte[] message = blob("nfc.createNdefMessage({records: [nfc.createNdefRecordSmartPoster({uri: 'https://example.com',"
			+ " title: 'Example', action: 1, mimeType: 'text/html'}), nfc.createNdefRecordSmartPoster({uri: 'https://example.com'})]}).toByte()");
		NdefRecord[] posters = records(message);
		StringBuilder types = new StringBuilder();
		for (NdefRecord poster : posters) {
			for (NdefRecord r : records(poster.getPayload())) {
				types.append(new String(r.getType(), StandardCharsets.US_ASCII)).append(' ');
			}
		}
		// The full poster nests U, T, act and t records; the second, given only a uri, nests just
		// U.
		assertEquals("U T act t U ", types.toString());
		give(posters);
		assertEquals("https://example.com,Example,1,text/html", host.eval("var p = read.records[0]; [p.uri, p.title, p.action, p.mimeType].join(',')"));
		// Serialising the parsed posters again must give the script's exact bytes, so parsing
		// drops no field.
		assertArrayEquals(message, blob("read.toByte()"));
	}

	@Test
	public void externalTypesSplitAtTheColonAndApplicationRecordsComeFirst()
	{
		NdefRecord[] records = {
			NdefRecord.createExternal("example.com", "mytype", bytes("a")),
			new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, bytes("mytype"), null, bytes("b")),
			NdefRecord.createApplicationRecord("com.example.app"),
			NdefRecord.createExternal("example.com", "my:type", bytes("c")),
		};
		give(records);
		// A type without a colon becomes the domain with an empty domainType, and 'my:type' splits
		// only at the first colon. The application record reads as application, not as external.
		assertEquals("example.com,mytype,mytype,,application,com.example.app,example.com,my:type", host.eval("var r = read.records;"
			+ " [r[0].domain, r[0].domainType, r[1].domain, r[1].domainType, r[2].recordType, r[2].packageName, r[3].domain, r[3].domainType].join(',')"));
		assertArrayEquals(new NdefMessage(records).toByteArray(), blob("read.toByte()"));
	}

	@Test
	public void unknownTnfsAndIds()
	{
		NdefRecord withId = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, bytes("text/plain"), bytes("id1"), bytes("x"));
		give(new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, bytes("u")),
			new NdefRecord(NdefRecord.TNF_WELL_KNOWN, bytes("Hc"), null, bytes("h")), withId);
		// 'Hc' is no type the module knows, so that well-known record parses as unknown while
		// keeping tnf 1. hashCode matches the android record's hashCode. A fresh text record gives
		// an empty id, type T and tnf 1.
		assertEquals("unknown 5  u,unknown 1  h,media 2 id1 x|" + withId.hashCode() + "|T1", host.eval("var nfc = require('ti.nfc'), r = read.records;"
			+ " r.map(function (x) { return x.recordType + ' ' + x.tnf + ' ' + x.id + ' ' + x.payload.text; }).join(',')"
			+ " + '|' + r[2].hashCode + '|' + (function (t) { return t.id + t.type + t.tnf; })(nfc.createNdefRecordText({text: 'x'}))"));
	}
}
