/*
 * Exposes the common NFC tag-technology operations to Rhino: connect, isConnected, isValid and
 * close as methods, plus a tag property reachable both through getTag/setTag and as a plain tag
 * field. As in its NfcV subclass, the first instance of exactly this class becomes a static shared
 * prototype, chained below KrollProxyPrototype's, and other instances chain to it. Method names
 * resolve through findPrototypeId, initPrototypeId and execIdCall. The tag field resolves through
 * the instance-id methods, which walk the receiver's prototype chain to the nearest instance.
 * Reads and writes of tag go to the proxy's property store, and each write also calls
 * onPropertyChanged.
 */
package ti.nfc.tech;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class TagTechnologyProxyPrototype extends KrollProxyPrototype
{
	private static final String TAG = "TagTechnologyProxyPrototype";
	private static final String CLASS_TAG = "TagTechnologyProxy";
	/**
	 * Null until the first constructor of exactly this class runs, and null again after dispose.
	 */
	private static TagTechnologyProxyPrototype tagTechnologyProxyPrototype;

	public static TagTechnologyProxyPrototype getProxyPrototype() {
		return tagTechnologyProxyPrototype;
	}

	public static void dispose() {
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		tagTechnologyProxyPrototype = null;
	}

 	public TagTechnologyProxyPrototype()
	{
		// Subclass instances and later instances leave the slot untouched, so the first plain
		// instance stays the shared prototype.
		if (tagTechnologyProxyPrototype == null && (this.getClass().equals(TagTechnologyProxyPrototype.class))) {
			tagTechnologyProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
		}
	}

	public Scriptable getPrototype() {
		if (this == tagTechnologyProxyPrototype) {
			// The shared prototype sits directly under KrollProxyPrototype's shared prototype, and
			// other instances inherit from the shared one.
			return KrollProxyPrototype.getProxyPrototype();
		} else {
			return tagTechnologyProxyPrototype;
		}
	}
	
	protected Class<? extends Proxy> getParent()
	{
		return KrollProxyPrototype.class;
	}

	protected KrollProxySupport createProxy(String creationUrl, Object[] creationArgs)
	{
		return KrollProxy.createProxy(TagTechnologyProxy.class, getRhinoObject(), creationArgs, creationUrl);
	}

	

	// JS function: connect	
	public void connect (Context cx, Scriptable thisObj, Object[] jsArgs) 
	{ 
		Log.d(TAG, "connect()", Log.DEBUG_MODE);
		try {
			// The receiver must wrap a TagTechnologyProxy; any other wrapped type, or a null
			// receiver, throws and is turned into a script error by the catch.
			TagTechnologyProxy proxy = (TagTechnologyProxy) ((Proxy) thisObj).getProxy();

			proxy.connect();
		} catch (Throwable t) {
			// connect has no result, so no fallback value follows this call, which always throws.
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public Object isConnected (Context cx, Scriptable thisObj, Object[] jsArgs) 
	{ 
		Log.d(TAG, "isConnected()", Log.DEBUG_MODE);
		try {
			TagTechnologyProxy proxy = (TagTechnologyProxy) ((Proxy) thisObj).getProxy();

			return proxy.isConnected();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}

	public Object isValid (Context cx, Scriptable thisObj, Object[] jsArgs) 
	{ 
		Log.d(TAG, "isValid()", Log.DEBUG_MODE);
		try {
			TagTechnologyProxy proxy = (TagTechnologyProxy) ((Proxy) thisObj).getProxy();

			return proxy.isValid();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}

	public void close (Context cx, Scriptable thisObj, Object[] jsArgs) 
	{ 
		Log.d(TAG, "close()", Log.DEBUG_MODE);
		try {
			TagTechnologyProxy proxy = (TagTechnologyProxy) ((Proxy) thisObj).getProxy();

			proxy.close();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}




	/************************************************
	 *  Methods to bind methods and properties
	 *  to the Rhino Javascript bridge.
	 ***********************************************/

	//======================================================================	
	private static final int
	    Id_constructor         	= 1,
	    Id_getTag         	= 2,
	Id_setTag         	= 3,
	    Id_connect         	= 4,
	    Id_isConnected         	= 5,
	    Id_isValid         	= 6,
	    Id_close         	= 7;
	/**
	 * Ids 1 to 7 cover the constructor, getTag, setTag and the four methods.
	 */
	public static final int MAX_PROTOTYPE_ID = Id_close;

	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		// Length narrows the choice, and for lengths 6, 7 and 11 the first character splits the
		// pair. "setTag" is 6 long and starts with 's', so it maps to Id_setTag. "xetTag" finds no
		// case, leaves X null and gives 0.
		switch (s.length()) {
			case 5:
				X="close";
				id=Id_close;
				break;
			case 6:
					switch (s.charAt(0)) {
	case 'g': X="getTag"; id=Id_getTag; break;
case 's': X="setTag"; id=Id_setTag; break;
}break;
case 7:
					switch (s.charAt(0)) {
	case 'c': X="connect"; id=Id_connect; break;
case 'i': X="isValid"; id=Id_isValid; break;
}break;
case 11:
					switch (s.charAt(0)) {
	case 'c': X="constructor"; id=Id_constructor; break;
case 'i': X="isConnected"; id=Id_isConnected; break;
}break;
		}
		// Even after a match on length and first letter, the full string must equal X, so
		// "isValix" returns 0.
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
			case Id_getTag:
				arity=0;
				name="getTag";
			break;
			case Id_setTag:
				// setTag is the only method here declared with one parameter.
				arity=1;
				name="setTag";
			break;
			case Id_connect:
				arity=0;
				name="connect";
			break;
			case Id_isConnected:
				arity=0;
				name="isConnected";
			break;
			case Id_isValid:
				arity=0;
				name="isValid";
			break;
			case Id_close:
				arity=0;
				name="close";
			break;
			default:
				super.initPrototypeId(id);
				return;
		}
		// The CLASS_TAG tag routes calls to these functions back into this class's execIdCall.
		initPrototypeMethod(CLASS_TAG, id, name, arity);
	}

	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		
		// Finds the nearest instance of this class on the receiver's chain; if there is none,
		// instance below is null.
		while (thisObj != null && !(thisObj instanceof TagTechnologyProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}
		
		TagTechnologyProxyPrototype instance = (TagTechnologyProxyPrototype)thisObj;
		int id = f.methodId();
		switch (id) {
			case Id_constructor:         	return jsConstructor(scope, args);
			// getTag and the tag field read the same stored property.
			case Id_getTag:	return instance.getProperty("tag");
// setTag reads args[0], so it needs one argument. It stores the value and then notifies, matching
// setInstanceIdValue.
case Id_setTag:	instance.setProperty("tag", args[0]);
		instance.onPropertyChanged("tag", args[0]);
return Undefined.instance;
	// connect and close have no result, so scripts get undefined.
	case Id_connect:	connect(cx, thisObj, args);
		return Undefined.instance;
	case Id_isConnected:	return isConnected(cx, thisObj, args);
	case Id_isValid:	return isValid(cx, thisObj, args);
	case Id_close:	close(cx, thisObj, args);
		return Undefined.instance;
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}
	public String getClassName() { return CLASS_TAG; }



	//======================================================================	
	private static final int
	    ISTART                  = 0,
    Id_tag = ISTART + 1;
	/**
	 * tag is the single instance id, numbered 1 after ISTART.
	 */
	public static final int MAX_INSTANCE_ID = Id_tag;

	protected int getMaxInstanceId() {
		return MAX_INSTANCE_ID;
	}

	protected int findInstanceIdInfo(String s)
	{
		int id = 0;
		String X = null;
		switch (s.length()) {
			case 3:
				// Only the three-character name tag matches; any other name returns 0, meaning it
				// is not a field of this class.
				X="tag"; id=Id_tag; break;
		}
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		if (id == 0) return id;
		// PERMANENT keeps tag writable and enumerable, but it cannot be deleted.
		return instanceIdInfo(PERMANENT, id);
	}

	protected String getInstanceIdName(int id)
	{
		// Maps the id back to its name, the inverse of findInstanceIdInfo.
		switch (id) {
			case Id_tag: return "tag";
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	/**
	 * Resolves the nearest instance of this class on start's prototype chain. If there is
	 * none, this prototype's own value is used.
	 */
	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		TagTechnologyProxyPrototype instance = this;
		while (start != null && !(start instanceof TagTechnologyProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof TagTechnologyProxyPrototype) {
			instance = (TagTechnologyProxyPrototype)start;
		}
		// Any id other than Id_tag is rejected below.
		switch (id) {
			case Id_tag: {
				return instance.getProperty("tag");
			}
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		// Uses the same walk as getInstanceIdValue, so a write through an inheriting object lands
		// on the nearest instance, or on this one if the chain has none.
		TagTechnologyProxyPrototype instance = this;
		while (start != null && !(start instanceof TagTechnologyProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof TagTechnologyProxyPrototype) {
			instance = (TagTechnologyProxyPrototype)start;
		}
		switch (id) {
			case Id_tag:
				// The value is stored first and then announced, the same pair of steps setTag
				// performs.
				instance.setProperty("tag", value);
				instance.onPropertyChanged("tag", value);
				return;
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

}
