/*
 * Registration screen that collects a phone number, an email, a password and a confirmation.
 * onClick checks the fields in order and stops at the first failure with a toast. Once every check
 * passes, register sends the MD5-hashed password and the device identifier to StaticUtil.URL04
 * through AQuery. AQuery then calls reg_func_result by name, which reads the server's status code.
 * On success it copies the returned user fields into the "my_message" preferences, marks
 * login_in_enroll and closes the screen.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.MyUser;
import com.zenvora.dentist.helper.AllScreen;
import com.zenvora.dentist.helper.GetAndroidID;
import com.zenvora.dentist.helper.JudgeUtil;
import com.zenvora.dentist.helper.MD5;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.Map;

public class UserEnrollActivity extends Activity implements View.OnClickListener {

	private AQuery aq;
	private ListView lv;
	/**
	 * Shown in register once the request is queued, and dismissed first thing in reg_func_result
	 * whatever the outcome.
	 */
	private ProgressDialog mydialog;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Phone, email, password and confirmation fields, in the order onClick reads them.
	 */
	private EditText enroll_1,enroll_2,enroll_3,enroll_4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AllScreen.full(this);
		setContentView(R.layout.a_user_enroll);
		aq = new AQuery(this);
		preferences = getSharedPreferences("my_message", MODE_PRIVATE);
		editor = preferences.edit();
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在提交...");
		mydialog.setCancelable(true);
		aq.id(R.id.text_title).text("注册");
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.enroll_submit).clicked(this);
		
		enroll_1 = (EditText) findViewById(R.id.enroll_1);
		enroll_2 = (EditText) findViewById(R.id.enroll_2);
		enroll_3 = (EditText) findViewById(R.id.enroll_3);
		enroll_4 = (EditText) findViewById(R.id.enroll_4);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left: 
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.enroll_submit:
				String phone = enroll_1.getText().toString().trim();
				String email = enroll_2.getText().toString().trim();
				String pass = enroll_3.getText().toString().trim();
				String passYes = enroll_4.getText().toString().trim();
				// Each failing check breaks out of the switch, so no request is sent. For example,
				// "123" passes the empty check but stops at isMobileNO.
				if(phone.equals("")){
					Toast.makeText(this, "请输入手机号", 1000).show();
					break;
				}
				if(!JudgeUtil.isMobileNO(phone)){
					Toast.makeText(this, "请输入正确的手机号", 1000).show();
					break;
				}
				if(email.equals("")){
					Toast.makeText(this, "请输入邮箱", 1000).show();
					break;
				}
				if(pass.equals("")){
					Toast.makeText(this, "请输入密码", 1000).show();
					break;
				}
				// The length is measured after trimming and the bounds are inclusive: 6 and 16
				// characters pass, 5 and 17 fail.
				if(pass.length()<6||pass.length()>16){
					Toast.makeText(this, "密码为（6--16）位数字 英文字符组合！", 1000).show();
					break;
				}
				if(passYes.equals("")){
					Toast.makeText(this, "请再次输入密码", 1000).show();
					break;
				}
				
				// An exact match on the trimmed strings is required, so "abc123" and "abc124" are
				// rejected here.
				if (!pass.equals(passYes)) {
					Toast.makeText(getApplicationContext(), "两次输入密码不同，请重新输入。", Toast.LENGTH_LONG).show();
					break;
				}else{
					register(phone,email,pass);
				}
			break;
		default:
			break;
		}
	}
	private void register(String user_tel,String user_email,String user_pwd) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_tel", user_tel);
		params.put("user_email", user_email);
		// The params carry only the MD5 digest from MD5.getMD5, never the typed password.
		params.put("user_pwd", MD5.getMD5(user_pwd));
		params.put("device_identifier", GetAndroidID.getID(this));
		// 日志中不输出密码
		Map<String, Object> logParams = new HashMap<String, Object>(params);
		logParams.remove("user_pwd");
		System.out.println("===============reg parm===="+JSON.toJSONString(logParams));
		String url = StaticUtil.URL04;
		AjaxCallback<String> cb = new AjaxCallback<String>();
		// The callback is found by the string "reg_func_result", so renaming that method silently
		// breaks the result handling.
		cb.url(url).type(String.class).weakHandler(this, "reg_func_result");
		cb.params(params);

		aq.ajax(cb);
		mydialog.show();
	}
	
	public void reg_func_result(String url, String result, AjaxStatus status) {
		mydialog.dismiss();
		// A non-200 HTTP code shows a network error, while a 200 with a null body does nothing
		// beyond closing the dialog.
		if (status.getCode() == 200) {
			if (result != null) {
				
				
				JSONObject json = JSON.parseObject(result);
				String sta = json.getString("status");

				// Codes 0 and -1 are generic failures, -2 means the phone number is taken and -3
				// means the email is taken. Any other value besides "1" shows nothing.
				if(sta.equals("0")|| sta.equals("-1")){
					Toast.makeText(this, "注册失败", 1000).show();
				}else if(sta.equals("-2")){
					Toast.makeText(this, "手机号已被注册", 1000).show();
				}else if(sta.equals("-3")){
					Toast.makeText(this, "邮箱已被注册", 1000).show();
				}else if(sta.equals("1")){
					Toast.makeText(this, "注册成功", 1000).show();
					String info = json.getString("info");
					// The nested "info" object is parsed into MyUser, and its fields are copied
					// one by one into the preferences below.
					MyUser user = JSON.parseObject(info,MyUser.class);
					

					editor.putString("user_id", MyUser.getUser_id());
					editor.putString("uid", user.getUid());
					editor.putString("user_type", user.getUser_type());
					editor.putString("user_name", user.getUser_name());
					editor.putString("user_tel", user.getUser_tel());
					editor.putString("user_email", user.getUser_email());
					editor.putString("user_img", user.getUser_img());
					editor.putString("user_score", user.getUser_score());
					editor.putString("user_pet", user.getUser_pet());
					editor.putString("user_ispet", user.getUser_ispet());
					editor.putString("user_ispush", user.getUser_ispush());
					
					editor.putString("open1", user.getOpen1());
					editor.putString("open2", user.getOpen2());
					editor.putString("open3", user.getOpen3());
					editor.putString("time1", user.getTime1());
					editor.putString("time2", user.getTime2());
					editor.putString("time3", user.getTime3());
					editor.putString("inputtime", user.getInputtime());

					// The first commit writes all the user fields. The login_in_enroll flag
					// follows in a second commit.
					editor.commit();
					
					editor.putBoolean("login_in_enroll", true).commit();
					
					System.out.println("========== sp user_id ============="+preferences.getString("user_id",null));
					
					// The screen closes only on status "1", so after any failure the user stays on
					// the filled-in form.
					finish();
					overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
				}

				
			}
		} else {
			Toast.makeText(getApplicationContext(), "网络异常", 2000).show();
		}
	}
}
