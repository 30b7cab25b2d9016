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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUploadHandler implements HttpHandler {

    public static final String PATH = "/upload/image";
    private static final String FILES = PATH + "/files/";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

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
                    reply(exchange, 404, "image/*", new byte[0]);
                } else {
                    reply(exchange, 200, "image/*", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                error(exchange, 405, "POST only");
                return;
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Matcher b = BOUNDARY.matcher(type == null ? "" : type);
            if (type == null || !type.startsWith("multipart/form-data") || !b.find()) {
                error(exchange, 400, "multipart/form-data expected");
                return;
            }
            upload(exchange, readAll(exchange.getRequestBody()), b.group(1));
        } finally {
            exchange.close();
        }
    }

    private void upload(HttpExchange exchange, byte[] body, String boundary) throws IOException {
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        JSONObject params = new JSONObject();
        String fileKey = null;
        String fileName = null;
        byte[] fileData = null;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd < 0 ? start : headersEnd);
            if (headersEnd < 0 || next < 0) {
                error(exchange, 400, "broken multipart body");
                return;
            }
            String headers = text.substring(start, headersEnd);
            Matcher name = NAME.matcher(headers);
            if (!name.find()) {
                error(exchange, 400, "part without a name");
                return;
            }
            Matcher file = FILENAME.matcher(headers);
            byte[] value = new byte[next - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, value, 0, value.length);
            if (file.find()) {
                fileKey = name.group(1);
                fileName = new File(file.group(1)).getName();
                fileData = value;
            } else {
                params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
        if (fileData == null || fileData.length == 0) {
            error(exchange, 400, "no file in the request");
            return;
        }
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
        reply(exchange, 200, "application/json;charset=utf-8", result.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void error(HttpExchange exchange, int status, String message) throws IOException {
        JSONObject result = new JSONObject();
        result.put("ret", false);
        result.put("errmsg", message);
        reply(exchange, status, "application/json;charset=utf-8", result.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
