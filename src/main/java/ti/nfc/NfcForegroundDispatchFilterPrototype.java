package ti.nfc;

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

/**
 * Rhino prototype for NfcForegroundDispatchFilter. It exposes intent, intentFilters and techLists
 * both as instance properties and as get/set methods. Both paths read and write the proxy property
 * map under the same key names.
 */
public class NfcForegroundDispatchFilterPrototype extends KrollProxyPrototype
{
    private static final String TAG = "NfcForegroundDispatchFilterPrototype";
	private static final String CLASS_TAG = "NfcForegroundDispatchFilter";

	//static reference for prototype
	private static NfcForegroundDispatchFilterPrototype nfcForegroundDispatchFilterPrototype;

	/**
	 * This function retrieves the static reference to this class.  This is needed by the
	 * generated proxies to function as this reference is passed from one object to the next.
	 *
	 * @return static reference to this class.
	 *
	 * @module.api
	 */
	public static NfcForegroundDispatchFilterPrototype getProxyPrototype() {
		return nfcForegroundDispatchFilterPrototype;
	}
	
	
	/**
	 * dispose
	 *
	 * This function is used to nullify the reference to this prototype.
	 */
	public static void dispose() {
		Log.d(TAG,"dispose()",Log.DEBUG_MODE);
		
		// After this, getProxyPrototype returns null, and the next instance constructed becomes
		// the static reference.
		nfcForegroundDispatchFilterPrototype = null;
	}

	/**
	 * Constructs a new instance of the NfcForegroundDispatchFilterPrototype
	 * class and, if no static reference exists yet, assigns the static reference to this
	 * instance and registers the generated binding.
	 *
	 * @module.api
	 */
	public NfcForegroundDispatchFilterPrototype() {
		//only the first instance of exactly this class becomes the static reference
		if(nfcForegroundDispatchFilterPrototype == null && getClass().equals(NfcForegroundDispatchFilterPrototype.class)) {
			//assign the static reference
			nfcForegroundDispatchFilterPrototype = this;

			//register the generated binding
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
		}
	}

	/**
	 * Override of abstract method to provide anonymous access to the rhino prototype.
	 *
	 * @return prototype for intermediate access to the rhino prototype.
	 *
	 * @module.api
	 */
  @Override
	public Scriptable getPrototype() {
		//in the event anyone refers to this prototype inline or it results in 'this'
		//referred to in jsGetPrototype
		if(this == nfcForegroundDispatchFilterPrototype) {
			//return the super prototype to avoid recursion
			return KrollProxyPrototype.getProxyPrototype();
		}
		//return the actual static reference, 'this' to the java instance
		else {
			// Every other instance resolves to the shared static prototype, so the chain runs
			// instance, class prototype, KrollProxyPrototype. If dispose has cleared the
			// reference, this returns null.
			return nfcForegroundDispatchFilterPrototype;
		}
	}

	/**
	 * Override of abstract method to provide the kroll parent class of the generated prototype.
	 *
	 * @return kroll parent class.
	 *
	 * @module.api
	 */
  @Override
	protected Class<? extends Proxy> getParent() {
		return KrollProxyPrototype.class;
	}

	/**
	 * Override of abstract method to provide the kroll proxy class for creating the actual
	 * proxy object associated with this generated prototype.
	 *
	 * @return kroll proxy class.
	 *
	 * @module.api
	 */
  @Override
	protected KrollProxySupport createProxy(String path, Object[] args) {
		return KrollProxy.createProxy(NfcForegroundDispatchFilter.class, getRhinoObject(), args, path);
	}

	/**
	 * Instance property ids. MAX_INSTANCE_ID must equal the highest of them.
	 */
	private static final int ISTART = 0;
	private static final int Id_intent = 1;
	private static final int Id_intentFilters = 2;
	private static final int Id_techLists = 3;
	public static final int MAX_INSTANCE_ID = Id_techLists;

	
	
	

	/**
	 * Method ids are numbered apart from the instance ids above. They must run from 1 to
	 * MAX_PROTOTYPE_ID without gaps, and each one needs a case in findPrototypeId, initPrototypeId
	 * and execIdCall.
	 */
	private static final int Id_constructor    =1;
	private static final int Id_getIntent      =2;
	private static final int Id_setIntent      =3;
	private static final int Id_getIntentFilters =4;
	private static final int Id_setIntentFilters =5;
	private static final int Id_getTechLists   =6;
	private static final int Id_setTechLists   =7;
	public static final int MAX_PROTOTYPE_ID = Id_setTechLists;
	
	
	/**
	 * Override of abstract method to provide the highest prototype method id.
	 *
	 * @return maximum prototype id.
	 *
	 * @module.api
	 */
  @Override
  protected int getMaxPrototypeId()
  {
    return MAX_PROTOTYPE_ID;
  }

  
  
	/**
	 * Override of abstract method to provide access to the kroll proxy prototype id given a
	 * method name.
	 *
	 * @return prototype id associated with the method name, or 0 if none.
	 *
	 * @module.api
	 */
    @Override
	protected int findPrototypeId(String s)
    {
        int id = 0;
    String X = null;
    int s_length = s.length();
    // Candidates are chosen by length, then by first character, and each candidate is compared
    // in full at the end. For example, "setIntent" has length 9 and starts
    // with 's', giving 3. "getIntenX" has the same length and first letter but fails the
    // comparison, giving 0.
    switch (s_length) {
    case 9: {
        int c = s.charAt(0);
        if (c == 'g') {
            X="getIntent";
            id=Id_getIntent;  break;
        }
        if (c == 's') {
            X="setIntent";
            id=Id_setIntent;  break;
        }
    } break;
    case 11: {
        X="constructor"; id=Id_constructor;
    } break;
    case 12: {
        int c = s.charAt(0);
        if (c == 'g') {
            X="getTechLists";
            id=Id_getTechLists;  break;
        }
        if (c == 's') {
            X="setTechLists";
            id=Id_setTechLists;  break;
        }
    } break;
    case 16: {
        int c = s.charAt(0);
        if (c == 'g') {
            X="getIntentFilters";
            id=Id_getIntentFilters;  break;
        }
        if (c == 's') {
            X="setIntentFilters";
            id=Id_setIntentFilters;  break;
        }
    } break;
    }
    // X!=s is only an identity shortcut; equals makes the final decision. Lengths with no case
    // leave X null and id 0, so the name is not a prototype method.
    if (X!=null && X!=s && !X.equals(s)) id = 0;
        return id;
    }

    
    
    /**
	 * Override of abstract method to initialize the prototype function for the
	 * supplied id.
	 *
	 * @module.api
	 */
  @Override
	protected void initPrototypeId(int id) {
		int arity;
		String s;

		switch(id) {
      case Id_constructor: arity = 0; s = "constructor"; break;
      case Id_getIntent: arity = 0; s = "getIntent"; break;
			case Id_setIntent: arity = 1; s = "setIntent"; break;	
      case Id_getIntentFilters: arity = 0; s = "getIntentFilters"; break;
			case Id_setIntentFilters: arity = 1; s = "setIntentFilters"; break;
      case Id_getTechLists: arity = 0; s = "getTechLists"; break;
			case Id_setTechLists: arity = 1; s = "setTechLists"; break;
			// Ids outside 1 to 7 are left to the base prototype.
			default: super.initPrototypeId(id); return;
		}
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}
	
	
	/**
	 * Override of abstract method to provide execution of the closure referenced by this
	 * function template.
	 *
	 * @return result of the called function.
	 *
	 * @module.api
	 */
	@Override	
  public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		// Functions registered under another tag belong to the superclass and are run there.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		int id = f.methodId();
		
		while(thisObj != null && !(thisObj instanceof NfcForegroundDispatchFilterPrototype)) thisObj = thisObj.getPrototype();
		NfcForegroundDispatchFilterPrototype self = (NfcForegroundDispatchFilterPrototype) thisObj;

		
		//delegated closure functions
		switch(id) {
      case Id_constructor: {
        // The constructor does not use self.
        return jsConstructor(scope,args);
      }
      case Id_getIntent: {
        return self.getProperty("intent");
      }
			case Id_setIntent: {
        // Setters read args[0], so they expect one argument. The value is stored before
        // onPropertyChanged so a listener that reads the property sees the new value.
        self.setProperty("intent", args[0]);
        self.onPropertyChanged("intent", args[0]);
        return Undefined.instance;
      }
      case Id_getIntentFilters: {
        return self.getProperty("intentFilters");
      }
			case Id_setIntentFilters: {
        self.setProperty("intentFilters", args[0]);
        self.onPropertyChanged("intentFilters", args[0]);
        return Undefined.instance;
      }
      case Id_getTechLists: {
        return self.getProperty("techLists");
      }
			case Id_setTechLists: {
        self.setProperty("techLists", args[0]);
        self.onPropertyChanged("techLists", args[0]);
        return Undefined.instance;
      }
			default: throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	
  /**
	 * Override of abstract method to provide the highest instance property id.
	 *
	 * @return maximum instance id.
	 *
	 * @module.api
	 */	
    @Override
	protected int getMaxInstanceId() {
        return MAX_INSTANCE_ID;
    }

	
  /**
	 * Override of abstract method to provide the kroll instance id info given an instance name.
	 *
	 * @return instance id info given the instance name, or 0 if none.
	 *
	 * @module.api
	 */  
    @Override
	protected int findInstanceIdInfo(String s) {
        int id = 0;
    String X = null;
    int s_length = s.length();
    if (s_length==6) {
        X="intent";id=Id_intent;
    }
    else if (s_length==9) {
        X="techLists";id=Id_techLists;
    }
    else if (s_length==13) {
        X="intentFilters";id=Id_intentFilters;
    }
    if (X!=null && X!=s && !X.equals(s)) id = 0;
        if (id == 0) return ISTART;
        // A PERMANENT property can be written and enumerated but not deleted. Returning ISTART (0)
        // means the name is not an instance property, so lookup continues elsewhere.
        return instanceIdInfo(PERMANENT, id);
    }

    
    @Override
	protected String getInstanceIdName(int id) {
        switch(id) {
            case Id_intent: return "intent";
            case Id_intentFilters: return "intentFilters";
            case Id_techLists: return "techLists";
        }
		throw new IllegalArgumentException(String.valueOf(id));
    }

    
    
  /**
	 * Override of abstract method to provide access to the kroll instance value given an instance id.
	 *
	 * @return instance value given the instance id.
	 *
	 * @module.api
	 */    
    @Override
	protected Object getInstanceIdValue(int id, Scriptable start) {
		// Falls back to this prototype when start has no instance of this class in its chain.
		NfcForegroundDispatchFilterPrototype t = this;
		while(start != null && !(start instanceof NfcForegroundDispatchFilterPrototype)) start = start.getPrototype();
		if(start instanceof NfcForegroundDispatchFilterPrototype) t = (NfcForegroundDispatchFilterPrototype) start;

		switch(id) {
            case Id_intent: return t.getProperty("intent");
            case Id_intentFilters: return t.getProperty("intentFilters");
            case Id_techLists: return t.getProperty("techLists");
        }
		throw new IllegalArgumentException(String.valueOf(id));
    }

	
  /**
	 * Override of abstract method to set the kroll instance value given an instance id.
	 *
	 * @module.api
	 */    
	@Override
	protected void setInstanceIdValue(int id, Scriptable start, Object value) {
		NfcForegroundDispatchFilterPrototype t = this;
		while(start != null && !(start instanceof NfcForegroundDispatchFilterPrototype)) start = start.getPrototype();
		if(start instanceof NfcForegroundDispatchFilterPrototype) t = (NfcForegroundDispatchFilterPrototype) start;

		switch(id) {
			case Id_intent: {
                t.setProperty("intent", value);
                t.onPropertyChanged("intent", value);
                return;
            }
			case Id_intentFilters: {
                t.setProperty("intentFilters", value);
                t.onPropertyChanged("intentFilters", value);
                return;
            }
			case Id_techLists: {
                t.setProperty("techLists", value);
                t.onPropertyChanged("techLists", value);
                return;
            }
		}
		throw new IllegalArgumentException(String.valueOf(id));
    }


	/**
	 * getClassName
	 *
	 * Override of abstract method to provide access to the JSClassName property on the prototype.
	 *
	 * @return javascript class name.
	 *
	 * @module.api
	 */
  @Override
	public String getClassName() {
		return CLASS_TAG;
	}
}
