/*
 * Builds the script-side prototype of the NFC module on Rhino's id-based dispatch. findPrototypeId
 * maps a property name to a numeric id, initPrototypeId installs a tagged function object for that
 * id, and execIdCall runs the call by id. One instance, the first of exactly this class, is kept
 * in a static field as the shared prototype that script objects chain to; dispose clears it. Each
 * create function is forwarded through create to the shared prototype of another proxy class, and
 * fails if that prototype does not exist yet.
 */
package ti.nfc;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;

/**
 * Rhino prototype for NfcModule, the object that require('ti.nfc') gives. Each create<Name>
 * function makes a new script object of the <Name> proxy through that proxy's shared prototype,
 * as the script's own constructor would, with the creation dictionary passed on.
 */
public class NfcModulePrototype extends KrollProxyPrototype
{
	private static final String TAG = "NfcModulePrototype";
	/**
	 * Tag given to every function installed by initPrototypeMethod. execIdCall uses it to tell
	 * this class's functions from inherited ones, and getClassName returns it.
	 */
	private static final String CLASS_TAG = "NfcModule";

	/**
	 * The shared prototype; null before the first instance is built and after dispose.
	 */
	private static NfcModulePrototype nfcModulePrototype;

	public static NfcModulePrototype getProxyPrototype()
	{
		return nfcModulePrototype;
	}

	/**
	 * After this, getProxyPrototype returns null until the next instance of this class is built,
	 * and that instance then becomes the shared prototype.
	 */
	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		nfcModulePrototype = null;
	}

	public NfcModulePrototype()
	{
		// Only the first instance of exactly this class is stored; later instances and subclass
		// instances leave the shared prototype unchanged.
		if (nfcModulePrototype == null && getClass().equals(NfcModulePrototype.class)) {
			nfcModulePrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		// The chain runs from the script object to the shared NfcModulePrototype and then to the
		// shared KrollProxyPrototype, so module functions are found before inherited ones.
		if (this == nfcModulePrototype) {
			return KrollProxyPrototype.getProxyPrototype();
		} else {
			return nfcModulePrototype;
		}
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		// Names the parent prototype class, which matches the end of the chain that getPrototype
		// builds.
		return KrollProxyPrototype.class;
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		// Makes the Java NfcModule behind a script object from this object's Rhino object, the
		// arguments and the creation URL.
		return KrollProxy.createProxy(NfcModule.class, getRhinoObject(), args, creationUrl);
	}

	/**
	 * A new object of the given shared prototype. Before the host has exported that prototype
	 * there is none, and the script gets an error.
	 */
	private Object create(Proxy prototype, String name, Scriptable scope, Object[] args)
	{
		Log.d(TAG, name + "()", Log.DEBUG_MODE);
		if (prototype == null) {
			throw Context.reportRuntimeError(name + ": the prototype is not bound");
		}
		// The other class's prototype builds the object as its own constructor would, with args
		// passed on unchanged.
		return prototype.jsConstructor(scope, args);
	}

	/**
	 * Ids start at 1 and run without gaps to MAX_PROTOTYPE_ID. Adding a function takes a new id
	 * here, a raise of MAX_PROTOTYPE_ID, and a matching case in findPrototypeId, initPrototypeId
	 * and execIdCall.
	 */
	private static final int Id_constructor = 1;
	private static final int Id_createNfcAdapter = 2;
	private static final int Id_createNfcForegroundDispatchFilter = 3;
	private static final int Id_createNdefMessage = 4;
	private static final int Id_createNdefRecordText = 5;
	private static final int Id_createNdefRecordUri = 6;
	private static final int Id_createNdefRecordMedia = 7;
	private static final int Id_createNdefRecordExternal = 8;
	private static final int Id_createNdefRecordApplication = 9;
	private static final int Id_createNdefRecordSmartPoster = 10;
	private static final int Id_createNdefRecordEmpty = 11;
	private static final int Id_createNdefRecordUnknown = 12;
	private static final int Id_createTagTechnologyNdef = 13;
	private static final int Id_createTagTechnologyNdefFormatable = 14;
	private static final int Id_createTagTechnologyNfcA = 15;
	private static final int Id_createTagTechnologyNfcB = 16;
	private static final int Id_createTagTechnologyNfcF = 17;
	private static final int Id_createTagTechnologyNfcV = 18;
	private static final int Id_createTagTechnologyIsoDep = 19;
	private static final int Id_createTagTechnologyMifareClassic = 20;
	private static final int Id_createTagTechnologyMifareUltralight = 21;
	/**
	 * Must equal the highest id above, since getMaxPrototypeId reports it as the range of ids.
	 */
	public static final int MAX_PROTOTYPE_ID = Id_createTagTechnologyMifareUltralight;

	@Override
	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	@Override
	protected int findPrototypeId(String s)
	{
		// 0 means that no function of this class has the name.
		int id = 0;
		String X = null;
		int c;
		// The length picks the candidates; where several names share a length, the character at
		// the index given decides. The full compare below still has to pass.
		switch (s.length()) {
			case 11:
				X = "constructor"; id = Id_constructor;
				break;
			case 16:
				X = "createNfcAdapter"; id = Id_createNfcAdapter;
				break;
			case 17:
				X = "createNdefMessage"; id = Id_createNdefMessage;
				break;
			case 19:
				X = "createNdefRecordUri"; id = Id_createNdefRecordUri;
				break;
			case 20:
				X = "createNdefRecordText"; id = Id_createNdefRecordText;
				break;
			case 21:
				// The two 21-character names differ in their last character: createNdefRecordMedia
				// ends in 'a' and createNdefRecordEmpty ends in 'y'.
				c = s.charAt(20);
				if (c == 'a') { X = "createNdefRecordMedia"; id = Id_createNdefRecordMedia; }
				else if (c == 'y') { X = "createNdefRecordEmpty"; id = Id_createNdefRecordEmpty; }
				break;
			case 23:
				// Six names have 23 characters, and their last characters all differ: 'n' for
				// Unknown, 'f' for Ndef, and 'A', 'B', 'F' and 'V' for the NfcA to NfcV
				// technologies.
				c = s.charAt(22);
				if (c == 'n') { X = "createNdefRecordUnknown"; id = Id_createNdefRecordUnknown; }
				else if (c == 'f') { X = "createTagTechnologyNdef"; id = Id_createTagTechnologyNdef; }
				else if (c == 'A') { X = "createTagTechnologyNfcA"; id = Id_createTagTechnologyNfcA; }
				else if (c == 'B') { X = "createTagTechnologyNfcB"; id = Id_createTagTechnologyNfcB; }
				else if (c == 'F') { X = "createTagTechnologyNfcF"; id = Id_createTagTechnologyNfcF; }
				else if (c == 'V') { X = "createTagTechnologyNfcV"; id = Id_createTagTechnologyNfcV; }
				break;
			case 24:
				X = "createNdefRecordExternal"; id = Id_createNdefRecordExternal;
				break;
			case 25:
				X = "createTagTechnologyIsoDep"; id = Id_createTagTechnologyIsoDep;
				break;
			case 27:
				// At 27 characters, Application ends in 'n' and SmartPoster ends in 'r'.
				c = s.charAt(26);
				if (c == 'n') { X = "createNdefRecordApplication"; id = Id_createNdefRecordApplication; }
				else if (c == 'r') { X = "createNdefRecordSmartPoster"; id = Id_createNdefRecordSmartPoster; }
				break;
			case 32:
				X = "createTagTechnologyMifareClassic"; id = Id_createTagTechnologyMifareClassic;
				break;
			case 33:
				// At 33 characters, the dispatch filter ends in 'r' and NdefFormatable ends in
				// 'e'.
				c = s.charAt(32);
				if (c == 'r') { X = "createNfcForegroundDispatchFilter"; id = Id_createNfcForegroundDispatchFilter; }
				else if (c == 'e') { X = "createTagTechnologyNdefFormatable"; id = Id_createTagTechnologyNdefFormatable; }
				break;
			case 35:
				X = "createTagTechnologyMifareUltralight"; id = Id_createTagTechnologyMifareUltralight;
				break;
		}
		// The identity test passes when s is the very same string object; otherwise equals
		// decides. For example, "createNdefRecordMadia" has 21 characters and ends in 'a', so X
		// becomes "createNdefRecordMedia", the compare fails and id is reset to 0. A length with
		// no case, such as 12, leaves X null and id 0.
		if (X != null && X != s && !X.equals(s)) {
			id = 0;
		}
		return id;
	}

	@Override
	protected void initPrototypeId(int id)
	{
		int arity;
		String s;
		switch (id) {
			// The constructor declares no arguments; each create function declares one, the
			// creation dictionary.
			case Id_constructor: arity = 0; s = "constructor"; break;
			case Id_createNfcAdapter: arity = 1; s = "createNfcAdapter"; break;
			case Id_createNfcForegroundDispatchFilter: arity = 1; s = "createNfcForegroundDispatchFilter"; break;
			case Id_createNdefMessage: arity = 1; s = "createNdefMessage"; break;
			case Id_createNdefRecordText: arity = 1; s = "createNdefRecordText"; break;
			case Id_createNdefRecordUri: arity = 1; s = "createNdefRecordUri"; break;
			case Id_createNdefRecordMedia: arity = 1; s = "createNdefRecordMedia"; break;
			case Id_createNdefRecordExternal: arity = 1; s = "createNdefRecordExternal"; break;
			case Id_createNdefRecordApplication: arity = 1; s = "createNdefRecordApplication"; break;
			case Id_createNdefRecordSmartPoster: arity = 1; s = "createNdefRecordSmartPoster"; break;
			case Id_createNdefRecordEmpty: arity = 1; s = "createNdefRecordEmpty"; break;
			case Id_createNdefRecordUnknown: arity = 1; s = "createNdefRecordUnknown"; break;
			case Id_createTagTechnologyNdef: arity = 1; s = "createTagTechnologyNdef"; break;
			case Id_createTagTechnologyNdefFormatable: arity = 1; s = "createTagTechnologyNdefFormatable"; break;
			case Id_createTagTechnologyNfcA: arity = 1; s = "createTagTechnologyNfcA"; break;
			case Id_createTagTechnologyNfcB: arity = 1; s = "createTagTechnologyNfcB"; break;
			case Id_createTagTechnologyNfcF: arity = 1; s = "createTagTechnologyNfcF"; break;
			case Id_createTagTechnologyNfcV: arity = 1; s = "createTagTechnologyNfcV"; break;
			case Id_createTagTechnologyIsoDep: arity = 1; s = "createTagTechnologyIsoDep"; break;
			case Id_createTagTechnologyMifareClassic: arity = 1; s = "createTagTechnologyMifareClassic"; break;
			case Id_createTagTechnologyMifareUltralight: arity = 1; s = "createTagTechnologyMifareUltralight"; break;
			// Ids outside this class's range belong to the parent prototype and are set up there.
			default: super.initPrototypeId(id); return;
		}
		// Tagging with CLASS_TAG is what lets execIdCall route the call back to this class.
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Functions installed by a parent prototype carry another tag and are run by the parent.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		int id = f.methodId();
		switch (id) {
			case Id_constructor:
				// Called as a constructor, this prototype builds the module object itself.
				return jsConstructor(scope, args);
			case Id_createNfcAdapter:
				// Each create case passes the target class's shared prototype, which is null until
				// that prototype has been built, along with the function name used in the log and
				// the error.
				return create(NfcAdapterProxyPrototype.getProxyPrototype(), "createNfcAdapter", scope, args);
			case Id_createNfcForegroundDispatchFilter:
				return create(NfcForegroundDispatchFilterPrototype.getProxyPrototype(), "createNfcForegroundDispatchFilter", scope, args);
			case Id_createNdefMessage:
				return create(NdefMessageProxyPrototype.getProxyPrototype(), "createNdefMessage", scope, args);
			case Id_createNdefRecordText:
				return create(ti.nfc.records.NdefRecordTextProxyPrototype.getProxyPrototype(), "createNdefRecordText", scope, args);
			case Id_createNdefRecordUri:
				return create(ti.nfc.records.NdefRecordUriProxyPrototype.getProxyPrototype(), "createNdefRecordUri", scope, args);
			case Id_createNdefRecordMedia:
				return create(ti.nfc.records.NdefRecordMediaProxyPrototype.getProxyPrototype(), "createNdefRecordMedia", scope, args);
			case Id_createNdefRecordExternal:
				return create(ti.nfc.records.NdefRecordExternalProxyPrototype.getProxyPrototype(), "createNdefRecordExternal", scope, args);
			case Id_createNdefRecordApplication:
				return create(ti.nfc.records.NdefRecordApplicationProxyPrototype.getProxyPrototype(), "createNdefRecordApplication", scope, args);
			case Id_createNdefRecordSmartPoster:
				return create(ti.nfc.records.NdefRecordSmartPosterProxyPrototype.getProxyPrototype(), "createNdefRecordSmartPoster", scope, args);
			case Id_createNdefRecordEmpty:
				return create(ti.nfc.records.NdefRecordEmptyProxyPrototype.getProxyPrototype(), "createNdefRecordEmpty", scope, args);
			case Id_createNdefRecordUnknown:
				return create(ti.nfc.records.NdefRecordUnknownProxyPrototype.getProxyPrototype(), "createNdefRecordUnknown", scope, args);
			case Id_createTagTechnologyNdef:
				return create(ti.nfc.tech.TagTechnologyNdefProxyPrototype.getProxyPrototype(), "createTagTechnologyNdef", scope, args);
			case Id_createTagTechnologyNdefFormatable:
				return create(ti.nfc.tech.TagTechnologyNdefFormatableProxyPrototype.getProxyPrototype(), "createTagTechnologyNdefFormatable", scope, args);
			case Id_createTagTechnologyNfcA:
				return create(ti.nfc.tech.TagTechnologyNfcAProxyPrototype.getProxyPrototype(), "createTagTechnologyNfcA", scope, args);
			case Id_createTagTechnologyNfcB:
				return create(ti.nfc.tech.TagTechnologyNfcBProxyPrototype.getProxyPrototype(), "createTagTechnologyNfcB", scope, args);
			case Id_createTagTechnologyNfcF:
				return create(ti.nfc.tech.TagTechnologyNfcFProxyPrototype.getProxyPrototype(), "createTagTechnologyNfcF", scope, args);
			case Id_createTagTechnologyNfcV:
				return create(ti.nfc.tech.TagTechnologyNfcVProxyPrototype.getProxyPrototype(), "createTagTechnologyNfcV", scope, args);
			case Id_createTagTechnologyIsoDep:
				return create(ti.nfc.tech.TagTechnologyIsoDepProxyPrototype.getProxyPrototype(), "createTagTechnologyIsoDep", scope, args);
			case Id_createTagTechnologyMifareClassic:
				return create(ti.nfc.tech.TagTechnologyMifareClassicProxyPrototype.getProxyPrototype(), "createTagTechnologyMifareClassic", scope, args);
			case Id_createTagTechnologyMifareUltralight:
				return create(ti.nfc.tech.TagTechnologyMifareUltralightProxyPrototype.getProxyPrototype(), "createTagTechnologyMifareUltralight", scope, args);
			default:
				// Unreachable while every id from 1 to MAX_PROTOTYPE_ID has a case, since only
				// those ids are tagged with CLASS_TAG here.
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	@Override
	public String getClassName()
	{
		// The same string as the function tag, so the class name reported to Rhino matches the tag
		// on this class's functions.
		return CLASS_TAG;
	}
}
