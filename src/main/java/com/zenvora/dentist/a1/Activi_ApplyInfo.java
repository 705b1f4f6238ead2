/*
 * Shows one activity's details from the Bean_activi passed in the "bean8" intent extra, and loads
 * its detail record from URL21 into detail. The sign-up button checks the "user_id" stored in the
 * "my_message" preferences and, only when one is present, opens Activi_ApplyInfo_Bao with the
 * activity's id, publisher id and title. The call button hands the contact phone to DialogUtil.
 * onCreate must run init before GetInfo, because GetInfo reads home and aq, which init sets.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_activi;
import com.zenvora.dentist.helper.DialogUtil;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.Map;

public class Activi_ApplyInfo extends Activity implements View.OnClickListener {
	private AQuery aq;
	private ProgressDialog mydialog;
	/**
	 * Comes from the intent extra "bean8" and is dereferenced at once in init, so the screen needs
	 * that extra; every later request and extra is built from it.
	 */
	Bean_activi home;
	/**
	 * Stays null until GetInfo's callback gets status "1" and parses the "info" object into it.
	 */
	Bean_activi detail;
	private TextView tv_tijiao;
	private SharedPreferences preferences;
	/**
	 * Null means no user is logged in. It is read in onCreate and again on each sign-up tap, so a
	 * login made after this screen opens is seen.
	 */
	private String user_id = null; // 用于判断用户名是否登录
	/**
	 * Contact phone taken from home in init and passed to DialogUtil when the call button is
	 * tapped.
	 */
	String callnub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activi8_info);
		preferences = getSharedPreferences("my_message", Context.MODE_PRIVATE);
		user_id = preferences.getString("user_id", null);
		init();
		GetInfo();
	}

	private void init() {
		tv_tijiao = (TextView) findViewById(R.id.tijiao);
		tv_tijiao.setOnClickListener(this);
		aq = new AQuery(this);
		home = (Bean_activi) getIntent().getSerializableExtra("bean8");
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("活动详情");

		// Created but not shown in this screen's code; both callbacks dismiss it only when
		// isShowing is true, so they work whether or not it was ever shown.
		mydialog = new ProgressDialog(Activi_ApplyInfo.this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);

		aq.find(R.id.act8_item_t1).text(home.getTitle());
		aq.find(R.id.act8_item_t2).text(home.getNum() + "人报名");
		aq.find(R.id.act8_item_t3).text("活动时间：" + home.getAtime());
		aq.find(R.id.act8_item_t4).text("活动地址：" + home.getAddress());
		aq.find(R.id.act8_item_t5).text("活动介绍：" + home.getContent());
		aq.find(R.id.act8_item_t6).text("联系人：" + home.getUser_name());

		callnub = home.getUser_tel();

		// AQuery's image(url, memCache, fileCache) form: both caches are on, so reopening the same
		// activity can reuse the downloaded picture.
		aq.find(R.id.act8_info_pic).image(home.getThumb(), true, true);
		aq.id(R.id.act8_item_call).clicked(this);
	}

	// 报名活动
	private void Get() {
		// Posts a sign-up to URL23. The user id falls back to "" when none is stored, and the
		// other fields are read from home.
		String url = StaticUtil.URL23;
		String aid = home.getId();
		SharedPreferences sharedPreferences = getSharedPreferences(
				"my_message", Activity.MODE_PRIVATE);
		String user_id = sharedPreferences.getString("user_id", "");
		String username = home.getTitle();
		String telphone = home.getUpdatetime();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aid", aid);
		params.put("user_id", user_id);
		params.put("username", username);
		params.put("telphone", telphone);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				if (Activi_ApplyInfo.this.mydialog.isShowing()) {
					Activi_ApplyInfo.this.mydialog.dismiss();
				}

				// A result is read only for HTTP 200 with a body; any other code shows the network
				// toast, and a missing body shows the no-data toast.
				if (status.getCode() == 200) {
					if (json != null) {
						String sta = JSON.parseObject(json).getString("status");

						Log.e("TAG", "-0------------------=" + sta);
						// Only the status string "1" counts as success; it closes this screen, and
						// any other value leaves it open with the failure toast.
						if (sta.equals("1")) {
							Toast.makeText(getApplicationContext(), "报名成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "报名失败",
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

	// ---获取活动详情
	private void GetInfo() {
		// Sends the activity id as "id"; the reply's "info" object is mapped onto Bean_activi,
		// while the fields on screen still come from home.
		String url = StaticUtil.URL21;
		String aid = home.getId();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", aid);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				if (Activi_ApplyInfo.this.mydialog.isShowing()) {
					Activi_ApplyInfo.this.mydialog.dismiss();
				}

				if (status.getCode() == 200) {
					if (json != null) {
						JSONObject jsonObject = JSON.parseObject(json);
						String sta = JSON.parseObject(json).getString("status");

						Log.e("TAG", "-0------------------=" + sta);
						if (sta.equals("1")) {
							String listString = JSON.parseObject(json)
									.getString("info");
							// fastjson fills Bean_activi's properties from the matching keys of
							// the "info" JSON object.
							detail = JSON.parseObject(
									jsonObject.getString("info"),
									Bean_activi.class);
							Log.e("TAG", "---dfetail---" + listString);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			Activi_ApplyInfo.this.finish();
			// Called after finish so the closing uses these animations instead of the default
			// transition.
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.tijiao:
			user_id = preferences.getString("user_id", null);
			if (user_id == null) {
				Toast.makeText(getApplicationContext(), "请先登录",
						Toast.LENGTH_SHORT).show();
			} else {
				// Activi_ApplyInfo_Bao reads these three extras back with the same keys, as
				// Strings.
				Intent intent = new Intent(getApplicationContext(),
						Activi_ApplyInfo_Bao.class);
				intent.putExtra("Bean_id", home.getId());
				intent.putExtra("Bean_user_id", home.getUser_id());
				intent.putExtra("Bean_title", home.getTitle());
				Log.e("TAG", "--------" + home.getId() + "---"
						+ home.getUser_id() + "---" + home.getTitle());
				startActivity(intent);
			}
			break;
		case R.id.act8_item_call:
			// DialogUtil receives the contact phone captured in init.
			DialogUtil.dialog(Activi_ApplyInfo.this, callnub);
			break;
		default:
			break;
		}
	}
}
