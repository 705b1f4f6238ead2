/*
 * Collects an appointment request for an expert (name, phone, complaint and date) and posts it to
 * the server. The date cannot be typed. Tapping the date field opens PublishActive_date, and the
 * field is refilled from the active_pub_date_start preference each time this screen resumes. The
 * right title button checks the form and sends the request. On success it shows a full-screen
 * confirmation dialog, and closing that dialog ends the activity.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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

public class Activi_expert_info_yuyue extends Activity implements
		View.OnClickListener {
	private AQuery aq;
	private ProgressDialog mydialog;
	private EditText et_name, et_tel, et_con, et_add;
	private TextView et_date;
	private String user_id, active_pub_date_start;
	private SharedPreferences sharedpreferences;
	private String address;
	
	
	/**
	 * Sent to the server as did. inData reads it from the "ID" extra, and the cast fails if that
	 * extra is not a String.
	 */
	String did;
	
	/**
	 * Confirmation dialog created by diaYuYue. It stays null until a booking succeeds, which is
	 * why onDestroy checks it before dismissing.
	 */
	Dialog dlg;

	/**
	 * Re-read on every resume so a date stored under active_pub_date_start while another screen
	 * was in front shows up in et_date. Relies on inData having set sharedpreferences during
	 * onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		user_id = sharedpreferences.getString("user_id", "0");
		active_pub_date_start = sharedpreferences.getString(
				"active_pub_date_start", "");
		et_date.setText(active_pub_date_start);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog's window from outliving the activity if the activity is
		// destroyed while the dialog is up.
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activi2_info_yuyue);
		// inData must run in onCreate because it assigns sharedpreferences, which onResume reads
		// right after.
		init();
		inView();
		inData();
	}

	/**
	 * et_date is bound as a plain TextView, so its text changes only through code, here in
	 * onResume.
	 */
	private void init() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_con = (EditText) findViewById(R.id.et_content);
		et_date = (TextView) findViewById(R.id.et_date);
		et_date.setOnClickListener(this);
	}

	private String hid = "";

	/**
	 * Both title buttons go to onClick: main_left closes the screen and main_right submits the
	 * form.
	 */
	private void inView() {
		aq = new AQuery(this);
		aq.id(R.id.main_left).clicked(this);
		aq.id(R.id.main_left).visibility(View.VISIBLE);
		aq.id(R.id.main_right).clicked(this);
		aq.id(R.id.main_right).visibility(View.VISIBLE);
		aq.id(R.id.text_title).text("预约专家");
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
	}

	/**
	 * Reads the launch extras. address may be absent, in which case GetYuYue sends an empty string
	 * in its place.
	 */
	private void inData() {
		did = (String) getIntent().getSerializableExtra("ID");
		sharedpreferences = getSharedPreferences("my_message", MODE_PRIVATE);
		hid = getIntent().getStringExtra("hid");
		address = getIntent().getStringExtra("address");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_left:
			finish();
			break;
		case R.id.main_right:
			inJudge();
			break;
		case R.id.et_date:

			// Nothing is read back from PublishActive_date directly; et_date is refreshed from
			// preferences when onResume runs again.
			Intent inten = new Intent(getApplicationContext(),
					PublishActive_date.class);
			startActivity(inten);
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure with a single toast. For
	 * example, a filled name with an empty phone reports the phone and never reaches the format
	 * check. The request goes out only when all four fields are non-empty and JudgeUtil.isMobileNO
	 * accepts the phone.
	 */
	private void inJudge() {

		String name = et_name.getText().toString();
		String tel = et_tel.getText().toString();
		String con = et_con.getText().toString();
		String date = et_date.getText().toString();

		if (name.equals("")) {
			Toast.makeText(getApplicationContext(), "姓名为空，请输入姓名",
					Toast.LENGTH_SHORT).show();
		} else if (tel.equals("")) {
			Toast.makeText(getApplicationContext(), "电话为空，请输入电话",
					Toast.LENGTH_SHORT).show();
		} else if (JudgeUtil.isMobileNO(tel)!=true) {
			Toast.makeText(getApplicationContext(), "联系方式格式错误，请重新输入",
					Toast.LENGTH_SHORT).show();
		} else if (con.equals("")) {
			Toast.makeText(getApplicationContext(), "就诊诉求为空，请输入内容",
					Toast.LENGTH_SHORT).show();
		} else if (date.equals("")) {
			Toast.makeText(getApplicationContext(), "日期为空，请输入日期",
					Toast.LENGTH_SHORT).show();
		} else if (!name.equals("") & !tel.equals("")
				& !con.equals("") & !date.equals("")) {
			GetYuYue();
		} else {
			Toast.makeText(getApplicationContext(), "系统出错", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Reads the field values again rather than taking them from inJudge. user_id is re-read from
	 * preferences here with an empty-string default, unlike the "0" default onResume uses.
	 */
	private void GetYuYue() {
		String url = StaticUtil.URL_150;
		SharedPreferences sp = getSharedPreferences("my_message", MODE_PRIVATE);
		String user_id = sp.getString("user_id", "");
		String name = et_name.getText().toString();
		String telphone = et_tel.getText().toString();
		String content = et_con.getText().toString();
		String ordertime = et_date.getText().toString();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("did", did);
		params.put("user_id", user_id);
		params.put("name", name);
		params.put("telphone", telphone);
		params.put("content", content);
		params.put("ordertime", ordertime);
		params.put("address", address == null ? "" : address);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				// Guarded by isShowing so the callback has no effect on the progress dialog when
				// it is not on screen.
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				// A non-200 code is reported as a bad network. With 200, the body's status field
				// decides: "1" means the booking was accepted, and any other value shows a no-data
				// toast.
				if (status.getCode() == 200) {
					if (json != null) {
						String sta = JSON.parseObject(json).getString("status");
						if (sta.equals("1")) {
							diaYuYue();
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

	/**
	 * The dialog fills the whole display and cannot be cancelled by an outside touch or the back
	 * key, so tv_close is the only way out. Tapping it also finishes this screen.
	 */
	private void diaYuYue() {
		dlg = new Dialog(Activi_expert_info_yuyue.this, R.style.my_dialog1);
		
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();

		Window window = dlg.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = this.getWindowManager().getDefaultDisplay().getWidth();
		p.height = this.getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(p);
		// The content is set on the dialog's window after show(), so tv_tishi and tv_close must be
		// looked up from that window, not from the activity layout.
		window.setContentView(R.layout.dia);
		TextView tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
		tv_tishi.setText("您的预约信息已提交成功，我们会尽快给您安排，谢谢您的支持！");
		TextView tv_close = (TextView) window.findViewById(R.id.tv_close);
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				finish();
			}
		});
	}

}
