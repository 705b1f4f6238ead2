/*
 * Builds a layout animation for list children in which each child fades in while sliding down into
 * its slot.
 */
package com.zenvora.dentist.helper;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class AnimationMyUtil {  

	
	public static LayoutAnimationController getListAnim(){
		// true makes the child animations share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		animationSet.addAnimation(animation);
		
		// Y moves from -1.0 to 0 of the view's own height, so each row drops from one row-height
		// above; X stays fixed.
		Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
		           Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(500);
		animationSet.addAnimation(translateAnimation);
		
		// The delay is a fraction of the set's 500 ms duration, its longest child, so children
		// start 250 ms apart.
		return new LayoutAnimationController(animationSet, 0.5f);
	}
	
}
