/*
 * Shows the about-us page, with a back button and a link that opens AllWebviewActivity. Both
 * handlers are anonymous listeners set in onCreate.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;

/**
 * @Description:  设置-关于我们
 */
public class Setting_Abo extends Activity{
	private AQuery aq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_setting_abo);
		aq=new AQuery(this);
		aq.id(R.id.text_title).text("关于我们");
		aq.id(R.id.main_left).visible();
		// Closes with the same exit animation pair the other screens use.
		findViewById(R.id.main_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			}
		});
		// The Intent carries no extras, so AllWebviewActivity gets no page address from this
		// screen.
		findViewById(R.id.set_abo_weblook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 网页
				Intent intent=new Intent(getApplicationContext(), AllWebviewActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			}
		});
	}
}
