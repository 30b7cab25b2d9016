/*
 * A green top bar of equal-width text tabs built from a title array: the first and last tabs get
 * rounded left and right backgrounds, and the middle tabs get plain colour. setViewTitle must be
 * called before setCurrentPosition, since mList stays empty until then. A tap restyles the tapped
 * tab as selected and then reports its index to the listener.
 */
package com.lantalio.hy.debug.fragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.hy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部导航
 */
public class TopNavigation extends FrameLayout {
    
    /**
     * May be null; taps then only change the styling.
     */
    private TopItemClickListener mListener;
    private String[] mTitleText;
    //mCurrentPosition 和 mList是为了在点击设置样式时用
    private int mViewNum;
    /**
     * Starts at 0, so the first tab is selected when setViewTitle finishes.
     */
    private int mCurrentPosition = 0;
    /**
     * Holds the tabs in the same order as mLinear's children, which lets one index serve both.
     */
    private List<TextView> mList = new ArrayList<TextView>();
    private Context mContext;
    private LinearLayout mLinear;
    
    public TopNavigation(Context context) {
        this(context, null);
    }
    
    public TopNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setBackgroundColor(getResources().getColor(R.color.pub_hy_main_green));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A 10dp margin on every side of the inflated content, over the green background.
        params.setMargins(dp2px(getContext(), 10), dp2px(getContext(), 10), dp2px(getContext(), 10),
                dp2px(getContext(), 10));
        View root = inflate(context, R.layout.pub_hy_widget_ln_top_navigation, null);
        mLinear = (LinearLayout) root.findViewById(R.id.pub_hy_ln_top_navigation_content);
        addView(root, params);
        
    }

    public void setOnTopItemClickListener(TopItemClickListener listener) {
        mListener = listener;
    }
    
    /**
     * With four titles, the bar gets a first tab, two centre tabs and a last tab, in array order.
     */
    public void setViewTitle(String[] titleText) {
        mTitleText = titleText;
        mViewNum = titleText.length;
        final int centerNum = mViewNum - 2;
        // Any array of fewer than three titles throws here, since centerNum must be at least 1.
        if (centerNum < 1) {
            throw new RuntimeException("At least two titles");
        }
        addFirstView();
        for (int i=0; i<centerNum; i++) {
            addCenterView(i);
        }
        addLastView();
        setMyListener();
        // Applies the selected style to the tab at mCurrentPosition, which is the first tab unless
        // the position was changed earlier.
        setCurrentPosition(mCurrentPosition);
    }
    
    private void addFirstView() {
        TextView bt = new TextView(mContext);
        // A width of 0 with weight 1 gives each tab an equal share of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        bt.setLayoutParams(params);
        bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bt.setTextColor(getResources().getColor(R.color.pub_hy_white));
        bt.setGravity(Gravity.CENTER);
        bt.setBackgroundResource(R.drawable.pub_hy_bg_navigation_title_bt_left_green);
        bt.setText(mTitleText[0]);
        mLinear.addView(bt);
        mList.add(bt);
    }
    
    private void addCenterView(int position) {
        TextView bt = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        // The 1dp left margin leaves a gap before each centre tab; the first tab has none.
        params.setMargins(dp2px(mContext, 1), 0, 0, 0);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        bt.setLayoutParams(params);
        bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bt.setTextColor(getResources().getColor(R.color.pub_hy_white));
        bt.setGravity(Gravity.CENTER);
        bt.setBackgroundResource(R.color.pub_hy_main_green);
        // Centre tab i shows title i+1, because title 0 belongs to the first tab.
        bt.setText(mTitleText[position+1]);
        mLinear.addView(bt);
        mList.add(bt);
    }
    
    private void addLastView() {
        TextView bt = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        params.setMargins(dp2px(mContext, 1), 0, 0, 0);
        bt.setLayoutParams(params);
        bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bt.setTextColor(getResources().getColor(R.color.pub_hy_white));
        bt.setBackgroundResource(R.drawable.pub_hy_bg_navigation_title_bt_right_green);
        bt.setGravity(Gravity.CENTER);
        // Uses the last title, index mViewNum-1.
        bt.setText(mTitleText[mViewNum-1]);
        mLinear.addView(bt);
        mList.add(bt);
    }
    
    /**
     * Resets the old tab to white text on its green background, then gives the new tab green text
     * on its white background. The left or right drawable is chosen by whether the tab is first or
     * last. Position must be a valid index into mList.
     */
    public void setCurrentPosition(int position) {
        mList.get(mCurrentPosition).setTextColor(getResources().getColor(R.color.pub_hy_white));
        if (mCurrentPosition == 0) {
            mList.get(mCurrentPosition).setBackgroundResource(R.drawable.pub_hy_bg_navigation_title_bt_left_green);
        } else if (mCurrentPosition == mViewNum-1) {
            mList.get(mCurrentPosition).setBackgroundResource(R.drawable.pub_hy_bg_navigation_title_bt_right_green);
        } else {
            mList.get(mCurrentPosition).setBackgroundResource(R.color.pub_hy_main_green);
        }
        
        // The assignment comes after the reset so the old tab is restored before it is
        // overwritten.
        mCurrentPosition = position;
        mList.get(mCurrentPosition).setTextColor(getResources().getColor(R.color.pub_hy_main_green));
        if (mCurrentPosition == 0) {
            mList.get(mCurrentPosition).setBackgroundResource(R.drawable.pub_hy_bg_navigation_title_bt_left_white);
        } else if (mCurrentPosition == mViewNum-1) {
            mList.get(mCurrentPosition).setBackgroundResource(R.drawable.pub_hy_bg_navigation_title_bt_right_white);
        } else {
            mList.get(mCurrentPosition).setBackgroundResource(R.color.pub_hy_white);
        }
    }
    
    private void setMyListener() {
        for (int i=0; i<mList.size(); i++) {
            mList.get(i).setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // indexOfChild gives the tapped tab's index in mList, because mLinear's
                    // children are exactly the tabs, added in the same order.
                    setCurrentPosition(mLinear.indexOfChild(v));
                    if (mListener != null) {
                        // The listener gets the same index just applied, after the styling has
                        // changed.
                        mListener.onTopItemClickListener(mLinear.indexOfChild(v));
                    }
                }
            });
        }
    }
    
    /**
     * Returns the array passed to setViewTitle, or null before that call.
     */
    public String[] getmTitleText() {
        return mTitleText;
    }
    
    /**
     * Rounds to the nearest pixel: at density 1.5, 1dp gives 1.5+0.5=2.0, so 2px; at density 2.0,
     * 10dp gives 20.5, truncated to 20px.
     */
    private int dp2px(Context context, float dpValue) {  
        float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }  
    
    /**
     * Called with the tapped tab's index, from 0 to the title count minus one.
     */
    public interface TopItemClickListener {
        public void onTopItemClickListener(int position);
    }

}
