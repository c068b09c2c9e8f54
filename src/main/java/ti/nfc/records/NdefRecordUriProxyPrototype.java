/*
 * Exposes an NDEF URI record to Rhino JavaScript as a "uri" instance property plus "constructor",
 * "getUri" and "setUri" prototype methods, each mapped to a small numeric id. findPrototypeId and
 * findInstanceIdInfo turn a property name into an id, initPrototypeId registers each method under
 * CLASS_TAG, and execIdCall and get/setInstanceIdValue dispatch by id to getProperty/setProperty.
 * The first instance of exactly this class becomes a static singleton that later instances use as
 * their prototype, and dispose clears it so the next construction takes its place.
 */
package ti.nfc.records;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * The Class for NdefRecordUriProxyPrototype
 */
public class NdefRecordUriProxyPrototype extends
			NdefRecordProxyPrototype
{
	private static final String TAG = "NdefRecordUriProxyPrototype";
	private static final String CLASS_TAG = "NdefRecordUriProxy";

	/**
	 * Singleton prototype, set only by the constructor and read by getProxyPrototype and
	 * getPrototype.
	 */
	private static NdefRecordUriProxyPrototype ndefRecordUriProxyPrototype;

	/**
	 * The constructor ID
	 */
	private static final int Id_constructor = 1;
	/**
	 * The OBJECT property ID for Getting
	 */
	private static final int Id_getUri = 2;
	/**
	 * The OBJECT property ID for Setting
	 */
	private static final int Id_setUri = 3;
	/**
	 * The Max Method ID of this Prototype
	 */
	public static final int MAX_PROTOTYPE_ID = Id_setUri;

	/**
	 * The INSTANCE property ID
	 */
	private static final int Id_uri = 1;
	/**
	 * The Max property ID for this Prototype
	 */
	public static final int MAX_INSTANCE_ID = Id_uri;

	/**
	 * Returns the Singleton {@link #ndefRecordUriProxyPrototype}
	 * @return {@link #ndefRecordUriProxyPrototype}
	 */
	public static NdefRecordUriProxyPrototype getProxyPrototype()
	{
		return ndefRecordUriProxyPrototype;
	}

	/**
	 * Sets the {@link #ndefRecordUriProxyPrototype} to null
	 */
	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		ndefRecordUriProxyPrototype = null;
		
	}

	//Constructor
	public NdefRecordUriProxyPrototype()
	{
		// Subclass instances never become the singleton, so their prototype link always points at
		// an instance of this exact class.
		if (ndefRecordUriProxyPrototype == null && getClass().equals(NdefRecordUriProxyPrototype.class)) {
			ndefRecordUriProxyPrototype = this;

			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	@Override
	public Scriptable getPrototype() {
		// The singleton chains up to the parent class's singleton, and every other instance chains
		// to this singleton, so name lookups fall through level by level.
		if (this == ndefRecordUriProxyPrototype) {
			return NdefRecordProxyPrototype.getProxyPrototype();
		}
		return ndefRecordUriProxyPrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent() {
		return NdefRecordProxyPrototype.class;
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] creationArgs) {
		return KrollProxy.createProxy(NdefRecordUriProxy.class, getRhinoObject(), creationArgs, creationUrl);

	}
	
	@Override
	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	@Override
	protected int findPrototypeId(String s)
	{
		int id = 0;
		String s_name = null;
		// The length, and for length 6 the first character, picks one candidate: "getUri" has
		// length 6 and starts with 'g', giving Id_getUri (2); any other length leaves id at 0.
		switch (s.length()) {
			case 6: {
				char c = s.charAt(0);
				if (c == 's') {
					s_name = "setUri";
					id = Id_setUri;
				} else if (c == 'g') {
					s_name = "getUri";
					id = Id_getUri;
				}

			}
			break;
			case 11: {
				s_name = "constructor";
				id = Id_constructor;
			}
			break;
		}
		
		// The candidate must match the whole string; "getUrl" has length 6 and starts with 'g', so
		// it picks "getUri" but fails here and returns 0, while the reference check skips equals
		// when the same string object is passed.
		if (s_name != null && s_name != s && !s_name.equals(s)) {
			id = 0;
		}
		return id;
	}

	@Override
	protected void initPrototypeId(int id) {

		String s;
		int arity;
		switch (id) {
			case Id_constructor: {
				arity = 0;
				s = "constructor";
			}
			break;
			case Id_getUri: {
				arity = 0;
				s = "getUri";
			}
			break;
			case Id_setUri: {
				arity = 1;
				s = "setUri";
			}
			break;
			// Ids outside 1..3 belong to the parent prototype, which registers them itself.
			default: {
				super.initPrototypeId(id);
				return;
			}
		}
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}
	
	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable s,
							Scriptable thisObj, Object[] args){
		
	
		// Functions registered by other classes carry a different tag and are handled up the class
		// chain.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, s, thisObj, args);
		}
		
		
		// Walks the prototype chain from the receiver to the first object of this class, whose
		// properties getUri and setUri then read or write.
		while (thisObj != null && !(thisObj instanceof NdefRecordUriProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}

		NdefRecordUriProxyPrototype proxyPrototypeObj = (NdefRecordUriProxyPrototype) thisObj;
		int id = f.methodId();
		switch (id) {
			case Id_constructor:
				return jsConstructor(s, args);

			case Id_getUri:
				return proxyPrototypeObj.getProperty("uri");
				
			case Id_setUri: { 
				// setUri uses only args[0]; calling onPropertyChanged after setProperty passes the
				// new value on to the proxy.
				proxyPrototypeObj.setProperty("uri", args[0]); 
				//Call onPropertyChanged so as to reflect same values on proxy
				proxyPrototypeObj.onPropertyChanged("uri", args[0]);
				return Undefined.instance;
			}

		}
		
		throw new IllegalArgumentException(String.valueOf(id));
	}
	
	@Override
	protected int getMaxInstanceId() {
		return MAX_INSTANCE_ID;
	}

	@Override
	protected int findInstanceIdInfo(String s) {

		int id = 0;
		String s_name = null;
		// Only one instance name exists, so any string other than "uri" ends with id 0.
		s_name = "uri";
		id = Id_uri;
		
		if (s_name != null && s_name != s && !s_name.equals(s)) {
			id = 0;
		}
		if (id == 0) {
			return id;
		}
		// A matching name returns its id packed with the PERMANENT attribute.
		return instanceIdInfo(PERMANENT, id);
	}

	@Override
	protected String getInstanceIdName(int id) {
		switch (id) {
		case Id_uri:
			return "uri";
		default:
			throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	@Override
	protected Object getInstanceIdValue(int id, Scriptable s) {
		// Falls back to this object when no instance of this class is found on the chain from s.
		NdefRecordUriProxyPrototype proxyPrototypeObj = this;
		while (s != null && !(s instanceof NdefRecordUriProxyPrototype)) {
			s = s.getPrototype();
		}
		if (s instanceof NdefRecordUriProxyPrototype) {
			proxyPrototypeObj = (NdefRecordUriProxyPrototype) s;
		}
		
		switch (id) {
			case Id_uri:
				return proxyPrototypeObj.getProperty("uri");
		}
		
		throw new IllegalArgumentException(String.valueOf(id));
	}
	
	@Override
	protected void setInstanceIdValue(int id, Scriptable s, Object value) {
	
		NdefRecordUriProxyPrototype proxyPrototypeObj = this;
		while (s != null && !(s instanceof NdefRecordUriProxyPrototype)) {
			s = s.getPrototype();
		}
		if (s instanceof NdefRecordUriProxyPrototype) {
			proxyPrototypeObj = (NdefRecordUriProxyPrototype) s;
		}

		switch (id) {
			case Id_uri: {
				// Setting the "uri" property goes through the same two steps as setUri.
				proxyPrototypeObj.setProperty("uri", value);
				//Call onPropertyChanged so as to reflect same values on proxy
				proxyPrototypeObj.onPropertyChanged("uri", value);
				return;
			}
			
		}
		
		throw new IllegalArgumentException(String.valueOf(id));
	
	}
	
	 @Override
    public String getClassName()
    {
            return CLASS_TAG;
    }

}
