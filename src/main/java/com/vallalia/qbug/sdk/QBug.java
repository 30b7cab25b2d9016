/*
 * Attaches a floating view to each activity's window and reports that activity's lifecycle steps,
 * by class name, to UserOperationCollector. Instances enter a static map when built and leave it
 * in onDestroy, so static and cross-instance calls can reach every live float view. Every callback
 * does nothing when QBugConfig.isRelease is true, and onCreate must run before onResume or onPause
 * because it creates the float view.
 */
package com.vallalia.qbug.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.vallalia.qbug.sdk.collector.UserOperationCollector;
import com.vallalia.qbug.sdk.ui.floatview.FloatView;
import com.vallalia.qbug.sdk.utils.QBugUtils;

import java.util.HashMap;

public class QBug {
    private static final String TAG = "BugTags";
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;

    private Activity ctx;

    private ViewGroup mFloatLayout;
    /**
     * Shared by all instances and keyed by activity; holds one entry per activity from
     * construction until onDestroy.
     */
    private static HashMap<Activity, QBug> mAQmap = new HashMap<Activity, QBug>();

    public QBug(final Activity ctx) {
        // In release mode nothing is stored, so ctx stays null and the instance is left out of the
        // map.
        if (!QBugConfig.isRelease) {
            this.ctx = ctx;
            mAQmap.put(ctx, this);
        }
    }

    // Applies the stored show/hide preference to every open float view when it has changed
    private void hideOrShowQBug() {
        // Only runs when the host package name equals this fixed value; the stored preference
        // defaults to shown.
        if ("com.Qunar".equalsIgnoreCase(QBugConfig.appPackageName)) {
            boolean flag = this.ctx.getSharedPreferences("qunar_qbug", Context.MODE_PRIVATE)
                    .getBoolean("isShow", true);
            // Acts only on a change, then stores the new value globally so onResume and onPause in
            // other activities follow it.
            if (flag != QBugConfig.showOrHideFlag) {
                for (Activity key : mAQmap.keySet()) {
                    QBug value = mAQmap.get(key);
                    value.mFloatLayout.setVisibility(flag == true ? View.VISIBLE : View.GONE);
                }
                QBugConfig.showOrHideFlag = flag;
            }
        }
    }

    public static void changeLoginStatus(boolean islogin) {
        for (Activity key : mAQmap.keySet()) {
            QBug value = mAQmap.get(key);
            ((FloatView) value.mFloatLayout).changeLoginStatus(islogin);
        }
    }

    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        // An application window placed over this activity; not focusable, so key input still
        // reaches the activity below.
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        // With top-left gravity this starts the view at the left edge, halfway down; a 1920-pixel
        // screen gives y = 960.
        wmParams.y = QBugUtils.getScreenHeight(ctx) / 2;

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatLayout = new FloatView(ctx, wmParams);
        mWindowManager.addView(mFloatLayout, wmParams);
        // Measuring with unspecified specs gives the view its wrap-content size right after it is
        // added.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
    }

    public void onCreate() {
        if (!QBugConfig.isRelease) {
            createFloatView();
            String className = ctx.getClass().getName();
            UserOperationCollector.onCreate(className);
        }
    }

    public void onStart() {
        if (!QBugConfig.isRelease) {
            String className = ctx.getClass().getName();
            UserOperationCollector.onStart(className);
        }
    }

    public void onRestart() {
        if (!QBugConfig.isRelease) {
            String className = ctx.getClass().getName();
            UserOperationCollector.onRestart(className);
        }
    }

    public void onResume() {
        if (!QBugConfig.isRelease) {
            hideOrShowQBug();
            // hideOrShowQBug has just synced the global flag, so this applies it to this
            // activity's view.
            if (QBugConfig.showOrHideFlag) {
                mFloatLayout.setVisibility(View.VISIBLE);
            } else {
                mFloatLayout.setVisibility(View.GONE);
            }
            String className = ctx.getClass().getName();
            UserOperationCollector.onResume(className);
        }
    }

    public void onPause() {
        if (!QBugConfig.isRelease) {
            // Hidden while paused only if it is meant to be shown; onResume makes it visible
            // again.
            if (QBugConfig.showOrHideFlag) {
                mFloatLayout.setVisibility(View.GONE);
            }
            String className = ctx.getClass().getName();
            UserOperationCollector.onPause(className);
        }
    }

    public void onStop() {
        if (!QBugConfig.isRelease) {
            String className = ctx.getClass().getName();
            UserOperationCollector.onStop(className);
        }
    }

    public void onDestroy() {
        if (!QBugConfig.isRelease) {
            if (mFloatLayout != null) {
                // Removed at once rather than posted, so the view is detached within this
                // callback.
                mWindowManager.removeViewImmediate(mFloatLayout);
            }

            String className = ctx.getClass().getName();
            UserOperationCollector.onDestroy(className);
            // Dropping the entry keeps changeLoginStatus and hideOrShowQBug from touching this
            // destroyed activity's view.
            mAQmap.remove(ctx);
        }
    }

    public FloatView getFloatLayout() {
        return (FloatView) mFloatLayout;
    }

}
