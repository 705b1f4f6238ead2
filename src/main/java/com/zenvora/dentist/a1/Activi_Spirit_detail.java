/*
 * Shows one spirit passed in by the list screen and lets a logged-in user adopt it under a name
 * they type. init fills the views from the Bean_homepage_te in the "bean_te" extra. onResume reads
 * user_id from the "my_message" preferences. Tapping the adopt image checks the name and login,
 * then Get posts id, user_id and name to the adopt endpoint. On success it opens the user's spirit
 * screen and closes this one; status "-2" means the user has already adopted.
 */
package com.zenvora.dentist.a1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_homepage_te;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 精灵详情
 * 
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat", "ShowToast" })
public class Activi_Spirit_detail extends Activity implements OnClickListener {

	private AQuery aq;
	Typeface typeface;
	// Spirit shown here, taken from the intent; Get sends its id.
	Bean_homepage_te home;
	private TextView tv_name;
	private TextView tv_count;
	private TextView tv_content;
	private ImageView iv_ling;
	private EditText et;
	ProgressDialog mydialog;
	private SharedPreferences sp;
	// Logged-in user's id, or null when the preferences hold none. It is read on each resume, so a
	// login made on another screen counts on return.
	private String user_id = null;

	protected void onResume() {	
		super.onResume();
		sp = getSharedPreferences("my_message", MODE_PRIVATE);
		user_id = sp.getString("user_id", null);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activi1_datail);
		init();
	}

	private void init() {
		aq = new AQuery(this);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/wawati.ttf");
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("爱牙精灵");
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		sp = getSharedPreferences("my_message", MODE_PRIVATE);
		tv_name = (TextView) findViewById(R.id.detail_tv_name);
		tv_count = (TextView) findViewById(R.id.detail_tv_count);
		tv_content = (TextView) findViewById(R.id.detail_tv_content);
		iv_ling = (ImageView) findViewById(R.id.detail_iv_ling);
		et = (EditText) findViewById(R.id.detail_ed_name);
		// The fields read just below need this extra, which the list adapter puts in before
		// starting this screen.
		home = (Bean_homepage_te) getIntent().getSerializableExtra("bean_te");
		tv_name.setTypeface(typeface);
		tv_count.setTypeface(typeface);
		tv_content.setTypeface(typeface);
		et.setTypeface(typeface);
		((TextView) findViewById(R.id.detail_tv_chongwu)).setTypeface(typeface);
		tv_name.setText(home.getName());
		tv_count.setText(home.getNum() + "人领养");
		tv_content.setText(home.getContent());
		String url = home.getThumb();
		aq.find(R.id.detail_iv_icon).image(url, true, true);
		iv_ling.setOnClickListener(this);

	}

	// Sends the adoption. The name comes from the edit text at call time; onClick has already
	// checked that it is not empty.
	private void Get(String user_id) {
		String url = StaticUtil.URL_106;
		String id = home.getId();
		Log.e("TAG", "==========user_id--------" + user_id);
		String name = et.getText().toString();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("user_id", user_id);
		params.put("name", name);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// Closes the dialog that onClick showed, on every outcome.
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					if (json != null) {
						System.err.println("=======领养===json======"+json);
						String sta=JSON.parseObject(json).getString("status");
							if(sta.equals("1")){
								Log.e("TAG", "----------领养------lingyang---" + sta);
								Toast.makeText(getApplicationContext(), "领养成功", Toast.LENGTH_SHORT).show();
								Intent intent= new Intent(Activi_Spirit_detail.this,Activi_Spirit_my.class);
								startActivity(intent);
								// Finishing here means Back from the user's spirit screen does not
								// return to this adopt form.
								finish();
							}else if(sta.equals("-2")){
								Toast.makeText(getApplicationContext(), "你已经领养过了", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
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
		case R.id.detail_iv_ling:
			// The name is checked before the login, so a user with neither is first asked for a
			// name.
			if (et.getText().toString().equals("")) {
				Toast.makeText(this, "请输入精灵的名字！", Toast.LENGTH_SHORT).show();
			} else {
				if (user_id == null) {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				} else {
					// Stays up until Get's callback dismisses it.
					mydialog.show();
					Get(user_id);
				}
			}

			break;
		case R.id.main_left:
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		default:
			break;
		}
	}
}
