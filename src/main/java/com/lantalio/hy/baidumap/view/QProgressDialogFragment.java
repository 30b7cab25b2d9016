/*
 * Indeterminate progress dialog held by a DialogFragment: newInstance stores the message in the
 * arguments and sets cancelability and the cancel listener, onCreateDialog builds a ProgressDialog
 * from that message, and onCancel forwards to the listener.
 */
package com.lantalio.hy.baidumap.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 进度框
 */
public class QProgressDialogFragment extends DialogFragment {
    private static final String KEY_MESSAGE = "message";
    private DialogInterface.OnCancelListener onCancelListener;

    public static QProgressDialogFragment newInstance(String message, boolean cancelable,
                                                      DialogInterface.OnCancelListener onCancelListener) {
        QProgressDialogFragment fragment = new QProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        // The listener lives only in a field, not in the arguments, so a fragment the system
        // recreates has none, and cancelling it then only closes the dialog.
        fragment.onCancelListener = onCancelListener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        // The message is read from the arguments, so the fragment must be created through
        // newInstance.
        dialog.setMessage(getArguments().getString(KEY_MESSAGE));
        // A touch outside never closes it; back cancels it only when it was made cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
