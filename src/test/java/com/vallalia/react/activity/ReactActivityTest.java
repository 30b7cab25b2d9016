/*
 * Checks how ReactActivity starts up in two cases. With the hybrid package registry emptied, it
 * shows its failure view, and after the package is registered from assets the retry button loads
 * it. An initialProps extra that is not valid JSON still leaves the screen open.
 */
package com.vallalia.react.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.facebook.react.R;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.HybridManager;
import com.vallalia.react.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A bundle that can't be loaded shows the error view; retry loads it again. */
@RunWith(RobolectricTestRunner.class)
public class ReactActivityTest {

    @Test
    public void errorViewAndRetry() {
        // Empties the registry before the activity is built, so no bundle is found for this hybrid
        // id.
        HybridManager.getInstance().clear();
        ReactHost host = new ReactHost("hotel_ugc_sleep_rn_android", "ugc_hybrid_write_review");
        View loading = host.activity.findViewById(R.id.pub_react_llLoading);
        View failed = host.activity.findViewById(R.id.pub_react_ll_network_failed);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, failed.getVisibility());

        // the package arrives, then retry
        HyResInitializer.getInstance(RuntimeEnvironment.getApplication()).regiestNewModuleFromAssert(
                RuntimeEnvironment.getApplication().getAssets(),
                "hotel_ugc_sleep_rn_android_3_20160401195345.qp", "hotel_ugc_sleep_rn_android_3_20160401195345.qpmd5");
        host.activity.findViewById(R.id.pub_react_btn_retry).performClick();
        // Retry shows the loading view at once; the load itself finishes only when the main looper
        // runs.
        assertEquals(View.VISIBLE, loading.getVisibility());
        ReactHost.idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void initialPropsThatAreNoJsonObjectStillOpenTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReactActivity.class);
        intent.putExtra("hybridId", "hotel_ugc_sleep_rn_android");
        // A truncated JSON object; the activity must not end when it fails to parse.
        intent.putExtra("initialProps", "{\"a\":");
        assertFalse(Robolectric.buildActivity(ReactActivity.class, intent).setup().get().isFinishing());
    }
}
