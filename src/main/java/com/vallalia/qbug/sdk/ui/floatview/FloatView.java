/*
 * Shows a draggable floating button in its own window that docks at the left or right screen edge
 * and, when tapped while docked, fans out three more icons: a bug report, the user account and a
 * settings link. Touches move the window by rewriting the shared WindowManager.LayoutParams and
 * pushing them through updateFloatView, and letting go after a drag animates x to the nearer edge.
 * Expanding and collapsing animate the child icons, while hasExpand, notMoveFlag and noAnimFlag
 * block drags, snapping and overlapping animations. onMeasure reads the same state to widen the
 * window to 218dp and keep it flush with the right edge. Clicks on the extra icons either go to a
 * callback set through change or run the login, logout and screenshot report flows.
 */
package com.vallalia.qbug.sdk.ui.floatview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallalia.qbug.sdk.QBugConfig;
import com.vallalia.qbug.sdk.R;
import com.vallalia.qbug.sdk.logic.LoginManager;
import com.vallalia.qbug.sdk.ui.activity.QBugActivity;
import com.vallalia.qbug.sdk.ui.fragment.LoginFragment;
import com.vallalia.qbug.sdk.utils.QBugUtils;
import com.vallalia.qbug.sdk.utils.QOnClickListener;

/**
 * Handles clicks for all four icons, each wrapped in a QOnClickListener that forwards here.
 */
public class FloatView extends FrameLayout implements View.OnClickListener {
    private Activity mActivity;
    /**
     * 75dp in pixels, which is 1.5 times the 50dp icon. checkParamY keeps at least this much space
     * between y and the screen bottom.
     */
    int xOffset;
    /**
     * Screen height in pixels, read once at construction.
     */
    int sHeight;
    /**
     * Finger position on ACTION_DOWN, both in screen coordinates and relative to this view. Later
     * moves are measured against it.
     */
    private float mScreenTouchDownX, mScreenTouchDownY, mLocalTouchX, mLocalTouchY;
    /**
     * Stays true until a move crosses the drag threshold. ACTION_UP snaps to an edge only when it
     * is false.
     */
    private boolean isClick;
    private WindowManager mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    /**
     * The window's own layout params, changed in place. Their x and y are the window position that
     * updateFloatView applies.
     */
    private WindowManager.LayoutParams mParams;


    private ImageView mMainFloatImgView;
    private ImageView mNewFloatImgView;
    private ImageView mMyFloatImgView;
    private ImageView settingFloatImgView;

    /**
     * The two docked x positions. Snapping lands exactly on one of them, which isExpandable
     * depends on.
     */
    private int leftEdgePosition;
    private int rightEdgePosition;
    /**
     * Set when expansion starts and cleared only when the collapse animation ends.
     */
    private boolean hasExpand = false;
    /**
     * Blocks moveToEdge from the start of an expansion until the collapse finishes.
     */
    private boolean notMoveFlag = false;
    /**
     * True while an expand or collapse animation runs, so a second one cannot start on top of it.
     */
    private boolean noAnimFlag = false;

    /**
     * Null until change is called. Once set, the report and user icons call submit and cancel
     * instead of their normal flows.
     */
    private QBugActivity.BugInfoCallBack mBugInfoCallBack;

    private AlertDialog logoutDialog;

    /**
     * params must be the same object the view was added to the window with, because
     * updateFloatView passes it to updateViewLayout.
     */
    public FloatView(Activity activity, WindowManager.LayoutParams params) {
        super(activity);
        mActivity = activity;
        mParams = params;
        // With density 3 this is 150 * 1.5 = 225 px.
        xOffset = (int) (QBugUtils.dip2px(getContext(), 50) * 1.5f);
        sHeight = QBugUtils.getScreenHeight(mActivity.getApplicationContext());

        mMainFloatImgView = new ImageView(getContext());
        mMainFloatImgView.setImageResource(R.drawable.btg_icon_invoker);
        mNewFloatImgView = new ImageView(getContext());
        mNewFloatImgView.setImageResource(R.drawable.btg_icon_report);
        mMyFloatImgView = new ImageView(getContext());
        mMyFloatImgView.setImageResource(R.drawable.btg_icon_user_float);
        settingFloatImgView = new ImageView(getContext());
        settingFloatImgView.setImageResource(R.drawable.btg_icon_setting);


        mMainFloatImgView.setOnClickListener(new QOnClickListener(this, true));
        mNewFloatImgView.setOnClickListener(new QOnClickListener(this));
        mMyFloatImgView.setOnClickListener(new QOnClickListener(this));
        settingFloatImgView.setOnClickListener(new QOnClickListener(this));

        // All four icons share one 50dp square slot centred vertically, so they start stacked on
        // top of each other.
        LayoutParams smallParams = new LayoutParams(QBugUtils.dip2px(getContext(), 50), QBugUtils.dip2px(getContext(), 50));
        smallParams.gravity = Gravity.CENTER_VERTICAL;

        addView(settingFloatImgView, smallParams);
        addView(mMyFloatImgView, smallParams);
        addView(mNewFloatImgView, smallParams);
        // The main icon is added last so it draws above the other three, which stay hidden behind
        // it until expansion moves them out.
        addView(mMainFloatImgView, smallParams);

        leftEdgePosition = 0;
        // For example, 1080 px wide at density 3 gives 1080 - 150 = 930.
        rightEdgePosition = QBugUtils.getScreenWidth(getContext()) - QBugUtils.dip2px(getContext(), 50);
        // Starts docked on the left so the first tap can expand at once. y keeps whatever the
        // caller set.
        mParams.x = leftEdgePosition;
        // Gap between fanned-out icons. Four 50dp icons plus three 6dp gaps make the 218dp
        // expanded width used in onMeasure.
        offsetPos = QBugUtils.dip2px(getContext(), 6);

        //init check
        if(LoginManager.getInstance().isLogin()) {
            // Shows the signed-in user icon if a session already exists. changeLoginStatus updates
            // it later.
            mMyFloatImgView.setImageResource(R.drawable.btg_icon_user_pressed);
        }
    }

    public FloatView(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets the children measure first. Only this view's own size is overridden below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // When the window is away from both edges it is always a 50dp square, even if hasExpand is
        // set.
        if (!isExpandable()) {
            setMeasuredDimension(QBugUtils.dip2px(getContext(), 50), QBugUtils.dip2px(getContext(), 50));
        } else {
            if (hasExpand) {
                // On the right side the window grows leftwards. x moves to screenWidth - 218dp so
                // the right end stays on the screen edge, and that x is also accepted by
                // isExpandable.
                if (isRightEdge()) {
                    mParams.x = QBugUtils.getScreenWidth(mActivity) - QBugUtils.dip2px(getContext(), 218);
                    updateFloatView();
                }
                setMeasuredDimension(QBugUtils.dip2px(getContext(), 218), QBugUtils.dip2px(getContext(), 50));

            } else {
                // After a collapse on the right, the window is still 218dp wide at this point. The
                // width test moves x back to rightEdgePosition once, and later measures leave it
                // alone.
                if (isRightEdge() && getWidth() != QBugUtils.dip2px(getContext(), 50)) {
                    mParams.x =  QBugUtils.getScreenWidth(mActivity) - QBugUtils.dip2px(getContext(), 50);
                    updateFloatView();
                }
                setMeasuredDimension(QBugUtils.dip2px(getContext(), 50), QBugUtils.dip2px(getContext(), 50));
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        float mScreenTouchX = event.getRawX();
        float mScreenTouchY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScreenTouchDownX = mScreenTouchX;
                mScreenTouchDownY = mScreenTouchY;
                // Offset of the finger inside the view, kept so the same point of the button stays
                // under the finger while dragging.
                mLocalTouchX = event.getX();
                mLocalTouchY = event.getY();
                isClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveThreshold = 20;
                // A drag starts once either axis has moved at least 20 px from the down point.
                // While expanded the window never drags. Returning true consumes the move without
                // passing it to the icons.
                if (hasExpand
                        || (Math.abs(mScreenTouchX - mScreenTouchDownX) < moveThreshold
                        && Math.abs(mScreenTouchY - mScreenTouchDownY) < moveThreshold)) {
                    return true;

                }
                isClick = false;
                // 更新浮动窗口位置参数
                mParams.x = (int) (mScreenTouchX - mLocalTouchX);  //相对于屏幕左上角的x坐标值
                // This tests the y from before the move. If it needed clamping, only x follows the
                // finger for this event, and updateFloatView clamps the new y anyway.
                if (checkParamY()) {
                    mParams.y = (int) (mScreenTouchY - mLocalTouchY);
                }
                updateFloatView();
                break;
            case MotionEvent.ACTION_UP:
                // 拖动结束后吸附到屏幕边缘
                if(!isClick) {
                    moveToEdge();
                }
                break;
        }
        // Down, up and drag moves still reach the icons. Only the moves returned early above stop
        // here.
        return super.dispatchTouchEvent(event);

    }

    /**
     * Each call asks the window manager to relayout, which re-runs onMeasure. The view must
     * already be added to the window manager.
     */
    public void updateFloatView() {
        checkParamY();
        mWindowManager.updateViewLayout(this, mParams);
    }

    /**
     * Returns true only when y was already in range. For example, with sHeight 1920 and xOffset
     * 225, y 1800 becomes 1694 and y -5 becomes 1, and both return false.
     */
    public boolean checkParamY() {
        if (mParams.y < 0) {
            mParams.y = 1;
        } else if (mParams.y + xOffset > sHeight) {
            mParams.y = sHeight - xOffset - 1;
        } else {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        if(v == mMainFloatImgView) {
            // Toggles only when docked, so a tap during the snap animation does nothing.
            if(isExpandable())
                switchFloatView();
        }
        if (v == settingFloatImgView) {
            // Acts only when the configured host package matches this name, ignoring case. The
            // intent is limited to that package, and any failure to start it is swallowed.
            if("com.Qunar".equalsIgnoreCase(QBugConfig.appPackageName)) {
                try {
                    Intent envIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://debugsetting.example"));
                    envIntent.setPackage("com.Qunar");
                    getContext().startActivity(envIntent);
                } catch (Exception e) {
                }
            }

        } else if (v == mNewFloatImgView) {
            // Collapses the fan first. This does nothing if it is not expanded.
            hideOtherFloatView();
            // Priority order: the callback if one is set, then login when signed out, then the
            // normal screenshot report.
            if(mBugInfoCallBack != null) {
                mBugInfoCallBack.submit();
            }else if(!LoginManager.getInstance().isLogin()) {
                showLoginFragment();
            }else {
                // Captures the current activity and passes the file path to QBugActivity in the
                // "screenShotPath" extra.
                String screenShotPath = QBugUtils.screenShot(mActivity);
                Intent intent = new Intent(mActivity, QBugActivity.class);
                intent.putExtra("screenShotPath", screenShotPath);
                mActivity.startActivity(intent);
            }
        } else if (v == mMyFloatImgView) {
            // Same order as the report icon, but the callback gets cancel and a signed-in user
            // gets the logout prompt.
            hideOtherFloatView();
            if (mBugInfoCallBack != null) {
                mBugInfoCallBack.cancel();
            }else if (!LoginManager.getInstance().isLogin()) {
                showLoginFragment();
            }else {
                showLogoutDialog();
            }
        }
    }

    private void showLogoutDialog() {
        // A null check stops a second dialog from stacking. Both buttons and any other dismissal
        // (back key, touch outside) clear the field so the dialog can be shown again.
        if (logoutDialog == null) {
            logoutDialog = new AlertDialog.Builder(mActivity).setTitle("退出").setMessage("确定退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logoutDialog = null;
                    // AlertDialog closes itself after a button click, so the dismiss listener also
                    // runs after the logout.
                    LoginManager.getInstance().logout();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    logoutDialog = null;
                }
            }).create();
            logoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    logoutDialog = null;
                }
            });
            logoutDialog.show();
        }
    }

    private void showLoginFragment() {
        // Builds a new fragment on every call and shows it through the activity's framework
        // fragment manager with no tag.
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.show(mActivity.getFragmentManager(), null);
    }

    /**
     * Does not check isExpandable itself; onClick does that before calling it.
     */
    public void switchFloatView() {
        if (!hasExpand) {
            expandFloatView();
        } else {
            hideOtherFloatView();
        }
    }

    /**
     * Only swaps the user icon image. The click flows read LoginManager directly.
     */
    public void changeLoginStatus(boolean success) {
        if (success) {
            mMyFloatImgView.setImageResource(R.drawable.btg_icon_user_pressed);
        } else {
            mMyFloatImgView.setImageResource(R.drawable.btg_icon_user_float);
        }
    }


    ValueAnimator mMoveEdgeAnimator;


    /**
     * Snaps to whichever edge is nearer the window's left x. With edges 0 and 930 the midpoint is
     * 465, so x 500 goes right and x 400 goes left.
     */
    private void moveToEdge() {
        if (!notMoveFlag) {
            boolean goRight = mParams.x > (leftEdgePosition + rightEdgePosition) / 2;
            float goalPositionX = leftEdgePosition;
            if (goRight) {
                goalPositionX = rightEdgePosition;
            }
            if (mMoveEdgeAnimator == null) {
                // Runs from the current x to the exact edge value. The final frame sets x to that
                // value, which isExpandable needs.
                mMoveEdgeAnimator = ValueAnimator.ofInt(mParams.x, (int) goalPositionX);
                mMoveEdgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mParams.x = (int) animation.getAnimatedValue();
                        updateFloatView();
                    }
                });
                // Each frame sets x and pushes it to the window for 300 ms.
                mMoveEdgeAnimator.setDuration(300);
                mMoveEdgeAnimator.start();
                // The animator keeps running after the field is cleared, so every release builds
                // and starts a new one.
                mMoveEdgeAnimator = null;
            }
        }
    }

    private int offsetPos;


    private void expandFloatView() {
        if (!noAnimFlag) {
            noAnimFlag = true;
            notMoveFlag = true;
            hasExpand = true;
            AnimatorSet set = new AnimatorSet();
            // Right-side windows anchor the icons to the right end of the 218dp window that
            // onMeasure sets, so they fan out leftwards.
            if (isRightEdge()) {
                LayoutParams smallParams = new LayoutParams(QBugUtils.dip2px(getContext(), 50), QBugUtils.dip2px(getContext(), 50));
                smallParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;

                updateViewLayout(settingFloatImgView, smallParams);
                updateViewLayout(mMyFloatImgView, smallParams);
                updateViewLayout(mNewFloatImgView, smallParams);
                updateViewLayout(mMainFloatImgView, smallParams);
                // Offsets are one, two and three icon widths plus gaps. With 50dp icons and 6dp
                // gaps that is 56, 112 and 168dp, so the settings icon ends at 218dp. The widths
                // come from getWidth, so the icons must already be laid out.
                set.playTogether(
                        ObjectAnimator.ofFloat(mNewFloatImgView, "rotation", 0, 360),
                        ObjectAnimator.ofFloat(mMyFloatImgView, "rotation", 0, 360),
                        ObjectAnimator.ofFloat(settingFloatImgView, "rotation", 0, 360),

                        ObjectAnimator.ofFloat(mNewFloatImgView, "translationX", 0, -mNewFloatImgView.getWidth() - offsetPos),
                        ObjectAnimator.ofFloat(mMyFloatImgView, "translationX", 0, -mNewFloatImgView.getWidth() - mMyFloatImgView.getWidth() - 2 * offsetPos),
                        ObjectAnimator.ofFloat(settingFloatImgView, "translationX", 0, -mNewFloatImgView.getWidth() - mMyFloatImgView.getWidth() - settingFloatImgView.getWidth() - 3 * offsetPos),

                        ObjectAnimator.ofFloat(mMyFloatImgView, "scaleX", 0.5f, 1),
                        ObjectAnimator.ofFloat(mMyFloatImgView, "scaleY", 0.5f, 1),
                        ObjectAnimator.ofFloat(mNewFloatImgView, "scaleX", 0.5f, 1),
                        ObjectAnimator.ofFloat(mNewFloatImgView, "scaleY", 0.5f, 1),
                        ObjectAnimator.ofFloat(settingFloatImgView, "scaleX", 0.5f, 1),
                        ObjectAnimator.ofFloat(settingFloatImgView, "scaleY", 0.5f, 1)
                );
            } else {
                LayoutParams smallParams = new LayoutParams(QBugUtils.dip2px(getContext(), 50), QBugUtils.dip2px(getContext(), 50));
                // Left-side windows anchor the icons to the left, and the same offsets are applied
                // in the positive direction.
                smallParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                updateViewLayout(settingFloatImgView, smallParams);
                updateViewLayout(mMyFloatImgView, smallParams);
                updateViewLayout(mNewFloatImgView, smallParams);
                updateViewLayout(mMainFloatImgView, smallParams);

                set.playTogether(
                        ObjectAnimator.ofFloat(settingFloatImgView, "rotation", 0, 360),
                        ObjectAnimator.ofFloat(mNewFloatImgView, "rotation", 0, 360),
                        ObjectAnimator.ofFloat(mMyFloatImgView, "rotation", 0, 360),

                        ObjectAnimator.ofFloat(mNewFloatImgView, "translationX", 0, mNewFloatImgView.getWidth() + offsetPos),
                        ObjectAnimator.ofFloat(mMyFloatImgView, "translationX", 0, mNewFloatImgView.getWidth() + mMyFloatImgView.getWidth() + 2 * offsetPos),
                        ObjectAnimator.ofFloat(settingFloatImgView, "translationX", 0, mNewFloatImgView.getWidth() + mMyFloatImgView.getWidth() + settingFloatImgView.getWidth() + 3 * offsetPos),

                        ObjectAnimator.ofFloat(settingFloatImgView, "scaleX", 0.5f, 1),
                        ObjectAnimator.ofFloat(settingFloatImgView, "scaleY", 0.5f, 1),
                        ObjectAnimator.ofFloat(mMyFloatImgView, "scaleX", 0.5f, 1),
                        ObjectAnimator.ofFloat(mMyFloatImgView, "scaleY", 0.5f, 1),
                        ObjectAnimator.ofFloat(mNewFloatImgView, "scaleX", 0.5f, 1),
                        ObjectAnimator.ofFloat(mNewFloatImgView, "scaleY", 0.5f, 1)
                );
            }
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the animation lock is released here. hasExpand and notMoveFlag stay set
                    // until the collapse ends.
                    noAnimFlag = false;

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.setDuration(200).start();
        }
    }

    public void hideOtherFloatView() {
        // Does nothing while another animation runs or when the fan is closed. Calls during an
        // expansion are dropped, not queued.
        if (!noAnimFlag && hasExpand) {
            noAnimFlag = true;
            AnimatorSet set = new AnimatorSet();
            if (isRightEdge()) {
                set.playTogether(
                        ObjectAnimator.ofFloat(settingFloatImgView, "rotation", 0, 360),
                        ObjectAnimator.ofFloat(mNewFloatImgView, "rotation", 0, 360),
                        ObjectAnimator.ofFloat(mMyFloatImgView, "rotation", 0, 360),

                        ObjectAnimator.ofFloat(mNewFloatImgView, "translationX", -mNewFloatImgView.getWidth() - offsetPos, 0),
                        ObjectAnimator.ofFloat(mMyFloatImgView, "translationX", -mNewFloatImgView.getWidth() - mMyFloatImgView.getWidth() - 2 * offsetPos, 0),
                        ObjectAnimator.ofFloat(settingFloatImgView, "translationX", -mNewFloatImgView.getWidth() - mMyFloatImgView.getWidth() - settingFloatImgView.getWidth() - 3 * offsetPos, 0),

                        ObjectAnimator.ofFloat(settingFloatImgView, "scaleX", 1, 0.5f),
                        ObjectAnimator.ofFloat(settingFloatImgView, "scaleY", 1, 0.5f),
                        ObjectAnimator.ofFloat(mMyFloatImgView, "scaleX", 1, 0.5f),
                        ObjectAnimator.ofFloat(mMyFloatImgView, "scaleY", 1, 0.5f),
                        ObjectAnimator.ofFloat(mNewFloatImgView, "scaleX", 1, 0.5f),
                        ObjectAnimator.ofFloat(mNewFloatImgView, "scaleY", 1, 0.5f)


                );
            } else {
                set.playTogether(
                        ObjectAnimator.ofFloat(settingFloatImgView, "rotation", 0, 360),
                        ObjectAnimator.ofFloat(mNewFloatImgView, "rotation", 0, 360),
                        ObjectAnimator.ofFloat(mMyFloatImgView, "rotation", 0, 360),

                        ObjectAnimator.ofFloat(mNewFloatImgView, "translationX", mNewFloatImgView.getWidth() + offsetPos, 0),
                        ObjectAnimator.ofFloat(mMyFloatImgView, "translationX", mNewFloatImgView.getWidth() + mMyFloatImgView.getWidth() + 2 * offsetPos, 0),
                        ObjectAnimator.ofFloat(settingFloatImgView, "translationX", mNewFloatImgView.getWidth() + mMyFloatImgView.getWidth() + settingFloatImgView.getWidth() + 3 * offsetPos, 0),

                        ObjectAnimator.ofFloat(settingFloatImgView, "scaleX", 1, 0.5f),
                        ObjectAnimator.ofFloat(settingFloatImgView, "scaleY", 1, 0.5f),
                        ObjectAnimator.ofFloat(mMyFloatImgView, "scaleX", 1, 0.5f),
                        ObjectAnimator.ofFloat(mMyFloatImgView, "scaleY", 1, 0.5f),
                        ObjectAnimator.ofFloat(mNewFloatImgView, "scaleX", 1, 0.5f),
                        ObjectAnimator.ofFloat(mNewFloatImgView, "scaleY", 1, 0.5f)


                );
            }
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // All three flags are cleared only after the icons are back. Until then
                    // hasExpand still blocks dragging.
                    noAnimFlag = false;
                    notMoveFlag = false;
                    hasExpand = false;
                    // The runnable runs at once on this thread. The relayout re-runs onMeasure
                    // with hasExpand false, which shrinks the window to 50dp and moves a
                    // right-side window back to rightEdgePosition.
                    new Runnable() {
                        @Override
                        public void run() {
                            updateFloatView();
                        }
                    }.run();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.setDuration(200).start();
        }

    }

    private boolean isExpandable() {
        // Uses exact equality, so it is true only when the window sits at a docked x or at the
        // expanded right-side x.
        return mParams.x == leftEdgePosition || mParams.x == rightEdgePosition || mParams.x == QBugUtils.getScreenWidth(mActivity) - QBugUtils.dip2px(getContext(), 218);
    }

    private boolean isRightEdge() {
        // Any x more than 10 px from the left counts as the right side. After a snap, x is either
        // 0 or the right edge.
        return mParams.x > 10;
    }

    /**
     * Switches the button to callback mode with submit, tick and cross icons. This class never
     * clears it again.
     */
    public void change( QBugActivity.BugInfoCallBack bugInfoCallBack) {
        mBugInfoCallBack = bugInfoCallBack;
        mMainFloatImgView.setImageResource(R.drawable.btg_icon_assistivebutton_submit);
        mNewFloatImgView.setImageResource(R.drawable.btg_icon_tick);
        mMyFloatImgView.setImageResource(R.drawable.btg_icon_cross);

    }

}
