/*
 * Robolectric tests for the mine-tab list screens: notices, the bean balance and redeemable goods,
 * my events and my appointments. setUp logs a user in, and post() seeds that user's data through
 * the test server. Each test then launches a screen, waits for its adapter to fill and compares
 * rows with the server's stored(...) records. The helpers rows, row and text read adapters and
 * views. tap, more and pull simulate an item click, a footer tap for the next page and a pull-down
 * refresh.
 */
package com.zenvora.dentist.a4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.TestHelper;
import com.zenvora.dentist.a1.Activi_ApplyInfo;
import com.zenvora.dentist.a1.Activi_ApplyInfo_Bao;
import com.zenvora.dentist.a1.Activi_MarketInfo;
import com.zenvora.dentist.bean.Bean_activi;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MineListsTest {
	private Application app;
	/**
	 * Filled by setUp from the login reply; post() prefixes it to every form so seeded data
	 * belongs to this user.
	 */
	private String userId;

	@Before
	public void setUp() throws Exception {
		TestHelper.server();
		app = RuntimeEnvironment.getApplication();
		userId = TestHelper.login(app).getString("user_id");
		// a phone's screens start in touch mode, where a list keeps its hidden refresh header in view
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	private String post(String url, String form) throws Exception {
		// An empty form still yields a trailing '&', e.g. "user_id=7&" for post(url, "").
		return TestHelper.post(url, "user_id=" + userId + "&" + form);
	}

	// Data rows of a list; an XListView adds a header and a footer.
	private static int rows(AbsListView list) {
		ListAdapter a = list.getAdapter();
		// A HeaderViewListAdapter count includes one header and one footer, so 3 notices give a
		// count of 5 and 3 rows. A list with no adapter yet counts as 0, which keeps waitRows
		// polling.
		return a == null ? 0 : a instanceof HeaderViewListAdapter ? a.getCount() - 2 : a.getCount();
	}

	private static View row(AbsListView list, int position) {
		// On an XListView, position 0 is the header, so the first data row is position 1. A null
		// convertView makes getView inflate a fresh row.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searches the whole decor view, so ids in the title bar are found as well.
		return text(a.getWindow().getDecorView(), id);
	}

	private static void waitRows(final AbsListView list) throws Exception {
		TestHelper.idleUntil(() -> rows(list) > 0);
	}

	private static Intent tap(Activity a, AbsListView list, int position) {
		// Returns null if the tap started no activity.
		list.performItemClick(row(list, position), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	// Taps the footer, then returns the toast of the reply to the next page.
	private static String more(XListView list) throws Exception {
		ShadowToast.reset();
		// The last adapter position is the footer; clicking it asks for the next page.
		row(list, list.getAdapter().getCount() - 1).performClick();
		// Advancing the clock one second lets delayed posts run before waiting for the reply's
		// toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestHelper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	// Pulls the list down past the refresh height and lets go; waits until the new list is set.
	private static void pull(final XListView list) throws Exception {
		// A refresh is detected by a new wrapped adapter object, not by row count, because the
		// count may stay the same.
		final ListAdapter before = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// A drag from y=10 to y=400 (390 px) and release; the events carry zero timestamps.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestHelper.idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != before);
		assertFalse(before == ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
	}

	@Test
	public void noticesLoadNewestFirstWithPagingAndRefresh() throws Exception {
		MyNotice screen = Robolectric.setupActivity(MyNotice.class);
		XListView list = (XListView) screen.findViewById(R.id.listV_notice);
		waitRows(list);
		JSONObject newest = null;
		// Picks the notice with the largest updatetime; on a tie the first one seen is kept.
		for (JSONObject n : TestHelper.server().stored("notices"))
			if (newest == null || n.getLongValue("updatetime") > newest.getLongValue("updatetime"))
				newest = n;
		int all = TestHelper.server().stored("notices").size();
		assertEquals(all, rows(list));
		// Position 1 is the first data row, so the newest notice must head the list.
		assertEquals(newest.getString("notice_title"), text(row(list, 1), R.id.noti_t1));
		assertEquals(newest.getString("notice_remark"), text(row(list, 1), R.id.noti_t4));
		// All notices fit on the first page, so the footer tap reports completion and the row
		// count stays at all.
		assertEquals("加载完成", more(list));
		assertEquals(all, rows(list));
		pull(list);
		assertEquals(all, rows(list));
	}

	@Test
	public void aFailedPageIsAskedForAgain() throws Exception {
		MyNotice screen = Robolectric.setupActivity(MyNotice.class);
		final XListView list = (XListView) screen.findViewById(R.id.listV_notice);
		waitRows(list);
		final ListAdapter before = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// the refresh fails on the network
		TestHelper.offline("网络不好", () -> {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		});
		assertEquals("网络不好", ShadowToast.getTextOfLatestToast());
		// the next pull-up asks for page 1 again, which replaces the list
		row(list, list.getAdapter().getCount() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestHelper.idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != before);
		assertFalse(before == ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
		assertEquals(TestHelper.server().stored("notices").size(), rows(list));
	}

	@Test
	public void beansShowTheRedeemableGoodsAndWhatWasRedeemed() throws Exception {
		// Earns 3 beans in the daily test, redeems product 1 for 1 and stores the balance as the app does.
		JSONArray questions = JSON.parseObject(post(StaticUtil.URL_111, "")).getJSONArray("list");
		StringBuilder answers = new StringBuilder();
		for (int i = 0; i < 3; i++)
			answers.append("&qid" + (i + 1) + "=" + questions.getJSONObject(i).getString("id") + "&answer" + (i + 1)
					+ "=" + questions.getJSONObject(i).getString("answer"));
		post(StaticUtil.URL81, answers.substring(1));
		// Redeeming product 1 at quantity 1 takes the 3 earned beans down to 2.
		String score = JSON.parseObject(post(StaticUtil.URL92, "id=1&quantity=1")).getString("user_score");
		assertEquals("2", score);
		// commit() writes synchronously, so the balance is stored before the screen starts; the
		// header is then checked against this value.
		app.getSharedPreferences("my_message", Context.MODE_PRIVATE).edit().putString("user_score", score).commit();

		MySpiritIntegration beans = Robolectric.setupActivity(MySpiritIntegration.class);
		assertEquals("2", text(beans, R.id.head_integera));
		AbsListView goods = (AbsListView) beans.findViewById(R.id.gridV_my_market);
		waitRows(goods);
		// Counts products costing at most 2 beans, e.g. prices 1, 2 and 5 give 2 expected rows.
		int cheap = 0;
		for (JSONObject p : TestHelper.server().stored("products"))
			cheap += p.getIntValue("num") <= 2 ? 1 : 0;
		assertEquals(cheap, rows(goods));
		Intent product = tap(beans, goods, 0);
		assertEquals(Activi_MarketInfo.class.getName(), product.getComponent().getClassName());
		assertEquals("1", product.getStringExtra("id"));

		beans.findViewById(R.id.myintegera_head1).performClick();
		// Builds the started screen from the intent the header click produced.
		Activity get = Robolectric.buildActivity(MySpiritIntegrationGet.class,
				shadowOf(beans).getNextStartedActivity()).setup().get();
		assertEquals("获取爱牙豆", text(get, R.id.text_title));
		beans.findViewById(R.id.myintegera_head2).performClick();
		Activity ed = Robolectric.buildActivity(MySpiritIntegrationEd.class,
				shadowOf(beans).getNextStartedActivity()).setup().get();
		AbsListView redeemed = (AbsListView) ed.findViewById(R.id.listV_integr_ed);
		waitRows(redeemed);
		assertEquals(1, rows(redeemed));
		// The last stored exchange is the one just made above.
		JSONObject exchange = TestHelper.server().stored("exchanges").get(TestHelper.server().stored("exchanges").size() - 1);
		assertEquals(exchange.getString("name"), text(row(redeemed, 0), R.id.a1_market_t1));
		assertEquals(exchange.getString("pnum"), text(row(redeemed, 0), R.id.a1_market_t3));
		// The redeemed row links back to product 1.
		assertEquals("1", tap(ed, redeemed, 0).getStringExtra("id"));

		assertEquals("我的爱牙精灵", text(Robolectric.setupActivity(MySpirit.class), R.id.text_title));
	}

	@Test
	public void noBeansNoGoods() throws Exception {
		Robolectric.setupActivity(MySpiritIntegration.class);
		// With no balance stored in preferences, the screen ends with the no-goods toast instead
		// of rows.
		TestHelper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("暂无可兑换商品", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myEventsListWhatIPostedAndWhatISignedUpFor() throws Exception {
		// The title "mine-" plus the user id makes this event recognisable in the list.
		post(StaticUtil.URL22, "title=mine-" + userId + "&atime=2026-12-20+10:00&address=A&content=B");
		String aid = null;
		// The last event owned by this user wins, which is the one just posted.
		for (JSONObject e : TestHelper.server().stored("events"))
			if (userId.equals(e.getString("user_id")))
				aid = e.getString("id");
		// Signing up for the own event and for event 1 gives one row under posted events and two
		// under signed-up events.
		post(StaticUtil.URL23, "aid=" + aid + "&username=xiaoming&telphone=13800000000");
		post(StaticUtil.URL23, "aid=1&username=xiaoming&telphone=13800000000");

		MyActive active = Robolectric.setupActivity(MyActive.class);
		XListView list = (XListView) active.findViewById(R.id.acti8_list);
		waitRows(list);
		assertEquals(1, rows(list));
		assertEquals("mine-" + userId, text(row(list, 1), R.id.act8_item_t1));
		// Position 1 is the first data row; its intent builds the sign-up list for that event.
		Activity info = Robolectric.buildActivity(Activity_ApplyInfo_list.class, tap(active, list, 1)).setup().get();
		assertEquals("1人报名", text(info, R.id.act8_item_t2));
		AbsListView people = (AbsListView) info.findViewById(R.id.listview);
		View person = row(people, 0);
		assertEquals("xiaoming", text(person, R.id.act8_item_t6));
		person.findViewById(R.id.act8_item_call).performClick();
		// The call button opens a confirmation dialog naming the number.
		assertEquals("拨打 13800000000?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_tishi));
		info.findViewById(R.id.tijiao).performClick();
		Intent signUp = shadowOf(info).getNextStartedActivity();
		assertEquals(Activi_ApplyInfo_Bao.class.getName(), signUp.getComponent().getClassName());
		// The sign-up button passes the event id as the Bean_id extra.
		assertEquals(aid, signUp.getStringExtra("Bean_id"));

		active.findViewById(R.id.main3_rb_c).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Looked up again after the tab switch so the test reads the list now shown.
		list = (XListView) active.findViewById(R.id.acti8_list);
		waitRows(list);
		assertEquals(2, rows(list));
		// Position 2, the second data row, is event 1, carried as a serialized Bean_activi.
		Intent detail = tap(active, list, 2);
		assertEquals(Activi_ApplyInfo.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", ((Bean_activi) detail.getSerializableExtra("bean8")).getId());
	}

	@Test
	public void myEventsShowOneListAfterRecreation() {
		ActivityController<MyActive> c = Robolectric.buildActivity(MyActive.class).setup();
		// Recreation runs creation again; main3_fl must still hold exactly one child rather than a
		// duplicate list.
		c.recreate();
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.main3_fl)).getChildCount());
	}

	@Test
	public void myAppointmentsListTheClinicAndExpertBookingsNewestFirst() throws Exception {
		// One clinic booking (URL26, hid=1) and one expert booking (URL_150, did=1), made in that
		// order.
		post(StaticUtil.URL26, "hid=1&name=zhang&telphone=13800000000&content=clean&ordertime=2026-12-20+10:00");
		post(StaticUtil.URL_150, "did=1&name=zhang&telphone=13800000000&content=fill&ordertime=2026-12-21+09:30&address=");
		MyOrder screen = Robolectric.setupActivity(MyOrder.class);
		assertEquals("我的预约", text(screen, R.id.text_title));
		XListView list = (XListView) screen.findViewById(R.id.listV_order);
		waitRows(list);
		assertEquals(2, rows(list));
		JSONObject expert = TestHelper.server().stored("experts").get(0), clinic = TestHelper.server().stored("clinics").get(0);
		// The expert booking was made last, so newest-first puts it in row 1 and the clinic
		// booking in row 2.
		assertEquals(expert.getString("name"), text(row(list, 1), R.id.order_title));
		assertEquals("fill", text(row(list, 1), R.id.order_content));
		assertEquals("地址：" + expert.getString("hospital"), text(row(list, 1), R.id.order_address));
		assertEquals(clinic.getString("name"), text(row(list, 2), R.id.order_title));
		assertEquals("预约时间：2026-12-20 10:00", text(row(list, 2), R.id.order_time));
		assertEquals("加载完成", more(list));
		// After a refresh the same two bookings remain.
		pull(list);
		assertEquals(2, rows(list));
	}
}
