// Stand-in for css-layout's com.facebook.csslayout.MeasureOutput (as React Native 0.20 bundles it).
package com.facebook.csslayout;

/** Where a measure function writes the size it measured. */
public class MeasureOutput {
    public float width;
    public float height;
}
