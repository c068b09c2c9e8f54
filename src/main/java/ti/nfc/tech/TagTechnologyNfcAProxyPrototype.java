/*
 * Exposes the Java TagTechnologyNfcAProxy methods to Rhino JavaScript as prototype functions
 * tagged TagTechnologyNfcAProxy. The first instance of exactly this class is kept as a static
 * singleton chained under the parent TagTechnologyProxyPrototype singleton, and later instances
 * chain to it. findPrototypeId maps a property name to an id, and initPrototypeId installs the
 * function with its arity. execIdCall walks thisObj's chain to an instance of this class and calls
 * the matching wrapper. Wrappers unwrap the Java proxy, convert arguments and results with
 * TypeConverter where needed, and rethrow any failure as a script error.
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

public class TagTechnologyNfcAProxyPrototype extends TagTechnologyProxyPrototype
{
	private static final String TAG = "TagTechnologyNfcAProxyPrototype";
	/**
	 * Marks this class's functions for the hasTag check in execIdCall and serves as the class
	 * name.
	 */
	private static final String CLASS_TAG = "TagTechnologyNfcAProxy";

	/**
	 * Singleton set by the constructor; it is null before the first instance exists and again
	 * after dispose.
	 */
	private static TagTechnologyNfcAProxyPrototype tagTechnologyNfcAProxyPrototype;

	public static TagTechnologyNfcAProxyPrototype getProxyPrototype()
	{
		return tagTechnologyNfcAProxyPrototype;
	}
	
	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		tagTechnologyNfcAProxyPrototype = null;
	}

	public TagTechnologyNfcAProxyPrototype()
	{
		// Only the first instance of this exact class, not of a subclass, becomes the singleton
		// and is registered.
		if (tagTechnologyNfcAProxyPrototype == null && getClass().equals(TagTechnologyNfcAProxyPrototype.class)) {
			tagTechnologyNfcAProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		// The singleton's prototype is the parent singleton, and other instances point at this
		// class's singleton.
		if (this == tagTechnologyNfcAProxyPrototype) {
			return TagTechnologyProxyPrototype.getProxyPrototype();
		}
		return tagTechnologyNfcAProxyPrototype;
	}
	
	@Override
	protected Class<? extends Proxy> getParent()
	{
		return ti.nfc.tech.TagTechnologyProxyPrototype.class;
	}
	
	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		// Creates the Java TagTechnologyNfcAProxy for a script-side construction, using this
		// object's Rhino object, the arguments and the creation URL.
		return KrollProxy.createProxy(ti.nfc.tech.TagTechnologyNfcAProxy.class, this.getRhinoObject(), args, creationUrl);
	}		

	/**
	 * Ids span 1 to MAX_PROTOTYPE_ID. Each id needs a matching case in findPrototypeId,
	 * initPrototypeId and execIdCall.
	 */
	private static final int Id_constructor = 1;
	private static final int Id_transceive = 2;
	private static final int Id_getSak = 3;
	private static final int Id_getAtqa = 4;
	private static final int Id_getTimeout = 5;
	private static final int Id_setTimeout = 6;
	private static final int Id_getMaxTransceiveLength = 7;

	public static final int MAX_PROTOTYPE_ID = Id_getMaxTransceiveLength;
	public static final int MAX_INSTANCE_ID = -1;

	public Object transceive(Context context, final Scriptable thisObj, final Object[] args)
	{
		Log.d(TAG, "transceive()", Log.DEBUG_MODE);
		try {

			TagTechnologyNfcAProxy proxy = (ti.nfc.tech.TagTechnologyNfcAProxy) ((Proxy) thisObj).getProxy();

			// Only a call with no arguments is rejected; any arguments after the first are
			// ignored.
			if (args.length < 1) {
				throw new IllegalArgumentException("transceive: Invalid number of arguments. Expected 1 but got "
					+ args.length);
			}
			// null is let through to conversion, but a non-proxy value, such as a number 5, is
			// logged and rejected with "got: 5".
			if (!(args[0] instanceof Proxy)  && args[0] != null) {
				String errorString	= "Invalid value, expected type Proxy, got: " + args[0];
				Log.e(TAG, errorString);
				throw new IllegalArgumentException(errorString);
			}
			// A proxy of another type passes the check but fails this cast, which becomes a script
			// error.
			BufferProxy arg0 = (BufferProxy) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			// The Java result is wrapped by TypeConverter, with this prototype as the scope,
			// before it is returned.
			return TypeConverter.javaObjectToJsObject(proxy.transceive(arg0), this);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	public Object getSak(Context context, final Scriptable thisObj, final Object[] args)
	{
		Log.d(TAG, "getSak()", Log.DEBUG_MODE);
		try {

			TagTechnologyNfcAProxy proxy = (ti.nfc.tech.TagTechnologyNfcAProxy) ((Proxy) thisObj).getProxy();
			// Returned to the script as is; getAtqa below instead wraps its result through
			// TypeConverter.
			return proxy.getSak();

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	public Object getAtqa(Context context, final Scriptable thisObj, final Object[] args)
	{
		Log.d(TAG, "getAtqa()", Log.DEBUG_MODE);
		try {

			TagTechnologyNfcAProxy proxy = (ti.nfc.tech.TagTechnologyNfcAProxy) ((Proxy) thisObj).getProxy();
			return TypeConverter.javaObjectToJsObject(proxy.getAtqa(), this);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	public Object getTimeout(Context context, final Scriptable thisObj, final Object[] args)
	{
		Log.d(TAG, "getTimeout()", Log.DEBUG_MODE);
		try {

			TagTechnologyNfcAProxy proxy = (ti.nfc.tech.TagTechnologyNfcAProxy) ((Proxy) thisObj).getProxy();
			return proxy.getTimeout();

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	public void setTimeout(Context context, final Scriptable thisObj, final Object[] args) 
	{
		Log.d(TAG, "setTimeout()", Log.DEBUG_MODE);
		try {

			TagTechnologyNfcAProxy proxy = (ti.nfc.tech.TagTechnologyNfcAProxy) ((Proxy) thisObj).getProxy();

			if (args.length < 1) {
				throw new IllegalArgumentException("setTimeout: Invalid number of arguments. Expected 1 but got "
					+ args.length);
			}
			// Unlike transceive, there is no Proxy check here: the script value is converted
			// straight to a Java int before the call.
			int arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			proxy.setTimeout(arg0);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public Object getMaxTransceiveLength(Context context, final Scriptable thisObj, final Object[] args)
	{
		Log.d(TAG, "getMaxTransceiveLength()", Log.DEBUG_MODE);
		try {

			TagTechnologyNfcAProxy proxy = (ti.nfc.tech.TagTechnologyNfcAProxy) ((Proxy) thisObj).getProxy();
			return proxy.getMaxTransceiveLength();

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
		int id = 0;
		// @formatter:off
		String X = null;
		int s_length = s.length();
		// Lengths 6 and 7 each hold one name. Length 10 holds three names, told apart by first
		// letter; for example, setTimeout starts with s and gives id 6.
		if (s_length == 6) {
			X = "getSak";
			id = Id_getSak;
		} else if (s_length == 7) {
			X = "getAtqa";
			id = Id_getAtqa;
		} else if (s_length == 10) {
			switch (s.charAt(0)) {
				case 'g': {
					X = "getTimeout";
					id = Id_getTimeout;
					break;
				}
				case 's': {
					X = "setTimeout";
					id = Id_setTimeout;
					break;
				}
				case 't': {
					X = "transceive";
					id = Id_transceive;
					break;
				}
			}
		} else if (s_length == 11) {
			X = "constructor";
			id = Id_constructor;
		} else if (s_length == 22) {
			X = "getMaxTransceiveLength";
			id = Id_getMaxTransceiveLength;
		}
		// A same-length miss such as getTimeoud keeps X set but fails equals, so id falls to 0,
		// meaning no method here.
		if (X != null && X != s && !X.equals(s)) {
			id = 0;
		}
		// @formatter:on
		return id;
	}

	/**
	 * transceive and setTimeout declare arity 1 and the rest 0. Unknown ids are passed on to the
	 * parent prototype.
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
			case Id_transceive: {
				arity = 1;
				s = "transceive";
				break;
			}
			case Id_getSak: {
				arity = 0;
				s = "getSak";
				break;
			}
			case Id_getAtqa: {
				arity = 0;
				s = "getAtqa";
				break;
			}
			case Id_getTimeout: {
				arity = 0;
				s = "getTimeout";
				break;
			}
			case Id_setTimeout: {
				arity = 1;
				s = "setTimeout";
				break;
			}
			case Id_getMaxTransceiveLength: {
				arity = 0;
				s = "getMaxTransceiveLength";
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
		// A function tagged by another class is passed to the parent's dispatcher.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}

		// Climbs to the first instance of this class. If none is found, thisObj becomes null, the
		// wrapper's getProxy call fails, and the failure reaches the script as an error.
		while (thisObj != null && !(thisObj instanceof TagTechnologyNfcAProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}
		int id = f.methodId();

		switch (id) {
			case Id_constructor: {
				return jsConstructor(scope, args);
			}
			case Id_transceive: {
				return transceive(cx, thisObj, args);
			}
			case Id_getSak: {
				return getSak(cx, thisObj, args);
			}
			case Id_getAtqa: {
				return getAtqa(cx, thisObj, args);
			}
			case Id_getTimeout: {
				return getTimeout(cx, thisObj, args);
			}
			case Id_setTimeout: {
				// setTimeout returns nothing, so the script gets undefined.
				setTimeout(cx, thisObj, args);
				return Undefined.instance;
			}
			case Id_getMaxTransceiveLength: {
				return getMaxTransceiveLength(cx, thisObj, args);
			}
		}
		// Reached only for an id that carries this tag but has no case above; the exception
		// message is the id.
		throw new IllegalArgumentException(String.valueOf(id));
	}

	public String getClassName()
	{
		return CLASS_TAG;
	}
}
