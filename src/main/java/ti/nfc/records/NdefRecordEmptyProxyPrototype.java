/*
 * Exposes the empty record proxy to JavaScript as a Rhino prototype that adds only a constructor
 * and defines no accessors or instance properties of its own. As with the other record prototypes,
 * the first instance of exactly this class becomes the static shared prototype, linked to the base
 * NdefRecordProxyPrototype, and other instances link to it. A call carrying this class's tag can
 * only be the constructor, and every other function goes to the superclass.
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

public class NdefRecordEmptyProxyPrototype extends ti.nfc.records.NdefRecordProxyPrototype {

	private static final String TAG = "NdefRecordEmptyProxyPrototype";
	private static final String CLASS_TAG = "NdefRecordEmptyProxy";
	private static NdefRecordEmptyProxyPrototype ndefRecordEmptyProxyPrototype;

	public static NdefRecordEmptyProxyPrototype getProxyPrototype()
	{
		return ndefRecordEmptyProxyPrototype;
	}

	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		ndefRecordEmptyProxyPrototype = null;
	}

	public NdefRecordEmptyProxyPrototype()
	{
		super();
		// The exact-class test stops a subclass built through super() from taking the shared slot.
		if (ndefRecordEmptyProxyPrototype == null &&
			 this.getClass().equals(NdefRecordEmptyProxyPrototype.class)) {
			ndefRecordEmptyProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		if (this == ndefRecordEmptyProxyPrototype) {
			return ti.nfc.records.NdefRecordProxyPrototype.getProxyPrototype();
		} else {
			return ndefRecordEmptyProxyPrototype;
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
			// The new JavaScript object is backed by NdefRecordEmptyProxy, created with the
			// script's arguments and creation URL.
			return KrollProxy.createProxy(ti.nfc.records.NdefRecordEmptyProxy.class, getRhinoObject(), creationArgs, creationUrl);
	}

	private static final int Id_constructor = 1;
	public static final int MAX_PROTOTYPE_ID = Id_constructor;

	public static final int MAX_INSTANCE_ID = -1;

	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		// Only an 11-character name can match, and only "constructor" itself yields 1. Any other
		// name returns 0.
		if (s.length()==11){X="constructor";id=Id_constructor;}
		if (X!=null && X!=s && !X.equals(s)) {id = 0;}
		return id;
	}

	protected void initPrototypeId(int id)
	{
		int arity;
		String s;
		switch (id) {
			case Id_constructor: arity = 0; s = "constructor"; break;
			default: super.initPrototypeId(id); return;
		}
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// No prototype walk is needed here because the constructor, the only method dispatched,
		// does not touch instance properties.
		if(!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}

		int methodId = f.methodId();

		// Call corresponding method based on ID
		switch (methodId) {
			case Id_constructor:
				return jsConstructor(scope, args);
			default:
				throw new IllegalArgumentException(String.valueOf(methodId));
		}
	}

	@Override
	public String getClassName()
	{
		return CLASS_TAG;
	}
}
