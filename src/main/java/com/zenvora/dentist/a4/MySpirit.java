/*
 * Shows the a_myintegration layout titled "我的爱牙精灵", with a back button that finishes the activity.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;

/**
 * 我的爱牙精灵
 */
public class MySpirit extends Activity implements View.OnClickListener {

	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_myintegration);

		aq = new AQuery(this);

		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("我的爱牙精灵");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			// Uses the same exit animation as the settings screen's back button.
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		}
	}

}
