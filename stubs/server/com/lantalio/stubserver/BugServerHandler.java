/*
 * Part of the stub server (not the app): the QBug bug server (bugapi.example/mobile/...). POSTs
 * are dispatched on the query parameter qrt; the fields c (common) and b (params) come from the
 * form or multipart body, each URL-encoded Base64 of a JSON object. Every answer is 200 JSON with
 * bstatus.code 0 on success, non-zero with a des otherwise. GET images/<name> returns an upload.
 */
package com.lantalio.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

public class BugServerHandler implements HttpHandler {

    public final BugStore store;

    public BugServerHandler(File dir) {
        store = new BugStore(dir);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.contains("/images/")) {
                File image = new File(store.imageDir, path.substring(path.lastIndexOf('/') + 1));
                HybridUpgradeHandler.send(exchange, image.isFile() ? 200 : 404, "image/jpeg", image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
                return;
            }
            JSONObject reply;
            try {
                reply = dispatch(exchange, uri);
            } catch (RuntimeException e) {
                reply = BugStore.reply(1, "请求格式错误: " + e.getMessage());
            }
            HybridUpgradeHandler.send(exchange, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JSONObject dispatch(HttpExchange exchange, URI uri) throws IOException {
        String qrt = null;
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                if (pair.startsWith("qrt=")) {
                    qrt = pair.substring(4);
                }
            }
        }
        if (!"POST".equals(exchange.getRequestMethod()) || qrt == null) {
            return BugStore.reply(1, "需要POST和qrt");
        }
        FormFields form = new FormFields(exchange.getRequestHeaders().getFirst("Content-Type"),
                HybridUpgradeHandler.readAll(exchange.getRequestBody()));
        JSONObject c = decode(form, "c");
        JSONObject b = decode(form, "b");
        if (c == null || b == null) {
            return BugStore.reply(1, "缺少参数c或b");
        }
        if ("getIdentifyCode".equals(qrt)) {
            return store.getIdentifyCode(b);
        } else if ("checkLogin".equals(qrt)) {
            return store.checkLogin(b);
        } else if (!"appTree".equals(qrt) && !"userQuery".equals(qrt) && !"imageUpload".equals(qrt) && !"bugInsert".equals(qrt)) {
            return BugStore.reply(1, "未知的qrt: " + qrt);
        } else if (!store.loggedIn(c)) {
            return BugStore.reply(2, "请先登录");
        } else if ("appTree".equals(qrt)) {
            return store.appTree();
        } else if ("userQuery".equals(qrt)) {
            return store.userQuery(b);
        } else if ("imageUpload".equals(qrt)) {
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            return store.imageUpload(form.values.get("image"), form.fileNames.get("image"), "http://" + host + "/mobile/");
        }
        return store.bugInsert(c, b);
    }

    /** A field's JSON: URL-encoded (a form body is decoded by FormFields), then Base64; null when absent. */
    private static JSONObject decode(FormFields form, String name) throws IOException {
        String value = form.text(name);
        if (value == null || value.isEmpty()) {
            return null;
        }
        if (form.multipart) {
            value = URLDecoder.decode(value, "UTF-8");
        }
        return JSON.parseObject(new String(Base64.getDecoder().decode(value.trim()), StandardCharsets.UTF_8));
    }
}
