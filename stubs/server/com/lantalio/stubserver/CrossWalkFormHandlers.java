/*
 * Stand-ins for the crosswalk servers: the check (POST /crosswalk/client/update.json) and the daily
 * web view usage upload (POST /crosswalk/client/use.do). Both read an application/x-www-form-urlencoded
 * body; each body received is appended to <dir>/update.log or <dir>/use.log.
 */
package com.lantalio.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class CrossWalkFormHandlers {

    /** crosswalk versions this server ships */
    static final int[] VERSIONS = {1};

    static FormFields form(HttpExchange ex, File log) throws IOException {
        byte[] body = HybridUpgradeHandler.readAll(ex.getRequestBody());
        log.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(log, true)) {
            out.write(body);
            out.write('\n');
        }
        return new FormFields(ex.getRequestHeaders().getFirst("Content-Type"), body);
    }

    static void answer(HttpExchange ex, JSONObject json) throws IOException {
        HybridUpgradeHandler.send(ex, 200, "application/json; charset=utf-8", json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * version{N}Valid: crossVersion{N} is a version this server ships, and the device's Android is one
     * crosswalk is for: 4.0 (API 14) up to before 5.0 (API 21), from which the system web view is an
     * updatable Chromium.
     */
    public static class Check implements HttpHandler {
        private final File dir;

        public Check(File dir) {
            this.dir = dir;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                FormFields form = form(ex, new File(dir, "update.log"));
                int sys = intOf(form.text("sysVersion"), -1);
                JSONObject data = new JSONObject();
                for (int n = 1; n <= 2; n++) {
                    int version = intOf(form.text("crossVersion" + n), -1);
                    boolean shipped = false;
                    for (int v : VERSIONS) shipped |= v == version;
                    data.put("version" + n + "Valid", shipped && sys >= 14 && sys < 21);
                }
                JSONObject json = new JSONObject();
                json.put("ret", 0);
                json.put("data", data);
                answer(ex, json);
            } finally {
                ex.close();
            }
        }
    }

    /**
     * Stores the reported count: adds "times" to the total kept per q_vid in <dir>/use.properties;
     * {"ret":0} once stored, {"ret":1} when times is missing or not a number.
     */
    public static class Use implements HttpHandler {
        private final File dir;

        public Use(File dir) {
            this.dir = dir;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                FormFields form = form(ex, new File(dir, "use.log"));
                int times = intOf(form.text("times"), -1);
                JSONObject json = new JSONObject();
                if (times < 0) {
                    json.put("ret", 1);
                } else {
                    synchronized (Use.class) {
                        File f = new File(dir, "use.properties");
                        java.util.Properties totals = new java.util.Properties();
                        if (f.exists()) {
                            try (java.io.FileInputStream in = new java.io.FileInputStream(f)) {
                                totals.load(in);
                            }
                        }
                        String key = String.valueOf(form.text("q_vid"));
                        totals.setProperty(key, String.valueOf(intOf(totals.getProperty(key), 0) + times));
                        try (FileOutputStream out = new FileOutputStream(f)) {
                            totals.store(out, "web view use count per q_vid");
                        }
                    }
                    json.put("ret", 0);
                }
                answer(ex, json);
            } finally {
                ex.close();
            }
        }
    }
}
