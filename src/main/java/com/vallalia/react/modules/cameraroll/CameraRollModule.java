/*
 * Lets JavaScript list photo albums and their photos through ImageUtil, and take a new photo with
 * the system camera (module name QRCTPhotoManager). The two album methods invoke their callbacks
 * before returning. A non-null ImageUtil result goes to the success callback, and null goes to the
 * error callback with a data-acquire-failed Error. takePhotoAndSave picks a new file in the DCIM
 * Camera folder and registers an activity-result listener, then starts the camera intent with that
 * file as output. The listener reads the saved image's size and returns its content URI, then
 * removes itself. The listener has to be registered before the intent starts so that it sees the
 * result.
 */
package com.vallalia.react.modules.cameraroll;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.vallalia.react.common.exception.ErrorType;
import com.vallalia.react.modules.cameraroll.entity.Options;
import com.vallalia.react.modules.cameraroll.entity.QPhotoData;
import com.vallalia.react.modules.cameraroll.entity.QPhotoFromGroupData;
import com.vallalia.react.modules.cameraroll.entity.QPhotoGroup;
import com.vallalia.react.modules.cameraroll.enums.CameraErrorType;
import com.vallalia.react.utils.ImageUtil;

import java.io.File;
import java.util.List;

// 调用手机相册和相机，拍摄一张照片
public class CameraRollModule extends ReactContextBaseJavaModule {

    /**
     * The same code starts the camera activity and filters the results in the listener.
     */
    private static final int GET_PHOTO_GROUPS_REQUEST_CODE = 1;
    private static final String MODULE_NAME = "QRCTPhotoManager";

    public CameraRollModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getPhotoGroups(final Callback successCallback, final Callback errorCallback) {
        final ReactContext reactContext = getReactApplicationContext();
        List<QPhotoGroup> QPhotoGroupList  = ImageUtil.getQPhotoGroupList(reactContext);
        if (QPhotoGroupList != null){
            successCallback.invoke(QPhotoGroupList);
        }else {
            errorCallback.invoke(new com.vallalia.react.common.exception.Error(ErrorType.QRCTErrorCodeDataAcquireFailed,("获取相册失败")));
        }

    }
    // groupId 是相册组的id
    // option 中的 first 和 after 用来控制返回照片的数量和位置
    @ReactMethod
    public void getPhotosFromGroup(String groupId, ReadableMap option, final Callback successCallback,
                              final Callback errorCallback) {
        final ReactContext reactContext = getReactApplicationContext();
        Options options = new Options(option);

        // A missing after becomes offset 0 and goes through Long.valueOf; a missing first is
        // passed as -1.
        QPhotoFromGroupData qPhotoFromGroupData = ImageUtil.getImageInQPhotoGroup(reactContext,groupId,options.getAfter() == null ? 0 : Long.valueOf(options.getAfter()),options.getFirst() == null ? - 1 : options.getFirst());
        if (qPhotoFromGroupData != null){
            successCallback.invoke(qPhotoFromGroupData);
        }else {
            errorCallback.invoke(new com.vallalia.react.common.exception.Error(ErrorType.QRCTErrorCodeDataAcquireFailed,("获取照片失败")));
        }

    }

    // 没有任何参数,返回照片的uri和宽高
    @ReactMethod
    public void takePhotoAndSave(final Callback successCallback, final Callback errorCallback) {
        final ReactContext reactContext = getReactApplicationContext();
        final String DCIMPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(); //获取系统默认拍照保存路径
        final File cameraFile = new File(DCIMPath, "Camera");
        // The Camera folder under public DCIM is created when absent; mkdir creates only this last
        // level.
        if (!cameraFile.exists()) {
            cameraFile.mkdir();
        }
        // The current time in milliseconds names the file, giving a new name for each call made in
        // a different millisecond.
        final File photoFile = new File(cameraFile, System.currentTimeMillis() + ".jpg"); // 公共目录拍照文件
        // The camera writes to this file URI through EXTRA_OUTPUT, and the listener decodes the
        // same path afterwards.
        final Uri photoFileUri = Uri.fromFile(photoFile);
        // 监听返回值
        reactContext.addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Results for other request codes are skipped, and the listener stays registered
                // for its own result.
                if (requestCode != GET_PHOTO_GROUPS_REQUEST_CODE) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight
                    // and allocates no pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photoFileUri.getPath(), options);
                    //如果是横向拍摄的，交换width和height
                    int imageWidth;
                    int imageHeight;
                    // When isImageOrientationHorizontal returns true the stored sizes are swapped,
                    // so a stored 4000x3000 image is reported as 3000 wide and 4000 high.
                    if (ImageUtil.isImageOrientationHorizontal(photoFile)) {
                        imageWidth = options.outHeight;
                        imageHeight = options.outWidth;
                    } else {
                        imageWidth = options.outWidth;
                        imageHeight = options.outHeight;
                    }

                    //获取照片的content uri
                    Uri photoContentUri = ImageUtil.getContentUriFromFile(getCurrentActivity(), photoFile);
                    // A null content URI goes to the error callback with the camera-capture code,
                    // like a failed capture.
                    if (photoContentUri != null) {
                        successCallback.invoke(new com.vallalia.react.modules.cameraroll.entity.QPhotoData(photoContentUri.toString(), imageWidth,imageHeight,true));
                    }else {
                        errorCallback.invoke(new com.vallalia.react.common.exception.Error(CameraErrorType.QRCTErrorCodeCameraCapture,"拍照失败"));
                    }

                } else {
                    // Any result other than RESULT_OK, such as a cancelled capture, is reported as
                    // a camera-capture error.
                    errorCallback.invoke(new com.vallalia.react.common.exception.Error(CameraErrorType.QRCTErrorCodeCameraCapture,"拍照失败"));
                }

                // 取消监听事件
                reactContext.removeActivityEventListener(this);
            }
        });
        // 调用系统相机拍照，照片保存到photoFile
        Intent intent = new Intent();
        // With EXTRA_OUTPUT set, the camera writes the image to photoFile, which is why the
        // listener reads the file and ignores the data intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri);
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        intent.addCategory("android.intent.category.DEFAULT");
        reactContext.startActivityForResult(intent, GET_PHOTO_GROUPS_REQUEST_CODE, null);
    }
}
