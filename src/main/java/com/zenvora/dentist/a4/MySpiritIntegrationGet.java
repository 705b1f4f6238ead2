/*
 * Shows the earn-beans screen: it sets the layout and title, and its only action is the back
 * button closing the activity.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_a1Product;

import java.util.List;

/**
 * @Description:  获取爱牙豆
 */
public class MySpiritIntegrationGet extends Activity implements View.OnClickListener{
	private AQuery aq;
	private SharedPreferences preferences;
	private GridView gridV;
	private String user_id,user_score;
	private ProgressDialog mydialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_myintegration_get);
		aq=new AQuery(this);
		// The activity itself is the listener, and onClick handles only main_left.
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("获取爱牙豆");
	}
	
	
	private List<Bean_a1Product> listdata;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			// Reverse animation pair to the one used when this screen was opened.
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		default:
			break;
		}
	}

}
