/*
 * Runs a daily three-question yes/no quiz screen. onCreate binds the views and requests the
 * question list, while onResume either requests the user's info (when my_message holds a user_id)
 * or shows a login prompt. Each list row writes its answer into the per-position fields id0..id2,
 * name0..name2 and s0..s2. The submit button checks that all three answers are set and posts them;
 * on server status 1 the answers are scored locally against listdata, shown in a result dialog,
 * added to the displayed bean count and saved in the "test" preferences. All dialogs share the dlg
 * field, and the reminder switch writes callTest to those same preferences.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_EveryTest;
import com.zenvora.dentist.helper.GetAndroidID;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity6 每日测评
 */
public class Activi_EveryTest extends Activity implements OnClickListener {

	private ImageView iv, iv_ti;
	private RelativeLayout rl_kai, rl_guan;
	private ListView listview;
	/**
	 * Holds only the most recently created dialog; every dialog method overwrites it, so onResume
	 * and onDestroy can dismiss just that one.
	 */
	Dialog dlg;
	private AQuery aq;
	private Context context;
	/**
	 * Null until the first successful question fetch, and submission is refused while it is null;
	 * scoring reads items 0, 1 and 2 of this list.
	 */
	List<Bean_EveryTest> listdata;// 集合
	private SharedPreferences preferences, shar;
	/**
	 * True only when my_message contains a user_id key.
	 */
	private Boolean flagM = false;
	private String user_id;
	Bean_EveryTest test;
	private Editor editor;
	String yes;
	private TextView tv_date, tv_doucount;
	boolean callTest;
	Handler handler;
	/**
	 * Answer state per list position 0 to 2: the id and name are copied from the row's bean when a
	 * button is pressed, and the s value is "1" for yes, "0" for no, or null until answered.
	 */
	public String id0;
	public String id1;
	public String id2;
	public String name0;
	public String name1;
	public String name2;
	public String s0;
	public String s1;
	public String s2;
	/**
	 * Number of submitted answers that match the server's answers, from 0 to 3.
	 */
	int correctCount;
	/**
	 * Running bean total as text, set after a successful submission and sent as the score on the
	 * next one; it is null before any submission in this activity instance.
	 */
	String count;
	String no;
	/**
	 * Copied from the user info response; "1" makes closing the info dialog open the
	 * already-tested prompt.
	 */
	String flag = "0";
	/*** 进度对话框 */
	ProgressDialog mydialog;
	MyAdapter adapter = null;
	Bean_EveryTest home;
	/**
	 * Status string from the latest submission response.
	 */
	String staa;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from staying attached after the activity is
		// destroyed.
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// This runs after onCreate too, so the user info dialog opens on first start and whenever
		// the activity returns; the dialog left open before is closed first. The user id is reread
		// each time, so a login made elsewhere is picked up.
		if (dlg != null) {
			dlg.dismiss();
		}
		preferences = getSharedPreferences("my_message", Context.MODE_PRIVATE);
		if (preferences.contains("user_id")) {
			user_id = preferences.getString("user_id", null);
			flagM = true;
		} else {
			user_id = null;
			flagM = false;
		}
		if (flagM == true) {
			System.err.println("==========resum::======user_id=============" + user_id);
			getUserInfo(user_id);
		} else {
			isLogin();
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activi6);
		this.context = this;
		this.aq = new AQuery(this);
		aq.id(R.id.main_left).clicked(this);
		aq.id(R.id.main_left).visibility(View.VISIBLE);
		aq.id(R.id.text_title).text("每日评测");
		// Shown by GetTi and getUserInfo and dismissed in their callbacks; it can be cancelled
		// with back.
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true); 
		preferences = getSharedPreferences("my_message", Activity.MODE_PRIVATE);
		// The "test" preferences hold the reminder switch (callTest) and the saved bean count; the
		// editor is reused by the switch handlers.
		shar = getSharedPreferences("test", Activity.MODE_PRIVATE);
		editor = shar.edit();
		if (preferences.contains("user_id")) {
			user_id = preferences.getString("user_id", null);
			flagM = true;
		} else {
			user_id = null;
			flagM = false;
		}
		iv = (ImageView) findViewById(R.id.ce_detail_iv);
		iv.setOnClickListener(this);
		rl_kai = (RelativeLayout) findViewById(R.id.rl_kai);
		rl_kai.setOnClickListener(this);
		rl_guan = (RelativeLayout) findViewById(R.id.rl_guan);
		rl_guan.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		tv_date = (TextView) findViewById(R.id.iv_date);
		tv_doucount = (TextView) findViewById(R.id.tv_doucount);
		iv_ti = (ImageView) findViewById(R.id.iv_tijiao);
		iv_ti.setOnClickListener(this);
		// Day of the month in GMT+8 time, so on the 9th the date label reads "9".
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间
		int day = t.monthDay;
		tv_date.setText(day + "");
		adapter = new MyAdapter(listdata);
		// This request and the user info request from onResume run asynchronously, so their
		// callbacks can arrive in either order.
		GetEveryQuestion();// 加载listview
	}

//测评规则	
	private void diaCeping() {

		// Full-screen rules dialog that ignores back and outside taps; only the finish image
		// closes it.
		dlg = new Dialog(this, R.style.my_dialog1);
		dlg.setCanceledOnTouchOutside(false);// 点击外部不删除dialog
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sizing the window to the display's width and height makes the dialog cover the whole
		// screen.
		lp.width =getWindowManager().getDefaultDisplay().getWidth();
		lp.height = getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(lp);
		window.setContentView(R.layout.a_activity6_cpgz);
		ImageView iV_finis = (ImageView) window.findViewById(R.id.iv_finish);
		iV_finis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	//测评结果
	private void diaZiXun(final int correct) {

		// Result dialog with a single close text, built on the same dia layout as the prompts.
		dlg = new Dialog(this, R.style.my_dialog1);
		dlg.setCanceledOnTouchOutside(false);// 点击外部不删除dialog
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = 
		this.getWindowManager().getDefaultDisplay().getWidth();
		lp.height = getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(lp);
		window.setContentView(R.layout.dia);
		TextView tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
		// Each correct answer earns one bean, so it appears twice; with 2 correct the text reports
		// 2 beans.
		tv_tishi.setText("    " + "尊敬的爱牙用户，您的"+ correct + "个问题测评正确，获取"+ correct + "个爱牙豆" );
		TextView tv_close = (TextView) window.findViewById(R.id.tv_close);
		tv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

//测评时间
	private void diashijian(String name, String regtime, String soce,
			String time) {

		// Reuses the rules layout but overwrites its five text lines with the user's name,
		// registration date, bean count and last test time.
		dlg = new Dialog(this, R.style.my_dialog1);
		dlg.setCanceledOnTouchOutside(false);// 点击外部不删除dialog
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		lp.height = getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(lp);
		window.setContentView(R.layout.a_activity6_cpgz);
		TextView iV_1 = (TextView) window.findViewById(R.id.tv_1);
		TextView iV_2 = (TextView) window.findViewById(R.id.tv_2);
		TextView iV_3 = (TextView) window.findViewById(R.id.tv_3);
		TextView iV_4 = (TextView) window.findViewById(R.id.tv_4);
		TextView iV_5 = (TextView) window.findViewById(R.id.tv_5);
		iV_1.setText("您的测评");
		iV_2.setText("用户名称：" + name);
		iV_3.setText("注册日期：" + regtime);
		iV_4.setText("爱牙豆数量：" + soce);
		iV_5.setText("上次测评时间：" + time);
		ImageView tv_close = (ImageView) window.findViewById(R.id.iv_finish);
		tv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// When the server's flag is "1", closing the info dialog chains straight into the
				// already-tested prompt.
				if (flag.equals("1")) {
					diaYiCePingn();
				}
			}
		});
	}

	//已经测评过
	private void diaYiCePingn() {
		dlg = new Dialog(this, R.style.my_dialog1);
		dlg.setCanceledOnTouchOutside(false);// 点击外部不删除dialog
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = 
		this.getWindowManager().getDefaultDisplay().getWidth();
		lp.height = getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(lp);
		window.setContentView(R.layout.dia);
		TextView tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
		tv_tishi.setText("亲，系统检测到您在今天已经测评过哦。是否立即退出测评界面？");
		TextView tv_close = (TextView) window.findViewById(R.id.tv_close);
		// The single close text is hidden and the li row with yes/no is shown instead: yes leaves
		// the activity, no closes only the dialog.
		tv_close.setVisibility(View.GONE);
		LinearLayout linearLayout = (LinearLayout) window.findViewById(R.id.li);
		linearLayout.setVisibility(View.VISIBLE);
		tv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	//登录提示
		private void isLogin() {

			dlg = new Dialog(this, R.style.my_dialog1);
			dlg.setCanceledOnTouchOutside(false);// 点击外部不删除dialog
			dlg.setCancelable(false);
			dlg.show();
			Window window = dlg.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = 
			this.getWindowManager().getDefaultDisplay().getWidth();
			lp.height = getWindowManager().getDefaultDisplay().getHeight();
			window.setAttributes(lp);
			window.setContentView(R.layout.dia);
			TextView tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
			tv_tishi.setText("亲，您需要登录才可以测评哦");
			TextView tv_close = (TextView) window.findViewById(R.id.tv_close);
			tv_close.setVisibility(View.GONE);
			LinearLayout linearLayout = (LinearLayout) window.findViewById(R.id.li);
			linearLayout.setVisibility(View.VISIBLE);
			tv_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
			// The confirm button is relabelled "back" and finishes the activity; the other button
			// only closes the prompt, leaving the user on the quiz without a login.
			tv_yes.setText("返回");
			tv_yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
			tv_no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ce_detail_iv:
			diaCeping();
			break;
		case R.id.iv_tijiao:
			// Checks run in order: login first, then loaded questions, then all three answers.
			if (user_id == null) {
				isLogin();
			} else {
				if(listdata==null){
					Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
					return;
				}
				// Any unanswered position shows the same toast; GetTi runs only when s0, s1 and s2
				// are all set.
				if (s2 == null) {
					Toast.makeText(getApplicationContext(), "您的问题没有答完", Toast.LENGTH_SHORT).show();
				} else if (s1 == null) {
					Toast.makeText(getApplicationContext(), "您的问题没有答完", Toast.LENGTH_SHORT).show();
				} else if (s0 == null) {
					Toast.makeText(getApplicationContext(), "您的问题没有答完", Toast.LENGTH_SHORT).show();
				} else {
					GetTi();// 提交答案
				}
			}
			break;
		case R.id.rl_kai:
			// rl_kai being visible means the reminder is on, so tapping it switches it off;
			// rl_guan does the reverse.
			rl_guan.setVisibility(View.VISIBLE);
			rl_kai.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "关闭", Toast.LENGTH_SHORT).show();
			// Switching off shows the off layout and commits callTest false to the "test"
			// preferences; switching on commits true (read by MyAlarmSet and AlarmReceiver).
			callTest = false;
			editor.putBoolean("callTest", false).commit();

			break;
		case R.id.rl_guan:
			rl_kai.setVisibility(View.VISIBLE);
			rl_guan.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "打开", Toast.LENGTH_SHORT).show();
			callTest = true;
			editor.putBoolean("callTest", true).commit();
			break;
		case R.id.main_left:
			finish();
		default:
			break;
		}
	}

	/**
	 * Binds each bean's name to a row and turns the row's yes/no taps into the activity's
	 * per-position answer fields.
	 */
	public class MyAdapter extends BaseAdapter {

		private List<Bean_EveryTest> items;

		public MyAdapter(List<Bean_EveryTest> list) {
			this.items = list;

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			//判断是否为空
			if(convertView == null){
				// A row is inflated only when no recycled view is supplied.
				view = getLayoutInflater().inflate(R.layout.a_activi6_item, null);
			}
			// Points the activity's AQuery at this row view so find() looks up the row's own
			// children.
			AQuery aq1 = aq.recycle(view);
			final Bean_EveryTest home = items.get(position);
			// 设置题目名称
			(aq1.find(R.id.tv_name)).text((home.getName()));
			Log.e("TAG", "----------TAG1-----" + home.getAnswer().toString());
			final ImageView iv_yes = (ImageView) view
					.findViewById(R.id.iv_yes);
			final ImageView iv_no = (ImageView) view.findViewById(R.id.iv_no);
			// Only positions 0, 1 and 2 record an answer; taps on later rows change nothing. The
			// pressed button gets ceping_yes_1 and the other ceping_no_1, so tapping yes on row 1
			// sets s1 to "1" and copies that row's id and name into id1 and name1.
			iv_yes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("TAG", "----------TAG-----" + home.getAnswer().toString());
					if (position == 2) {
						iv_no.setBackgroundResource(R.drawable.ceping_no_1);
						iv_yes.setBackgroundResource(R.drawable.ceping_yes_1);
						id2 = home.getId();
						name2 = home.getName();
						s2 = "1";
					} else if (position == 1) {
						iv_no.setBackgroundResource(R.drawable.ceping_no_1);
						iv_yes.setBackgroundResource(R.drawable.ceping_yes_1);
						id1 = home.getId();
						name1 = home.getName();
						s1 = "1";
					} else if (position == 0) {
						iv_no.setBackgroundResource(R.drawable.ceping_no_1);
						iv_yes.setBackgroundResource(R.drawable.ceping_yes_1);
						id0 = home.getId();
						name0 = home.getName();
						s0 = "1";
					}

				}
			});
			// Mirror of the yes handler: the no button takes the ceping_yes_1 look and the
			// position's answer becomes "0".
			iv_no.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (position == 2) {
						iv_no.setBackgroundResource(R.drawable.ceping_yes_1);
						iv_yes.setBackgroundResource(R.drawable.ceping_no_1);
						id2 = home.getId();
						name2 = home.getName();
						s2 = "0";
					} else if (position == 1) {
						iv_no.setBackgroundResource(R.drawable.ceping_yes_1);
						iv_yes.setBackgroundResource(R.drawable.ceping_no_1);
						id1 = home.getId();
						name1 = home.getName();
						s1 = "0";
					} else if (position == 0) {
						iv_no.setBackgroundResource(R.drawable.ceping_yes_1);
						iv_yes.setBackgroundResource(R.drawable.ceping_no_1);
						id0 = home.getId();
						name0 = home.getName();
						s0 = "0";
					}

				}

			});
			return view;
		}

	}

	// 每天测评
	private void GetEveryQuestion() {
		String url = StaticUtil.URL_111;
		SharedPreferences sharedpreferences = getSharedPreferences(
				"my_message", Activity.MODE_PRIVATE);
		// Read again with an empty-string default, so without a login the request still goes out
		// with an empty user_id alongside the device identifier.
		final String user_id = sharedpreferences.getString("user_id", "");
		Log.e("TAG", "------测评 user_id------" + user_id);
		final String device_identifier = GetAndroidID
				.getID(getApplicationContext());
		// 集合
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("device_identifier", device_identifier);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// This request never shows the progress dialog itself, so it is dismissed only if
				// another request left it showing.
				if (mydialog.isShowing()) {
					mydialog.dismiss();// 关闭滚动条	
				}
				// Only HTTP 200 with a body whose status is "1" loads questions; every other
				// outcome shows a toast and leaves listdata as it was.
				if (status.getCode() == 200) {
					if (json != null) {
						if (JSON.parseObject(json).getString("status")
								.equals("1")) {
							String listString = JSON.parseObject(json)
									.getString("list");
							Log.e("TAG", "----------测评列表---------" + listString);
							listdata = JSON.parseArray(listString,
									Bean_EveryTest.class);
							// Each successful fetch sets a new adapter over the freshly parsed
							// list.
							listview.setAdapter(new MyAdapter(listdata));
							// "list" is an array, so the single question kept is its first one.
							test = listdata.isEmpty() ? null : listdata.get(0);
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

	// 提交答案
	private void GetTi() {
		mydialog.show();
		String url = StaticUtil.URL81;
		SharedPreferences sharedpreferences = getSharedPreferences(
				"my_message", Activity.MODE_PRIVATE);
		final String user_id = sharedpreferences.getString("user_id", "");
		final String device_identifier = GetAndroidID
				.getID(getApplicationContext());
		// Field values are copied into locals before the request. Position 1 is sent as question
		// 1, position 0 as question 2 and position 2 as question 3.
		final String score = count;
		final String qid1 = id1;
		final String qname1 = name1;
		final String answer1 = s1;
		final String qid2 = id0;
		final String qname2 = name0;
		final String answer2 = s0;
		final String qid3 = id2;
		final String qname3 = name2;
		final String answer3 = s2;
		// 集合
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("device_identifier", device_identifier);
		params.put("user_id", user_id);
		// The score sent is the bean total from the previous successful submission, or null if
		// there was none.
		params.put("score", score);
		params.put("qid1", qid1);
		params.put("qname1", qname1);
		params.put("answer1", answer1);
		params.put("qid2", qid2);
		params.put("qname2", qname2);
		params.put("answer2", answer2);
		params.put("qid3", qid3);
		params.put("qname3", qname3);
		params.put("answer3", answer3);
		Log.e("TAG", "-----fffffff---" + device_identifier + "--" + user_id
				+ "--" + score + "--" + qid1 + "--" + qname1 + "--" + answer1
				+ "--" + qid2 + "--" + qname2 + "--" + answer2);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();// 关闭滚动条	
				}
				if (status.getCode() == 200) {
					if (json != null) {
						System.err.println("=======URL20===json======"
								+ json);
						// Status "1" scores the answers, "-2" opens the already-tested prompt, and
						// any other value shows a toast.
						staa = JSON.parseObject(json).getString("status");
						if (staa.equals("1")) {
							int count1, count2, count3, getCount;
							count3 = 0;
							count2 = 0;
							count1 = 0;
							// Each position adds 1 when its answer string equals the bean's
							// answer; for example answers 1, 0, 0 against server answers 1, 1, 0
							// at positions 0, 1, 2 give a correctCount of 2.
							if (s2.equals(listdata.get(2).getAnswer())) {
								count1 = 1;
							}
							if (s1.equals(listdata.get(1).getAnswer())) {
								count2 = 1;
							}
							if (s0.equals(listdata.get(0).getAnswer())) {
								count3 = 1;
							}
							correctCount = count1 + count2 + count3;
							if (correctCount >= 0) {
								diaZiXun(correctCount);
							}
							// Adds the new correct count to whatever number the label currently
							// shows; a label of "5" with 2 correct becomes "7", which is stored as
							// count in the "test" preferences.
							String shown = tv_doucount.getText().toString();
							int total = Integer.parseInt(shown);
							total = correctCount + total;
							count = String.valueOf(total);
							tv_doucount.setText(count);
							shar = getSharedPreferences("test",
									Activity.MODE_PRIVATE);
							Editor edit = shar.edit();
							edit.putString("count", count);
							edit.commit();
						} else if (staa.equals("-2")) {
							// Reached when the server returns -2, which the prompt text reports as
							// the test already being taken today.
							diaYiCePingn();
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

	// 获取用户信息
	private void getUserInfo(final String user_id) {
		// Shown before the request; the callback dismisses it whatever the response.
		mydialog.show();
		String url = StaticUtil.URL12;
		Log.e("TAG", "==========================测评 user_id------" + user_id);
		// 集合
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				System.err
						.println("==============params:==222222222222222==="
								+ params);
				System.err
						.println("==============json:==22222222222222222==="
								+ json);
				if (mydialog.isShowing()) {
					mydialog.dismiss();// 关闭滚动条	
				}
				if (status.getCode() == 200) {
					if (json != null) {
						if (JSON.parseObject(json).getString("status")
								.equals("1")) {
							// The "info" value is a nested JSON string, so it is parsed again for
							// each field read from it.
							String sts = JSON.parseObject(json).getString(
									"info");
							String userName = JSON.parseObject(sts).getString(
									"user_name");
							String userScore = JSON.parseObject(sts).getString(
									"user_score");
							String daytime = JSON.parseObject(sts).getString(
									"daytime");
							String regtime = JSON.parseObject(sts).getString(
									"regtime");
							// Stored before the dialog opens, so the info dialog's close handler
							// sees this response's flag.
							flag = JSON.parseObject(sts).getString("flag");

							Log.e("TAG", "===========+++++++++++++++++==============="
									+ sts);
							// Argument order follows diashijian's signature: name, registration
							// time, bean score, then last test time.
							diashijian(userName, regtime, userScore, daytime);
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

}
