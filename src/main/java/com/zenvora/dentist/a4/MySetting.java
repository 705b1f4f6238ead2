/*
 * Settings screen that reads stored user values from the "my_message" preferences, shows the app
 * version and the external cache size, and handles two server-backed switches, sign-out, an update
 * check, cache clearing and a support-call prompt. onCreate wires every row to onClick and calls
 * SetData once, while onResume re-reads user_id, which gates the switches and the sign-out row.
 * Each switch sends the opposite of its current flag, and flips the flag, icon and stored
 * preference only when the server replies status "1". HuanCun, KeFu and dialog_update build the
 * same full-screen dialog layout with different text and actions, and the update check depends on
 * the versionName that SetData stores.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.helper.FileDelete;
import com.zenvora.dentist.helper.FileSizeUtil;
import com.zenvora.dentist.helper.GetAndroidID;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MySetting extends Activity implements View.OnClickListener {

	private AQuery aq;
	/**
	 * Refreshed in onResume; null means no logged-in user, which hides the sign-out row and makes
	 * taps on the two switches do nothing.
	 */
	String user_id = null;
	/**
	 * Kept in step with the user_ispet preference by SetData and the ispet callback; its value
	 * decides which state the next tap requests.
	 */
	private boolean flag_spri = false;// 是否显示爱牙精灵
	private boolean flag_tuisong = false;// 是否接受推送
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * One progress dialog shared by every request; each callback dismisses it.
	 */
	private ProgressDialog mydialog;
	private TextView setting_version, setting_cache;
	/**
	 * callnumb is the text of the setting_callnumb view, captured once in onCreate and reused by
	 * KeFu for both the prompt and the tel: URI.
	 */
	String device_identifier, callnumb;

	@Override
	protected void onResume() {
		super.onResume();
		// Read here rather than in onCreate so the gate reflects the stored login each time the
		// screen returns to the foreground.
		user_id = preferences.getString("user_id", null);
		if (user_id == null) {
			aq.id(R.id.setting_signout).gone();
		} else {
			aq.id(R.id.setting_signout).visible();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_setting);
		aq = new AQuery(this);
		mydialog = new ProgressDialog(MySetting.this);
		mydialog.setMessage("正在提交...");
		mydialog.setCancelable(true);
		// Has to be set here because onResume, which the lifecycle always runs after onCreate,
		// reads user_id from it.
		preferences = getSharedPreferences("my_message", Context.MODE_PRIVATE);
		editor = preferences.edit();
		device_identifier = GetAndroidID.getID(this);

		aq.id(R.id.text_title).text("设置");
		aq.id(R.id.main_left).visible().clicked(this);
		callnumb = aq.id(R.id.setting_callnumb).getText().toString();

		aq.id(R.id.set_rela1).clicked(this);
		aq.id(R.id.set_rela2).clicked(this);
		aq.id(R.id.set_rela4).clicked(this);
		aq.id(R.id.set_rela5).clicked(this);
		aq.id(R.id.set_rela6).clicked(this);
		aq.id(R.id.set_rela7).clicked(this);
		aq.id(R.id.flag_spri).clicked(this);
		aq.id(R.id.flag_tuisong).clicked(this);
		aq.id(R.id.setting_signout).clicked(this);
		setting_version = (TextView) findViewById(R.id.setting_version);
		setting_cache = (TextView) findViewById(R.id.setting_cache);
		// Called after the two TextViews are found, since SetData writes into both.
		SetData();

	}

	public void SetData() {
		PackageManager packageManager = getPackageManager();
		try {
			// If the lookup throws, the stack trace is printed, the version label keeps its layout
			// text and versionName is not stored, which later makes the update check end silently.
			PackageInfo info = packageManager.getPackageInfo(
					"com.zenvora.besidethedentist", 0);
			final String filestr = info.applicationInfo.sourceDir;
			System.err.println("=========filestr======" + filestr);
			setting_version.setText(info.versionName);
			// Stored so myAquery_getVersionNub can compare it with the version the server reports.
			editor.putString("versionName", info.versionName).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		File dir = Environment.getExternalStorageDirectory();
		// cachePath is shared with HuanCun and showDISCarch, which delete this same folder.
		File cacheDir = new File(dir, "FileCache/dentist");
		cachePath = cacheDir.toString();
		cacheSize = FileSizeUtil.getFileOrFilesSize(cachePath, 3);
		setting_cache.setText(cacheSize + " M");

		// Only the exact strings "1" and "0" change the flag; a missing key reads as "" and leaves
		// the flag as it was, false on first run.
		String userIspet = preferences.getString("user_ispet", "");
		if (userIspet.equals("1")) {
			flag_spri = true;
		} else if (userIspet.equals("0")) {
			flag_spri = false;
		}

		String userIspush = preferences.getString("user_ispush", "");
		if (userIspush.equals("1")) {
			flag_tuisong = true;
		} else if (userIspush.equals("0")) {
			flag_tuisong = false;
		}

		if (flag_spri) {
			aq.id(R.id.flag_spri).background(R.drawable.setting_open);
		} else {
			aq.id(R.id.flag_spri).background(R.drawable.setting_close);
		}

		if (flag_tuisong) {
			aq.id(R.id.flag_tuisong).background(R.drawable.setting_open);
		} else {
			aq.id(R.id.flag_tuisong).background(R.drawable.setting_close);
		}
	}

	/**
	 * Set only by SetData; the label, not this field, is what the user sees.
	 */
	private double cacheSize;
	String cachePath;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.set_rela1:
			Intent abo = new Intent(getApplicationContext(), Setting_Abo.class);
			startActivity(abo);
			overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			break;
		case R.id.set_rela2:
			Intent sayFriend = new Intent(getApplicationContext(),
					Setting_sayFriend.class);
			startActivity(sayFriend);
			overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			break;
		case R.id.flag_spri:
			// Each tap requests the opposite of the current flag; the flag itself changes only in
			// the callback once the server agrees.
			if (!flag_spri) {
				if (user_id != null) {
					mydialog.show();
					AQ_async_ispet(user_id, "1");
				}
			} else {
				if (user_id != null) {
					mydialog.show();
					AQ_async_ispet(user_id, "0");
				}
			}
			break;
		case R.id.flag_tuisong:
			if (!flag_tuisong) {
				if (user_id != null) {
					mydialog.show();
					AQ_async_ispush(user_id, "1");
				}
			} else {
				if (user_id != null) {
					mydialog.show();
					AQ_async_ispush(user_id, "0");
				}
			}
			break;
		case R.id.set_rela4://客服
			KeFu();
			break;
		case R.id.set_rela5:
			Intent leaveMessage = new Intent(getApplicationContext(), Setting_LeaveMessage.class);
			startActivity(leaveMessage);
			overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			break;
		case R.id.set_rela6:
			myAquery_getVersionNub();
			break;
		case R.id.set_rela7:
			HuanCun();
			break;
		case R.id.setting_signout:
			// Every stored key, including user_id, versionName and both switch states, is cleared
			// before the server is asked, so local data is gone whatever the reply; the id sent is
			// the field value read in onResume.
			editor.clear().commit();
			AQ_async(user_id);
			break;

		}
	}

	/**
	 * 设置是否显示爱牙精灵 (1开启，0关闭)
	 */
	public void AQ_async_ispet(final String user_id, final String bistate) {
		// The state goes under the key "bitstate", "1" to enable and "0" to disable.
		String url = StaticUtil.URL131;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("bitstate", bistate);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// Dismissed before any checks so that failed or empty replies still close the
				// progress dialog.
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				// A non-200 code or a null body leaves the switch unchanged.
				if (status.getCode() == 200 && json != null) {
					System.err.println("=======显示爱牙精灵===params======"
							+ params.toString());
					System.err.println("=======显示爱牙精灵===json======" + json);
					String sta = JSON.parseObject(json).getString("status");
					// For example, a tap while off sends "1"; a reply with status "1" sets the
					// flag, shows setting_open and stores user_ispet=1, and any other status
					// leaves all three unchanged.
					if (sta.equals("1") && bistate.equals("1")) {
						flag_spri = true;
						aq.id(R.id.flag_spri).background(
								R.drawable.setting_open);
						editor.putString("user_ispet", "1").commit();
					} else if (sta.equals("1") && bistate.equals("0")) {
						flag_spri = false;
						aq.id(R.id.flag_spri).background(
								R.drawable.setting_close);
						editor.putString("user_ispet", "0").commit();
					}
				}
			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}

	/**
	 * 接收推送
	 */
	public void AQ_async_ispush(final String user_id, final String bistate) {
		// Same flow as AQ_async_ispet, applied to the push flag, its icon and the user_ispush
		// preference.
		String url = StaticUtil.URL130;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("bitstate", bistate);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200 && json != null) {
					System.err.println("=======接收推送===params======"
							+ params.toString());
					System.err.println("=======接收推送===json======" + json);
					String sta = JSON.parseObject(json).getString("status");
					if (sta.equals("1") && bistate.equals("1")) {
						flag_tuisong = true;
						aq.id(R.id.flag_tuisong).background(
								R.drawable.setting_open);
						editor.putString("user_ispush", "1").commit();
					} else if (sta.equals("1") && bistate.equals("0")) {
						flag_tuisong = false;
						aq.id(R.id.flag_tuisong).background(
								R.drawable.setting_close);
						editor.putString("user_ispush", "0").commit();
					}
				}
			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}

	/**
	 * 退出登录
	 */
	public void AQ_async(String user_id) {
		mydialog.show();
		String url = StaticUtil.URL03;

		// user_id goes as a GET query parameter here instead of through a params map.
		url = url + "?" + "user_id=" + user_id;

		aq.ajax(url, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (json != null) {
					System.err.println("============== 退出登录 json======" + json);
					mydialog.dismiss();

					String sta = JSON.parseObject(json).getString("status");
					// On status "1", login_out=true is written into the just-cleared preferences
					// and the screen closes; any other reply leaves the screen open.
					if (sta.equals("1")) {// 退出成功
						editor.putBoolean("login_out", true).commit();
						Toast.makeText(getApplicationContext(), "退出成功",
								Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(R.anim.ac_bottom_in,
								R.anim.ac_right_out);
					}
				}
			}
		});
	}

	/**
	 * 检测更新
	 */
	private void myAquery_getVersionNub() {
		mydialog.show();

		String url = StaticUtil.URL_129;

		aq.ajax(url, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (json != null) {
					System.err.println("============== 版本号 json======" + json);
					mydialog.dismiss();

					JSONObject jsons = JSON.parseObject(json);

					// The server reply is expected to carry "url_andriod" (the download link) and
					// "version".
					String url_andriod = jsons.getString("url_andriod");
					String version = jsons.getString("version");
					String versionName = preferences.getString("versionName",
							"");
					System.err.println("============== version======" + version);
					System.err.println("============== versionName======"
							+ versionName);

					// An empty stored versionName, for example after sign-out cleared preferences
					// or SetData failed, ends the check with neither dialog nor toast.
					if (versionName != null & !versionName.equals("")) {
						// Plain string inequality, not an ordering: stored "1.2" against server
						// "1.3", and stored "1.3" against server "1.2", both open the update
						// dialog; only equal strings show the up-to-date toast.
						if (!version.equals(versionName)) {
							dialog_update(MySetting.this, version, url_andriod);
						} else {
							Toast.makeText(getApplicationContext(),
									"已是最新版本", Toast.LENGTH_SHORT).show();
						}
					}

				}
			}

		});
	}

	/**
	 * Held by HuanCun and KeFu; their button listeners dismiss whatever dialog this field refers
	 * to at click time, whereas dialog_update uses its own local dialog.
	 */
	Dialog dlg;

	/**
	 * 检测更新
	 */
	public void dialog_update(final Context context, final String version,
			final String url_update) {
		// Neither back nor an outside tap closes it, so only the layout's buttons do.
		final Dialog dlg = new Dialog(context, R.style.my_dialog1);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		// 设置布局
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Stretches the dialog window to the full display width and height.
		layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
		layoutParams.height = getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(layoutParams);
		// The dia layout is shared with HuanCun and KeFu: tv_tishi carries the message, tv_close
		// is hidden and the li button row is shown.
		window.setContentView(R.layout.dia);
		TextView tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
		tv_tishi.setText("检测到最新版:" + version);
		TextView tv_close = (TextView) window.findViewById(R.id.tv_close);
		tv_close.setVisibility(View.GONE);
		LinearLayout linearLayout = (LinearLayout) window
				.findViewById(R.id.li);
		linearLayout.setVisibility(View.VISIBLE);
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		tv_yes.setText("更新");
		tv_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the server-supplied link to whichever app handles ACTION_VIEW for that
				// URI.
				Uri uri = Uri.parse(url_update);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
				dlg.dismiss();
			}
		});
		TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * 清除缓存
	 */
	private void HuanCun() {
		dlg = new Dialog(MySetting.this, R.style.my_dialog1);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		// 设置布局
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
		layoutParams.height = getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(layoutParams);
		window.setContentView(R.layout.dia);
		TextView tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
		tv_tishi.setText("您确定要清除缓存吗？");
		TextView tv_close = (TextView) window.findViewById(R.id.tv_close);
		tv_close.setVisibility(View.GONE);
		LinearLayout linearLayout = (LinearLayout) window
				.findViewById(R.id.li);
		linearLayout.setVisibility(View.VISIBLE);
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		tv_yes.setText("确定");
		tv_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the folder under cachePath computed by SetData.
				FileDelete.DeleteFile(cachePath);
				// The label is reset directly rather than measured again, and cacheSize keeps the
				// old size.
				setting_cache.setText("0.00 M");
				dlg.dismiss();
			}
		});
		TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
		tv_no.setText("取消");
		tv_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}
	
	/**
	 * Shows callnumb in the shared dialog; confirming opens the dialer with the number filled in
	 * through ACTION_DIAL, which does not place the call on its own.
	 */
	private void KeFu() {
		dlg = new Dialog(MySetting.this, R.style.my_dialog1);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		// 设置布局
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
		layoutParams.height = getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(layoutParams);
		window.setContentView(R.layout.dia);
		TextView tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
		tv_tishi.setText(callnumb);
		TextView tv_close = (TextView) window.findViewById(R.id.tv_close);
		tv_close.setVisibility(View.GONE);
		LinearLayout linearLayout = (LinearLayout) window
				.findViewById(R.id.li);
		linearLayout.setVisibility(View.VISIBLE);
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		tv_yes.setText("呼叫");
		tv_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The captured text is used as-is after "tel:", so the view's text must be a
				// dialable number.
				Uri uri = Uri.parse("tel:" + callnumb);
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
				dlg.dismiss();
			}
		});
		TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
		tv_no.setText("取消");
		tv_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * 提示对话框，是否清除缓存
	 */
	public void showDISCarch() {
		// AlertDialog-based cache confirmation; confirming deletes cachePath and resets the label
		// the same way HuanCun does, and cancelling just closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确认要清除吗?");
		builder.setTitle("温馨提示:");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FileDelete.DeleteFile(cachePath);
						setting_cache.setText("0.00 M");
					}
				}).setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}
}
