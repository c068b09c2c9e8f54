// Host runtime stand-in: runs the app's scripts on Rhino and gives them the host's part that this
// module's scripts use: require(), Ti.API.info, Ti.createBuffer and Ti.Android.currentActivity.
package org.appcelerator.kroll.runtime.rhino;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.appcelerator.kroll.KrollExternalModule;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.titanium.proxy.IntentProxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import ti.modules.titanium.BufferProxy;

public class KrollRuntime
{
	private static KrollRuntime instance;
	private static boolean nativeLoaded;

	private final ScriptableObject scope;
	private final Consumer<String> output;
	private final Map<String, Object> modules = new HashMap<String, Object>();
	private final List<KrollFunction> newIntentListeners = new ArrayList<KrollFunction>();
	private Activity currentActivity;

	public static KrollRuntime getInstance()
	{
		return instance;
	}

	/**
	 * Starts a run: a new script scope, with what Ti.API.info prints going to output.
	 */
	public static KrollRuntime start(Activity activity, Consumer<String> output)
	{
		if (instance != null) {
			instance.dispose();
		}
		instance = new KrollRuntime(activity, output);
		return instance;
	}

	/**
	 * Loads the module's native library into this class's loader and runs its bootstrap. A library
	 * can belong to one class loader only, so each loader loads a copy of its own.
	 */
	public static void loadModule(String libraryPath, KrollExternalModule module) throws IOException
	{
		if (!nativeLoaded) {
			Path copy = Files.createTempFile("ti.nfc", ".so");
			copy.toFile().deleteOnExit();
			Files.copy(new File(libraryPath).toPath(), copy, StandardCopyOption.REPLACE_EXISTING);
			System.load(copy.toString());
			nativeLoaded = true;
		}
		module.bootstrap();
	}

	private KrollRuntime(Activity activity, Consumer<String> output)
	{
		this.currentActivity = activity;
		this.output = output;
		Context cx = Context.enter();
		try {
			scope = cx.initStandardObjects();
			ScriptableObject.putProperty(scope, "require", new LambdaFunction(scope, "require", 1,
				(c, s, thisObj, args) -> require(Context.toString(args[0]))));
			Scriptable ti = cx.newObject(scope);
			Scriptable api = cx.newObject(scope);
			ScriptableObject.putProperty(api, "info", new LambdaFunction(scope, "info", 1,
				(c, s, thisObj, args) -> {
					output.accept(args.length > 0 ? Context.toString(args[0]) : "");
					return null;
				}));
			ScriptableObject.putProperty(ti, "API", api);
			ScriptableObject.putProperty(ti, "createBuffer", new LambdaFunction(scope, "createBuffer", 1,
				(c, s, thisObj, args) -> TypeConverter.javaObjectToJsObject(createBuffer(args), scope)));
			Scriptable android = cx.newObject(scope);
			ScriptableObject.putProperty(android, "currentActivity", new ActivityObject());
			ScriptableObject.putProperty(ti, "Android", android);
			ScriptableObject.putProperty(scope, "Ti", ti);
		} finally {
			Context.exit();
		}
	}

	public Activity getCurrentActivity()
	{
		return currentActivity;
	}

	public Scriptable getScope()
	{
		return scope;
	}

	/**
	 * Runs a script in the run's scope and gives its value as a Java value.
	 */
	public Object evaluate(String source, String name)
	{
		Context cx = Context.enter();
		try {
			return TypeConverter.jsObjectToJavaObject(cx.evaluateString(scope, source, name, 1, null), scope);
		} finally {
			Context.exit();
		}
	}

	/**
	 * The activity got a new intent: its 'newintent' listeners get an event with the intent.
	 */
	public void onNewIntent(Intent intent)
	{
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("type", "newintent");
		event.put("intent", new IntentProxy(intent));
		for (KrollFunction listener : new ArrayList<KrollFunction>(newIntentListeners)) {
			listener.call(event);
		}
	}

	/**
	 * Ends the run: the prototypes in use are disposed, so the next run makes its own.
	 */
	public void dispose()
	{
		KrollGeneratedBindings.dispose();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * A module 'a.b' is the proxy class a.b.BModule, bound by the module's bootstrap. The prototypes
	 * bound so far are exported with it.
	 */
	private Object require(String id)
	{
		Object module = modules.get(id);
		if (module == null) {
			String last = id.substring(id.lastIndexOf('.') + 1);
			String className = id + "." + Character.toUpperCase(last.charAt(0)) + last.substring(1) + "Module";
			Class<? extends Proxy> prototypeClass = KrollBindings.getPrototypeClass(className);
			if (prototypeClass == null) {
				throw Context.reportRuntimeError("Requested module not found: " + id);
			}
			KrollBindings.exportAll(scope);
			module = KrollBindings.getSharedPrototype(prototypeClass, scope).jsConstructor(scope, new Object[0]);
			modules.put(id, module);
		}
		return module;
	}

	private static BufferProxy createBuffer(Object[] args)
	{
		Object value = null;
		if (args.length > 0 && args[0] instanceof Scriptable) {
			value = TypeConverter.jsObjectToJavaObject(ScriptableObject.getProperty((Scriptable) args[0], "value"), (Scriptable) args[0]);
		}
		byte[] data;
		if (value instanceof String) {
			data = ((String) value).getBytes(StandardCharsets.UTF_8);
		} else if (value instanceof Object[]) {
			Object[] values = (Object[]) value;
			data = new byte[values.length];
			for (int i = 0; i < values.length; i++) {
				data[i] = (byte) ((Number) values[i]).intValue();
			}
		} else {
			data = new byte[0];
		}
		return new BufferProxy(data);
	}

	/**
	 * Ti.Android.currentActivity: its intent, and addEventListener for 'newintent'.
	 */
	private class ActivityObject extends NativeObject
	{
		ActivityObject()
		{
			ScriptableObject.putProperty(this, "addEventListener", new LambdaFunction(scope, "addEventListener", 2,
				(c, s, thisObj, args) -> {
					if ("newintent".equals(Context.toString(args[0]))) {
						newIntentListeners.add((KrollFunction) TypeConverter.jsObjectToJavaObject(args[1], scope));
					}
					return null;
				}));
		}

		@Override
		public Object get(String name, Scriptable start)
		{
			if ("intent".equals(name)) {
				return TypeConverter.javaObjectToJsObject(new IntentProxy(currentActivity.getIntent()), scope);
			}
			return super.get(name, start);
		}
	}
}
