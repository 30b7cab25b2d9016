/*
 * Downloads one image URL on a background thread into a HyPhoto folder under the app's storage
 * directory, then reports the result to the JS bridge and shows a toast. doInBackground saves the
 * file and calls jsResponse.success with a localId, or jsResponse.error with code 20508. It
 * returns the toast text, which onPostExecute shows on the main thread. The URL comes from the
 * constructor, not from the execute arguments.
 */
package com.lantalio.atom.browser.patch.plugin.photo.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.storage.Storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class SaveImageTask extends AsyncTask<String, Void, String> {
    /**
     * Same folder name as TEMP_DIR in the upload plugin.
     */
    public static final String SAVE_DIR = "HyPhoto";

    private Context context;
    private String imgurl;
    private JSResponse jsResponse = null;

    public SaveImageTask(Context ctx, String imgurl, JSResponse jsResponse) {
        this.imgurl = imgurl;
        this.context = ctx;
        this.jsResponse = jsResponse;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            File fileDir = new File(Storage.getFileDir(QApplication.getContext()), SAVE_DIR);
            // The result of mkdirs is not checked; if the folder can't be made, opening the output
            // file throws and the catch reports the error.
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            String path = new URL(imgurl).getPath();
            // The extension comes from the last segment of the URL path: /a/pic.png gives ".png",
            // and a name with no dot gives "". The file is named with the current time in
            // milliseconds followed by that extension.
            String name = path.substring(path.lastIndexOf('/') + 1);
            int idx = name.lastIndexOf(".");
            String ext = idx >= 0 ? name.substring(idx) : "";

            File file = new File(fileDir.getAbsolutePath(), new Date().getTime() + ext);
            InputStream inputStream = null;
            URL url = new URL(imgurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Only the connect timeout is set here.
            conn.setConnectTimeout(20 * 1000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
            }
            byte[] buffer = new byte[4096];
            FileOutputStream outStream = new FileOutputStream(file);
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            String retMsg = "图片已保存至：" + file.getAbsolutePath();
            JSONObject jsonObject = new JSONObject();
            // The "hylocalresource:" prefix marks a local file; the upload plugin strips it from
            // localId.
            jsonObject.put("localId", "hylocalresource:" + file.getAbsolutePath());
            jsResponse.success(jsonObject);
            return retMsg;
        } catch (Exception e) {
            // The toast text includes the exception message, while JS gets only the fixed code and
            // message.
            String retMsg = "保存失败！" + e.getLocalizedMessage();
            jsResponse.error(20508, "保存图片失败!", null);
            return retMsg;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }
}
