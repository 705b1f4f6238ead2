/*
 * Sign-up form for one activity. It takes the activity id, publisher id and title from the extras
 * that Activi_ApplyInfo sets, and shows the title. A tap on the right button checks that a user
 * was logged in when the screen opened, then that a name and a mobile number are entered. Only
 * after all checks pass does Get post the sign-up to URL23, and on status "1" the screen closes.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.helper.JudgeUtil;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.Map;

public class Activi_ApplyInfo_Bao extends Activity implements View.OnClickListener {
	private AQuery aq;
	private ProgressDialog mydialog;
	private TextView tv_title;
	private EditText et_phone;
	private EditText et_name;
	/**
	 * Activity id from the "Bean_id" extra, sent as "aid".
	 */
	String id;
	/**
	 * Publisher id from "Bean_user_id"; it is only logged here, because Get declares a local
	 * user_id from preferences that hides this field.
	 */
	String user_id;
	String title;
	private SharedPreferences preferences;
	/**
	 * Read only in onCreate; onClick checks this stored value rather than re-reading preferences.
	 */
	String user_id_yh = null; // 用于判断用户名是否登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activi8_info_bao);
		preferences = getSharedPreferences("my_message", Context.MODE_PRIVATE);
		user_id_yh = preferences.getString("user_id", null);
		// init has to come first, since initDate writes the title into tv_title.
		init();
		initDate();
	}

	private void init() {
		tv_title = (TextView) findViewById(R.id.et_title);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
	}

	private void initDate() {
		aq = new AQuery(this);
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.main_right).visible().clicked(this);
		aq.id(R.id.text_title).text("活动报名");

		// Not shown in this screen's code; the callback dismisses it only when it is showing.
		mydialog = new ProgressDialog(Activi_ApplyInfo_Bao.this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);

		Intent intent = getIntent();
		// Activi_ApplyInfo puts these as Strings, so the casts hold; a missing extra gives null.
		id = (String) intent.getSerializableExtra("Bean_id");
		user_id = (String) intent.getSerializableExtra("Bean_user_id");
		title = (String) intent.getSerializableExtra("Bean_title");
		Log.e("TAG", "---" + id + "---" + user_id + "---" + title);

		tv_title.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			this.finish();
			break;
		case R.id.main_right:
			// The checks run in order and stop at the first failure: login, name, phone present,
			// phone format. For example, an empty name with phone "abc" shows only the name
			// prompt, and Get runs only when all four pass.
			String phone = et_phone.getText().toString();
			if (user_id_yh == null) {
				Toast.makeText(getApplicationContext(), "请先登录",
						Toast.LENGTH_SHORT).show();
			} else {
				// Only the exact empty string is rejected, so a name made of spaces passes.
				if (et_name.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入联系人",
							Toast.LENGTH_SHORT).show();
				} else if (phone.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入联系方式",
							Toast.LENGTH_SHORT).show();
				} else if (!JudgeUtil.isMobileNO(phone)) {
					Toast.makeText(getApplicationContext(), "联系方式格式错误，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else {
					Get();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the typed name and phone with the activity id and the stored user id; the request is
	 * asynchronous and the result is handled in the callback.
	 */
	private void Get() {
		String url = StaticUtil.URL23;

		SharedPreferences sharedPreferences = getSharedPreferences(
				"my_message", Activity.MODE_PRIVATE);
		// This local variable hides the user_id field; "" is used if no id is stored.
		String user_id = sharedPreferences.getString("user_id", "");
		String username = et_name.getText().toString();
		String telphone = et_phone.getText().toString();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aid", id);
		params.put("user_id", user_id);
		params.put("username", username);
		params.put("telphone", telphone);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				if (Activi_ApplyInfo_Bao.this.mydialog.isShowing()) {
					Activi_ApplyInfo_Bao.this.mydialog.dismiss();
				}

				if (status.getCode() == 200) {
					if (json != null) {
						String sta = JSON.parseObject(json).getString("status");

						Log.e("TAG", "-0------------------=" + sta);
						// On success the screen finishes and returns to the details screen; any
						// other status keeps the form open so it can be sent again.
						if (sta.equals("1")) {
							Toast.makeText(getApplicationContext(), "报名成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "没有数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "没有数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "~~o(>_<)o ~~亲，网络不佳",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}

}
