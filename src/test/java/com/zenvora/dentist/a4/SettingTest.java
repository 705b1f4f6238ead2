/*
 * Robolectric tests cover the settings screen MySetting and the screens it opens: cache size and
 * clearing, the spirit and push switches, the service-line call, the update check, logout, the
 * about page, feedback and sharing. Results are read from the "my_message" preferences, toasts,
 * dialogs, started intents and records fetched from the test server. The helpers hold the shared
 * steps: tap() returns the toast a click produces, dialogOf() the dialog it opens, and open()
 * checks which screen a row starts and then builds it. Tests that need a signed-in user call
 * TestHelper.login first.
 */
package com.zenvora.dentist.a4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.TestHelper;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Every test starts with the test server from TestHelper; later steps post to it and read
		// its stored records.
		TestHelper.server();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("my_message", Context.MODE_PRIVATE);
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	private static String tap(Activity a, int id) throws Exception {
		// The toast is reset before the click, otherwise a toast left from an earlier step would
		// end the wait at once and be returned.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		TestHelper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	// Taps a row that opens a dia dialog and returns the dialog.
	private static Dialog dialogOf(Activity a, int row) {
		a.findViewById(row).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static int background(Activity a, int id) {
		// getCreatedFromResId returns the drawable resource the background came from, so it can be
		// compared with R.drawable ids.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
		from.findViewById(row).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Failing here names the wrong screen, rather than failing later inside a screen built
		// from the wrong intent.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void showsVersionAndCacheAndClearsTheCache() throws Exception {
		File cache = new File(Environment.getExternalStorageDirectory(), "FileCache/dentist");
		cache.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(cache, "a.JPEG"));
		// Exactly 1024 * 1024 bytes are written, so the cache label must read "1.0 M" before
		// clearing and "0.00 M" after.
		out.write(new byte[1024 * 1024]);
		out.close();
		MySetting a = Robolectric.setupActivity(MySetting.class);
		assertEquals("1.0", text(a.findViewById(R.id.setting_version)));
		assertEquals("1.0 M", text(a.findViewById(R.id.setting_cache)));
		// No login happens in this test, so the sign-out row must be hidden.
		assertEquals(View.GONE, a.findViewById(R.id.setting_signout).getVisibility());
		Dialog d = dialogOf(a, R.id.set_rela7);
		assertEquals("您确定要清除缓存吗？", text(d.findViewById(R.id.tv_tishi)));
		d.findViewById(R.id.tv_yes).performClick();
		assertEquals("0.00 M", text(a.findViewById(R.id.setting_cache)));
		assertFalse(cache.exists());
	}

	@Test
	public void spiritAndPushSwitchesAreStoredOnTheServer() throws Exception {
		JSONObject user = TestHelper.login(RuntimeEnvironment.getApplication());
		MySetting a = Robolectric.setupActivity(MySetting.class);
		int[] switches = { R.id.flag_spri, R.id.flag_tuisong };
		String[] keys = { "user_ispet", "user_ispush" };
		for (int i = 0; i < 2; i++) {
			// Both switches start open. Two taps then store "0" and then "1", and each state must
			// match in preferences, in the drawable (close for "0", open for "1") and in the
			// server's user record.
			assertEquals(R.drawable.setting_open, background(a, switches[i]));
			for (String state : new String[] { "0", "1" }) {
				a.findViewById(switches[i]).performClick();
				String key = keys[i];
				// The key is stored only after the server replies, so the test waits for the exact
				// value first.
				TestHelper.idleUntil(() -> state.equals(prefs.getString(key, null)));
				assertEquals(state, prefs.getString(key, null));
				assertEquals(state.equals("1") ? R.drawable.setting_open : R.drawable.setting_close,
						background(a, switches[i]));
				// URL12 returns the user's record under "info", keyed by the same names the app
				// stores.
				assertEquals(state, JSON.parseObject(TestHelper.post(StaticUtil.URL12, "user_id="
						+ user.getString("user_id"))).getJSONObject("info").getString(key));
			}
		}
	}

	@Test
	public void serviceLineOpensTheCallDialog() {
		MySetting a = Robolectric.setupActivity(MySetting.class);
		Dialog d = dialogOf(a, R.id.set_rela4);
		// The dialog shows the service number, and confirming it starts ACTION_DIAL with that
		// number as a tel: URI.
		assertEquals("400-000-0000", text(d.findViewById(R.id.tv_tishi)));
		d.findViewById(R.id.tv_yes).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	@Test
	public void updateCheckSaysLatestOrOffersTheNewVersion() throws Exception {
		MySetting a = Robolectric.setupActivity(MySetting.class);
		// With the installed version current, the check only shows a toast; the second check below
		// expects the dialog instead.
		assertEquals("已是最新版本", tap(a, R.id.set_rela6));
		prefs.edit().putString("versionName", "0.9").commit(); // as if an older build were installed
		a.findViewById(R.id.set_rela6).performClick();
		// The dialog appears only after the server replies, so the wait is for its tv_tishi view
		// to exist.
		TestHelper.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_tishi) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("检测到最新版:1.0", text(d.findViewById(R.id.tv_tishi)));
		d.findViewById(R.id.tv_yes).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Confirming the offer opens StaticUtil.APP_DOWN with ACTION_VIEW.
		assertEquals(StaticUtil.APP_DOWN, view.getDataString());
	}

	@Test
	public void logoutClearsTheLoginState() throws Exception {
		TestHelper.login(RuntimeEnvironment.getApplication());
		MySetting a = Robolectric.setupActivity(MySetting.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.setting_signout).getVisibility());
		// Logout must toast, finish the screen, remove "user_id" and set "login_out".
		assertEquals("退出成功", tap(a, R.id.setting_signout));
		assertTrue(a.isFinishing());
		assertEquals(null, prefs.getString("user_id", null));
		assertTrue(prefs.getBoolean("login_out", false));
	}

	@Test
	public void aboutOpensTheWebPage() {
		MySetting a = Robolectric.setupActivity(MySetting.class);
		// The about screen is opened first, and its web-look row then opens AllWebviewActivity,
		// whose WebView URL is checked.
		Setting_Abo about = open(a, R.id.set_rela1, Setting_Abo.class);
		AllWebviewActivity web = open(about, R.id.set_abo_weblook, AllWebviewActivity.class);
		assertEquals("http://www.official-site.example",
				shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void feedbackIsStored() throws Exception {
		MySetting a = Robolectric.setupActivity(MySetting.class);
		Setting_LeaveMessage f = open(a, R.id.set_rela5, Setting_LeaveMessage.class);
		// An empty message is refused with a toast, and the screen stays open.
		assertEquals("内容空空滴(╯﹏╰）", tap(f, R.id.main_right));
		// The nanoTime suffix makes the text unique, so the scan below cannot match a record
		// stored by another run.
		String content = "预约很方便 " + System.nanoTime();
		((EditText) f.findViewById(R.id.leavemess_edit)).setText(content);
		assertEquals("提交成功", tap(f, R.id.main_right));
		assertTrue(f.isFinishing());
		boolean stored = false;
		// Every stored feedback record is checked, and one exact match is enough.
		for (JSONObject o : TestHelper.server().stored("feedback"))
			stored |= content.equals(o.getString("content"));
		assertTrue(stored);
	}

	@Test
	public void tellFriendsNeedsLoginAndShares() throws Exception {
		// Clearing preferences signs the user out, so sharing must first ask for login.
		prefs.edit().clear().commit();
		MySetting a = Robolectric.setupActivity(MySetting.class);
		Setting_sayFriend s = open(a, R.id.set_rela2, Setting_sayFriend.class);
		assertEquals("请先登录", tap(s, R.id.tell_xinlang));
		TestHelper.login(RuntimeEnvironment.getApplication());
		// The friend screen is opened again after login, and each of the four share buttons must
		// then report success.
		s = open(a, R.id.set_rela2, Setting_sayFriend.class);
		for (int id : new int[] { R.id.tell_xinlang, R.id.tell_Weixin, R.id.tell_qq, R.id.tell_qqweibo })
			assertEquals("分享成功.", tap(s, id));
	}
}
