/*
 * Implements the login screen, which offers two ways in and saves the resulting user profile to
 * the private SharedPreferences file "my_message". The password path validates the two text fields
 * and posts an MD5-hashed password with AQuery to StaticUtil.URL02. The reply comes back through
 * login_func_result. The three third-party paths (Sina Weibo, Tencent Weibo, QQ/QZone) authorise
 * through the shared Umeng controller and fetch the profile. They then build the query string in
 * myparam, and LoginThreeAsyncTask sends it with a GET to StaticUtil.URL01. Both paths treat
 * status "1" as success: they parse "info" into MyUser, commit its fields and finish the activity.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.MyUser;
import com.zenvora.dentist.helper.GetAndroidID;
import com.zenvora.dentist.helper.HttpClientHelper;
import com.zenvora.dentist.helper.MD5;
import com.zenvora.dentist.staticfinal.StaticUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录的界面
 */
public class UserLoginActivity extends Activity implements View.OnClickListener {
	
	private AQuery aq;
	private SharedPreferences preferences;
	/**
	 * Shared by both success paths; every field is put first and written with one commit, so a
	 * partial profile is never stored.
	 */
	private SharedPreferences.Editor editor;

	private EditText username;

	private EditText pass;

	private String phone_e;

	private String pass_e;
	/**
	 * Shown when a request starts and dismissed by whichever result handler runs;
	 * setCancelable(true) lets the user close it with Back.
	 */
	private ProgressDialog mydialog;
	
	private UMSocialService controller;
	/**
	 * Set in an OAuth onComplete and copied into uid only after the profile fetch succeeds, so it
	 * carries the id across the two nested callbacks.
	 */
	private String oauth_uid;
	private String uid;
	private String user_type;
	private String user_img;
	private String user_name;
	private String user_tel;
	private String user_email;
	/**
	 * Query string read by LoginThreeAsyncTask.doInBackground; each third-party flow assigns it
	 * just before starting the task, so it is never read while still null.
	 */
	private String myparam;
	private View view;
	private Boolean flag = false;
	private String device_type;
	private String toString;
	private String resultAuth;
	private String user_id;
	/**
	 * Filled in initShare and appended to myparam, so initShare must run before any third-party
	 * flow can start.
	 */
	private String device_identifier;//设备标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_mainfrag4);
		aq = new AQuery(this);
		// ***************以下是标题栏的设置***********************
		aq.id(R.id.right_login).clicked(this);
		// The same file and keys are written by both login paths, so the stored profile does not
		// depend on how the user signed in.
		preferences = getSharedPreferences("my_message", MODE_PRIVATE);
		editor = preferences.edit();
		mydialog = new ProgressDialog(UserLoginActivity.this);
		mydialog.setMessage("登录中...");
		mydialog.setCancelable(true);
		aq.id(R.id.left_login).clicked(this);

		username = aq.id(R.id.signin_user).getEditText();
		pass = aq.id(R.id.signin_pass).getEditText();
		// ******************************************************
		aq.id(R.id.yuan1).clicked(this);
		aq.id(R.id.yuan2).clicked(this);
		aq.id(R.id.yuan3).clicked(this);
		aq.id(R.id.sign_signin).clicked(this);
		// Called last so the Umeng controller and device id exist before any button can be tapped.
		initShare();
	}

	
	
	private void initShare() {
		// One controller serves all three OAuth flows; startQQ also changes its config.
		controller = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL); 
		device_identifier = GetAndroidID.getID(getApplicationContext());// 获取设备标识
	}



	@Override
	public void onClick(View v) { 
		// Dispatches on view id: left_login closes with an animation, right_login opens
		// registration, sign_signin runs the password login, and yuan1 to yuan3 start the
		// third-party flows.
		switch (v.getId()) {
		case R.id.left_login:
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out); 
			break;
		case R.id.right_login:
			Intent i_enro = new Intent(UserLoginActivity.this, UserEnrollActivity.class);
			startActivity(i_enro);
			overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			break;
		case R.id.sign_signin:
			login();
			break;
		case R.id.yuan1:
			System.err.println("=============startSinaWeibo111111========");
			startSinaWeibo(); //○ 新浪微博
			break;
		case R.id.yuan2:
			startQQWeibo(); //○ 腾讯微博
			break;
		case R.id.yuan3: 
			startQQ(); //○ QQ
			break;
		default:
			break;
		}
	}

	
	/**
	 * Sina flow: OAuth, then profile fetch, then the server call, each step started only from the
	 * previous step's success callback.
	 */
	private void startSinaWeibo() {
		System.err.println("=============startSinaWeibo111111========");
		controller.doOauthVerify(UserLoginActivity.this, SHARE_MEDIA.SINA,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}
					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
					}
					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// A null bundle ends the flow here, so no user id is read and no request
						// is sent.
						if (value == null) return;
						// Sina returns the account id under "uid", while the Tencent and QQ flows
						// read "openid".
						String uidString = value.getString("uid");
						System.err.println("===============================value.keySet();=========="+value.keySet() );
						
						 if (value!=null) {
							 oauth_uid = uidString;
							controller.getUserInfo(getApplicationContext(), new SocializeListeners.FetchUserListener() {
								
								@Override
								public void onStart() {
								}
								
								@Override
								public void onComplete(int status, SocializeUser user) {
									// A status other than 200, no user or no accounts shows a
									// toast and stops, so LoginThreeAsyncTask never runs;
									// otherwise only the first account is used.
									if (status != 200 || user == null || user.mAccounts == null || user.mAccounts.isEmpty()) {
										Toast.makeText(UserLoginActivity.this, "获取用户信息失败", 1000).show();
										return;
									}
									user_img = user.mAccounts.get(0).getAccountIconUrl();
									user_name = user.mAccounts.get(0).getUserName();
									user_tel = "";
									user_email = "";
									device_type = "android";
									user_type = "SINAWEIBO";
									uid = oauth_uid;
									// Only uid, user_name and user_img pass through Uri.encode, so
									// a name "A B" is sent as "A%20B". user_type, the empty tel
									// and email, and device_identifier are appended unencoded.
									myparam = "uid="+Uri.encode(uid)+"&user_type="+user_type+"&user_name="+Uri.encode(user_name)+"&user_img="+Uri.encode(user_img)
											+"&user_tel="+user_tel+"&user_email="+user_email+"&device_identifier="+device_identifier;

									new LoginThreeAsyncTask().execute();
								}
							});
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
					
				});
	}

	
	/**
	 * Same sequence as startSinaWeibo, but for SHARE_MEDIA.TENCENT, with the id taken from
	 * "openid" and user_type "QQWEIBO".
	 */
	private void startQQWeibo() {
		controller.doOauthVerify(UserLoginActivity.this, SHARE_MEDIA.TENCENT,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}
					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
					}
					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						if (value == null) return;
						String uidString = value.getString("openid");
						System.err.println("===============================value.keySet();=========="+value.keySet() );
						
						 if (value!=null) {
							 oauth_uid = uidString;
							controller.getUserInfo(getApplicationContext(), new SocializeListeners.FetchUserListener() {
								
								@Override
								public void onStart() {
								}
								
								@Override
								public void onComplete(int status, SocializeUser user) {
									// Same guard as the Sina flow: the request is sent only for a
									// 200 status with at least one account.
									if (status != 200 || user == null || user.mAccounts == null || user.mAccounts.isEmpty()) {
										Toast.makeText(UserLoginActivity.this, "获取用户信息失败", 1000).show();
										return;
									}
									user_img = user.mAccounts.get(0).getAccountIconUrl();
									user_name = user.mAccounts.get(0).getUserName();
									user_tel = "";
									user_email = "";
									user_type = "QQWEIBO";
									uid = oauth_uid;
									myparam = "uid="+Uri.encode(uid)+"&user_type="+user_type+"&user_name="+Uri.encode(user_name)+"&user_img="+Uri.encode(user_img)+
											"&user_tel="+user_tel+"&user_email="+user_email+"&device_identifier="+device_identifier;

									new LoginThreeAsyncTask().execute();
								}
							});
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
					
				});	
	}
	
	/**
	 * QQ flow: registers a QZone SSO handler on the shared controller before authorising
	 * SHARE_MEDIA.QZONE.
	 */
	private void startQQ() {
		//参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		controller.getConfig().setSsoHandler(new QZoneSsoHandler(UserLoginActivity.this,StaticUtil.APPQQ_ID,StaticUtil.APPQQ_KEY)); 
		controller.doOauthVerify(UserLoginActivity.this, SHARE_MEDIA.QZONE,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}
					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
					}
					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						if (value == null) return;
						String uidString = value.getString("openid");
						System.err.println("=========================QQ======value.keySet();=========="+value.keySet() );
						
						 if (value!=null) {
							 oauth_uid = uidString;
							// Unlike the other two flows, the profile fetch here gets the activity
							// as its context instead of the application context.
							controller.getUserInfo(UserLoginActivity.this, new SocializeListeners.FetchUserListener() {
								
								@Override
								public void onStart() {
								}
								
								@Override
								public void onComplete(int status, SocializeUser user) {
									if (status != 200 || user == null || user.mAccounts == null || user.mAccounts.isEmpty()) {
										Toast.makeText(UserLoginActivity.this, "获取用户信息失败", 1000).show();
										return;
									}
									user_img = user.mAccounts.get(0).getAccountIconUrl();
									user_name = user.mAccounts.get(0).getUserName();
									user_tel = "";
									user_email = "";
									// Sends the same user_type value, "QQWEIBO", as startQQWeibo.
									user_type = "QQWEIBO";
									uid = oauth_uid;
									myparam = "uid="+Uri.encode(uid)+"&user_type="+user_type+"&user_name="+Uri.encode(user_name)+"&user_img="+Uri.encode(user_img)
											+"&user_tel="+user_tel+"&user_email="+user_email+"&device_identifier="+device_identifier;

									new LoginThreeAsyncTask().execute();
								}
							});
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
					
				});
	}
	
	
	
	/**
	 * AQuery calls this by name through weakHandler, so it must stay public with this exact name
	 * and parameter list. It runs after the ajax request ends and dismisses the dialog before it
	 * checks anything.
	 */
	public void login_func_result(String url,String result,AjaxStatus status)
	{
		System.out.println("=======================login r====="+result);
		mydialog.dismiss();
		// A non-200 code or a null body leaves the screen unchanged apart from the dismissed
		// dialog.
		if(status.getCode()==200&&result!=null)
		{
			com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
			String sta = json.getString("status");
			// Server status "-1" means login failed, "0" means wrong account or password, and "1"
			// means success; any other value is ignored.
			if(sta.equals("-1")){
				Toast.makeText(UserLoginActivity.this, "登录失败", 1000).show();
			}
			else if(sta.equals("0")){
				Toast.makeText(UserLoginActivity.this, "账号或密码错误", 1000).show();
			}
			else if (sta.equals("1")) {
				String info = json.getString("info");
				MyUser user = JSON.parseObject(info, MyUser.class);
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
				
				// commit writes synchronously, so the profile is on disk before finish closes the
				// screen and the next screen reads it.
				editor.commit();
				// Clears the typed credentials before the activity finishes.
				username.setText("");
				pass.setText("");
				finish();
				overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out); 
			}
		}
		
	}
	
	
	/**
	 * Trims both inputs and checks the account field before the password, so only one toast shows
	 * per tap.
	 */
	public void login() {
		phone_e = username.getEditableText().toString().trim();
		pass_e = pass.getEditableText().toString().trim();
		if (phone_e.equals("")) {
			Toast.makeText(UserLoginActivity.this, "请输入手机号或邮箱", 1000).show();
		} else if (pass_e.equals("")) {
			Toast.makeText(UserLoginActivity.this, "请输入密码", 1000).show();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();  
			params.put("user_tel", phone_e);  
			// Only the MD5 hash from MD5.getMD5 is sent, never the plain password.
			params.put("user_pwd", MD5.getMD5(pass_e));
			// Reads the device id again here rather than using the device_identifier field.
			params.put("device_identifier", GetAndroidID.getID(getApplicationContext()));//设备标识
			System.out.println("===========reg parm===="+params.keySet());
			String url = StaticUtil.URL02;
			// set up parameters  
		     AjaxCallback<String> cb = new AjaxCallback<String>();   
		     // weakHandler holds the activity through a weak reference and names the method that
		     // receives the String response.
		     cb.url(url).type(String.class).weakHandler(this, "login_func_result");
		     cb.params(params);
			 aq.ajax(cb);		
			// The dialog is shown after the request is queued; login_func_result dismisses it.
			mydialog.show();
		}
	}

	
	// 第三方账号登录
	public class LoginThreeAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the main thread, so the dialog can be shown here safely before
			// the background work starts.
			mydialog.show();// 进度条提示
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null when myparam is empty, which sends onPostExecute to its else branch,
			// where the dialog is dismissed.
			String reStrQQ = null;
			if (!myparam.equals("")) {
				System.err.println("===========66666666666666=mypar======"+myparam);
				// Performs a blocking GET to StaticUtil.URL01 with myparam as the query.
				reStrQQ = HttpClientHelper.doGetSubmit(StaticUtil.URL01,
						myparam);
				System.err.println("===========ID1=reStrQQ======"+reStrQQ);

			}
			return reStrQQ;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Status "-1" reports an empty device identifier, "0" a failed login and "1" success;
			// any other status only dismisses the dialog.
			if (result != null) {
				try {
					com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
					String sta = json.getString("status");
					if (sta.equals("-1")) {
						Toast.makeText(UserLoginActivity.this, "设备标识为 空",
								1000).show();
					} else if (sta.equals("0")) {
						Toast.makeText(UserLoginActivity.this, "登录失败",
								1000).show();
					} else if (sta.equals("1")) {
						mydialog.dismiss();// 登陆时的进度条
						String info = json.getString("info");
						// Parses "info" into MyUser the same way as login_func_result, then stores
						// the same set of keys.
						MyUser user = JSON.parseObject(info, MyUser.class);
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
						// Committed before the success toast and finish, so the stored profile is
						// complete before the next screen opens.
						editor.commit();
						Toast.makeText(UserLoginActivity.this, "登录成功",
								Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(R.anim.ac_bottom_in,
								R.anim.ac_right_out);
					} else {
						mydialog.dismiss();// 登陆时的进度条
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				mydialog.dismiss();// 登陆时的进度条
			}
		}
	}
		
}
