/*
 * Shows and edits the signed-in user's profile kept in the "my_message" preferences, which
 * UserMessageIn and UserMessageInPass also read and write. Every onResume refreshes the profile
 * from the server through update_user, which copies the reply into preferences and onto the
 * screen. A new head picture starts in UpdateHeadPic and comes back through onActivityResult as a
 * path in the shared Bimp.drr list. The next onResume shows it, compresses it on a worker thread
 * and posts it with upload_img2, whose reply handler stores the new image path and refreshes
 * again.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.MyUser;
import com.zenvora.dentist.helper.Bimp;
import com.zenvora.dentist.helper.FileUtils;
import com.zenvora.dentist.staticfinal.StaticUtil;
import com.zenvora.dentist.tool.PopupWindows;
import com.zenvora.dentist.tool.TestPicActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 编辑个人资料
 */
public class UserMessage extends Activity implements View.OnClickListener {

	private TextView mess_t2;
	private ImageView mess_telpic;
	private String user_id, user_type;
	RelativeLayout rela_mess8;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private AQuery aq;
	private ProgressDialog mydialog;
	 private Boolean bool_show=false;
	private PopupWindows pop;
	View layout;
	/**
	 * path is the file name prepared by UpdateHeadPic and read back in onActivityResult; file is
	 * the picked path taken from Bimp.drr; urlpath is the compressed copy that upload_img2 posts.
	 */
	String path, file,urlpath;
	File file2;

	@Override
	protected void onResume() {
		super.onResume();
		aq = new AQuery(this);
		
		// A non-empty stored user_type hides the password row, rela_mess8, which opens
		// UserMessageInPass; INVISIBLE still keeps its space in the layout.
		user_type=preferences.getString("user_type", null);
		if(user_type!=null&&!user_type.equals("")){
		
		rela_mess8.setVisibility(View.INVISIBLE);
		}
		else{
			rela_mess8.setVisibility(View.VISIBLE);
		}
		// Keeps the current user_id when nothing is stored.
		user_id = preferences.getString("user_id", user_id);

		// update_user only starts an asynchronous request and returns at once; the screen and
		// preferences are filled later in its callback.
		mydialog.show();
		update_user(aq, preferences);
		mydialog.dismiss();

		// onActivityResult runs before onResume, so a picture just returned is already queued
		// here; only the last entry is used, e.g. with two paths queued, index 1 is taken.
		if (Bimp.drr.size() > 0) {
			file = Bimp.drr.get(Bimp.drr.size() - 1);
			file2 = new File(file);

			if (file2 != null) {
				// Shows the local file right away, scaled to a target width of 80, before the
				// upload finishes.
				aq.id(R.id.mess_headpic).image(file2, 80);

				new Thread(new Runnable() {
					@Override
					public void run() {
						urlpath =compress(file);
						System.err.println("==============urlpath======"+urlpath);
						// a picture that can't be read is not uploaded
						if (urlpath != null)
							upload_img2();
						
					}
				}).start();		

			}
		}
		// Emptying the shared list keeps the same picture from being uploaded again on the next
		// resume.
		Bimp.drr.clear();

	}

	/**
	 * Decodes the picture with Bimp.revitionImageSize and saves it with FileUtils.saveBitmap under
	 * its original base name, returning null if decoding throws IOException. For example,
	 * "/a/myimage/123.jpg" gives "123" and returns FileUtils.SDPATH + "123.JPEG". The path needs a
	 * dot after its last slash, or substring throws.
	 */
	public String compress(String mpath) {
		Bitmap bitmap = null;
		try {
			bitmap = Bimp.revitionImageSize(mpath);
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		String newStr = mpath.substring(mpath.lastIndexOf("/") + 1,
				mpath.lastIndexOf("."));
		FileUtils.saveBitmap(bitmap, ""+ newStr);
		return FileUtils.SDPATH+newStr+".JPEG";
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bimp's lists and counter are static and shared, so they are reset when this screen goes
		// away.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max=0;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_user_message);

		aq = new AQuery(this);

		preferences = this.getSharedPreferences("my_message", this.MODE_PRIVATE);
		editor = preferences.edit();
		mydialog = new ProgressDialog(UserMessage.this);
		mydialog.setMessage("获取信息中...");
		mydialog.setCancelable(true);
		rela_mess8=(RelativeLayout)findViewById(R.id.rela_mess8);

		aq.id(R.id.text_title).text("个人信息");
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.rela_mess1).clicked(this);
		aq.id(R.id.rela_mess2).clicked(this);
		aq.id(R.id.rela_mess4).clicked(this);
		aq.id(R.id.rela_mess5).clicked(this);
		aq.id(R.id.rela_mess6).clicked(this);
		aq.id(R.id.rela_mess8).clicked(this);
		
		layout = aq.id(R.id.mess_acti).getView();

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;

		case R.id.rela_mess1:
			UpdateHeadPic();
			break;
		
		case R.id.rela_mess2:

			// Only the label string is passed; UserMessageIn matches it against message2, message4
			// and message5 to choose the field, so these resources must stay distinct.
			intent = new Intent(getApplicationContext(), UserMessageIn.class);
			intent.putExtra("message_item", getResources().getString(
					R.string.message2));
			startActivity(intent);
			overridePendingTransition(R.anim.umeng_bottom_in,
					R.anim.umeng_bottom_out);
			break;
		case R.id.rela_mess4:
			intent = new Intent(getApplicationContext(), UserMessageIn.class);
			intent.putExtra("message_item", getResources().getString(
					R.string.message4));
			startActivity(intent);
			overridePendingTransition(R.anim.umeng_bottom_in,
					R.anim.umeng_bottom_out);
			break;
		case R.id.rela_mess5:
			intent = new Intent(getApplicationContext(), UserMessageIn.class);
			intent.putExtra("message_item", getResources().getString(
					R.string.message5));
			startActivity(intent);
			overridePendingTransition(R.anim.umeng_bottom_in,
					R.anim.umeng_bottom_out);
			break;
		
		case R.id.rela_mess8:
			intent = new Intent(getApplicationContext(), UserMessageInPass.class);
	
			startActivity(intent);
			overridePendingTransition(R.anim.umeng_bottom_in,
					R.anim.umeng_bottom_out);
			break;
		default:
			break;
		}
	}

	//上传头像
		public void upload_img2() {
			// The File value makes AQuery send a multipart upload. The reply is delivered by name
			// to upload_img_res2, so that method must stay public with the same name and
			// signature. urlpath must already be set by compress.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("user_id", user_id );//用户ID
			params.put("uploadfile", new File(urlpath));//文件
			String url = StaticUtil.URL10;
			//上传请求，返回JSON数据
			aq.ajax(url, params, String.class, this, "upload_img_res2");
		}
		
		/**
		 * On HTTP 200 with status "1", stores the returned "path" as user_img and reloads the
		 * whole profile. Any other status shows a failure toast, a null body does nothing, and a
		 * non-200 code shows a network error.
		 */
		public void upload_img_res2(String url,String response,AjaxStatus status){
			if(status.getCode()==200){
				 if(response!= null){
				 if(JSON.parseObject(response).getString("status").equals("1")){
					 String user_img = JSON.parseObject(response).getString("path");
					 editor.putString("user_img",user_img).commit();
					 update_user(aq, preferences);
					 Toast.makeText(this, "修改成功", 1000).show();
				 }else{
					 Toast.makeText(this, "修改失败", 1000).show();
				 }
				 }
			}else{
				Toast.makeText(getApplicationContext(), "网络异常", 2000).show();
			}
		}

	/**
	 * Does nothing when no user_id is stored; otherwise sends a GET with user_id as a query
	 * parameter. On HTTP 200 with status "1", "info" is parsed into MyUser, every field is staged
	 * on the editor and saved by one commit, and the name, phone, email, type and head picture are
	 * shown. Parse errors are caught and printed.
	 */
	public void update_user(AQuery aq, SharedPreferences preferences) {
		String userid = preferences.getString("user_id", null);
		System.out.println("======更新用户信息===userid============" + userid);
		if (userid != null) {
			String url = StaticUtil.URL12;
			String url1 = url + "?user_id=" + userid;
			aq.ajax(url1, String.class, new AjaxCallback<String>() {

				@Override
				public void callback(String url, String json, AjaxStatus status) {
					System.out.println("============更新用户信息=== json=========="
							+ json);

					if (status.getCode() == 200) {
						if (json != null) {
							try {
								JSONObject jsonObject = JSON.parseObject(json);
								if (jsonObject.getString("status").equals("1")) {
									// json解析bean
									MyUser user = JSON.parseObject(
											jsonObject.getString("info"),
											MyUser.class);
									System.out
											.println("==================user=bean========="
													+ JSON.toJSONString(user));
									String name = user.getUser_name();
									String tel = user.getUser_tel();
									String email = user.getUser_email();
									String type = user.getUser_type();
									String img = user.getUser_img();
									String user_id=MyUser.getUser_id();
									String uid=user.getUid();
									String user_ispet=user.getUser_ispet();
									String user_ispush=user.getUser_ispush();
									editor.putString("user_id", user_id);
									editor.putString("uid", uid);
									editor.putString("user_type", type);
									editor.putString("user_score",user.getUser_score());
									editor.putString("user_name", name);
									editor.putString("user_tel", tel);
									editor.putString("user_email", email);
									editor.putString("user_img", img);
									editor.putString("user_ispet", user_ispet);
									editor.putString("user_ispush", user_ispush);
									
									editor.putString("inputtime", user.getInputtime());
									editor.putString("open1", user.getOpen1());
									editor.putString("open2", user.getOpen2());
									editor.putString("open3", user.getOpen3());
									editor.putString("time1", user.getTime1());
									editor.putString("time2", user.getTime2());
									editor.putString("time3", user.getTime3());
									
									editor.commit();
									//显示获取的数据
									System.err.println("=============type======="+type);
									System.err.println("=============name======="+name);
									System.err.println("=============email======="+email);
									aq.id(R.id.mess_t2).text(name);
									aq.id(R.id.mess_t4).text(tel);
									aq.id(R.id.mess_t5).text(email);
									aq.id(R.id.mess_t6).text(type);
									// The two true flags turn on AQuery's memory and file caching
									// for the remote image.
									aq.id(R.id.mess_headpic)
											.image(img, true, true);

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
			});
		}
	}
	
	/**
	 * Uses request code 0, which onActivityResult checks. The fresh target path stays in the path
	 * field until the result comes back.
	 */
	public void UpdateHeadPic() {
		pop = new PopupWindows(this, layout, TestPicActivity.class);
		path = getpath();
		pop.setCode(0);
		pop.setPath(path);
	}

	/**
	 * Builds a path named by the current time in milliseconds inside a myimage folder on external
	 * storage, e.g. ".../myimage/1234.jpg". mkdir creates only that one folder level, and the
	 * image file itself is not created here.
	 */
	public static String getpath() {
		File imageDir = new File(Environment.getExternalStorageDirectory()
				+ "/myimage/");
		if (!imageDir.exists()) {
			imageDir.mkdir();
		}
		File imageFile = new File(imageDir, (String.valueOf(System
				.currentTimeMillis()) + ".jpg"));
		return imageFile.getPath();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result for request code 0 queues the path; onResume then shows and uploads
		// it.
		if (resultCode == RESULT_OK && requestCode == 0) {
			Bimp.drr.add(path);
		}

	}
	
	
}
