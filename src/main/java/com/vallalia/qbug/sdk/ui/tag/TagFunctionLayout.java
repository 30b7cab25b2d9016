/*
 * A touch surface that holds TagView children placed at tapped points and lets the user drag them,
 * flip their side with a quick tap, or long-press them. onTouchEvent drives it all: a press
 * hit-tests the children through isClickChild, which sets selectedChildView and mCurrentTagView
 * and arms the long-press timer; a move drags through followFinger and createPoint, which also
 * write ratio coordinates into the tag's data; a lift either flips direction or reports a blank
 * click to tagFunction. The setCurrentTagView* and delete methods act on mCurrentTagView, or on
 * the last entry of tagList when nothing is selected, so in that case the list must not be empty.
 */
package com.vallalia.qbug.sdk.ui.tag;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.vallalia.qbug.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class TagFunctionLayout extends RelativeLayout {
    /**
     * The Handler is bound to the thread that builds the layout; removeCallbacksAndMessages(null)
     * below clears everything it holds, the long-press runnable included.
     */
    private Handler mHandler = new Handler();
    /**
     * Posted 1300 ms after a press lands on a tag, and removed by a move past 10 px or by the
     * lift.
     */
    private Runnable mRunnable = new LongClickCountDownRunnable(this);
    
    public TagView mCurrentTagView;// 现在的标签
    
    /**
     * The press position: dx and dy in every event are measured from here, so movement is
     * cumulative from the press, not per move event.
     */
    private int pre_x, pre_y;// 按下前的x,y坐标
    /**
     * The tag's position at the press; dragging adds the finger offset to this and
     * selectedChildLeft.
     */
    private int selectedChildTop;// 移动的标签的top
    private int selectedChildLeft;// 移动的标签的left
    public TagView selectedChildView;// 移动的标签
    
    /**
     * A lift less than 800 ms after this time counts as a quick tap.
     */
    private long latestTime;// 存放按下时的时间
    
    /**
     * Tags in the order they were added; the last one is the fallback target for the setters and
     * deletes when no tag is selected.
     */
    public List<TagView> tagList = new ArrayList<TagView>();// 存放tagview的list

    /**
     * 标签操作接口
     */
    public TagFunctionInterface tagFunction;

    public TagFunctionLayout(Context context) {
        super(context);
        init();
    }

    public TagFunctionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Children may draw outside the layout's bounds; this is skipped in the layout editor preview.
     */
    private void init() {
        if (!isInEditMode()) {
            setClipChildren(false);
        }
    }

    /**
     * 设置标签操作的接口
     * @param manipulator TagFunctionInterface
     */
    public void setTagManipulator(TagFunctionInterface manipulator){
        tagFunction = manipulator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int dx = x - pre_x;
        int dy = y - pre_y;

        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
            // The old drag target is dropped before hit-testing, so a press on empty space leaves
            // nothing to drag.
            selectedChildView = null;
            
            pre_x = x;
            pre_y = y;
            
            latestTime = System.currentTimeMillis();
            
            // Only a press on a tag saves its start position and arms the long press.
            if (isClickChild(x, y)) {
                selectedChildTop = selectedChildView.getTop();
                selectedChildLeft = selectedChildView.getLeft();

                // 用Handler控制长按事件发生的时间
                mHandler.postDelayed(mRunnable, 1300);// 延迟执行
            }
            
            break;

        case MotionEvent.ACTION_MOVE:
            // Past 10 px on either axis the long press is cancelled, but followFinger runs on
            // every move, so small moves still shift the tag.
            if(Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                // 如果移动范围较大，则移除长按的任务
                mHandler.removeCallbacksAndMessages(null);
            }

            followFinger(x, y);
            
            break;

        case MotionEvent.ACTION_UP:
            // Any lift cancels a long press that has not fired yet.
            mHandler.removeCallbacksAndMessages(null); 
            
            // Both offsets must be under 5 px to count as a tap; for example dx=3, dy=-4
            // qualifies, while dx=6 ends as a plain drag with no tap handling.
            if(Math.abs(dx) < 5 && Math.abs(dy) < 5){//如果滑动位移较短，则可为点击事件，否则略过
                if (selectedChildView != null) {
                    
                    // 如果按下到抬起的时间较短，则为快速点击，改变direction的左右
                    long nowTime = System.currentTimeMillis();
                    // A still press held between 800 and 1300 ms neither flips the tag nor
                    // triggers the long press.
                    if (nowTime - latestTime < 800) {
                        changeDirection();
                    }
                    
                    selectedChildView = null;
                    
                } else {
                    // 点击空白地处理
                    doBlankClick(x, y);
                }
            }

            break;
        // Other actions, such as a cancel, drop the drag target.
        default:
            selectedChildView = null;
            break;
        }
        // Consuming every event keeps the rest of the gesture coming to this layout.
        return true;
    }

    /**
     * 标签跟随手指跟动
     * @param x
     * @param y
     */
    private void followFinger(int x, int y) {
        // New position = start position + finger offset; for example a tag at left 100 pressed at
        // x=150 and moved to x=180 goes to 130 before clamping. The new params keep only the two
        // margins.
        if (selectedChildView != null) {
            // 设置坐标
            Point point = createPoint(x - pre_x + selectedChildLeft, y - pre_y
                    + selectedChildTop);
            int x1 = point.x;
            int y1 = point.y;
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.leftMargin = x1;
            param.topMargin = y1;
            selectedChildView.setLayoutParams(param);
        }
    }

    /**
     * 设置标签移动的坐标跟范围
     * @param x
     * @param y
     * @return x, y
     */
    private Point createPoint(int x, int y) {
        if (selectedChildView != null) {
            //设置移动的坐标点
            int childWidth = selectedChildView.getMeasuredWidth();
            int childHeight = selectedChildView.getMeasuredHeight();
            int width = getWidth();
            int height = getHeight();
            // Clamped so the whole tag stays inside the layout; for example with width 1080 and a
            // 200 px tag, x=950 becomes 880.
            if (x < 0) {
                x = 0;
            } else if (x > width - childWidth) {
                x = width - childWidth;
            }

            if (y < 0) {
                y = 0;
            } else if (y > height - childHeight) {
                y = height - childHeight;
            }

            //更新标签的坐标比例
            UpdateCurrentTagData(x, y, childWidth, childHeight);

        }

        return new Point(x, y);
    }

    /**
     * 更新标签数据
     * @param x
     * @param y
     * @param tagViewWidth
     * @param tagViewHeight
     */
    private void UpdateCurrentTagData(int x, int y, int tagViewWidth,
            int tagViewHeight) {
        // The point stored is the bottom-right corner for LEFT_DIRECTION tags and the top-left
        // corner otherwise, as a ratio of the layout's measured size; for example x=880 plus a
        // width of 200 over 1080 gives 1.0.
        TagView CurrentTagView = selectedChildView;
        float percentX;
        float percentY;
        if (CurrentTagView.getDir() == TagView.LEFT_DIRECTION) {
            percentX = (float) (x + tagViewWidth)
                    / (float) getMeasuredWidth();
            percentY = (float) (y + tagViewHeight)
                    / (float) getMeasuredHeight();
        } else {
            percentX = (float) x / (float) getMeasuredWidth();
            percentY = (float) y / (float) getMeasuredHeight();
        }
        CurrentTagView.getTagData().setPointX(percentX);
        CurrentTagView.getTagData().setPointY(percentY);
    }

    /**
     * 改变标签的左右方向，以及所在的坐标
     */
    private void changeDirection() {
        if(selectedChildView != null) {
            // Flipping moves the text to the dot's other side, so leftMargin shifts by the text
            // width; for example left 300 with text 120 becomes 180 when a RIGHT_DIRECTION tag
            // turns left. Each flip happens only if the result stays inside the layout, otherwise
            // the tap does nothing.
            int left = selectedChildView.getLeft();
            int width = selectedChildView.getWidth();
            int textWidth = selectedChildView.getTextView().getWidth();
            int layoutWidth = getWidth();
            int dir = selectedChildView.getDir();
            
            // The existing params are reused, so only leftMargin changes.
            RelativeLayout.LayoutParams params = (LayoutParams) selectedChildView.getLayoutParams();
            if (dir == TagView.RIGHT_DIRECTION) {// 改左到右
                if(left > textWidth) {// 坐标足够时
                    selectedChildView.changeDir();
                    
                    params.leftMargin = left - textWidth;
                    selectedChildView.setLayoutParams(params);
                }
            } else if (dir == TagView.LEFT_DIRECTION) {// 改右到左
                if(left + width + textWidth < layoutWidth) {
                    selectedChildView.changeDir();

                    params.leftMargin = left + textWidth;
                    selectedChildView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * 判断点击的点是否包含在标签上，如果是，则保存
     * @param x
     * @param y
     * @return
     */
    private boolean isClickChild(int x, int y) {
        // Children are checked in index order and the first TagView whose bounds hold the point
        // wins, so among overlapping tags the earliest added is chosen.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TagView) {
                int top = view.getTop();
                int bottom = view.getBottom();
                int left = view.getLeft();
                int right = view.getRight();
                Rect rect = new Rect(left, top, right, bottom);
                if (rect.contains(x, y)) {// 是否包括点击的点
                    selectedChildView = (TagView) view;
                    mCurrentTagView = selectedChildView; // 将当前选中的标签赋值给mCurrentTagView
                    return true;
                }
            }
        }
        // On a miss only the drag target is cleared; mCurrentTagView keeps the last tag hit until
        // deleteSelectedView clears it.
        selectedChildView = null;
        return false;
    }

    /**
     * 删除选中的标签
     */
    public void deleteSelectedView() {
        // The tag leaves both the view tree and tagList, so getBugLabels no longer reports it.
        if (mCurrentTagView != null) {// 从界面和列表中删除当前选中的标签
            removeView(mCurrentTagView);
            tagList.remove(mCurrentTagView);
            mCurrentTagView = null;
            
        } else {// 没有选中的标签时删除最后添加的标签
            // With no selection the last added tag is removed; an empty tagList throws
            // IndexOutOfBoundsException here.
            TagView tagView = tagList.get(tagList.size() - 1);
            removeView(tagView);
            tagList.remove(tagView);
        }
    }

    /**
     * 没有选中的标签时，删除最后添加的标签
     */
    public void deleteCancelView() {
        // Does nothing while a tag is selected; with none it removes the last added tag and, like
        // the fallback above, needs a non-empty list.
        if (mCurrentTagView == null) {
            TagView tagView = tagList.get(tagList.size() - 1);
            removeView(tagView);
            tagList.remove(tagView);
        }
    }

    /**
     * 给指定坐标添加标签
     * @param x
     * @param y
     * @param label 标签标题
     * @param rippleDrawableA
     * @param rippleDrawableB
     * @return TagView
     */
    public TagView addTagView(int x, int y, String label, int rippleDrawableA, int rippleDrawableB) {
        // The tap point is stored as a ratio of the measured size, so the layout must already be
        // measured with a nonzero size.
        float px = (float) x / (float) getMeasuredWidth();
        float py = (float) y / (float) getMeasuredHeight();

        TagView view = new TagView(getContext(), px, py);
        tagList.add(view);

        Point anchorPoint = view.getAnchorOffset();

        // The tag is attached and listed before it is positioned, so it becomes the fallback
        // target for the setters at once.
        addView(view);
        
        //设置水波圆点的背景图片
        view.setRippleDrawable(rippleDrawableA, rippleDrawableB);
        // The first argument becomes the RIGHT_DIRECTION background, the second the LEFT_DIRECTION
        // one.
        view.setTextViewBg(R.drawable.btg_bg_tag_left, R.drawable.btg_bg_tag_right);
        
        //设置标签所在的坐标
        if (x < getWidth() * 0.5) {
            view.setDir(TagView.RIGHT_DIRECTION);
            x = x - anchorPoint.x;
            int maxTextWidth = (getWidth() - x) * 3 / 4;
            view.getLeftMeasure(label, maxTextWidth);
        } else {
            // In the right half the text goes left of the dot, so the left edge moves back by half
            // the dot plus the measured text width, with the text limited to 3/4 of the space to
            // the left.
            view.setDir(TagView.LEFT_DIRECTION);
            int maxTextWidth = x * 3 / 4;
            x = x - (anchorPoint.x + view.getRightMeasure(label, maxTextWidth));
        }
        // The anchor is read again after the text is measured, so y is centred on the text height.
        y = y - view.getAnchorOffset().y;

        //根据坐标设置布局信息
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);

        view.setText(label);

        return view;
    }

    /**
     * 长按标签时，调用被长按的标签所触发的功能函数
     */
    public void onLongClick() {
        // The manipulator is used without a null check, so setTagManipulator must come first.
        tagFunction.onLongClickListener(mCurrentTagView);
    }
    
    /**
     * 对空白处进行的点击事件
     * @param x
     * @param y
     */
    private void doBlankClick(int x, int y) {
        if (tagFunction != null) {
            tagFunction.onBlankClickListener(x, y);
        }
    }
    
    /**
     * 设置当前tagVIew的属性值ResultId
     */
    public TagFunctionLayout setCurrentTagViewResultId(int resultId){
        // Each setter returns this for chaining; with no selection it targets the last added tag
        // and needs a non-empty tagList.
        if (mCurrentTagView != null) {
            // 设置当前tagVIew的属性值ResultId
            mCurrentTagView.setTagResultId(resultId);
        } else {
            TagView tagView = tagList.get(tagList.size() - 1);
            // 设置当前tagVIew的属性值ResultId
            tagView.setTagResultId(resultId);
        }
        return this;
    }
    
    /**
     * 设置当前tagVIew的属性值Level
     * @param level
     * @return
     */
    public TagFunctionLayout setCurrentTagViewLevel(int level){
        if (mCurrentTagView != null) {
            // 设置当前tagVIew的属性值Level
            mCurrentTagView.setTagLevel(level);
        } else {
            TagView tagView = tagList.get(tagList.size() - 1);
            // 设置当前tagVIew的属性值Level
            tagView.setTagLevel(level);
        }
        return this;
    }
    
    /**
     * 修改当前tagView的text
     * @param bugText 标签的text
     * @return TagFunctionLayout
     */
    public TagFunctionLayout setCurrentTagViewText(String bugText){
        //更改tagview中的text文字
        if (mCurrentTagView != null) {
            // 设置当前tagVIew的属性值
            mCurrentTagView.setText(bugText);
        } else {
            TagView theLast = tagList.get(tagList.size() - 1);
            theLast.setText(bugText);
        }
        return this;
    }
    
    /**
     * 修改当前tagView的Type
     * @param bugType
     * @return TagFunctionLayout
     */
    public TagFunctionLayout setCurrentTagViewType(int bugType){
        //更改当前tagview中的type
        if (mCurrentTagView != null) {
            // 设置当前tagVIew的属性值
            mCurrentTagView.setTagBugType(bugType);
        } else {
            // 设置当前tagVIew的属性值
            tagList.get(tagList.size() - 1).setTagBugType(bugType);
        }
        return this;
    }
    
    /**
     * 修改当前tagView的UserQTalk
     * @param assineeQtalk
     * @return TagFunctionLayout
     */
    public TagFunctionLayout setCurrentTagViewUser(String assineeQtalk){
        //更改当前tagview中的qtalk
        if (mCurrentTagView != null) {
            // 设置当前tagVIew的属性值
            mCurrentTagView.setTagBugUser(assineeQtalk);
        } else {
            // 设置当前tagVIew的属性值
            tagList.get(tagList.size() - 1).setTagBugUser(assineeQtalk);
        }
        return this;
    }
    
    /**
     * 修改当前tagview中的Username
     * @param assineeName
     * @return TagFunctionLayout
     */
    public TagFunctionLayout setCurrentTagViewUserName(String assineeName){
        if (mCurrentTagView != null) {
            // 设置当前tagVIew的属性值
            mCurrentTagView.setTagBugUserName(assineeName);
        } else {
            // 设置当前tagVIew的属性值
            tagList.get(tagList.size() - 1).setTagBugUserName(assineeName);
        }
        return this;
    }
    
    /**
     * 更改TagView内水波圆点的背景图片
     * @param priorityId int
     * @return TagFunctionLayout
     */
    public TagFunctionLayout setCurrentTagViewDrawable(int priorityId) {
        //更改tagview内水波圆点的背景图片
        if (mCurrentTagView != null) {
            // 设置当前tagVIew的图片(一个参数的)
            if (priorityId == 0) {
                // Ids 0, 1 and 2 each pick their own icon; any other value, negative included,
                // gets the priority 3 icon.
                mCurrentTagView
                        .setRippleDrawable(R.drawable.btg_icon_priority_0_full);
            } else if (priorityId == 1) {
                mCurrentTagView
                        .setRippleDrawable(R.drawable.btg_icon_priority_1_full);
            } else if (priorityId == 2) {
                mCurrentTagView
                        .setRippleDrawable(R.drawable.btg_icon_priority_2_full);
            } else {
                mCurrentTagView
                        .setRippleDrawable(R.drawable.btg_icon_priority_3_full);
            }
        } else {
            // 设置当前tagVIew的属性值
            if (priorityId == 0) {
                // Same mapping, applied to the last added tag.
                tagList.get(tagList.size() - 1).setRippleDrawable(
                        R.drawable.btg_icon_priority_0_full);
            } else if (priorityId == 1) {
                tagList.get(tagList.size() - 1).setRippleDrawable(
                        R.drawable.btg_icon_priority_1_full);
            } else if (priorityId == 2) {
                tagList.get(tagList.size() - 1).setRippleDrawable(
                        R.drawable.btg_icon_priority_2_full);
            } else {
                tagList.get(tagList.size() - 1).setRippleDrawable(
                        R.drawable.btg_icon_priority_3_full);
            }
        }
        return this;
    }
    
    /**
     * 获取所有标签的信息：tagData中的QBugLabel
     * @return List<QBugLabel>
     */
    public List<QBugLabel> getBugLabels(){
        // A new list holding one label per tag, in tagList order.
        List<QBugLabel> tagDataList = new ArrayList<QBugLabel>();
        for(TagView tagView : tagList){
            tagDataList.add(tagView.getTagData().getBuglabel());
        }
        return tagDataList;
    }
    
    /**
     * Returns the live list, so changes a caller makes also change the layout's own bookkeeping.
     */
    public List<TagView> getTagList() {
        return tagList;
    }
}
