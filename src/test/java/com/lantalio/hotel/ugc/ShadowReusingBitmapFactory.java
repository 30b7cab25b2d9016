package com.lantalio.hotel.ugc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.InputStream;

/**
 * Stands in for the device's BitmapFactory decoding into options.inBitmap, which Robolectric's
 * (legacy) one ignores: Fresco's ArtDecoder decodes every image into a bitmap of its pool and fails
 * when another comes back. Named in robolectric.properties, so tests and the start have it.
 */
@Implements(BitmapFactory.class)
public class ShadowReusingBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        // The pixels are decoded as Robolectric does. Without an inBitmap the result is returned
        // unchanged.
        Bitmap decoded = ShadowBitmapFactory.decodeStream(is, outPadding, opts);
        if (decoded == null || opts == null || opts.inBitmap == null) {
            return decoded;
        }
        int w = decoded.getWidth();
        int h = decoded.getHeight();
        int[] pixels = new int[w * h];
        decoded.getPixels(pixels, 0, w, 0, 0, w, h);
        // The pool bitmap takes the decoded size and config and then its pixels. The caller's own
        // inBitmap object is what comes back.
        opts.inBitmap.reconfigure(w, h, decoded.getConfig());
        opts.inBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return opts.inBitmap;
    }
}
