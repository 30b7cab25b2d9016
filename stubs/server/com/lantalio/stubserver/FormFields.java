/*
 * Part of the stub server (not the app): the fields of a request body, either a plain
 * "a=1&b=2" form (URL-encoded values, any content type) or multipart/form-data.
 */
package com.lantalio.stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormFields {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Field bytes by name; form values are already URL-decoded. */
    public final Map<String, byte[]> values = new HashMap<>();
    /** File name of each multipart field sent as a file. */
    public final Map<String, String> fileNames = new HashMap<>();
    public final boolean multipart;

    public FormFields(String contentType, byte[] body) throws UnsupportedEncodingException {
        Matcher boundary = contentType == null ? null : BOUNDARY.matcher(contentType);
        multipart = contentType != null && contentType.toLowerCase().startsWith("multipart/") && boundary.find();
        if (multipart) {
            parseMultipart(("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), body);
        } else {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    public String text(String name) {
        byte[] value = values.get(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private void parseMultipart(byte[] delimiter, byte[] body) {
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2; // skips CRLF (or the closing "--")
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                Matcher name = NAME.matcher(headers);
                if (name.find()) {
                    values.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2)); // data ends before CRLF
                    Matcher fileName = FILENAME.matcher(headers);
                    if (fileName.find()) {
                        fileNames.put(name.group(1), fileName.group(1));
                    }
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
