/*
 * Binds NfcAdapterProxy into a Rhino JavaScript runtime as a prototype object whose members are
 * resolved by integer id. findPrototypeId maps a member name to an id, and initPrototypeId
 * registers that id as a function tagged CLASS_TAG with its arity. execIdCall later routes each
 * call by id, either to a property get/set or to a wrapper method that unwraps the Java proxy,
 * checks and converts arguments, and calls NfcAdapterProxy. Six callback properties can be reached
 * both through get/set functions and as instance properties, and every write stores the value and
 * then fires onPropertyChanged. A static singleton, set by the first exact-class constructor and
 * cleared by dispose, anchors the prototype chain.
 */
package ti.nfc;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.appcelerator.titanium.proxy.IntentProxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class NfcAdapterProxyPrototype extends KrollProxyPrototype {
    private static final String TAG = "NfcAdapterProxyPrototype";
    /**
     * Tag given to every function registered in initPrototypeId, tested by execIdCall and returned
     * by getClassName, so these three uses must stay equal.
     */
    private static final String CLASS_TAG = "NfcAdapterProxy";

    /**
     * Shared prototype instance. It is null until the first exact-class constructor runs, and null
     * again after dispose().
     */
    private static NfcAdapterProxyPrototype nfcAdapterProxyPrototype;

    /**
     * May return null before any exact-class construction or after dispose().
     */
    public static NfcAdapterProxyPrototype getProxyPrototype() {
        return nfcAdapterProxyPrototype;
    }

    /**
     * Clears the singleton so that the next exact-class construction installs a fresh one. After
     * this, getPrototype on any non-singleton instance returns null, because it reads this field.
     */
    public static void dispose() {
        Log.d(TAG, "dispose()", Log.DEBUG_MODE);

        nfcAdapterProxyPrototype = null;
    }

    public NfcAdapterProxyPrototype() {
        // Only the first instance of exactly this class becomes the singleton. Subclass instances
        // and later instances leave it untouched, so registration with KrollGeneratedBindings runs
        // once per singleton.
        if (nfcAdapterProxyPrototype == null && this.getClass().equals(NfcAdapterProxyPrototype.class)) {
            nfcAdapterProxyPrototype = this;
            KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
        }
    }

    @Override
    public Scriptable getPrototype() {
        // The singleton links to the shared Kroll proxy prototype, and any other instance links to
        // the singleton. This gives the chain instance, then NfcAdapterProxyPrototype, then
        // KrollProxyPrototype.
        if (this == nfcAdapterProxyPrototype) {
            return KrollProxyPrototype.getProxyPrototype();
        } else {
            return nfcAdapterProxyPrototype;
        }
    }

    /**
     * Reports KrollProxyPrototype as the parent prototype class, matching the chain that
     * getPrototype builds.
     */
    protected Class<? extends Proxy> getParent() {
        return KrollProxyPrototype.class;
    }

    /**
     * Builds an NfcAdapterProxy bound to this prototype's Rhino object, passing the script
     * arguments and creation URL through unchanged.
     */
    protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
        return KrollProxy.createProxy(NfcAdapterProxy.class, this.getRhinoObject(), args, creationUrl);
    }

    /**
     * Script entry for onNewIntent. It needs at least one argument, accepts null or a Proxy for
     * it, converts it to an IntentProxy and forwards it; extra arguments are ignored.
     */
    public void onNewIntent(Context context, Scriptable thisObj, Object[] args) {
        Log.d(TAG, "onNewIntent()", Log.DEBUG_MODE);
        try {
            // The receiver must be a Proxy whose Java object is an NfcAdapterProxy. Any other
            // receiver makes a cast throw, and the catch below turns that into a script error.
            NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) thisObj).getProxy();

            if (args.length < 1) {
                throw new IllegalArgumentException("onNewIntent: Invalid number of arguments. Expected 1 but got " + args.length);
            }

            // null passes this check and goes on to the conversion. A non-Proxy value such as the
            // string "x" fails with "Invalid value, expected type Proxy, got: x".
            if (!(args[0] instanceof Proxy) && (args[0] != null)) {
                String error = "Invalid value, expected type Proxy, got: " + args[0];
                Log.e(TAG, error);
                throw new IllegalArgumentException(error);
            }
            // The cast to IntentProxy still throws if the Proxy wraps some other Java type, and
            // that also ends in the catch block.
            IntentProxy arg0 = (IntentProxy) TypeConverter.jsObjectToJavaObject(args[0], thisObj);

            proxy.onNewIntent(arg0);
        } catch (Throwable throwable) {
            // Any Throwable, including the argument errors thrown above, is rethrown as a Rhino
            // script runtime exception, so the script sees an error it can catch.
            Context.throwAsScriptRuntimeEx(throwable);
        }
    }

    /**
     * Takes no arguments; any that are passed are ignored.
     */
    public void disableForegroundDispatch(Context context, Scriptable thisObj, Object[] args) {
        Log.d(TAG, "disableForegroundDispatch()", Log.DEBUG_MODE);
        try {
            NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) thisObj).getProxy();

            proxy.disableForegroundDispatch();
        } catch (Throwable throwable) {
            Context.throwAsScriptRuntimeEx(throwable);
        }
    }

    /**
     * Returns whatever NfcAdapterProxy.isNdefPushEnabled returns, with no conversion in this
     * method.
     */
    public Object isNdefPushEnabled(Context context, Scriptable thisObj, Object[] args) {
        Log.d(TAG, "isNdefPushEnabled()", Log.DEBUG_MODE);
        try {
            NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) thisObj).getProxy();

            return proxy.isNdefPushEnabled();
        } catch (Throwable throwable) {
            Context.throwAsScriptRuntimeEx(throwable);
            // Context.throwAsScriptRuntimeEx always throws, so this return is never reached; it
            // exists only because the method must return a value on every path.
            return Undefined.instance;
        }
    }

    public void disableForegroundNdefPush(Context context, Scriptable thisObj, Object[] args) {
        Log.d(TAG, "disableForegroundNdefPush()", Log.DEBUG_MODE);
        try {
            NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) thisObj).getProxy();

            proxy.disableForegroundNdefPush();
        } catch (Throwable throwable) {
            Context.throwAsScriptRuntimeEx(throwable);
        }
    }

    public void enableForegroundDispatch(Context context, Scriptable thisObj, Object[] args) {
        Log.d(TAG, "enableForegroundDispatch()", Log.DEBUG_MODE);
        try {
            NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) thisObj).getProxy();

            // Unlike the other single-argument wrappers, this one has no Proxy type check. The
            // value goes straight to TypeConverter and the cast to NfcForegroundDispatchFilter
            // decides, and a mismatch ends in the catch block.
            if (args.length < 1) {
                throw new IllegalArgumentException("enableForegroundDispatch: Invalid number of arguments. Expected 1 but got " + args.length);
            }

            NfcForegroundDispatchFilter arg0 = (NfcForegroundDispatchFilter) TypeConverter.jsObjectToJavaObject(args[0], thisObj);

            proxy.enableForegroundDispatch(arg0);
        } catch (Throwable throwable) {
            Context.throwAsScriptRuntimeEx(throwable);
        }
    }

    /**
     * Same argument rules as onNewIntent, but the value must convert to an NdefMessageProxy; null
     * is forwarded as is.
     */
    public void setNdefPushMessage(Context context, Scriptable thisObj, Object[] args) {
        Log.d(TAG, "setNdefPushMessage()", Log.DEBUG_MODE);
        try {
            NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) thisObj).getProxy();

            if (args.length < 1) {
                throw new IllegalArgumentException("setNdefPushMessage: Invalid number of arguments. Expected 1 but got " + args.length);
            }

            if (!(args[0] instanceof Proxy) && (args[0] != null)) {
                String error = "Invalid value, expected type Proxy, got: " + args[0];
                Log.e(TAG, error);
                throw new IllegalArgumentException(error);
            }
            NdefMessageProxy arg0 = (NdefMessageProxy) TypeConverter.jsObjectToJavaObject(args[0], thisObj);

            proxy.setNdefPushMessage(arg0);
        } catch (Throwable throwable) {
            Context.throwAsScriptRuntimeEx(throwable);
        }
    }

    /**
     * Accepts a value of any type. The converted object is forwarded as a plain Object, so any
     * check on its shape is left to NfcAdapterProxy.setBeamPushUris.
     */
    public void setBeamPushUris(Context context, Scriptable thisObj, Object[] args) {
        Log.d(TAG, "setBeamPushUris()", Log.DEBUG_MODE);
        try {
            NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) thisObj).getProxy();

            if (args.length < 1) {
                throw new IllegalArgumentException("setBeamPushUris: Invalid number of arguments. Expected 1 but got " + args.length);
            }

            Object arg0 = TypeConverter.jsObjectToJavaObject(args[0], thisObj);

            proxy.setBeamPushUris(arg0);
        } catch (Throwable throwable) {
            Context.throwAsScriptRuntimeEx(throwable);
        }
    }

    /**
     * Same argument rules as setNdefPushMessage, forwarding to enableForegroundNdefPush.
     */
    public void enableForegroundNdefPush(Context context, Scriptable thisObj, Object[] args) {
        Log.d(TAG, "enableForegroundNdefPush()", Log.DEBUG_MODE);
        try {
            NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) thisObj).getProxy();

            if (args.length < 1) {
                throw new IllegalArgumentException("enableForegroundNdefPush: Invalid number of arguments. Expected 1 but got " + args.length);
            }

            if (!(args[0] instanceof Proxy) && (args[0] != null)) {
                String error = "Invalid value, expected type Proxy, got: " + args[0];
                Log.e(TAG, error);
                throw new IllegalArgumentException(error);
            }
            NdefMessageProxy arg0 = (NdefMessageProxy) TypeConverter.jsObjectToJavaObject(args[0], thisObj);

            proxy.enableForegroundNdefPush(arg0);
        } catch (Throwable throwable) {
            Context.throwAsScriptRuntimeEx(throwable);
        }
    }

    /**
     * Works like isNdefPushEnabled, forwarding the result of NfcAdapterProxy.isEnabled without
     * conversion.
     */
    public Object isEnabled(Context context, Scriptable thisObj, Object[] args) {
        Log.d(TAG, "isEnabled()", Log.DEBUG_MODE);
        try {
            NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) thisObj).getProxy();

            return proxy.isEnabled();
        } catch (Throwable throwable) {
            Context.throwAsScriptRuntimeEx(throwable);
            return Undefined.instance;
        }
    }

    /**
     * Prototype member ids run contiguously from 1 to 22. findPrototypeId, initPrototypeId and
     * execIdCall must all agree on them, so a new member needs a case in each of the three plus an
     * updated MAX_PROTOTYPE_ID.
     */
    private static final int Id_constructor = 1;
    private static final int Id_getOnPushComplete = 2;
    private static final int Id_setOnPushComplete = 3;
    private static final int Id_getOnPushMessage = 4;
    private static final int Id_setOnPushMessage = 5;
    private static final int Id_getOnNdefDiscovered = 6;
    private static final int Id_setOnNdefDiscovered = 7;
    private static final int Id_getOnTagDiscovered = 8;
    private static final int Id_setOnTagDiscovered = 9;
    private static final int Id_getOnTechDiscovered = 10;
    private static final int Id_setOnTechDiscovered = 11;
    private static final int Id_getOnBeamPushUris = 12;
    private static final int Id_setOnBeamPushUris = 13;
    private static final int Id_onNewIntent = 14;
    private static final int Id_disableForegroundDispatch = 15;
    private static final int Id_isNdefPushEnabled = 16;
    private static final int Id_disableForegroundNdefPush = 17;
    private static final int Id_enableForegroundDispatch = 18;
    private static final int Id_setNdefPushMessage = 19;
    private static final int Id_setBeamPushUris = 20;
    private static final int Id_enableForegroundNdefPush = 21;
    private static final int Id_isEnabled = 22;
    /**
     * The base class uses this as the upper bound of its id table, so it must equal the highest id
     * above.
     */
    public static final int MAX_PROTOTYPE_ID = Id_isEnabled;

    protected int getMaxPrototypeId() {
        return MAX_PROTOTYPE_ID;
    }

    // Narrows the candidate by length and a distinguishing character, then confirms with a full compare.
    @Override
    protected int findPrototypeId(String s) {
        // id stays 0, meaning not found, unless a case picks a candidate. X holds that candidate's
        // exact name for the final check.
        int id = 0;
        String X = null;

        // Example: "setOnBeamPushUris" has length 17, starts with 's' and has 's' at index 16, so
        // it picks id 13. "setOnPushComplete" has 'e' at that index and picks id 3.
        switch (s.length()) {
            case 9:
                X = "isEnabled";
                id = Id_isEnabled;
                break;

            case 11:
                int c = s.charAt(0);
                if (c == 'c') {
                    X = "constructor";
                    id = Id_constructor;
                    break;
                } else if (c == 'o') {
                    X = "onNewIntent";
                    id = Id_onNewIntent;
                    break;
                }
                break;

            case 15:
                X = "setBeamPushUris";
                id = Id_setBeamPushUris;
                break;

            case 16:
                c = s.charAt(0);
                if (c == 'g') {
                    X = "getOnPushMessage";
                    id = Id_getOnPushMessage;
                    break;
                } else if (c == 's') {
                    X = "setOnPushMessage";
                    id = Id_setOnPushMessage;
                    break;
                }
                break;

            case 17:
                c = s.charAt(0);
                if (c == 'g') {
                    c = s.charAt(16);
                    if (c == 'e') {
                        X = "getOnPushComplete";
                        id = Id_getOnPushComplete;
                        break;
                    } else if (c == 's') {
                        X = "getOnBeamPushUris";
                        id = Id_getOnBeamPushUris;
                        break;
                    }
                    break;
                } else if (c == 'i') {
                    X = "isNdefPushEnabled";
                    id = Id_isNdefPushEnabled;
                    break;
                } else if (c == 's') {
                    c = s.charAt(16);
                    if (c == 'e') {
                        X = "setOnPushComplete";
                        id = Id_setOnPushComplete;
                        break;
                    } else if (c == 's') {
                        X = "setOnBeamPushUris";
                        id = Id_setOnBeamPushUris;
                        break;
                    }
                    break;
                }
                break;

            case 18:
                c = s.charAt(0);
                if (c == 'g') {
                    X = "getOnTagDiscovered";
                    id = Id_getOnTagDiscovered;
                    break;
                } else if (c == 's') {
                    // At index 17, "setOnTagDiscovered" has 'd' and "setNdefPushMessage" has 'e'.
                    c = s.charAt(17);
                    if (c == 'd') {
                        X = "setOnTagDiscovered";
                        id = Id_setOnTagDiscovered;
                        break;
                    } else if (c == 'e') {
                        X = "setNdefPushMessage";
                        id = Id_setNdefPushMessage;
                        break;
                    }
                    break;
                }
                break;

            case 19:
                c = s.charAt(0);
                if (c == 'g') {
                    // Index 5 is the first letter after the "getOn" or "setOn" prefix: 'N' for the
                    // Ndef names and 'T' for the Tech names.
                    c = s.charAt(5);
                    if (c == 'N') {
                        X = "getOnNdefDiscovered";
                        id = Id_getOnNdefDiscovered;
                        break;
                    } else if (c == 'T') {
                        X = "getOnTechDiscovered";
                        id = Id_getOnTechDiscovered;
                        break;
                    }
                    break;
                } else if (c == 's') {
                    c = s.charAt(5);
                    if (c == 'N') {
                        X = "setOnNdefDiscovered";
                        id = Id_setOnNdefDiscovered;
                        break;
                    } else if (c == 'T') {
                        X = "setOnTechDiscovered";
                        id = Id_setOnTechDiscovered;
                        break;
                    }
                    break;
                }
                break;

            case 24:
                // Index 16 is the first letter after the "enableForeground" prefix, either 'D' or
                // 'N'.
                c = s.charAt(16);
                if (c == 'D') {
                    X = "enableForegroundDispatch";
                    id = Id_enableForegroundDispatch;
                    break;
                } else if (c == 'N') {
                    X = "enableForegroundNdefPush";
                    id = Id_enableForegroundNdefPush;
                    break;
                }
                break;

            case 25:
                // Index 17 follows the "disableForeground" prefix, which is one letter longer than
                // "enableForeground".
                c = s.charAt(17);
                if (c == 'D') {
                    X = "disableForegroundDispatch";
                    id = Id_disableForegroundDispatch;
                    break;
                } else if (c == 'N') {
                    X = "disableForegroundNdefPush";
                    id = Id_disableForegroundNdefPush;
                    break;
                }
                break;
        }

        // A name that only shares the length and the tested letters, such as "isEnabler" (length
        // 9), is rejected here and gets id 0. The identity test skips equals when the very same
        // string object is passed.
        if ((X != null) && (X != s) && !X.equals(s)) {
            id = 0;
        }

        return id;
    }


    @Override
    protected void initPrototypeId(int id) {
        String methodName;
        int arity;
        // Arity is the declared parameter count: 0 for getters and no-argument calls, 1 for
        // setters and single-argument calls.
        switch (id) {
            case Id_constructor:
                arity = 0;
                methodName = "constructor";
                break;
            case Id_getOnPushComplete:
                arity = 0;
                methodName = "getOnPushComplete";
                break;
            case Id_setOnPushComplete:
                arity = 1;
                methodName = "setOnPushComplete";
                break;
            case Id_getOnPushMessage:
                arity = 0;
                methodName = "getOnPushMessage";
                break;
            case Id_setOnPushMessage:
                arity = 1;
                methodName = "setOnPushMessage";
                break;
            case Id_getOnNdefDiscovered:
                arity = 0;
                methodName = "getOnNdefDiscovered";
                break;
            case Id_setOnNdefDiscovered:
                arity = 1;
                methodName = "setOnNdefDiscovered";
                break;
            case Id_getOnTagDiscovered:
                arity = 0;
                methodName = "getOnTagDiscovered";
                break;
            case Id_setOnTagDiscovered:
                arity = 1;
                methodName = "setOnTagDiscovered";
                break;
            case Id_getOnTechDiscovered:
                arity = 0;
                methodName = "getOnTechDiscovered";
                break;
            case Id_setOnTechDiscovered:
                arity = 1;
                methodName = "setOnTechDiscovered";
                break;
            case Id_getOnBeamPushUris:
                arity = 0;
                methodName = "getOnBeamPushUris";
                break;
            case Id_setOnBeamPushUris:
                arity = 1;
                methodName = "setOnBeamPushUris";
                break;
            case Id_onNewIntent:
                arity = 1;
                methodName = "onNewIntent";
                break;
            case Id_disableForegroundDispatch:
                arity = 0;
                methodName = "disableForegroundDispatch";
                break;
            case Id_isNdefPushEnabled:
                arity = 0;
                methodName = "isNdefPushEnabled";
                break;
            case Id_disableForegroundNdefPush:
                arity = 0;
                methodName = "disableForegroundNdefPush";
                break;
            case Id_enableForegroundDispatch:
                arity = 1;
                methodName = "enableForegroundDispatch";
                break;
            case Id_setNdefPushMessage:
                arity = 1;
                methodName = "setNdefPushMessage";
                break;
            case Id_setBeamPushUris:
                arity = 1;
                methodName = "setBeamPushUris";
                break;
            case Id_enableForegroundNdefPush:
                arity = 1;
                methodName = "enableForegroundNdefPush";
                break;
            case Id_isEnabled:
                arity = 0;
                methodName = "isEnabled";
                break;
            default:
                super.initPrototypeId(id);
                return;
        }

        initPrototypeMethod(CLASS_TAG, id, methodName, arity);
    }

    @Override
    public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        // Functions without this class's tag belong to an ancestor prototype and are handled
        // there.
        if (!f.hasTag(CLASS_TAG)) {
            return super.execIdCall(f, cx, scope, thisObj, args);
        }
        // Walks up from the receiver to the nearest NfcAdapterProxyPrototype, so a call on an
        // object that inherits from it acts on that prototype object. Both the property cases and
        // the wrapper calls use the object found here.
        while (thisObj != null && !(thisObj instanceof NfcAdapterProxyPrototype)) {
            thisObj = thisObj.getPrototype();
        }

        NfcAdapterProxyPrototype proxy = (NfcAdapterProxyPrototype) thisObj;

        int id = f.methodId();
        switch (id) {
            case Id_constructor:
                // The constructor case ignores the receiver found by the walk and builds a new
                // object in the given scope.
                return jsConstructor(scope, args);
            case Id_getOnPushComplete:
                return proxy.getProperty("onPushComplete");
            case Id_setOnPushComplete:
                // Each setter stores the value first and then calls onPropertyChanged with the
                // same value, so listeners see the state already stored. Every setter returns
                // undefined.
                proxy.setProperty("onPushComplete", args[0]);
                proxy.onPropertyChanged("onPushComplete", args[0]);

                return Undefined.instance;
            case Id_getOnPushMessage:
                return proxy.getProperty("onPushMessage");
            case Id_setOnPushMessage:
                proxy.setProperty("onPushMessage", args[0]);
                proxy.onPropertyChanged("onPushMessage", args[0]);

                return Undefined.instance;
            case Id_getOnNdefDiscovered:
                return proxy.getProperty("onNdefDiscovered");
            case Id_setOnNdefDiscovered:
                proxy.setProperty("onNdefDiscovered", args[0]);
                proxy.onPropertyChanged("onNdefDiscovered", args[0]);

                return Undefined.instance;
            case Id_getOnTagDiscovered:
                return proxy.getProperty("onTagDiscovered");
            case Id_setOnTagDiscovered:
                proxy.setProperty("onTagDiscovered", args[0]);
                proxy.onPropertyChanged("onTagDiscovered", args[0]);

                return Undefined.instance;
            case Id_getOnTechDiscovered:
                return proxy.getProperty("onTechDiscovered");
            case Id_setOnTechDiscovered:
                proxy.setProperty("onTechDiscovered", args[0]);
                proxy.onPropertyChanged("onTechDiscovered", args[0]);

                return Undefined.instance;
            case Id_getOnBeamPushUris:
                return proxy.getProperty("onBeamPushUris");
            case Id_setOnBeamPushUris:
                proxy.setProperty("onBeamPushUris", args[0]);
                proxy.onPropertyChanged("onBeamPushUris", args[0]);

                return Undefined.instance;
            case Id_onNewIntent:
                // Wrapper calls receive the receiver found by the walk, not the original one.
                // Their results become undefined, except for the two query methods, whose values
                // are returned.
                onNewIntent(cx, thisObj, args);

                return Undefined.instance;
            case Id_disableForegroundDispatch:
                disableForegroundDispatch(cx, thisObj, args);

                return Undefined.instance;
            case Id_isNdefPushEnabled:
                return isNdefPushEnabled(cx, thisObj, args);
            case Id_disableForegroundNdefPush:
                disableForegroundNdefPush(cx, thisObj, args);

                return Undefined.instance;
            case Id_enableForegroundDispatch:
                enableForegroundDispatch(cx, thisObj, args);

                return Undefined.instance;
            case Id_setNdefPushMessage:
                setNdefPushMessage(cx, thisObj, args);

                return Undefined.instance;
            case Id_setBeamPushUris:
                setBeamPushUris(cx, thisObj, args);

                return Undefined.instance;
            case Id_enableForegroundNdefPush:
                enableForegroundNdefPush(cx, thisObj, args);

                return Undefined.instance;
            case Id_isEnabled:
                return isEnabled(cx, thisObj, args);
            default:
                throw new IllegalArgumentException(String.valueOf(id));
        }
    }

    /**
     * Instance property ids are numbered separately from the prototype ids and run from 1 to 6.
     * ISTART shifts all of them at once.
     */
    private static final int ISTART = 0;
    private static final int Id_onPushComplete = ISTART + 1;
    private static final int Id_onPushMessage = ISTART + 2;
    private static final int Id_onNdefDiscovered = ISTART + 3;
    private static final int Id_onTagDiscovered = ISTART + 4;
    private static final int Id_onTechDiscovered = ISTART + 5;
    private static final int Id_onBeamPushUris = ISTART + 6;
    /**
     * Must equal the highest instance id, because the base class uses it as the bound.
     */
    public static final int MAX_INSTANCE_ID = Id_onBeamPushUris;

    protected int getMaxInstanceId() {
        return MAX_INSTANCE_ID;
    }

    /**
     * Resolves an instance property name to packed id info, or to 0 when the name is none of the
     * six. Example: "onBeamPushUris" has length 14 and 'B' at index 2, giving id 6.
     */
    protected int findInstanceIdInfo(String s) {
        int id = 0;
        String X = null;

        switch (s.length()) {
            case 13:
                X = "onPushMessage";
                id = Id_onPushMessage;
                break;

            case 14:
                int c = s.charAt(2);
                if (c == 'B') {
                    X = "onBeamPushUris";
                    id = Id_onBeamPushUris;
                    break;
                } else if (c == 'P') {
                    X = "onPushComplete";
                    id = Id_onPushComplete;
                    break;
                }
                break;

            case 15:
                X = "onTagDiscovered";
                id = Id_onTagDiscovered;
                break;

            case 16:
                c = s.charAt(2);
                if (c == 'N') {
                    X = "onNdefDiscovered";
                    id = Id_onNdefDiscovered;
                    break;
                } else if (c == 'T') {
                    X = "onTechDiscovered";
                    id = Id_onTechDiscovered;
                    break;
                }
                break;
        }

        if ((X != null) && (X != s) && !X.equals(s)) {
            id = 0;
        }

        // A miss must return a plain 0 so that the base class treats the name as absent.
        if (id == 0) return id;

        // Packs the PERMANENT attribute together with the id, so script code cannot delete these
        // properties.
        return instanceIdInfo(PERMANENT, id);
    }

    /**
     * Maps an id back to its property name, the reverse of findInstanceIdInfo. An unknown id
     * throws instead of returning null.
     */
    protected String getInstanceIdName(int id) {
        switch (id) {
            case Id_onPushComplete:
                return "onPushComplete";
            case Id_onPushMessage:
                return "onPushMessage";
            case Id_onNdefDiscovered:
                return "onNdefDiscovered";
            case Id_onTagDiscovered:
                return "onTagDiscovered";
            case Id_onTechDiscovered:
                return "onTechDiscovered";
            case Id_onBeamPushUris:
                return "onBeamPushUris";
            default:
                throw new IllegalArgumentException(String.valueOf(id));
        }
    }

    /**
     * Reads through the nearest NfcAdapterProxyPrototype on start's prototype chain and falls back
     * to this object when the chain has none. Reads made through an inheriting object therefore
     * see the same stored property.
     */
    protected Object getInstanceIdValue(int id, Scriptable start) {
        NfcAdapterProxyPrototype proxy = this;
        Scriptable possible = start;
        while (possible != null && !(possible instanceof NfcAdapterProxyPrototype)) {
            possible = possible.getPrototype();
        }
        if (possible instanceof NfcAdapterProxyPrototype) {
            proxy = (NfcAdapterProxyPrototype) possible;
        }

        switch (id) {
            case Id_onPushComplete:
                return proxy.getProperty("onPushComplete");
            case Id_onPushMessage:
                return proxy.getProperty("onPushMessage");
            case Id_onNdefDiscovered:
                return proxy.getProperty("onNdefDiscovered");
            case Id_onTagDiscovered:
                return proxy.getProperty("onTagDiscovered");
            case Id_onTechDiscovered:
                return proxy.getProperty("onTechDiscovered");
            case Id_onBeamPushUris:
                return proxy.getProperty("onBeamPushUris");
            default:
                throw new IllegalArgumentException(String.valueOf(id));
        }
    }

    /**
     * Finds the receiver the same way as getInstanceIdValue and keeps the store-then-notify order
     * of the setter functions in execIdCall. Plain assignment and setter calls therefore behave
     * alike.
     */
    protected void setInstanceIdValue(int id, Scriptable start, Object value) {
        NfcAdapterProxyPrototype proxy = this;
        Scriptable possible = start;
        while (possible != null && !(possible instanceof NfcAdapterProxyPrototype)) {
            possible = possible.getPrototype();
        }
        if (possible instanceof NfcAdapterProxyPrototype) {
            proxy = (NfcAdapterProxyPrototype) possible;
        }

        switch (id) {
            case Id_onPushComplete:
                proxy.setProperty("onPushComplete", value);
                proxy.onPropertyChanged("onPushComplete", value);

                return;
            case Id_onPushMessage:
                proxy.setProperty("onPushMessage", value);
                proxy.onPropertyChanged("onPushMessage", value);

                return;
            case Id_onNdefDiscovered:
                proxy.setProperty("onNdefDiscovered", value);
                proxy.onPropertyChanged("onNdefDiscovered", value);

                return;
            case Id_onTagDiscovered:
                proxy.setProperty("onTagDiscovered", value);
                proxy.onPropertyChanged("onTagDiscovered", value);

                return;
            case Id_onTechDiscovered:
                proxy.setProperty("onTechDiscovered", value);
                proxy.onPropertyChanged("onTechDiscovered", value);

                return;
            case Id_onBeamPushUris:
                proxy.setProperty("onBeamPushUris", value);
                proxy.onPropertyChanged("onBeamPushUris", value);

                return;
            default:
                throw new IllegalArgumentException(String.valueOf(id));
        }
    }

    @Override
    public String getClassName() {
        return CLASS_TAG;
    }
}
