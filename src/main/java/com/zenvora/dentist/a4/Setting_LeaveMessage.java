/*
 * Sends feedback text to the server together with a device identifier. onCreate wires the back and
 * submit buttons and reads the identifier. A submit with non-empty text shows the progress dialog
 * and calls myAquery_post, whose callback dismisses the dialog. On a status of "1" the callback
 * clears the text and closes the screen.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

/**
 * @Description: 设置-意见反馈
 */
public class Setting_LeaveMessage extends Activity implements View.OnClickListener {
	private AQuery aq;
	private SharedPreferences preferences;
	/**
	 * Refreshed in onResume only when the preferences hold the key; otherwise it keeps its
	 * previous value.
	 */
	private String user_id = null;
	private EditText leavemess_edit;
	private ProgressDialog mydialog;
	private String content;
	private SharedPreferences.Editor editor;
	String device_identifier;

	@Override
	protected void onResume() {
		super.onResume();
		if (preferences.contains("user_id")) {
			user_id = preferences.getString("user_id", user_id);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_setting_leaveword);
		aq = new AQuery(this);
		aq.find(R.id.main_right_wancheng).text("提交");
		preferences = getSharedPreferences("my_message", MODE_PRIVATE);
		editor = preferences.edit();
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在提交...");
		mydialog.setCancelable(true);
		aq.id(R.id.text_title).text("意见反馈");
		leavemess_edit = (EditText) findViewById(R.id.leavemess_edit);
		aq.find(R.id.main_left).visible().clicked(this);
		aq.find(R.id.main_right).visible().clicked(this);
		// Read once, and reused for every submission from this screen.
		device_identifier = GetAndroidID.getID(this);
	}

	/**
	 * The request carries only the device identifier and content, not user_id.
	 */
	private void myAquery_post(String device_identifier, String content) {
		String url = StaticUtil.URL14;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("device_identifier", device_identifier);
		params.put("content", content);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				// Any non-200 code shows the network toast. A null body or a status other than "1"
				// dismisses the dialog silently and keeps the typed text, so the user can submit
				// again.
				if (status.getCode() == 200) {
					if (json != null) {
						System.err
								.println("=======十七：意见反馈===json======" + json);
						if (JSON.parseObject(json).getString("status")
								.equals("1")) {
							Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_LONG)
									.show();
							// The text is cleared before finish so the screen cannot be
							// resubmitted with the same content.
							leavemess_edit.setText("");
							finish();
						}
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
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.main_right:
			String ed = leavemess_edit.getText().toString();
			// getText().toString() gives an empty string for an empty field. Text made only of
			// spaces passes this check and is sent.
			if (ed == null || ed.equals("")) {
				Toast.makeText(getApplicationContext(), "内容空空滴(╯﹏╰）", Toast.LENGTH_SHORT).show();
			} else {
				// Shown before the request so it covers the whole round trip. Because it is
				// cancelable, the user can dismiss it early while the request continues.
				mydialog.show();
				myAquery_post(device_identifier, ed);
			}
			break;
		default:
			break;
		}
	}
}
