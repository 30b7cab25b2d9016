/*
 * Part of the stub server (not the app): the QBug bug server's work. Identify codes and tokens,
 * the app tree and user list (data files bug-app-tree.json, bug-users.json on the class path),
 * uploaded images and inserted bugs, all kept under its directory.
 */
package com.lantalio.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.UUID;

public class BugStore {

    public final File dir;
    public final File imageDir;
    public final File bugDir;
    private final SecureRandom random = new SecureRandom();

    public BugStore(File dir) {
        this.dir = dir;
        imageDir = new File(dir, "images");
        bugDir = new File(dir, "bugs");
        imageDir.mkdirs();
        bugDir.mkdirs();
    }

    public synchronized JSONObject getIdentifyCode(JSONObject b) throws IOException {
        String loginId = b.getString("loginId");
        if (loginId == null || loginId.trim().isEmpty()) {
            return reply(1, "loginId不能为空");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject codes = readMap("codes.json");
        codes.put(loginId.trim().toLowerCase(), code);
        writeMap("codes.json", codes);
        System.out.println("bug server: identify code for " + loginId + ": " + code);
        return reply(0, "");
    }

    public synchronized JSONObject checkLogin(JSONObject b) throws IOException {
        String loginId = b.getString("loginId");
        String code = b.getString("identifyCode");
        JSONObject codes = readMap("codes.json");
        if (loginId == null || code == null || !code.equals(codes.getString(loginId.trim().toLowerCase()))) {
            return reply(1, "验证码错误");
        }
        codes.remove(loginId.trim().toLowerCase());
        writeMap("codes.json", codes);
        String token = UUID.randomUUID().toString();
        JSONObject tokens = readMap("tokens.json");
        tokens.put(token, loginId.trim().toLowerCase());
        writeMap("tokens.json", tokens);
        JSONObject reply = reply(0, "");
        reply.put("data", new JSONObject().fluentPut("token", token));
        return reply;
    }

    /** True when c carries a token this server issued to c's loginId. */
    public synchronized boolean loggedIn(JSONObject c) throws IOException {
        String token = c.getString("token");
        String loginId = c.getString("loginId");
        return token != null && loginId != null
                && loginId.trim().toLowerCase().equals(readMap("tokens.json").getString(token));
    }

    public JSONObject appTree() throws IOException {
        JSONObject reply = reply(0, "");
        reply.put("data", JSON.parseArray(resource("bug-app-tree.json")));
        return reply;
    }

    public JSONObject userQuery(JSONObject b) throws IOException {
        String name = b.getString("currentUserName");
        if (name == null || name.trim().isEmpty()) {
            return reply(1, "currentUserName不能为空");
        }
        String query = name.trim().toLowerCase();
        JSONArray found = new JSONArray();
        for (Object o : JSON.parseArray(resource("bug-users.json"))) {
            JSONObject user = (JSONObject) o;
            if (user.getString("name").toLowerCase().contains(query)
                    || user.getString("qtalk").toLowerCase().contains(query)) {
                found.add(user);
            }
        }
        JSONObject reply = reply(0, "");
        reply.put("data", found);
        return reply;
    }

    /** Stores the image; baseUrl is the address the client used, e.g. http://host/mobile/. */
    public JSONObject imageUpload(byte[] image, String fileName, String baseUrl) throws IOException {
        if (image == null || image.length == 0) {
            return reply(1, "image为空");
        }
        String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = UUID.randomUUID() + ext;
        Files.write(new File(imageDir, name).toPath(), image);
        JSONObject reply = reply(0, "");
        reply.put("data", new JSONObject().fluentPut("imageURL", baseUrl + "images/" + name));
        return reply;
    }

    public synchronized JSONObject bugInsert(JSONObject c, JSONObject b) throws IOException {
        JSONArray bugs = b.getJSONArray("bugs");
        String imageURL = b.getString("imageURL");
        if (bugs == null || bugs.isEmpty()) {
            return reply(1, "bugs为空");
        }
        if (imageURL == null || !new File(imageDir, imageURL.substring(imageURL.lastIndexOf('/') + 1)).isFile()) {
            return reply(1, "imageURL无效");
        }
        JSONObject bug = new JSONObject(b);
        bug.put("appKey", c.getString("appKey"));
        bug.put("loginId", c.getString("loginId"));
        bug.put("time", System.currentTimeMillis());
        File file = new File(bugDir, (bugDir.list().length + 1) + ".json");
        Files.write(file.toPath(), JSON.toJSONString(bug, true).getBytes(StandardCharsets.UTF_8));
        return reply(0, "");
    }

    public static JSONObject reply(int code, String des) {
        return new JSONObject().fluentPut("bstatus", new JSONObject().fluentPut("code", code).fluentPut("des", des));
    }

    private JSONObject readMap(String name) throws IOException {
        File file = new File(dir, name);
        return file.isFile() ? JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
    }

    private void writeMap(String name, JSONObject map) throws IOException {
        Files.write(new File(dir, name).toPath(), map.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = BugStore.class.getResourceAsStream(name)) {
            return new String(HybridUpgradeHandler.readAll(in), StandardCharsets.UTF_8);
        }
    }
}
