/*
 * Binds NFC-V tag operations into Rhino so scripts can call transceive, getMaxTransceiveLength,
 * getDsfId and getResponseFlags on a TagTechnologyNfcVProxy. The first instance of exactly this
 * class becomes a static shared prototype. getPrototype links every other instance to that shared
 * prototype and links it to the TagTechnologyProxyPrototype singleton, so inherited methods such
 * as connect and close resolve up the chain. Rhino looks up a name with findPrototypeId and builds
 * the function with initPrototypeId. On each call, execIdCall finds the proxy-backed object and
 * dispatches to the matching method, which unwraps the Java proxy, calls it, converts the result
 * and rethrows any failure as a script error.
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

import ti.modules.titanium.BufferProxy;

public class TagTechnologyNfcVProxyPrototype extends TagTechnologyProxyPrototype
{
	private static final String TAG = "TagTechnologyNfcVProxyPrototype";
	private static final String CLASS_TAG = "TagTechnologyNfcVProxy";
	/**
	 * Shared prototype, set by the first constructor of exactly this class and cleared by dispose;
	 * until then getProxyPrototype returns null.
	 */
	private static TagTechnologyNfcVProxyPrototype tagTechnologyNfcVProxyPrototype;

	public static TagTechnologyNfcVProxyPrototype getProxyPrototype() {
		return tagTechnologyNfcVProxyPrototype;
	}

	public static void dispose() {
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		tagTechnologyNfcVProxyPrototype = null;
	}

 	public TagTechnologyNfcVProxyPrototype()
	{
		// The class check keeps subclass instances from claiming the slot, and the null check
		// keeps later instances from replacing the first, so only one object is registered.
		if (tagTechnologyNfcVProxyPrototype == null && (this.getClass().equals(TagTechnologyNfcVProxyPrototype.class))) {
			tagTechnologyNfcVProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
		}
	}

	public Scriptable getPrototype() {
		// The shared prototype chains to the parent technology's prototype, and every other
		// instance chains to the shared one, giving instance, then NfcV prototype, then tag
		// technology prototype.
		if (this == tagTechnologyNfcVProxyPrototype) {
			return TagTechnologyProxyPrototype.getProxyPrototype();
		} else {
			return tagTechnologyNfcVProxyPrototype;
		}
	}
	
	protected Class<? extends Proxy> getParent()
	{
		return TagTechnologyProxyPrototype.class;
	}

	protected KrollProxySupport createProxy(String creationUrl, Object[] creationArgs)
	{
		// Wraps a new TagTechnologyNfcVProxy around this object's Rhino object, passing along the
		// script's creation arguments and URL.
		return KrollProxy.createProxy(TagTechnologyNfcVProxy.class, getRhinoObject(), creationArgs, creationUrl);
	}

	

	// JS function: transceive	
	public Object transceive (Context cx, Scriptable thisObj, Object[] jsArgs) 
	{ 
		Log.d(TAG, "transceive()", Log.DEBUG_MODE);
		try {
			// thisObj is the object found by execIdCall's prototype walk. If that walk found
			// nothing, or the object wraps another proxy type, the cast or call throws, and the
			// catch turns it into a script error.
			TagTechnologyNfcVProxy proxy = (TagTechnologyNfcVProxy) ((Proxy) thisObj).getProxy();

			// Validate number of args
			if (jsArgs.length < 1) {
				// Only a minimum count is checked; arguments after the first are ignored.
				throw new IllegalArgumentException("transceive: Invalid number of arguments. Expected 1 but got " + jsArgs.length);
			}

			// Validate value type
			if (!(jsArgs[0] instanceof Proxy
					|| jsArgs[0] == null)
				) {
				// null passes this check and is converted like any other value, while a Proxy
				// wrapping something other than a BufferProxy gets through here and fails at the
				// cast below instead.
				String message = "Invalid value, expected type Proxy, got: " + jsArgs[0];
				Log.e(TAG, message);
				throw new IllegalArgumentException(message);
			}
			
			//First arg
			BufferProxy arg0 = (BufferProxy) TypeConverter.jsObjectToJavaObject(jsArgs[0], thisObj);

			BufferProxy result = proxy.transceive(arg0);
			return TypeConverter.javaObjectToJsObject(result, this);
		} catch (Throwable t) {
			// Context.throwAsScriptRuntimeEx always throws, so the return below exists only to
			// satisfy the compiler.
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}

	public Object getMaxTransceiveLength (Context cx, Scriptable thisObj, Object[] jsArgs) 
	{ 
		Log.d(TAG, "getMaxTransceiveLength()", Log.DEBUG_MODE);
		try {
			TagTechnologyNfcVProxy proxy = (TagTechnologyNfcVProxy) ((Proxy) thisObj).getProxy();

			// Unlike the byte results below, this value is returned as it is, with no
			// TypeConverter step.
			return proxy.getMaxTransceiveLength();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}

	public Object getDsfId (Context cx, Scriptable thisObj, Object[] jsArgs) 
	{ 
		Log.d(TAG, "getDsfId()", Log.DEBUG_MODE);
		try {
			TagTechnologyNfcVProxy proxy = (TagTechnologyNfcVProxy) ((Proxy) thisObj).getProxy();

			byte result = proxy.getDsfId();
			return TypeConverter.javaObjectToJsObject(result, this);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}

	public Object getResponseFlags (Context cx, Scriptable thisObj, Object[] jsArgs) 
	{ 
		Log.d(TAG, "getResponseFlags()", Log.DEBUG_MODE);
		try {
			TagTechnologyNfcVProxy proxy = (TagTechnologyNfcVProxy) ((Proxy) thisObj).getProxy();

			byte result = proxy.getResponseFlags();
			return TypeConverter.javaObjectToJsObject(result, this);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}




	/************************************************
	 *  Methods to bind methods and properties
	 *  to the Rhino Javascript bridge.
	 ***********************************************/

	//======================================================================	
	private static final int
	    Id_constructor         	= 1,
	    Id_transceive         	= 2,
	    Id_getMaxTransceiveLength         	= 3,
	    Id_getDsfId         	= 4,
	    Id_getResponseFlags         	= 5;
	/**
	 * Ids 1 through 5 cover the constructor and the four methods; Rhino asks for prototype ids up
	 * to this value.
	 */
	public static final int MAX_PROTOTYPE_ID = Id_getResponseFlags;
	/**
	 * No instance properties are declared at this level.
	 */
	public static final int MAX_INSTANCE_ID = -1;

	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		// Switching on length first leaves a single string compare. "getDsfId" has 8 characters
		// and selects Id_getDsfId, while "getDsfIx" is also 8 long but fails the compare below and
		// gives 0. A length with no case leaves X null and also returns 0.
		switch (s.length()) {
			case 8:
				X="getDsfId";
				id=Id_getDsfId;
				break;
			case 10:
				X="transceive";
				id=Id_transceive;
				break;
			case 11:
				X="constructor";
				id=Id_constructor;
				break;
			case 16:
				X="getResponseFlags";
				id=Id_getResponseFlags;
				break;
			case 22:
				X="getMaxTransceiveLength";
				id=Id_getMaxTransceiveLength;
				break;
		}
		// X!=s is a quick identity test for interned names, done before the full equals.
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		return id;
	}

	protected void initPrototypeId(int id)
	{
		String name;
		int arity;
		switch (id) {
			case Id_constructor:
				arity=0;
				name="constructor";
				break;
			case Id_transceive:
				arity=1;
				name="transceive";
			break;
			case Id_getMaxTransceiveLength:
				arity=0;
				name="getMaxTransceiveLength";
			break;
			case Id_getDsfId:
				arity=0;
				name="getDsfId";
			break;
			case Id_getResponseFlags:
				arity=0;
				name="getResponseFlags";
			break;
			default:
				// Ids this class does not list are handled by the parent prototype's
				// initPrototypeId.
				super.initPrototypeId(id);
				return;
		}
		// Tagging the function with CLASS_TAG is what lets execIdCall recognise it later.
		initPrototypeMethod(CLASS_TAG, id, name, arity);
	}

	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Functions tagged by another class, such as inherited ones, are handed to the parent.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		
		// The receiver may be a plain script object inheriting from a proxy. Walking prototypes
		// finds the first NfcV prototype, or ends at null if there is none.
		while (thisObj != null && !(thisObj instanceof TagTechnologyNfcVProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}
		
		int id = f.methodId();
		switch (id) {
			case Id_constructor:         	return jsConstructor(scope, args);
			case Id_transceive:	return transceive(cx, thisObj, args);
			case Id_getMaxTransceiveLength:	return getMaxTransceiveLength(cx, thisObj, args);
			case Id_getDsfId:	return getDsfId(cx, thisObj, args);
			case Id_getResponseFlags:	return getResponseFlags(cx, thisObj, args);
		}
		// An id tagged with this class but missing from the switch is rejected.
		throw new IllegalArgumentException(String.valueOf(id));
	}
	public String getClassName() { return CLASS_TAG; }
}
