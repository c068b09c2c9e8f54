/*
 * Exposes the external record proxy to JavaScript as a Rhino prototype with getDomain/setDomain,
 * getDomainType/setDomainType and matching domain and domainType properties, each stored in the
 * proxy's property map. NdefRecordExternalProxy fills those two keys when it parses a record, by
 * splitting the record type at the first colon. Its getRecord reads them back to build an external
 * record, so script writes here change what getRecord produces. The first instance of exactly this
 * class becomes the shared prototype, linked to the base NdefRecordProxyPrototype. Method calls
 * and property access both act on the nearest instance of this class up the chain, writing through
 * setProperty and then onPropertyChanged.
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

public class NdefRecordExternalProxyPrototype extends ti.nfc.records.NdefRecordProxyPrototype {

	private static final String TAG = "NdefRecordExternalProxyPrototype";
	private static final String CLASS_TAG = "NdefRecordExternalProxy";
	/**
	 * Shared prototype, assigned by the first exact-class construction and cleared by dispose.
	 */
	private static NdefRecordExternalProxyPrototype ndefRecordExternalProxyPrototype;

	public static NdefRecordExternalProxyPrototype getProxyPrototype()
	{
		return ndefRecordExternalProxyPrototype;
	}

	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		ndefRecordExternalProxyPrototype = null;
	}

	public NdefRecordExternalProxyPrototype()
	{
		super();
		if (ndefRecordExternalProxyPrototype == null &&
			 this.getClass().equals(NdefRecordExternalProxyPrototype.class)) {
			ndefRecordExternalProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		// The shared instance links to the base record prototype, and other instances link to the
		// shared one.
		if (this == ndefRecordExternalProxyPrototype) {
			return ti.nfc.records.NdefRecordProxyPrototype.getProxyPrototype();
		} else {
			return ndefRecordExternalProxyPrototype;
		}
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return ti.nfc.records.NdefRecordProxyPrototype.class;
	}

	@Override
	protected KrollProxySupport
	createProxy(String creationUrl, Object[] creationArgs)
	{
			// Creates the Java-side NdefRecordExternalProxy behind the new JavaScript object,
			// passing the script arguments and creation URL.
			return KrollProxy.createProxy(ti.nfc.records.NdefRecordExternalProxy.class, getRhinoObject(), creationArgs, creationUrl);
	}

	/**
	 * Method ids run from 1 to 5, and MAX_PROTOTYPE_ID equals the highest so that each id is
	 * counted.
	 */
	private static final int Id_constructor = 1;
	private static final int Id_getDomain = 2;
	private static final int Id_setDomain = 3;
	private static final int Id_getDomainType = 4;
	private static final int Id_setDomainType = 5;
	public static final int MAX_PROTOTYPE_ID = Id_setDomainType;

	private static final int ISTART = 0;
	private static final int Id_domain = ISTART + 1;
	private static final int Id_domainType = ISTART + 2;
	public static final int MAX_INSTANCE_ID = Id_domainType;

	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		int s_length = s.length();
		// Length picks the group and the first letter picks the accessor. "getDomain" is 9 chars
		// and starts with 'g', giving 2, and "getDomainType" is 13 chars, giving 4. The equals
		// check then rejects same-shaped names such as "getDomainXyz1" (13 chars, starting with
		// 'g') with 0.
		if (s_length==9) {
			int c=s.charAt(0);
			if (c=='g') {X="getDomain";id=Id_getDomain;}
			else if (c=='s') {X="setDomain";id=Id_setDomain;}
		}
		else if (s_length==11){X="constructor";id=Id_constructor;}
		else if (s_length==13) {
			int c=s.charAt(0);
			if (c=='g') {X="getDomainType";id=Id_getDomainType;}
			else if (c=='s') {X="setDomainType";id=Id_setDomainType;}
		}
		if (X!=null && X!=s && !X.equals(s)) {id = 0;}
		return id;
	}

	protected void initPrototypeId(int id)
	{
		int arity;
		String s;
		switch (id) {
			case Id_constructor: arity = 0; s = "constructor"; break;
			case Id_getDomain: arity = 0; s = "getDomain"; break;
			case Id_setDomain: arity = 1; s = "setDomain"; break;
			case Id_getDomainType: arity = 0; s = "getDomainType"; break;
			case Id_setDomainType: arity = 1; s = "setDomainType"; break;
			default: super.initPrototypeId(id); return;
		}
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		if(!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}

		NdefRecordExternalProxyPrototype proxy;
		// Walks up from the receiver until it reaches an external record prototype, which holds
		// the properties read or written.
		while (thisObj != null && !(thisObj instanceof NdefRecordExternalProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}
		proxy = (NdefRecordExternalProxyPrototype) thisObj;

		int methodId = f.methodId();

		// Call corresponding method based on ID
		switch (methodId) {
			case Id_constructor:
				return jsConstructor(scope, args);
			case Id_getDomain:
				return proxy.getProperty("domain");
			case Id_setDomain:
				// Setters read args[0] and so expect one argument. The value is stored before
				// onPropertyChanged is called with it.
				proxy.setProperty("domain", args[0]);
				proxy.onPropertyChanged("domain", args[0]);
				return Undefined.instance;
			case Id_getDomainType:
				return proxy.getProperty("domainType");
			case Id_setDomainType:
				proxy.setProperty("domainType", args[0]);
				proxy.onPropertyChanged("domainType", args[0]);
				return Undefined.instance;
			default:
				throw new IllegalArgumentException(String.valueOf(methodId));
		}
	}

	@Override
	protected int getMaxInstanceId()
	{
		return MAX_INSTANCE_ID;
	}

	protected int findInstanceIdInfo(String s)
	{
		int id = 0;
		String X = null;
		int s_length = s.length();
		// "domain" (6 chars) maps to 1 and "domainType" (10 chars) maps to 2, and equals then
		// confirms the full name.
		if (s_length==6){X="domain";id=Id_domain;}
		else if (s_length==10){X="domainType";id=Id_domainType;}
		if (X!=null && X!=s && !X.equals(s)) {id = 0;}
		if (id == 0) {
			return id;
		}
		// PERMANENT makes the property not deletable from script. ISTART is 0, so the ids stay 1
		// and 2.
		return instanceIdInfo(PERMANENT, ISTART + id);
	}

	protected String getInstanceIdName(int id)
	{
		switch(id - ISTART) {
			case Id_domain: return "domain";
			case Id_domainType: return "domainType";
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		// Defaults to this object when start's chain holds no external record prototype.
		NdefRecordExternalProxyPrototype proxy = this;

		while (start != null && !(start instanceof NdefRecordExternalProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof NdefRecordExternalProxyPrototype) {
			proxy =(NdefRecordExternalProxyPrototype) start;
		}

		switch(id - ISTART) {
			case Id_domain: return proxy.getProperty("domain");
			case Id_domainType: return proxy.getProperty("domainType");
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		NdefRecordExternalProxyPrototype proxy = this;

		while (start != null && !(start instanceof NdefRecordExternalProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof NdefRecordExternalProxyPrototype) {
			proxy =(NdefRecordExternalProxyPrototype) start;
		}

		// An id other than 1 or 2 throws, the same as in getInstanceIdName and getInstanceIdValue.
		switch(id - ISTART) {
			case Id_domain: {
				proxy.setProperty("domain", value);
				proxy.onPropertyChanged("domain", value);
				break;
			}
			case Id_domainType: {
				proxy.setProperty("domainType", value);
				proxy.onPropertyChanged("domainType", value);
				break;
			}
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	@Override
	public String getClassName()
	{
		return CLASS_TAG;
	}
}
