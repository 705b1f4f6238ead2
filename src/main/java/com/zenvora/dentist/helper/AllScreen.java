/*
 * Static helpers that remove an activity's title bar, and in full_all also hide the status bar.
 */
package com.zenvora.dentist.helper;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class AllScreen {
	public static void full(Activity mActivity){
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		public static void full_all(Activity mActivity){
			mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// FLAG_FULLSCREEN is passed as both value and mask, so only that flag changes and
			// other window flags stay as they were.
			mActivity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

}
