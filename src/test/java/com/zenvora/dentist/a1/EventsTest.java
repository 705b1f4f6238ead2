/*
 * Robolectric tests of the events screens, run against the server that TestHelper provides: the
 * paged event list, an event's detail with its call dialog, signing up for an event, and posting a
 * new event with a date and a picture. Each test builds an activity, clicks its views, builds the
 * next screen from the intent that activity started, and then checks toasts, dialogs, views and
 * the records the server stored. Loads are delayed or arrive off the main thread, so the tests
 * idle the main looper and wait with TestHelper.idleUntil before asserting.
 */
package com.zenvora.dentist.a1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.PublishActive_date;
import com.zenvora.dentist.TestHelper;
import com.zenvora.dentist.bean.Bean_activi;
import com.zenvora.dentist.helper.Bimp;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;
import com.zenvora.dentist.tool.TestPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		// TestHelper.server() runs before every test; the tests later read the server's stored
		// collections through the same call.
		TestHelper.server();
		context = RuntimeEnvironment.getApplication();
	}

	/** Runs the 1 s delayed load of the list screen, then idles until its list shows n rows. */
	private static void load(XListView list, final int n) throws Exception {
		// Idling 1000 ms runs the list's delayed load, and the wait then covers the reply. The
		// adapter holds n rows plus the XListView header and footer, so 10 events give a count of
		// 12.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		TestHelper.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == n + 2);
		assertEquals(n + 2, list.getAdapter().getCount());
	}

	private static Bean_activi row(XListView list, int i) {
		// Position 0 of the adapter is the header, so data row i sits at position i + 1.
		return (Bean_activi) list.getAdapter().getItem(i + 1);
	}

	/**
	 * Counts the events the server holds at the moment of the call, including any that earlier
	 * steps or other tests posted.
	 */
	private static int events() throws Exception {
		return TestHelper.server().stored("events").size();
	}

	@Test
	public void listPagesRefreshesAndOpensTheDetail() throws Exception {
		JSONObject user = TestHelper.login(context);
		// Posts events until the store holds at least 12, which is more than one page of 10. Each
		// title is numbered with the count before that post.
		while (events() < 12)
			TestHelper.post(StaticUtil.URL22, "user_id=" + user.getString("user_id") + "&title=event" + events());
		Activi_Apply a = Robolectric.buildActivity(Activi_Apply.class).setup().get();
		XListView list = (XListView) a.findViewById(R.id.acti8_list);
		load(list, 10);
		// The first page shows 10 rows; load more brings in the rest, so the list then shows every
		// stored event.
		a.onLoadMore();
		load(list, events());
		// A second load more finds nothing further, so it shows only the completion toast and
		// leaves the count unchanged.
		a.onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		TestHelper.idleUntil(() -> "加载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(events() + 2, list.getAdapter().getCount());
		// the three seeded events are the oldest, id 1 the newest of them
		int last = events() - 3;
		// With n events the newest seeded one is row n - 3. For 12 events that is row 9, at list
		// position 10, which is why the click below uses last + 1.
		assertEquals("1", row(list, last).getId());
		ListAdapter rows = list.getAdapter();
		list.performItemClick(rows.getView(last + 1, null, list), last + 1, last + 1);
		// The click starts the detail screen, and its intent is replayed into a new
		// Activi_ApplyInfo so the detail can be checked.
		Intent detail = shadowOf(a).getNextStartedActivity();
		Activi_ApplyInfo info = Robolectric.buildActivity(Activi_ApplyInfo.class, detail).setup().get();
		assertEquals("爱牙日免费口腔检查", ((TextView) info.findViewById(R.id.act8_item_t1)).getText());
		assertEquals("联系人：市口腔医院", ((TextView) info.findViewById(R.id.act8_item_t6)).getText());
		final ImageView pic = (ImageView) info.findViewById(R.id.act8_info_pic);
		// The picture loads asynchronously, so the test waits until the ImageView has a drawable.
		TestHelper.idleUntil(() -> pic.getDrawable() != null);
		assertNotNull(pic.getDrawable());
		// The call button opens a confirm dialog. Its yes button starts a dial intent, not a call,
		// for the number the dialog named.
		info.findViewById(R.id.act8_item_call).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("拨打 010-85550001?", DailyTestTest.text(call, R.id.tv_tishi));
		call.findViewById(R.id.tv_yes).performClick();
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-85550001", dial.getDataString());

		// a refresh reloads page 1 alone
		a.onRefresh();
		load(list, 10);
	}

	@Test
	public void signUpNeedsLoginAndAValidPhone() throws Exception {
		// The event bean goes straight in under the bean8 extra, so the detail opens without going
		// through the list.
		Bean_activi event = new Bean_activi();
		event.setId("2");
		event.setTitle("儿童护牙亲子课堂");
		Intent intent = new Intent(context, Activi_ApplyInfo.class).putExtra("bean8", event);
		Activi_ApplyInfo info = Robolectric.buildActivity(Activi_ApplyInfo.class, intent).setup().get();
		// With no logged-in user, the submit button only shows the login toast.
		info.findViewById(R.id.tijiao).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		JSONObject user = TestHelper.login(context);
		// After logging in, a fresh detail screen is built. Its submit button starts the sign-up
		// form, which the test builds from the started intent.
		info = Robolectric.buildActivity(Activi_ApplyInfo.class, intent).setup().get();
		info.findViewById(R.id.tijiao).performClick();
		Activi_ApplyInfo_Bao bao = Robolectric.buildActivity(Activi_ApplyInfo_Bao.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		assertEquals("儿童护牙亲子课堂", ((TextView) bao.findViewById(R.id.et_title)).getText().toString());
		// Each step sets name and phone, submits, and expects the toast for the first field that
		// is still wrong: an empty name, then an empty phone, then a phone in the wrong format.
		String[][] steps = { { "", "", "请输入联系人" }, { "张三", "", "请输入联系方式" },
				{ "张三", "12345", "联系方式格式错误，请重新输入" } };
		for (String[] s : steps) {
			((EditText) bao.findViewById(R.id.et_name)).setText(s[0]);
			((EditText) bao.findViewById(R.id.et_phone)).setText(s[1]);
			bao.findViewById(R.id.main_right).performClick();
			assertEquals(s[2], ShadowToast.getTextOfLatestToast());
		}
		((EditText) bao.findViewById(R.id.et_phone)).setText("13912345678");
		bao.findViewById(R.id.main_right).performClick();
		TestHelper.idleUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(bao.isFinishing());
		boolean stored = false;
		// The store may hold sign-ups from other tests, so the loop looks for any record with this
		// user, event id 2, and the entered name and phone.
		for (JSONObject s : TestHelper.server().stored("signups"))
			stored |= s.getString("user_id").equals(user.getString("user_id")) && s.getString("aid").equals("2")
					&& s.getString("username").equals("张三") && s.getString("telphone").equals("13912345678");
		assertTrue(stored);
	}

	@Test
	public void postingAnEventChecksEachFieldAndShowsInTheList() throws Exception {
		// Opening the post form from the list also needs a login, so a fresh list is built after
		// logging in.
		Activi_Apply list = Robolectric.buildActivity(Activi_Apply.class).setup().get();
		list.findViewById(R.id.main_right_wancheng).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		TestHelper.login(context);
		list = Robolectric.buildActivity(Activi_Apply.class).setup().get();
		list.findViewById(R.id.main_right_wancheng).performClick();
		// The list starts the post form for a result. The controller is kept so that the form can
		// be paused and resumed later.
		ActivityController<Activi_ApplyPost> c = Robolectric.buildActivity(Activi_ApplyPost.class,
				shadowOf(list).getNextStartedActivityForResult().intent).setup();
		Activi_ApplyPost post = c.get();
		// The nanoTime suffix makes the title unique, so both the newest stored event and the
		// list's first row can be matched to this post.
		String title = "护牙讲座" + System.nanoTime();
		// Each step fills one field, submits, and expects the toast for the next empty field, in
		// this order: name, time, address, introduction, picture. The null step picks the time.
		Object[][] steps = { { R.id.act8_post_e1, title, "请选择时间" }, { null, null, "请输入地址" },
				{ R.id.act8_post_e3, "社区中心", "请输入介绍" }, { R.id.act8_post_e4, "讲刷牙", "请选择图片" } };
		// With nothing filled in, the first check fails on the name.
		post.findViewById(R.id.main_right_wancheng).performClick();
		assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
		for (Object[] s : steps) {
			if (s[0] != null) {
				((EditText) post.findViewById((Integer) s[0])).setText((String) s[1]);
			} else {
				// the date comes from PublishActive_date
				post.findViewById(R.id.act8_post_e2).performClick();
				// Confirming the picker with its defaults picks a date. Pausing and resuming the
				// form makes it show that date in the time field.
				Robolectric.buildActivity(PublishActive_date.class, shadowOf(post).getNextStartedActivity())
						.setup().get().findViewById(R.id.main_right).performClick();
				c.pause().resume();
				assertTrue(((TextView) post.findViewById(R.id.act8_post_e2)).getText().length() > 0);
			}
			post.findViewById(R.id.main_right_wancheng).performClick();
			assertEquals(s[2], ShadowToast.getTextOfLatestToast());
		}

		// the picture, from the album (Robolectric has no media store to back the camera's file:// output)
		post.findViewById(R.id.act8_post_pic).performClick();
		// The popup is a field of the form, so the album button is reached through it; that button
		// starts the picture picker.
		post.pop.getContentView().findViewById(R.id.popup_album).performClick();
		assertEquals(TestPicActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
		// A small JPEG is written to the cache and its path added to the static list Bimp.drr.
		// Pausing and resuming then lets the form take the picture up.
		File shot = new File(context.getCacheDir(), "shot.jpg");
		FileOutputStream out = new FileOutputStream(shot);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Bimp.drr.add(shot.getPath());
		c.pause().resume();
		post.findViewById(R.id.main_right_wancheng).performClick();
		// Submitting uploads the picture and posts the event. After the success toast, the form
		// has set RESULT_OK for the list.
		TestHelper.idleUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		List<JSONObject> stored = TestHelper.server().stored("events");
		JSONObject added = stored.get(stored.size() - 1);
		assertEquals(title, added.getString("title"));
		assertEquals("讲刷牙", added.getString("content"));
		// The stored thumb is a path under /upload/, which shows the picture went through the
		// upload.
		assertTrue(added.getString("thumb").startsWith("/upload/"));

		list = Robolectric.buildActivity(Activi_Apply.class).setup().get();
		XListView rows = (XListView) list.findViewById(R.id.acti8_list);
		// A fresh list shows at most 10 rows on its first page, or fewer if the store holds fewer.
		// The new event is its first row, because the newest comes first.
		load(rows, Math.min(10, events()));
		assertEquals(title, row(rows, 0).getTitle());
	}

	@Test
	public void cameraPictureSurvivesRecreation() throws Exception {
		ActivityController<Activi_ApplyPost> c = Robolectric.buildActivity(Activi_ApplyPost.class).setup();
		c.get().findViewById(R.id.act8_post_pic).performClick();
		// The form's path, read after the picture click, is where the picture from the camera is
		// looked for.
		String path = c.get().path;
		// The start date goes into the my_message preferences, and the recreated form fills its
		// time field from there.
		context.getSharedPreferences("my_message", 0).edit().putString("active_pub_date_start", "2027-3-8").commit();
		Bundle state = new Bundle();
		// The state is saved before the form is torn down, as happens when the system destroys it
		// while the camera runs.
		c.saveInstanceState(state).pause().stop().destroy();
		// the camera writes its picture while the system recreates the form
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The new form is created from the saved state and receives the camera result (request 0,
		// no data) before it resumes. It can find the picture only through the path restored from
		// the Bundle.
		c = Robolectric.buildActivity(Activi_ApplyPost.class).create(state).start().restoreInstanceState(state);
		c.get().onActivityResult(0, Activity.RESULT_OK, null);
		c.resume();
		// picFlag being set shows the picture was taken up, and the date comes back from the
		// preferences.
		assertTrue(c.get().picFlag);
		assertEquals("2027-3-8", ((TextView) c.get().findViewById(R.id.act8_post_e2)).getText().toString());
	}
}
