package com.vallalia.qbug.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.lantalio.hy.qbug.HyQbugManager;
import com.lantalio.stubserver.BugStore;
import com.lantalio.stubserver.StubServer;
import com.vallalia.qbug.sdk.logic.LoginManager;
import com.vallalia.qbug.sdk.logic.ThirdListDataProvider;
import com.vallalia.qbug.sdk.model.User;
import com.vallalia.qbug.sdk.ui.floatview.FloatView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Starts QBug as HyApplication does in a debug build, against the stub bug server. QBug keeps its
 * state in statics that outlive a Robolectric test, so they are cleared first.
 */
public class QBugTestSupport {

    public StubServer server;
    public BugStore store;

    public QBugTestSupport start() throws Exception {
        clearStatic(QBugManager.class, "initFlag", false);
        clearStatic(LoginManager.class, "INSTANCE", null);
        clearStatic(ThirdListDataProvider.class, "INSTANCE", null);
        ThirdListDataProvider.loadFromServerSuccess = false;
        ThirdListDataProvider.loadFromLocalSuccess = false;
        ((Map<?, ?>) field(QBug.class, "mAQmap").get(null)).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dataDir = Files.createTempDirectory("qbug-server").toFile();
        server = new StubServer(dataDir).start();
        store = new BugStore(new File(dataDir, "bug"));
        HyQbugManager.getInstance().init(RuntimeEnvironment.getApplication(), "YOUR_QBUG_APP_KEY", false);
        return this;
    }

    public void stop() {
        server.stop();
    }

    /** Logs in with a code and token this server issued (the login dialog's own path is tested apart). */
    public void logIn(String loginId) throws Exception {
        store.getIdentifyCode(new JSONObject().fluentPut("loginId", loginId));
        JSONObject reply = store.checkLogin(new JSONObject().fluentPut("loginId", loginId)
                .fluentPut("identifyCode", store.issuedCode(loginId)));
        User user = new User();
        user.setLoginId(loginId);
        user.setToken(reply.getJSONObject("data").getString("token"));
        LoginManager.getInstance().saveLoginStatus(user);
    }

    /** Bugs the server holds, oldest first. */
    public JSONObject[] bugs() throws Exception {
        File[] files = store.bugDir.listFiles();
        JSONObject[] bugs = new JSONObject[files.length];
        for (int i = 0; i < files.length; i++) {
            bugs[i] = JSON.parseObject(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
        }
        return bugs;
    }

    /** Runs main-looper tasks until the condition holds (network replies arrive from Volley's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets QOnClickListener's 500 ms guard pass and pending UI tasks run. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The floating button QBug added to the activity's window manager last. */
    public static FloatView floatView(Activity activity) {
        FloatView found = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof FloatView && view.getContext() == activity) {
                found = (FloatView) view;
            }
        }
        return found;
    }

    /** FloatView children in the order it adds them. */
    public static final int SETTING = 0, USER = 1, REPORT = 2, MAIN = 3;

    public static void click(FloatView floatView, int icon) {
        idle(600);
        floatView.getChildAt(icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void clearStatic(Class<?> cls, String name, Object value) throws Exception {
        field(cls, name).set(null, value);
    }
}
