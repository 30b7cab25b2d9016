/*
 * Builds the shared frame for the debug screens: a vertical layout holding an inflated title bar
 * whose back arrow finishes the host activity. Subclasses call onCreateView first, then add their
 * own content to rootLinear and set the title text.
 */
package com.lantalio.hy.debug.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.hy.R;

public class DebugBaseFragment extends QFragment implements View.OnClickListener {
    private ImageView mIvBack;
    /**
     * Vertical container created in onCreateView; it stays null until the super call runs, and
     * subclasses attach their content below the title bar through it.
     */
    protected LinearLayout rootLinear;
    private LinearLayout mLinearTitle;
    private TextView mTextTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLinear = new LinearLayout(getActivity());
        rootLinear.setOrientation(LinearLayout.VERTICAL);
        mLinearTitle = (LinearLayout) inflater.inflate(R.layout.pub_hy_debug_title, null);
        rootLinear.addView(mLinearTitle);
        mIvBack = (ImageView) mLinearTitle.findViewById(R.id.pub_hy_debug_title_back);
        mTextTitle = (TextView) mLinearTitle.findViewById(R.id.pub_hy_debug_title_name);
        // This fragment is the click listener, and onClick filters by the back arrow's id.
        mIvBack.setOnClickListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pub_hy_debug_title_back) {
            getActivity().finish();
        }
    }

    /**
     * Usable only after onCreateView, since the title view is looked up there.
     */
    public void setTitleText(String titleText) {
        mTextTitle.setText(titleText);
    }
}
