/*
 * Edits one profile field chosen by the "message_item" label sent from UserMessage. The label
 * picks the server key ("name", "email" or "tel") and the preference that prefills the box. Saving
 * posts user_id, key and value to StaticUtil.URL11. When the server answers status "1", the
 * matching preference is updated and the screen finishes, so UserMessage shows the new value on
 * resume.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *  用户编辑资料
 *
 */
public class UserMessageIn extends Activity implements View.OnClickListener {

	private EditText  messIn_ed1;
	private TextView messIn_tv1,messIn_title;
	private String title;
	private SharedPreferences preferences;
	private String key,value,user_id;
	private SharedPreferences.Editor editor;
	private ProgressDialog mydialog;
	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_user_message_in);

		aq = new AQuery(this);
	
		aq.id(R.id.text_title).text("信息修改");
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.main_right).visible().clicked(this);
		
		preferences = this.getSharedPreferences("my_message", this.MODE_PRIVATE);
		editor = preferences.edit();	
		
		// The extra must be present, since title is compared below; a label matching none of the
		// three resources leaves key null and the box empty.
		title = getIntent().getStringExtra("message_item");
		
		user_id = preferences.getString("user_id", user_id);
		
		messIn_tv1 = (TextView) findViewById(R.id.messIn_tv1);
		messIn_tv1.setText(title);
		messIn_ed1 = (EditText) findViewById(R.id.messIn_ed1);
		if (title.equals(getResources().getString(R.string.message2))) {
			key="name";
			messIn_ed1.setText(preferences.getString("user_name", ""));
		} else if (title.equals(getResources().getString(R.string.message5))) {
			key="email";
			messIn_ed1.setText(preferences.getString("user_email", ""));		
		} else if (title.equals(getResources().getString(R.string.message4))) {
			key="tel";
			messIn_ed1.setText(preferences.getString("user_tel", ""));				
		
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.main_right:
			
			value=messIn_ed1.getText().toString();
			
			// Only a non-empty entry is sent; an empty box shows a prompt instead.
			boolean messbool= (!value.equals("") & value!=null )? true: false;
			
			if (!messbool) {
				Toast.makeText(getApplicationContext(), "请填写内容", Toast.LENGTH_SHORT).show();
				
			} else{
				asyncJson();	
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog and posts the edit; the callback dismisses it on a missing body, a
	 * non-200 code, or before parsing a reply.
	 */
	public void asyncJson() {

		mydialog  = new ProgressDialog(UserMessageIn.this);
		mydialog.setMessage("修改中...");
		mydialog.setCancelable(true);
		mydialog.show();

		String url = StaticUtil.URL11;
		// 作为表单参数发送，空格、&、+和中文原样到达
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("key", key);
		params.put("value", value);
		aq.ajax(url, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (status.getCode() == 200) {
					if(json!= null){
					try {
						mydialog.dismiss();
						String sta = JSON.parseObject(json).getString(
								"status");

			// Status "-1" means a bad user_id or key format, "0" a failed update, "-2" an email or
			// phone already in use, and "1" success. Any other value only closes the dialog.
			if (sta.equals("-1")) {
				Toast.makeText(getApplicationContext(),
						"登录失败,user_id或则key值格式不正确", Toast.LENGTH_SHORT).show();
			} else if (sta.equals("0")) {
				Toast.makeText(getApplicationContext(),
						"更新失败", Toast.LENGTH_SHORT).show();
			} else if (sta.equals("-2")) {
				Toast.makeText(getApplicationContext(),
						"邮箱、手机号码已经存在", Toast.LENGTH_SHORT).show();
			}else if (sta.equals("1")) {
				// The preference is chosen by comparing title with the same resources used in
				// onCreate, so both mappings must change together.
				if (title.equals(getResources().getString(R.string.message2))) {
					editor.putString("user_name",value);
					editor.commit();
				} else if (title.equals(getResources().getString(R.string.message4))) {
					editor.putString("user_tel",value);
					editor.commit();
				} else if (title.equals(getResources().getString(R.string.message5))) {
					editor.putString("user_email",value);
					editor.commit();
				}
				// Finishing here returns to UserMessage, whose onResume reloads the profile from
				// the server.
				Toast.makeText(aq.getContext(), "修改成功", Toast.LENGTH_SHORT).show();				
				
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
