/*
 * Exposes the application record proxy to JavaScript as a Rhino prototype object with a
 * constructor, a getPackageName/setPackageName pair and a packageName property, all stored in the
 * proxy's property map under the key "packageName". The first instance of exactly this class
 * becomes a static shared prototype that chains to the base NdefRecordProxyPrototype, and other
 * instances chain to it. Rhino resolves a name to a numeric id through findPrototypeId or
 * findInstanceIdInfo. execIdCall or get/setInstanceIdValue then act on the nearest instance of
 * this class up the prototype chain. Setters write the value and then call onPropertyChanged, so
 * method writes and property writes behave alike.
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

public class NdefRecordApplicationProxyPrototype extends ti.nfc.records.NdefRecordProxyPrototype {

	private static final String TAG = "NdefRecordApplicationProxyPrototype";
	private static final String CLASS_TAG = "NdefRecordApplicationProxy";
	/**
	 * Shared prototype. It is set by the first constructor call on this exact class and cleared by
	 * dispose.
	 */
	private static NdefRecordApplicationProxyPrototype ndefRecordApplicationProxyPrototype;

	public static NdefRecordApplicationProxyPrototype getProxyPrototype()
	{
		return ndefRecordApplicationProxyPrototype;
	}

	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		// After this, getProxyPrototype returns null, and the next instance constructed takes the
		// slot again.
		ndefRecordApplicationProxyPrototype = null;
	}

	public NdefRecordApplicationProxyPrototype()
	{
		super();
		// The exact-class test keeps a subclass instance from claiming this slot, even though the
		// subclass constructor runs this code through super().
		if (ndefRecordApplicationProxyPrototype == null &&
			 this.getClass().equals(NdefRecordApplicationProxyPrototype.class)) {
			ndefRecordApplicationProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		// The shared instance links to the parent record prototype and every other instance links
		// to the shared one, giving the chain instance, then shared, then base.
		if (this == ndefRecordApplicationProxyPrototype) {
			return ti.nfc.records.NdefRecordProxyPrototype.getProxyPrototype();
		} else {
			return ndefRecordApplicationProxyPrototype;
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
			// Builds the Java-side NdefRecordApplicationProxy behind a new JavaScript object,
			// passing the script's constructor arguments and the creation URL through.
			return KrollProxy.createProxy(ti.nfc.records.NdefRecordApplicationProxy.class, getRhinoObject(), creationArgs, creationUrl);
	}

	/**
	 * Prototype method ids run from 1 to MAX_PROTOTYPE_ID, which getMaxPrototypeId reports to
	 * Rhino. A new method needs a new id and a raised maximum.
	 */
	private static final int Id_constructor = 1;
	private static final int Id_getPackageName = 2;
	private static final int Id_setPackageName = 3;
	public static final int MAX_PROTOTYPE_ID = Id_setPackageName;

	private static final int ISTART = 0;
	private static final int Id_packageName = ISTART + 1;
	public static final int MAX_INSTANCE_ID = Id_packageName;

	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		int s_length = s.length();
		// Narrows the name by length and first letter, then confirms it with a full compare.
		// "setPackageName" has 14 chars and starts with 's', giving 3, while "setPackageNamx"
		// passes both tests but fails equals and returns 0. The X!=s identity test only skips
		// equals when the same string object is passed.
		if (s_length==11){X="constructor";id=Id_constructor;}
		else if (s_length==14) {
			int c=s.charAt(0);
			if (c=='g') {X="getPackageName";id=Id_getPackageName;}
			else if (c=='s') {X="setPackageName";id=Id_setPackageName;}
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
			case Id_getPackageName: arity = 0; s = "getPackageName"; break;
			case Id_setPackageName: arity = 1; s = "setPackageName"; break;
			// Ids this class does not own go to the base prototype's initPrototypeId.
			default: super.initPrototypeId(id); return;
		}
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Functions created by other prototypes in the chain carry their own tag and are handled
		// by the superclass.
		if(!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}

		NdefRecordApplicationProxyPrototype proxy;
		// thisObj may be an object further down the chain. Walking up finds the nearest
		// application record prototype, whose properties the call reads or writes.
		while (thisObj != null && !(thisObj instanceof NdefRecordApplicationProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}
		proxy = (NdefRecordApplicationProxyPrototype) thisObj;

		int methodId = f.methodId();

		// Call corresponding method based on ID
		switch (methodId) {
			case Id_constructor:
				return jsConstructor(scope, args);
			case Id_getPackageName:
				return proxy.getProperty("packageName");
			case Id_setPackageName:
				// Reads args[0], so the setter expects at least one argument.
				proxy.setProperty("packageName", args[0]);
				proxy.onPropertyChanged("packageName", args[0]);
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
		if (s.length()==11){X="packageName";id=Id_packageName;}
		if (X!=null && X!=s && !X.equals(s)) {id = 0;}
		if (id == 0) {
			return id;
		}
		// PERMANENT marks the property as not deletable from script. The id is offset by ISTART,
		// which is 0 here, so packageName maps to 1.
		return instanceIdInfo(PERMANENT, ISTART + id);
	}

	protected String getInstanceIdName(int id)
	{
		switch(id - ISTART) {
			case Id_packageName: return "packageName";
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		// Falls back to this object when start's chain holds no application record prototype.
		NdefRecordApplicationProxyPrototype proxy = this;

		while (start != null && !(start instanceof NdefRecordApplicationProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof NdefRecordApplicationProxyPrototype) {
			proxy =(NdefRecordApplicationProxyPrototype) start;
		}

		switch(id - ISTART) {
			case Id_packageName: return proxy.getProperty("packageName");
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		NdefRecordApplicationProxyPrototype proxy = this;

		while (start != null && !(start instanceof NdefRecordApplicationProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof NdefRecordApplicationProxyPrototype) {
			proxy =(NdefRecordApplicationProxyPrototype) start;
		}

		switch(id - ISTART) {
			case Id_packageName: {
				proxy.setProperty("packageName", value);
				proxy.onPropertyChanged("packageName", value);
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
