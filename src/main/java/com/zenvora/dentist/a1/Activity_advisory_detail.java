/*
 * Shows one consultation passed in as a Bean_advisory under the "bean" extra. Its text, date,
 * category name and up to three images are filled in from that bean. Get then fetches the detail
 * for the bean's id, shows the remark in tv_hui, and hides the reply views when the remark is
 * empty. init must run before Get, because Get reads home, which init assigns.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_advisory;
import com.zenvora.dentist.bean.Bean_advisory_detail;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.Map;

public class Activity_advisory_detail extends Activity implements
		View.OnClickListener {
	private AQuery aq;
	ProgressDialog mydialog;
	private TextView tv_title, tv_date, tv_hui, tv_zhuan_hui;

	/**
	 * Category names indexed by cid minus one: cid "1" maps to index 0 and cid "6" to index 5.
	 */
	private String[] cid_name;
	Bean_advisory_detail detail;
	Bean_advisory home;
	private TextView iv_advisory;
	private TextView iv_name;
	private ImageView iv1, iv2, iv3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advisory_detail);
		init();
		Get();
	}

	private void init() {

		aq = new AQuery(this);
		aq.id(R.id.main_left).clicked(this);
		aq.id(R.id.text_title).text("我的咨询");
		aq.id(R.id.main_left).visibility(View.VISIBLE);
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);

		cid_name = new String[] { "口腔种植", "牙齿矫正", "美容修复", "综合齿科", "牙周治疗",
				"儿童齿科" };

		// 获取数据
		home = (Bean_advisory) getIntent().getSerializableExtra("bean");
		// 初始化
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_hui = (TextView) findViewById(R.id.tv_hui);
		tv_zhuan_hui = (TextView) findViewById(R.id.tv_zhuan_hui);

		// home must be non-null here, so this screen needs the "bean" extra to be present.
		tv_title.setText(home.getRemark());
		tv_date.setText(home.getInputtime());

		iv_advisory = (TextView) findViewById(R.id.iv_advisory);
		iv_advisory.setOnClickListener(this);
		iv_name = (TextView) findViewById(R.id.iv_name);
		// cid must parse as an integer from 1 to 6. Any other value, such as "7" or an empty
		// string, throws inside onCreate.
		iv_name.setText(cid_name[Integer.parseInt(home.getCid()) - 1]);

		// Each image slot is filled only when the list is long enough, and images are cached in
		// memory and on file. A list of two shows iv1 and iv2 and leaves iv3 untouched.
		if ((home.getThumb() != null) && (home.getThumb().size() != 0)) {
			String url1 = home.getThumb().get(0);
			aq.find(R.id.iv1).visibility(View.VISIBLE);
			aq.find(R.id.iv1).image(url1, true, true);
		}
		if ((home.getThumb() != null) && (home.getThumb().size() >= 2)) {
			String url2 = home.getThumb().get(1);
			aq.find(R.id.iv2).visibility(View.VISIBLE);
			aq.find(R.id.iv2).image(url2, true, true);
		}
		if ((home.getThumb() != null) && (home.getThumb().size() >= 3)) {
			String url3 = home.getThumb().get(2);
			aq.find(R.id.iv3).visibility(View.VISIBLE);
			aq.find(R.id.iv3).image(url3, true, true);
		}

	}

	private void Get() {
		String url = StaticUtil.URL_108;
		// mid is the consultation id from the bean, and the detail is looked up by it.
		String mid = home.getId();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mid", mid);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					if (json != null) {
						JSONObject jsonObject = JSON.parseObject(json);
						System.err.println("=======URL20===json======" + json);
						// On status "1" the info field is parsed into Bean_advisory_detail, and
						// its remark becomes the text for tv_hui.
						if (JSON.parseObject(json).getString("status")
								.equals("1")) {
							detail = JSON.parseObject(
									jsonObject.getString("info"),
									Bean_advisory_detail.class);
							String hui = detail.getRemark();
							Log.e("专家回复内容", "-==--========" + hui);
							// A null or zero-length remark hides both tv_hui and tv_zhuan_hui.
							// Otherwise both views are shown and tv_hui gets the text.
							if ((hui == null) || (hui == "")
									|| hui.length() == 0) {
								tv_hui.setVisibility(View.GONE);
								tv_zhuan_hui.setVisibility(View.GONE);
							} else {
								tv_hui.setVisibility(View.VISIBLE);
								tv_zhuan_hui.setVisibility(View.VISIBLE);
								tv_hui.setText(hui);
							}
							Log.e("TAG", "---------咨询回复详情---" + detail);

						} else {
							Toast.makeText(getApplicationContext(), "暂无数据",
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
			break;
		case R.id.iv_advisory:
			// Opens Activity_WebView with no extras, so that screen receives nothing about this
			// consultation.
			Intent intent = new Intent(Activity_advisory_detail.this,
					Activity_WebView.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
