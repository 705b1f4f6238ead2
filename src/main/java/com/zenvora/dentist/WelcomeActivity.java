/*
 * Shows the first-run guide layout and sends the enter button's tap on to Activity_Splash.
 */
package com.zenvora.dentist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;

/**
 * 引导页：只在第一次启动时由AppStart打开。点击进入后打开闪屏页（与以后的启动相同，闪屏页获取天气）并关闭引导页
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_welcome);

		AQuery aq = new AQuery(this);
		aq.id(R.id.welcome_enter).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeActivity.this, Activity_Splash.class);
				startActivity(intent);
				// Finishing removes the guide from the back stack, so pressing Back on the splash
				// page cannot lead back to it.
				WelcomeActivity.this.finish();
			}
		});
	}
}
