/*
 * Exposes a Java NFC-B tag technology object to Rhino JavaScript through one shared prototype
 * object. The first instance of exactly this class is kept in a static field, and other objects
 * link to it as their prototype; it in turn links to the TagTechnologyProxyPrototype prototype.
 * Script calls reach execIdCall, which picks a wrapper by the method id set up through
 * findPrototypeId and initPrototypeId. Each wrapper unwraps the TagTechnologyNfcBProxy, converts
 * arguments and results with TypeConverter, and turns any Throwable into a script exception.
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

public class TagTechnologyNfcBProxyPrototype extends TagTechnologyProxyPrototype
{
private static final String TAG = "TagTechnologyNfcBProxyPrototype";
private static final String CLASS_TAG = "TagTechnologyNfcBProxy";
/**
 * Shared prototype, null until the first instance of exactly this class is built and again after
 * dispose().
 */
private static TagTechnologyNfcBProxyPrototype tagTechnologyNfcBProxyPrototype = null;

/**
 * Ids start at 1 because findPrototypeId uses 0 for names this class does not handle, and the
 * highest id is what getMaxPrototypeId reports.
 */
private static final int	Id_constructor = 1;
private static final int	Id_transceive = 2;
private static final int	Id_getApplicationData = 3;
private static final int	Id_getMaxTransceiveLength = 4;
private static final int	Id_getProtocolInfo = 5;
public static final int	MAX_PROTOTYPE_ID = Id_getProtocolInfo;
public static final int	MAX_INSTANCE_ID = -1;


public static TagTechnologyNfcBProxyPrototype getProxyPrototype()
{
	return tagTechnologyNfcBProxyPrototype;
}

public static void dispose()
{
	Log.d(TAG, "dispose()", Log.DEBUG_MODE);
	// Only clears the static slot, so the next constructor call claims it again; until then
	// getPrototype on any older instance returns null.
	tagTechnologyNfcBProxyPrototype = null;
}

public TagTechnologyNfcBProxyPrototype()
{
	super();

	// The null check lets the first instance win, and the exact-class check stops a subclass
	// instance from claiming the slot; only the winner is registered with KrollGeneratedBindings.
	if (tagTechnologyNfcBProxyPrototype == null && getClass().equals(TagTechnologyNfcBProxyPrototype.class)) {
		tagTechnologyNfcBProxyPrototype = this;
		KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
	}
}

public Scriptable getPrototype()
{
	// The shared instance links to the parent class's shared prototype and every other instance
	// links to the shared one, giving the chain object, NfcB prototype, TagTechnology prototype.
	if (this == tagTechnologyNfcBProxyPrototype) {
		return TagTechnologyProxyPrototype.getProxyPrototype();
	} else {
		return tagTechnologyNfcBProxyPrototype;
	}
}

protected Class<? extends Proxy> getParent()
{
	return TagTechnologyProxyPrototype.class;
}

protected KrollProxySupport createProxy(String creationUrl, Object[] args)
{
	// Builds the Java-side TagTechnologyNfcBProxy bound to this object's Rhino wrapper, passing
	// the script arguments and creation URL straight through.
	return KrollProxy.createProxy(TagTechnologyNfcBProxy.class, getRhinoObject(), args, creationUrl);
}


public Object transceive(Context context, Scriptable thisObj, Object[] args)
{
	Log.d(TAG, "transceive()", Log.DEBUG_MODE);

	try {
		// thisObj is whatever execIdCall found on the prototype chain; if that walk ended at null,
		// this cast gives null and getProxy() throws, and the catch turns that into a script
		// error.
		TagTechnologyNfcBProxy proxy = ( TagTechnologyNfcBProxy )( ( Proxy )thisObj ).getProxy();

		if( ( args.length < 1 ) ) {
			throw new IllegalArgumentException( "transceive: Invalid number of arguments. Expected 1 but got " + args.length );
		}
		// null passes this check and reaches the converter, while a non-Proxy value such as a
		// plain number or string is rejected first; arguments past the first are ignored.
		if( !( args[0] instanceof Proxy ) && ( args[0] != null ) ) {
			String error = "Invalid value, expected type Proxy, got: " + args[0];
			Log.e( TAG, error );
			throw new IllegalArgumentException( error );
		}
		// If the converted object is not a BufferProxy, the cast throws ClassCastException, which
		// the catch reports to script.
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

public Object getApplicationData(Context context, Scriptable thisObj, Object[] args)
{
	Log.d(TAG, "getApplicationData()", Log.DEBUG_MODE);

	try {
		TagTechnologyNfcBProxy proxy = ( TagTechnologyNfcBProxy )( ( Proxy )thisObj ).getProxy();

		BufferProxy javaResult = proxy.getApplicationData();
		return TypeConverter.javaObjectToJsObject( javaResult, this );
	} catch (Throwable throwable) {
		Context.throwAsScriptRuntimeEx( throwable );
	}
	return Undefined.instance;
}

public Object getMaxTransceiveLength(Context context, Scriptable thisObj, Object[] args)
{
	Log.d(TAG, "getMaxTransceiveLength()", Log.DEBUG_MODE);

	try {
		TagTechnologyNfcBProxy proxy = ( TagTechnologyNfcBProxy )( ( Proxy )thisObj ).getProxy();

		// The value is handed back as the proxy returns it, without passing through TypeConverter.
		return proxy.getMaxTransceiveLength();
	} catch (Throwable throwable) {
		Context.throwAsScriptRuntimeEx( throwable );
	}
	return Undefined.instance;
}

public Object getProtocolInfo(Context context, Scriptable thisObj, Object[] args)
{
	Log.d(TAG, "getProtocolInfo()", Log.DEBUG_MODE);

	try {
		TagTechnologyNfcBProxy proxy = ( TagTechnologyNfcBProxy )( ( Proxy )thisObj ).getProxy();

		BufferProxy javaResult = proxy.getProtocolInfo();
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
		X = "transceive"; id = Id_transceive; 
		break;
	case 11: 
		X = "constructor"; id = Id_constructor; 
		break;
	case 15: 
		X = "getProtocolInfo"; id = Id_getProtocolInfo; 
		break;
	case 18: 
		X = "getApplicationData"; id = Id_getApplicationData; 
		break;
	case 22: 
		X = "getMaxTransceiveLength"; id = Id_getMaxTransceiveLength; 
		break;
	}
	// X != s is an identity shortcut before equals. For example, the 10-character name
	// "transcribe" selects the "transceive" candidate, fails equals and yields 0.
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
	case Id_getApplicationData: arity = 0; name = "getApplicationData"; break;
	case Id_getMaxTransceiveLength: arity = 0; name = "getMaxTransceiveLength"; break;
	case Id_getProtocolInfo: arity = 0; name = "getProtocolInfo"; break;
	// Ids outside this class's set are passed to the parent prototype to initialize.
	default: super.initPrototypeId(id); return;
	}
	initPrototypeMethod(CLASS_TAG, id, name, arity);
}

public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
	// Functions carrying another class's tag belong to a parent prototype and are passed up
	// unchanged.
	if (!f.hasTag(CLASS_TAG)) {	
		return super.execIdCall(f, cx, scope, thisObj, args);
	}
	// Walk up the prototype chain to the object of this class
	while (thisObj != null && !(thisObj instanceof TagTechnologyNfcBProxyPrototype))
		thisObj = thisObj.getPrototype();
	int id = f.methodId();
	switch (id) {
	case Id_constructor: return jsConstructor(scope, args);
	case Id_transceive: return transceive(cx, thisObj, args);
	case Id_getApplicationData: return getApplicationData(cx, thisObj, args);
	case Id_getMaxTransceiveLength: return getMaxTransceiveLength(cx, thisObj, args);
	case Id_getProtocolInfo: return getProtocolInfo(cx, thisObj, args);
	}
	// Reached only for an id carrying this class's tag that the switch does not list.
	throw new IllegalArgumentException(String.valueOf(id));
}

public String getClassName()
{
	return CLASS_TAG;
}

}
