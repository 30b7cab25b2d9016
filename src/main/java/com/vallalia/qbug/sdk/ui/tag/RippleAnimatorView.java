/*
 * Draws a tag marker as two centred image views. One is a burst image that repeatedly grows from
 * nothing to 1.7 times its size while fading. The other is a dot sized to
 * btg_tag_ripple_foreground_size that pulses between 0.8 and full size. runTagAnimation rebuilds
 * both views from the current drawables and restarts their animations; it runs on attach and on
 * each setDrawables call, and detaching clears the animations.
 */
package com.vallalia.qbug.sdk.ui.tag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallalia.qbug.sdk.R;

public class RippleAnimatorView extends RelativeLayout {

    /**
     * drawable1 feeds the burst image and drawable2 feeds the dot; a null drawable skips its view.
     */
    private Drawable drawable1;
    private Drawable drawable2;
    private AnimationSet animationSet1;
    private AnimationSet animationSet2;
    private int rippleSize;
    private ImageView imgView1;
    private ImageView imgView2;
    public RippleAnimatorView(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(imgView1 != null){
            // Clearing stops the infinitely repeating animations while the view is off screen;
            // onAttachedToWindow starts them again.
            imgView1.clearAnimation();
        }
        if(imgView2 != null){
            imgView2.clearAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        runTagAnimation();
    }

    public void setDrawables (Drawable drawableTableHead, Drawable drawable){
        // The first argument becomes the dot and the second the burst, the reverse of the field
        // numbering.
        drawable2 = drawableTableHead;
        drawable1 = drawable;
        // Restarting here lets new drawables take effect at once on a view that is already
        // attached.
        runTagAnimation();
    }
    
    private void runTagAnimation(){
        rippleSize = getResources().getDimensionPixelSize(R.dimen.btg_tag_ripple_foreground_size);
        int gravityCenter = RelativeLayout.CENTER_IN_PARENT;
        if(drawable1 != null){
            // The earlier burst view is removed so repeated calls don't stack images; a fresh view
            // is built each time.
            if(imgView1 != null){
                imgView1.clearAnimation();
                removeView(imgView1);
            }
            imgView1 = new ImageView(getContext());//爆炸效果
            imgView1.setImageDrawable(drawable1);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(gravityCenter);
            addView(imgView1, layoutParams);
            // The burst set is built once and reused on later calls, while the dot's set is
            // rebuilt on every call.
            if(animationSet1 == null){
                animationSet1 = new AnimationSet(false);

                //设置圆环的大小动画
                float scale = 1.7F;
                // Scales from 0 to 1.7 around the image centre (pivot at 0.5 of its own size), so
                // a 40 px image grows to 68 px.
                ScaleAnimation circleImgSize = new ScaleAnimation(0f, scale, 0f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                circleImgSize.setDuration(700);
                circleImgSize.setRepeatCount(Animation.INFINITE);

                //设置圆环渐渐透明的动画
                AlphaAnimation bigCircleImgAlpha = new AlphaAnimation(0.8f, 0.2f);
                bigCircleImgAlpha.setDuration(700);
                bigCircleImgAlpha.setRepeatCount(Animation.INFINITE);

                //将两个动画组合在一起
                animationSet1.addAnimation(circleImgSize);
                animationSet1.addAnimation(bigCircleImgAlpha);
                animationSet1.setStartOffset(400);//间隔400ms后再执行
                animationSet1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            // Clearing before startAnimation makes the reused set play again from its beginning.
            imgView1.clearAnimation();
            imgView1.startAnimation(animationSet1);
        }
        if(drawable2 != null){
            //小圆点
            if(imgView2 != null){
                imgView2.clearAnimation();
                removeView(imgView2);
            }
            imgView2 = new ImageView(getContext());
            imgView2.setImageDrawable(drawable2);
            // Unlike the burst, which wraps its drawable, the dot is forced to a rippleSize
            // square.
            LayoutParams layoutParams = new LayoutParams(rippleSize, rippleSize);
            layoutParams.addRule(gravityCenter);
            addView(imgView2, layoutParams);

            animationSet2 = new AnimationSet(false);

            //设置小圆点忽大忽小的缩放动画
            ScaleAnimation circleImgSize = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            circleImgSize.setDuration(200);
            circleImgSize.setRepeatCount(Animation.INFINITE);
            // REVERSE with 200 ms per leg makes the dot go from 0.8 to 1 and back every 400 ms.
            circleImgSize.setRepeatMode(Animation.REVERSE);

            animationSet2.addAnimation(circleImgSize);
            imgView2.clearAnimation();
            imgView2.startAnimation(animationSet2);
        }
    }

}
