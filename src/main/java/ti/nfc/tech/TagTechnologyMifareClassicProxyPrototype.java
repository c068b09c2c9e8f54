/*
 * Exposes a MifareClassic NFC tag proxy to Rhino JavaScript as a prototype whose functions and
 * properties are found by numeric id. findPrototypeId or findInstanceIdInfo maps a script name to
 * an id, and initPrototypeId registers each function under CLASS_TAG with its arity. execIdCall
 * then dispatches each call to a wrapper, which converts the JS arguments with TypeConverter,
 * calls the TagTechnologyMifareClassicProxy behind thisObj and converts any result back. The first
 * instance of exactly this class is kept in a static field, which getPrototype uses to chain
 * instances to it and on to TagTechnologyProxyPrototype; dispose clears that field.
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

public class TagTechnologyMifareClassicProxyPrototype
	extends TagTechnologyProxyPrototype
{
	/**
	 * Log tag for the debug trace each wrapper writes on entry, and for the error logged just
	 * before a buffer argument is rejected.
	 */
	private static final String TAG = "TagTechnologyMifareClassicProxyPrototype";
	/**
	 * Tag attached to every function registered by initPrototypeId; execIdCall uses it to tell
	 * this class's functions apart from inherited ones, which it passes up to the superclass.
	 */
	private static final String CLASS_TAG = "TagTechnologyMifareClassicProxy";
	/**
	 * Class-wide prototype: set by the first constructor call on exactly this class, read by
	 * getPrototype and getProxyPrototype, and set back to null by dispose.
	 */
	private static TagTechnologyMifareClassicProxyPrototype tagTechnologyMifareClassicProxyPrototype = null;

	/**
	 * Returns null before the first instance of this exact class is built and again after dispose.
	 */
	public static TagTechnologyMifareClassicProxyPrototype getProxyPrototype()
	{
		return tagTechnologyMifareClassicProxyPrototype;
	}

	/**
	 * Only drops the static reference. Afterwards getPrototype on every instance returns null,
	 * because the singleton test and the fallback both read this cleared field.
	 */
	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		tagTechnologyMifareClassicProxyPrototype = null;
	}

	/**
	 * Only the first instance whose runtime class is exactly this one becomes the singleton and is
	 * registered. Subclass instances and later instances leave the field alone, so building a
	 * second one never replaces the prototype in use.
	 */
	public TagTechnologyMifareClassicProxyPrototype()
	{
		if ((tagTechnologyMifareClassicProxyPrototype == null) && getClass().equals(TagTechnologyMifareClassicProxyPrototype.class)) {
			tagTechnologyMifareClassicProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		// Builds a two-level chain: the singleton points to the parent class prototype, and every
		// other instance points to the singleton. A lookup therefore falls from an instance to
		// this class and then to TagTechnologyProxyPrototype.
		if (this == tagTechnologyMifareClassicProxyPrototype) {
			return TagTechnologyProxyPrototype.getProxyPrototype();
		}
		else {
			return tagTechnologyMifareClassicProxyPrototype;
		}
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return TagTechnologyProxyPrototype.class;
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		// Creates the Java-side TagTechnologyMifareClassicProxy bound to this prototype's Rhino
		// object, passing the script's constructor arguments and the creation URL through
		// unchanged.
		return KrollProxy.createProxy(TagTechnologyMifareClassicProxy.class, getRhinoObject(), args, creationUrl);
	}

	/**
	 * Script entry for increment: it needs two values, each converted to a Java int, and it
	 * silently ignores any arguments past the second.
	 */
	public void increment(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "increment()", Log.DEBUG_MODE);
		try {
			// The Java proxy comes from the object the call was made on. execIdCall has already
			// walked thisObj up to an instance of this class. If it found none, thisObj is null,
			// this line throws, and the catch below turns that into a script error.
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int arg0;
			int arg1;

			// validate argument count
			if (args.length < 2) {
				// The argument count is checked before any conversion. For example, increment(5)
				// fails here with "Expected 2 but got 1", and the Java method is never reached.
				throw new IllegalArgumentException("increment: Invalid number of arguments. Expected 2 but got " + args.length);
			}

			// validate arguments
			arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			// Both values go through the same int conversion, and no range check is made here, so
			// how an out-of-range block number is handled is left to proxy.increment.
			arg1 = TypeConverter.jsObjectToJavaInt(args[1], thisObj);

			// run java function
			proxy.increment(arg0, arg1);
		}
		catch (Throwable t) {
			// Catches Throwable, including the IllegalArgumentException thrown above and any cast
			// failure, and rethrows it through Rhino, so the script sees a JS error rather than a
			// raw Java exception.
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Reads one block: the index is converted to an int, proxy.readBlock is called, and the
	 * returned BufferProxy is converted to a JS object by TypeConverter with this prototype passed
	 * along.
	 */
	public Object readBlock(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "readBlock()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int arg0;
			BufferProxy javaResult;

			// validate argument count
			if (args.length < 1) {
				throw new IllegalArgumentException("readBlock: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// validate arguments
			arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);

			// run java function
			javaResult = proxy.readBlock(arg0);

			// create object
			return TypeConverter.javaObjectToJsObject(javaResult, this);
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		// Rhino's throwAsScriptRuntimeEx throws rather than returning, so this line is there for
		// the compiler; every value-returning wrapper below ends the same way.
		return Undefined.instance;
	}

	/**
	 * Takes no arguments, so args is never examined and anything passed is ignored; the int result
	 * is boxed and handed back to the script through execIdCall.
	 */
	public Object getBlockCount(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getBlockCount()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			// run java function
			return proxy.getBlockCount();
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	/**
	 * transfer takes one int and produces nothing, so execIdCall gives the script undefined as the
	 * result.
	 */
	public void transfer(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "transfer()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int arg0;

			// validate argument count
			if (args.length < 1) {
				throw new IllegalArgumentException("transfer: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// validate arguments
			arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);

			// run java function
			proxy.transfer(arg0);
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Converts one sector index to an int and returns proxy.sectorToBlock's int, boxed; the
	 * argument rules are the same as in blockToSector further down.
	 */
	public Object sectorToBlock(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "sectorToBlock()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int arg0;

			// validate argument count
			if (args.length < 1) {
				throw new IllegalArgumentException("sectorToBlock: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// validate arguments
			arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);

			// run java function
			return proxy.sectorToBlock(arg0);
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	/**
	 * Takes a block index and a buffer. The buffer's type is checked before the Java call, so a
	 * wrong value fails with a logged message instead of reaching proxy.writeBlock.
	 */
	public void writeBlock(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "writeBlock()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int arg0;
			BufferProxy arg1;

			// validate argument count
			if (args.length < 2) {
				throw new IllegalArgumentException("writeBlock: Invalid number of arguments. Expected 2 but got " + args.length);
			}

			// validate arguments
			arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			// Accepts a Proxy or JS null only. JS undefined arrives in Java as Undefined.instance,
			// which is neither, so writeBlock(4, undefined) is rejected, while writeBlock(4, null)
			// passes null on to proxy.writeBlock.
			if (!(args[1] instanceof Proxy) && !(args[1] == null)) {
				String errorStr = "Invalid value, expected type Proxy, got: " + args[1];
				Log.e(TAG, errorStr);
				throw new IllegalArgumentException(errorStr);
			}
			else {
				// The result is cast to BufferProxy without a further check. A proxy whose Java
				// object is some other type makes this cast throw ClassCastException, which the
				// catch below reports as a script error.
				arg1 = (BufferProxy) TypeConverter.jsObjectToJavaObject(args[1], thisObj);
			}

			// run java function
			proxy.writeBlock(arg0, arg1);
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * No arguments; the proxy's maximum transceive length is returned boxed.
	 */
	public Object getMaxTransceiveLength(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getMaxTransceiveLength()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			// run java function
			return proxy.getMaxTransceiveLength();
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	/**
	 * Same zero-argument shape as getBlockCount: the proxy is looked up, and its int result is
	 * returned boxed.
	 */
	public Object getSectorCount(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getSectorCount()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			// run java function
			return proxy.getSectorCount();
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	/**
	 * Sends one buffer and returns the reply buffer converted for the script. The argument is
	 * checked as in writeBlock: null passes through, and undefined or a non-proxy value is
	 * rejected.
	 */
	public Object transceive(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "transceive()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			BufferProxy arg0;
			BufferProxy javaResult;

			// validate argument count
			if (args.length < 1) {
				throw new IllegalArgumentException("transceive: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// validate arguments
			if (!(args[0] instanceof Proxy) && !(args[0] == null)) {
				String errorStr = "Invalid value, expected type Proxy, got: " + args[0];
				Log.e(TAG, errorStr);
				throw new IllegalArgumentException(errorStr);
			}
			else {
				arg0 = (BufferProxy) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			}

			// run java function
			javaResult = proxy.transceive(arg0);

			// create object
			return TypeConverter.javaObjectToJsObject(javaResult, this);
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	/**
	 * Zero-argument wrapper whose int result goes back to the script boxed.
	 */
	public Object getType(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getType()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			// run java function
			return proxy.getType();
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	/**
	 * Zero-argument wrapper that returns the proxy's timeout; setTimeout below writes the value
	 * that this call reads from the same proxy.
	 */
	public Object getTimeout(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getTimeout()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			// run java function
			return proxy.getTimeout();
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	/**
	 * restore takes one int and produces nothing, following the same pattern as transfer.
	 */
	public void restore(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "restore()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int arg0;

			// validate argument count
			if (args.length < 1) {
				throw new IllegalArgumentException("restore: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// validate arguments
			arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);

			// run java function
			proxy.restore(arg0);
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * The timeout is converted to an int and passed on unchecked; a negative or zero value is left
	 * for proxy.setTimeout to handle.
	 */
	public void setTimeout(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "setTimeout()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int arg0;

			// validate argument count
			if (args.length < 1) {
				throw new IllegalArgumentException("setTimeout: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// validate arguments
			arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);

			// run java function
			proxy.setTimeout(arg0);
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Authenticates one sector. The sector number becomes an int, the key must be a proxy or null
	 * as in writeBlock, and the proxy's result is returned to the script.
	 */
	public Object authenticateSectorWithKeyA(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "authenticateSectorWithKeyA()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int arg0;
			BufferProxy arg1;

			// validate argument count
			if (args.length < 2) {
				throw new IllegalArgumentException("authenticateSectorWithKeyA: Invalid number of arguments. Expected 2 but got " + args.length);
			}

			// validate arguments
			arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			if (!(args[1] instanceof Proxy) && !(args[1] == null)) {
				String errorStr = "Invalid value, expected type Proxy, got: " + args[1];
				Log.e(TAG, errorStr);
				throw new IllegalArgumentException(errorStr);
			}
			else {
				arg1 = (BufferProxy) TypeConverter.jsObjectToJavaObject(args[1], thisObj);
			}

			// run java function
			return proxy.authenticateSectorWithKeyA(arg0, arg1);
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	/**
	 * One int sector index is converted and the int count is returned boxed; calling it with no
	 * argument fails the count check.
	 */
	public Object getBlockCountInSector(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getBlockCountInSector()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int arg0;

			// validate argument count
			if (args.length < 1) {
				throw new IllegalArgumentException("getBlockCountInSector: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// validate arguments
			arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);

			// run java function
			return proxy.getBlockCountInSector(arg0);
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	/**
	 * Argument handling is the same as in authenticateSectorWithKeyA, and only the proxy method
	 * called differs; findPrototypeId tells the two names apart by their last character.
	 */
	public Object authenticateSectorWithKeyB(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "authenticateSectorWithKeyB()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int arg0;
			BufferProxy arg1;

			// validate argument count
			if (args.length < 2) {
				throw new IllegalArgumentException("authenticateSectorWithKeyB: Invalid number of arguments. Expected 2 but got " + args.length);
			}

			// validate arguments
			arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			if (!(args[1] instanceof Proxy) && !(args[1] == null)) {
				String errorStr = "Invalid value, expected type Proxy, got: " + args[1];
				Log.e(TAG, errorStr);
				throw new IllegalArgumentException(errorStr);
			}
			else {
				arg1 = (BufferProxy) TypeConverter.jsObjectToJavaObject(args[1], thisObj);
			}

			// run java function
			return proxy.authenticateSectorWithKeyB(arg0, arg1);
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	/**
	 * One int block index is converted and the proxy's int answer is returned boxed.
	 */
	public Object blockToSector(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "blockToSector()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int arg0;

			// validate argument count
			if (args.length < 1) {
				throw new IllegalArgumentException("blockToSector: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// validate arguments
			arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);

			// run java function
			return proxy.blockToSector(arg0);
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	/**
	 * No arguments; the proxy's size is returned boxed.
	 */
	public Object getSize(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getSize()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			// run java function
			return proxy.getSize();
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}

	/**
	 * Same as increment: two ints are required, extras are ignored, and the script gets undefined
	 * back.
	 */
	public void decrement(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "decrement()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int arg0;
			int arg1;

			// validate argument count
			if (args.length < 2) {
				throw new IllegalArgumentException("decrement: Invalid number of arguments. Expected 2 but got " + args.length);
			}

			// validate arguments
			arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			arg1 = TypeConverter.jsObjectToJavaInt(args[1], thisObj);

			// run java function
			proxy.decrement(arg0, arg1);
		}
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Property getter called from getInstanceIdValue. It has no try/catch, unlike the method
	 * wrappers, so any exception escapes straight out of the property read. It reads the Java
	 * proxy attached to this object through getProxy, not through a thisObj argument.
	 */
	public Proxy getter_kEY_DEFAULT()
	{
		Log.d(TAG, "get kEY_DEFAULT", Log.DEBUG_MODE);
		TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) getProxy();

		// get property from java object
		BufferProxy javaResult = proxy.getKEY_DEFAULT();

		// convert property to Rhino object
		return (Proxy) TypeConverter.javaObjectToJsObject(javaResult, this);
	}

	/**
	 * Same conversion path as getter_kEY_DEFAULT, reading the application-directory key buffer
	 * from the Java proxy.
	 */
	public Proxy getter_kEY_MIFARE_APPLICATION_DIRECTORY()
	{
		Log.d(TAG, "get kEY_MIFARE_APPLICATION_DIRECTORY", Log.DEBUG_MODE);
		TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) getProxy();

		// get property from java object
		BufferProxy javaResult = proxy.getKEY_MIFARE_APPLICATION_DIRECTORY();

		// convert property to Rhino object
		return (Proxy) TypeConverter.javaObjectToJsObject(javaResult, this);
	}

	/**
	 * Same conversion path as getter_kEY_DEFAULT, reading the NFC Forum key buffer from the Java
	 * proxy.
	 */
	public Proxy getter_kEY_NFC_FORUM()
	{
		Log.d(TAG, "get kEY_NFC_FORUM", Log.DEBUG_MODE);
		TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) getProxy();

		// get property from java object
		BufferProxy javaResult = proxy.getKEY_NFC_FORUM();

		// convert property to Rhino object
		return (Proxy) TypeConverter.javaObjectToJsObject(javaResult, this);
	}

	@Override
	protected int getMaxPrototypeId()
	{
		// Upper end of the prototype id range 1 to 20 that this class defines for Rhino.
		return MAX_PROTOTYPE_ID;
	}

	@Override
	protected int findPrototypeId(String s)
	{
		// Returns 0 for any name this class does not own. Trace: "readBlock" has length 9 and
		// first character 'r', so X becomes "readBlock", the final check passes and 3, which is
		// Id_readBlock, is returned.
		int id = 0;
		// @formatter:off
		String X = null;
		int c;
// The name is first narrowed by length, then by one distinguishing character. The check after
// the switch confirms the full match, so only an exact name returns a nonzero id.
loop:	switch (s.length()) {
		case 7:
			c = s.charAt(3);
			// Index 3 separates the three 7-character names: getSize has 'S', getType has 'T',
			// restore has 't'. A name like "getSizX" also selects getSize here and is rejected by
			// the check after the switch.
			if (c == 'S') { X = "getSize";  id = Id_getSize; break; }
			if (c == 'T') { X = "getType";  id = Id_getType; break; }
			if (c == 't') { X = "restore";  id = Id_restore; break; }
			break;
		case 8:
			// Only one 8-character name exists, so any 8-character string picks "transfer" and
			// depends on the final check; "transfax" ends with id 0.
			X = "transfer";  id = Id_transfer; break;
		case 9:
			c = s.charAt(0);
			if (c == 'd') { X = "decrement";  id = Id_decrement; break; }
			if (c == 'i') { X = "increment";  id = Id_increment; break; }
			if (c == 'r') { X = "readBlock";  id = Id_readBlock; break; }
			break;
		case 10:
			switch (s.charAt(0)) {
			case 'g':
				// The labeled break leaves the outer length switch straight from the inner
				// character switch. A 10-character name starting with another letter reaches the
				// plain break below with X still null and id 0.
				X = "getTimeout";  id = Id_getTimeout; break loop;
			case 's':
				X = "setTimeout";  id = Id_setTimeout; break loop;
			case 't':
				X = "transceive";  id = Id_transceive; break loop;
			case 'w':
				X = "writeBlock";  id = Id_writeBlock; break loop;
			}
			break;
		case 11:
			X = "constructor";  id = Id_constructor; break;
		case 13:
			c = s.charAt(0);
			if (c == 'b') { X = "blockToSector";  id = Id_blockToSector; break; }
			if (c == 'g') { X = "getBlockCount";  id = Id_getBlockCount; break; }
			if (c == 's') { X = "sectorToBlock";  id = Id_sectorToBlock; break; }
			break;
		case 14:
			X = "getSectorCount";  id = Id_getSectorCount; break;
		case 21:
			X = "getBlockCountInSector";  id = Id_getBlockCountInSector; break;
		case 22:
			X = "getMaxTransceiveLength";  id = Id_getMaxTransceiveLength; break;
		case 26:
			// charAt(25) is the last character of a 26-character name, and it is the only position
			// where the two authenticate names differ.
			c = s.charAt(25);
			if (c == 'A') { X = "authenticateSectorWithKeyA";  id = Id_authenticateSectorWithKeyA; break; }
			if (c == 'B') { X = "authenticateSectorWithKeyB";  id = Id_authenticateSectorWithKeyB; break; }
			break;
		}
		// X != s catches the case where the caller passed the very same String object, skipping
		// equals. If X is null no candidate was chosen and id is already 0.
		if (X != null && X != s && !X.equals(s)) id = 0;
		// @formatter:on
		return id;
	}

	@Override
	protected void initPrototypeId(int id)
	{
		int arity;
		String name;
		// Arity is the function length Rhino reports to scripts. It matches the minimum argument
		// count each wrapper enforces: 2 for increment and writeBlock, 0 for the no-argument
		// getters.
		switch (id) {
			// @formatter:off
			case Id_constructor: 				arity = 0;		name = "constructor";  break;
			case Id_increment: 					arity = 2;		name = "increment"; break;
			case Id_readBlock: 					arity = 1;		name = "readBlock"; break;
			case Id_getBlockCount: 				arity = 0;		name = "getBlockCount"; break;
			case Id_transfer: 					arity = 1;		name = "transfer";  break;
			case Id_sectorToBlock: 				arity = 1;		name = "sectorToBlock"; break;
			case Id_writeBlock: 				arity = 2;		name = "writeBlock"; break;
			case Id_getMaxTransceiveLength: 	arity = 0;		name = "getMaxTransceiveLength"; break;
			case Id_getSectorCount: 			arity = 0;		name = "getSectorCount"; break;
			case Id_transceive: 				arity = 1;		name = "transceive"; break;
			case Id_getType: 					arity = 0;		name = "getType"; break;
			case Id_getTimeout: 				arity = 0;		name = "getTimeout"; break;
			case Id_restore: 					arity = 1;		name = "restore";  break;
			case Id_setTimeout: 				arity = 1;		name = "setTimeout"; break;
			case Id_authenticateSectorWithKeyA: arity = 2; 		name = "authenticateSectorWithKeyA"; break;
			case Id_getBlockCountInSector: 		arity = 1; 		name = "getBlockCountInSector"; break;
			case Id_authenticateSectorWithKeyB: arity = 2; 		name = "authenticateSectorWithKeyB"; break;
			case Id_blockToSector: 				arity = 1; 		name = "blockToSector"; break;
			case Id_getSize: 					arity = 0; 		name = "getSize"; break;
			case Id_decrement: 					arity = 2;		name = "decrement"; break;

			// @formatter:on
			default:
				// Any id not listed here is handed to the superclass implementation, and no
				// function is registered under CLASS_TAG for it.
				super.initPrototypeId(id);
				return;
		}
		// The function is tagged with CLASS_TAG, and execIdCall checks that tag.
		initPrototypeMethod(CLASS_TAG, id, name, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// A function without this tag was registered by a superclass, so the call is passed up
		// with the original thisObj, before the walk below replaces it.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// A script may call a method on an object that only inherits from this prototype. The loop
		// follows getPrototype until it reaches an instance of this class, and ends with null if
		// the chain runs out first; the wrappers then report that null as a script error.
		while (thisObj != null && !(thisObj instanceof TagTechnologyMifareClassicProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}

		int id = f.methodId();
		switch (id) {
			// @formatter:off
			case Id_constructor: 				return jsConstructor(scope, args);
			// Wrappers for Java void methods return nothing, so undefined is supplied as the JS
			// result.
			case Id_increment: 					increment(cx, thisObj, args); return Undefined.instance;
			case Id_readBlock: 					return readBlock(cx, thisObj, args);
			case Id_getBlockCount: 				return getBlockCount(cx, thisObj, args);
			case Id_transfer: 					transfer(cx, thisObj, args); return Undefined.instance;
			case Id_sectorToBlock: 				return sectorToBlock(cx, thisObj, args);
			case Id_writeBlock: 				writeBlock(cx, thisObj, args); return Undefined.instance;
			case Id_getMaxTransceiveLength: 	return getMaxTransceiveLength(cx, thisObj, args);
			case Id_getSectorCount: 			return getSectorCount(cx, thisObj, args);
			case Id_transceive: 				return transceive(cx, thisObj, args);
			case Id_getType: 					return getType(cx, thisObj, args);
			case Id_getTimeout: 				return getTimeout(cx, thisObj, args);
			case Id_restore: 					restore(cx, thisObj, args); return Undefined.instance;
			case Id_setTimeout: 				setTimeout(cx, thisObj, args); return Undefined.instance;
			case Id_authenticateSectorWithKeyA: return authenticateSectorWithKeyA(cx, thisObj, args);
			case Id_getBlockCountInSector: 		return getBlockCountInSector(cx, thisObj, args); 
			case Id_authenticateSectorWithKeyB: return authenticateSectorWithKeyB(cx, thisObj, args); 
			case Id_blockToSector: 				return blockToSector(cx, thisObj, args); 
			case Id_getSize: 					return getSize(cx, thisObj, args);
			case Id_decrement: 					decrement(cx, thisObj, args); return Undefined.instance;

			// @formatter:on
		}
		// Reached only for a tagged id that has no case above, such as an id registered in
		// initPrototypeId but not added here.
		throw new IllegalArgumentException(String.valueOf(id));
	}

	@Override
	protected int getMaxInstanceId()
	{
		return MAX_INSTANCE_ID;
	}

	@Override
	protected int findInstanceIdInfo(String s)
	{
		// Same length-then-confirm lookup as findPrototypeId, applied to the three key properties.
		// For example, "kEY_NFC_FORUM" is 13 characters long, picks id 3, passes the equality
		// check and is then packed with PERMANENT.
		int id = 0;
		// @formatter:off
		String X = null;
		switch (s.length()) {
		case 11:
			X = "kEY_DEFAULT";  id = Id_kEY_DEFAULT; break;
		case 13:
			X = "kEY_NFC_FORUM";  id = Id_kEY_NFC_FORUM; break;
		case 32:
			X = "kEY_MIFARE_APPLICATION_DIRECTORY";  id = Id_kEY_MIFARE_APPLICATION_DIRECTORY; break;
		}
		if (X != null && X != s && !X.equals(s)) id = 0;
		// An unknown name returns 0 at once, before packing, so the caller sees it as not found.
		if (id == 0) return id;
		// Packs the id together with Rhino's PERMANENT attribute. Script can write
		// these properties but cannot delete them.
		id = instanceIdInfo(PERMANENT, id);
		// @formatter:on
		return id;
	}

	@Override
	protected String getInstanceIdName(int id)
	{
		// Inverse of findInstanceIdInfo; any id outside 1 to 3 throws.
		switch (id) {
			// @formatter:off
			case Id_kEY_DEFAULT:  							return "kEY_DEFAULT";
			case Id_kEY_MIFARE_APPLICATION_DIRECTORY:		return "kEY_MIFARE_APPLICATION_DIRECTORY";
			case Id_kEY_NFC_FORUM:							return "kEY_NFC_FORUM";

			// @formatter:on
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	@Override
	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		// Starts from this object, then walks the start object's chain to the nearest instance of
		// this class and uses that instance's getter. If no instance is found, the read falls back
		// to this object.
		TagTechnologyMifareClassicProxyPrototype proxy = this;
		while (start != null && !(start instanceof TagTechnologyMifareClassicProxyPrototype)) {
			start = start.getPrototype();
		}

		if (start instanceof TagTechnologyMifareClassicProxyPrototype) {
			proxy = (TagTechnologyMifareClassicProxyPrototype) start;
		}

		switch (id) {
			// @formatter:off
			case Id_kEY_DEFAULT:							return proxy.getter_kEY_DEFAULT();
			case Id_kEY_MIFARE_APPLICATION_DIRECTORY:		return proxy.getter_kEY_MIFARE_APPLICATION_DIRECTORY();
			case Id_kEY_NFC_FORUM:							return proxy.getter_kEY_NFC_FORUM();

			// @formatter:on
		}
		// Only ids 1 to 3 are valid here.
		throw new IllegalArgumentException(String.valueOf(id));
	}

	@Override
	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		// Uses the same prototype walk and fallback as getInstanceIdValue, so a write goes to the
		// same object a read would use.
		TagTechnologyMifareClassicProxyPrototype proxy = this;

		while (start != null && !(start instanceof TagTechnologyMifareClassicProxyPrototype)) {
			start = start.getPrototype();
		}

		if (start instanceof TagTechnologyMifareClassicProxyPrototype) {
			proxy = (TagTechnologyMifareClassicProxyPrototype) start;
		}

		switch (id) {
			// @formatter:off
			case Id_kEY_DEFAULT: {
				// Stores the value first and then calls onPropertyChanged with it; all three keys
				// follow this order.
				proxy.setProperty("kEY_DEFAULT", value);
				proxy.onPropertyChanged("kEY_DEFAULT", value);
				break;
			}

			case Id_kEY_MIFARE_APPLICATION_DIRECTORY: {
				proxy.setProperty("kEY_MIFARE_APPLICATION_DIRECTORY", value);
				proxy.onPropertyChanged("kEY_MIFARE_APPLICATION_DIRECTORY", value);
				break;
			}

			case Id_kEY_NFC_FORUM: {
				proxy.setProperty("kEY_NFC_FORUM", value);
				proxy.onPropertyChanged("kEY_NFC_FORUM", value);
				break;
			}

			// @formatter:on
			default:
				// Any id other than the three keys is rejected.
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	// @formatter:off

	private static final int 
							Id_constructor 						= 	1, 
							Id_increment 						= 	2, 
							Id_readBlock 						= 	3, 
							Id_getBlockCount 					= 	4, 
							Id_transfer 						= 	5, 
							Id_sectorToBlock 					= 	6, 
							Id_writeBlock 						= 	7, 
							Id_getMaxTransceiveLength 			= 	8, 
							Id_getSectorCount 					= 	9, 
 							Id_transceive 						= 	10, 
 							Id_getType 							= 	11, 
 							Id_getTimeout 						= 	12, 
 							Id_restore 							= 	13, 
 							Id_setTimeout 						= 	14, 
 							Id_authenticateSectorWithKeyA		= 	15, 
 							Id_getBlockCountInSector			= 	16, 
 							Id_authenticateSectorWithKeyB		= 	17, 
 							Id_blockToSector					= 	18, 
 							Id_getSize							= 	19, 
 							Id_decrement        				= 	20;

	/**
	 * Prototype ids run from 1 to 20 with no gaps, and this bound must equal the largest of them.
	 * Adding a function needs a new id, a higher bound here, and matching cases in
	 * findPrototypeId, initPrototypeId and execIdCall.
	 */
	public static final int MAX_PROTOTYPE_ID = Id_decrement;

	/**
	 * Instance ids count up from ISTART, giving 1, 2 and 3; 0 stays unused because the lookups
	 * return it for a name that is not found.
	 */
	private static final int
							ISTART								=	0,
							Id_kEY_DEFAULT						=	ISTART + 1,
							Id_kEY_MIFARE_APPLICATION_DIRECTORY	=	ISTART + 2,
							Id_kEY_NFC_FORUM					=	ISTART + 3;

	/**
	 * Upper bound of the instance ids. A new key property needs an id above 3, a higher bound
	 * here, and cases in findInstanceIdInfo, getInstanceIdName, getInstanceIdValue and
	 * setInstanceIdValue.
	 */
	public static final int MAX_INSTANCE_ID = Id_kEY_NFC_FORUM;
	// @formatter:on

}
