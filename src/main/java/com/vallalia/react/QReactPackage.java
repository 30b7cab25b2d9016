/*
 * Supplies the app's native modules to React Native. Each call to createNativeModules builds five
 * new module instances, all bound to the given React context, and returns them in a fixed-size
 * list.
 */
package com.vallalia.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.vallalia.react.modules.actioninput.ActionSheetIOSModule;
import com.vallalia.react.modules.alert.AlertIOSModule;
import com.vallalia.react.modules.cameraroll.CameraRollModule;
import com.vallalia.react.modules.hytive.HytiveModule;
import com.vallalia.react.modules.qimageuploader.QImageUploaderModule;

import java.util.Arrays;
import java.util.List;

/**
 * 本应用的原生模块
 */
public class QReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The explicit NativeModule type argument makes this a List<NativeModule> instead of a
        // type inferred from the five concrete classes.
        return Arrays.<NativeModule>asList(
                new HytiveModule(reactContext),
                new AlertIOSModule(reactContext),
                new ActionSheetIOSModule(reactContext),
                new CameraRollModule(reactContext),
                new QImageUploaderModule(reactContext));
    }
}
