/*
 * Exposes a media NDEF record to Rhino JavaScript as a prototype that adds a mimeType property and
 * getMimeType/setMimeType functions on top of NdefRecordProxyPrototype. The first instance of
 * exactly this class becomes a static singleton. getPrototype links other instances to that
 * singleton and links the singleton to the parent singleton. Rhino maps names to small ids with
 * findPrototypeId and findInstanceIdInfo, then sends calls to execIdCall and property access to
 * getInstanceIdValue and setInstanceIdValue. Each of those walks the receiver's prototype chain to
 * reach an object of this class, and every write calls setProperty before onPropertyChanged.
 */
package ti.nfc.records;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class NdefRecordMediaProxyPrototype extends NdefRecordProxyPrototype {
    // Debugging
    private static final String TAG = "NdefRecordMediaProxyPrototype";
    /**
     * Tag on every function registered by initPrototypeId. execIdCall uses it to tell these
     * functions from the parent's, whose ids 1 to 3 overlap these.
     */
    private static final String CLASS_TAG = "NdefRecordMediaProxy";

    private static NdefRecordMediaProxyPrototype ndefRecordMediaProxyPrototype;
    public static NdefRecordMediaProxyPrototype getProxyPrototype() {
        return ndefRecordMediaProxyPrototype;
    }
    public static void dispose() {
        Log.d(TAG, "dispose()", Log.DEBUG_MODE);
        ndefRecordMediaProxyPrototype = null;
    }
    /**
     * The exact getClass() check keeps subclass instances from ever becoming the singleton. Only
     * that first instance registers the class with KrollGeneratedBindings.
     */
    public NdefRecordMediaProxyPrototype() {
        if (ndefRecordMediaProxyPrototype == null && getClass().equals(ti.nfc.records.NdefRecordMediaProxyPrototype.class)) {
            ndefRecordMediaProxyPrototype = this;
            KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
        }
    }

    /**
     * The singleton points to the NdefRecordProxyPrototype singleton, and every other instance
     * points to this singleton. After dispose(), the other instances return null here until a new
     * exact-class instance is built.
     */
    public Scriptable getPrototype() {
        return this == ndefRecordMediaProxyPrototype ? ti.nfc.records.NdefRecordProxyPrototype.getProxyPrototype() : ndefRecordMediaProxyPrototype;
    }

    protected Class<? extends Proxy> getParent() {
        return ti.nfc.records.NdefRecordProxyPrototype.class;
    }

    protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
        return KrollProxy.createProxy(ti.nfc.records.NdefRecordMediaProxy.class, getRhinoObject(), args, creationUrl);
    }

    private static final int Id_constructor = 1;
    private static final int Id_getMimeType = 2;
    private static final int Id_setMimeType = 3;

    public static final int MAX_PROTOTYPE_ID = Id_setMimeType;

    @Override
    protected int getMaxPrototypeId() {
        return MAX_PROTOTYPE_ID;
    }

    protected int findPrototypeId(String s) {
        int id = 0;
        String X = null;
        int c;
        int s_length = s.length();
        // The candidate is chosen by length and first letter, then confirmed in full below. For
        // example, "getMimeTyp_" picks getMimeType by its 'g' but fails the equals check and
        // yields 0. Names that are not handled here return 0, and Rhino then keeps searching along
        // the prototype chain.
        if (s_length==11) { c=s.charAt(0);
            if (c=='c') { X="constructor";id=Id_constructor; }
            else if (c=='g') { X="getMimeType";id=Id_getMimeType; }
            else if (c=='s') { X="setMimeType";id=Id_setMimeType; }
        }
        // X!=s is a reference shortcut; equals decides for a different string of the same length
        // and first letter.
        if (X!=null && X!=s && !X.equals(s)) id = 0;
        return id;
    }

    protected void initPrototypeId(int id) {
        String s;
        int arity;
        switch (id) {
            case Id_constructor:
                arity = 0;
                s = "constructor";
                break;
            case Id_getMimeType:
                arity = 0;
                s = "getMimeType";
                break;
            case Id_setMimeType:
                arity = 1;
                s = "setMimeType";
                break;
            default:
                super.initPrototypeId(id);
                return;
        }
        // Registers the function under CLASS_TAG with the arity chosen above; setMimeType is the
        // only one that takes an argument.
        initPrototypeMethod(CLASS_TAG, id, s, arity);
    }

    public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        if (f.hasTag(CLASS_TAG))
        {
            Scriptable target = thisObj;
            while (target != null && !(target instanceof NdefRecordMediaProxyPrototype)) target = target.getPrototype();
            // proto is the nearest object of this class on thisObj's chain, so the mimeType get
            // and set act on that object's properties.
            NdefRecordMediaProxyPrototype proto = (NdefRecordMediaProxyPrototype) target;
            int id = f.methodId();
            switch (id) {
                case Id_constructor: 
                    return jsConstructor(scope, args);
                case Id_getMimeType:
                    return proto.getProperty("mimeType");
                case Id_setMimeType:
                    // Only args[0] is used, and it is stored before onPropertyChanged is told of
                    // it.
                    proto.setProperty("mimeType", args[0]);
                    proto.onPropertyChanged("mimeType", args[0]);
                    return Undefined.instance;
            }
            // Reached only for a CLASS_TAG function whose id is not 1, 2 or 3.
            throw new IllegalArgumentException(String.valueOf(id));
        }
        return super.execIdCall(f, cx, scope, thisObj, args);
    }
    private static final int ISTART = 0;
    private static final int Id_mimeType = 1;
    public static final int MAX_INSTANCE_ID = Id_mimeType;
    protected int getMaxInstanceId() {
        return MAX_INSTANCE_ID;
    }

    protected int findInstanceIdInfo(String s) {
        int id = 0;
        String X = null;
        int s_length = s.length();
        // Any 8-character name becomes a candidate; the equals check below rejects everything
        // except "mimeType".
        if (s_length==8) { X="mimeType";id=Id_mimeType; }
        if (X!=null && X!=s && !X.equals(s)) id = 0;
        if (id == 0) return id;
        int attr = 0;
        switch (id) {
            case Id_mimeType:
                // PERMANENT: mimeType cannot be deleted, but stays writable and enumerable.
                attr = instanceIdInfo(PERMANENT, id);
                break;
        }
        return attr;
    }

    protected String getInstanceIdName(int id) {
        switch(id) {
            case Id_mimeType: return "mimeType";
        }
        throw new IllegalArgumentException(String.valueOf(id));
    }

    protected Object getInstanceIdValue(int id, Scriptable start) {
        Object result = null;
        Scriptable target = start;
        while (target != null && !(target instanceof NdefRecordMediaProxyPrototype)) target = target.getPrototype();
        // Falls back to this prototype when start's chain holds no object of this class.
        if (!(target instanceof NdefRecordMediaProxyPrototype)) target = this;
        switch(id) {
            case Id_mimeType : result = ((NdefRecordMediaProxyPrototype)target).getProperty("mimeType"); break;
            default:
                throw new IllegalArgumentException(String.valueOf(id));
        }
        return result;
    }

    protected void setInstanceIdValue(int id, Scriptable start, Object value)
    {
        Scriptable target = start;
        while (target != null && !(target instanceof NdefRecordMediaProxyPrototype)) target = target.getPrototype();
        // Same lookup and fallback as the getter, so a write lands on the object that a matching
        // read would use.
        if (!(target instanceof NdefRecordMediaProxyPrototype)) target = this;
        switch (id) {
            case Id_mimeType : ((NdefRecordMediaProxyPrototype)target).setProperty("mimeType", value); ((NdefRecordMediaProxyPrototype)target).onPropertyChanged("mimeType", value); return;
        }
        throw new IllegalArgumentException(String.valueOf(id));
    }

    /**
     * Rhino uses this as the object's class name, as in [object NdefRecordMediaProxy].
     */
    public String getClassName() {
        return CLASS_TAG;
    }
}
