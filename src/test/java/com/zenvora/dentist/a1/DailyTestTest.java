/*
 * Robolectric tests of the daily quiz screen Activi_EveryTest, for logged-out and logged-in users.
 * Most steps happen in dialogs that the screen opens one after another. nextDialog waits until the
 * latest dialog differs from a given one and is not the progress dialog shown while loading, so
 * each test passes in the dialog it handled last. start waits until the list shows its three
 * question rows. Results are checked in dialog text, on the screen, in the test preferences and in
 * the server's stored user rows.
 */
package com.zenvora.dentist.a1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.util.AQUtility;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.TestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DailyTestTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestHelper.server();
		context = RuntimeEnvironment.getApplication();
	}

	/** Idles until a dialog other than before and the progress dialog is the latest one; returns it. */
	static Dialog nextDialog(final Dialog before) throws Exception {
		// Passing null accepts any dialog but the progress one; identity, not text, decides
		// whether a dialog is new.
		TestHelper.idleUntil(() -> ShadowDialog.getLatestDialog() != before
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private Activi_EveryTest start() throws Exception {
		final Activi_EveryTest a = Robolectric.buildActivity(Activi_EveryTest.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview);
		// Three child views mean the question reply has been bound and laid out.
		TestHelper.idleUntil(() -> list.getChildCount() == 3);
		return a;
	}

	@Test
	public void loggedOutOnlyOffersLogin() throws Exception {
		// the question list's callback runs to its end (AQuery reports what it throws)
		List<Throwable> errors = TestHelper.caught();
		Activi_EveryTest a = start();
		// Cleared right after start so the handler stops collecting errors once this screen's
		// replies are handled.
		AQUtility.setExceptionHandler(null);
		assertEquals("[]", errors.toString());
		assertEquals("亲，您需要登录才可以测评哦", text(nextDialog(null), R.id.tv_tishi));
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals("每天应该刷牙两次吗？", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText());
		assertFalse(((TextView) a.findViewById(R.id.iv_date)).getText().toString().isEmpty());
		Dialog login = ShadowDialog.getLatestDialog();
		// Declining the login prompt and then submitting must open a new prompt rather than reshow
		// the old one.
		login.findViewById(R.id.tv_no).performClick();
		a.findViewById(R.id.iv_tijiao).performClick();
		assertTrue(nextDialog(login) != login);
		assertEquals("亲，您需要登录才可以测评哦", text(ShadowDialog.getLatestDialog(), R.id.tv_tishi));
	}

	@Test
	public void answersAreScoredOnceADay() throws Exception {
		// A fresh user has no beans and no earlier quiz date, hence the 0 and the empty date
		// below.
		JSONObject user = TestHelper.login(context);
		Activi_EveryTest a = start();
		Dialog info = nextDialog(null);
		assertEquals("用户名称：" + user.getString("user_name"), text(info, R.id.tv_2));
		assertEquals("注册日期：" + user.getString("inputtime"), text(info, R.id.tv_3));
		assertEquals("爱牙豆数量：0", text(info, R.id.tv_4));
		assertEquals("上次测评时间：", text(info, R.id.tv_5));
		info.findViewById(R.id.iv_finish).performClick();
		a.findViewById(R.id.ce_detail_iv).performClick();
		Dialog rules = ShadowDialog.getLatestDialog();
		assertEquals("测评规则", text(rules, R.id.tv_1));
		rules.findViewById(R.id.iv_finish).performClick();

		// answers 1 (right), 1 (wrong), 1 (right); the third row is left unanswered first
		ListView list = (ListView) a.findViewById(R.id.listview);
		list.getChildAt(0).findViewById(R.id.iv_yes).performClick();
		list.getChildAt(1).findViewById(R.id.iv_yes).performClick();
		a.findViewById(R.id.iv_tijiao).performClick();
		// Submitting with a row unanswered shows a toast and goes no further.
		assertEquals("您的问题没有答完", ShadowToast.getTextOfLatestToast());
		// Tapping no and then yes on the third row makes the last tap the answer.
		list.getChildAt(2).findViewById(R.id.iv_no).performClick();
		list.getChildAt(2).findViewById(R.id.iv_yes).performClick();
		a.findViewById(R.id.iv_tijiao).performClick();
		Dialog result = nextDialog(rules);
		// Two right answers earn two beans. The count is shown on screen, kept in the test
		// preferences under count, and stored on the server as the user's score.
		assertEquals("    尊敬的爱牙用户，您的2个问题测评正确，获取2个爱牙豆", text(result, R.id.tv_tishi));
		assertEquals("2", ((TextView) a.findViewById(R.id.tv_doucount)).getText().toString());
		assertEquals("2", context.getSharedPreferences("test", 0).getString("count", null));
		// the server scored each slot against the question of the row that was tapped
		assertEquals("2", TestHelper.server().stored("users").stream()
				.filter(u -> u.getString("user_id").equals(user.getString("user_id"))).findFirst().get()
				.getString("user_score"));

		// a second submit the same day, and a new visit, get the already-tested prompt
		result.findViewById(R.id.tv_close).performClick();
		// A second submission on the same day is refused with the already-tested prompt.
		a.findViewById(R.id.iv_tijiao).performClick();
		assertEquals("亲，系统检测到您在今天已经测评过哦。是否立即退出测评界面？", text(nextDialog(result), R.id.tv_tishi));
		Dialog before = ShadowDialog.getLatestDialog();
		ActivityController<Activi_EveryTest> again = Robolectric.buildActivity(Activi_EveryTest.class).setup();
		// The new visit's info dialog shows the saved score and a quiz date. Closing it brings the
		// already-tested prompt, whose yes finishes the screen.
		info = nextDialog(before);
		assertEquals("爱牙豆数量：2", text(info, R.id.tv_4));
		assertFalse(text(info, R.id.tv_5).equals("上次测评时间："));
		info.findViewById(R.id.iv_finish).performClick();
		Dialog tested = ShadowDialog.getLatestDialog();
		assertEquals("亲，系统检测到您在今天已经测评过哦。是否立即退出测评界面？", text(tested, R.id.tv_tishi));
		tested.findViewById(R.id.tv_yes).performClick();
		assertTrue(again.get().isFinishing());
	}

	@Test
	public void returningClosesTheEarlierDialog() throws Exception {
		ActivityController<Activi_EveryTest> c = Robolectric.buildActivity(Activi_EveryTest.class).setup();
		Dialog first = ShadowDialog.getLatestDialog();
		// Coming back through restart must dismiss the first dialog and show a new one, not stack
		// two.
		c.pause().stop().restart().start().resume();
		assertTrue(ShadowDialog.getLatestDialog() != first);
		assertFalse(first.isShowing());
	}

	@Test
	public void reminderSwitchCommitsCallTest() throws Exception {
		Activi_EveryTest a = start();
		// rl_guan turns the reminder on and rl_kai turns it off. Each read passes a default
		// opposite to the expected value, so it fails if nothing was committed.
		a.findViewById(R.id.rl_guan).performClick();
		assertEquals("打开", ShadowToast.getTextOfLatestToast());
		assertTrue(context.getSharedPreferences("test", 0).getBoolean("callTest", false));
		a.findViewById(R.id.rl_kai).performClick();
		assertFalse(context.getSharedPreferences("test", 0).getBoolean("callTest", true));
	}
}
