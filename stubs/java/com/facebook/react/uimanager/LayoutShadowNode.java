// Stand-in for React Native's com.facebook.react.uimanager.LayoutShadowNode (with the ReactShadowNode
// members it inherits): the layout twin of a native view, known by its react tag.
package com.facebook.react.uimanager;

import com.facebook.csslayout.CSSNode;

public class LayoutShadowNode extends CSSNode {

    private int mReactTag;
    private ThemedReactContext mThemedContext;

    public final int getReactTag() {
        return mReactTag;
    }

    public void setReactTag(int reactTag) {
        mReactTag = reactTag;
    }

    public final ThemedReactContext getThemedContext() {
        return mThemedContext;
    }

    protected void setThemedContext(ThemedReactContext themedContext) {
        mThemedContext = themedContext;
    }
}
