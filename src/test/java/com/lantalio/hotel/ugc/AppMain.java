/*
 * Runs the app's start under Robolectric as a plain Java program and prints what it shows. main
 * runs this class's tests through JUnitCore, prints each failure's trace, and exits with 0 only
 * when all of them pass. launch may start a stub server, finds the manifest's launcher activity,
 * builds it, and then builds the activity the launcher started, using that activity's own intent.
 * dump then prints the second activity's view tree, one line per view.
 */
package com.lantalio.hotel.ugc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantalio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The app's start on the JVM: HyApplication, then the manifest's launcher activity and the web activity it opens. */
@RunWith(RobolectricTestRunner.class)
public class AppMain {

    /**
     * The process exit code is the result a script can check: 0 when every test passed, 1
     * otherwise.
     */
    public static void main(String[] args) {
        // as Android's runtime does before the app is created: a thread that dies shows its exception
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            System.err.print("Exception in thread \"" + t.getName() + "\" ");
            e.printStackTrace();
        });
        Result r = JUnitCore.runClasses(AppMain.class);
        for (org.junit.runner.notification.Failure f : r.getFailures()) System.out.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // Boolean.getBoolean is true only when the system property is set to "true", as with
        // -Dstubs=true; otherwise server stays null and the stop at the end is skipped.
        StubServer server = Boolean.getBoolean("stubs") ? new StubServer(new File("target/stub-server")).start() : null;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken as the launcher, so a manifest with no launcher activity for
        // this package makes get(0) throw.
        List<ResolveInfo> ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String cls = ri.get(0).activityInfo.name;
        System.out.println("APP launcher activity: " + cls);
        // setup() drives the activity through create, start and resume; the cast from
        // Class.forName is the unchecked one the annotation covers.
        Activity launcher = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), main).setup().get();
        // The shadow records startActivity calls instead of running them; this is null when the
        // launcher started nothing, and then only the launcher line is printed.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next != null) {
            System.out.println("APP opens: " + next.getComponent().getClassName() + " with " + next.getStringExtra("params"));
            Activity web = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            dump(web.getWindow().getDecorView(), "");
        }
        if (server != null) server.stop();
    }

    /**
     * Walks the tree depth first, indenting by two more spaces per level: the root gets "", its
     * children "  ", their children "    ".
     */
    static void dump(View v, String ind) {
        // TextViews add their quoted text and WebViews their original URL; any other view adds
        // nothing.
        String extra = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
                : v instanceof WebView ? " " + ((WebView) v).getOriginalUrl() : "";
        System.out.println("APP " + ind + v.getClass().getSimpleName() + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)") + extra);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
