/*
 * Stand-in for the image upload server that QRCTImageUploader (React) and the uploadImage.v1 plugin
 * post to: a multipart/form-data POST with one file part (under the page's file key) and plain form
 * fields (the page's serverParams). The file is stored under dataDir/upload and the reply is JSON
 * {"ret":true,"data":{"url","fileKey","fileName","size","params"}}; a GET on the url gives the file back.
 */
package com.lantalio.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class ImageUploadHandler implements HttpHandler {

    public static final String PATH = "/upload/image";
    private static final String FILES = PATH + "/files/";

    private final File dir;

    public ImageUploadHandler(File dataDir) {
        dir = new File(dataDir, "upload");
        dir.mkdirs();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(FILES)) {
                File file = new File(dir, new File(path.substring(FILES.length())).getName());
                if (!file.isFile()) {
                    HybridUpgradeHandler.send(exchange, 404, "image/*", new byte[0]);
                } else {
                    HybridUpgradeHandler.send(exchange, 200, "image/*", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                error(exchange, 405, "POST only");
                return;
            }
            FormFields form = new FormFields(exchange.getRequestHeaders().getFirst("Content-Type"),
                    HybridUpgradeHandler.readAll(exchange.getRequestBody()));
            if (!form.multipart) {
                error(exchange, 400, "multipart/form-data expected");
                return;
            }
            upload(exchange, form);
        } finally {
            exchange.close();
        }
    }

    private void upload(HttpExchange exchange, FormFields form) throws IOException {
        JSONObject params = new JSONObject();
        String fileKey = null;
        for (String name : form.values.keySet()) {
            if (form.fileNames.containsKey(name)) {
                fileKey = name;
            } else {
                params.put(name, form.text(name));
            }
        }
        byte[] fileData = fileKey == null ? null : form.values.get(fileKey);
        if (fileData == null || fileData.length == 0) {
            error(exchange, 400, "no file in the request");
            return;
        }
        String fileName = new File(form.fileNames.get(fileKey)).getName();
        String stored = UUID.randomUUID().toString().replace("-", "") + "_" + fileName;
        Files.write(new File(dir, stored).toPath(), fileData);

        String host = exchange.getRequestHeaders().getFirst("Host");
        JSONObject data = new JSONObject();
        data.put("url", "http://" + host + FILES + stored);
        data.put("fileKey", fileKey);
        data.put("fileName", fileName);
        data.put("size", fileData.length);
        data.put("params", params);
        JSONObject result = new JSONObject();
        result.put("ret", true);
        result.put("data", data);
        HybridUpgradeHandler.send(exchange, 200, "application/json;charset=utf-8", result.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void error(HttpExchange exchange, int status, String message) throws IOException {
        JSONObject result = new JSONObject();
        result.put("ret", false);
        result.put("errmsg", message);
        HybridUpgradeHandler.send(exchange, status, "application/json;charset=utf-8", result.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
