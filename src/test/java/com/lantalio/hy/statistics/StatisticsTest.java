package com.lantalio.hy.statistics;

import static com.lantalio.hy.baidumap.MapTestSupport.devicePosition;
import static org.junit.Assert.assertEquals;

import com.lantalio.atom.browser.WebPage;
import com.lantalio.hy.baidumap.CRMDetailMapActivity;
import com.lantalio.hy.baidumap.CRMMapNavigationActivity;
import com.lantalio.hy.baidumap.CRMNavigationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** What reaches the Baidu SDK after HyApplication's Statistics.start, read from the SDK's debug log it turns on. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Counts the SDK debug log lines that start with the given text.
     */
    static long logged(String start) {
        return ShadowLog.getLogsForTag("BaiduMobStat").stream().filter(l -> l.msg.startsWith(start)).count();
    }

    @Test
    public void oneCrashOneRecordAndFarTransitSwitch() throws Exception {
        // An uncaught exception on another thread must reach the SDK exactly once, not once per
        // handler.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker crash");
        });
        worker.start();
        worker.join();
        assertEquals(1, logged("dump exception, exception: java.lang.IllegalStateException: worker crash"));

        // the customer screen takes the device's fix; for a customer about 7 km away the walking plan then
        // switches to transit by itself
        devicePosition(39.898, 116.391);
        Robolectric.buildActivity(CRMDetailMapActivity.class, CRMNavigationTest.customer()).setup();
        Robolectric.buildActivity(CRMMapNavigationActivity.class, CRMNavigationTest.navigation("39.95,116.45")).setup();
        // Waiting for either event, so a wrong near_byBus fails the assertion below instead of
        // timing out.
        WebPage.waitFor(() -> logged("Put event eventId near_byBus,") + logged("Put event eventId far_byBus,") > 0);
        assertEquals(1, logged("Put event eventId far_byBus,"));
    }
}
