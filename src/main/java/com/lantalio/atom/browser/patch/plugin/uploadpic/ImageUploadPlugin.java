/*
 * Exposes the V1 image upload under the handler name "uploadImage" and passes each message
 * unchanged to ImageUploadPluginV1.
 */
package com.lantalio.atom.browser.patch.plugin.uploadpic;

import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * uploadImage：参数和上传同 uploadImage.v1
 */
public class ImageUploadPlugin extends ImageUploadPluginV1 {

    @Override
    @PluginAnnotation(name = "uploadImage")
    public void receiveJsMsg(JSResponse jsResponse, String message) {
        super.receiveJsMsg(jsResponse, message);
    }
}
