/*
 * Checks that the debug application started QBug, so that every activity gets its own floating
 * button and its lifecycle calls are recorded. Two activities of different classes are built with
 * Robolectric, and their buttons are fetched through QBugTestSupport. The first activity is then
 * paused to see its button hidden, and destroyed to see its button removed.
 */
package com.lantalio.hy.qbug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.view.View;

import com.vallalia.qbug.sdk.QBugTestSupport;
import com.vallalia.qbug.sdk.collector.UserOperationCollector;
import com.vallalia.qbug.sdk.ui.floatview.FloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** HyApplication, a debug build, starts QBug through HyQbugManager. */
@RunWith(RobolectricTestRunner.class)
public class HyQbugManagerTest {

    /** Every activity gets its own floating button, shown while resumed, gone on destroy. */
    @Test
    public void everyActivityGetsTheFloatingButton() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<ListActivity> second = Robolectric.buildActivity(ListActivity.class).setup();

        FloatView a = QBugTestSupport.floatView(first.get());
        FloatView b = QBugTestSupport.floatView(second.get());
        assertNotNull(a);
        assertNotNull(b);
        assertNotSame(a, b);
        assertEquals(View.VISIBLE, a.getVisibility());
        // The operation log records each lifecycle call with the activity's class name; here it is
        // the second activity's resume.
        assertTrue(UserOperationCollector.getUserOperation().contains(" : android.app.ListActivity : onResume()"));

        first.pause();
        assertEquals(View.GONE, a.getVisibility());
        first.pause().stop().destroy();
        // After destroy no button is found for the activity, so none is kept for a destroyed
        // activity.
        assertNull(QBugTestSupport.floatView(first.get()));
    }
}
