package com.vallalia.react;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.vallalia.react.activity.ReactActivity;

import org.robolectric.Robolectric;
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
        Intent intent = new Intent(Robolectric.setupActivity(android.app.Activity.class), ReactActivity.class);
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
        return Arguments.makeNativeMap(JSON.parseObject(json));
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
