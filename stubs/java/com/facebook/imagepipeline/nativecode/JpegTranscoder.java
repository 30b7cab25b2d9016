/*
 * Stand-in for Fresco 0.8.1's com.facebook.imagepipeline.nativecode.JpegTranscoder, whose work is
 * done in the device's native library imagepipeline (libjpeg), which can't load on the JVM. Fresco's
 * ResizeAndRotateProducer calls it to scale a JPEG by scaleNumerator/8 and rotate it before decoding
 * (a SimpleDraweeView with ResizeOptions); this one does it with the platform's decoder and encoder.
 */
package com.facebook.imagepipeline.nativecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JpegTranscoder {

    public static void transcodeJpeg(InputStream inputStream, OutputStream outputStream, int rotationAngle,
                                     int scaleNumerator, int quality) throws IOException {
        // Unlike Fresco, nothing checks rotationAngle, scaleNumerator or quality; any values reach
        // the matrix and encoder.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleNumerator / 8f, scaleNumerator / 8f);
        matrix.postRotate(rotationAngle);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
    }
}
