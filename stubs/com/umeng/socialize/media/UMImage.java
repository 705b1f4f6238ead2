// Stand-in for the Umeng social SDK (not available here): an image to share, here a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	private final int drawableRes;

	public UMImage(Context ctx, int drawableRes) {
		this.drawableRes = drawableRes;
	}
}
