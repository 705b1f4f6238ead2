/*
 * Changes the password of the user stored in "my_message". onClick checks that the old and new
 * passwords are 6 to 13 characters and that the confirmation matches. asyncJson then posts the MD5
 * of the new and old passwords, with the stored user_id, to StaticUtil.URL06. Status "-1" means
 * the old password was wrong, "0" a failure, and "1" success, which closes the screen.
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
import com.zenvora.dentist.helper.MD5;
import com.zenvora.dentist.helper.WordReplacement;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *  修改密码
 *
 */
public class UserMessageInPass extends Activity implements View.OnClickListener {
	private EditText  oldps,newps,pssure;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private ProgressDialog mydialog;
	private AQuery aq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_user_message_inpass);

		aq = new AQuery(this);
	
		preferences = this.getSharedPreferences("my_message", this.MODE_PRIVATE);
		editor = preferences.edit();	
		
		
		aq.id(R.id.text_title).text("修改密码");
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.main_right).visible().clicked(this);	
		
		oldps=(EditText) findViewById(R.id.modifypassword_oldpassword);
		newps=(EditText) findViewById(R.id.modifypassword_newpassword);
		pssure=(EditText) findViewById(R.id.modifypassword_passwordsure);

		  // Each box gets its own WordReplacement as its transformation method, which decides how
		  // typed characters are displayed.
		  oldps.setTransformationMethod(new WordReplacement());
		  newps.setTransformationMethod(new WordReplacement());
	      pssure.setTransformationMethod(new WordReplacement());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.main_right:
			// Read fresh on every tap; it stays null if no id is stored and is sent as is.
			String user_id = preferences.getString("user_id", null);
			String oldp=oldps.getText().toString();
			String newp=newps.getText().toString();
			String surep=pssure.getText().toString();
			
			// Checks run in order and only the first failure is shown; e.g. 5 characters is
			// rejected, 6 and 13 pass, 14 is rejected.
			if (oldp.length()<6||oldp.length()>13) {
				Toast.makeText(getApplicationContext(),
						"请输入6-13位旧密码!", 1000).show();
			} 
			else if (newp.length()<6||newp.length()>13) {
				Toast.makeText(getApplicationContext(),
						"请输入6-13位新密码!", 1000).show();
			} 
			else if (!surep.equals(newp)) {
				Toast.makeText(getApplicationContext(),
						"两次密码输入不一致!", 1000).show();
			} else {
			// Argument order matters: the new password hash goes to user_pwd and the old one to
			// user_cpwd, and only these hashes are sent.
			asyncJson(user_id,MD5.getMD5(newp),MD5.getMD5(oldp));
				
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The callback dismisses the dialog on a missing body, a non-200 code, or before parsing a
	 * reply. Statuses other than "-1", "0" and "1" show nothing.
	 */
	public void asyncJson(String user_id, String user_pwd, String user_cpwd) {

		mydialog  = new ProgressDialog(UserMessageInPass.this);
		mydialog.setMessage("修改中...");
		mydialog.setCancelable(true);
		mydialog.show();

		String url = StaticUtil.URL06;
		// 密码作为POST表单参数发送，不放在URL里
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("user_pwd", user_pwd);
		params.put("user_cpwd", user_cpwd);
		aq.ajax(url, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (status.getCode() == 200) {
					if(json!= null){
					try {
						mydialog.dismiss();
						String sta = JSON.parseObject(json).getString(
								"status");

			if (sta.equals("-1")) {
				Toast.makeText(getApplicationContext(),
						"原密码不正确", Toast.LENGTH_SHORT).show();
			} else if (sta.equals("0")) {
				Toast.makeText(getApplicationContext(),
						"修改失败", Toast.LENGTH_SHORT).show();
			} else if (sta.equals("1")) {
				Toast.makeText(aq.getContext(), "修改成功", Toast.LENGTH_SHORT).show();				
				// Finishing returns to UserMessage; no preference is changed by a password update.
				finish();
			}

						
					} catch (Exception e) {
						e.printStackTrace();
					}
			
				} else {				
					mydialog.dismiss();
					Toast.makeText(aq.getContext(), "提交失败", Toast.LENGTH_SHORT).show();
				}
			}else{ 
				mydialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络异常", 2000).show();
			}
		}
		});

	
	}

	
	
}
