package com.vallalia.qbug.sdk.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.view.View;

/**
 * Dialog fragment base of the QBug dialogs: keeps the host activity and finds views by id.
 */
public class BaseFragment extends DialogFragment {

    protected Activity mActivity;
    protected Context mContext;

    /**
     * Both fields stay null until the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mContext = activity;
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException at the caller rather than
     * here.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
