package com.lantalio.hy.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * J24: the settings DebugToolTest saves are read back on the next start (the app's MainActivity opens
 * getAppUrl). The settings load once per process; instrumentedPackages gives this class its own
 * sandbox, a fresh process that has not read them yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lantalio.hy.debug"
        , application = com.lantalio.hy.TmpApp.class //TMPCFG
)
public class DebugSettingsRestartTest {

    @Test
    public void savedSettingsAreReadOnTheNextStart() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(files, "hy_settings.txt").toPath(),
                String.join("\n", DebugToolTest.SETTINGS).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(files, "hy_host.txt").toPath(), DebugToolTest.HOSTS.getBytes(StandardCharsets.UTF_8));

        assertTrue(DebugSettingHelper.isDebugOpen());
        assertEquals(DebugToolTest.APP_URL, DebugSettingHelper.getAppUrl());
        assertTrue(DebugSettingHelper.isPrintMsg());
        assertFalse(DebugSettingHelper.isCacheZip());
        assertEquals("dev.example", DebugSettingHelper.getHostIP("page.example"));
    }
}
