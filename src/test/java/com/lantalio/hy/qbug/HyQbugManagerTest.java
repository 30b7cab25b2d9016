package com.lantalio.hy.qbug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.view.View;

import com.vallalia.qbug.sdk.QBugTestSupport;
import com.vallalia.qbug.sdk.collector.UserOperationCollector;
import com.vallalia.qbug.sdk.ui.floatview.FloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** HyApplication (app package) is not used: QBug is started the way it starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HyQbugManagerTest {

    private QBugTestSupport qbug;

    @Before
    public void setUp() throws Exception {
        qbug = new QBugTestSupport().start();
    }

    @After
    public void tearDown() {
        qbug.stop();
    }

    /** J20: after init every activity gets its own floating button, shown while resumed, gone on destroy. */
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
        assertTrue(UserOperationCollector.getUserOperation().contains(" : android.app.ListActivity : onResume()"));

        first.pause();
        assertEquals(View.GONE, a.getVisibility());
        first.pause().stop().destroy();
        assertNull(QBugTestSupport.floatView(first.get()));
    }
}
