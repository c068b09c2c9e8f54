/*
 * Exposes the Java TagTechnologyNdefProxy methods to Rhino JavaScript as prototype functions
 * tagged TagTechnologyNdefProxy. The first instance of exactly this class becomes a static
 * singleton prototype. That singleton chains to the parent TagTechnologyProxyPrototype singleton,
 * and every later instance chains to it. Rhino turns a property name into a numeric id with
 * findPrototypeId and installs the function with initPrototypeId. On each call, execIdCall finds
 * the object of this class in thisObj's prototype chain and dispatches to one wrapper method. Each
 * wrapper unwraps the Java proxy, calls it, and passes the result back to the script.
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

import ti.nfc.NdefMessageProxy;

public class TagTechnologyNdefProxyPrototype extends TagTechnologyProxyPrototype
{
	private static final String TAG = "TagTechnologyNdefProxyPrototype";
	/**
	 * Tags every function installed by initPrototypeMethod, so execIdCall can tell this class's
	 * functions from those it hands to super; getClassName also reports it.
	 */
	private static final String CLASS_TAG = "TagTechnologyNdefProxy";

	/**
	 * Singleton set by the constructor; it is null before the first instance exists and again
	 * after dispose.
	 */
	private static TagTechnologyNdefProxyPrototype tagTechnologyNdefProxyPrototype;

	public static TagTechnologyNdefProxyPrototype getProxyPrototype()
	{
		return tagTechnologyNdefProxyPrototype;
	}
	
	/**
	 * After this, the next instance constructed of this exact class becomes the new singleton and
	 * is registered again.
	 */
	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		tagTechnologyNdefProxyPrototype = null;
	}

	public TagTechnologyNdefProxyPrototype()
	{
		// The exact-class test stops subclasses from claiming the singleton, and the null test
		// lets only the first such instance claim it.
		if (tagTechnologyNdefProxyPrototype == null && getClass().equals(TagTechnologyNdefProxyPrototype.class)) {
			tagTechnologyNdefProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		// The singleton sits directly under the parent prototype, and every other instance takes
		// the singleton as its prototype, so method lookups reach it.
		if (this == tagTechnologyNdefProxyPrototype) {
			return TagTechnologyProxyPrototype.getProxyPrototype();
		}
		return tagTechnologyNdefProxyPrototype;
	}
	
	@Override
	protected Class<? extends Proxy> getParent()
	{
		return ti.nfc.tech.TagTechnologyProxyPrototype.class;
	}
	
	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		// Builds the Java TagTechnologyNdefProxy when a script constructs one, passing this
		// object's Rhino object, the constructor arguments and the creation URL.
		return KrollProxy.createProxy(ti.nfc.tech.TagTechnologyNdefProxy.class, this.getRhinoObject(), args, creationUrl);
	}		

	/**
	 * Ids run from 1 up to MAX_PROTOTYPE_ID, the bound reported by getMaxPrototypeId. Adding a
	 * method means adding an id here, raising that bound, and adding a case to findPrototypeId,
	 * initPrototypeId and execIdCall.
	 */
	private static final int Id_constructor = 1;
	private static final int Id_makeReadOnly = 2;
	private static final int Id_getType = 3;
	private static final int Id_writeNdefMessage = 4;
	private static final int Id_getMaxSize = 5;
	private static final int Id_canMakeReadOnly = 6;
	private static final int Id_isWritable = 7;
	private static final int Id_getCachedNdefMessage = 8;
	private static final int Id_getNdefMessage = 9;

	public static final int MAX_PROTOTYPE_ID = Id_getNdefMessage;
	public static final int MAX_INSTANCE_ID = -1;

	/**
	 * The methods below share one pattern. Any failure, including a bad cast of thisObj, is
	 * rethrown as a script runtime error.
	 */
	public Object makeReadOnly(Context context, final Scriptable thisObj, final Object[] args)
	{
		Log.d(TAG, "makeReadOnly()", Log.DEBUG_MODE);
		try {

			TagTechnologyNdefProxy proxy = (ti.nfc.tech.TagTechnologyNdefProxy) ((Proxy) thisObj).getProxy();
			// The Java result is returned to the script as is, without going through
			// TypeConverter.
			return proxy.makeReadOnly();

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		// throwAsScriptRuntimeEx always throws, so this return is reached only to meet Java's
		// definite-return rule; the same holds for each wrapper below.
		return Undefined.instance;
	}

	public Object getType(Context context, final Scriptable thisObj, final Object[] args)
	{
		Log.d(TAG, "getType()", Log.DEBUG_MODE);
		try {

			TagTechnologyNdefProxy proxy = (ti.nfc.tech.TagTechnologyNdefProxy) ((Proxy) thisObj).getProxy();
			return proxy.getType();

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	public void writeNdefMessage(Context context, final Scriptable thisObj, final Object[] args) 
	{
		Log.d(TAG, "writeNdefMessage()", Log.DEBUG_MODE);
		try {

			TagTechnologyNdefProxy proxy = (ti.nfc.tech.TagTechnologyNdefProxy) ((Proxy) thisObj).getProxy();

			// Only a missing argument is rejected: a call with no arguments fails with "Expected 1
			// but got 0", and any extra arguments are ignored.
			if (args.length < 1) {
				throw new IllegalArgumentException("writeNdefMessage: Invalid number of arguments. Expected 1 but got "
					+ args.length);
			}
			// null passes this check and goes on to conversion. A non-proxy value, such as the
			// string abc, is logged and rejected with the message "got: abc".
			if (!(args[0] instanceof Proxy)  && args[0] != null) {
				String errorString	= "Invalid value, expected type Proxy, got: " + args[0];
				Log.e(TAG, errorString);
				throw new IllegalArgumentException(errorString);
			}
			// A proxy of some other type passes the check above but fails this cast, and the catch
			// turns that failure into a script error.
			NdefMessageProxy arg0 = (NdefMessageProxy) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			proxy.writeNdefMessage(arg0);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public Object getMaxSize(Context context, final Scriptable thisObj, final Object[] args)
	{
		Log.d(TAG, "getMaxSize()", Log.DEBUG_MODE);
		try {

			TagTechnologyNdefProxy proxy = (ti.nfc.tech.TagTechnologyNdefProxy) ((Proxy) thisObj).getProxy();
			return proxy.getMaxSize();

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	public Object canMakeReadOnly(Context context, final Scriptable thisObj, final Object[] args)
	{
		Log.d(TAG, "canMakeReadOnly()", Log.DEBUG_MODE);
		try {

			TagTechnologyNdefProxy proxy = (ti.nfc.tech.TagTechnologyNdefProxy) ((Proxy) thisObj).getProxy();
			return proxy.canMakeReadOnly();

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	public Object isWritable(Context context, final Scriptable thisObj, final Object[] args)
	{
		Log.d(TAG, "isWritable()", Log.DEBUG_MODE);
		try {

			TagTechnologyNdefProxy proxy = (ti.nfc.tech.TagTechnologyNdefProxy) ((Proxy) thisObj).getProxy();
			return proxy.isWritable();

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	public Object getCachedNdefMessage(Context context, final Scriptable thisObj, final Object[] args)
	{
		Log.d(TAG, "getCachedNdefMessage()", Log.DEBUG_MODE);
		try {

			TagTechnologyNdefProxy proxy = (ti.nfc.tech.TagTechnologyNdefProxy) ((Proxy) thisObj).getProxy();
			// Unlike the plain getters, the message object is wrapped for script use by
			// TypeConverter, with this prototype as the scope.
			return TypeConverter.javaObjectToJsObject(proxy.getCachedNdefMessage(), this);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	public Object getNdefMessage(Context context, final Scriptable thisObj, final Object[] args)
	{
		Log.d(TAG, "getNdefMessage()", Log.DEBUG_MODE);
		try {

			TagTechnologyNdefProxy proxy = (ti.nfc.tech.TagTechnologyNdefProxy) ((Proxy) thisObj).getProxy();
			return TypeConverter.javaObjectToJsObject(proxy.getNdefMessage(), this);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}


	@Override
	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	@Override
	protected int findPrototypeId(String s)
	{
		// Names are sorted by length, and by first letter where two share a length, to pick one
		// candidate; the equals check at the end rejects near misses.
		int id = 0;
		// @formatter:off
		String X = null;
		int s_length = s.length();
		if (s_length == 7) {
			X = "getType";
			id = Id_getType;
		} else if (s_length == 10) {
			// A length-10 name whose first letter is neither g nor i leaves X null and id 0.
			switch (s.charAt(0)) {
				case 'g': {
					X = "getMaxSize";
					id = Id_getMaxSize;
					break;
				}
				case 'i': {
					X = "isWritable";
					id = Id_isWritable;
					break;
				}
			}
		} else if (s_length == 11) {
			X = "constructor";
			id = Id_constructor;
		} else if (s_length == 12) {
			X = "makeReadOnly";
			id = Id_makeReadOnly;
		} else if (s_length == 14) {
			X = "getNdefMessage";
			id = Id_getNdefMessage;
		} else if (s_length == 15) {
			X = "canMakeReadOnly";
			id = Id_canMakeReadOnly;
		} else if (s_length == 16) {
			X = "writeNdefMessage";
			id = Id_writeNdefMessage;
		} else if (s_length == 20) {
			X = "getCachedNdefMessage";
			id = Id_getCachedNdefMessage;
		}
		// The identity test is a fast path for the same String object. Otherwise, a same-length
		// miss such as getMaxSizz fails equals and resets id to 0, meaning no method here.
		if (X != null && X != s && !X.equals(s)) {
			id = 0;
		}
		// @formatter:on
		return id;
	}

	/**
	 * Arity is the parameter count scripts see, and here only writeNdefMessage takes one. Ids not
	 * matched below are passed to the parent prototype.
	 */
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
			case Id_makeReadOnly: {
				arity = 0;
				s = "makeReadOnly";
				break;
			}
			case Id_getType: {
				arity = 0;
				s = "getType";
				break;
			}
			case Id_writeNdefMessage: {
				arity = 1;
				s = "writeNdefMessage";
				break;
			}
			case Id_getMaxSize: {
				arity = 0;
				s = "getMaxSize";
				break;
			}
			case Id_canMakeReadOnly: {
				arity = 0;
				s = "canMakeReadOnly";
				break;
			}
			case Id_isWritable: {
				arity = 0;
				s = "isWritable";
				break;
			}
			case Id_getCachedNdefMessage: {
				arity = 0;
				s = "getCachedNdefMessage";
				break;
			}
			case Id_getNdefMessage: {
				arity = 0;
				s = "getNdefMessage";
				break;
			}
			default:
				super.initPrototypeId(id);
				return;
		}
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// A function carrying another class's tag is handled by the parent prototype.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}

		// The loop climbs thisObj's chain to the first instance of this class. If there is none,
		// thisObj ends as null, the wrapper's getProxy call fails, and that failure becomes a
		// script error.
		while (thisObj != null && !(thisObj instanceof TagTechnologyNdefProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}
		int id = f.methodId();

		switch (id) {
			case Id_constructor: {
				// The constructor ignores thisObj and builds the proxy from scope and args alone.
				return jsConstructor(scope, args);
			}
			case Id_makeReadOnly: {
				return makeReadOnly(cx, thisObj, args);
			}
			case Id_getType: {
				return getType(cx, thisObj, args);
			}
			case Id_writeNdefMessage: {
				// The wrapper returns void, so the script receives undefined.
				writeNdefMessage(cx, thisObj, args);
				return Undefined.instance;
			}
			case Id_getMaxSize: {
				return getMaxSize(cx, thisObj, args);
			}
			case Id_canMakeReadOnly: {
				return canMakeReadOnly(cx, thisObj, args);
			}
			case Id_isWritable: {
				return isWritable(cx, thisObj, args);
			}
			case Id_getCachedNdefMessage: {
				return getCachedNdefMessage(cx, thisObj, args);
			}
			case Id_getNdefMessage: {
				return getNdefMessage(cx, thisObj, args);
			}
		}
		// Reached only for an id that carries this class's tag but has no case above; the
		// exception message is the id.
		throw new IllegalArgumentException(String.valueOf(id));
	}

	public String getClassName()
	{
		return CLASS_TAG;
	}
}
