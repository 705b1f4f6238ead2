/*
 * Shows the online consultation menu. Six category tiles each open
 * Activity_advisory_detail_advisory with a cid from "1" to "6", and the advisory_iv_me area opens
 * Activity_advisory_list. Get asks the server for a message count, sending the stored user id (or
 * "0" when none is stored) plus the device identifier, and shows the count in tv_new. The count is
 * kept in messagenum, which the async callback, onResume and onClick all read or write.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.helper.GetAndroidID;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.Map;

public class Activity_advisory extends Activity implements View.OnClickListener {
	private AQuery aq;
	private ProgressDialog mydialog;
	private LinearLayout rl_one, rl_two, rl_three, rl_four, rl_five, rl_six;
	private RelativeLayout iv_me;
	private TextView tv_new;
	/**
	 * Last count received from the server. It is null until the first successful response and is
	 * updated only when status is "1".
	 */
	private String messagenum;

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the count is requested on first start and
		// again on every return to this screen. Because the reply is asynchronous, the setText
		// below shows the previous count until the callback replaces it.
		Get();
		tv_new.setText(messagenum);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advisory);
		init();
		Get();
	}

	private void init() {

		aq = new AQuery(this);
		aq.id(R.id.main_left).clicked(this);
		aq.id(R.id.text_title).text("在线咨询");
		aq.id(R.id.main_left).visibility(View.VISIBLE);
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);

		rl_one = (LinearLayout) findViewById(R.id.advisory_rl_one);
		rl_two = (LinearLayout) findViewById(R.id.advisory_rl_two);
		rl_three = (LinearLayout) findViewById(R.id.advisory_rl_three);
		rl_four = (LinearLayout) findViewById(R.id.advisory_rl_four);
		rl_five = (LinearLayout) findViewById(R.id.advisory_rl_five);
		rl_six = (LinearLayout) findViewById(R.id.advisory_rl_six);
		rl_one.setOnClickListener(this);
		rl_two.setOnClickListener(this);
		rl_three.setOnClickListener(this);
		rl_four.setOnClickListener(this);
		rl_five.setOnClickListener(this);
		rl_six.setOnClickListener(this);

		iv_me = (RelativeLayout) findViewById(R.id.advisory_iv_me);
		iv_me.setOnClickListener(this);
		tv_new = (TextView) findViewById(R.id.tv_new);
	}

	private void Get() {
		String url = StaticUtil.URL_110;
		SharedPreferences sp = getSharedPreferences("my_message", MODE_PRIVATE);
		// A null default marks a user with no stored login; Get sends "0" for that case.
		String user_id = sp.getString("user_id", null);
		String device_identifier = GetAndroidID.getID(getApplicationContext());
		Log.e("TAG", "--------user_id-------" + user_id);
		Map<String, Object> params = new HashMap<String, Object>();
		// Both branches send the same device_identifier and differ only in user_id. A stored "42"
		// is sent as is, and a missing id is sent as "0".
		if (user_id == null) {
			params.put("user_id", "0");
			params.put("device_identifier", device_identifier);
		} else {
			params.put("user_id", user_id);
			params.put("device_identifier", device_identifier);
		}

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					if (json != null) {
						System.err.println("=======URL20===json======" + json);
						String sta = JSON.parseObject(json).getString("status");
						Log.e("TAG", "-----------sta--------==" + sta);
						// Status "1" makes tv_new visible and shows the count. "0" only shows a
						// completion toast and leaves the badge as it was, and any other value
						// shows a no-data toast.
						if (sta.equals("1")) {
							messagenum = JSON.parseObject(json).getString(
									"messagenum");
							tv_new.setVisibility(View.VISIBLE);
							tv_new.setText(messagenum);
							Log.e("TAG", "---messagenum---" + messagenum);
						} else if (sta.equals("0")) {
							Toast.makeText(getApplicationContext(), "加载完成",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "暂无数据...",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "网络不好",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_left:
			finish();
			// Called directly after finish() so this exit animation replaces the default
			// transition.
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.advisory_rl_one:
			// The six tile cases differ only in the cid extra, from "1" for the first tile to "6"
			// for the sixth.
			Intent intent1 = new Intent(Activity_advisory.this,
					Activity_advisory_detail_advisory.class);
			intent1.putExtra("cid", "1");
			startActivity(intent1);
			break;
		case R.id.advisory_rl_two:
			Intent intent2 = new Intent(Activity_advisory.this,
					Activity_advisory_detail_advisory.class);
			intent2.putExtra("cid", "2");
			startActivity(intent2);
			break;
		case R.id.advisory_rl_three:
			Intent intent3 = new Intent(Activity_advisory.this,
					Activity_advisory_detail_advisory.class);
			intent3.putExtra("cid", "3");
			startActivity(intent3);
			break;
		case R.id.advisory_rl_four:
			Intent intent4 = new Intent(Activity_advisory.this,
					Activity_advisory_detail_advisory.class);
			intent4.putExtra("cid", "4");
			startActivity(intent4);
			break;
		case R.id.advisory_rl_five:
			Intent intent5 = new Intent(Activity_advisory.this,
					Activity_advisory_detail_advisory.class);
			intent5.putExtra("cid", "5");
			startActivity(intent5);
			break;
		case R.id.advisory_rl_six:
			Intent intent6 = new Intent(Activity_advisory.this,
					Activity_advisory_detail_advisory.class);
			intent6.putExtra("cid", "6");
			startActivity(intent6);
			break;
		case R.id.advisory_iv_me:
			Intent intent7 = new Intent(Activity_advisory.this,
					Activity_advisory_list.class);
			startActivity(intent7);
			// Puts back the stored count rather than clearing it. The badge is refreshed by Get
			// when onResume runs on return.
			tv_new.setText(messagenum);
			break;
		default:
			break;
		}
	}
}
