/*
 * Exposes a Java NFC-F tag technology object to Rhino JavaScript, including a timeout getter and
 * setter, through one shared prototype object. The first instance of exactly this class is stored
 * in a static field; other objects link to it, and it links to the TagTechnologyProxyPrototype
 * prototype. Rhino resolves a property name to a method id with findPrototypeId and builds the
 * function with initPrototypeId. Calls then arrive in execIdCall, which dispatches to a wrapper
 * that unwraps the TagTechnologyNfcFProxy, converts values with TypeConverter and rethrows any
 * Throwable as a script exception.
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

public class TagTechnologyNfcFProxyPrototype extends TagTechnologyProxyPrototype
{
private static final String TAG = "TagTechnologyNfcFProxyPrototype";
private static final String CLASS_TAG = "TagTechnologyNfcFProxy";
/**
 * Shared prototype, null until the first instance of exactly this class is built and again after
 * dispose().
 */
private static TagTechnologyNfcFProxyPrototype tagTechnologyNfcFProxyPrototype = null;

/**
 * Ids start at 1 so that 0 can mean "not ours" in findPrototypeId; MAX_PROTOTYPE_ID follows the
 * last id and is what getMaxPrototypeId reports.
 */
private static final int	Id_constructor = 1;
private static final int	Id_transceive = 2;
private static final int	Id_getTimeout = 3;
private static final int	Id_setTimeout = 4;
private static final int	Id_getMaxTransceiveLength = 5;
private static final int	Id_getManufacturer = 6;
private static final int	Id_getSystemCode = 7;
public static final int	MAX_PROTOTYPE_ID = Id_getSystemCode;
public static final int	MAX_INSTANCE_ID = -1;


public static TagTechnologyNfcFProxyPrototype getProxyPrototype()
{
	return tagTechnologyNfcFProxyPrototype;
}

public static void dispose()
{
	Log.d(TAG, "dispose()", Log.DEBUG_MODE);
	// Clears only the static slot; the next constructor call claims it again, and until then
	// getPrototype on older instances returns null.
	tagTechnologyNfcFProxyPrototype = null;
}

public TagTechnologyNfcFProxyPrototype()
{
	super();

	// First instance wins, and the exact-class test keeps subclass instances from taking the slot;
	// only the winner is registered with KrollGeneratedBindings.
	if (tagTechnologyNfcFProxyPrototype == null && getClass().equals(TagTechnologyNfcFProxyPrototype.class)) {
		tagTechnologyNfcFProxyPrototype = this;
		KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
	}
}

public Scriptable getPrototype()
{
	// The shared instance links to the parent's shared prototype, and other instances link to the
	// shared one.
	if (this == tagTechnologyNfcFProxyPrototype) {
		return TagTechnologyProxyPrototype.getProxyPrototype();
	} else {
		return tagTechnologyNfcFProxyPrototype;
	}
}

protected Class<? extends Proxy> getParent()
{
	return TagTechnologyProxyPrototype.class;
}

protected KrollProxySupport createProxy(String creationUrl, Object[] args)
{
	// Creates the Java-side TagTechnologyNfcFProxy tied to this object's Rhino wrapper, passing
	// arguments and creation URL straight through.
	return KrollProxy.createProxy(TagTechnologyNfcFProxy.class, getRhinoObject(), args, creationUrl);
}


public Object transceive(Context context, Scriptable thisObj, Object[] args)
{
	Log.d(TAG, "transceive()", Log.DEBUG_MODE);

	try {
		// If the prototype-chain walk in execIdCall ended at null, this cast gives null and
		// getProxy() throws, and the catch turns that into a script error.
		TagTechnologyNfcFProxy proxy = ( TagTechnologyNfcFProxy )( ( Proxy )thisObj ).getProxy();

		if( ( args.length < 1 ) ) {
			throw new IllegalArgumentException( "transceive: Invalid number of arguments. Expected 1 but got " + args.length );
		}
		// null passes and goes on to the converter; any other non-Proxy value is logged and
		// rejected. Only the first argument is read.
		if( !( args[0] instanceof Proxy ) && ( args[0] != null ) ) {
			String error = "Invalid value, expected type Proxy, got: " + args[0];
			Log.e( TAG, error );
			throw new IllegalArgumentException( error );
		}
		// A converted object that is not a BufferProxy makes this cast throw ClassCastException,
		// which reaches script through the catch.
		BufferProxy arg0 = ( BufferProxy )TypeConverter.jsObjectToJavaObject( args[0], thisObj );
		BufferProxy javaResult = proxy.transceive( arg0 );
		return TypeConverter.javaObjectToJsObject( javaResult, this );
	} catch (Throwable throwable) {
		// This call always throws a Rhino script exception, so the return below exists only
		// because Java cannot see that.
		Context.throwAsScriptRuntimeEx( throwable );
	}
	return Undefined.instance;
}

public Object getTimeout(Context context, Scriptable thisObj, Object[] args)
{
	Log.d(TAG, "getTimeout()", Log.DEBUG_MODE);

	try {
		TagTechnologyNfcFProxy proxy = ( TagTechnologyNfcFProxy )( ( Proxy )thisObj ).getProxy();

		// Returned as the proxy gives it, without TypeConverter.
		return proxy.getTimeout();
	} catch (Throwable throwable) {
		Context.throwAsScriptRuntimeEx( throwable );
	}
	return Undefined.instance;
}

public void setTimeout(Context context, Scriptable thisObj, Object[] args)
{
	Log.d(TAG, "setTimeout()", Log.DEBUG_MODE);

	try {
		TagTechnologyNfcFProxy proxy = ( TagTechnologyNfcFProxy )( ( Proxy )thisObj ).getProxy();

		// Exactly one value is needed; extra arguments are ignored, and a missing one raises a
		// script error through the catch.
		if( ( args.length < 1 ) ) {
			throw new IllegalArgumentException( "setTimeout: Invalid number of arguments. Expected 1 but got " + args.length );
		}
		// TypeConverter turns the script value into an int, so a script number such as 100 arrives
		// here as the int 100.
		int arg0 = TypeConverter.jsObjectToJavaInt( args[0], thisObj );
		proxy.setTimeout( arg0 );
	} catch (Throwable throwable) {
		Context.throwAsScriptRuntimeEx( throwable );
	}
}

public Object getMaxTransceiveLength(Context context, Scriptable thisObj, Object[] args)
{
	Log.d(TAG, "getMaxTransceiveLength()", Log.DEBUG_MODE);

	try {
		TagTechnologyNfcFProxy proxy = ( TagTechnologyNfcFProxy )( ( Proxy )thisObj ).getProxy();

		// Returned as the proxy gives it, without TypeConverter.
		return proxy.getMaxTransceiveLength();
	} catch (Throwable throwable) {
		Context.throwAsScriptRuntimeEx( throwable );
	}
	return Undefined.instance;
}

public Object getManufacturer(Context context, Scriptable thisObj, Object[] args)
{
	Log.d(TAG, "getManufacturer()", Log.DEBUG_MODE);

	try {
		TagTechnologyNfcFProxy proxy = ( TagTechnologyNfcFProxy )( ( Proxy )thisObj ).getProxy();

		BufferProxy javaResult = proxy.getManufacturer();
		return TypeConverter.javaObjectToJsObject( javaResult, this );
	} catch (Throwable throwable) {
		Context.throwAsScriptRuntimeEx( throwable );
	}
	return Undefined.instance;
}

public Object getSystemCode(Context context, Scriptable thisObj, Object[] args)
{
	Log.d(TAG, "getSystemCode()", Log.DEBUG_MODE);

	try {
		TagTechnologyNfcFProxy proxy = ( TagTechnologyNfcFProxy )( ( Proxy )thisObj ).getProxy();

		BufferProxy javaResult = proxy.getSystemCode();
		return TypeConverter.javaObjectToJsObject( javaResult, this );
	} catch (Throwable throwable) {
		Context.throwAsScriptRuntimeEx( throwable );
	}
	return Undefined.instance;
}


protected int getMaxPrototypeId()
{
	return MAX_PROTOTYPE_ID;
}
// Maps a property name to its prototype method id, or 0 when it is not one of ours.
protected int findPrototypeId(String s)
{
	int id = 0;
	String X = null;
	switch (s.length()) {
	case 10: 
		// Three names have length 10, so the first character picks one.
		switch (s.charAt(0)) {
		case 'g': 
			X = "getTimeout"; id = Id_getTimeout; 
			break;
		case 's': 
			X = "setTimeout"; id = Id_setTimeout; 
			break;
		case 't': 
			X = "transceive"; id = Id_transceive; 
			break;
		}
		break;
	case 11: 
		X = "constructor"; id = Id_constructor; 
		break;
	case 13: 
		X = "getSystemCode"; id = Id_getSystemCode; 
		break;
	case 15: 
		X = "getManufacturer"; id = Id_getManufacturer; 
		break;
	case 22: 
		X = "getMaxTransceiveLength"; id = Id_getMaxTransceiveLength; 
		break;
	}
	// A name such as "setTimeOut" picks the 's' candidate but fails the case-sensitive equals and
	// yields 0; a 10-character name starting with another letter leaves X null, so id stays 0
	// without any comparison.
	if( X!=null && X!=s && !X.equals(s)) id = 0;
	return id;
}



protected void initPrototypeId(int id)
{
	String name;
	int arity;
	switch ( id ) {
	// arity is the value script sees as the function's length.
	case Id_constructor: arity = 0; name = "constructor"; break;
	case Id_transceive: arity = 1; name = "transceive"; break;
	case Id_getTimeout: arity = 0; name = "getTimeout"; break;
	// Arity 1 matches the single value setTimeout reads.
	case Id_setTimeout: arity = 1; name = "setTimeout"; break;
	case Id_getMaxTransceiveLength: arity = 0; name = "getMaxTransceiveLength"; break;
	case Id_getManufacturer: arity = 0; name = "getManufacturer"; break;
	case Id_getSystemCode: arity = 0; name = "getSystemCode"; break;
	// Ids outside this class's set are passed to the parent prototype to initialize.
	default: super.initPrototypeId(id); return;
	}
	initPrototypeMethod(CLASS_TAG, id, name, arity);
}

public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
	// Functions tagged by another class belong to a parent prototype and are handed up unchanged.
	if (!f.hasTag(CLASS_TAG)) {	
		return super.execIdCall(f, cx, scope, thisObj, args);
	}
	// Walk up the prototype chain to the object of this class
	while (thisObj != null && !(thisObj instanceof TagTechnologyNfcFProxyPrototype))
		thisObj = thisObj.getPrototype();
	int id = f.methodId();
	switch (id) {
	case Id_constructor: return jsConstructor(scope, args);
	case Id_transceive: return transceive(cx, thisObj, args);
	case Id_getTimeout: return getTimeout(cx, thisObj, args);
	// The wrapper returns void, so script always receives undefined from setTimeout.
	case Id_setTimeout: setTimeout(cx, thisObj, args); return Undefined.instance;
	case Id_getMaxTransceiveLength: return getMaxTransceiveLength(cx, thisObj, args);
	case Id_getManufacturer: return getManufacturer(cx, thisObj, args);
	case Id_getSystemCode: return getSystemCode(cx, thisObj, args);
	}
	// Reached only for an id with this class's tag that the switch does not list.
	throw new IllegalArgumentException(String.valueOf(id));
}

public String getClassName()
{
	return CLASS_TAG;
}

}
