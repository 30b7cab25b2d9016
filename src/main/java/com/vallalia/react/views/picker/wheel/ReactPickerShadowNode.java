/*
 * Gives the wheel picker's React layout node a measure function. The width comes from the layout
 * engine, and the height comes from measuring an Android view at that exact width with unbounded
 * height. setThemedContext must run before measure, because it builds the fallback view that
 * measure uses.
 */
package com.vallalia.react.views.picker.wheel;

import android.view.View;
import android.widget.LinearLayout;

import com.facebook.csslayout.CSSNode;
import com.facebook.csslayout.MeasureOutput;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;

public class ReactPickerShadowNode extends LayoutShadowNode implements CSSNode.MeasureFunction{
  /**
   * An UNSPECIFIED spec lets the view choose its own height; the size 0 is ignored.
   */
  private static final int MEASURE_SPEC =
      View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

  private LinearLayout mActualView;
  private LinearLayout mLinearLayout;
  private WheelView mWheelView;
	public ReactPickerShadowNode(){
		 setMeasureFunction(this);
    }
  @Override
  protected void setThemedContext(ThemedReactContext themedContext){
    super.setThemedContext(themedContext);
    mLinearLayout = new LinearLayout(themedContext);
    mWheelView = new WheelView(themedContext, null);
    mLinearLayout.addView(mWheelView);
  }
	@Override
	public void measure(
      CSSNode node,
      float width,
      MeasureOutput measureOutput) {
       // Measures the mounted native view; before it exists (a new picker's first layout), a
       // LinearLayout holding a WheelView of its own stands in for it.
       mActualView =(LinearLayout) getThemedContext().getNativeModule(UIManagerModule.class).resolveView(getReactTag());
       if (mActualView == null) {
           mActualView = mLinearLayout;
       }
       // Without this flag, measure could reuse a cached size rather than recompute it.
       mActualView.forceLayout();
       // Padding is added to the width, and the 0.5 rounds before truncation. For example, width
       // 100.6 with padding 8+8 gives 117.
       mActualView.measure(
                View.MeasureSpec.makeMeasureSpec(
                    (int) (mActualView.getPaddingLeft() + width + 0.5 + mActualView.getPaddingRight()),
                    View.MeasureSpec.EXACTLY),
                MEASURE_SPEC);
      measureOutput.width = width ;
      // Padding is subtracted back out, so only the content height is reported.
      measureOutput.height =mActualView.getMeasuredHeight()- mActualView.getPaddingTop()- mActualView.getPaddingBottom();
	}
}
