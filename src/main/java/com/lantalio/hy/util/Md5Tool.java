/*
 * Streams a file through an MD5 digest in 8 KB blocks and returns lowercase hex, or null when
 * reading fails or MD5 is unavailable.
 */
package com.lantalio.hy.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算文件的md5（小写十六进制）
 */
public class Md5Tool {

    public String getFileMD5String(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of file, and only the len bytes actually read are hashed.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            LogTool.e("Md5Tool", "read file failed", e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            LogTool.e("Md5Tool", "no md5", e);
            return null;
        } finally {
            // A close failure is only printed and does not change the returned result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops sign extension: byte -1 becomes 255 and prints 'ff', and
            // byte 10 prints '0a'.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
