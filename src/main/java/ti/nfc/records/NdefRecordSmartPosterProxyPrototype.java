/*
 * Exposes a smart-poster record to JavaScript in Rhino. Its title, uri, action and mimeType are
 * reachable both as getX/setX prototype methods and as properties with those names.
 * findPrototypeId and findInstanceIdInfo map names to small integer ids. Calls then come back with
 * those ids through execIdCall or get/setInstanceIdValue, which walk the prototype chain to an
 * instance of this class and go through getProperty and setProperty. One shared instance sits
 * between per-object instances and the NdefRecordProxyPrototype shared instance; the first
 * constructor call creates it and dispose clears it.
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

public class NdefRecordSmartPosterProxyPrototype extends NdefRecordProxyPrototype
{
	private static final String TAG = "NdefRecordSmartPosterProxyPrototype";
	private static final String CLASS_TAG = "NdefRecordSmartPosterProxy";
	/**
	 * Null until an instance of exactly this class is constructed, and null again after dispose(),
	 * so getProxyPrototype can return null.
	 */
	private static NdefRecordSmartPosterProxyPrototype ndefRecordSmartPosterProxyPrototype; /* Singleton instance */

	public static NdefRecordSmartPosterProxyPrototype getProxyPrototype()
	{
		return ndefRecordSmartPosterProxyPrototype;
	}

	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		// Once cleared, the next construction of this exact class becomes the shared instance and
		// registers again.
		ndefRecordSmartPosterProxyPrototype = null;
	}

	public NdefRecordSmartPosterProxyPrototype()
	{
		// Only the first instance of exactly this class takes the shared slot. Subclass instances
		// and later instances skip it, so registration happens once per shared instance.
		if (ndefRecordSmartPosterProxyPrototype == null && this.getClass().equals(NdefRecordSmartPosterProxyPrototype.class)) {
			/* Set up singleton instance */
			ndefRecordSmartPosterProxyPrototype = this;

			/* Register ourself as a prototype that is used */
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());

		}
	}

	@Override
	public Scriptable getPrototype()
	{
		// The shared instance chains to the parent binding's shared instance, and every other
		// instance chains to this shared one. That gives the chain object -> this prototype ->
		// NdefRecordProxyPrototype.
		if (this == ndefRecordSmartPosterProxyPrototype) {
			return NdefRecordProxyPrototype.getProxyPrototype();
		} else {
			return ndefRecordSmartPosterProxyPrototype;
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
		// Builds the native NdefRecordSmartPosterProxy for a script-side construction, passing
		// this binding's Rhino object along with the creation arguments and URL.
		return KrollProxy.createProxy(NdefRecordSmartPosterProxy.class, getRhinoObject(), creationArguments, creationUrl);
	}

	/*****************************/
	/*** Prototype Methods ***/
	/*****************************/

	private static final int
		Id_constructor = 1,
		Id_getTitle = 2,
		Id_setTitle = 3,
		Id_getUri = 4,
		Id_setUri = 5,
		Id_getAction = 6,
		Id_setAction = 7,
		Id_getMimeType = 8,
		Id_setMimeType = 9;
	/**
	 * Method ids run contiguously from 1 to 9, and 0 means "no such method". Adding a method needs
	 * a new id, this bound raised, and matching cases in findPrototypeId, initPrototypeId and
	 * execIdCall.
	 */
	public static final int MAX_PROTOTYPE_ID = Id_setMimeType;

	@Override
	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	@Override
	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		// Picks one candidate name by length and then first letter. For example, "setUri" has
		// length 6 and starts with 's', so X becomes "setUri" and id becomes 5.
		switch (s.length()) {
			case 11: {
				switch (s.charAt(0)) {
					case 'c': {
						X = "constructor";
						id = Id_constructor;
						break;
					}
					case 'g': {
						X = "getMimeType";
						id = Id_getMimeType;
						break;
					}
					case 's': {
						X = "setMimeType";
						id = Id_setMimeType;
						break;
					}
				}
				break;
			}
			case 9: {
				switch (s.charAt(0)) {
					case 'g': {
						X = "getAction";
						id = Id_getAction;
						break;
					}
					case 's': {
						X = "setAction";
						id = Id_setAction;
						break;
					}
				}
				break;
			}
			case 8: {
				switch (s.charAt(0)) {
					case 'g': {
						X = "getTitle";
						id = Id_getTitle;
						break;
					}
					case 's': {
						X = "setTitle";
						id = Id_setTitle;
						break;
					}
				}
				break;
			}
			case 6: {
				switch (s.charAt(0)) {
					case 'g': {
						X = "getUri";
						id = Id_getUri;
						break;
					}
					case 's': {
						X = "setUri";
						id = Id_setUri;
						break;
					}
				}
				break;
			}
		}
		// Confirms the candidate with a full comparison; the reference check only skips equals
		// when both are the same string object. "getUrl" also reaches X = "getUri" but fails here
		// and returns 0, as does any length with no case, such as 5.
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
			case Id_getTitle: {
				arity = 0;
				s = "getTitle";
				break;
			}
			case Id_setTitle: {
				arity = 1;
				s = "setTitle";
				break;
			}
			case Id_getUri: {
				arity = 0;
				s = "getUri";
				break;
			}
			case Id_setUri: {
				arity = 1;
				s = "setUri";
				break;
			}
			case Id_getAction: {
				arity = 0;
				s = "getAction";
				break;
			}
			case Id_setAction: {
				arity = 1;
				s = "setAction";
				break;
			}
			case Id_getMimeType: {
				arity = 0;
				s = "getMimeType";
				break;
			}
			case Id_setMimeType: {
				arity = 1;
				s = "setMimeType";
				break;
			}
			default: {
				super.initPrototypeId(id);
				return;
			}
		}
		// This CLASS_TAG is what execIdCall tests with hasTag, so only the methods registered in
		// this switch are dispatched by this class. The default branch passes unmatched ids to the
		// parent binding.
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Functions not tagged with this class's CLASS_TAG are handed to the parent binding
		// instead of being matched against this class's ids.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}

		/* Walk up the prototype chain to the proxy prototype instance */
		while (thisObj != null && !(thisObj instanceof NdefRecordSmartPosterProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}
		// The walk stops at the first object in the chain that is this binding type, so calls on a
		// per-object instance act on that object's properties.
		NdefRecordSmartPosterProxyPrototype proxy = (NdefRecordSmartPosterProxyPrototype) thisObj;

		int id = f.methodId();
		switch (id) {
			// Getters return whatever getProperty holds for the name. Setters store the first
			// argument, report the change with the same value, and return undefined to the script.
			case Id_constructor: return jsConstructor(scope, args);
			case Id_getTitle: return proxy.getProperty("title");
			case Id_setTitle: proxy.setProperty("title", args[0]); proxy.onPropertyChanged("title", args[0]); return Undefined.instance;
			case Id_getUri: return proxy.getProperty("uri");
			case Id_setUri: proxy.setProperty("uri", args[0]); proxy.onPropertyChanged("uri", args[0]); return Undefined.instance;
			case Id_getAction: return proxy.getProperty("action");
			case Id_setAction: proxy.setProperty("action", args[0]); proxy.onPropertyChanged("action", args[0]); return Undefined.instance;
			case Id_getMimeType: return proxy.getProperty("mimeType");
			case Id_setMimeType: proxy.setProperty("mimeType", args[0]); proxy.onPropertyChanged("mimeType", args[0]); return Undefined.instance;
		}
		// Reached only for a function carrying this tag whose id has no case above.
		throw new IllegalArgumentException(String.valueOf(id));
	}

	/*****************************/
	/***** Instance Fields *****/
	/*****************************/

	private static final int
		ISTART = 0,
		Id_title = ISTART + 1,
		Id_uri = ISTART + 2,
		Id_action = ISTART + 3,
		Id_mimeType = ISTART + 4;
	/**
	 * Instance ids run from 1 to 4 after ISTART, giving 4 properties, numbered apart from the
	 * method ids.
	 */
	public static final int MAX_INSTANCE_ID = Id_mimeType - ISTART;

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
		// Each property name has a distinct length, so length alone picks the candidate. "action"
		// has length 6 and gives id 3; the equality test below then confirms it.
		switch (s.length()) {
			case 8: {
				X = "mimeType";
				id = Id_mimeType;
				break;
			}
			case 6: {
				X = "action";
				id = Id_action;
				break;
			}
			case 5: {
				X = "title";
				id = Id_title;
				break;
			}
			case 3: {
				X = "uri";
				id = Id_uri;
				break;
			}
		}
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		if (id == 0) {
			return id;
		} else {
			// A found property is reported as PERMANENT, packed with its id by instanceIdInfo,
			// while 0 means the name is not a property of this binding.
			return instanceIdInfo(PERMANENT, id);
		}
	}

	@Override
	protected String getInstanceIdName(int id)
	{
		switch (id) {
			case Id_title: return "title";
			case Id_uri: return "uri";
			case Id_action: return "action";
			case Id_mimeType: return "mimeType";
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	@Override
	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		NdefRecordSmartPosterProxyPrototype proxy;
		// Same chain walk as execIdCall, but when no instance of this binding is found, the read
		// falls back to this object.
		while (start != null && !(start instanceof NdefRecordSmartPosterProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof NdefRecordSmartPosterProxyPrototype) {
			proxy = (NdefRecordSmartPosterProxyPrototype) start;
		} else {
			proxy = this;
		}

		switch (id) {
			case Id_title: return proxy.getProperty("title");
			case Id_uri: return proxy.getProperty("uri");
			case Id_action: return proxy.getProperty("action");
			case Id_mimeType: return proxy.getProperty("mimeType");
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	@Override
	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		NdefRecordSmartPosterProxyPrototype proxy;
		while (start != null && !(start instanceof NdefRecordSmartPosterProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof NdefRecordSmartPosterProxyPrototype) {
			proxy = (NdefRecordSmartPosterProxyPrototype) start;
		} else {
			proxy = this;
		}

		switch (id) {
			// Assignments make the same setProperty and onPropertyChanged calls as the setX
			// methods, so assigning title and calling setTitle do the same work.
			case Id_title: proxy.setProperty("title", value); proxy.onPropertyChanged("title", value); break;
			case Id_uri: proxy.setProperty("uri", value); proxy.onPropertyChanged("uri", value); break;
			case Id_action: proxy.setProperty("action", value); proxy.onPropertyChanged("action", value); break;
			case Id_mimeType: proxy.setProperty("mimeType", value); proxy.onPropertyChanged("mimeType", value); break;
			default: throw new IllegalArgumentException(String.valueOf(id));
		}
	}
	/***************************/
	/**** ProxySupport API *****/
	/***************************/

	@Override
	public String getClassName()
	{
		// Returns the same CLASS_TAG that tags this binding's methods.
		return CLASS_TAG;
	}
}
