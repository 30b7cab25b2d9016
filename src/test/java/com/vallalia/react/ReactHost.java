package com.vallalia.react;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.vallalia.react.activity.ReactActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a ReactActivity opened with the extras ReactMainActivity gives it, and calls to its
 * native modules made as the JS bridge makes them: the module by its name from the running
 * manager's context, the @ReactMethod by its name, JS objects as ReadableMaps.
 */
public class ReactHost {

    public final ReactActivity activity;

    public ReactHost(String hybridId, String module) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReactActivity.class);
        intent.putExtra("hybridId", hybridId);
        intent.putExtra("module", module);
        activity = Robolectric.buildActivity(ReactActivity.class, intent).setup().get();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public ReactInstanceManager manager() {
        return ReflectionHelpers.getField(activity, "mReactInstanceManager");
    }

    /** A JS object literal (JSON) as the bridge hands it over. */
    public static ReadableMap map(String json) {
        return map(JSON.parseObject(json));
    }

    /** Nested objects, arrays of strings or objects, ints, booleans and strings: what the tests send. */
    private static WritableMap map(JSONObject json) {
        WritableMap result = new WritableNativeMap();
        for (String key : json.keySet()) {
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                result.putMap(key, map((JSONObject) value));
            } else if (value instanceof JSONArray) {
                WritableArray array = new WritableNativeArray();
                for (Object item : (JSONArray) value) {
                    if (item instanceof JSONObject) {
                        array.pushMap(map((JSONObject) item));
                    } else {
                        array.pushString((String) item);
                    }
                }
                result.putArray(key, array);
            } else if (value instanceof Integer) {
                result.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                result.putBoolean(key, (Boolean) value);
            } else {
                result.putString(key, (String) value);
            }
        }
        return result;
    }

    /** Calls module.method(args) as the bridge does. */
    public void call(String module, String method, Object... args) {
        for (NativeModule nativeModule : manager().getCurrentReactContext().getCatalystInstance().getNativeModules()) {
            if (!nativeModule.getName().equals(module)) {
                continue;
            }
            for (Method m : nativeModule.getClass().getMethods()) {
                if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                    try {
                        m.invoke(nativeModule, args);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no " + module + "." + method);
    }

    /** A JS callback: records each call's arguments. */
    public static class Cb implements Callback {
        public final List<Object[]> calls = new ArrayList<Object[]>();
        private final CountDownLatch called = new CountDownLatch(1);

        @Override
        public synchronized void invoke(Object... args) {
            calls.add(args);
            called.countDown();
        }

        /** The first call's arguments, waiting up to 10 s for it. */
        public Object[] await() {
            try {
                called.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return calls.isEmpty() ? null : calls.get(0);
        }
    }
}
