/*
 * Exposes the Java NdefMessageProxy to Rhino JavaScript as methods constructor, getRecords,
 * setRecords and toByte, plus an instance property records. Lookup methods map a JavaScript name
 * to a small integer id, initPrototypeId registers each id's name and arity, and execIdCall and
 * the instance getters and setters dispatch on that id. The first plain instance becomes a shared
 * prototype that every other instance chains to, and dispose clears it. Reads and writes of
 * records go through getProperty and setProperty, and each write also calls onPropertyChanged.
 */
package ti.nfc;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.appcelerator.titanium.TiBlob;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class NdefMessageProxyPrototype extends KrollProxyPrototype
{
	private static final String TAG = "NdefMessageProxyPrototype";
	private static final String CLASS_TAG = "NdefMessageProxy";
	/**
	 * Holds the shared prototype: set by the first qualifying constructor call, and null again
	 * after dispose until another instance is built.
	 */
	private static NdefMessageProxyPrototype ndefMessageProxyPrototype;

	public static NdefMessageProxyPrototype getProxyPrototype()
	{
		return ndefMessageProxyPrototype;
	}

	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		ndefMessageProxyPrototype = null;
	}

	public NdefMessageProxyPrototype()
	{
		// Subclass instances and any later instances leave the field alone, so only the first
		// exact NdefMessageProxyPrototype becomes the shared prototype.
		if (ndefMessageProxyPrototype == null && getClass().equals(NdefMessageProxyPrototype.class)) {
			ndefMessageProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		// The shared prototype chains to the base Kroll prototype, and every other instance chains
		// to the shared one, so method lookups on instances reach this class.
		if (this == ndefMessageProxyPrototype) {
			return KrollProxyPrototype.getProxyPrototype();
		} else {
			return ndefMessageProxyPrototype;
		}
	}

	protected Class<? extends Proxy> getParent()
	{
		return KrollProxyPrototype.class;
	}

	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		return KrollProxy.createProxy(ti.nfc.NdefMessageProxy.class, getRhinoObject(), args, creationUrl);
	}

	public Object toByte(Context context, final Scriptable _this, Object[] args)
	{
		Log.d(TAG, "toByte()", Log.DEBUG_MODE);
		try {
			// _this must wrap an NdefMessageProxy; if it does not, the cast throws and the catch
			// turns the error into a script error.
			ti.nfc.NdefMessageProxy proxy = (ti.nfc.NdefMessageProxy) ((Proxy) _this).getProxy();
			TiBlob javaResult = proxy.toByte();
			return TypeConverter.javaObjectToJsObject(javaResult, this);
		} catch (Throwable t) {
			// throwAsScriptRuntimeEx always throws, so the return below is never reached and only
			// gives this path a value.
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}

	// Ids of the methods (functions) NdefMessageProxy can respond to
	private static final int Id_constructor = 1,
		Id_getRecords = 2,
		Id_setRecords = 3,
		Id_toByte = 4;
	/**
	 * Ids run from 1 to 4, and this maximum must equal the largest id so that every method gets a
	 * slot in the prototype table.
	 */
	public static final int MAX_PROTOTYPE_ID = Id_toByte;

	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		// The length chooses a candidate, then the first character resolves length 10. For
		// example, "setRecords" gives id 3, and "setRecord" (length 9) gets no candidate and
		// returns 0.
		switch (s.length()) {
			case 6:
				X = "toByte";
				id = Id_toByte;
				break;

			case 10:
				char c = s.charAt(0);
				if (c == 'g') {
					X = "getRecords";
					id = Id_getRecords;
				} else if (c == 's') {
					X = "setRecords";
					id = Id_setRecords;
				}
				break;

			case 11:
				X = "constructor";
				id = Id_constructor;
				break;

		}
		// A candidate that has the right length but different text is rejected. For example,
		// "tobyte" matches toByte's length 6, fails equals and returns 0.
		if (X != null && X != s && !X.equals(s)) {
			id = 0;
		}

		return id;
	}

	@Override
	protected void initPrototypeId(int id)
	{
		int arity;
		String name;
		switch (id) {
			case Id_constructor:
				arity = 0;
				name = "constructor";
				break;
			case Id_getRecords:
				arity = 0;
				name = "getRecords";
				break;
			case Id_setRecords:
				arity = 1;
				name = "setRecords";
				break;
			case Id_toByte:
				arity = 0;
				name = "toByte";
				break;
			default:
				super.initPrototypeId(id);
				return;
		}
		// Arity is the parameter count reported to JavaScript, so only setRecords declares one.
		initPrototypeMethod(CLASS_TAG, id, name, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx,
		Scriptable scope, Scriptable thisObj, Object[] args)
	{
		if (!f.hasTag(CLASS_TAG))
		{
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// Walks up the prototype chain to the object that holds the native proxy state.
		while (thisObj != null && !(thisObj instanceof NdefMessageProxyPrototype))
		{
			thisObj = thisObj.getPrototype();
		}

		NdefMessageProxyPrototype proxy = (NdefMessageProxyPrototype) thisObj;

		int id = f.methodId();
		switch (id) {
			case Id_constructor:
				return jsConstructor(scope, args);
			case Id_getRecords:
				return proxy.getProperty("records");
			case Id_setRecords:
				// args[0] is the new records value. Storing it and then notifying matches the
				// records setter in setInstanceIdValue.
				proxy.setProperty("records", args[0]);
				proxy.onPropertyChanged("records", args[0]);
				return Undefined.instance;
			case Id_toByte:
				return toByte(cx, thisObj, args);
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	private static final int ISTART = 0,
		Id_records = 1;
	public static final int MAX_INSTANCE_ID = Id_records;

	protected int getMaxInstanceId()
	{
		return MAX_INSTANCE_ID;
	}

	protected int findInstanceIdInfo(String s)
	{
		int id = 0;
		String X = null;
		// records is the only instance property, so only a 7-character name can match.
		if (s.length() == 7) {
			X = "records";
			id = Id_records;
		}
		if (X != null && X != s && !X.equals(s)) {
			id = 0;
		}

		if (id == 0)
		{
			return id;
		}
		else
		{
			// PERMANENT: "records" cannot be deleted from the object.
			return instanceIdInfo(PERMANENT, id);
		}
	}

	protected String getInstanceIdName(int id)
	{
		switch (id) {
			case Id_records:
				return "records";
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		// Uses this object when start's chain contains no NdefMessageProxyPrototype.
		NdefMessageProxyPrototype proxy = this;
		while (start != null && !(start instanceof NdefMessageProxyPrototype))
		{
			start = start.getPrototype();
		}
		if (start instanceof NdefMessageProxyPrototype)
		{
			proxy = (NdefMessageProxyPrototype) start;
		}
		switch (id) {
			case Id_records:
				return proxy.getProperty("records");
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		NdefMessageProxyPrototype proxy = this;
		while (start != null && !(start instanceof NdefMessageProxyPrototype))
		{
			start = start.getPrototype();
		}
		if (start instanceof NdefMessageProxyPrototype)
		{
			proxy = (NdefMessageProxyPrototype) start;
		}
		switch (id) {
			case Id_records:
				proxy.setProperty("records", value);
				proxy.onPropertyChanged("records", value);
				return;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	public String getClassName()
	{
		// This name is also the tag that execIdCall checks before dispatching.
		return CLASS_TAG;
	}

}
