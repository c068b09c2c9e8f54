/*
 * Exposes a text record's text, languageCode and encoding to JavaScript in Rhino, both as
 * getX/setX prototype methods and as properties with the same names. Names resolve to integer ids,
 * and execIdCall or get/setInstanceIdValue then act on the nearest instance of this class in the
 * prototype chain through getProperty and setProperty. A shared instance, set by the first
 * exact-class construction and cleared by dispose, links per-object instances to the
 * NdefRecordProxyPrototype shared instance.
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

public class NdefRecordTextProxyPrototype extends NdefRecordProxyPrototype
{
	private static final String TAG = "NdefRecordTextProxyPrototype";
	private static final String CLASS_TAG = "NdefRecordTextProxy";
	/**
	 * Null before the first exact-class construction and after dispose(), so getProxyPrototype can
	 * return null.
	 */
	private static NdefRecordTextProxyPrototype ndefRecordTextProxyPrototype; /* Singleton instance */

	public static NdefRecordTextProxyPrototype getProxyPrototype()
	{
		return ndefRecordTextProxyPrototype;
	}

	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		ndefRecordTextProxyPrototype = null;
	}


	public NdefRecordTextProxyPrototype()
	{
		// Subclass instances and any instance made while the slot is filled neither become shared
		// nor register.
		if (ndefRecordTextProxyPrototype == null && this.getClass().equals(NdefRecordTextProxyPrototype.class)) {
			/* Set up singleton instance */
			ndefRecordTextProxyPrototype = this;

			/* Register ourself as a prototype that is used */
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());

		}
	}

	@Override
	public Scriptable getPrototype()
	{
		// Gives the chain object -> this shared instance -> NdefRecordProxyPrototype shared
		// instance.
		if (this == ndefRecordTextProxyPrototype) {
			return NdefRecordProxyPrototype.getProxyPrototype();
		} else {
			return ndefRecordTextProxyPrototype;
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
		// Creates the native NdefRecordTextProxy for a script-side construction, passing this
		// binding's Rhino object with the creation arguments and URL.
		return KrollProxy.createProxy(NdefRecordTextProxy.class, getRhinoObject(), creationArguments, creationUrl);
	}

	/*****************************/
	/*** Prototype Methods ***/
	/*****************************/

	private static final int
		Id_constructor = 1,
		Id_getText = 2,
		Id_setText = 3,
		Id_getLanguageCode = 4,
		Id_setLanguageCode = 5,
		Id_getEncoding = 6,
		Id_setEncoding = 7;
	/**
	 * Method ids run from 1 to 7, with 0 meaning not found. This bound must grow with any added
	 * id.
	 */
	public static final int MAX_PROTOTYPE_ID = Id_setEncoding;

	@Override
	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	@Override
	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		// Length picks the group and the first letter picks the name. For example,
		// "getLanguageCode" has length 15 and starts with 'g', giving id 4, while "setText" has
		// length 7 and gives id 3.
		switch (s.length()) {
			case 11: {
				switch (s.charAt(0)) {
					case 'c': {
						X = "constructor";
						id = Id_constructor;
						break;
					}
					case 'g': {
						X = "getEncoding";
						id = Id_getEncoding;
						break;
					}
					case 's': {
						X = "setEncoding";
						id = Id_setEncoding;
						break;
					}
				}
				break;
			}
			case 15: {
				switch (s.charAt(0)) {
					case 'g': {
						X = "getLanguageCode";
						id = Id_getLanguageCode;
						break;
					}
					case 's': {
						X = "setLanguageCode";
						id = Id_setLanguageCode;
						break;
					}
				}
				break;
			}
			case 7: {
				switch (s.charAt(0)) {
					case 'g': {
						X = "getText";
						id = Id_getText;
						break;
					}
					case 's': {
						X = "setText";
						id = Id_setText;
						break;
					}
				}
				break;
			}
		}
		// A candidate that differs from the input is rejected. "getEncodinx" has length 11 and
		// starts with 'g', so it reaches "getEncoding" here but returns 0.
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
			case Id_getText: {
				arity = 0;
				s = "getText";
				break;
			}
			case Id_setText: {
				arity = 1;
				s = "setText";
				break;
			}
			case Id_getLanguageCode: {
				arity = 0;
				s = "getLanguageCode";
				break;
			}
			case Id_setLanguageCode: {
				arity = 1;
				s = "setLanguageCode";
				break;
			}
			case Id_getEncoding: {
				arity = 0;
				s = "getEncoding";
				break;
			}
			case Id_setEncoding: {
				arity = 1;
				s = "setEncoding";
				break;
			}
			default: {
				super.initPrototypeId(id);
				return;
			}
		}
		// Tags the method with CLASS_TAG so execIdCall recognises it; ids without a case here were
		// sent to the parent binding by the default branch.
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Only functions tagged by this binding are dispatched below; the parent binding handles
		// the rest.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}

		/* Walk up the prototype chain to the proxy prototype instance */
		while (thisObj != null && !(thisObj instanceof NdefRecordTextProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}
		// Holds the nearest instance of this binding found by walking up from the call's this
		// object.
		NdefRecordTextProxyPrototype proxy = (NdefRecordTextProxyPrototype) thisObj;

		int id = f.methodId();
		switch (id) {
			case Id_constructor: return jsConstructor(scope, args);
			case Id_getText: return proxy.getProperty("text");
			// Each setter stores args[0], then calls onPropertyChanged with that same value, and
			// returns undefined.
			case Id_setText: proxy.setProperty("text", args[0]); proxy.onPropertyChanged("text", args[0]); return Undefined.instance;
			case Id_getLanguageCode: return proxy.getProperty("languageCode");
			case Id_setLanguageCode: proxy.setProperty("languageCode", args[0]); proxy.onPropertyChanged("languageCode", args[0]); return Undefined.instance;
			case Id_getEncoding: return proxy.getProperty("encoding");
			case Id_setEncoding: proxy.setProperty("encoding", args[0]); proxy.onPropertyChanged("encoding", args[0]); return Undefined.instance;
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	/*****************************/
	/***** Instance Fields *****/
	/*****************************/

	private static final int
		ISTART = 0,
		Id_text = ISTART + 1,
		Id_languageCode = ISTART + 2,
		Id_encoding = ISTART + 3;
	/**
	 * Three instance ids, 1 to 3, separate from the method ids.
	 */
	public static final int MAX_INSTANCE_ID = Id_encoding - ISTART;

	@Override
	protected int getMaxInstanceId()
	{
		return MAX_INSTANCE_ID;
	}

	@Override
	protected int findInstanceIdInfo(String s)
	{
		int id = 0;
		String X = null;
		switch (s.length()) {
			// Lengths 12, 8 and 4 each name one property. "language" has length 8 and so reaches
			// "encoding", but the equality test below rejects it and the result is 0.
			case 12: {
				X = "languageCode";
				id = Id_languageCode;
				break;
			}
			case 8: {
				X = "encoding";
				id = Id_encoding;
				break;
			}
			case 4: {
				X = "text";
				id = Id_text;
				break;
			}
		}
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		if (id == 0) {
			return id;
		} else {
			// Found names are returned as PERMANENT properties with their id packed in by
			// instanceIdInfo.
			return instanceIdInfo(PERMANENT, id);
		}
	}

	@Override
	protected String getInstanceIdName(int id)
	{
		switch (id) {
			case Id_text: return "text";
			case Id_languageCode: return "languageCode";
			case Id_encoding: return "encoding";
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	@Override
	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		NdefRecordTextProxyPrototype proxy;
		// Walks from start to the nearest instance of this binding; if there is none, it uses this
		// object.
		while (start != null && !(start instanceof NdefRecordTextProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof NdefRecordTextProxyPrototype) {
			proxy = (NdefRecordTextProxyPrototype) start;
		} else {
			proxy = this;
		}

		switch (id) {
			case Id_text: return proxy.getProperty("text");
			case Id_languageCode: return proxy.getProperty("languageCode");
			case Id_encoding: return proxy.getProperty("encoding");
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	@Override
	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		NdefRecordTextProxyPrototype proxy;
		while (start != null && !(start instanceof NdefRecordTextProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof NdefRecordTextProxyPrototype) {
			proxy = (NdefRecordTextProxyPrototype) start;
		} else {
			proxy = this;
		}

		switch (id) {
			// Same store-then-notify pair as the setX methods, so property assignment and setter
			// calls do the same work.
			case Id_text: proxy.setProperty("text", value); proxy.onPropertyChanged("text", value); break;
			case Id_languageCode: proxy.setProperty("languageCode", value); proxy.onPropertyChanged("languageCode", value); break;
			case Id_encoding: proxy.setProperty("encoding", value); proxy.onPropertyChanged("encoding", value); break;
			default: throw new IllegalArgumentException(String.valueOf(id));
		}
	}
	/***************************/
	/**** ProxySupport API *****/
	/***************************/

	@Override
	public String getClassName()
	{
		// Same string used to tag this binding's methods.
		return CLASS_TAG;
	}
}
