/*
 * Bottom popup offering camera, album or cancel for choosing a picture. The constructor inflates
 * popup_picture, wires the three buttons to this listener and shows the popup at once. A caller
 * therefore sets it up with setCode and setPath right after creating it. onClick then starts the
 * camera with those values or opens albumActivity, and every tap dismisses the popup.
 */
package com.zenvora.dentist.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenvora.besidethedentist.R;

import java.io.File;

/**
 * The picture source popup: camera, album or cancel. It shows itself at the bottom of parent.
 * The camera writes to path and answers with request code code; both are read at the tap,
 * since callers set them after construction.
 */
public class PopupWindows extends PopupWindow implements View.OnClickListener {

	private Activity act;
	private Class<?> albumActivity;
	/**
	 * The request code given to startActivityForResult; it stays 0 until setCode is called.
	 */
	private int code;
	private String path;

	public PopupWindows(Activity act, View parent, Class<?> albumActivity) {
		super(View.inflate(act, R.layout.popup_picture, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.act = act;
		this.albumActivity = albumActivity;
		// PopupWindow needs a background drawable before an outside tap will dismiss it; focusable
		// true in the constructor lets the back key close it too.
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setOutsideTouchable(true);
		View view = getContentView();
		view.findViewById(R.id.popup_camera).setOnClickListener(this);
		view.findViewById(R.id.popup_album).setOnClickListener(this);
		view.findViewById(R.id.popup_cancel).setOnClickListener(this);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_camera:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// path must be set before the camera is tapped, since a null path throws
			// NullPointerException in new File.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
			// The result returns to act.onActivityResult under this request code. The picture is
			// written to path and is not carried in the result data.
			act.startActivityForResult(camera, code);
			break;
		case R.id.popup_album:
			// Started without a result; TestPicActivity returns its picks through Bimp.drr
			// instead.
			act.startActivity(new Intent(act, albumActivity));
			break;
		}
		// Cancel and any other id reach this line too, so every tap closes the popup.
		dismiss();
	}
}
