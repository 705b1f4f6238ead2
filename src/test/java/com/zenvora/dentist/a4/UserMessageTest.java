/*
 * Robolectric tests cover the profile screen UserMessage and its edit screens: showing the user,
 * uploading a head picture through the album route, hiding the password row for third-party
 * accounts, editing name, phone and email, and changing the password. Each test signs in a fresh
 * user in setUp and compares what the screens show and store in "my_message" against that user and
 * against serverUser(), the record fetched from URL12. tap() returns the toast a click produces,
 * and edit() opens an edit screen from a profile row. The password test also scans the log to
 * check where the hashes were sent.
 */
package com.zenvora.dentist.a4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.util.AQUtility;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.TestHelper;
import com.zenvora.dentist.helper.Bimp;
import com.zenvora.dentist.helper.MD5;
import com.zenvora.dentist.staticfinal.StaticUtil;
import com.zenvora.dentist.tool.TestPicActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserMessageTest {
	private SharedPreferences prefs;
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		TestHelper.server();
		// The user JSON returned here supplies every expected value, and its "user_id" is the key
		// for server lookups.
		user = TestHelper.login(RuntimeEnvironment.getApplication());
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("my_message", Context.MODE_PRIVATE);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String tap(final Activity a, int id) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		TestHelper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private JSONObject serverUser() throws Exception {
		return JSON.parseObject(TestHelper.post(StaticUtil.URL12, "user_id=" + user.getString("user_id")))
				.getJSONObject("info");
	}

	@Test
	public void profileShowsTheUserAndUploadsAPictureFromTheAlbum() throws Exception {
		ActivityController<UserMessage> c = Robolectric.buildActivity(UserMessage.class).setup();
		final UserMessage a = c.get();
		// The profile fills in after a server reply, so the test waits until the name view has
		// text.
		TestHelper.idleUntil(() -> text(a, R.id.mess_t2).length() > 0);
		assertEquals(user.getString("user_name"), text(a, R.id.mess_t2));
		assertEquals(user.getString("user_tel"), text(a, R.id.mess_t4));
		assertEquals(user.getString("user_email"), text(a, R.id.mess_t5));
		assertEquals("", text(a, R.id.mess_t6));
		// A user who signed up in the app sees the change-password row; the next test expects it
		// hidden for a SINAWEIBO account.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rela_mess8).getVisibility());

		// The album route: the camera's file:// output needs the media provider, which Robolectric lacks.
		a.findViewById(R.id.rela_mess1).performClick();
		// Tapping the head row shows a popup, and its album button must start TestPicActivity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_album).performClick();
		assertEquals(TestPicActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// A real 40 by 40 JPEG is written so the upload and the decoded drawable have valid image
		// data.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Bimp.drr.add(photo.getPath()); // what the album does with the picked picture
		ShadowToast.reset();
		// On resume the profile picks up the path in Bimp.drr, uploads it and shows it; the wait
		// needs both the toast and the drawable.
		c.pause().resume();
		final ImageView pic = a.findViewById(R.id.mess_headpic);
		TestHelper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && pic.getDrawable() != null);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(pic.getDrawable());
		String img = serverUser().getString("user_img");
		// The server keeps the uploaded path under /upload/, and the same value must be stored
		// locally.
		assertTrue(img.contains("/upload/"));
		assertEquals(img, prefs.getString("user_img", null));
	}

	@Test
	public void changePasswordRowIsHiddenForThirdPartyAccounts() {
		prefs.edit().putString("user_type", "SINAWEIBO").commit();
		UserMessage a = Robolectric.setupActivity(UserMessage.class);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.rela_mess8).getVisibility());
	}

	// Opens the edit screen from the profile row, as the user does.
	private UserMessageIn edit(int row) {
		// A new profile is built for each call, so every edit screen starts from the current
		// preferences.
		UserMessage profile = Robolectric.setupActivity(UserMessage.class);
		profile.findViewById(row).performClick();
		return Robolectric.buildActivity(UserMessageIn.class, shadowOf(profile).getNextStartedActivity()).setup().get();
	}

	@Test
	public void editsNamePhoneAndEmail() throws Exception {
		UserMessageIn a = edit(R.id.rela_mess2);
		assertEquals("昵称", text(a, R.id.messIn_tv1));
		assertEquals(user.getString("user_name"), text(a, R.id.messIn_ed1));
		((EditText) a.findViewById(R.id.messIn_ed1)).setText("");
		// An empty field is refused with a toast before any request.
		assertEquals("请填写内容", tap(a, R.id.main_right));
		((EditText) a.findViewById(R.id.messIn_ed1)).setText("小明 & A+B");
		assertEquals("修改成功", tap(a, R.id.main_right));
		assertTrue(a.isFinishing());
		assertEquals("小明 & A+B", prefs.getString("user_name", null));
		assertEquals("小明 & A+B", serverUser().getString("user_name"));

		// Signing in a second account gives a phone and an email that are already taken; the first
		// user's id is then put back so the edits below apply to the first account.
		JSONObject other = TestHelper.login(RuntimeEnvironment.getApplication());
		prefs.edit().putString("user_id", user.getString("user_id")).commit();
		String tel = UserLoginTest.tel();
		a = edit(R.id.rela_mess4);
		((EditText) a.findViewById(R.id.messIn_ed1)).setText(other.getString("user_tel"));
		// The taken phone is refused, and the fresh one from tel() is then accepted and saved on
		// the server.
		assertEquals("邮箱、手机号码已经存在", tap(a, R.id.main_right));
		((EditText) a.findViewById(R.id.messIn_ed1)).setText(tel);
		assertEquals("修改成功", tap(a, R.id.main_right));
		assertEquals(tel, serverUser().getString("user_tel"));

		a = edit(R.id.rela_mess5);
		((EditText) a.findViewById(R.id.messIn_ed1)).setText(other.getString("user_email"));
		// The other user's email is refused, and tel + "@b.cn" is unused and accepted.
		assertEquals("邮箱、手机号码已经存在", tap(a, R.id.main_right));
		((EditText) a.findViewById(R.id.messIn_ed1)).setText(tel + "@b.cn");
		assertEquals("修改成功", tap(a, R.id.main_right));
		assertEquals(tel + "@b.cn", prefs.getString("user_email", null));
		assertEquals(tel + "@b.cn", serverUser().getString("user_email"));
	}

	@Test
	public void changesThePassword() throws Exception {
		AQUtility.setDebug(true); // AQuery then logs each request's URL
		UserMessage profile = Robolectric.setupActivity(UserMessage.class);
		profile.findViewById(R.id.rela_mess8).performClick();
		UserMessageInPass a = Robolectric
				.buildActivity(UserMessageInPass.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		EditText old = a.findViewById(R.id.modifypassword_oldpassword);
		EditText pass = a.findViewById(R.id.modifypassword_newpassword);
		EditText sure = a.findViewById(R.id.modifypassword_passwordsure);
		assertTrue(old.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertTrue(sure.getTransformationMethod() instanceof PasswordTransformationMethod);
		old.setText("12345");
		// Both passwords are limited to 6 to 13 characters: an old one of 5 and a new one of 14
		// are both refused.
		assertEquals("请输入6-13位旧密码!", tap(a, R.id.main_right));
		old.setText("123456");
		pass.setText("12345678901234");
		assertEquals("请输入6-13位新密码!", tap(a, R.id.main_right));
		pass.setText("abcdefg");
		sure.setText("abcdefh");
		// The confirmation differs in its last letter, so the mismatch check is reached.
		assertEquals("两次密码输入不一致!", tap(a, R.id.main_right));
		old.setText("654321");
		sure.setText("abcdefg");
		// With all fields valid, the wrong old password is refused by the server.
		assertEquals("原密码不正确", tap(a, R.id.main_right));
		old.setText("123456");
		assertEquals("修改成功", tap(a, R.id.main_right));
		assertTrue(a.isFinishing());
		// Logging in through URL02 with the MD5 of the new password must return status "1".
		assertEquals("1", JSON.parseObject(TestHelper.post(StaticUtil.URL02, "user_tel=" + user.getString("user_tel")
				+ "&user_pwd=" + MD5.getMD5("abcdefg"))).getString("status"));
		AQUtility.setDebug(false);
		// the hashes went in the POST body, not in a URL (that servers and proxies log)
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("://") && item.msg.contains(MD5.getMD5("abcdefg")));
	}
}
