/*
 * One tag: a ripple dot and a single-line white label side by side, backed by a TagData record
 * that holds position ratios, direction, text and bug fields. Direction decides the dot's side:
 * onLayout puts the dot left of the text for RIGHT_DIRECTION and right of it otherwise. onMeasure
 * sizes the tag as dot width plus text width, measuring the text with textViewWidth, which only
 * getLeftMeasure or getRightMeasure set. The tag setters write into TagData; setText and setDir
 * also update the view.
 */
package com.vallalia.qbug.sdk.ui.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalia.qbug.sdk.R;

public class TagView extends ViewGroup {
    // 标签方向
    public static final int LEFT_DIRECTION = 0;
    public static final int RIGHT_DIRECTION = 1;
    /**
     * Starts at 0, which is LEFT_DIRECTION, until setDir is called.
     */
    private int direction;

    private int rippleSize;// 水波圆点直径

    private int leftDrawable;// 标签左边的背景
    private int rightDrawable;// 标签右边的背景

    private TextView textView; // 标签的描述文字
    private int tagHeight; // 标签的高
    private RippleAnimatorView rippleView;// 标签的水波圆点

    /**
     * Passed in UNSPECIFIED mode, which by the MeasureSpec contract sets no limit, so the six-em
     * cap on textView is what bounds the label.
     */
    int textViewWidth = 0;

    private TagData tag;// 标签的数据

    public TagView(Context context, float px, float py) {
        super(context);
        init(px, py);
    }

    /**
     * 初始化标签信息
     * @param px 坐标比例x
     * @param py 坐标比例y
     */
    private void init(float px, float py) {
        // The children and data are created only outside the layout editor preview.
        if (!isInEditMode()) {
            setClipChildren(false);

            tag = new TagData(); // 标签的数据
            tag.setPointX(px);// 相对比例存坐标
            tag.setPointY(py);
            
            if(textView == null){
                textView = new TextView(getContext());// 标签的描述文字
                textView.setTextColor(Color.WHITE);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                // Long labels are cut at six ems on one line and end with an ellipsis.
                textView.setMaxEms(6);
                addView(textView);
            }
            
            // getDimensionPixelSize rounds the dot size, while getDimensionPixelOffset truncates
            // the height.
            rippleSize = getResources().getDimensionPixelSize(R.dimen.btg_tag_ripple_size);

            tagHeight = getResources().getDimensionPixelOffset(R.dimen.btg_tag_height_max); 

            // 标签的水波圆点
            if (rippleView == null) {
                rippleView = new RippleAnimatorView(getContext());
                // The dot's fixed rippleSize params make measureChild give it that exact size.
                LayoutParams param = new LayoutParams(rippleSize, rippleSize);
                addView(rippleView, param);
            }
            requestLayout();
        }
    }
    
    /**
     * 设置标签的方向
     * @param dir
     */
    public void setDir(int dir) {
        direction = dir;
        // Until setTextViewBg is called both drawables are 0, which leaves the label with no
        // background.
        textView.setBackgroundResource(direction==RIGHT_DIRECTION?rightDrawable:leftDrawable);
        tag.setDirection(dir);
    }

    /**
     * 设置标签的文字背景
     * @param rightDrawable
     * @param leftDrawable
     */
    public void setTextViewBg(int rightDrawable, int leftDrawable){
        // Stores both backgrounds and applies the one for the current direction, so the order
        // against setDir does not matter.
        this.rightDrawable = rightDrawable;
        this.leftDrawable = leftDrawable;
        textView.setBackgroundResource(direction==RIGHT_DIRECTION?this.rightDrawable:this.leftDrawable);
        requestLayout();
    }

    /**
     * 取当前输入的字符串的长度
     * @param str 要测量的文字
     * @param maxWidth 最大值
     * @return 指定文字的测量宽度
     */
    public int getLeftMeasure(String str, int maxWidth) {
        // Sets str for a moment, measures it, puts the old text back and returns the measured
        // width. As a side effect textViewWidth becomes maxWidth minus the tag's left and the
        // dot's width, and onMeasure reuses it.
        int mWidth = 0;
        if (textView != null) {
            String s = (String) textView.getText();
            textView.setText(str);
            int width = maxWidth - (getLeft() + rippleView.getWidth());
            measureChild(
                    textView,
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(tagHeight,
                            MeasureSpec.UNSPECIFIED));
            mWidth = textView.getMeasuredWidth();
            textView.setText(s);
            textViewWidth = width;
        }
        return mWidth;
    }

    /**
     * 取当前输入的字符串的长度
     * @param str 要测量的文字
     * @param maxWidth 最大值
     * @return 指定文字的测量宽度
     */
    public int getRightMeasure(String str, int maxWidth) {
        // Works the same way as getLeftMeasure.
        int rWidth = 0;
        if (textView != null) {
            String s = (String) textView.getText();
            textView.setText(str);
            int width = maxWidth - (getLeft() + rippleView.getWidth());
            measureChild(
                    textView,
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(tagHeight,
                            MeasureSpec.UNSPECIFIED));
            rWidth = textView.getMeasuredWidth();
            textView.setText(s);
            textViewWidth = width;
        }
        return rWidth;

    }

    /**
     * 设置标签的描述文字
     * @param text
     */
    public void setText(String text) {
        // The view text and the data text change together; requestLayout lets the tag's width
        // follow the new text.
        if (textView != null) {
            textView.setText(text);
            tag.setText(text);
        }
        requestLayout();
    }

    /**
     * 获取文字
     * @return
     */
    public TextView getTextView() {
        return textView;
    }
    
    /**
     * 标签的水波圆点背景图
     * @param rippleDrawable
     */
    public void setRippleDrawable(int rippleDrawable){
        // Pairs the fixed bug-type icon with the given drawable.
        if (rippleView != null) {
            
            rippleView.setDrawables(
                    getResources().getDrawable(R.drawable.btg_icon_issue_type_bug),
                    getResources().getDrawable(rippleDrawable));	
        }
        requestLayout();
    }

    /**
     * 标签的水波圆点背景图
     * @param rippleDrawableA
     * @param rippleDrawableB
     */
    public void setRippleDrawable(int rippleDrawableA, int rippleDrawableB){
        if (rippleView != null) {
            rippleView.setDrawables(
                            getResources().getDrawable(rippleDrawableA),
                            getResources().getDrawable(rippleDrawableB));
        }
        requestLayout();
    }

    /**
     * 获取坐标偏移量
     * @return
     */
    public Point getAnchorOffset() {
        // The dot centre relative to the tag's top-left corner for a right-facing tag, at half the
        // ripple diameter across and half the measured text height (the tag's height) down.
        return new Point(rippleSize / 2, textView.getMeasuredHeight() / 2);
    }

    /**
     * Both children are placed relative to this view, with the dot centred on half the measured
     * height; for example a height of 60 and a 40 px dot give dot top 10 and bottom 50.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
 
    	int textMeasuredWidth = textView.getMeasuredWidth();
    	int textMeasuredHeight = textView.getMeasuredHeight();
    	int rippleViewWidth = rippleView.getMeasuredWidth();
    	int rippleViewHeight = rippleView.getMeasuredHeight();
    	int tagViewHaftHeight = getMeasuredHeight() / 2;
    	
        // The text starts at the dot's right edge here and at 0 in the other branch, so flipping
        // shifts the dot by exactly the text width, which is why changeDirection moves the margin
        // by that amount.
        if (direction == RIGHT_DIRECTION) { // 水波圆点在标签的左边，文字在右边
            rippleView.layout(0, tagViewHaftHeight - rippleViewHeight/2, rippleViewWidth, tagViewHaftHeight - rippleViewHeight/2 + rippleViewHeight); 
            textView.layout(rippleViewWidth, 0, rippleViewWidth + textMeasuredWidth, textMeasuredHeight);
        } else { // 文字在左边，水波圆点在标签的右边
        	rippleView.layout(textMeasuredWidth, tagViewHaftHeight - rippleViewHeight/2, textMeasuredWidth + rippleViewWidth, tagViewHaftHeight - rippleViewHeight/2 + rippleViewHeight); 
        	textView.layout(0, 0, textMeasuredWidth, textMeasuredHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is passed through, but the dot's fixed-size params decide its
        // size.
        if (rippleView != null) {
            measureChild(rippleView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(tagHeight, MeasureSpec.UNSPECIFIED));
        }

        if (textView != null && rippleView != null) {
            int width = textViewWidth;
            measureChild(textView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(tagHeight, MeasureSpec.UNSPECIFIED));
        }

        if (rippleView != null && textView != null) {
            // The height is the text height alone; a taller dot reaches past it, and clipping is
            // turned off in init.
            setMeasuredDimension(rippleView.getMeasuredWidth() + textView.getMeasuredWidth(), textView.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 获取标签的方向
     * @return
     */
    public int getDir() {
        return direction;
    }
    
    /**
     * 改变标签的方向
     */
    public void changeDir() {
        // RIGHT_DIRECTION becomes LEFT_DIRECTION; any other value becomes RIGHT_DIRECTION.
        setDir(direction==LEFT_DIRECTION?RIGHT_DIRECTION:LEFT_DIRECTION);
    }

    /**
     * 设置当前tagVIew的属性值Level
     * @param level
     */
    public void setTagLevel(int level){
        // These setters only change TagData and do not redraw the view.
        tag.setLevel(level);
    }
    
    /**
     * 设置当前tagVIew的属性值
     * @param resultId
     */
    public void setTagResultId(int resultId){
        tag.setResultId(resultId);
    }
    
    /**
     * 设置当前tagVIew的属性值
     * @param bugType
     */
    public void setTagBugType(int bugType){
        tag.setType(bugType);
    }
    
    /**
     * 设置当前tagVIew的属性值
     * @param assineeQtalk
     */
    public void setTagBugUser(String assineeQtalk){
        tag.setUser(assineeQtalk);
    }
    
    /**
     * 设置当前tagVIew的属性值，该标签项目在列表中的组位置
     * @param position
     */
    public void setTagGroupPos(int position){
        tag.setGroupPosition(position);
    }
    
    /**
     * 设置当前tagVIew的属性值。该标签项目在列表中的子项位置
     * @param position
     */
    public void setTagVersionPos(int position) {
        tag.setVersionPosition(position);
    }
    
    public void setTagBugUserName(String assineeName){
        tag.setUserName(assineeName);
    }
    
    /**
     * 获取标签的信息
     * @return TagData
     */
    public TagData getTagData(){
        // Returns the live record, so the layout's drag updates write straight into it.
        return tag;
    }
}
