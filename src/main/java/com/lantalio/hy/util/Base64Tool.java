/*
 * Converts text, stream contents and image files to Base64 strings, decodes Base64 back to text,
 * and writes a result string to Base64.txt under the external path. Callers reach it through a
 * lazily created shared instance, which holds no other state.
 */
package com.lantalio.hy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.lantalio.hy.debug.FileTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64Tool {

    private static Base64Tool base64Tool = null;

    private Base64Tool() {

    }

    public static Base64Tool getInstance() {

        if (base64Tool == null) {
            base64Tool = new Base64Tool();
        }
        return base64Tool;
    }

    /**
     * The bytes read from the stream are Base64-encoded as they are. A read error is swallowed and
     * whatever was read so far is encoded.
     */
    public String encode(InputStream in) {

        ByteArrayOutputStream bu = new ByteArrayOutputStream();
        byte[] bs = new byte[1024];
        int count;
        try {
            while ((count = in.read(bs)) != -1) {
                bu.write(bs, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Base64.encodeToString(bu.toByteArray(), Base64.DEFAULT);
    }

    public String encode(String text) {
        // Text becomes bytes in the platform default charset, and Base64.DEFAULT wraps output
        // lines and ends the result with a newline.
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }

    /**
     * 将图片转换成Base64编码的字符串
     */
    public String imgToBase64(String imgPath) {
        // The image is decoded to a Bitmap and recompressed at quality 100, so the result encodes
        // freshly compressed pixels, not the file's original bytes. Null is returned for a null or
        // empty path, an undecodable file, or an extension other than jpg, jpeg or png in any
        // case; for example photo.JPG is recompressed as JPEG.
        String imgFile = imgPath;
        Bitmap bm = null;
        Bitmap.CompressFormat img_format = Bitmap.CompressFormat.PNG;
        if (imgFile != null && imgFile.length() > 0) {
            bm = BitmapFactory.decodeFile(imgFile);
        }
        String base64 = null;
        if (bm != null) {
            String format = getExtensonName(imgFile);
            if (format.equalsIgnoreCase("jpeg") || format.equalsIgnoreCase("jpg")) {
                img_format = Bitmap.CompressFormat.JPEG;
            } else if (format.equalsIgnoreCase("png")) {
                img_format = Bitmap.CompressFormat.PNG;
            } else {
                return null;
            }
            ByteArrayOutputStream baos = null;

            try {
                baos = new ByteArrayOutputStream();
                bm.compress(img_format, 100, baos);
                baos.flush();
                // 编码
                base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } catch (Exception e) {
            } finally {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    /**
     * 获得扩展名
     */
    private String getExtensonName(String path) {
        String ext = "";
        // The last dot anywhere in the path counts, so a path like dir.v2/file yields v2/file,
        // which imgToBase64 treats as unsupported; a path with no dot gives an empty extension.
        int index = path.lastIndexOf(".");
        if (index != -1) {
            ext = path.substring(index + 1);
        }
        return ext;
    }


    public void writeFile(String result) {

        FileTool fileTool = FileTool.getInstance();
        PathTool pathTool = PathTool.getInstance();
        fileTool.writeFile(result.getBytes(), pathTool.getExternalPath(), "Base64.txt");
    }

    public String decode(String text) {
        // Decoded bytes become a string in the platform default charset; malformed Base64 makes
        // Base64.decode throw IllegalArgumentException.
        byte[] results = Base64.decode(text.getBytes(), Base64.DEFAULT);
        return new String(results);
    }


}
