/*
 * Keeps one Typeface per asset path in a static map, creating it from the app's assets on first
 * request; holding the map's lock makes concurrent first calls create it once.
 */
package com.lantalio.hy.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存assets中的字体，同一字体只创建一次
 */
public class Typefaces {
    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    public static Typeface get(Context context, String assetPath) {
        synchronized (cache) {
            Typeface typeface = cache.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                    cache.put(assetPath, typeface);
                } catch (Exception e) {
                    LogTool.e("Typefaces", "Could not get typeface '" + assetPath + "'", e);
                    // A failed load is not cached, so a later call with the same path tries again.
                    return null;
                }
            }
            return typeface;
        }
    }
}
