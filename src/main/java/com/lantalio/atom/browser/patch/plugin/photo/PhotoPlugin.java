/*
 * Lets web pages in a hybrid view pick photos from the camera or the album, preview a list of
 * image URLs and save images, answering each request through its JSResponse. receiveJsMsg adds a
 * filter that serves "hylocalresource:" URLs from local files, then dispatches on the message
 * name. For chooseImage, a status listener reads the thumbnail options, shows a camera/album
 * dialog, later gets onActivityResult for request code 1001 or 1002, replies with the chosen paths
 * and unregisters itself. The context, capture Uri, selected list and cache and thumbnail
 * directories are plugin fields overwritten by the latest call, and destory deletes the two
 * directories.
 */
package com.lantalio.atom.browser.patch.plugin.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.R;
import com.lantalio.atom.browser.patch.MultiPhotoChooserFragment;
import com.lantalio.atom.browser.patch.plugin.photo.activity.ImgPreviewQFragment;
import com.lantalio.atom.browser.patch.plugin.photo.utils.HyMimeTypeUtils;
import com.lantalio.atom.browser.patch.plugin.photo.utils.MediaScannerClient;
import com.lantalio.atom.browser.patch.plugin.photo.utils.QWebUtil;
import com.lantalio.atom.browser.patch.plugin.photo.utils.SaveImageTask;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.hy.context.HyStatusListener;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.PathTool;
import com.lantalio.hy.util.QunarAPIErrorMessage;
import com.lantalio.hy.util.QunarWebResourceResponse;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * HyPhotoPlugin。
 * <br/>
 * 包含的api：
 * <ul>
 * <li>chooseImage</li>
 * <li>previewImage</li>
 * <li>downloadImage</li>
 * </ul>
 */
public class PhotoPlugin implements HyPlugin
{
    public static final String TAG = PhotoPlugin.class.getSimpleName();

    /**
     * Upper bound for the "count" option of chooseImage, and the count used when the page sends
     * none.
     */
    public static final int MAX_IMAGE_NUM = 9;

    /**
     * Refreshed from the view on every receiveJsMsg; later callbacks cast it to Activity and
     * QFragmentActivity, so the hosting view's context must be one.
     */
    private Context context;

    /**
     * Subdirectory of Storage.getFileDir shared by camera captures and decoded base64 downloads;
     * isPrivateFile lets files here be served.
     */
    private static final String TEMP_DIR = "HyPhoto";

    /**
     * Subdirectory of the external path that holds generated thumbnails; also exempt in
     * isPrivateFile.
     */
    private static final String THUMBLENAIL_DIR = "thumbnail";

    /**
     * Set by openCamera to the HyPhoto directory, and deleted by destory.
     */
    private File mCacheDir;

    /**
     * File Uri the camera is told to write to; onActivityResult reads the photo path from it, and
     * each openCamera call replaces it.
     */
    private Uri mCapturePath;

    /**
     * Plain file paths, without the URL prefix: chooseImage replaces it with the page's localIds,
     * a camera result appends the capture, and the album chooser receives it as the preselection.
     */
    private ArrayList<String> selectedList = new ArrayList<String>();

    /**
     * Holds the thumbnail directory, not a single file; set by getThumbnailImagePath and deleted
     * by destory.
     */
    private File thumbnailFile = null;
    /**
     * Bound to the looper of the thread that builds the plugin; posting to it moves listener
     * unregistration to after the current callback has returned.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate()
    {

    }

    @Override
    public void onDestory()
    {
        // Cleanup is delegated to destory so it can also be called directly.
        destory();
    }

    /**
     * A new filter is added on every call, whatever the message, before dispatching on the message
     * name.
     */
    @Override
    @PluginAnnotation(name = "chooseImage | previewImage | downloadImage")
    public void receiveJsMsg(JSResponse jsResponse, String message)
    {
        final ContextParam param = jsResponse.getContextParam();
        // Kept for the dialog, the camera, file checks and thumbnails, which all run after this
        // method returns.
        context = param.hyView.getContext();
        param.hyView.addFilter(new IFilter()
        {
            @Override
            public boolean shouldOverrideUrlLoading(View view, String url)
            {
                // This filter never takes over navigation, only resource requests.
                return false;
            }

            @Override
            public QunarWebResourceResponse shouldInterceptRequest(View webView,
                    String url, String original)
            {
                if (url.startsWith("hylocalresource:"))
                {
                    // Every occurrence of the prefix is removed, so
                    // "hylocalresource:/x/HyPhoto/a.jpg" becomes "/x/HyPhoto/a.jpg".
                    String path = url.replace("hylocalresource:", "");
                    // A null stream means the file is private or could not be opened; this filter
                    // then returns no response.
                    InputStream inputStream = readLocalImage(path);
                    if (inputStream != null)
                    {
                        // The MIME type is derived from the full URL, so the file extension
                        // decides it.
                        return new QunarWebResourceResponse(HyMimeTypeUtils.obtainMimeType(url),
                                "utf-8", inputStream);
                    } else
                        return null;
                }
                return null;
            }
        });
        // chooseImage is not called here: the listener's constructor parses options and starts it,
        // and registering the listener is what routes the later onActivityResult to it.
        if ("chooseImage".equals(message))
        {
            MyPhotoPluginStatusListener statusListener = new MyPhotoPluginStatusListener(jsResponse);
            param.hyView.getIBaseContext().registerActivityStatusListener(statusListener);
        } else if ("previewImage".equals(message))
        {
            previewImage(param, jsResponse);
        } else if ("downloadImage".equals(message))
        {
            downloadImage(param, jsResponse);
        }
    }

    /**
     * Canonicalizes the path first, resolving ".." and symlinks, so the privacy check sees the
     * real location. Returns null for private files or on any exception, such as a missing file,
     * which is only logged.
     */
    private InputStream readLocalImage(String url)
    {
        FileInputStream inputStream = null;
        try
        {
            if (isPrivateFile(new File(url).getCanonicalFile()))
            {
                return null;
            }
            inputStream = new FileInputStream(new File(url));
        } catch (Exception e)
        {
            QLog.e(e);
        }
        return inputStream;
    }

    /**
     * Expects a canonical path. The HyPhoto and thumbnail exemptions are tested first, so they win
     * even inside the data directory. With dataDir "/data/data/pkg",
     * "/data/data/pkg/shared_prefs/a.xml" is private, while "/data/data/pkg2/a.jpg" is not,
     * because the prefix test appends a separator.
     */
    private boolean isPrivateFile(File file) throws IOException
    {
        String path = file.getPath();
        String photoDir = new File(Storage.getFileDir(context), TEMP_DIR).getCanonicalPath();
        String thumbDir = new File(PathTool.getInstance().getExternalPath(), THUMBLENAIL_DIR).getCanonicalPath();
        if (path.startsWith(photoDir + File.separator) || path.startsWith(thumbDir + File.separator))
        {
            return false;
        }
        String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
        return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
    }

    /**
     * Runs from the listener's constructor once the thumbnail options have passed. It validates
     * localIds and count and then opens the source dialog; errors are replied to the page, and
     * exceptions are only logged.
     */
    private void chooseImage(JSResponse jsResponse, HyStatusListener listener)
    {
        int count = MAX_IMAGE_NUM;
        ContextParam param = jsResponse.getContextParam();
        try
        {
            ArrayList<String> newSelectList = new ArrayList<String>();
            if (!TextUtils.isEmpty(param.data.toString()))
            {
                JSONObject object = param.data;
                if (object.containsKey("localIds"))
                {
                    JSONArray array = object.getJSONArray("localIds");
                    if (array != null)
                    {
                        for (int i = 0; i < array.size(); i++)
                        {
                            String path = array.getString(i);
                            if (path != null)
                            {
                                // The prefix is stripped here and added back when replying, so the
                                // list matches the plain paths produced by the camera and the
                                // chooser.
                                path = path.replace("hylocalresource:", "");
                                newSelectList.add(path);
                            }
                        }
                    }
                }
                if (object.containsKey("count"))
                {
                    count = object.getIntValue("count");
                    // Anything outside 1..9 is rejected before selectedList is touched, so a bad
                    // call leaves the earlier selection in place.
                    if (count <= 0 || count > MAX_IMAGE_NUM)
                    {
                        jsResponse.error(QunarAPIErrorMessage.PARAMETER_ERROR_CODE, "参数错误", null);
                        return;
                    }
                }
            }
            // Any earlier selection is dropped; the page's localIds are the new baseline.
            selectedList = newSelectList;
            // With count 3, two localIds open the dialog, while three or more reply error 20502
            // without one.
            if (selectedList.size() < count)
            {
                addImage(count, jsResponse, listener);
            } else
            {
                jsResponse.error(20502, "已达到选择图片数上限", null);
            }
        } catch (Exception e)
        {
            QLog.e(e);
        }
    }

    public void previewImage(ContextParam params, JSResponse jsResponse)
    {
        if (params != null)
        {
            try
            {
                JSONObject object = params.data;
                String current = object.getString("current");
                JSONArray array = object.getJSONArray("urls");
                // The 9 is only an initial capacity; longer URL lists still grow to fit.
                ArrayList<String> urls = new ArrayList<String>(9);
                for (int i = 0; i < array.size(); i++)
                {
                    String path = array.getString(i);
                    urls.add(path);
                }
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("current", current);
                b.putStringArrayList("urls", urls);
                if (b != null)
                {
                    intent.putExtras(b);
                }
                ((QFragmentActivity) context).startFragment(ImgPreviewQFragment.class, b);
                // Success is reported as soon as the fragment is started, not when the preview
                // closes. A missing "urls" array throws and ends in error 20509.
                jsResponse.success(null);
            } catch (Exception e)
            {
                jsResponse.error(20509, "预览图片失败", null);
                QLog.e(e);
            }
        }
    }

    /**
     * Inline base64 data takes priority over a serverId; with neither the call succeeds with no
     * data, and any exception, decode or file error, replies 20510.
     */
    public void downloadImage(ContextParam params, JSResponse jsResponse)
    {
        if (params != null)
        {
            try
            {
                JSONObject object = params.data;
                String base64 = object.getString("base64DataString");
                String url = object.getString("serverId");
                if (!TextUtils.isEmpty(base64))
                {

                    File imageDir = new File(Storage.getFileDir(
                            context), TEMP_DIR);
                    if (!imageDir.exists())
                    {
                        // mkdirs' result is not checked; if the directory can't be made, opening
                        // the stream throws and the request fails with 20510.
                        imageDir.mkdirs();
                    }
                    // The name is the current date in year_month_day form, an underscore, a random
                    // UUID and ".jpg"; the UUID keeps downloads from the same day apart.
                    String name = new SimpleDateFormat("yyyy_MM_dd")
                            .format(new Date()) + "_" + UUID.randomUUID() + ".jpg";
                    File imageFile = new File(imageDir, name);
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    // Android's Base64.decode throws IllegalArgumentException on malformed input,
                    // which ends in the catch with error 20510.
                    byte[] b = Base64.decode(base64, Base64.DEFAULT);
                    fos.write(b);
                    fos.close();
                    JSONObject result = new JSONObject();
                    // The returned localId points inside HyPhoto, so the filter will serve it back
                    // to the page.
                    result.put("localId", "hylocalresource:" + imageFile.getAbsolutePath());
                    jsResponse.success(result);
                } else if (!TextUtils.isEmpty(url))
                {
                    // The reply for this branch is left to SaveImageTask.
                    new SaveImageTask(context, url, jsResponse).execute();
                } else
                {
                    jsResponse.success(null);
                }
            } catch (Exception e)
            {
                jsResponse.error(20510, "下载图片失败", null);
                QLog.e(e);
            }
        }
    }

    /**
     * 销毁
     */
    public void destory()
    {
        // mCacheDir is set only after openCamera has run. Built from the same context, it is the
        // same HyPhoto directory downloadImage writes to, so downloaded images are removed with
        // it.
        if (mCacheDir != null && mCacheDir.exists())
        {
            QWebUtil.deleteDir(mCacheDir);
        }
        if (null != thumbnailFile)
        {
            QWebUtil.deleteDir(thumbnailFile);
        }
    }

    private void addImage(final int count, final JSResponse jsResponse, final HyStatusListener listener)
    {
        // The dialog needs a live Activity; if it is finishing, no dialog is shown.
        final Activity act = (Activity) context;
        CharSequence[] items = new CharSequence[]{"拍照", "从手机相册选择"};
        if (act != null && !act.isFinishing())
        {
            new AlertDialog.Builder(act)
                    .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Indexes follow the items array: 0 is the camera and 1 the album.
                            switch (which)
                            {
                                case 0:
                                    /* 拍照 */
                                    openCamera(act);
                                    break;
                                case 1:
                                    /* 本地相册 */
                                    photoAlbum(act, count);
                                    break;

                                default:
                                    break;
                            }
                            // dismiss does not fire the cancel listener, so after a choice the
                            // status listener stays registered to receive the activity result.
                            dialog.dismiss();
                        }
                    }).setNegativeButton(
                    R.string.atom_browser_cancel,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which)
                        {
                            // cancel, like the back key, fires the OnCancelListener below, which
                            // replies 20501.
                            dialog.cancel();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    // Posted so the listener is unregistered after the dialog callback has
                    // returned.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            jsResponse.getContextParam().hyView.getIBaseContext().unregisterActivityStatusListener(listener);
                            jsResponse.error(20501, "用户取消！", null);
                        }
                    });
                }
            }).create().show();
        }
    }

    /**
     * Nothing happens if the HyPhoto directory can't be created. Otherwise the camera is told to
     * write to a "<millis>_origin.jpg" file, and 1001 is the request code onActivityResult
     * matches.
     */
    private void openCamera(final Activity act)
    {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        mCacheDir = new File(Storage.getFileDir(act), TEMP_DIR);
        if (mCacheDir.exists() || mCacheDir.mkdirs())
        {
            // 拍照图片路径
            File outputImage = new File(mCacheDir, System.currentTimeMillis()
                    + "_" + "origin" + ".jpg");
            // With EXTRA_OUTPUT the photo is written to this file, so the result handler reads the
            // path from mCapturePath, not from the returned intent.
            mCapturePath = Uri.fromFile(outputImage);
            // 路径目录
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturePath);
            act.startActivityForResult(openCameraIntent, 1001);
        }
    }

    private void photoAlbum(final Activity act, final int count)
    {
        // The current selection goes to the chooser as preselected items; 1002 routes the result
        // back to the listener.
        openPhotoAlbum(act, selectedList, count, 1002);
    }

    /**
     * Static so other callers can open the same chooser; the activity must be a QFragmentActivity,
     * and the result arrives through onActivityResult with the given request code.
     */
    public static void openPhotoAlbum(final Activity activity, final ArrayList<String> selectedList, int maxImageNum, int requestCode)
    {
        Bundle b = new Bundle();
        b.putStringArrayList("selectedList", selectedList);
        b.putInt("maxImageNum", maxImageNum);
        ((QFragmentActivity) activity).startFragmentForResult(
                MultiPhotoChooserFragment.class,
                b, requestCode);
    }


    /**
     * @param filePath
     * @param thumbLenth Math.min(outHeight, outWidth) must large than thumbLength ,otherwise will return original file; -1 means source.
     * @param quality    JPEG compress quality.
     * @return null when external storage is not mounted.
     */

    private String getThumbnailImagePath(Context conrtext, String filePath, int thumbLenth, int quality)
    {
        // Only images whose shorter side exceeds thumbLenth are re-encoded; others return the
        // original path. For a 4000x3000 image and thumbLenth 800, 3000 > 800, so a thumbnail is
        // written. With -1 the full image is decoded and re-encoded at the given quality.
        String thumbnailPath = null;
        File file = new File(filePath);
        BitmapFactory.Options opt = QWebUtil.getImageSize(filePath);
        int minLength = Math.min(opt.outHeight, opt.outWidth);
        if (minLength > thumbLenth)
        {
            Bitmap thumbBitmap = null;
            FileOutputStream fos = null;
            try
            {
                if (thumbLenth == -1)
                {
                    thumbBitmap = BitmapFactory.decodeFile(filePath);
                } else
                {
                    thumbBitmap = QWebUtil.getThumbnail(file, thumbLenth);
                }
                PathTool tool = PathTool.getInstance();
                String state = Environment.getExternalStorageState();
                // If external storage is not mounted, a toast is shown and null is returned.
                if (!state.equals(Environment.MEDIA_MOUNTED))
                {
                    Toast.makeText(conrtext, "请插入SD卡", Toast.LENGTH_LONG).show();
                    return null;
                } else
                {
                    thumbnailPath = tool.getExternalPath() + File.separator + THUMBLENAIL_DIR;
                }
                // Kept in the field so destory can delete the thumbnail directory later.
                thumbnailFile = new File(thumbnailPath);
                // The thumbnail name takes the text before the first dot, so "a.b.png" becomes
                // "a.jpg".
                String[] fileName = file.getName().split("\\.");
                File thumbnailFile2 = new File(thumbnailFile, fileName[0] + (".jpg"));
                if (!thumbnailFile.exists())
                {
                    thumbnailFile.mkdirs();
                }
                // An existing thumbnail with the same name is replaced.
                if (thumbnailFile2.exists())
                {
                    thumbnailFile2.delete();
                }
                fos = new FileOutputStream(thumbnailFile2);
                thumbBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                // filePath changes only after compression, so an exception before this returns the
                // original path.
                filePath = thumbnailFile2.getAbsolutePath();
            } catch (Exception e)
            {
                // on failure the original path is returned
            } finally
            {
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    } catch (IOException e)
                    {
                        // ignored
                    }
                }
                if (thumbBitmap != null)
                {
                    // The bitmap is not used after compression, so its pixels are released at
                    // once.
                    thumbBitmap.recycle();
                }
            }
        }
        return filePath;
    }

    /**
     * Constructing it validates the options and starts chooseImage; receiveJsMsg registers it
     * after construction, which is early enough because the result only comes after the user acts.
     */
    class MyPhotoPluginStatusListener implements HyStatusListener
    {
        private JSResponse jsRes = null;

        /**
         * True when the request has a "thumbnail" key; the reply then includes a "thumbnails"
         * array parallel to "localIds".
         */
        private boolean hasThumbnail = false;

        /**
         * -1 when maxPixel is absent, so getThumbnailImagePath re-encodes each image at full size.
         */
        private int maxPixel = -1;

        private int quality = 100;

        public MyPhotoPluginStatusListener(JSResponse jsResponse)
        {
            jsRes = jsResponse;
            try
            {
                ContextParam param = jsResponse.getContextParam();
                JSONObject jsonObj = param.data;
                if (jsonObj.containsKey("thumbnail"))
                {
                    hasThumbnail = true;
                    JSONObject thumbNailObj = jsonObj.getJSONObject("thumbnail");
                    if (thumbNailObj.containsKey("maxPixel"))
                    {
                        // A null maxPixel fails unboxing and lands in the catch, replying 10002.
                        maxPixel = thumbNailObj.getInteger("maxPixel");
                    }
                    if (thumbNailObj.containsKey("quality"))
                    {
                        Object quaObj = thumbNailObj.get("quality");
                        // Strings map through parseQuality, Integers must lie in 0..100, and any
                        // other type is rejected.
                        if (quaObj instanceof String)
                        {
                            String result = (String) quaObj;
                            quality = parseQuality(result);
                        } else if (quaObj instanceof Integer)
                        {
                            quality = (Integer) quaObj;
                            if (quality < 0 || quality > 100)
                            {
                                jsRes.error(10002, "quality 参数异常", null);
                                // Returning here skips chooseImage, so no dialog is shown after a
                                // quality error.
                                return;
                            }
                        } else
                        {
                            jsRes.error(10002, "quality 参数异常", null);
                            return;
                        }
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                jsRes.error(10002, "参数异常", null);
                return;
            }

            // Reached only when every option parsed, so the page gets either this flow or one
            // 10002 error.
            chooseImage(jsResponse, this);
        }

        /**
         * The show and hide hooks are not needed; only activity results matter to this listener.
         */
        @Override
        public void onBeforeShow()
        {

        }

        @Override
        public void onShow()
        {

        }

        @Override
        public void onBeforeHide()
        {

        }

        @Override
        public void onHide()
        {

        }

        /**
         * Handles camera (1001) and album (1002) results. Whatever the request code, the listener
         * is unregistered afterwards through the handler.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            if (requestCode == 1001)
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    if (mCapturePath != null)
                    {
                        String path = mCapturePath.getPath();
                        if (context != null)
                        {
                            MediaScannerClient client = new MediaScannerClient(context, mCapturePath.getPath(), "image/jpeg");
                        }
                        JSONObject jsonObject = new JSONObject();
                        // The capture is appended after any localIds the page passed, so [a, b]
                        // plus capture c replies with localIds for a, b and c, each with a
                        // thumbnail if asked for.
                        selectedList.add(path);
                        JSONArray array = new JSONArray();
                        JSONArray thumbNailArray = null;
                        if (hasThumbnail)
                        {
                            thumbNailArray = new JSONArray();
                        }
                        for (String pathUrl : selectedList)
                        {
                            array.add("hylocalresource:" + pathUrl);
                            if (hasThumbnail)
                            {
                                // Thumbnails are made for every path, including earlier
                                // selections, not only the new capture.
                                pathUrl = getThumbnailImagePath(jsRes.getContextParam().hyView.getContext(), pathUrl, maxPixel, quality);
                                thumbNailArray.add("hylocalresource:" + pathUrl);
                            }
                        }
                        try
                        {
                            jsonObject.put("localIds", array);
                            if (hasThumbnail)
                            {
                                jsonObject.put("thumbnails", thumbNailArray);
                            }
                            jsRes.success(jsonObject);
                        } catch (JSONException e)
                        {
                            jsRes.error(20503, "相机拍照返回失败", null);
                            QLog.e(e);
                        }
                    } else
                    {
                        jsRes.error(20503, "相机拍照失败！", null);
                    }
                } else
                {
                    jsRes.error(20501, "用户取消！", null);
                }

            } else if (requestCode == 1002)
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    // The reply is built only from the chooser's returned list; selectedList is
                    // neither read nor updated here.
                    ArrayList<String> pathList = data
                            .getStringArrayListExtra("selectedList");
                    // A missing or empty list replies 20512 rather than success.
                    if (pathList != null && pathList.size() > 0)
                    {
                        JSONObject json = new JSONObject();
                        JSONArray thumbNailArray = null;
                        if (hasThumbnail)
                        {
                            thumbNailArray = new JSONArray();
                        }
                        JSONArray array = new JSONArray();
                        for (String path : pathList)
                        {
                            array.add("hylocalresource:" + path);
                            if (hasThumbnail)
                            {
                                path = getThumbnailImagePath(jsRes.getContextParam().hyView.getContext(), path, maxPixel, quality);
                                thumbNailArray.add("hylocalresource:" + path);
                            }
                        }
                        try
                        {
                            json.put("localIds", array);
                            if (hasThumbnail)
                            {
                                json.put("thumbnails", thumbNailArray);
                            }
                            jsRes.success(json);
                        } catch (JSONException e)
                        {
                            jsRes.error(20512, "选择相册图片失败！", null);
                            QLog.e(e);
                        }

                    } else
                    {
                        jsRes.error(20512, "选择相册图片失败！", null);
                    }
                } else
                {
                    jsRes.error(20501, "用户取消！", null);
                }
            }
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs after any result, including unhandled request codes, so the listener
                    // receives one result at most.
                    jsRes.getContextParam().hyView.getIBaseContext().unregisterActivityStatusListener(MyPhotoPluginStatusListener.this);
                }
            });
        }

        /**
         * Maps the named levels original/high/middle/low to 100/90/70/50; an empty or unknown name
         * such as "medium" falls back to 100.
         */
        private int parseQuality(String rawString)
        {
            int qua = 100;
            if (!TextUtils.isEmpty(rawString))
            {
                if (rawString.equals("original"))
                {
                    qua = 100;
                } else if (rawString.equals("high"))
                {
                    qua = 90;
                } else if (rawString.equals("middle"))
                {
                    qua = 70;
                } else if (rawString.equals("low"))
                {
                    qua = 50;
                }
            }
            return qua;
        }
    }
}
