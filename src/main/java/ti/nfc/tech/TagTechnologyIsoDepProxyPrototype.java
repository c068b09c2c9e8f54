/*
 * Binds ISO-DEP tag-technology calls into Rhino JavaScript: transceive, timeout, length and byte
 * getters and the constructor get the ids 1 to 8, and the class defines no instance properties.
 * execIdCall walks to an object of this class and routes each id to a wrapper method, which takes
 * the TagTechnologyIsoDepProxy from that Proxy, converts the arguments and the result with
 * TypeConverter, and rethrows any Throwable as a Rhino script exception. As in the other
 * prototypes, the first instance of exactly this class becomes a static singleton that serves as
 * the prototype for later instances until dispose clears it.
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

/**
 * The Class for TagTechnologyIsoDepProxyPrototype
 */
public class TagTechnologyIsoDepProxyPrototype extends
			TagTechnologyProxyPrototype
{
	private static final String TAG = "TagTechnologyIsoDepProxyPrototype";
	private static final String CLASS_TAG = "TagTechnologyIsoDepProxy";

	/**
	 * Singleton prototype, assigned only by the constructor and cleared by dispose.
	 */
	private static TagTechnologyIsoDepProxyPrototype tagTechnologyIsoDepProxyPrototype;

	/**
	 * The constructor ID
	 */
	private static final int Id_constructor 					= 1;
	/**
	 * The OBJECT Method ID
	 */
	private static final int Id_transceive 						= 2;
	/**
	 * The OBJECT property ID for Getting
	 */
	private static final int Id_isExtendedLengthApduSupported 	= 3;
	/**
	 * The OBJECT property ID for Getting
	 */
	private static final int Id_getTimeout						= 4;
	/**
	 * The OBJECT property ID for Setting
	 */
	private static final int Id_setTimeout						= 5;
	/**
	 * The OBJECT property ID for Getting
	 */
	private static final int Id_getMaxTransceiveLength			= 6;
	/**
	 * The OBJECT property ID for Getting
	 */
	private static final int Id_getHiLayerResponse				= 7;
	/**
	 * The OBJECT property ID for Getting
	 */
	private static final int Id_getHistoricalBytes				= 8;	
	
	/**
	 * The Max Method ID of this Prototype
	 */
	public static final int MAX_PROTOTYPE_ID = Id_getHistoricalBytes;

	/**
	 * This Prototype has no instance properties
	 */
	public static final int MAX_INSTANCE_ID = -1;
	
	/**
	 * Returns the Singleton {@link #tagTechnologyIsoDepProxyPrototype}
	 * @return {@link #tagTechnologyIsoDepProxyPrototype}
	 */
	public static TagTechnologyIsoDepProxyPrototype getProxyPrototype()
	{
		return tagTechnologyIsoDepProxyPrototype;
	}
	
	/**
	 * Sets the {@link #tagTechnologyIsoDepProxyPrototype} to null
	 */
	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		tagTechnologyIsoDepProxyPrototype = null;
		
	}

	//Constructor
	public TagTechnologyIsoDepProxyPrototype()
	{
		// Subclass instances never take the singleton slot; after dispose, the next instance of
		// exactly this class fills it again.
		if (tagTechnologyIsoDepProxyPrototype == null && getClass().equals(TagTechnologyIsoDepProxyPrototype.class)) {
			tagTechnologyIsoDepProxyPrototype = this;

			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	@Override
	public Scriptable getPrototype() {
		if (this == tagTechnologyIsoDepProxyPrototype) {
			// The singleton links to the parent's singleton, and other instances link to this one,
			// so method lookups fall through the class chain.
			return TagTechnologyProxyPrototype.getProxyPrototype();		
		}
		return tagTechnologyIsoDepProxyPrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent() {
		return TagTechnologyProxyPrototype.class;
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] creationArgs) {
		return KrollProxy.createProxy(TagTechnologyIsoDepProxy.class, getRhinoObject(), creationArgs, creationUrl);

	}
	
	/**
	 * Sends raw ISO-DEP data to the tag and returns the response.
	 *
	 * @param args the data to send, as a Buffer
	 * @return the response from the tag, as a Buffer
	 */
	public Object transceive(Context cx, Scriptable s, Object[] args) {
		Log.d(TAG, "transceive()", Log.DEBUG_MODE);
		try {
			// The receiver must be a Proxy that wraps a TagTechnologyIsoDepProxy; a failed cast,
			// including a null receiver, is caught below and rethrown as a script error.
			TagTechnologyIsoDepProxy tagTechnologyIsoDepProxy = ((TagTechnologyIsoDepProxy) ((Proxy) s).getProxy());
			// transceive needs at least one argument, and any extra arguments are ignored.
			if (args.length < 1) {
				throw new IllegalArgumentException("transceive: Invalid number of arguments. Expected 1 but got " + args.length);
					} 		
			// A null argument passes this check, while any non-Proxy value is logged and rejected;
			// for example, passing 5 gives the message "Invalid value, expected type Proxy, got:
			// 5".
			if (!(args[0] instanceof Proxy) && args[0] != null) {
			    	String errMessage = "Invalid value, expected type Proxy, got: " + args[0];
			    	Log.e(TAG, errMessage);
				throw new IllegalArgumentException(errMessage);
			}
			// A Proxy that converts to something other than a BufferProxy fails this cast and is
			// reported as a script exception.
			BufferProxy arg0 = (BufferProxy)TypeConverter.jsObjectToJavaObject(args[0], s);
			BufferProxy r = tagTechnologyIsoDepProxy.transceive(arg0);
			// The response Buffer is converted to a JavaScript object in this prototype's scope.
			return TypeConverter.javaObjectToJsObject(r, this);
		} catch (Throwable t) {
			// throwAsScriptRuntimeEx throws, so the trailing return of Undefined is not reached
			// after an error.
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}
	
	/**
	 * @return
	 * <code>true</code> if Extended Length APDUs are supported, otherwise <code>false</code>
	 */
	public Object isExtendedLengthApduSupported(Context cx, Scriptable s, Object[] args) {
		Log.d(TAG, "isExtendedLengthApduSupported()", Log.DEBUG_MODE);
		try {
			TagTechnologyIsoDepProxy tagTechnologyIsoDepProxy = ((TagTechnologyIsoDepProxy) ((Proxy) s).getProxy());
			// The boolean result goes back as returned, without conversion by TypeConverter.
			return tagTechnologyIsoDepProxy.isExtendedLengthApduSupported();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}
	
	/**
	 * Returns the timeout for {@code transceive}.
	 */
	public Object getTimeout(Context cx, Scriptable s, Object[] args) {
		Log.d(TAG, "getTimeout()", Log.DEBUG_MODE);
		try {
			TagTechnologyIsoDepProxy tagTechnologyIsoDepProxy = ((TagTechnologyIsoDepProxy) ((Proxy) s).getProxy());
			return tagTechnologyIsoDepProxy.getTimeout();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}
	
	/**
	 * Sets the timeout for {@link #transceive}.
	 * 
	 * @param args the timeout value
	 */
	public void setTimeout(Context cx, Scriptable s, Object[] args) {
		Log.d(TAG, "setTimeout()", Log.DEBUG_MODE);
		try {
			TagTechnologyIsoDepProxy tagTechnologyIsoDepProxy = ((TagTechnologyIsoDepProxy) ((Proxy) s).getProxy());			
			// setTimeout uses only the first argument.
			if (args.length < 1) {
			    throw new IllegalArgumentException("setTimeout: Invalid number of arguments. Expected 1 but got " + args.length);
				} 		
			// Converts the JavaScript value to a Java int before it is passed to the proxy.
			int arg0 = TypeConverter.jsObjectToJavaInt(args[0], s);
			tagTechnologyIsoDepProxy.setTimeout(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		
	}
	
	/**
	 * @return the maximum transceive length, in bytes
	 */
	public Object getMaxTransceiveLength(Context cx, Scriptable s, Object[] args) {
		Log.d(TAG, "getMaxTransceiveLength()", Log.DEBUG_MODE);
		try {
			TagTechnologyIsoDepProxy tagTechnologyIsoDepProxy = ((TagTechnologyIsoDepProxy) ((Proxy) s).getProxy());
			return tagTechnologyIsoDepProxy.getMaxTransceiveLength();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}
	
	/**
	 * @return the higher layer response bytes, as a Buffer
	 */
	public Object getHiLayerResponse(Context cx, Scriptable s, Object[] args) {
		Log.d(TAG, "getHiLayerResponse()", Log.DEBUG_MODE);
		try {
			TagTechnologyIsoDepProxy tagTechnologyIsoDepProxy = ((TagTechnologyIsoDepProxy) ((Proxy) s).getProxy());
			// The proxy's Buffer result is wrapped for JavaScript in the same way as in
			// transceive.
			BufferProxy r =  tagTechnologyIsoDepProxy.getHiLayerResponse();
			return TypeConverter.javaObjectToJsObject(r, this);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}
	
	/**
	 * @return the historical bytes, as a Buffer
	 */
	public Object getHistoricalBytes(Context cx, Scriptable s, Object[] args) {
		Log.d(TAG, "getHistoricalBytes()", Log.DEBUG_MODE);
		try {
			TagTechnologyIsoDepProxy tagTechnologyIsoDepProxy = ((TagTechnologyIsoDepProxy) ((Proxy) s).getProxy());
			BufferProxy r =  tagTechnologyIsoDepProxy.getHistoricalBytes();
			return TypeConverter.javaObjectToJsObject(r, this);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}
	
	@Override
	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	@Override
	protected int findPrototypeId(String s)
	{
		int id = 0;
		String s_name = null;
		// The length selects a group of names; at length 10 the first character picks setTimeout,
		// getTimeout or transceive, and at length 18 the character at index 5 tells
		// "getHiLayerResponse" ('L') from "getHistoricalBytes" ('s').
		switch (s.length()) {
			case 10:{
				char c = s.charAt(0);
				if (c == 's')
				{
					s_name = "setTimeout";
					id = Id_setTimeout;
				}
				else if (c == 'g')
				{
					s_name = "getTimeout";
					id = Id_getTimeout;
				}
				else if (c == 't')
				{
					s_name = "transceive";
					id = Id_transceive;
				}
			}
			break;
			case 11: {
				s_name = "constructor";
				id = Id_constructor;
			}
			break;
			case 18: {
				char c = s.charAt(5);
				if (c == 'L')
				{
					s_name = "getHiLayerResponse";
					id = Id_getHiLayerResponse;
				}
				else if (c == 's')
				{
					s_name = "getHistoricalBytes";
					id = Id_getHistoricalBytes;
				}
			}
			break;
			case 22: {
				s_name = "getMaxTransceiveLength";
				id = Id_getMaxTransceiveLength;
			}
			break;
			case 29: {
				s_name = "isExtendedLengthApduSupported";
				id = Id_isExtendedLengthApduSupported;
			}
			break;
		}
		
		// The candidate must equal the whole string; for example, "getTimeouts" has length 11, so
		// it picks "constructor" and fails here with id 0.
		if (s_name != null && s_name != s && !s_name.equals(s)) {
			id = 0;
		}
		return id;
	}

	@Override
	protected void initPrototypeId(int id) {

		String s;
		int arity;
		switch (id) {
			case Id_constructor: {
				arity = 0;
				s = "constructor";
			}
			break;
			case Id_transceive: {
				// Only transceive and setTimeout declare arity 1; the other methods are registered
				// with arity 0.
				arity = 1;
				s = "transceive";
			}
			break;
			case Id_isExtendedLengthApduSupported: {
				arity = 0;
				s = "isExtendedLengthApduSupported";
			}
			break;
			case Id_getTimeout: {
				arity = 0;
				s = "getTimeout";
			}
			break;
			case Id_setTimeout: {
				arity = 1;
				s = "setTimeout";
			}
			break;
			case Id_getMaxTransceiveLength: {
				arity = 0;
				s = "getMaxTransceiveLength";
			}
			break;
			case Id_getHiLayerResponse: {
				arity = 0;
				s = "getHiLayerResponse";
			}
			break;
			case Id_getHistoricalBytes: {
				arity = 0;
				s = "getHistoricalBytes";
			}
			break;
			// Ids above 8 fall to the parent prototype to register.
			default: {
				super.initPrototypeId(id);
				return;
			}
		}
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}
	
	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable s,
							Scriptable thisObj, Object[] args){
		
	
		// Functions tagged by other classes are passed up the chain unchanged.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, s, thisObj, args);
		}
		
		
		// If no object of this class lies on the chain, thisObj becomes null, and the wrapper's
		// cast then fails and is reported as a script error.
		while (thisObj != null && !(thisObj instanceof TagTechnologyIsoDepProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}

		int id = f.methodId();
		switch (id) {
			case Id_constructor:
				return jsConstructor(s, args);

			case Id_transceive:
				return transceive(cx, thisObj, args);
			case Id_isExtendedLengthApduSupported:
				return isExtendedLengthApduSupported(cx, thisObj, args);
			case Id_getTimeout:
				return getTimeout(cx, thisObj, args);
			case Id_setTimeout:
				// setTimeout returns nothing, so JavaScript receives Undefined.
				setTimeout(cx, thisObj, args);
				return Undefined.instance;
			case Id_getMaxTransceiveLength:
				return getMaxTransceiveLength(cx, thisObj, args);
			case Id_getHiLayerResponse:
				return getHiLayerResponse(cx, thisObj, args);
			case Id_getHistoricalBytes:
				return getHistoricalBytes(cx, thisObj, args);

		}
		
		// Reached only for an id carrying this class's tag but not handled in the switch above.
		throw new IllegalArgumentException(String.valueOf(id));
	}

	@Override
	  public String getClassName()
	  {
	          return CLASS_TAG;
	  }
}
