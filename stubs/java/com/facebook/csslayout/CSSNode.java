// Stand-in for css-layout's com.facebook.csslayout.CSSNode (as React Native 0.20 bundles it): a layout
// node that may measure itself.
package com.facebook.csslayout;

public class CSSNode {

    public interface MeasureFunction {
        void measure(CSSNode node, float width, MeasureOutput measureOutput);
    }

    /** No layout engine here measures nodes, so the function is not kept. */
    public void setMeasureFunction(MeasureFunction measureFunction) {
    }

}
