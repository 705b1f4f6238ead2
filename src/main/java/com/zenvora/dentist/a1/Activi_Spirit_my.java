/*
 * Shows the logged-in user's adopted spirit: its name, day count and picture. onCreate reads
 * user_id from the "my_message" preferences. Only when one exists does it show the loading dialog
 * and call Get, whose callback parses the "info" object into Bean_Activi1_my and fills the views.
 * Without a user id it asks the user to log in and requests nothing.
 */
package com.zenvora.dentist.a1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_Activi1_my;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的精灵详情
 * 
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat", "ShowToast" })
public class Activi_Spirit_my extends Activity implements OnClickListener {

	private AQuery aq;
	Typeface typeface;
	List<Bean_Activi1_my> listdata;
	private TextView tv_name;
	private TextView tv_count;
	private ProgressDialog mydialog;
	private String user_id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activi1_my);
		aq = new AQuery(this);
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("我的精灵");
		mydialog = new ProgressDialog(this);
		mydialog.setCancelable(true);
		mydialog.setMessage("正在加载...");
		typeface = Typeface.createFromAsset(getAssets(), "fonts/wawati.ttf");
		SharedPreferences sp = getSharedPreferences("my_message", MODE_PRIVATE);
		// Read once in onCreate, not on resume, so the user id is fixed for the life of this
		// screen.
		user_id = sp.getString("user_id", null);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_name.setTypeface(typeface);
		tv_count.setTypeface(typeface);
		// A null id skips the request, and the dialog is never shown in that case.
		if (user_id == null) {
			Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
		} else {
			mydialog.show();
			Get(user_id);
		}

	}

	// Posts only user_id; the reply's "info" object describes that user's spirit.
	private void Get(String user_id) {
		String url = StaticUtil.URL_115;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					if (json != null) {
						// Parsed once and kept for reading "info" when the status is "1".
						JSONObject jsonObject = JSON.parseObject(json);
						System.err.println("============="+json);
						String sta=JSON.parseObject(json).getString("status");
						// "1" fills the views and "0" means nothing adopted yet; any other status
						// shows no message.
						if(sta.equals("1")){
							Bean_Activi1_my bean_activi1_my = JSON.parseObject(
								jsonObject.getString("info"), Bean_Activi1_my.class);
							String name=bean_activi1_my.getName();
							String count=bean_activi1_my.getDaytime();
							tv_name.setText(name);
							// The day value is shown with a day unit after it, e.g. "5" becomes
							// "5天".
							tv_count.setText(count+"天");
							String icon=bean_activi1_my.getThumb();
							// The flags turn on AQuery's memory and file caches for the picture.
							aq.find(R.id.iv_icon).image(icon, true, true);
						}else if(sta.equals("0")){
							Toast.makeText(getApplicationContext(), "您暂未领养", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "网络不好", Toast.LENGTH_SHORT).show();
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
			// Closes without the custom transition that the other two screens use.
			finish();
			break;
		default:
			break;
		}
	}
}
