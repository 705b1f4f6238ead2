/*
 * Shows the post passed in the "bean_tooth" extra: its header fields, each picture in thumbarr as
 * its own ImageView, and each child comment as an inflated row. user_id is read again in onResume
 * and checked when submit is tapped. On status "1", sendComment builds a Bean_tooth1_child
 * locally, adds it to the post's list and to the screen, and raises the comment count, all without
 * reloading from the server.
 */
package com.zenvora.dentist.a3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_tooth1;
import com.zenvora.dentist.bean.Bean_tooth1_child;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One post ("bean_tooth") with all its pictures and its comments. Opened from the comment button
 * ("messFlag" true) the comment box is ready for typing. A comment needs login and goes to URL74.
 */
public class Tooth_Frag_Info extends Activity implements View.OnClickListener {
	private AQuery aq;
	private ProgressDialog mydialog;
	/**
	 * Opened in onCreate, which always runs before onResume reads user_id from it.
	 */
	private SharedPreferences preferences;
	private String user_id;
	private Bean_tooth1 home;
	private LinearLayout comments;

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so a login made meanwhile counts.
		user_id = preferences.getString("user_id", null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_tooth_info);
		aq = new AQuery(this);
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("提交...");
		mydialog.setCancelable(true);
		preferences = getSharedPreferences("my_message", MODE_PRIVATE);
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("美牙详情");
		aq.id(R.id.tooth_info_submit).clicked(this);

		// The extra must be present, because every following line reads from home.
		home = (Bean_tooth1) getIntent().getSerializableExtra("bean_tooth");
		aq.id(R.id.tooth_info_userpic).image(home.getUser_img(), true, true);
		aq.id(R.id.tooth_info_time).text(home.getInputtime());
		aq.id(R.id.tooth_info_title).text(home.getTitle());
		aq.id(R.id.tooth_info_zansum).text(home.getPraises());
		aq.id(R.id.tooth_info_pingsum).text(home.getComments());
		LinearLayout pics = (LinearLayout) findViewById(R.id.tooth_info_pics);
		// Pictures are stacked in list order; adjustViewBounds keeps each one's aspect ratio once
		// its size is known.
		for (String thumb : home.getThumbarr()) {
			ImageView iv = new ImageView(this);
			iv.setAdjustViewBounds(true);
			pics.addView(iv);
			// false skips AQuery's memory cache and true keeps a file cache, so a large picture is
			// not held in memory.
			aq.id(iv).image(thumb, false, true);
		}
		comments = (LinearLayout) findViewById(R.id.tooth_info_comments);
		for (Bean_tooth1_child child : home.getChildlist()) {
			addComment(child);
		}
		// Focus alone does not raise the keyboard, so the soft-input mode forces it to be visible.
		if (getIntent().getBooleanExtra("messFlag", false)) {
			aq.id(R.id.tooth_info_edit).getView().requestFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/** A comment row: user name, the date with the time of updatetime (Unix seconds), the text. */
	private void addComment(Bean_tooth1_child child) {
		// Inflating with the parent but without attaching gives the row the container's layout
		// params; addView then attaches it at the end.
		View row = getLayoutInflater().inflate(R.layout.a_tooth_info_item, comments, false);
		// updatetime is in seconds and Date takes milliseconds, so "90" becomes 90000 ms. HH:mm:ss
		// then shows that moment's time of day in the device time zone.
		String time = new SimpleDateFormat("HH:mm:ss").format(new Date(Long.valueOf(child.getUpdatetime()) * 1000));
		AQuery raq = new AQuery(row);
		raq.id(R.id.tooth_ping_name).text(child.getUser_name());
		// inputtime gives the date part, and the formatted time follows after two spaces.
		raq.id(R.id.tooth_ping_time).text(child.getInputtime() + "  " + time);
		raq.id(R.id.tooth_ping_content).text(child.getContent());
		comments.addView(row);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.tooth_info_submit:
			String content = aq.id(R.id.tooth_info_edit).getText().toString();
			// Login is checked before the content, so a logged-out user sees the login hint even
			// when text has been typed.
			if (user_id == null) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			} else if (content.trim().equals("")) {
				Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			} else {
				sendComment(content);
			}
			break;
		default:
			break;
		}
	}

	private void sendComment(final String content) {
		mydialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("tid", home.getId());
		params.put("content", content);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// Dismissed on every reply, whether it succeeded or failed, so the dialog never
				// stays up.
				mydialog.dismiss();
				if (status.getCode() != 200 || json == null) {
					Toast.makeText(Tooth_Frag_Info.this, "网络不好", Toast.LENGTH_SHORT).show();
				} else if (JSON.parseObject(json).getString("status").equals("1")) {
					// The comment joins the shown ones and the count.
					Date now = new Date();
					Bean_tooth1_child child = new Bean_tooth1_child();
					child.setUser_name(preferences.getString("user_name", ""));
					child.setInputtime(new SimpleDateFormat("yyyy-MM-dd").format(now));
					// Stored in seconds so that addComment's multiplication by 1000 gives back the
					// current time.
					child.setUpdatetime(String.valueOf(now.getTime() / 1000));
					child.setContent(content);
					home.getChildlist().add(child);
					addComment(child);
					// The count is kept as text, so "4" is parsed, increased to 5 and stored as
					// "5". A count that is not a whole number makes parseInt throw.
					home.setComments(String.valueOf(Integer.parseInt(home.getComments()) + 1));
					aq.id(R.id.tooth_info_pingsum).text(home.getComments());
					// The box is cleared only on success, so after a failure the text stays for
					// another try.
					aq.id(R.id.tooth_info_edit).text("");
					Toast.makeText(Tooth_Frag_Info.this, "评论成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Tooth_Frag_Info.this, "评论失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		cb.params(params);
		aq.ajax(StaticUtil.URL74, String.class, cb);
	}
}
