/*
 * A plain VideoView subclass that offers the two constructors needed to build it either in code or
 * from an XML layout.
 */
package com.zenvora.dentist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video area of the audio and video page; the video itself plays in an outside player.
 */
public class MyVideoView extends VideoView {

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
