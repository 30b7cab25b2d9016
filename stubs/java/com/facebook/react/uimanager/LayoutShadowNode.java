// Stand-in for React Native's com.facebook.react.uimanager.LayoutShadowNode (with the ReactShadowNode
// members it inherits): the layout twin of a native view, known by its react tag. Nothing here creates
// shadow nodes (there is no JS to lay out), so no tag is ever given.
package com.facebook.react.uimanager;

import com.facebook.csslayout.CSSNode;

public class LayoutShadowNode extends CSSNode {

    private int mReactTag;
    private ThemedReactContext mThemedContext;

    public final int getReactTag() {
        return mReactTag;
    }

    public final ThemedReactContext getThemedContext() {
        return mThemedContext;
    }

    protected void setThemedContext(ThemedReactContext themedContext) {
        mThemedContext = themedContext;
    }
}
