// Host runtime stand-in: turns script values into the Java values that proxies hold, and back.
package org.appcelerator.kroll.runtime.rhino;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

public class TypeConverter
{
	/**
	 * A proxy's script object becomes the proxy, an array an Object[], an object a Map, a function
	 * a KrollFunction; undefined becomes null.
	 */
	public static Object jsObjectToJavaObject(Object value, Scriptable scope)
	{
		if (value == null || value instanceof Undefined) {
			return null;
		} else if (value instanceof Proxy) {
			return ((Proxy) value).getProxy();
		} else if (value instanceof ScriptFunction) {
			return value;
		} else if (value instanceof Function) {
			return new ScriptFunction((Function) value, ScriptableObject.getTopLevelScope(scope));
		} else if (value instanceof NativeArray) {
			NativeArray array = (NativeArray) value;
			Object[] result = new Object[(int) array.getLength()];
			for (int i = 0; i < result.length; i++) {
				result[i] = jsObjectToJavaObject(array.get(i, array), scope);
			}
			return result;
		} else if (value instanceof Wrapper) {
			return ((Wrapper) value).unwrap();
		} else if (value instanceof Scriptable) {
			Scriptable object = (Scriptable) value;
			HashMap<String, Object> result = new HashMap<String, Object>();
			for (Object id : object.getIds()) {
				String key = String.valueOf(id);
				result.put(key, jsObjectToJavaObject(ScriptableObject.getProperty(object, key), scope));
			}
			return result;
		} else if (value instanceof CharSequence) {
			return value.toString();
		}
		return value;
	}

	/**
	 * A number as an int; anything else is refused.
	 */
	public static int jsObjectToJavaInt(Object value, Scriptable scope)
	{
		if (!(value instanceof Number)) {
			throw new IllegalArgumentException("Invalid value, expected a number, got: " + Context.toString(value));
		}
		return ((Number) value).intValue();
	}

	/**
	 * A proxy becomes its script object (made on first use), an array or Java array a script
	 * array, a Map a script object, a KrollFunction its script function.
	 */
	public static Object javaObjectToJsObject(Object value, Scriptable scope)
	{
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
			|| value instanceof Scriptable) {
			return value;
		} else if (value instanceof KrollProxy) {
			KrollProxy proxy = (KrollProxy) value;
			if (proxy.getKrollObject() == null) {
				Proxy object = KrollBindings.newObject(KrollBindings.getPrototypeClass(proxy.getClass()), scope);
				object.setProxy(proxy);
			}
			return proxy.getKrollObject();
		} else if (value instanceof ScriptFunction) {
			return ((ScriptFunction) value).function;
		} else if (value instanceof KrollFunction) {
			KrollFunction function = (KrollFunction) value;
			return new LambdaFunction(ScriptableObject.getTopLevelScope(scope), "", 0, (cx, s, thisObj, args) -> {
				Object[] javaArgs = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					javaArgs[i] = jsObjectToJavaObject(args[i], s);
				}
				return javaObjectToJsObject(function.call(javaArgs), s);
			});
		} else if (value.getClass().isArray()) {
			Object[] elements = new Object[Array.getLength(value)];
			for (int i = 0; i < elements.length; i++) {
				elements[i] = javaObjectToJsObject(Array.get(value, i), scope);
			}
			return Context.getCurrentContext().newArray(ScriptableObject.getTopLevelScope(scope), elements);
		} else if (value instanceof Map) {
			Scriptable object = Context.getCurrentContext().newObject(ScriptableObject.getTopLevelScope(scope));
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				object.put(String.valueOf(entry.getKey()), object, javaObjectToJsObject(entry.getValue(), scope));
			}
			return object;
		} else if (value instanceof Character) {
			return value.toString();
		}
		return Context.javaToJS(value, ScriptableObject.getTopLevelScope(scope));
	}

	public static Scriptable javaStringArrayToJsArray(String[] values, Scriptable scope)
	{
		return (Scriptable) javaObjectToJsObject(values == null ? new String[0] : values, scope);
	}

	/**
	 * A script function held by Java; a call runs it in the host's script context.
	 */
	static class ScriptFunction implements KrollFunction
	{
		final Function function;
		final Scriptable scope;

		ScriptFunction(Function function, Scriptable scope)
		{
			this.function = function;
			this.scope = scope;
		}

		@Override
		public Object call(Object... args)
		{
			Context cx = Context.enter();
			try {
				Object[] jsArgs = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					jsArgs[i] = javaObjectToJsObject(args[i], scope);
				}
				return jsObjectToJavaObject(function.call(cx, scope, scope, jsArgs), scope);
			} finally {
				Context.exit();
			}
		}
	}
}
