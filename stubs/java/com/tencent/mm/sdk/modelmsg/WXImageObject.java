// Stand-in for the old WeChat open SDK (libammsdk, com.tencent.mm.sdk): an image given as pixels
// (sent as PNG bytes), as a local file path or as a URL.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public byte[] imageData;
    public String imagePath;
    public String imageUrl;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG here. The real SDK compresses to JPEG at quality 85.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putByteArray("imageData", imageData);
        bundle.putString("imagePath", imagePath);
        bundle.putString("imageUrl", imageUrl);
    }
}
