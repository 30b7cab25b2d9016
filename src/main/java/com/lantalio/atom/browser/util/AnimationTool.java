/*
 * Holds animation helpers: slide transitions for entering and leaving an activity, and showing or
 * hiding a 50dp header above a view. Both header methods first make the view taller by the header
 * height, slide it with translationY, and when the animation ends shrink it back. They then report
 * success to the HyView under the given id and set status strings on AnimationStatus: "willShow"
 * then "show", or "willHide" then "hide". The view passed in must be a HyView, because the end
 * callback casts it.
 */
package com.lantalio.atom.browser.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.atom.browser.R;
import com.lantalio.atom.browser.view.HyView;

public class AnimationTool {
	
	/**
	 * The new activity slides in from the right, and the old one gets no exit animation.
	 */
	public static void activityEnter(Activity activity){
		activity.overridePendingTransition(R.anim.atom_browser_slide_in_right,0);
	}
	
	public static void activityExit(Activity activity){
		activity.overridePendingTransition(0, R.anim.atom_browser_slide_out_right);
	}
	
	public static void showHeader(final View view, final View header, int time , final String id, final AnimationStatus animationStatus) {
		// Converts 50dp to pixels; at a density of 3 this gives 150px.
		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, view.getContext().getResources().getDisplayMetrics());
		header.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams vgParms = view.getLayoutParams();
		int ch =  view.getHeight();
		// For a 1000px view this sets the height to 1150. The next animator moves the view up
		// 150px at once, then slides it back to 0, which uncovers the header.
		vgParms.height = (int)(ch + height);
		view.setLayoutParams(vgParms);
		ObjectAnimator outAnim = ObjectAnimator.ofFloat(view, "translationY", -height);
		outAnim.setDuration(0);
		outAnim.start();
		
		ObjectAnimator inAnim = ObjectAnimator.ofFloat(view, "translationY",0);
		inAnim.setDuration(time);
		inAnim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				animationStatus.setStatus("willShow");
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// Removes the extra height added earlier, for example 1150 back to 1000.
				int ch =  view.getHeight();
				ViewGroup.LayoutParams vgParms = view.getLayoutParams();
				vgParms.height = (int)(ch - height);
				view.setLayoutParams(vgParms);
				((HyView)view).responseSuccess(id, null);
				animationStatus.setStatus("show");
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
		inAnim.start();
		
	}
	
	/**
	 * Reverses showHeader. The view grows by the header height and slides up over the header
	 * during the animation, and only at the end is the header hidden and the height restored.
	 */
	public static void hideHeader(final View view, final View header, int time, final String id, final AnimationStatus animationStatus) {
		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, view.getContext().getResources().getDisplayMetrics());
		
		int ch =  view.getHeight();
		ViewGroup.LayoutParams vgParms = view.getLayoutParams();
		vgParms.height = (int)(ch + height);
		view.setLayoutParams(vgParms);
		ObjectAnimator inAnim = ObjectAnimator.ofFloat(view, "translationY",-height);
		inAnim.setDuration(time);
		inAnim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				animationStatus.setStatus("willHide");
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// Sets translation back to 0 at once, so the view sits at its layout position
				// after the header is set to GONE.
				ObjectAnimator outAnim = ObjectAnimator.ofFloat(view, "translationY",0);
				outAnim.setDuration(0);
				outAnim.start();
				header.setVisibility(View.GONE);
				ViewGroup.LayoutParams vgParms = view.getLayoutParams();
				int ch =  view.getHeight();
				vgParms.height = (int)(ch - height);
				view.setLayoutParams(vgParms);
				((HyView)view).responseSuccess(id, null);
				animationStatus.setStatus("hide");
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
		inAnim.start();
	}

}
