/*
 * Shows a swipeable preview of a list of image URLs with a one-based "position/total" indicator.
 * onCreateView reads the "current" URL and the "urls" list from the saved state, or else from the
 * host activity's intent extras. It then finds the starting index and wires the pager to an
 * ImgPreviewAdapter and to this listener. onSaveInstanceState writes the same bundle back, so a
 * recreated fragment reads identical input.
 */
package com.lantalio.atom.browser.patch.plugin.photo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.atom.browser.R;
import com.lantalio.core.basectx.fragment.QFragment;

import java.util.List;

public class ImgPreviewQFragment extends QFragment implements ViewPager.OnPageChangeListener {
    /**
     * Kept so that onSaveInstanceState can copy the input back out.
     */
    protected Bundle myBundle;

    private ViewPager pager;
    private String mCurrent;
    private int currentPosition;
    private List<String> mUrls;
    private TextView txIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.atom_browser_imagepreview_layout, container, false);
        pager = (ViewPager) view.findViewById(R.id.atom_browser_web_image_pager);
        txIndicator = (TextView) view.findViewById(R.id.atom_browser_txIndicator);
        // Saved state takes priority over the intent extras, so after recreation the fragment
        // reads what onSaveInstanceState stored.
        myBundle = savedInstanceState == null ? getActivity().getIntent().getExtras() : savedInstanceState;
        mCurrent = myBundle.getString("current");
        mUrls = myBundle.getStringArrayList("urls");
        if (mUrls == null) {
            Toast.makeText(getActivity(), "数据错误！", Toast.LENGTH_SHORT).show();
            // A missing list shows a toast and returns a null view, so no pager or indicator is
            // set up.
            view = null;
        } else {
            currentPosition = obtainCurrentIndex(mCurrent, mUrls);
            pager.setOnPageChangeListener(this);
            pager.setAdapter(new ImgPreviewAdapter(getActivity(), mUrls));
            pager.setCurrentItem(currentPosition);
            // Fills the indicator for the starting page right away, for example "3/5" for index 2
            // of five URLs.
            onPageSelected(currentPosition);
        }

        return view;
    }

    /**
     * Returns the index of the first URL that exactly equals the current one; no match, or a null
     * current URL, gives 0.
     */
    protected int obtainCurrentIndex(String currentUrl, List<String> urls) {
        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i).equals(currentUrl))
                return i;
        }
        return 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        txIndicator.setText((position + 1) + "/" + mUrls.size());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is added when onCreateView never ran and the bundle is still null.
        if (myBundle != null) {
            outState.putAll(myBundle);
        }
        super.onSaveInstanceState(outState);
    }
}
