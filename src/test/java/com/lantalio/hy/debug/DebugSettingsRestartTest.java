package com.lantalio.hy.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantalio.atom.browser.WebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The settings DebugToolTest saves are read back on the next start (the app's MainActivity opens
 * getAppUrl), and the debug switch file turns the tool off. The settings load once per process; instrumentedPackages gives this class its own
 * sandbox, a fresh process that has not read them yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lantalio.hy.debug")
public class DebugSettingsRestartTest {

    @Test
    public void savedSettingsAreReadOnTheNextStart() throws Exception {
        // The files are written before anything in this fresh sandbox reads settings.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // A value keeps any '=' after the first one, since "a=b" is read back whole.
        Files.write(new File(files, "hy_settings.txt").toPath(),
                (String.join("\n", DebugToolTest.SETTINGS) + "\nprint_log=false\njsparams=a=b").getBytes(StandardCharsets.UTF_8));
        // an unpaired last word is dropped, the pairs before it kept
        Files.write(new File(files, "hy_host.txt").toPath(), (DebugToolTest.HOSTS + " stray").getBytes(StandardCharsets.UTF_8));
        // the debug switch off: pages show no Debug button
        Files.write(new File(files, "hy_debug_open").toPath(), "false\n".getBytes(StandardCharsets.UTF_8));

        // hy_debug_open holding "false", with a trailing newline, turns the tool off.
        assertFalse(DebugSettingHelper.isDebugOpen());
        assertTrue(DebugToolTest.find(WebPage.open(DebugToolTest.PAGE).activity.getWindow().getDecorView(), "Debug").isEmpty());
        assertEquals(DebugToolTest.APP_URL, DebugSettingHelper.getAppUrl());
        // print_msg=true and cache=false come from the SETTINGS lines.
        assertTrue(DebugSettingHelper.isPrintMsg());
        assertFalse(DebugSettingHelper.isCacheZip());
        // hy_host.txt is read as space-separated pairs of host and address.
        assertEquals("dev.example", DebugSettingHelper.getHostIP("page.example"));
        assertFalse(DebugSettingHelper.containsHost("stray"));
        assertFalse(DebugSettingHelper.isPrintLog());
        assertEquals("a=b", DebugSettingHelper.getJsParams());
    }
}
