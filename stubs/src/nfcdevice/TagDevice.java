// NFC tag device stand-in: a tag in the field. Robolectric (Android's host here) has no NFC service,
// so this plays both the tag and the service that android.nfc.Tag and android.nfc.tech.* talk to
// (android.nfc.INfcTag). It is made from a small tag description (JSON) and keeps what the tag
// holds across the calls of one run: its NDEF message, its memory, its lock state, timeouts. Every
// answer is computed from that state and from what was sent or written.
package nfcdevice;

import android.nfc.ErrorCodes;
import android.nfc.FormatException;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tag described by JSON:
 * <pre>
 * {"id": "04A1B2C3D4E5F6",                          hex
 *  "techList": ["android.nfc.tech.NfcA", ...],       full class names
 *  "ndef": "D1010B5402656E...",                      hex of the NDEF message (optional)
 *  "writable": true,                                 default true
 *  "memory": "04A1B2...",                            hex (optional; MIFARE tags get a blank one)
 *  "maxTransceiveLength": 253,                       optional
 *  "extras": {"android.nfc.tech.NfcA": {"sak": 8, "atqa": "0400"}, ...}}
 * </pre>
 * Extras are the values android.nfc.tech.* read, byte arrays as hex; missing ones get defaults that
 * fit the tech list. MIFARE Classic memory is blocks of 16 bytes whose sector trailers hold key A
 * (bytes 0-5) and key B (bytes 10-15); MIFARE Ultralight and other NfcA memory is pages of 4 bytes.
 */
public class TagDevice implements INfcTag
{
	private static final String[] TECH_NAMES = { null, "android.nfc.tech.NfcA", "android.nfc.tech.NfcB",
		"android.nfc.tech.IsoDep", "android.nfc.tech.NfcF", "android.nfc.tech.NfcV", "android.nfc.tech.Ndef",
		"android.nfc.tech.NdefFormatable", "android.nfc.tech.MifareClassic", "android.nfc.tech.MifareUltralight",
		"android.nfc.tech.NfcBarcode" };
	private static final int ISO_DEP_MAX_TRANSCEIVE = 261;
	private static final int MAX_TRANSCEIVE = 253;
	private static final int MAX_NDEF_SIZE = 1024;

	private final byte[] id;
	private final int[] techs;
	private final JSONObject extras;
	private final byte[] memory;
	private final int maxTransceiveLength;
	private NdefMessage message;
	private boolean ndefFormatted;
	private boolean writable;

	private final Map<Integer, Integer> timeouts = new HashMap<Integer, Integer>();
	private int handle;
	private int connectedTech = -1;
	private int authenticatedSector = -1;
	private byte[] valueBuffer;

	public static TagDevice fromFile(File file) throws IOException
	{
		return fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	public static TagDevice fromJson(String json)
	{
		try {
			return new TagDevice(new JSONObject(json));
		} catch (JSONException | FormatException e) {
			throw new IllegalArgumentException("Bad tag description: " + e.getMessage(), e);
		}
	}

	private TagDevice(JSONObject description) throws JSONException, FormatException
	{
		id = hex(description.getString("id"));
		JSONArray list = description.getJSONArray("techList");
		techs = new int[list.length()];
		for (int i = 0; i < techs.length; i++) {
			techs[i] = Arrays.asList(TECH_NAMES).indexOf(list.getString(i));
			if (techs[i] < 1) {
				throw new IllegalArgumentException("Unknown technology: " + list.getString(i));
			}
		}
		extras = description.optJSONObject("extras") == null ? new JSONObject() : description.getJSONObject("extras");
		String ndef = description.optString("ndef", "");
		message = ndef.isEmpty() ? null : new NdefMessage(hex(ndef));
		ndefFormatted = has(TagTechnology.NDEF);
		writable = description.optBoolean("writable", true);
		maxTransceiveLength = description.optInt("maxTransceiveLength", 0);
		memory = description.has("memory") ? hex(description.getString("memory")) : blankMemory();
	}

	/**
	 * The tag enters the field: a new android Tag for what it holds now. The field session (connected
	 * technology, authentication, timeouts) starts anew.
	 */
	public Tag newTag()
	{
		handle++;
		connectedTech = -1;
		authenticatedSector = -1;
		timeouts.clear();
		int[] techList = techs.clone();
		Bundle[] techExtras = new Bundle[techList.length];
		for (int i = 0; i < techList.length; i++) {
			if (techList[i] == TagTechnology.NDEF_FORMATABLE && ndefFormatted && !has(TagTechnology.NDEF)) {
				techList[i] = TagTechnology.NDEF;
			}
			techExtras[i] = extrasFor(techList[i]);
		}
		return new Tag(id, techList, techExtras, handle, handle, this);
	}

	/**
	 * The NDEF message the tag holds now (null when it holds none).
	 */
	public NdefMessage currentNdefMessage()
	{
		return ndefFormatted ? message : null;
	}

	private Bundle extrasFor(int tech)
	{
		Bundle bundle = new Bundle();
		switch (tech) {
			case TagTechnology.NFC_A:
				bundle.putShort("sak", (short) sak());
				bundle.putByteArray("atqa", hex(has(TagTechnology.MIFARE_ULTRALIGHT) ? "4400" : "0400"));
				break;
			case TagTechnology.NFC_B:
				bundle.putByteArray("appdata", new byte[4]);
				bundle.putByteArray("protinfo", hex("008185"));
				break;
			case TagTechnology.ISO_DEP:
				bundle.putByteArray(has(TagTechnology.NFC_B) ? "hiresp" : "histbytes", new byte[0]);
				break;
			case TagTechnology.NFC_F:
				bundle.putByteArray("systemcode", hex("12FC"));
				bundle.putByteArray("pmm", hex("0120220427674EFF"));
				break;
			case TagTechnology.NFC_V:
				bundle.putByte("respflags", (byte) 0);
				bundle.putByte("dsfid", (byte) 0);
				break;
			case TagTechnology.NDEF:
				bundle.putInt("ndefmaxlength", MAX_NDEF_SIZE);
				bundle.putInt("ndeftype", ndefType());
				break;
			case TagTechnology.NFC_BARCODE:
				bundle.putInt("barcodetype", 1);
				break;
		}
		JSONObject given = extras.optJSONObject(TECH_NAMES[tech]);
		if (given != null) {
			for (Iterator<String> keys = given.keys(); keys.hasNext();) {
				String key = keys.next();
				Object value = given.opt(key);
				if (key.equals("sak")) {
					bundle.putShort(key, (short) given.optInt(key));
				} else if (key.equals("respflags") || key.equals("dsfid")) {
					bundle.putByte(key, (byte) given.optInt(key));
				} else if (value instanceof Boolean) {
					bundle.putBoolean(key, (Boolean) value);
				} else if (value instanceof Number) {
					bundle.putInt(key, ((Number) value).intValue());
				} else {
					bundle.putByteArray(key, hex(String.valueOf(value)));
				}
			}
		}
		if (tech == TagTechnology.NDEF) {
			bundle.putInt("ndefcardstate", writable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
			bundle.putParcelable("ndefmsg", message);
		}
		return bundle;
	}

	private boolean has(int tech)
	{
		for (int t : techs) {
			if (t == tech) {
				return true;
			}
		}
		return false;
	}

	private int sak()
	{
		JSONObject nfcA = extras.optJSONObject(TECH_NAMES[TagTechnology.NFC_A]);
		if (nfcA != null && nfcA.has("sak")) {
			return nfcA.optInt("sak");
		}
		return has(TagTechnology.MIFARE_CLASSIC) ? 0x08 : has(TagTechnology.ISO_DEP) ? 0x20 : 0x00;
	}

	private int ndefType()
	{
		if (has(TagTechnology.MIFARE_CLASSIC)) {
			return Ndef.TYPE_MIFARE_CLASSIC;
		} else if (has(TagTechnology.ISO_DEP)) {
			return Ndef.TYPE_4;
		} else if (has(TagTechnology.NFC_F)) {
			return Ndef.TYPE_3;
		} else if (has(TagTechnology.NFC_V)) {
			return Ndef.TYPE_ICODE_SLI;
		}
		return Ndef.TYPE_2;
	}

	private int maxNdefSize()
	{
		JSONObject ndef = extras.optJSONObject(TECH_NAMES[TagTechnology.NDEF]);
		return ndef == null ? MAX_NDEF_SIZE : ndef.optInt("ndefmaxlength", MAX_NDEF_SIZE);
	}

	/**
	 * Blank MIFARE memory: Classic by its SAK (MINI, 1K, 2K or 4K) with the UID in block 0 and
	 * KEY_DEFAULT as key A and key B of every sector; Ultralight 16 pages (48 for Ultralight C)
	 * starting with the UID. Other tags have none unless the description gives it.
	 */
	private byte[] blankMemory()
	{
		if (has(TagTechnology.MIFARE_CLASSIC)) {
			int sak = sak();
			int size = sak == 0x09 ? 320 : sak == 0x10 ? 2048 : (sak == 0x11 || sak == 0x18 || sak == 0x38 || sak == 0x98 || sak == 0xB8) ? 4096 : 1024;
			byte[] blank = new byte[size];
			System.arraycopy(id, 0, blank, 0, Math.min(id.length, 16));
			for (int block = 0; block < size / 16; block++) {
				if (block == trailerOf(sectorOf(block))) {
					System.arraycopy(MifareClassic.KEY_DEFAULT, 0, blank, block * 16, 6);
					System.arraycopy(hex("FF078069"), 0, blank, block * 16 + 6, 4);
					System.arraycopy(MifareClassic.KEY_DEFAULT, 0, blank, block * 16 + 10, 6);
				}
			}
			return blank;
		} else if (has(TagTechnology.MIFARE_ULTRALIGHT)) {
			JSONObject ultralight = extras.optJSONObject(TECH_NAMES[TagTechnology.MIFARE_ULTRALIGHT]);
			byte[] blank = new byte[ultralight != null && ultralight.optBoolean("isulc") ? 48 * 4 : 16 * 4];
			System.arraycopy(id, 0, blank, 0, Math.min(id.length, 8));
			return blank;
		}
		return new byte[0];
	}

	private static int sectorOf(int block)
	{
		return block < 128 ? block / 4 : 32 + (block - 128) / 16;
	}

	private static int trailerOf(int sector)
	{
		return sector < 32 ? sector * 4 + 3 : 128 + (sector - 32) * 16 + 15;
	}

	// INfcTag: the NFC service's side of android.nfc.Tag and android.nfc.tech.*

	@Override
	public int connect(int nativeHandle, int technology)
	{
		if (nativeHandle != handle) {
			return ErrorCodes.ERROR_DISCONNECT;
		}
		for (int tech : getTechList(nativeHandle)) {
			if (tech == technology) {
				connectedTech = technology;
				return ErrorCodes.SUCCESS;
			}
		}
		return ErrorCodes.ERROR_NOT_SUPPORTED;
	}

	@Override
	public int reconnect(int nativeHandle)
	{
		authenticatedSector = -1;
		return nativeHandle == handle ? ErrorCodes.SUCCESS : ErrorCodes.ERROR_DISCONNECT;
	}

	@Override
	public int[] getTechList(int nativeHandle)
	{
		int[] techList = techs.clone();
		for (int i = 0; i < techList.length; i++) {
			if (techList[i] == TagTechnology.NDEF_FORMATABLE && ndefFormatted && !has(TagTechnology.NDEF)) {
				techList[i] = TagTechnology.NDEF;
			}
		}
		return techList;
	}

	@Override
	public boolean isNdef(int nativeHandle)
	{
		return ndefFormatted;
	}

	@Override
	public boolean isPresent(int nativeHandle)
	{
		return nativeHandle == handle;
	}

	@Override
	public NdefMessage ndefRead(int nativeHandle)
	{
		return ndefFormatted ? message : null;
	}

	@Override
	public int ndefWrite(int nativeHandle, NdefMessage msg)
	{
		if (!ndefFormatted || !writable || msg == null || msg.toByteArray().length > maxNdefSize()) {
			return ErrorCodes.ERROR_IO;
		}
		message = msg;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public int ndefMakeReadOnly(int nativeHandle)
	{
		if (!ndefFormatted) {
			return ErrorCodes.ERROR_IO;
		} else if (!canMakeReadOnly(ndefType())) {
			return ErrorCodes.ERROR_INVALID_PARAM;
		}
		writable = false;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public boolean ndefIsWritable(int nativeHandle)
	{
		return ndefFormatted && writable;
	}

	@Override
	public boolean canMakeReadOnly(int ndefType)
	{
		return ndefType == Ndef.TYPE_1 || ndefType == Ndef.TYPE_2;
	}

	/**
	 * Formats the tag for NDEF, empty. A MIFARE Classic tag needs the key given to be key A of
	 * its sectors.
	 */
	@Override
	public int formatNdef(int nativeHandle, byte[] key)
	{
		if (ndefFormatted || !writable || !has(TagTechnology.NDEF_FORMATABLE)) {
			return ErrorCodes.ERROR_IO;
		}
		if (has(TagTechnology.MIFARE_CLASSIC)) {
			for (int sector = 0; sector <= sectorOf(memory.length / 16 - 1); sector++) {
				if (!Arrays.equals(Arrays.copyOfRange(memory, trailerOf(sector) * 16, trailerOf(sector) * 16 + 6), key)) {
					return ErrorCodes.ERROR_IO;
				}
			}
		}
		ndefFormatted = true;
		message = null;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public Tag rediscover(int nativeHandle)
	{
		return newTag();
	}

	@Override
	public int setTimeout(int technology, int timeout)
	{
		if (timeout <= 0) {
			return ErrorCodes.ERROR_INVALID_PARAM;
		}
		timeouts.put(technology, timeout);
		return ErrorCodes.SUCCESS;
	}

	@Override
	public int getTimeout(int technology)
	{
		Integer timeout = timeouts.get(technology);
		if (timeout != null) {
			return timeout;
		}
		return technology == TagTechnology.NFC_F ? 255 : 618;
	}

	@Override
	public void resetTimeouts()
	{
		timeouts.clear();
	}

	@Override
	public int getMaxTransceiveLength(int technology)
	{
		if (maxTransceiveLength > 0) {
			return maxTransceiveLength;
		}
		return technology == TagTechnology.ISO_DEP ? ISO_DEP_MAX_TRANSCEIVE : MAX_TRANSCEIVE;
	}

	@Override
	public boolean getExtendedLengthApdusSupported()
	{
		return getMaxTransceiveLength(TagTechnology.ISO_DEP) > ISO_DEP_MAX_TRANSCEIVE;
	}

	@Override
	public boolean isTagUpToDate(long cookie)
	{
		return true;
	}

	@Override
	public IBinder asBinder()
	{
		return null;
	}

	/**
	 * The tag's answer to a frame. Over NFC-A, reads and writes work on the memory (MIFARE Classic:
	 * blocks of the authenticated sector; otherwise pages); any other frame is echoed, an ISO-DEP
	 * one with the status word 90 00 after it.
	 */
	@Override
	public TransceiveResult transceive(int nativeHandle, byte[] data, boolean raw)
	{
		if (nativeHandle != handle || connectedTech == -1) {
			return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
		} else if (data.length > getMaxTransceiveLength(connectedTech)) {
			return new TransceiveResult(TransceiveResult.RESULT_EXCEEDED_LENGTH, null);
		}
		byte[] response;
		if (isMemoryCommand(data)) {
			response = has(TagTechnology.MIFARE_CLASSIC) ? classic(data) : pages(data);
		} else if (connectedTech == TagTechnology.ISO_DEP) {
			response = Arrays.copyOf(data, data.length + 2);
			response[data.length] = (byte) 0x90;
		} else {
			response = data.clone();
		}
		if (response == null) {
			return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
		}
		return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, response);
	}

	private boolean isMemoryCommand(byte[] data)
	{
		if (data.length < 2 || (connectedTech != TagTechnology.NFC_A && connectedTech != TagTechnology.MIFARE_CLASSIC
			&& connectedTech != TagTechnology.MIFARE_ULTRALIGHT)) {
			return false;
		}
		switch (data[0] & 0xFF) {
			case 0x30:
			case 0xA0:
			case 0xA2:
				return true;
			case 0x60:
			case 0x61:
			case 0xB0:
			case 0xC0:
			case 0xC1:
			case 0xC2:
				return has(TagTechnology.MIFARE_CLASSIC);
		}
		return false;
	}

	/**
	 * Page memory (4 bytes a page): READ 0x30 gives 4 pages, rolling over at the end; WRITE 0xA2
	 * writes one page; COMPATIBILITY WRITE 0xA0 writes the first 4 of its 16 bytes. Null for a
	 * frame the tag refuses.
	 */
	private byte[] pages(byte[] data)
	{
		int page = data[1] & 0xFF;
		if (page * 4 >= memory.length) {
			return null;
		}
		if ((data[0] & 0xFF) == 0x30) {
			byte[] read = new byte[16];
			for (int i = 0; i < 16; i++) {
				read[i] = memory[(page * 4 + i) % memory.length];
			}
			return read;
		}
		int length = (data[0] & 0xFF) == 0xA2 ? 4 : 16;
		if (!writable || data.length != 2 + length) {
			return null;
		}
		System.arraycopy(data, 2, memory, page * 4, 4);
		return new byte[0];
	}

	/**
	 * MIFARE Classic: AUTH 0x60/0x61 (block, 4 UID bytes, 6 key bytes) against key A or B in the
	 * sector trailer; then READ 0x30, WRITE 0xA0 (block, 16 bytes), INCREMENT 0xC1 / DECREMENT
	 * 0xC0 (block, value little-endian) and RESTORE 0xC2 into the transfer buffer, TRANSFER 0xB0
	 * from it, all within the authenticated sector. A failed authentication ends it.
	 */
	private byte[] classic(byte[] data)
	{
		int command = data[0] & 0xFF;
		int block = data[1] & 0xFF;
		if (block * 16 >= memory.length) {
			return null;
		}
		int sector = sectorOf(block);
		int trailer = trailerOf(sector) * 16;
		if (command == 0x60 || command == 0x61) {
			int keyOffset = trailer + (command == 0x60 ? 0 : 10);
			boolean match = data.length == 12
				&& Arrays.equals(Arrays.copyOfRange(data, 6, 12), Arrays.copyOfRange(memory, keyOffset, keyOffset + 6));
			authenticatedSector = match ? sector : -1;
			return match ? new byte[0] : null;
		} else if (sector != authenticatedSector) {
			return null;
		}
		switch (command) {
			case 0x30: {
				byte[] read = Arrays.copyOfRange(memory, block * 16, block * 16 + 16);
				if (block * 16 == trailer) {
					Arrays.fill(read, 0, 6, (byte) 0);
				}
				return read;
			}
			case 0xA0:
				if (!writable || data.length != 18) {
					return null;
				}
				System.arraycopy(data, 2, memory, block * 16, 16);
				return new byte[0];
			case 0xC0:
			case 0xC1:
			case 0xC2: {
				int value = valueOf(block);
				if (command != 0xC2) {
					if (data.length != 6) {
						return null;
					}
					int operand = (data[2] & 0xFF) | (data[3] & 0xFF) << 8 | (data[4] & 0xFF) << 16 | (data[5] & 0xFF) << 24;
					value = command == 0xC1 ? value + operand : value - operand;
				}
				valueBuffer = Arrays.copyOfRange(memory, block * 16, block * 16 + 16);
				for (int i = 0; i < 4; i++) {
					valueBuffer[i] = valueBuffer[8 + i] = (byte) (value >> (8 * i));
					valueBuffer[4 + i] = (byte) ~(value >> (8 * i));
				}
				return new byte[0];
			}
			case 0xB0:
				if (!writable || valueBuffer == null) {
					return null;
				}
				System.arraycopy(valueBuffer, 0, memory, block * 16, 16);
				return new byte[0];
		}
		return null;
	}

	private int valueOf(int block)
	{
		int offset = block * 16;
		return (memory[offset] & 0xFF) | (memory[offset + 1] & 0xFF) << 8 | (memory[offset + 2] & 0xFF) << 16
			| (memory[offset + 3] & 0xFF) << 24;
	}

	private static byte[] hex(String hex)
	{
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
