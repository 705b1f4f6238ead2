/*
 * Robolectric tests of the expert and consultation screens, run against TestHelper's server. They
 * cover the expert list, the expert detail with its thanks, call, card and department pages,
 * booking an expert, asking a consultation with a picture and reading its reply, the advisory
 * list's paging, and two homepage detail screens. Each screen is started from the intent the
 * previous one started, and asynchronous loads are awaited with TestHelper.idleUntil before views,
 * toasts, dialogs and stored records are checked. The records returned by the server's stored
 * collections are read as live objects. Some checks change them directly, for example adding a
 * reply or emptying an expert's cases. Static picture lists in Bimp are shared between screens and
 * are cleared before the consultation form is used.
 */
package com.zenvora.dentist.a1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.PublishActive_date;
import com.zenvora.dentist.TestHelper;
import com.zenvora.dentist.bean.Bean_acti2;
import com.zenvora.dentist.bean.Bean_advisory;
import com.zenvora.dentist.bean.Bean_homepage_pk;
import com.zenvora.dentist.bean.Bean_homepage_te;
import com.zenvora.dentist.helper.Bimp;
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

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpertsTest {
	@Before
	public void setUp() throws Exception {
		// TestHelper.server() runs before every test, ahead of any screen that loads data.
		TestHelper.server();
	}

	/**
	 * Reads the text of a TextView in an activity by id, for comparing with stored values.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		// Returns the text of the latest dialog's tv_tishi, or an empty string while there is no
		// dialog or no such view. This keeps waits that compare it from ever hitting null.
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.tv_tishi);
		return t == null ? "" : t.getText().toString();
	}

	// the row at list position (the XListView header is position 0), as the list binds it
	private static View row(ListView list, int position) {
		// No view is passed in for reuse, so the row shows exactly what the adapter binds for that
		// position.
		return list.getAdapter().getView(position, null, list);
	}

	// the 1 s delay of the refresh and load-more listeners, then the reply's toast
	private static void waitForToast(final String toast) throws Exception {
		// The toast record is cleared first, so a toast with the same text from an earlier step
		// cannot end the wait. Idling 1 s runs the delayed listener before the wait for the reply.
		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestHelper.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static JSONObject find(String coll, String key, String value) throws Exception {
		// Returns the first stored record whose field key equals value, or null if none does.
		// Calling equals on value keeps records that lack the field from failing.
		for (JSONObject o : TestHelper.server().stored(coll))
			if (value.equals(o.getString(key)))
				return o;
		return null;
	}

	@Test
	public void expertListDetailThanksCardAndDepartment() throws Exception {
		TestHelper.login(RuntimeEnvironment.getApplication());
		final Activi_expert experts = start(Activi_expert.class, null);
		final ListView list = (ListView) experts.findViewById(R.id.activi2_list);
		// The experts arrive asynchronously, and the list has an adapter only after the reply.
		TestHelper.idleUntil(() -> list.getAdapter() != null);
		List<JSONObject> seeded = TestHelper.server().stored("experts");
		JSONObject x = seeded.get(0);
		// All seeded experts fit on the first page: the count minus the XListView header and
		// footer equals the number seeded.
		assertEquals(seeded.size(), list.getAdapter().getCount() - 2);
		// Position 1 is the first expert, and its row shows the remark after the prefix.
		assertEquals("擅长：" + x.getString("remark"), ((TextView) row(list, 1).findViewById(R.id.act2_item_t4)).getText());
		row(list, list.getAdapter().getCount() - 1).performClick(); // 查看更多
		// The next page is empty, so clicking the footer brings only the completion toast.
		waitForToast("加载完成");
		// A refresh waits out the same delay and reloads the first page, leaving the count
		// unchanged.
		experts.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestHelper.idleUntil(() -> list.getAdapter().getCount() == seeded.size() + 2);
		assertEquals(seeded.size(), list.getAdapter().getCount() - 2);

		// Clicking position 1 opens the detail for the first seeded expert, and its bean travels
		// under the bean extra.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(experts).getNextStartedActivity();
		assertEquals(x.getString("id"), ((Bean_acti2) open.getSerializableExtra("bean")).getId());
		final Activi_expert_info info = start(Activi_expert_info.class, open);
		// The detail loads after start. A name in info.detail shows the reply has been bound.
		TestHelper.idleUntil(() -> info.detail.getName() != null);
		assertEquals(x.getString("name"), text(info, R.id.act2_item_t1));
		assertEquals(x.getString("position"), text(info, R.id.act2_item_t2));
		assertEquals("擅长：" + x.getString("item3"), text(info, R.id.act2_item_t3));
		// The department shown is the one whose id matches the expert's dtid.
		assertEquals(find("departments", "id", x.getString("dtid")).getString("name"), text(info, R.id.act2_item_t4));
		assertEquals(x.getString("service"), text(info, R.id.jiedacon));
		assertEquals(x.getString("cases"), text(info, R.id.anlicon));
		String think = x.getString("think");
		assertEquals(think, text(info, R.id.ganxiecon));
		ListView questions = (ListView) info.findViewById(R.id.listview);
		// The question list has one row per qa entry and no header, so its rows start at position
		// 0. The first question's row shows its picture view.
		assertEquals(x.getJSONArray("qa").size(), questions.getAdapter().getCount());
		View q = row(questions, 0);
		assertEquals(x.getJSONArray("qa").getJSONObject(0).getString("messageRemark"),
				((TextView) q.findViewById(R.id.item_wen)).getText().toString());
		assertEquals(View.VISIBLE, q.findViewById(R.id.iv1).getVisibility());

		// thanks count once per user
		info.findViewById(R.id.expert_right).performClick();
		// The first thanks shows the thanks dialog, and the server raises x's stored think count
		// in place. That change is what the wait watches for.
		assertTrue(dialogText().startsWith("您的感谢"));
		TestHelper.idleUntil(() -> !think.equals(x.getString("think")));
		assertEquals(Integer.parseInt(think) + 1, x.getIntValue("think"));
		// A second thanks from the same user gets the already-thanked dialog, and the count stays
		// one above where it started.
		info.findViewById(R.id.expert_right).performClick();
		assertTrue(dialogText().startsWith("亲，您已感谢过了"));
		assertEquals(Integer.parseInt(think) + 1, x.getIntValue("think"));

		// The call button's dialog names the expert's stored phone number.
		info.findViewById(R.id.act2_item_call).performClick();
		assertEquals("拨打 " + x.getString("telphone") + "?", dialogText());
		info.findViewById(R.id.iv_zai).performClick();
		// iv_zai starts the WebView screen.
		assertEquals(Activity_WebView.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		info.findViewById(R.id.expert_info_re1).performClick();
		Activi_expert_info_re1 card = start(Activi_expert_info_re1.class, shadowOf(info).getNextStartedActivity());
		// The card's t5 text begins with the first childCase entry. The card's own call button
		// shows the same dialog as the detail.
		assertTrue(text(card, R.id.expert_info_t5).startsWith(x.getJSONArray("childCase").getString(0)));
		card.findViewById(R.id.info_re1_p1).performClick();
		assertEquals("拨打 " + x.getString("telphone") + "?", dialogText());

		info.findViewById(R.id.expert_info_re2).performClick();
		final Activi_expert_info_re2 dept = start(Activi_expert_info_re2.class, shadowOf(info).getNextStartedActivity());
		final String deptName = find("departments", "id", x.getString("dtid")).getString("name");
		// The department page loads its name after start, so the test waits for it.
		TestHelper.idleUntil(() -> deptName.equals(text(dept, R.id.expert2_info_t1)));
		assertEquals(deptName, text(dept, R.id.expert2_info_t1));

		// an expert without cases opens too
		JSONObject y = seeded.get(2);
		// put returns the old childCase, and the finally block puts it back so later checks see
		// the seeded record unchanged. Position 3 is the third seeded expert, index 2.
		Object cases = y.put("childCase", new JSONArray());
		try {
			list.performItemClick(null, 3, 3);
			final Activi_expert_info bare = start(Activi_expert_info.class, shadowOf(experts).getNextStartedActivity());
			TestHelper.idleUntil(() -> bare.detail.getName() != null);
			assertEquals(y.getString("name"), text(bare, R.id.act2_item_t1));
		} finally {
			y.put("childCase", cases);
		}
	}

	@Test
	public void bookingNeedsLoginChecksItsFieldsAndBooks() throws Exception {
		Bean_acti2 bean = new Bean_acti2();
		bean.setId("2");
		Intent open = new Intent().putExtra("bean", bean);
		// A guest opens expert id 2 directly, with a bean that carries only the id.
		final Activi_expert_info guest = start(Activi_expert_info.class, open);
		TestHelper.idleUntil(() -> guest.detail.getName() != null);
		// the first question has no pictures: its row, which the list reused while measuring, shows none, also
		// once the second question's pictures have loaded
		final ListView questions = (ListView) guest.findViewById(R.id.listview);
		// getChildAt reads the rows as laid out, not freshly built views, so a row view that kept
		// an earlier question's picture would show up here.
		TestHelper.idleUntil(() -> ((ImageView) questions.getChildAt(1).findViewById(R.id.iv1)).getDrawable() != null);
		assertEquals(View.GONE, questions.getChildAt(0).findViewById(R.id.iv1).getVisibility());
		// Booking without a login shows the login toast and starts nothing.
		guest.findViewById(R.id.iv_yuyue).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(guest).getNextStartedActivity());

		JSONObject user = TestHelper.login(RuntimeEnvironment.getApplication());
		// A fresh detail is built after login. Its booking button starts the form, whose
		// controller is kept for a later pause and resume.
		final Activi_expert_info info = start(Activi_expert_info.class, open);
		TestHelper.idleUntil(() -> info.detail.getName() != null);
		info.findViewById(R.id.iv_yuyue).performClick();
		ActivityController<Activi_expert_info_yuyue> c = Robolectric.buildActivity(Activi_expert_info_yuyue.class,
				shadowOf(info).getNextStartedActivity()).setup();
		final Activi_expert_info_yuyue book = c.get();
		// Each step types its value, submits, and expects the toast for the first field that is
		// still wrong, in this order: name, empty phone, phone format, request, date.
		String[][] steps = {{"", "姓名为空，请输入姓名"}, {"李四", "电话为空，请输入电话"}, {"12345", "联系方式格式错误，请重新输入"},
				{"13800138000", "就诊诉求为空，请输入内容"}, {"牙疼", "日期为空，请输入日期"}};
		// fields[0] is 0, so the first step submits the empty form without typing. The phone field
		// is set twice: first to an invalid value, then to a valid one.
		int[] fields = {0, R.id.et_name, R.id.et_tel, R.id.et_tel, R.id.et_content};
		for (int i = 0; i < steps.length; i++) {
			if (fields[i] != 0)
				((EditText) book.findViewById(fields[i])).setText(steps[i][0]);
			book.findViewById(R.id.main_right).performClick();
			assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
		}

		// The date comes from the picker. Confirming it with its defaults and then pausing and
		// resuming the form fills et_date.
		book.findViewById(R.id.et_date).performClick();
		PublishActive_date date = start(PublishActive_date.class, shadowOf(book).getNextStartedActivity());
		date.findViewById(R.id.main_right).performClick();
		c.pause().resume();
		final String when = text(book, R.id.et_date);
		// The value is a date and time in the form year-month-day hours:minutes, with the month
		// and day unpadded.
		assertTrue(when.matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d\\d:\\d\\d"));
		book.findViewById(R.id.main_right).performClick();
		// Success is shown in a dialog, not a toast. The booking is then found in the store by the
		// exact time that was entered.
		TestHelper.idleUntil(() -> dialogText().startsWith("您的预约信息已提交成功"));
		JSONObject b = find("bookings", "ordertime", when);
		assertEquals(user.getString("user_id"), b.getString("user_id"));
		// ref holds the expert id from the bean.
		assertEquals("2", b.getString("ref"));
		assertEquals("13800138000", b.getString("telphone"));
		// Closing the success dialog finishes the form.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
		assertTrue(book.isFinishing());
	}

	@Test
	public void consultationIsAskedListedAndAnswered() throws Exception {
		JSONObject user = TestHelper.login(RuntimeEnvironment.getApplication());
		String uid = user.getString("user_id");
		Activity_advisory home = start(Activity_advisory.class, null);
		int[] cats = {R.id.advisory_rl_one, R.id.advisory_rl_two, R.id.advisory_rl_three, R.id.advisory_rl_four,
				R.id.advisory_rl_five, R.id.advisory_rl_six};
		// Each of the six category tiles starts the question form, passing its 1-based position as
		// cid.
		for (int i = 0; i < cats.length; i++) {
			home.findViewById(cats[i]).performClick();
			Intent ask = shadowOf(home).getNextStartedActivity();
			assertEquals(Activity_advisory_detail_advisory.class.getName(), ask.getComponent().getClassName());
			assertEquals("" + (i + 1), ask.getStringExtra("cid"));
		}

		// Bimp's lists are static and may still hold pictures from another test, so they are
		// cleared to start the form with none.
		Bimp.drr.clear();
		Bimp.bmp.clear();
		ActivityController<Activity_advisory_detail_advisory> c = Robolectric.buildActivity(
				Activity_advisory_detail_advisory.class, new Intent().putExtra("cid", "3")).setup();
		final Activity_advisory_detail_advisory form = c.get();
		View submit = form.findViewById(R.id.main_right_wancheng);
		// Submitting checks the text first, then the picture.
		submit.performClick();
		assertEquals("请输入文字描述", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.a3_post_e1)).setText("牙龈出血怎么办？");
		submit.performClick();
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

		// the add cell opens the photo popup: 相册 opens the picker; the camera answers request 0 with its picture at path
		GridView grid = (GridView) form.findViewById(R.id.limeage_post_gridview);
		grid.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_album).performClick();
		assertEquals(TestPicActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// The picture is written to form.path, where the camera result is looked for, before the
		// result arrives.
		FileOutputStream out = new FileOutputStream(form.path);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The result arrives while the form is paused, and the form is then resumed twice.
		// Bimp.bmp must end with exactly one picture, so the second resume must not add it again.
		c.pause();
		form.onActivityResult(0, Activity.RESULT_OK, null);
		c.resume().pause().resume(); // two rebuilds, one after the other
		TestHelper.idleUntil(() -> Bimp.bmp.size() == 1);
		submit.performClick();
		TestHelper.idleUntil(() -> dialogText().contains("咨询信息已提交成功"));
		assertTrue(dialogText().contains("咨询信息已提交成功"));
		final JSONObject asked = find("consultations", "remark", "牙龈出血怎么办？");
		assertEquals(uid, asked.getString("owner"));
		assertEquals("3", asked.getString("cid"));
		// The thumb list fills once the upload completes, so the test waits for it.
		TestHelper.idleUntil(() -> asked.getJSONArray("thumb").size() == 1);
		assertEquals(1, asked.getJSONArray("thumb").size());

		// the clinic answers it (only the data holds replies); a second one stays unanswered
		asked.put("reply", "请用软毛牙刷，并来院检查。");
		TestHelper.post(StaticUtil.URL_109, "user_id=" + uid + "&device_identifier=0&cid=1&did=0&remark=second");
		final Activity_advisory badge = start(Activity_advisory.class, null);
		// Once loaded, the badge on a fresh advisory screen shows 1, matching the one consultation
		// that has a reply.
		TestHelper.idleUntil(() -> "1".equals(text(badge, R.id.tv_new)));
		assertEquals(View.VISIBLE, badge.findViewById(R.id.tv_new).getVisibility());
		badge.findViewById(R.id.advisory_iv_me).performClick();

		final Activity_advisory_list mine = start(Activity_advisory_list.class, shadowOf(badge).getNextStartedActivity());
		final ListView list = (ListView) mine.findViewById(R.id.listview);
		TestHelper.idleUntil(() -> list.getAdapter() != null);
		// Two consultations plus the XListView header and footer make four rows. Position 1 is the
		// newer, unanswered one, and position 2 the answered one.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("暂无回复", ((TextView) row(list, 1).findViewById(R.id.iv_new)).getText().toString());
		View answered = row(list, 2);
		assertEquals("有新消息", ((TextView) answered.findViewById(R.id.iv_new)).getText().toString());
		assertEquals("美容修复", ((TextView) answered.findViewById(R.id.iv_name)).getText().toString());
		assertEquals(View.VISIBLE, answered.findViewById(R.id.iv1).getVisibility());
		// the answered row's view, reused for the unanswered one, shows its flag, no pictures, and opens it
		View reused = list.getAdapter().getView(1, answered, list);
		assertEquals("暂无回复", ((TextView) reused.findViewById(R.id.iv_new)).getText().toString());
		assertEquals(View.GONE, reused.findViewById(R.id.iv1).getVisibility());
		// The flag in a row takes clicks itself and opens that row's consultation.
		reused.findViewById(R.id.iv_new).performClick();
		assertEquals("second", ((Bean_advisory) shadowOf(mine).getNextStartedActivity().getSerializableExtra("bean"))
				.getRemark());
		row(list, list.getAdapter().getCount() - 1).performClick();
		waitForToast("加载完成");
		// The wrapped adapter is kept so the test can see that the refresh replaces it with a new
		// one while the count stays the same.
		final Object before = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		mine.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestHelper.idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != before);
		assertNotSame(before, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
		assertEquals(4, list.getAdapter().getCount());

		// The answered consultation shows its question, its reply and the reply views. The
		// unanswered one hides both reply views.
		list.performItemClick(null, 2, 2);
		final Activity_advisory_detail reply = start(Activity_advisory_detail.class, shadowOf(mine).getNextStartedActivity());
		TestHelper.idleUntil(() -> reply.detail != null);
		assertEquals("牙龈出血怎么办？", text(reply, R.id.tv_title));
		assertEquals("请用软毛牙刷，并来院检查。", text(reply, R.id.tv_hui));
		assertEquals(View.VISIBLE, reply.findViewById(R.id.tv_zhuan_hui).getVisibility());
		list.performItemClick(null, 1, 1);
		final Activity_advisory_detail none = start(Activity_advisory_detail.class, shadowOf(mine).getNextStartedActivity());
		TestHelper.idleUntil(() -> none.detail != null);
		assertEquals("second", text(none, R.id.tv_title));
		assertEquals(View.GONE, none.findViewById(R.id.tv_hui).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.tv_zhuan_hui).getVisibility());
	}

	@Test
	public void advisoryListAsksAgainForThePageThatCameBackEmpty() throws Exception {
		String ask = "user_id=" + TestHelper.login(RuntimeEnvironment.getApplication()).getString("user_id")
				+ "&device_identifier=0&cid=1&did=0&remark=";
		// Ten questions fill the first page exactly, giving 12 rows with the header and footer.
		for (int i = 0; i < 10; i++)
			TestHelper.post(StaticUtil.URL_109, ask + "p" + i);
		final ListView list = (ListView) start(Activity_advisory_list.class, null).findViewById(R.id.listview);
		TestHelper.idleUntil(() -> list.getAdapter() != null);
		assertEquals(12, list.getAdapter().getCount());
		row(list, 11).performClick(); // 查看更多: page 2 has none yet
		waitForToast("加载完成");
		// an older entry now on page 2 comes with the next pull-up
		TestHelper.post(StaticUtil.URL_109, ask + "older");
		// Setting updatetime to 0 makes this entry the oldest, so it sorts onto page 2. The next
		// pull-up asks for page 2 again because the last request came back empty, and the row
		// lands at position 11, just before the footer.
		find("consultations", "remark", "older").put("updatetime", "0");
		row(list, 11).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestHelper.idleUntil(() -> list.getAdapter().getCount() == 13);
		assertEquals("older", ((TextView) row(list, 11).findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void homepageDetailsShowTheirBean() {
		// The homepage beans are passed in as extras. The pk screen shows the title and remark,
		// and the te screen shows its name and num in the same two views.
		Bean_homepage_pk pk = new Bean_homepage_pk();
		pk.setTitle("刷牙方法");
		pk.setRemark("每天两次");
		Activity a = start(Activity_homepage_pk_detail.class, new Intent().putExtra("bean_pk", pk));
		assertEquals("刷牙方法", text(a, R.id.tv_title));
		assertEquals("每天两次", text(a, R.id.tv_remark));
		Bean_homepage_te te = new Bean_homepage_te();
		te.setName("牙线");
		te.setNum("12");
		a = start(Activity_homepage_te_detail.class, new Intent().putExtra("bean_te", te));
		assertEquals("牙线", text(a, R.id.tv_title));
		assertEquals("12", text(a, R.id.tv_remark));
	}
}
