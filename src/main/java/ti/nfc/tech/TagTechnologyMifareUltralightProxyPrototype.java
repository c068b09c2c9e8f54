/*
 * Exposes the methods of a MIFARE Ultralight tag proxy to Rhino JavaScript as functions on one
 * shared prototype object. Rhino resolves a property name to a numeric id through findPrototypeId,
 * builds the function for that id in initPrototypeId, and routes every call through execIdCall.
 * execIdCall climbs the receiver's prototype chain and dispatches by id to a wrapper. Each wrapper
 * unwraps the Java proxy, checks and converts the JavaScript arguments, calls the proxy and
 * converts any result back. The shared instance is set by the first constructor call of exactly
 * this class and cleared by dispose; its own prototype is the parent tag-technology prototype.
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

public class TagTechnologyMifareUltralightProxyPrototype extends TagTechnologyProxyPrototype
{
	private static final String TAG = "TagTechnologyMifareUltralightProxyPrototype";
	private static final String CLASS_TAG = "TagTechnologyMifareUltralightProxy";

	/**
	 * Shared prototype instance; null until the first instance of exactly this class is
	 * constructed, and null again after dispose.
	 */
	private static TagTechnologyMifareUltralightProxyPrototype tagTechnologyMifareUltralightProxyPrototype;

	/**
	 * Ids 1 to 8 are the slots for this prototype's functions; getMaxPrototypeId reports
	 * MAX_PROTOTYPE_ID, so it must stay equal to the highest id when a function is added.
	 */
	private static final int Id_constructor = 1;
	private static final int  Id_transceive = 2;
	private static final int  Id_getType = 3;
	private static final int  Id_getTimeout = 4;
	private static final int  Id_setTimeout = 5;
	private static final int  Id_getMaxTransceiveLength = 6;
	private static final int  Id_writePage = 7;
	private static final int  Id_readPages = 8;


	public static final int MAX_PROTOTYPE_ID = Id_readPages;
	public static final int MAX_INSTANCE_ID = -1;

	public static TagTechnologyMifareUltralightProxyPrototype getProxyPrototype()
	{
		return tagTechnologyMifareUltralightProxyPrototype;
	}

	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		tagTechnologyMifareUltralightProxyPrototype = null;
	}

	public TagTechnologyMifareUltralightProxyPrototype()
	{
		super();
		// The getClass check keeps a subclass instance from taking the shared slot, and only the
		// first qualifying instance registers its class.
		if (tagTechnologyMifareUltralightProxyPrototype == null && getClass().equals(TagTechnologyMifareUltralightProxyPrototype.class)) {
			tagTechnologyMifareUltralightProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	@Override
	public org.mozilla.javascript.Scriptable getPrototype() {
		// The shared instance links to the parent prototype, while any other instance links to the
		// shared one, so name lookup runs instance, then this prototype, then the parent.
		if (this == tagTechnologyMifareUltralightProxyPrototype) {
			return ti.nfc.tech.TagTechnologyProxyPrototype.getProxyPrototype();
		}
		return tagTechnologyMifareUltralightProxyPrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return ti.nfc.tech.TagTechnologyProxyPrototype.class;
	}

	@Override
	protected KrollProxySupport createProxy(String url, Object[] rhinoArgs)
	{
		return KrollProxy.createProxy(TagTechnologyMifareUltralightProxy.class, getRhinoObject(), rhinoArgs, url);
	}

	public Object transceive(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "transceive()", Log.DEBUG_MODE);
		try {
			// If thisObj is null or does not wrap this proxy type, the cast or the getProxy call
			// throws, and the catch block turns that into a script error.
			TagTechnologyMifareUltralightProxy proxy = (TagTechnologyMifareUltralightProxy) ((Proxy)thisObj).getProxy();


			// validate number of arguments
			if (args.length < 1) {
				throw new IllegalArgumentException(
					"transceive: Invalid number of arguments. Expected 1 but got " + args.length
				);
			}

			Object arg0 = args[0];

			// Null passes this check and reaches proxy.transceive as a null buffer; any other
			// non-Proxy value, such as the number 5, is rejected.
			if (!(arg0 instanceof Proxy) && arg0 != null) {
				String errorStr = "Invalid value, expected type Proxy, got: " + arg0;
				Log.e(TAG, errorStr);
				throw new IllegalArgumentException(errorStr);
			}

			ti.modules.titanium.BufferProxy data =
				(ti.modules.titanium.BufferProxy) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			ti.modules.titanium.BufferProxy javaResult = proxy.transceive(data);

			// The Java buffer is wrapped back into a JavaScript object, with this prototype as the
			// scope.
			return TypeConverter.javaObjectToJsObject(javaResult, this);
			

		} catch (Throwable t) {
			// throwAsScriptRuntimeEx always throws, so the return of undefined below only
			// satisfies the method's return type.
			Context.throwAsScriptRuntimeEx(t);
		}

		return org.mozilla.javascript.Undefined.instance;
	}
	public Object getType(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getType()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareUltralightProxy proxy = (TagTechnologyMifareUltralightProxy) ((Proxy)thisObj).getProxy();


			return proxy.getType();
			

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return org.mozilla.javascript.Undefined.instance;
	}
	public Object getTimeout(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getTimeout()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareUltralightProxy proxy = (TagTechnologyMifareUltralightProxy) ((Proxy)thisObj).getProxy();


			return proxy.getTimeout();
			

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return org.mozilla.javascript.Undefined.instance;
	}
	public void setTimeout(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "setTimeout()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareUltralightProxy proxy = (TagTechnologyMifareUltralightProxy) ((Proxy)thisObj).getProxy();


			// validate number of arguments
			if (args.length < 1) {
				throw new IllegalArgumentException(
					"setTimeout: Invalid number of arguments. Expected 1 but got " + args.length
				);
			}

			// The first argument is coerced to a Java int, which the proxy uses as the timeout.
			int timeout = TypeConverter.jsObjectToJavaInt(args[0], thisObj);

			proxy.setTimeout(timeout);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		
	}
	public Object getMaxTransceiveLength(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getMaxTransceiveLength()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareUltralightProxy proxy = (TagTechnologyMifareUltralightProxy) ((Proxy)thisObj).getProxy();


			return proxy.getMaxTransceiveLength();
			

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return org.mozilla.javascript.Undefined.instance;
	}
	public void writePage(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "writePage()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareUltralightProxy proxy = (TagTechnologyMifareUltralightProxy) ((Proxy)thisObj).getProxy();


			// validate number of arguments
			if (args.length < 2) {
				throw new IllegalArgumentException(
					"writePage: Invalid number of arguments. Expected 2 but got " + args.length
				);
			}

			// The page offset comes from args[0], and the buffer comes from args[1], which may be
			// null.
			int pageOffset = TypeConverter.jsObjectToJavaInt(args[0], thisObj);

			Object arg1 = args[1];

			if (!(arg1 instanceof Proxy) && arg1 != null) {
				String errorStr = "Invalid value, expected type Proxy, got: " + arg1;
				Log.e(TAG, errorStr);
				throw new IllegalArgumentException(errorStr);
			}

			ti.modules.titanium.BufferProxy data =
				(ti.modules.titanium.BufferProxy) TypeConverter.jsObjectToJavaObject(args[1], thisObj);

			proxy.writePage(pageOffset, data);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		
	}
	public Object readPages(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "readPages()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareUltralightProxy proxy = (TagTechnologyMifareUltralightProxy) ((Proxy)thisObj).getProxy();


			// validate number of arguments
			if (args.length < 1) {
				throw new IllegalArgumentException(
					"readPages: Invalid number of arguments. Expected 1 but got " + args.length
				);
			}

			// The page offset is coerced to an int, and the buffer returned by proxy.readPages is
			// converted back for JavaScript.
			int pageOffset = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			ti.modules.titanium.BufferProxy javaResult = proxy.readPages(pageOffset);

			return TypeConverter.javaObjectToJsObject(javaResult, this);
			

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return org.mozilla.javascript.Undefined.instance;
	}

	@Override
	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	/**
	 * The switch on length, then on the first character, narrows the name to at most one
	 * candidate, and the final equals check rejects look-alikes. For example, "setTimeout" (length
	 * 10, 's') gives 5, while "readPagez" (length 9, 'r') gets candidate readPages, fails equals
	 * and gives 0. A name whose length has no case leaves X null and returns 0.
	 */
	@Override
	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;

		switch (s.length()) {
		case 7: 
			X="getType";
			id=Id_getType;break; 
		case 9: 
			switch (s.charAt(0)) {
			case 'r': X="readPages";id=Id_readPages; break;
			case 'w': X="writePage";id=Id_writePage; break;
			}
			break; 
		case 10: 
			switch (s.charAt(0)) {
			case 'g': X="getTimeout";id=Id_getTimeout; break;
			case 's': X="setTimeout";id=Id_setTimeout; break;
			case 't': X="transceive";id=Id_transceive; break;
			}
			break; 
		case 11: 
			X="constructor";id=Id_constructor; break; 
		case 22: 
			X="getMaxTransceiveLength";id=Id_getMaxTransceiveLength; break; 
		}

		// The X!=s identity test skips equals when the same string instance was passed.
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		return id;
	}

	@Override
	protected void initPrototypeId(int id)
	{
		// Each arity is the declared parameter count of the JavaScript function, for example 2 for
		// writePage (offset and buffer); any id not listed is handed to the parent prototype.
		int arity = 0;
		String s = null;
		switch (id) {
			case Id_constructor: arity=0; s="constructor"; break;
			case  Id_transceive: arity=1; s="transceive"; break;
			case  Id_getType: arity=0; s="getType"; break;
			case  Id_getTimeout: arity=0; s="getTimeout"; break;
			case  Id_setTimeout: arity=1; s="setTimeout"; break;
			case  Id_getMaxTransceiveLength: arity=0; s="getMaxTransceiveLength"; break;
			case  Id_writePage: arity=2; s="writePage"; break;
			case  Id_readPages: arity=1; s="readPages"; break;
			default: super.initPrototypeId(id); return;
		}
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Functions tagged by another class, such as the inherited tag-technology ones, are
		// executed by the parent.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// The receiver may be an object that inherits from this prototype, so the loop walks up to
		// the first object of this class. If none exists, thisObj ends as null and the wrapper's
		// cast fails into a script error.
		while (thisObj != null && !(thisObj instanceof TagTechnologyMifareUltralightProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}

		int id = f.methodId();
		switch (id) {
		case Id_constructor: return jsConstructor(scope, args);
		case Id_transceive: return transceive(cx, thisObj, args);
		case Id_getType: return getType(cx, thisObj, args);
		case Id_getTimeout: return getTimeout(cx, thisObj, args);
		// Wrappers that return void hand undefined back to JavaScript.
		case Id_setTimeout: { setTimeout(cx, thisObj, args); return Undefined.instance; }
		case Id_getMaxTransceiveLength: return getMaxTransceiveLength(cx, thisObj, args);
		case Id_writePage: { writePage(cx, thisObj, args); return Undefined.instance; }
		case Id_readPages: return readPages(cx, thisObj, args);
		// An id tagged with this class but missing from the switch is reported by its number.
		default : throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	@Override
	public String getClassName() {
		return CLASS_TAG;
	}
}
