package com.vallalia.react;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.vallalia.react.activity.ReactActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a ReactActivity opened with the extras ReactMainActivity gives it, and calls to its
 * native modules made as the JS bridge makes them: the module by its name from the running
 * manager's context, the @ReactMethod by its name, JS objects as ReadableMaps.
 */
public class ReactHost {

    public final ReactActivity activity;

    /**
     * Opens the screen through setup() (create, start, resume), then runs the main looper so work
     * posted while starting has run before a test calls in.
     */
    public ReactHost(String hybridId, String module) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReactActivity.class);
        intent.putExtra("hybridId", hybridId);
        intent.putExtra("module", module);
        activity = Robolectric.buildActivity(ReactActivity.class, intent).setup().get();
        idle();
    }

    /**
     * Runs every task queued on the main looper; callbacks and dialogs posted there happen only
     * after this.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A JS object literal (JSON) as the bridge hands it over. */
    public static ReadableMap map(String json) {
        return map(JSON.parseObject(json));
    }

    /** The app's map with the values put into its own store: nested objects and arrays too. */
    private static ReadableMap map(JSONObject json) {
        WritableNativeMap result = new WritableNativeMap();
        // Writes into the map's private store by reflection instead of its put methods, so nested
        // values stay the ReadableMap or ReadableArray built here.
        Map<String, Object> values = ReflectionHelpers.getField(result, "mValues");
        for (String key : json.keySet()) {
            Object value = json.get(key);
            values.put(key, value instanceof JSONObject ? map((JSONObject) value) : value instanceof JSONArray ? array((JSONArray) value) : value);
        }
        return result;
    }

    /** A JS array: its items in a map under their indexes, each read through the map's getter of that name. */
    private static ReadableArray array(final JSONArray json) {
        JSONObject items = new JSONObject();
        for (int i = 0; i < json.size(); i++) {
            // Keys are the indexes as strings: item 2 goes under "2".
            items.put("" + i, json.get(i));
        }
        final ReadableMap map = map(items);
        // getX(i) on the array is answered by the map's getX("i"), and size() by the JSON array's
        // length; any other method must exist on ReadableMap with one String parameter, or the
        // call throws.
        return (ReadableArray) Proxy.newProxyInstance(ReadableArray.class.getClassLoader(), new Class<?>[]{ReadableArray.class},
                (proxy, method, args) -> method.getName().equals("size") ? json.size()
                        : ReadableMap.class.getMethod(method.getName(), String.class).invoke(map, "" + args[0]));
    }

    /** Calls module.method(args) as the bridge does. */
    public void call(String module, String method, Object... args) {
        // Reads private fields of the activity's manager; if no context is running yet, the next
        // line throws NullPointerException.
        ReactContext context = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mReactInstanceManager"), "mCurrentReactContext");
        Map<String, NativeModule> modules = ReflectionHelpers.getField(context.getCatalystInstance(), "mModules");
        NativeModule nativeModule = modules.get(module);
        if (nativeModule != null) {
            // The first public @ReactMethod with this name is called, without telling overloads
            // apart; args must fit its parameters exactly, and a wrong count fails as an
            // AssertionError.
            for (Method m : nativeModule.getClass().getMethods()) {
                if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                    try {
                        m.invoke(nativeModule, args);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    // Lets what the method posted to the main looper run, so callbacks fired from
                    // there have happened when call returns.
                    idle();
                    return;
                }
            }
        }
        // An unknown module or method name fails the test here.
        throw new AssertionError("no " + module + "." + method);
    }

    /** A JS callback: records each call's arguments. */
    public static class Cb implements Callback {
        public final List<Object[]> calls = new ArrayList<Object[]>();
        /**
         * Released by the first call only; later calls are still recorded.
         */
        private final CountDownLatch called = new CountDownLatch(1);

        @Override
        public synchronized void invoke(Object... args) {
            calls.add(args);
            called.countDown();
        }

        /** The first call's arguments, waiting up to 10 s for it. */
        public Object[] await() {
            try {
                // A timeout is not an error: await then returns null when nothing has been called.
                called.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return calls.isEmpty() ? null : calls.get(0);
        }
    }
}
