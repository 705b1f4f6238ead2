/*
 * Hosts four tab fragments in one container and switches between them from a bottom bar. Each tab
 * tap updates index_right, the title bar and the bar's icons and colours, then setTabSelection
 * hides every created fragment and adds or shows the chosen one in a single transaction. Each time
 * the screen returns, onResume reads the "my_message" preferences. When a one-shot login or logout
 * flag is present, it simulates a tap on the fourth tab and removes the flag. The title bar's
 * right button acts on index_right, and a second back press within two seconds ends the process.
 */
package com.zenvora.dentist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.a1.MainFrag1;
import com.zenvora.dentist.a2.MainFrag2;
import com.zenvora.dentist.a3.MainFrag3;
import com.zenvora.dentist.a3.Tooth_Post;
import com.zenvora.dentist.a4.MainFrag4;
import com.zenvora.dentist.helper.DensityUtil;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private Context context;
	private AQuery aq;
	/**
	 * Index of the selected tab, 0 to 3. Each bottom-bar case of onClick sets it, and the title
	 * bar's right button reads it when tapped.
	 */
	private int index_right = 0;
	private FragmentManager fm;
	/**
	 * Each tab fragment stays null until its tab is first selected, or until onCreate finds it by
	 * tag after a re-creation. setTabSelection treats null as the signal to add a new instance.
	 */
	MainFrag1 onef;
	MainFrag2 twof;
	MainFrag3 threef;
	MainFrag4 fourf_ago;

	private SharedPreferences preferences;
	private InputMethodManager manager;
	private View CustomView;
	private String user_id;
	private Boolean flagM = false;
	/**
	 * Holds the latest dialog opened by diaZiXun so onDestroy can dismiss it, since a dialog still
	 * showing when the activity is destroyed leaks its window.
	 */
	Dialog dlg;
	private SharedPreferences.Editor editor;

	protected void onDestroy() {
		super.onDestroy();
		if (dlg != null) {
			dlg.dismiss();
		}

	}

	/**
	 * Runs after onCreate and on every return to this screen, so a login state changed by another
	 * screen is picked up here.
	 */
	public void onResume() {
		super.onResume();
		System.out.println("MainActivity-----------onResume");
		if (preferences.contains("user_id")) {
			user_id = preferences.getString("user_id", null);
			flagM = true;
		} else {
			user_id = null;
			flagM = false;
		}
		// Each flag acts once. click() runs onClick for the fourth tab, switching to it, and
		// removing the flag keeps the next resume from switching again. If both flags are set, the
		// second block runs last and leaves flagM true.
		if (preferences.getBoolean("login_out", false)) {
			flagM = false;
			aq.id(R.id.main_bott_four).click();
			preferences.edit().remove("login_out").commit();
		}
		if (preferences.getBoolean("login_in_enroll", false)) {
			flagM = true;
			aq.id(R.id.main_bott_four).click();
			preferences.edit().remove("login_in_enroll").commit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_main);
		PushManager.getInstance().initialize(this.getApplicationContext());
		aq = new AQuery(this);
		preferences = getSharedPreferences("my_message", Context.MODE_PRIVATE);
		editor = preferences.edit();
		user_id = preferences.getString("user_id", null);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		fm = getSupportFragmentManager();
		// A non-null bundle means the FragmentManager has already restored the tab fragments.
		// Leaving the fields null would make setTabSelection add a second copy into the same
		// container.
		if (savedInstanceState != null) {
			// 重建时找回已恢复的Fragment，不再添加新的
			onef = (MainFrag1) fm.findFragmentByTag("onef");
			twof = (MainFrag2) fm.findFragmentByTag("twof");
			threef = (MainFrag3) fm.findFragmentByTag("threef");
			fourf_ago = (MainFrag4) fm.findFragmentByTag("fourf_ago");
		}
		aq.id(R.id.main_right).clicked(this);
		context = this;
		aq.id(R.id.main_bott_one).clicked(this);
		aq.id(R.id.main_bott_two).clicked(this);
		aq.id(R.id.main_bott_three).clicked(this);
		aq.id(R.id.main_bott_four).clicked(this);
		// These lookups must come before the click below, because onClick sets images and colours
		// on these views.
		bott_i1 = (ImageView) findViewById(R.id.bott_i1);
		bott_i2 = (ImageView) findViewById(R.id.bott_i2);
		bott_i3 = (ImageView) findViewById(R.id.bott_i3);
		bott_i4 = (ImageView) findViewById(R.id.bott_i4);
		bott_t1 = (TextView) findViewById(R.id.bott_t1);
		bott_t2 = (TextView) findViewById(R.id.bott_t2);
		bott_t3 = (TextView) findViewById(R.id.bott_t3);
		bott_t4 = (TextView) findViewById(R.id.bott_t4);
		// Simulating a tap on the first tab sets the title, bar highlight and visible fragment to
		// the tab-0 state. After a re-creation, the found fragment is shown rather than added.
		aq.id(R.id.main_bott_one).click();
	}

	/**
	 * Requests the address as a String through AQuery and shows the response body in a toast only
	 * for status code 200; any other status produces no output.
	 */
	private void Get(String address) {
		String url = address;
		String page = "";
		String size = "";
		String updatetime = "";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("size", size);
		params.put("updatetime", updatetime);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (status.getCode() == 200) {
					System.err.println("=======weather===json======" + json);
					Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show();
				}
			}

		};
		aq.ajax(url, String.class, cb);
	}

	/**
	 * Fragments are created and added on first use, then only hidden and shown, so each tab keeps
	 * its instance and state. Each is added with its field's name as tag, so onCreate finds it again
	 * after a re-creation. An index outside 0..3 commits an empty transaction.
	 */
	@SuppressLint("ResourceAsColor")
	public void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fm.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		switch (index) {
		case 0:
			hideFragments(transaction);
			if (onef == null) {
				// 如果该Fragment为空，则创建一个并添加到界面上
				onef = new MainFrag1();
				transaction.add(R.id.main_container, onef, "onef");
			} else {
				// 如果该Fragment不为空，则直接将它显示出来
				transaction.show(onef);
			}
			break;
		case 1:
			hideFragments(transaction);
			if (twof == null) {
				// 如果该Fragment为空，则创建一个并添加到界面上
				twof = new MainFrag2();
				transaction.add(R.id.main_container, twof, "twof");
			} else {
				// 如果该Fragment不为空，则直接将它显示出来
				transaction.show(twof);
			}
			break;
		case 2:
			hideFragments(transaction);
			if (threef == null) {
				// 如果该Fragment为空，则创建一个并添加到界面上
				threef = new MainFrag3();
				transaction.add(R.id.main_container, threef, "threef");
			} else {
				// 如果该Fragment不为空，则直接将它显示出来
				transaction.show(threef);
			}
			break;
		case 3:
			hideFragments(transaction);
			handler.sendEmptyMessage(0);
			if (fourf_ago == null) {
				// 如果该Fragment为空，则创建一个并添加到界面上
				fourf_ago = new MainFrag4();
				transaction.add(R.id.main_container, fourf_ago, "fourf_ago");
			} else {
				// 如果该Fragment不为空，则直接将它显示出来
				transaction.show(fourf_ago);
			}
			break;
		default:
			break;
		}
		// The hides and the add or show queued above take effect together through this one commit.
		transaction.commit();
	}

	/**
	 * Hides every fragment created so far, the target included. The show or add queued after this
	 * in the same transaction makes the target visible again, so only it stays shown.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (onef != null) {
			transaction.hide(onef);
		}
		if (twof != null) {
			transaction.hide(twof);
		}
		if (threef != null) {
			transaction.hide(threef);
		}
		if (fourf_ago != null) {
			transaction.hide(fourf_ago);
		}
	}

	/**
	 * Sets the title text for tab index 0 to 3. Only index 2 shows the right button, labelled
	 * "发布", and every other index hides it, so the button never carries over from tab 2. Any other
	 * value changes nothing.
	 */
	public void setTitleLeftRight(int index) {
		switch (index) {
		case 0:
			aq.id(R.id.main_right).gone();
			aq.id(R.id.text_title).text(this.getResources().getString(R.string.topC_3));
			break;
		case 1:
			aq.id(R.id.main_right).gone();
			aq.id(R.id.text_title).text(this.getResources().getString(R.string.topC_2));
			break;
		case 2:
			aq.id(R.id.main_right).visible();
			aq.id(R.id.main_right_wancheng).text("发布").visible();
			aq.id(R.id.text_title).text(this.getResources().getString(R.string.topC_1));
			break;
		case 3:
			aq.id(R.id.main_right).gone();
			aq.id(R.id.text_title).text(this.getResources().getString(R.string.topC_4));
			break;
		default:
			break;
		}
	}

	private ImageView bott_i1;
	private ImageView bott_i2;
	private ImageView bott_i3;
	private ImageView bott_i4;
	private TextView bott_t1;
	private TextView bott_t2;
	private TextView bott_t3;
	private TextView bott_t4;

	/**
	 * The four bottom-bar cases follow one pattern: store the index, update the title, give the
	 * chosen tab its "ok" icon and clicked colour, reset the other three, then switch fragments.
	 * Tab two also opens the symptom dialog every time it is tapped.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_right:
			// The right button's action depends on the current tab. Only index 2 starts Tooth_Post
			// with a slide animation, matching setTitleLeftRight, which shows the button only for
			// that tab.
			switch (index_right) {
			case 0:
				break;
			case 1:
				
				break;
			case 2:
				Intent intent = new Intent(getApplicationContext(), Tooth_Post.class);
				startActivity(intent);
				overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
				break;
			case 3:

				break;
			default:
				break;
			}

			break;

		case R.id.main_bott_one:
			index_right = 0;
			setTitleLeftRight(index_right);
			bott_i1.setImageResource(R.drawable.a0_bottom_icon1ok);
			bott_t1.setTextColor(this.getResources().getColor(R.color.a0_clicked_green));
			bott_i2.setImageResource(R.drawable.a0_bottom_icon2);
			bott_t2.setTextColor(this.getResources().getColor(R.color.a0_click_green));
			bott_i3.setImageResource(R.drawable.a0_bottom_icon3);
			bott_t3.setTextColor(this.getResources().getColor(R.color.a0_click_green));
			bott_i4.setImageResource(R.drawable.a0_bottom_icon4);
			bott_t4.setTextColor(this.getResources().getColor(R.color.a0_click_green));
			setTabSelection(index_right);
			break;
		case R.id.main_bott_two:
			index_right = 1;
			setTitleLeftRight(index_right);
			bott_i1.setImageResource(R.drawable.a0_bottom_icon1);
			bott_t1.setTextColor(this.getResources().getColor(R.color.a0_click_green));
			bott_i2.setImageResource(R.drawable.a0_bottom_icon2ok);
			bott_t2.setTextColor(this.getResources().getColor(R.color.a0_clicked_green));
			bott_i3.setImageResource(R.drawable.a0_bottom_icon3);
			bott_t3.setTextColor(this.getResources().getColor(R.color.a0_click_green));
			bott_i4.setImageResource(R.drawable.a0_bottom_icon4);
			bott_t4.setTextColor(this.getResources().getColor(R.color.a0_click_green));
			setTabSelection(index_right);
			diaZiXun();
			System.err.println("===============222222222222=");
			break;
		case R.id.main_bott_three:
			System.err.println("===============3333333333333=");

			index_right = 2;
			setTitleLeftRight(index_right);
			bott_i1.setImageResource(R.drawable.a0_bottom_icon1);
			bott_t1.setTextColor(this.getResources().getColor(R.color.a0_click_green));
			bott_i2.setImageResource(R.drawable.a0_bottom_icon2);
			bott_t2.setTextColor(this.getResources().getColor(R.color.a0_click_green));
			bott_i3.setImageResource(R.drawable.a0_bottom_icon3ok);
			bott_t3.setTextColor(this.getResources().getColor(R.color.a0_clicked_green));
			bott_i4.setImageResource(R.drawable.a0_bottom_icon4);
			bott_t4.setTextColor(this.getResources().getColor(R.color.a0_click_green));
			setTabSelection(index_right);
			break;
		case R.id.main_bott_four:
			index_right = 3;
			setTitleLeftRight(index_right);
			bott_i1.setImageResource(R.drawable.a0_bottom_icon1);
			bott_t1.setTextColor(this.getResources().getColor(R.color.a0_click_green));
			bott_i2.setImageResource(R.drawable.a0_bottom_icon2);
			bott_t2.setTextColor(this.getResources().getColor(R.color.a0_click_green));
			bott_i3.setImageResource(R.drawable.a0_bottom_icon3);
			bott_t3.setTextColor(this.getResources().getColor(R.color.a0_click_green));
			bott_i4.setImageResource(R.drawable.a0_bottom_icon4ok);
			bott_t4.setTextColor(this.getResources().getColor(R.color.a0_clicked_green));
			setTabSelection(index_right);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a dialog with layout dia, sized to the full display width and height. Neither back nor
	 * an outside touch cancels it, so tapping tv_close is the only way to dismiss it. Each call
	 * builds a new dialog and replaces dlg.
	 */
	private void diaZiXun() {
		dlg = new Dialog(MainActivity.this, R.style.my_dialog1);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = MainActivity.this.getWindowManager().getDefaultDisplay().getWidth();
		wl.height = MainActivity.this.getWindowManager()
				.getDefaultDisplay().getHeight();
		window.setAttributes(wl);
		window.setContentView(R.layout.dia);
		TextView tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
		tv_tishi.setText("请选择您的口腔症状");
		TextView tv_close = (TextView) window.findViewById(R.id.tv_close);
		tv_close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Builds, but does not show, a dialog with layout a_backend. Its width is the display width
	 * minus 40 pixels, so a 1080-pixel-wide display gives 1040, and its height is 230 dp converted
	 * to pixels by DensityUtil.dip2px. CustomView keeps the inflated view for looking up its
	 * children.
	 */
	protected Dialog myBuilder(Context context) {
		LayoutInflater inflater = this.getLayoutInflater();
		Dialog builder = new Dialog(context, R.style.Theme_dialog_back);
		CustomView = inflater.inflate(R.layout.a_backend, null);
		builder.setContentView(CustomView);
		Window dialogWindow = builder.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = getWindowManager().getDefaultDisplay();
		// 获取屏幕宽、高用
		int widthNum = (d.getWidth() - 40);// 宽度
		int heightNum = DensityUtil.dip2px(getApplicationContext(), 230);// 高度
		lp.width = widthNum;
		lp.height = heightNum;
		dialogWindow.setAttributes(lp);
		System.err.println("=============widthNum=====" + widthNum);
		System.err.println("=============heightNum=====" + heightNum);
		return builder;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			}
		};
	};

	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
	 * always show it.
	 */
	private long firstTime = 0;

	/**
	 * Worked case: a press at 10000 ms shows the toast and records 10000, and a press at 11500 ms
	 * (gap 1500, not above 2000) calls System.exit(0). A press at 13000 ms instead (gap 3000)
	 * shows the toast again. Returning true consumes that press so the activity is not finished,
	 * and other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				System.exit(0);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	};
}
