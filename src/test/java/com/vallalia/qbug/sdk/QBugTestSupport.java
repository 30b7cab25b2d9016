package com.vallalia.qbug.sdk;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.lantalio.stubserver.BugStore;
import com.lantalio.stubserver.StubServer;
import com.vallalia.qbug.sdk.logic.LoginManager;
import com.vallalia.qbug.sdk.logic.ThirdListDataProvider;
import com.vallalia.qbug.sdk.model.User;
import com.vallalia.qbug.sdk.ui.floatview.FloatView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * QBug as HyApplication starts it in a debug build, against the stub bug server. QBug keeps its
 * state in statics that outlive a Robolectric test, so they are cleared before the application is
 * made: the test classes load it lazily (@LazyApplication), and start() makes it.
 */
public class QBugTestSupport {

    public StubServer server;
    public BugStore store;

    public QBugTestSupport start() throws Exception {
        // QBugManager's init runs only once per process; clearing the flag makes the next
        // application start QBug again.
        ReflectionHelpers.setStaticField(QBugManager.class, "initFlag", false);
        // LoginManager keeps its singleton in a static, so a login from an earlier test would
        // otherwise carry over.
        ReflectionHelpers.setStaticField(LoginManager.class, "INSTANCE", null);
        ThirdListDataProvider.INSTANCE = null;
        ThirdListDataProvider.loadFromServerSuccess = false;
        ThirdListDataProvider.loadFromLocalSuccess = false;
        // This map outlives the test like the other statics, so it is emptied here too.
        ReflectionHelpers.<Map<?, ?>>getStaticField(QBug.class, "mAQmap").clear();
        // Set before the application exists, because HyApplication starts QBug when it is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // tags pulse forever: frames must wait for the clock, or idling never ends
        ShadowChoreographer.setPaused(true);
        // While paused, a frame runs only when the clock moves on by this delay, so idle(50) runs
        // about three frames.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // A fresh directory per start, so bugs, codes and images never leak between tests.
        File dataDir = Files.createTempDirectory("qbug-server").toFile();
        server = new StubServer(dataDir).start();
        store = new BugStore(new File(dataDir, "bug"));
        // Must come last: the application is lazy, and this call makes it and starts QBug on the
        // cleared statics.
        RuntimeEnvironment.getApplication(); // HyApplication starts QBug
        return this;
    }

    public void stop() {
        server.stop();
    }

    /** Logs in with a code and token this server issued (the login dialog's own path is tested apart). */
    public void logIn(String loginId) throws Exception {
        store.getIdentifyCode(new JSONObject().fluentPut("loginId", loginId));
        JSONObject reply = store.checkLogin(new JSONObject().fluentPut("loginId", loginId)
                .fluentPut("identifyCode", issuedCode(loginId)));
        User user = new User();
        user.setLoginId(loginId);
        user.setToken(reply.getJSONObject("data").getString("token"));
        LoginManager.getInstance().saveLoginStatus(user);
    }

    /** The code the server issued to loginId (it keeps them by lower-case id). */
    public String issuedCode(String loginId) {
        // readMap is reached by reflection. The server keys codes by lower-case id, so "Alice" is
        // looked up as "alice".
        JSONObject codes = ReflectionHelpers.callInstanceMethod(store, "readMap", ClassParameter.from(String.class, "codes.json"));
        return codes.getString(loginId.toLowerCase());
    }

    /** Bugs the server holds, oldest first. */
    public JSONObject[] bugs() throws Exception {
        File[] files = store.bugDir.listFiles();
        // An empty bug directory gives an empty array.
        JSONObject[] bugs = new JSONObject[files.length];
        for (int i = 0; i < files.length; i++) {
            // Read as UTF-8 so the Chinese tag texts compare equal.
            bugs[i] = JSON.parseObject(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
        }
        return bugs;
    }

    /** Lets QOnClickListener's 500 ms guard pass and pending UI tasks run. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity's floating button; an activity has one at most. */
    public static FloatView floatView(Activity activity) {
        FloatView found = null;
        // The shadow lists the views of every window; the context check keeps only this
        // activity's.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof FloatView && view.getContext() == activity) {
                // Fails the test if a second floating button belongs to the same activity.
                assertNull("a second floating button", found);
                found = (FloatView) view;
            }
        }
        // Null when the activity has no floating button.
        return found;
    }

    /** FloatView children in the order it adds them. */
    public static final int SETTING = 0, USER = 1, REPORT = 2, MAIN = 3;

    public static void click(FloatView floatView, int icon) {
        // 600 ms on the clock is past the 500 ms guard, so a click right after another is not
        // dropped.
        idle(600);
        floatView.getChildAt(icon).performClick();
        // Lets the click's posted work and a few frames run.
        idle(50);
    }
}
