/*
 * Binds an NDEF record of unknown type to JavaScript in Rhino, adding only a constructor and no
 * properties of its own on top of NdefRecordProxyPrototype. A shared instance set by the first
 * exact-class construction and cleared by dispose links per-object instances to the parent's
 * shared instance, and construction creates a native NdefRecordUnknownProxy.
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

public class NdefRecordUnknownProxyPrototype extends NdefRecordProxyPrototype
{
	private static final String TAG = "NdefRecordUnknownProxyPrototype";
	private static final String CLASS_TAG = "NdefRecordUnknownProxy";
	/**
	 * Null before the first exact-class construction and after dispose().
	 */
	private static NdefRecordUnknownProxyPrototype ndefRecordUnknownProxyPrototype; /* Singleton instance */

	public static NdefRecordUnknownProxyPrototype getProxyPrototype()
	{
		return ndefRecordUnknownProxyPrototype;
	}

	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		ndefRecordUnknownProxyPrototype = null;
	}

	public NdefRecordUnknownProxyPrototype()
	{
		// Only the first instance of exactly this class becomes shared and registers; subclasses
		// never do.
		if (ndefRecordUnknownProxyPrototype == null && this.getClass().equals(NdefRecordUnknownProxyPrototype.class)) {
			/* Set up singleton instance */
			ndefRecordUnknownProxyPrototype = this;

			/* Register ourself as a prototype that is used */
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());

		}
	}

	@Override
	public Scriptable getPrototype()
	{
		// Gives the chain object -> this shared instance -> NdefRecordProxyPrototype shared
		// instance.
		if (this == ndefRecordUnknownProxyPrototype) {
			return NdefRecordProxyPrototype.getProxyPrototype();
		} else {
			return ndefRecordUnknownProxyPrototype;
		}
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return NdefRecordProxyPrototype.class;
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] creationArguments)
	{
		return KrollProxy.createProxy(NdefRecordUnknownProxy.class, getRhinoObject(), creationArguments, creationUrl);
	}

	/*****************************/
	/*** Prototype Methods ***/
	/*****************************/

	private static final int
		Id_constructor = 1;
	/**
	 * The constructor is the only method id, so the bound is 1.
	 */
	public static final int MAX_PROTOTYPE_ID = Id_constructor;

	@Override
	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	@Override
	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		// Any 11-character name becomes a candidate; "getEncoding" does too, but fails the
		// equality test below and yields 0.
		if (s.length()==11) { X="constructor";id=Id_constructor; }
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		return id;
	}

	@Override
	protected void initPrototypeId(int id)
	{
		String s;
		int arity;
		switch (id) {
			case Id_constructor: {
				arity = 0;
				s = "constructor";
				break;
			}
			default: {
				super.initPrototypeId(id);
				return;
			}
		}
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Functions not tagged by this binding, including those the parent binding registers, go
		// to the parent.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}

		// No prototype-chain walk is needed, because the only method, the constructor, uses just
		// scope and args.
		int id = f.methodId();
		switch (id) {
			case Id_constructor: return jsConstructor(scope, args);
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	/*****************************/
	/***** Instance Fields *****/
	/*****************************/

	public static final int MAX_INSTANCE_ID = -1;

	/***************************/
	/**** ProxySupport API *****/
	/***************************/

	@Override
	public String getClassName()
	{
		return CLASS_TAG;
	}
}
