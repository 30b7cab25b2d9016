/*
 * Shows a hybrid web view below the debug title bar, taking its title and URL from the host
 * activity's intent extras keyed by TITLE and URL.
 */
package com.lantalio.hy.debug.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.hy.hywebview.HyPRWebView;

public class DebugSchemaFragment extends DebugBaseFragment {
    public static String URL = "url";
    public static String TITLE = "title";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitleText(getActivity().getIntent().getStringExtra(TITLE));
        HyPRWebView prWebView = new HyPRWebView(getActivity());
        // -1 is MATCH_PARENT for both width and height, so the web view fills the space under the
        // title bar.
        rootLinear.addView(prWebView, -1, -1);
        prWebView.loadUrl(getActivity().getIntent().getStringExtra(URL));
        return rootLinear;
    }
}
