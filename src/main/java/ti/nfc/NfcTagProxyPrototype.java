package ti.nfc;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Rhino prototype for NfcTagProxy. The id and techList properties and the getId and getTechList
 * methods all read from the NfcTagProxy rather than from the property map.
 */
public class NfcTagProxyPrototype extends KrollProxyPrototype
{
    private static final String TAG = "NfcTagProxyPrototype";
	private static final String CLASS_TAG = "NfcTagProxy";

	//static reference for prototype
	private static NfcTagProxyPrototype nfcTagProxyPrototype;

	/**
	 * This function retrieves the static reference to this class.  This is needed by the
	 * generated proxies to function as this reference is passed from one object to the next.
	 *
	 * @return static reference to this class.
	 *
	 * @module.api
	 */
	public static NfcTagProxyPrototype getProxyPrototype() {
		return nfcTagProxyPrototype;
	}
	
	
	/**
	 * dispose
	 *
	 * This function is used to nullify the reference to this prototype.
	 */
	public static void dispose() {
		Log.d(TAG,"dispose()",Log.DEBUG_MODE);
		
		nfcTagProxyPrototype = null;
	}

	/**
	 * Constructs a new instance of the NfcTagProxyPrototype
	 * class and, if no static reference exists yet, assigns the static reference to this
	 * instance and registers the generated binding.
	 *
	 * @module.api
	 */
	public NfcTagProxyPrototype() {
		//only the first instance of exactly this class becomes the static reference
		if(nfcTagProxyPrototype == null && getClass().equals(NfcTagProxyPrototype.class)) {
			//assign the static reference
			nfcTagProxyPrototype = this;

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
		if(this == nfcTagProxyPrototype) {
			//return the super prototype to avoid recursion
			return KrollProxyPrototype.getProxyPrototype();
		}
		//return the actual static reference, 'this' to the java instance
		else {
			return nfcTagProxyPrototype;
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
		// Proxies built for this prototype are always NfcTagProxy, which the getters below rely on
		// when they cast.
		return KrollProxy.createProxy(NfcTagProxy.class, getRhinoObject(), args, path);
	}

	private static final int ISTART = 0;
	private static final int Id_id = 1;
	private static final int Id_techList = 2;
	public static final int MAX_INSTANCE_ID = Id_techList;

	
	
	

	/**
	 * Method ids must run from 1 to MAX_PROTOTYPE_ID without gaps and match the cases in
	 * initPrototypeId and execIdCall.
	 */
	private static final int Id_constructor    = 1;
	private static final int Id_getTechList    = 2;
	private static final int Id_getId          = 3;
	public static final int MAX_PROTOTYPE_ID = Id_getId;
	
	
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
	protected int findPrototypeId(String s) {
        int id = 0;
    String X = null;
    int s_length = s.length();
    // "constructor" and "getTechList" both have length 11, so the first character separates them
    // before the full comparison.
    if (s_length==5) {
        X="getId";id=Id_getId;
    }
    else if (s_length==11) {
        int c = s.charAt(0);
        if (c == 'c') {
            X="constructor";id=Id_constructor;
        }
        else if (c == 'g') {
            X="getTechList";id=Id_getTechList;
        }
    }
    // Identity shortcut first, then equals. Any other length returns 0.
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
			case Id_getTechList: arity = 0; s = "getTechList"; break;
			case Id_getId: arity = 0; s = "getId"; break;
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
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		int id = f.methodId();
		
        while(thisObj != null && !(thisObj instanceof NfcTagProxyPrototype)) thisObj = thisObj.getPrototype();

        //delegated closure functions
        switch(id) {
            case Id_constructor: {
                return jsConstructor(scope,args);
            }
            case Id_getTechList: {
                return getTechList(cx,thisObj,args);
            }
            case Id_getId: {
                return getId(cx,thisObj,args);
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
    if (s_length==2) {
        // "id" is compared character by character. X stays null, so the final comparison keeps id.
        if (s.charAt(0)=='i' && s.charAt(1)=='d') {id=Id_id;}
    }
    else if (s_length==8) {
        X="techList";id=Id_techList;
    }
    if (X!=null && X!=s && !X.equals(s)) id = 0;
        if (id == 0) return ISTART;
        // ISTART (0) means the name is not an instance property.
        return instanceIdInfo(PERMANENT, id);
    }

    
    @Override
	protected String getInstanceIdName(int id) {
        switch(id) {
            case Id_id: return "id";
            case Id_techList: return "techList";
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
		NfcTagProxyPrototype t = this;
		while(start != null && !(start instanceof NfcTagProxyPrototype)) start = start.getPrototype();
		// Falls back to this prototype when start has no instance of this class in its chain.
		if(start instanceof NfcTagProxyPrototype) t = (NfcTagProxyPrototype) start;

		switch(id) {
            // Values are fetched live from the NfcTagProxy on each read.
            case Id_id: return t.getter_id();
            case Id_techList: return t.getter_techList();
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
		NfcTagProxyPrototype t = this;
		while(start != null && !(start instanceof NfcTagProxyPrototype)) start = start.getPrototype();
		if(start instanceof NfcTagProxyPrototype) t = (NfcTagProxyPrototype) start;

		switch(id) {
			case Id_id: {
                t.setProperty("id", value);
                t.onPropertyChanged("id", value);
                return;
            }
			case Id_techList: {
                t.setProperty("techList", value);
                t.onPropertyChanged("techList", value);
                return;
            }
		}
		throw new IllegalArgumentException(String.valueOf(id));
    }


    public Object getTechList(Context cx, Scriptable thisObj, Object[] args)
    {
        Log.d(TAG,"getTechList()",Log.DEBUG_MODE);
        try {
            NfcTagProxy jProxy = (NfcTagProxy) ((Proxy)thisObj).getProxy();
			//return tag proxy techlist javascript array
		   String[] res = jProxy.getTechList();
		   // This prototype serves as the scope for the new JavaScript array.
		   return TypeConverter.javaStringArrayToJsArray(res, this);
        }catch(Throwable t) {
            //throw as script runtime exception
            Context.throwAsScriptRuntimeEx(t);
            // throwAsScriptRuntimeEx always throws, so this return only satisfies the compiler.
            return Undefined.instance;
        }
    }

    public Object getId(Context cx, Scriptable thisObj, Object[] args)
    {
        Log.d(TAG,"getId()",Log.DEBUG_MODE);
        try {
            NfcTagProxy jProxy = (NfcTagProxy) ((Proxy)thisObj).getProxy();
		   //return tag proxy id string
		   return jProxy.getId();
        }catch(Throwable t) {
            //throw as script runtime exception
            Context.throwAsScriptRuntimeEx(t);
            // Reached only for the compiler; the exception above has already been thrown to the
            // script.
            return Undefined.instance;
        }
    }



	/**
	 * getter_id
	 *
	 * Getter for the id property, read from the associated NfcTagProxy.
	 * 
	 * @return the tag id string
	 */
	public String getter_id() {
		Log.d(TAG,"get id",Log.DEBUG_MODE);
		
		// The cast assumes the proxy behind this prototype is the NfcTagProxy made by createProxy.
		NfcTagProxy proxy = (NfcTagProxy)this.getProxy();
	
		return proxy.getId();
		
	}
	
	
	
	
	

	/**
	 * getter_techList
	 *
	 * Getter for the techList property, read from the associated NfcTagProxy.
	 * 
	 * @return the tech list as a javascript array
	 */
	public Scriptable getter_techList() {
		Log.d(TAG,"get techList",Log.DEBUG_MODE);
		
		NfcTagProxy proxy = (NfcTagProxy)this.getProxy();
	
		String[] res = proxy.getTechList();
		// Converts the Java String array into a JavaScript array scoped to this prototype.
		return TypeConverter.javaStringArrayToJsArray(res, this);
		
	}
	
	
	
	
	
	public String getClassName() {
		return CLASS_TAG;
	}
}
