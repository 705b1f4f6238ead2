/*
 * Robolectric tests of the clinic-visit screen Activi5 with its three tabs, and of booking at a
 * nearby clinic. Each test starts the shared server, builds screens and waits with idleUntil for
 * the server's replies to fill lists. Adapters and views are read through NewsTest's count, rows
 * and text helpers. Each started activity is taken from the shadow's next started intent, which
 * then builds the next screen, so extras travel along the path as they do in the app. Tests that
 * watch for callback errors install TestHelper.caught before building and clear the handler before
 * asserting that nothing was caught.
 */
package com.zenvora.dentist.a1;

import static com.zenvora.dentist.TestHelper.idleUntil;
import static com.zenvora.dentist.TestHelper.server;
import static com.zenvora.dentist.a1.NewsTest.count;
import static com.zenvora.dentist.a1.NewsTest.rows;
import static com.zenvora.dentist.a1.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.util.AQUtility;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.PublishActive_date;
import com.zenvora.dentist.TestHelper;
import com.zenvora.dentist.bean.Bean_frag1;
import com.zenvora.dentist.bean.Bean_inform2;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class ClinicTest {
	@Before
	public void setUp() throws Exception {
		server();
	}

	/**
	 * Returns the class name of the activity that the screen last started; reading it removes that
	 * intent from the shadow's queue.
	 */
	static String started(android.app.Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void clinicVisitTabs() throws Exception {
		final Activi5 visits = Robolectric.buildActivity(Activi5.class).setup().get();
		// Activi5 opens a prompt dialog on creation, and it must close from its close view before
		// the tabs are used.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("请选择您感兴趣的科室", ((TextView) prompt.findViewById(R.id.tv_tishi)).getText().toString());
		prompt.findViewById(R.id.tv_close).performClick();
		assertFalse(prompt.isShowing());

		// tab a: departments, a row opens its detail, whose buttons open the web page and the clinics
		final ListView depts = (ListView) visits.findViewById(R.id.listview);
		idleUntil(() -> count(depts) > 0);
		assertEquals(4, count(depts));
		// List position 1 is adapter item 0, as the check against getItem(0) shows, so a header
		// occupies position 0.
		depts.performItemClick(null, 1, 1);
		Intent intent = shadowOf(visits).getNextStartedActivity();
		Bean_frag1 dept = (Bean_frag1) intent.getSerializableExtra("bean");
		assertEquals(dept.getName(), ((Bean_frag1) rows(depts).getItem(0)).getName());
		// The detail screen is built from the same intent so it receives the bean extra.
		Activi5_Frag1_detail detail = Robolectric.buildActivity(Activi5_Frag1_detail.class, intent).setup().get();
		assertEquals(dept.getName(), text(detail, R.id.osd_pk_name));
		assertEquals(dept.getContent(), text(detail, R.id.content));
		detail.findViewById(R.id.iv_zai).performClick();
		assertEquals(Activity_WebView.class.getName(), started(detail));
		detail.findViewById(R.id.iv_fu).performClick();
		assertEquals(NearToothOffice_List.class.getName(), started(detail));

		// tab b: knowledge articles open view-only
		visits.findViewById(R.id.main_rb_b).performClick();
		// Tab b's list exists only once its fragment is added, so the wait checks that the view is
		// there before counting its rows.
		idleUntil(() -> visits.findViewById(R.id.list_inform1) != null
				&& count((ListView) visits.findViewById(R.id.list_inform1)) > 0);
		ListView knowledge = (ListView) visits.findViewById(R.id.list_inform1);
		assertEquals(3, count(knowledge));
		// Row 0's view is passed as convertView for row 1. Because row 0 has a view type of its
		// own, the returned row must still carry item 1's title.
		View row = rows(knowledge).getView(1, rows(knowledge).getView(0, null, knowledge), knowledge);
		assertEquals(((Bean_inform2) rows(knowledge).getItem(1)).getTitle(), text(row, R.id.inform_item_t1));
		knowledge.performItemClick(null, 1, 1);
		intent = shadowOf(visits).getNextStartedActivity();
		assertEquals(Activi_InformFrag2_Info.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("ISBOO", false));

		// tab c: the audio item plays, seeks and pauses; the video opens an outside player
		String audio = StaticUtil.BASE + "/media/brush.wav";
		// ShadowMediaPlayer needs media info registered for the exact data source the fragment
		// will set. Here that is 60 000 ms of audio with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(visits, Uri.parse(audio)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		visits.findViewById(R.id.main_rb_c).performClick();
		TestHelper.idleUntil(() -> visits.findViewById(R.id.music_play) != null);
		// The extra idle time lets the audio address reply and the player's preparation finish
		// before play is tapped.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		ImageView play = (ImageView) visits.findViewById(R.id.music_play);
		play.performClick();
		// The progress bar's maximum is taken from the player's 60 000 ms duration.
		assertEquals(60000, ((ProgressBar) visits.findViewById(R.id.music_process)).getMax());
		assertEquals(R.drawable.music_play, shadowOf(play.getDrawable()).getCreatedFromResId());
		// Next seeks forward: from 0 the label reads 00:05, a step of 5 s, and previous then
		// brings it back to 00:00.
		visits.findViewById(R.id.music_next).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("00:05", text(visits, R.id.music_desc));
		visits.findViewById(R.id.music_pre).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("00:00", text(visits, R.id.music_desc));
		play.performClick();
		// While playing, the icon is music_play; after the second tap pauses, it is music_stop.
		assertEquals(R.drawable.music_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
		// The video opens through an ACTION_VIEW intent of type video/mp4, leaving playback to
		// another app.
		visits.findViewById(R.id.video_action_re).performClick();
		intent = shadowOf(visits).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("video/mp4", intent.getType());
	}

	/**
	 * Reads the fragment's private player so tests can check its state. The fragment is whichever
	 * one is in main_fl at the time, so tab c must be showing.
	 */
	static MediaPlayer player(Activi5 visits) throws Exception {
		Field f = Activi5_Frag3.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(visits.getSupportFragmentManager().findFragmentById(R.id.main_fl));
	}

	/**
	 * A tab's list counts as loaded once its view exists and has rows.
	 */
	static boolean loaded(Activi5 visits, int list) {
		return visits.findViewById(list) != null && count((ListView) visits.findViewById(list)) > 0;
	}

	@Test
	public void clinicVisitsRecreatedAndLeftWithRepliesInFlight() throws Exception {
		List<Throwable> errors = TestHelper.caught();
		ActivityController<Activi5> c = Robolectric.buildActivity(Activi5.class).setup();
		// re-created (a rotation), the screen shows one department tab
		final Activi5 visits = c.recreate().get();
		assertEquals(1, ((ViewGroup) visits.findViewById(R.id.main_fl)).getChildCount());
		// a page is asked for on each tab, then the tab is left before the reply ("加载完成") comes
		idleUntil(() -> loaded(visits, R.id.listview));
		// tapFooter asks for the next page. Switching tabs right after means the reply reaches a
		// fragment that is no longer shown.
		NewsTest.tapFooter((XListView) visits.findViewById(R.id.listview));
		visits.findViewById(R.id.main_rb_b).performClick();
		// Runs the tab switch's transaction at once so the next list can be found.
		visits.getSupportFragmentManager().executePendingTransactions();
		idleUntil(() -> loaded(visits, R.id.list_inform1));
		XListView knowledge = (XListView) visits.findViewById(R.id.list_inform1);
		// the first row's own layout is a view type of its own
		assertTrue(rows(knowledge).getViewTypeCount() > 1
				&& rows(knowledge).getItemViewType(0) != rows(knowledge).getItemViewType(1));
		NewsTest.tapFooter(knowledge);
		visits.findViewById(R.id.main_rb_a).performClick();
		visits.getSupportFragmentManager().executePendingTransactions();
		idleUntil(() -> loaded(visits, R.id.listview));
		// Half a second more lets the late replies arrive and be handled after the tabs have
		// changed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The handler is cleared before the assert, so a failing assert does not leave it
		// installed.
		AQUtility.setExceptionHandler(null);
		assertEquals("[]", errors.toString());
	}

	@Test
	public void clinicAudioTappedEarlyReleasedAndWithoutAddress() throws Exception {
		List<Throwable> errors = TestHelper.caught();
		Activi5 visits = Robolectric.buildActivity(Activi5.class).setup().get();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(visits, Uri.parse(StaticUtil.BASE + "/media/brush.wav")),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		visits.findViewById(R.id.main_rb_c).performClick();
		visits.getSupportFragmentManager().executePendingTransactions();
		// play tapped before the audio has come
		visits.findViewById(R.id.music_play).performClick();
		// The player exists once tab c's fragment is up. The wait lasts until the shadow reports
		// PREPARED, and only then does the second tap start playback.
		final MediaPlayer player = player(visits);
		idleUntil(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.PREPARED);
		visits.findViewById(R.id.music_play).performClick();
		assertTrue(player.isPlaying());
		// leaving the tab releases the player
		visits.findViewById(R.id.main_rb_a).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// END is the state a MediaPlayer reaches after release().
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// a reply without an address says so
		Field f = Backend.class.getDeclaredField("routes");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, Supplier<Object>> routes = (Map<String, Supplier<Object>>) f.get(server());
		Supplier<Object> audio = routes.put("/api/audio", () -> new JSONObject().fluentPut("status", "0"));
		try {
			// Reopening tab c asks for the audio again and gets the stubbed reply.
			visits.findViewById(R.id.main_rb_c).performClick();
			idleUntil(() -> "音频加载失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			routes.put("/api/audio", audio);
			AQUtility.setExceptionHandler(null);
		}
		assertEquals("音频加载失败", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", errors.toString());
	}

	@Test
	public void nearbyClinicBooking() throws Exception {
		final NearToothOffice_List clinics = Robolectric.buildActivity(NearToothOffice_List.class).setup().get();
		final ListView list = (ListView) clinics.findViewById(R.id.office_list);
		idleUntil(() -> count(list) > 0);
		assertEquals(3, count(list));
		// Clinic rows are JSON objects. Item 1 is shown at list position 2, one past it, because a
		// header takes position 0.
		JSONObject clinic = (JSONObject) rows(list).getItem(1);
		assertEquals(clinic.getString("name"), text(rows(list).getView(1, null, list), R.id.office_item_name));
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(clinics).getNextStartedActivity();
		assertEquals(clinic.getString("id"), intent.getStringExtra("hid"));
		assertEquals(clinic.getString("address"), intent.getStringExtra("address"));

		// The booking is later found among the server's rows by this user's id.
		final JSONObject user = TestHelper.login(clinics);
		ActivityController<NearToothOffice_order> c = Robolectric.buildActivity(NearToothOffice_order.class, intent)
				.setup();
		NearToothOffice_order order = c.get();
		// Each step submits, expects the toast for the first field that is still wrong, then fills
		// that field: first the name, then a five-digit phone number, which is rejected, then an
		// eleven-digit one.
		String[][] steps = { { "请输入联系人", "toothorder_e1", "张三" }, { "请输入联系方式", "toothorder_e2", "12345" },
				{ "请输入正确的联系方式", "toothorder_e2", "13912345678" } };
		for (String[] step : steps) {
			// Field ids are resolved by name from the step's second entry.
			order.findViewById(R.id.main_right).performClick();
			assertEquals(step[0], ShadowToast.getTextOfLatestToast());
			((TextView) order.findViewById(order.getResources().getIdentifier(step[1], "id",
					order.getPackageName()))).setText(step[2]);
		}
		order.findViewById(R.id.main_right).performClick();
		assertEquals("请输入预约时间", ShadowToast.getTextOfLatestToast());

		// the date field opens the picker, whose date and time (here in the midnight hour) come back when the
		// form shows again
		order.findViewById(R.id.toothorder_e3).performClick();
		intent = shadowOf(order).getNextStartedActivity();
		assertEquals(PublishActive_date.class.getName(), intent.getComponent().getClassName());
		PublishActive_date date = Robolectric.buildActivity(PublishActive_date.class, intent).setup().get();
		((android.widget.DatePicker) date.findViewById(R.id.active_date_start)).updateDate(2027, 2, 8);
		((android.widget.TimePicker) date.findViewById(R.id.active_time_start)).setHour(0);
		((android.widget.TimePicker) date.findViewById(R.id.active_time_start)).setMinute(30);
		// The date picker was set to month 2, and DatePicker counts months from 0, so that is
		// March. Confirming finishes the picker, and the form shows the result after it resumes:
		// month unpadded, time zero-padded.
		date.findViewById(R.id.main_right).performClick();
		assertTrue(date.isFinishing());
		c.pause().resume();
		assertEquals("2027-3-8 00:30", text(order, R.id.toothorder_e3));

		order.findViewById(R.id.main_right).performClick();
		assertEquals("请输入就诊诉求", ShadowToast.getTextOfLatestToast());
		((TextView) order.findViewById(R.id.toothorder_e4)).setText("洗牙");
		order.findViewById(R.id.main_right).performClick();
		// The wait also needs the tv_tishi view, because the latest dialog may first be one
		// without it.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_tishi) != null);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tishi)).getText().toString()
				.contains("提交成功"));
		// stored returns the server's rows for a collection. Matching on this run's fresh user id
		// keeps other tests' bookings out.
		JSONObject booking = server().stored("bookings").stream()
				.filter(b -> user.getString("user_id").equals(b.getString("user_id"))).findFirst().get();
		// The clinic id is stored as ref.
		assertEquals(clinic.getString("id"), booking.getString("ref"));
		assertEquals("张三", booking.getString("name"));
		assertEquals("13912345678", booking.getString("telphone"));
		assertEquals("2027-3-8 00:30", booking.getString("ordertime"));
		assertEquals("洗牙", booking.getString("content"));
	}

	@Test
	public void bookingWithoutClinicIdAsksToReenter() throws Exception {
		// Built without an intent, the screen has no hid extra and refuses to submit.
		NearToothOffice_order order = Robolectric.buildActivity(NearToothOffice_order.class).setup().get();
		order.findViewById(R.id.main_right).performClick();
		assertEquals("诊所编号获取失败，请重新进入", ShadowToast.getTextOfLatestToast());
	}
}
