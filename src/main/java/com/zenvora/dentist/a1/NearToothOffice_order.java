/*
 * Collects a clinic appointment request and submits it to a server. onCreate wires the title-bar
 * buttons and the time field and reads the clinic id and address from the launching intent.
 * onResume rereads the user id and the stored start date from the "my_message" preferences each
 * time the screen returns to the front. Submitting validates the inputs and calls Get_Order, whose
 * callback on success shows a full-screen confirmation, clears the form and removes the stored
 * date.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.PublishActive_date;
import com.zenvora.dentist.helper.JudgeUtil;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线预约
 * 
 */
public class NearToothOffice_order extends Activity implements View.OnClickListener {

	private AQuery aq;
	private SharedPreferences sharedpreferences;
	private String user_id;
	/**
	 * Comes from the "hid" intent extra, which is null when the extra is absent, so the submit
	 * handler checks both null and empty.
	 */
	private String hid = "";
	private String address;
	private String active_pub_date_start;
	private ProgressDialog mydialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dlg stays null until a successful submission calls diaZiXun; dismissing here keeps the
		// dialog window from outliving the activity.
		if (dlg != null) {
			dlg.dismiss();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read here rather than in onCreate so the values are reread every time the activity
		// returns to the front, including after the time field has opened PublishActive_date;
		// absent keys give "0" and an empty string.
		user_id = sharedpreferences.getString("user_id", "0");
		active_pub_date_start = sharedpreferences.getString(
				"active_pub_date_start", "");
		aq.id(R.id.toothorder_e3).getTextView()
				.setText(active_pub_date_start);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_toothoffice_order);

		aq = new AQuery(this);
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("预约");
		aq.id(R.id.main_right).visible().clicked(this);

		aq.id(R.id.toothorder_e3).clicked(this);

		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);

		sharedpreferences = getSharedPreferences("my_message",
				Context.MODE_PRIVATE);
		// A missing "hid" blocks submission in onClick, while a null address is passed through to
		// Get_Order as it is.
		hid = this.getIntent().getStringExtra("hid");
		address = this.getIntent().getStringExtra("address");

	}

	
	private void Get_Order(String hid, String user_id, String name,
			String telphone, String ordertime, String content,
			String address) {
		String url = StaticUtil.URL26;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("hid", hid);
		params.put("user_id", user_id);
		params.put("name", name);
		params.put("telphone", telphone);
		params.put("ordertime", ordertime);
		params.put("content", content);
		params.put("address", address);

		// Runs on the UI thread when the asynchronous request ends; each failure (HTTP code other
		// than 200, null body, or "status" not "1") ends in a single toast.
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					if (json != null) {
						System.err.println("=====order==在线预约 ::==json======"
								+ json);
						if (JSON.parseObject(json).getString("status")
								.equals("1")) {

							diaZiXun();

							aq.id(R.id.toothorder_e1).getEditText().setText("");
							aq.id(R.id.toothorder_e2).getEditText().setText("");
							aq.id(R.id.toothorder_e3).getTextView().setText("");
							aq.id(R.id.toothorder_e4).getEditText().setText("");

							// Removing the key, not just clearing the field, stops onResume from
							// writing the old date back into the time field.
							sharedpreferences.edit()
									.remove("active_pub_date_start").commit();

						} else {

							Toast.makeText(getApplicationContext(), "预约失败",
									Toast.LENGTH_SHORT).show();

						}

					} else {
						Toast.makeText(getApplicationContext(), "没有数据",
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

	Dialog dlg;

	/**
	 * 提交成功对话框
	 */
	private void diaZiXun() {
		// Back and touch-outside cancelling are both off, so the close button is the only way out.
		dlg = new Dialog(this, R.style.my_dialog1);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		// Attributes are applied after show() and set to the full display size, so the dialog
		// covers the screen.
		final Window window = dlg.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = getWindowManager().getDefaultDisplay().getWidth(); // 设置宽度
		lp.height = getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(lp);
		window.setContentView(R.layout.dia);
		TextView tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
		tv_tishi.setText("您的预约信息已提交成功，我们会尽快给您安排，谢谢您的支持！");
		TextView tv_close = (TextView) window.findViewById(R.id.tv_close);
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				NearToothOffice_order.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_left:
			this.finish();
			// Called right after finish() so the exit uses these animations instead of the default
			// transition.
			this.overridePendingTransition(R.anim.ac_bottom_in,
					R.anim.ac_right_out);
			break;

		case R.id.main_right:

			String name = aq.id(R.id.toothorder_e1).getText().toString()
					.trim();
			String telphone = aq.id(R.id.toothorder_e2).getText().toString()
					.trim();
			String ordertime = aq.id(R.id.toothorder_e3).getText().toString()
					.trim();
			String content = aq.id(R.id.toothorder_e4).getText().toString()
					.trim();

			// Checks stop at the first failure with one toast, in this order: clinic id, name,
			// phone empty, phone format via JudgeUtil.isMobileNO, time, request text; a blank name
			// with a bad phone reports only the name.
			if (hid == null || hid.equals("")) {
				Toast.makeText(this, "诊所编号获取失败，请重新进入", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (name.equals("")) {

					Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();

				} else if (telphone.equals("")) {

					Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();

				} else if (!JudgeUtil.isMobileNO(telphone)) {

					Toast.makeText(this, "请输入正确的联系方式", Toast.LENGTH_SHORT).show();

				} else if (ordertime.equals("")) {

					Toast.makeText(this, "请输入预约时间", Toast.LENGTH_SHORT).show();

				} else if (content.equals("")) {

					Toast.makeText(this, "请输入就诊诉求", Toast.LENGTH_SHORT).show();

				} else {
					Get_Order(hid, user_id, name, telphone, ordertime, content,
							address);

				}
			}

			break;
		case R.id.toothorder_e3:

			// Whatever is stored under "active_pub_date_start" when this screen resumes is shown
			// in the time field.
			Intent intent = new Intent(getApplicationContext(),
					PublishActive_date.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);

			break;

		default:
			break;
		}

	}

}
