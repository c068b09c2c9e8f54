/*
 * Binds an NdefRecordProxy to Rhino JavaScript as a prototype offering getter functions, matching
 * instance properties, and a payload value kept in the property map. The first instance of exactly
 * this class becomes a static singleton that links to KrollProxyPrototype's prototype, and other
 * instances link to it. Rhino maps names to ids with findPrototypeId and findInstanceIdInfo, then
 * sends calls to execIdCall and property access to getInstanceIdValue and setInstanceIdValue. Most
 * reads go to the NdefRecordProxy behind the object, while payload and every write go through
 * getProperty/setProperty, and each write is followed by onPropertyChanged.
 */
package ti.nfc.records;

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

public class NdefRecordProxyPrototype extends KrollProxyPrototype {
    // Debugging
    private static final String TAG = "NdefRecordProxyPrototype";
    /**
     * Tag on every function this class registers. execIdCall handles only functions that carry it
     * and passes all others to super.
     */
    private static final String CLASS_TAG = "NdefRecordProxy";

    private static NdefRecordProxyPrototype ndefRecordProxyPrototype;
    public static NdefRecordProxyPrototype getProxyPrototype() {
        return ndefRecordProxyPrototype;
    }
    public static void dispose() {
        Log.d(TAG, "dispose()", Log.DEBUG_MODE);
        ndefRecordProxyPrototype = null;
    }
    /**
     * Only the first instance whose class is exactly this one becomes the singleton and registers
     * the class with KrollGeneratedBindings.
     */
    public NdefRecordProxyPrototype() {
        if (ndefRecordProxyPrototype == null && getClass().equals(ti.nfc.records.NdefRecordProxyPrototype.class)) {
            ndefRecordProxyPrototype = this;
            KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
        }
    }

    /**
     * The singleton links to KrollProxyPrototype's shared prototype, and other instances link to
     * the singleton, or to null after dispose().
     */
    public Scriptable getPrototype() {
        return this == ndefRecordProxyPrototype ? KrollProxyPrototype.getProxyPrototype() : ndefRecordProxyPrototype;
    }

    protected Class<? extends Proxy> getParent() {
        return KrollProxyPrototype.class;
    }

    protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
        return KrollProxy.createProxy(ti.nfc.records.NdefRecordProxy.class, getRhinoObject(), args, creationUrl);
    }

    /**
     * Called from execIdCall with the JavaScript this. The casts to Proxy and NdefRecordProxy
     * throw ClassCastException for any other receiver, and every Throwable is rethrown as a script
     * runtime error. The return after it only satisfies Java's definite-return rule, because
     * throwAsScriptRuntimeEx always throws.
     */
    public Object getType(Context jsContext, Scriptable jsThis, Object[] args)
    {
        Log.d(TAG, "getType()", Log.DEBUG_MODE);
        try {
            NdefRecordProxy proxy = (NdefRecordProxy) ((Proxy) jsThis).getProxy();
            return proxy.getType();
       } catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
            return Undefined.instance;
        }
    }

    /**
     * Same pattern as getType, returning the record type from the proxy behind jsThis.
     */
    public Object getRecordType(Context jsContext, Scriptable jsThis, Object[] args)
    {
        Log.d(TAG, "getRecordType()", Log.DEBUG_MODE);
        try {
            NdefRecordProxy proxy = (NdefRecordProxy) ((Proxy) jsThis).getProxy();
            return proxy.getRecordType();
       } catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
            return Undefined.instance;
        }
    }

    /**
     * Same pattern as getType: the proxy is taken from jsThis, and failures become script errors.
     */
    public Object getHashCode(Context jsContext, Scriptable jsThis, Object[] args)
    {
        Log.d(TAG, "getHashCode()", Log.DEBUG_MODE);
        try {
            NdefRecordProxy proxy = (NdefRecordProxy) ((Proxy) jsThis).getProxy();
            return proxy.getHashCode();
       } catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
            return Undefined.instance;
        }
    }

    public Object getTnf(Context jsContext, Scriptable jsThis, Object[] args)
    {
        Log.d(TAG, "getTnf()", Log.DEBUG_MODE);
        try {
            NdefRecordProxy proxy = (NdefRecordProxy) ((Proxy) jsThis).getProxy();
            return proxy.getTnf();
       } catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
            return Undefined.instance;
        }
    }

    public Object getId(Context jsContext, Scriptable jsThis, Object[] args)
    {
        Log.d(TAG, "getId()", Log.DEBUG_MODE);
        try {
            NdefRecordProxy proxy = (NdefRecordProxy) ((Proxy) jsThis).getProxy();
            return proxy.getId();
       } catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
            return Undefined.instance;
        }
    }

    /**
     * This is the property-read path. Unlike getId above, it uses the proxy bound to this
     * prototype object, which getInstanceIdValue located, rather than the JavaScript this. It also
     * lets exceptions propagate without converting them.
     */
    public java.lang.String getter_id(){
        Log.d(TAG, "get id", Log.DEBUG_MODE);
        NdefRecordProxy proxy = (NdefRecordProxy) getProxy();
        return proxy.getId();
    }

    /**
     * Returns the TNF from the bound proxy as a Number, with the same lookup and exception
     * behaviour as getter_id.
     */
    public java.lang.Number getter_tnf(){
        Log.d(TAG, "get tnf", Log.DEBUG_MODE);
        NdefRecordProxy proxy = (NdefRecordProxy) getProxy();
        return proxy.getTnf();
    }

    public java.lang.Number getter_hashCode(){
        Log.d(TAG, "get hashCode", Log.DEBUG_MODE);
        NdefRecordProxy proxy = (NdefRecordProxy) getProxy();
        return proxy.getHashCode();
    }

    public java.lang.String getter_type(){
        Log.d(TAG, "get type", Log.DEBUG_MODE);
        NdefRecordProxy proxy = (NdefRecordProxy) getProxy();
        return proxy.getType();
    }

    public java.lang.String getter_recordType(){
        Log.d(TAG, "get recordType", Log.DEBUG_MODE);
        NdefRecordProxy proxy = (NdefRecordProxy) getProxy();
        return proxy.getRecordType();
    }

    /**
     * Function ids start at 1 because Rhino treats 0 as "not found". MAX_PROTOTYPE_ID must equal
     * the last id so that all eight are covered.
     */
    private static final int Id_constructor = 1;
    private static final int Id_getPayload = 2;
    private static final int Id_setPayload = 3;
    private static final int Id_getType = 4;
    private static final int Id_getRecordType = 5;
    private static final int Id_getHashCode = 6;
    private static final int Id_getTnf = 7;
    private static final int Id_getId = 8;

    public static final int MAX_PROTOTYPE_ID = Id_getId;

    @Override
    protected int getMaxPrototypeId() {
        return MAX_PROTOTYPE_ID;
    }

    @Override
    protected int findPrototypeId(String s) {
        int id = 0;
        String X = null;
        int c;
        // Switches on length first, and on the first letter where two names share a length (10:
        // getPayload/setPayload, 11: constructor/getHashCode). Example: "getTnf" has length 6,
        // sets X="getTnf", passes equals and yields 7. "getTnx" picks the same X but fails equals
        // and yields 0.
        switch (s.length()) {
            case 5:
                X="getId";id=Id_getId;
                break;
            case 6:
                X="getTnf";id=Id_getTnf;
                break;
            case 7:
                X="getType";id=Id_getType;
                break;
            case 10:
                c=s.charAt(0);
                if (c=='g') { X="getPayload";id=Id_getPayload; }
                else if (c=='s') { X="setPayload";id=Id_setPayload; }
                break;
            case 11:
                c=s.charAt(0);
                if (c=='c') { X="constructor";id=Id_constructor; }
                else if (c=='g') { X="getHashCode";id=Id_getHashCode; }
                break;
            case 13:
                X="getRecordType";id=Id_getRecordType;
                break;
        }
        // Rejects a candidate whose full text differs; X!=s is only a reference shortcut before
        // equals.
        if (X!=null && X!=s && !X.equals(s)) id = 0;
        return id;
    }

    @Override
    protected void initPrototypeId(int id) {
        String s;
        int arity;
        switch (id) {
            case Id_constructor:
                arity = 0;
                s = "constructor";
                break;
            case Id_getPayload:
                arity = 0;
                s = "getPayload";
                break;
            case Id_setPayload:
                arity = 1;
                s = "setPayload";
                break;
            case Id_getType:
                arity = 0;
                s = "getType";
                break;
            case Id_getRecordType:
                arity = 0;
                s = "getRecordType";
                break;
            case Id_getHashCode:
                arity = 0;
                s = "getHashCode";
                break;
            case Id_getTnf:
                arity = 0;
                s = "getTnf";
                break;
            case Id_getId:
                arity = 0;
                s = "getId";
                break;
            default:
                super.initPrototypeId(id);
                return;
        }
        // Registers the function under CLASS_TAG with the arity chosen above; setPayload is the
        // only one that takes an argument.
        initPrototypeMethod(CLASS_TAG, id, s, arity);
    }

    @Override
    public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        if (f.hasTag(CLASS_TAG))
        {
            // Walks from thisObj up the prototype chain to the first object of this class. Payload
            // get and set act on that object, while the other getters receive thisObj itself.
            Scriptable target = thisObj;
            while (target != null && !(target instanceof NdefRecordProxyPrototype)) target = target.getPrototype();
            NdefRecordProxyPrototype proto = (NdefRecordProxyPrototype) target;
            int id = f.methodId();
            switch (id) {
                case Id_constructor: 
                    return jsConstructor(scope, args);
                case Id_getPayload:
                    return proto.getProperty("payload");
                case Id_setPayload:
                    // Only args[0] is used, and the value is stored before onPropertyChanged is
                    // told of it.
                    proto.setProperty("payload", args[0]);
                    proto.onPropertyChanged("payload", args[0]);
                    return Undefined.instance;
                case Id_getType:
                    // These five go through the wrappers above, which reach the NdefRecordProxy
                    // via thisObj and turn Java exceptions into script errors.
                    return getType(cx, thisObj, args);
                case Id_getRecordType:
                    return getRecordType(cx, thisObj, args);
                case Id_getHashCode:
                    return getHashCode(cx, thisObj, args);
                case Id_getTnf:
                    return getTnf(cx, thisObj, args);
                case Id_getId:
                    return getId(cx, thisObj, args);
            }
            throw new IllegalArgumentException(String.valueOf(id));
        }
        return super.execIdCall(f, cx, scope, thisObj, args);
    }
    private static final int ISTART = 0;
    /**
     * Instance property ids also start at 1, since 0 means "not found". MAX_INSTANCE_ID must be
     * the highest id, which is 6.
     */
    private static final int Id_id = 1;
    private static final int Id_tnf = 2;
    private static final int Id_hashCode = 3;
    private static final int Id_type = 4;
    private static final int Id_recordType = 5;
    private static final int Id_payload = 6;

    public static final int MAX_INSTANCE_ID = Id_payload;
    protected int getMaxInstanceId() {
        return MAX_INSTANCE_ID;
    }

    @Override
    protected int findInstanceIdInfo(String s) {
        int id = 0;
        String X = null;
        // Length alone picks the candidate, because the six names all have different lengths.
        // Example: "payloaD" has length 7, gets X="payload", fails equals and returns 0.
        switch (s.length()) {
            case 2:
                // "id" is compared letter by letter. X stays null, so the equals check below is
                // skipped.
                if (s.charAt(0)=='i' && s.charAt(1)=='d') {id=Id_id;}
                break;
            case 3:
                X="tnf";id=Id_tnf;
                break;
            case 4:
                X="type";id=Id_type;
                break;
            case 7:
                X="payload";id=Id_payload;
                break;
            case 8:
                X="hashCode";id=Id_hashCode;
                break;
            case 10:
                X="recordType";id=Id_recordType;
                break;
        }
        if (X!=null && X!=s && !X.equals(s)) id = 0;
        if (id == 0) return id;
        int attr = 0;
        switch (id) {
            case Id_id:
            case Id_tnf:
            case Id_hashCode:
            case Id_type:
            case Id_recordType:
            case Id_payload:
                // All six are registered as PERMANENT: they cannot be deleted but
                // can be assigned and enumerated.
                attr = instanceIdInfo(PERMANENT, id);
                break;
        }
        // instanceIdInfo packs the attributes above the id as (attributes << 16) | id, and Rhino
        // unpacks them later. With PERMANENT equal to 4, "tnf" gives 4<<16 | 2 = 262146.
        return attr;
    }

    @Override
    protected String getInstanceIdName(int id) {
        switch(id) {
            case Id_id: return "id";
            case Id_tnf: return "tnf";
            case Id_hashCode: return "hashCode";
            case Id_type: return "type";
            case Id_recordType: return "recordType";
            case Id_payload: return "payload";
        }
        throw new IllegalArgumentException(String.valueOf(id));
    }

    @Override
    protected Object getInstanceIdValue(int id, Scriptable start) {
        Object result = null;
        Scriptable target = start;
        while (target != null && !(target instanceof NdefRecordProxyPrototype)) target = target.getPrototype();
        // Falls back to this prototype when start's chain holds no object of this class, so the
        // getter runs against this object's proxy.
        if (!(target instanceof NdefRecordProxyPrototype)) target = this;
        switch(id) {
            // Reads of these five come from NdefRecordProxy through the getter_ methods, not from
            // the values setInstanceIdValue stores with setProperty. Only payload reads the
            // property map.
            case Id_id : result = ((NdefRecordProxyPrototype)target).getter_id(); break;
            case Id_tnf : result = ((NdefRecordProxyPrototype)target).getter_tnf(); break;
            case Id_hashCode : result = ((NdefRecordProxyPrototype)target).getter_hashCode(); break;
            case Id_type : result = ((NdefRecordProxyPrototype)target).getter_type(); break;
            case Id_recordType : result = ((NdefRecordProxyPrototype)target).getter_recordType(); break;
            case Id_payload : result = ((NdefRecordProxyPrototype)target).getProperty("payload"); break;
            default:
                throw new IllegalArgumentException(String.valueOf(id));
        }
        return result;
    }

    @Override
    protected void setInstanceIdValue(int id, Scriptable start, Object value) {
        Scriptable target = start;
        while (target != null && !(target instanceof NdefRecordProxyPrototype)) target = target.getPrototype();
        if (!(target instanceof NdefRecordProxyPrototype)) target = this;
        switch (id) {
            // Each case stores the value with setProperty and then calls onPropertyChanged with
            // the same name and value before returning.
            case Id_id : ((NdefRecordProxyPrototype)target).setProperty("id", value); ((NdefRecordProxyPrototype)target).onPropertyChanged("id", value); return;
            case Id_tnf : ((NdefRecordProxyPrototype)target).setProperty("tnf", value); ((NdefRecordProxyPrototype)target).onPropertyChanged("tnf", value); return;
            case Id_hashCode : ((NdefRecordProxyPrototype)target).setProperty("hashCode", value); ((NdefRecordProxyPrototype)target).onPropertyChanged("hashCode", value); return;
            case Id_type : ((NdefRecordProxyPrototype)target).setProperty("type", value); ((NdefRecordProxyPrototype)target).onPropertyChanged("type", value); return;
            case Id_recordType : ((NdefRecordProxyPrototype)target).setProperty("recordType", value); ((NdefRecordProxyPrototype)target).onPropertyChanged("recordType", value); return;
            case Id_payload : ((NdefRecordProxyPrototype)target).setProperty("payload", value); ((NdefRecordProxyPrototype)target).onPropertyChanged("payload", value); return;
        }
        // Reached only for ids outside 1 to 6.
        throw new IllegalArgumentException(String.valueOf(id));
    }

    /**
     * Rhino uses this as the object's class name, as in [object NdefRecordProxy].
     */
    public String getClassName() {
        return CLASS_TAG;
    }
}
