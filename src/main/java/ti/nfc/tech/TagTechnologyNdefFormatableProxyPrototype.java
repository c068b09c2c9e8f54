/*
 * Exposes the format and formatReadOnly operations of an NDEF-formatable tag proxy to Rhino
 * JavaScript through one shared prototype object. Names are mapped to numeric ids by
 * findPrototypeId, and functions are built in initPrototypeId. Calls pass through execIdCall,
 * which dispatches to wrappers that unwrap the Java proxy, check that the single argument is a
 * Proxy or null, convert it to an NDEF message and call the proxy. The shared instance is set by
 * the first constructor call of exactly this class, cleared by dispose, and chained to the parent
 * tag-technology prototype.
 */
package ti.nfc.tech;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class TagTechnologyNdefFormatableProxyPrototype extends TagTechnologyProxyPrototype
{
	private static final String TAG = "TagTechnologyNdefFormatableProxyPrototype";
	private static final String CLASS_TAG = "TagTechnologyNdefFormatableProxy";

	/**
	 * Shared prototype instance; null before the first construction of exactly this class and
	 * after dispose.
	 */
	private static TagTechnologyNdefFormatableProxyPrototype tagTechnologyNdefFormatableProxyPrototype;

	private static final int Id_constructor = 1;
	private static final int  Id_formatReadOnly = 2;
	private static final int  Id_format = 3;


	public static final int MAX_PROTOTYPE_ID = Id_format;
	public static final int MAX_INSTANCE_ID = -1;

	public static TagTechnologyNdefFormatableProxyPrototype getProxyPrototype()
	{
		return tagTechnologyNdefFormatableProxyPrototype;
	}

	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		tagTechnologyNdefFormatableProxyPrototype = null;
	}

	public TagTechnologyNdefFormatableProxyPrototype()
	{
		super();
		// Instances of subclasses do not claim the shared slot, and only the first qualifying
		// instance registers its class.
		if (tagTechnologyNdefFormatableProxyPrototype == null && getClass().equals(TagTechnologyNdefFormatableProxyPrototype.class)) {
			tagTechnologyNdefFormatableProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	@Override
	public org.mozilla.javascript.Scriptable getPrototype() {
		// The shared instance links to the parent prototype, while every other instance links to
		// the shared one.
		if (this == tagTechnologyNdefFormatableProxyPrototype) {
			return ti.nfc.tech.TagTechnologyProxyPrototype.getProxyPrototype();
		}
		return tagTechnologyNdefFormatableProxyPrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return ti.nfc.tech.TagTechnologyProxyPrototype.class;
	}

	@Override
	protected KrollProxySupport createProxy(String url, Object[] rhinoArgs)
	{
		return KrollProxy.createProxy(TagTechnologyNdefFormatableProxy.class, getRhinoObject(), rhinoArgs, url);
	}

	public void formatReadOnly(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "formatReadOnly()", Log.DEBUG_MODE);
		try {
			// A null or wrongly typed receiver makes this cast fail, and the catch block turns the
			// failure into a script error.
			TagTechnologyNdefFormatableProxy proxy = (TagTechnologyNdefFormatableProxy) ((Proxy)thisObj).getProxy();


			// validate number of arguments
			if (args.length < 1) {
				throw new IllegalArgumentException(
					"formatReadOnly: Invalid number of arguments. Expected 1 but got " + args.length
				);
			}

			Object arg0 = args[0];

			// Null is accepted and passed on as a null message; any other non-Proxy value is
			// rejected with an error that is logged and thrown.
			if (!(arg0 instanceof Proxy) && arg0 != null) {
				String errorStr = "Invalid value, expected type Proxy, got: " + arg0;
				Log.e(TAG, errorStr);
				throw new IllegalArgumentException(errorStr);
			}

			ti.nfc.NdefMessageProxy message =
				(ti.nfc.NdefMessageProxy) TypeConverter.jsObjectToJavaObject(args[0], thisObj);

			proxy.formatReadOnly(message);

		} catch (Throwable t) {
			// throwAsScriptRuntimeEx rethrows any failure, including a ClassCastException when the
			// Proxy does not wrap an NdefMessageProxy, as a script exception.
			Context.throwAsScriptRuntimeEx(t);
		}

		
	}
	public void format(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "format()", Log.DEBUG_MODE);
		try {
			TagTechnologyNdefFormatableProxy proxy = (TagTechnologyNdefFormatableProxy) ((Proxy)thisObj).getProxy();


			// validate number of arguments
			if (args.length < 1) {
				throw new IllegalArgumentException(
					"format: Invalid number of arguments. Expected 1 but got " + args.length
				);
			}

			Object arg0 = args[0];

			if (!(arg0 instanceof Proxy) && arg0 != null) {
				String errorStr = "Invalid value, expected type Proxy, got: " + arg0;
				Log.e(TAG, errorStr);
				throw new IllegalArgumentException(errorStr);
			}

			ti.nfc.NdefMessageProxy message =
				(ti.nfc.NdefMessageProxy) TypeConverter.jsObjectToJavaObject(args[0], thisObj);

			proxy.format(message);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		
	}

	@Override
	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	/**
	 * Each length has one candidate, and the equals check confirms it: "format" (length 6) gives
	 * 3, but "formats" (length 7) has no case and gives 0.
	 */
	@Override
	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;

		switch (s.length()) {
		case 6: 
			X="format";
			id=Id_format;break; 
		case 11: 
			X="constructor";id=Id_constructor; break; 
		case 14: 
			X="formatReadOnly";id=Id_formatReadOnly; break; 
		}

		if (X!=null && X!=s && !X.equals(s)) id = 0;
		return id;
	}

	@Override
	protected void initPrototypeId(int id)
	{
		// Both format functions declare one parameter, the message; ids not listed go to the
		// parent prototype.
		int arity = 0;
		String s = null;
		switch (id) {
			case Id_constructor: arity=0; s="constructor"; break;
			case  Id_formatReadOnly: arity=1; s="formatReadOnly"; break;
			case  Id_format: arity=1; s="format"; break;
			default: super.initPrototypeId(id); return;
		}
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// The loop climbs to the first object of this class in the receiver's chain, or ends at
		// null, which the wrappers turn into a script error.
		while (thisObj != null && !(thisObj instanceof TagTechnologyNdefFormatableProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}

		int id = f.methodId();
		switch (id) {
		case Id_constructor: return jsConstructor(scope, args);
		// Both operations return undefined to JavaScript.
		case Id_formatReadOnly: { formatReadOnly(cx, thisObj, args); return Undefined.instance; }
		case Id_format: { format(cx, thisObj, args); return Undefined.instance; }
		default : throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	@Override
	public String getClassName() {
		return CLASS_TAG;
	}
}
