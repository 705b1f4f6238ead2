/*
 * Form for publishing a new activity with a title, a date, an address, a description and one
 * picture. The date is picked in PublishActive_date, which leaves it in the
 * "active_pub_date_start" preference, and onResume copies it into the form. A picture path reaches
 * the static Bimp.drr list either from the camera, in onActivityResult, or from the picker.
 * onResume takes the last path, compresses it into thumbPath and sets picFlag. On completion the
 * fields are validated and Get posts them to URL22 with the picture file, then returns RESULT_OK
 * and finishes.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.PublishActive_date;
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
 * 发布活动
 */
public class Activi_ApplyPost extends Activity implements View.OnClickListener {
	private AQuery aq;
	private ProgressDialog mydialog;
	private EditText et_title;
	private TextView et_date;
	private EditText et_address;
	private EditText et_remark;
	private EditText et_content;
	private String address;
	// 得到分享偏好
	private SharedPreferences sharedpreferences;
	/**
	 * Copied from preferences on each onResume and shown in et_date.
	 */
	private String active_pub_date_start;// 活动时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activi8_post);
		// init must run first because onResume, which follows onCreate, reads sharedpreferences
		// and et_date.
		init();
		// The camera may outlive this instance: its target path comes back with the saved state.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path");
		}
		aq = new AQuery(this);
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("发布活动");

		aq.id(R.id.main_right).visible().clicked(this);
		mydialog = new ProgressDialog(Activi_ApplyPost.this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);

		// View the picture popup is anchored to in UpdateHeadPic.
		layout = aq.id(R.id.active_post_id).getView();

		aq.id(R.id.main_right_wancheng).text("完成").visible()
				.clicked(this);
		aq.id(R.id.act8_post_pic).clicked(this);
		// The date field is a TextView that opens the date picker instead of taking typed text.
		aq.id(R.id.act8_post_e2).clicked(this);
	}

	private void init() {
		sharedpreferences = getSharedPreferences("my_message",
				Context.MODE_PRIVATE);
		et_title = (EditText) findViewById(R.id.act8_post_e1);
		et_address = (EditText) findViewById(R.id.act8_post_e3);
		et_remark = (EditText) findViewById(R.id.act8_post_e4);
		et_date = (TextView) findViewById(R.id.act8_post_e2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			Activi_ApplyPost.this.finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.main_right_wancheng:
			String title = et_title.getText().toString();
			String date = et_date.getText().toString();
			String address = et_address.getText().toString();
			String remark = et_remark.getText().toString();
			String content = "jhdsf";
			// The checks run in order and stop at the first failure: title, date, address,
			// description, then picture. For example, with every text field filled but no picture
			// compressed yet, only "请选择图片" is shown.
			if (title.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入名称",
						Toast.LENGTH_SHORT).show();
			} else if (date.equals("")) {
				Toast.makeText(getApplicationContext(), "请选择时间",
						Toast.LENGTH_SHORT).show();
			} else if (address.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入地址",
						Toast.LENGTH_SHORT).show();
			} else if (remark.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入介绍",
						Toast.LENGTH_SHORT).show();
			} else if (!picFlag) {
				Toast.makeText(getApplicationContext(), "请选择图片",
						Toast.LENGTH_SHORT).show();
			} else {
				Get(title, date, address, remark, content);
			}

			break;
		case R.id.act8_post_pic:
			UpdateHeadPic();
			break;
		case R.id.act8_post_e2:
			Intent intent = new Intent(getApplicationContext(),
					PublishActive_date.class);
			// Not started for a result; the chosen date comes back through preferences when
			// onResume runs on return.
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void Get(String title, String date, String address, String remark,
			String content) {
		String url = StaticUtil.URL22;
		SharedPreferences sharedPreferences = getSharedPreferences(
				"my_message", Activity.MODE_PRIVATE);
		String user_id = sharedPreferences.getString("user_id", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("title", title);
		params.put("atime", date);
		params.put("address", address);
		params.put("content", remark);
		// thumbPath is the compressed copy made in onResume; a File value makes AQuery send the
		// request as a multipart upload.
		params.put("thumb", new File(thumbPath));

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				if (Activi_ApplyPost.this.mydialog.isShowing()) {
					Activi_ApplyPost.this.mydialog.dismiss();
				}

				if (status.getCode() == 200) {
					if (json != null) {
						String sta = JSON.parseObject(json).getString("status");

						Log.e("TAG", "===============活动发布=====" + sta);
						if (sta.equals("1")) {
							Toast.makeText(getApplicationContext(), "发布成功",
									Toast.LENGTH_SHORT).show();

							Intent intent = new Intent();
							// Reports success to a caller that started this screen for a result.
							setResult(Activity.RESULT_OK, intent);
							finish();
							overridePendingTransition(R.anim.ac_bottom_in,
									R.anim.ac_right_out);
						} else {
							Toast.makeText(getApplicationContext(), "暂无数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"~~o(>_<)o ~~亲，网络不佳", Toast.LENGTH_SHORT).show();
				}
			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 得到活动时间活动开始时间
		active_pub_date_start = sharedpreferences.getString(
				"active_pub_date_start", "");

		// When no date is stored this writes "", which the date check then rejects.
		et_date.setText(active_pub_date_start);

		// Only the last path is used: with drr holding [a, b], b becomes the picture. The list is
		// then cleared, so the next resume does not process the same picture again.
		if (Bimp.drr.size() > 0) {
			picPath = Bimp.drr.get(Bimp.drr.size() - 1);
			picFile = new File(picPath);
			if (picFile != null) {
				// AQuery's image(File, targetWidth) form, which shows a preview down-sampled to
				// width 80.
				aq.id(R.id.act8_post_pic).image(picFile, 80);
				thumbPath = compress(picPath);
				// compress returns null when the picture can't be read, which leaves picFlag false
				// and blocks submission.
				picFlag = thumbPath != null;
			} else {
				picFlag = false;
			}

		}
		Bimp.drr.clear();
	}

	File picFile;
	String picPath;
	String thumbPath;

	/**
	 * Writes a resized JPEG copy and returns its path, or null when the picture can't be read. For
	 * example, ".../myimage/123.jpg" gives FileUtils.SDPATH + "123.JPEG". The path needs a "."
	 * after its last "/", otherwise substring throws.
	 */
	public String compress(String mpath) {
		Bitmap bm = null;
		try {
			bm = Bimp.revitionImageSize(mpath);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// 截取文件名
		String newStr = mpath.substring(mpath.lastIndexOf("/") + 1,
				mpath.lastIndexOf("."));
		// 保存到sd卡里面
		FileUtils.saveBitmap(bm, "" + newStr);
		return FileUtils.SDPATH + newStr + ".JPEG";

	}

	@Override
	protected void onDestroy() {
		// Bimp holds static state, so it is reset here and the next picker starts empty. The
		// stored date is removed once the form closes (not when it is only recreated), so the next
		// post form starts blank.
		super.onDestroy();
		// Reset of the static Bimp state.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		if (isFinishing())
			sharedpreferences.edit().remove("active_pub_date_start").commit();
	}

	/** 设置标志符 */
	boolean picFlag = false;// 图片标志符

	// 用于实现修改头像的操作
	// main下的布局Id
	View layout;
	// 自定义对话框
	PopupWindows pop;
	// 指定临时file文件路径(图片保存在本地的路径)、以进行下面的压缩图片处理
	String path;

	/**
	 * The camera target path is fixed before the popup opens. onActivityResult reuses the same
	 * field for request code 0 (kept in the saved state if the activity is recreated meanwhile).
	 */
	public void UpdateHeadPic() {

		// 弹出对话框
		pop = new PopupWindows(Activi_ApplyPost.this, layout,
				TestPicActivity.class);
		// 获取实时拍照的图片路径
		path = getpath();
		// Request code 0 matches the camera case in onActivityResult, which adds this same path.
		pop.setCode(0);
		pop.setPath(path);
	}

	// 得到存储在本地的图片路径
	public static String getpath() {
		// 临时文件存在sd卡
		File imageDir = new File(Environment.getExternalStorageDirectory()
				+ "/myimage/");
		// mkdir creates only the last folder, under the external storage root.
		if (!imageDir.exists())
			imageDir.mkdir();
		// Named after the current time in milliseconds, so each call gives a new file name.
		File file = new File(imageDir, String.valueOf(System
				.currentTimeMillis())
				+ ".jpg");
		return file.getPath();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the camera target so onCreate can restore it if the activity is recreated while
		// the camera is open.
		outState.putString("path", path);
	}

	// 由于使用全局则不用再把返回值传回来处理。
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful camera result (code 0) adds its path to Bimp.drr; other codes are
		// ignored. onResume runs after this, so it compresses the new picture straight away.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Camera
			case 0:
				Bimp.drr.add(path);
				break;
			}
		}
	}
}
