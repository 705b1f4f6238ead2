/*
 * Robolectric tests drive the registration and login screens and read the result from toasts,
 * screen finishing and the "my_message" preferences. submit() types values into fields in order,
 * taps a button and waits until a toast appears or the screen finishes, so it serves both for
 * refusals and for successful logins that may close without a toast. Registration is checked field
 * by field, and login is checked with phone, with email and through each third-party button. tel()
 * makes fresh phone numbers and is also used by UserMessageTest.
 */
package com.zenvora.dentist.a4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.TestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		TestHelper.server();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("my_message", Context.MODE_PRIVATE);
	}

	static String tel() {
		// Builds "158" plus the last eight digits of the microsecond clock, zero-padded to 11
		// digits. For example, nanoTime 123456789012345 gives 123456789012 microseconds, modulo
		// 100000000 is 56789012, so the result is "15856789012".
		return "158" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
	}

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	// Types the form, taps the button and returns the toast, after any reply.
	private String submit(final Activity a, int button, int[] ids, String... texts) throws Exception {
		// Fields and texts pair up by index, so texts must be at least as long as ids; an empty
		// ids array types nothing.
		for (int i = 0; i < ids.length; i++)
			type(a, ids[i], texts[i]);
		ShadowToast.reset();
		a.findViewById(button).performClick();
		// A login that succeeds may finish without a toast, so finishing also ends the wait; the
		// returned text may then be null.
		TestHelper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || a.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	private static final int[] ENROLL = { R.id.enroll_1, R.id.enroll_2, R.id.enroll_3, R.id.enroll_4 };

	@Test
	public void registerStoresTheUserAndLogsIn() throws Exception {
		UserEnrollActivity a = Robolectric.setupActivity(UserEnrollActivity.class);
		String tel = tel();
		// The email is built from the fresh phone number, so neither is already registered.
		assertEquals("注册成功", submit(a, R.id.enroll_submit, ENROLL, tel, tel + "@a.cn", "123456", "123456"));
		assertTrue(a.isFinishing());
		assertEquals(tel, prefs.getString("user_tel", null));
		String id = prefs.getString("user_id", null);
		// A real id is neither missing nor "0".
		assertTrue(id != null && !id.equals("0"));
		assertTrue(prefs.getBoolean("login_in_enroll", false));
	}

	@Test
	public void registerChecksTheFormInOrderAndRefusesUsedPhoneOrEmail() throws Exception {
		JSONObject used = TestHelper.login(RuntimeEnvironment.getApplication());
		UserEnrollActivity a = Robolectric.setupActivity(UserEnrollActivity.class);
		String tel = tel();
		// Each submit fixes one more field than the one before, so each toast shows the first
		// failing check and proves the order of the checks.
		assertEquals("请输入手机号", submit(a, R.id.enroll_submit, ENROLL, "", "", "", ""));
		assertEquals("请输入正确的手机号", submit(a, R.id.enroll_submit, ENROLL, "12345678901", "", "", ""));
		assertEquals("请输入邮箱", submit(a, R.id.enroll_submit, ENROLL, tel, "", "", ""));
		assertEquals("请输入密码", submit(a, R.id.enroll_submit, ENROLL, tel, "x@a.cn", "", ""));
		// Five characters and seventeen characters are both refused, which brackets the allowed 6
		// to 16.
		assertEquals("密码为（6--16）位数字 英文字符组合！", submit(a, R.id.enroll_submit, ENROLL, tel, "x@a.cn", "12345", ""));
		assertEquals("密码为（6--16）位数字 英文字符组合！",
				submit(a, R.id.enroll_submit, ENROLL, tel, "x@a.cn", "12345678901234567", ""));
		assertEquals("请再次输入密码", submit(a, R.id.enroll_submit, ENROLL, tel, "x@a.cn", "123456", ""));
		assertEquals("两次输入密码不同，请重新输入。", submit(a, R.id.enroll_submit, ENROLL, tel, "x@a.cn", "123456", "1234567"));
		// A used phone with a fresh email must fail on the phone.
		assertEquals("手机号已被注册", submit(a, R.id.enroll_submit, ENROLL, used.getString("user_tel"), "y" + tel + "@a.cn",
				"123456", "123456"));
		// A fresh phone with the used email in upper case must still fail, so the email comparison
		// ignores case.
		assertEquals("邮箱已被注册", submit(a, R.id.enroll_submit, ENROLL, tel, used.getString("user_email").toUpperCase(),
				"123456", "123456"));
		assertTrue(!a.isFinishing());
	}

	private static final int[] LOGIN = { R.id.signin_user, R.id.signin_pass };

	@Test
	public void loginWithPhoneOrEmail() throws Exception {
		JSONObject user = TestHelper.login(RuntimeEnvironment.getApplication());
		// TestHelper.login leaves the user signed in, so preferences are cleared to start logged
		// out.
		prefs.edit().clear().commit();
		UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
		assertEquals("请输入手机号或邮箱", submit(a, R.id.sign_signin, LOGIN, "", "123456"));
		assertEquals("请输入密码", submit(a, R.id.sign_signin, LOGIN, user.getString("user_tel"), ""));
		assertEquals("账号或密码错误", submit(a, R.id.sign_signin, LOGIN, user.getString("user_tel"), "654321"));
		// A wrong password must leave no user id stored.
		assertEquals(null, prefs.getString("user_id", null));
		// The user's password is 123456, as the failing and passing attempts show; the toast is
		// not checked, only the stored state.
		submit(a, R.id.sign_signin, LOGIN, user.getString("user_tel"), "123456");
		assertTrue(a.isFinishing());
		assertEquals(user.getString("user_id"), prefs.getString("user_id", null));
		assertEquals(user.getString("user_email"), prefs.getString("user_email", null));

		prefs.edit().clear().commit();
		a = Robolectric.setupActivity(UserLoginActivity.class);
		submit(a, R.id.sign_signin, LOGIN, user.getString("user_email"), "123456");
		assertTrue(a.isFinishing());
		assertEquals(user.getString("user_id"), prefs.getString("user_id", null));
	}

	@Test
	public void thirdPartyLoginThroughEachButton() throws Exception {
		// Buttons yuan2 and yuan3 both store QQWEIBO; only the stored user name tells them apart.
		String[] types = { "SINAWEIBO", "QQWEIBO", "QQWEIBO" };
		int[] buttons = { R.id.yuan1, R.id.yuan2, R.id.yuan3 };
		String[] names = { "sina用户", "tencent用户", "qzone用户" };
		for (int i = 0; i < 3; i++) {
			prefs.edit().clear().commit();
			UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
			assertEquals("登录成功", submit(a, buttons[i], new int[0]));
			assertTrue(a.isFinishing());
			assertEquals(types[i], prefs.getString("user_type", null));
			assertEquals(names[i], prefs.getString("user_name", null));
			// The id must be a positive integer with no leading zero.
			assertTrue(prefs.getString("user_id", "").matches("[1-9][0-9]*"));
		}
	}
}
