/*
 * Shows a full-screen confirmation dialog before dialing a phone number. It reuses the dia layout
 * by hiding its close button and showing its two-button row. Yes dismisses the dialog and opens
 * the dialer; no only dismisses it.
 */
package com.zenvora.dentist.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvora.besidethedentist.R;

public class DialogUtil {

	/**
	 * Asks whether to call the number, then opens the dialer with it. An empty number shows a
	 * toast instead.
	 */
	public static void dialog(final Context context, final String phone) {
		// trim makes a number made only of spaces count as empty too.
		if (phone == null || phone.trim().equals("")) {
			Toast.makeText(context, "没有联系电话", Toast.LENGTH_SHORT).show();
			return;
		}
		final Dialog dlg = new Dialog(context, R.style.my_dialog1);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// context must be an Activity: any other Context throws ClassCastException here, after
		// show() has already run. Width and height take the whole display.
		layoutParams.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		layoutParams.height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(layoutParams);
		window.setContentView(R.layout.dia);
		((TextView) window.findViewById(R.id.tv_tishi)).setText("拨打 " + phone + "?");
		// Hiding tv_close and showing li switches the shared dia layout to its yes/no form.
		window.findViewById(R.id.tv_close).setVisibility(View.GONE);
		window.findViewById(R.id.li).setVisibility(View.VISIBLE);
		TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		tv_yes.setText("呼叫");
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// ACTION_DIAL only opens the dialer with the number filled in. The user still
				// places the call, so no call permission is needed.
				context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
		});
		window.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
}
