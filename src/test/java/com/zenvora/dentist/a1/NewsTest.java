/*
 * Exercises the news screen's XListView tabs, their paging footer, pull-to-refresh, and the
 * article screen's like, comment and share actions. Expected rows are taken from a direct request
 * to the same news endpoint, so the assertions follow whatever the server holds. The static
 * helpers unwrap the header adapter, drive gestures and wait out the list's one-second load delay.
 * Failure paths run inside offline, and the gesture that follows must ask again for the page that
 * failed.
 */
package com.zenvora.dentist.a1;

import static com.zenvora.dentist.TestHelper.idleUntil;
import static com.zenvora.dentist.TestHelper.offline;
import static com.zenvora.dentist.TestHelper.post;
import static com.zenvora.dentist.TestHelper.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.TestHelper;
import com.zenvora.dentist.bean.Bean_inform2;
import com.zenvora.dentist.bean.Bean_tooth1_child;
import com.zenvora.dentist.helper.DensityUtil;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	@Before
	public void setUp() throws Exception {
		server();
	}

	/**
	 * XListView wraps its rows, together with the header and footer rows, in a
	 * HeaderViewListAdapter; this returns the inner adapter, which holds only the news rows, or
	 * null before any page has arrived.
	 */
	static ListAdapter rows(ListView list) {
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static int count(ListView list) {
		// -1 marks a list with no adapter yet, as after a failed first page, which sets it apart
		// from an empty page's 0.
		return rows(list) == null ? -1 : rows(list).getCount();
	}

	/** The XListView's listeners wait 1 s before they load. */
	static void afterDelay() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The height the list shows of its header row (position 0). */
	static int headerHeight(ListView list) {
		// Once position 0 has scrolled off screen, its height counts as 0.
		return list.getFirstVisiblePosition() == 0 ? list.getChildAt(0).getHeight() : 0;
	}

	/**
	 * Pulls the list down; its header row is hidden before, 60 dp tall while it refreshes, and hidden after; the row
	 * under the finger does not open (x 50: at x 0 ListView takes a release as off its rows).
	 */
	static void pullDown(XListView list) {
		assertEquals(0, headerHeight(list));
		// A 300 px downward drag, from y 100 to y 400.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 400, 0));
		// 100 ms is well short of the one-second delay, so the header is measured while the
		// refresh is still pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(DensityUtil.dip2px(list.getContext(), 60), headerHeight(list));
		afterDelay();
		assertEquals(0, headerHeight(list));
		assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
	}

	static void tapFooter(XListView list) {
		// The last adapter position is the footer row, and clicking it starts loading the next
		// page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		afterDelay();
	}

	static List<Bean_inform2> news(String cateid, String userId) throws Exception {
		// Asks the server directly for page 1, ten rows, of a category as the given user, and
		// parses the reply's "list" array into beans.
		return JSON.parseArray(JSON.parseObject(post(StaticUtil.URL50, "cateid=" + cateid + "&user_id=" + userId
				+ "&page=1&size=10&updatetime=")).getString("list"), Bean_inform2.class);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	@Test
	public void newsTabsPageRefreshAndOpenAnArticle() throws Exception {
		// a phone's screens start in touch mode, where a list keeps its hidden refresh header in view
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Activi_Inform inform = Robolectric.buildActivity(Activi_Inform.class).setup().get();
		final XListView list = (XListView) inform.findViewById(R.id.list_inform1);
		idleUntil(() -> count(list) == 10);
		assertEquals(news("1", "0").get(0).getTitle(), ((Bean_inform2) rows(list).getItem(0)).getTitle());
		// a row handed the banner row's view shows its own item
		View row = rows(list).getView(1, rows(list).getView(0, null, list), list);
		assertEquals(((Bean_inform2) rows(list).getItem(1)).getTitle(), text(row, R.id.inform_item_t1));

		tapFooter(list);
		// Page 2 adds two rows, so 10 + 2 = 12; the next footer tap finds no page 3 and shows the
		// done toast.
		idleUntil(() -> count(list) == 12);
		assertEquals(12, count(list));
		tapFooter(list);
		idleUntil(() -> "加载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加载完成", ShadowToast.getTextOfLatestToast());

		// pull-to-refresh shows page 1 again in a new adapter
		final ListAdapter old = rows(list);
		pullDown(list);
		idleUntil(() -> rows(list) != old);
		assertNotSame(old, rows(list));
		assertEquals(10, count(list));

		// Position 2 counts the header row at 0, so it is the second news item, index 1 in the
		// reply, as the next assertion checks.
		list.performItemClick(null, 2, 2);
		Intent article = shadowOf(inform).getNextStartedActivity();
		assertEquals(Activi_InformFrag2_Info.class.getName(), article.getComponent().getClassName());
		assertEquals(news("1", "0").get(1).getId(), ((Bean_inform2) article.getSerializableExtra("bean")).getId());

		// Tabs 2 and 3 both show their list under the same id, list_inform2; checking the first
		// title as well as the count stops a list still holding another tab's rows from ending the
		// wait.
		for (int tab = 2; tab <= 3; tab++) {
			inform.findViewById(tab == 2 ? R.id.main_rb_b : R.id.main_rb_c).performClick();
			final String first = news("" + tab, "0").get(0).getTitle();
			idleUntil(() -> {
				ListView l = (ListView) inform.findViewById(R.id.list_inform2);
				return l != null && count(l) > 0 && first.equals(((Bean_inform2) rows(l).getItem(0)).getTitle());
			});
			ListView l = (ListView) inform.findViewById(R.id.list_inform2);
			// Category 2 fills a whole page of 10 rows, while category 3 has only 3.
			assertEquals(tab == 2 ? 10 : 3, count(l));
			assertEquals(first, ((Bean_inform2) rows(l).getItem(0)).getTitle());
		}
	}

	/**
	 * Handed to offline together with each block of steps whose requests should fail.
	 */
	static final String NET = "~~o(>_<)o ~~亲，网络不佳";

	@Test
	public void failedPagesAreAskedForAgain() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		final Activi_Inform inform = Robolectric.buildActivity(Activi_Inform.class).setup().get();
		final XListView list = (XListView) inform.findViewById(R.id.list_inform1);
		idleUntil(() -> count(list) == 10);
		// the second tab's first page fails; a pull-up asks for it again
		offline(NET, () -> {
			inform.findViewById(R.id.main_rb_b).performClick();
			inform.getSupportFragmentManager().executePendingTransactions();
		});
		final XListView list2 = (XListView) inform.findViewById(R.id.list_inform2);
		// The failed first page left the list without an adapter, hence -1 and not 0.
		assertEquals(-1, count(list2));
		// An upward drag from y 400 to y 100: the pull-up that asks again for the failed page 1.
		list2.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
		list2.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 100, 0));
		afterDelay();
		idleUntil(() -> count(list2) > 0);
		assertEquals(news("2", "0").get(0).getTitle(), ((Bean_inform2) rows(list2).getItem(0)).getTitle());
		assertEquals(10, count(list2));

		// a failed page 2 is asked for again
		offline(NET, () -> tapFooter(list2));
		// The tap after the failed one brings page 2, so the count reaches 12 and no page is
		// skipped.
		tapFooter(list2);
		idleUntil(() -> count(list2) == 12);
		assertEquals(12, count(list2));

		// after a failed refresh, a pull-up shows page 1 again rather than page 2 alone
		final ListAdapter old = rows(list2);
		offline(NET, () -> pullDown(list2));
		// The count of 10 in a new adapter shows page 1 came back, not 12 rows or page 2's 2 rows
		// alone.
		tapFooter(list2);
		idleUntil(() -> rows(list2) != old);
		assertEquals(10, count(list2));
	}

	@Test
	public void articleLikesCommentsAndShares() throws Exception {
		// Index 1 of category 2's first page; this is the article the later like and comment
		// change.
		Bean_inform2 bean = news("2", "0").get(1);
		ActivityController<Activi_InformFrag2_Info> c = Robolectric.buildActivity(Activi_InformFrag2_Info.class,
				new Intent().putExtra("bean", bean)).setup();
		Activi_InformFrag2_Info info = c.get();
		final ListView lv = (ListView) info.findViewById(R.id.info_ping_listview);
		idleUntil(() -> lv.getAdapter() != null);
		// Position 0 of the comment list is the article itself; comments start at position 1.
		View head = lv.getAdapter().getView(0, null, lv);
		assertEquals(bean.getTitle(), text(head, R.id.news_t1));
		assertEquals(bean.getContent(), text(head, R.id.news_t3));
		assertTrue(text(head, R.id.news_t2).length() > 0);
		assertEquals(bean.getPraises(), text(info, R.id.news_zan));
		assertEquals(bean.getComments(), text(info, R.id.news_ping));

		info.findViewById(R.id.iv_zan).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// logs in elsewhere and comes back
		final JSONObject user = TestHelper.login(info);
		c.pause().resume();
		// the screen changes the bean it was given
		int praises = Integer.parseInt(bean.getPraises()), comments = Integer.parseInt(bean.getComments());
		info.findViewById(R.id.iv_zan).performClick();
		idleUntil(() -> ShadowToast.showedToast("点赞成功"));
		assertEquals("" + (praises + 1), text(info, R.id.news_zan));
		// Exactly one stored like for this article and this user.
		assertEquals(1, server().stored("likes").stream().filter(l -> bean.getId().equals(l.getString("ref"))
				&& user.getString("user_id").equals(l.getString("user_id"))).count());
		info.findViewById(R.id.iv_zan).performClick();
		idleUntil(() -> ShadowToast.showedToast("取消点赞"));
		assertEquals("" + praises, text(info, R.id.news_zan));
		// After the unlike, the feed fetched for this user shows ping "0" for the article.
		assertEquals("0", news("2", user.getString("user_id")).get(1).getPing());

		info.findViewById(R.id.iv_info).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.infonews_editLi).getVisibility());
		info.findViewById(R.id.tooth_info_submit).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) info.findViewById(R.id.tooth_info_editText1)).setText("刷牙要认真");
		info.findViewById(R.id.tooth_info_submit).performClick();
		// Waits for the toast and for a row beyond the article header; the new comment is then
		// item 1.
		idleUntil(() -> ShadowToast.showedToast("评论成功") && lv.getAdapter().getCount() > 1);
		assertEquals("刷牙要认真", ((Bean_tooth1_child) lv.getAdapter().getItem(1)).getContent());
		assertEquals("" + (comments + 1), text(info, R.id.news_ping));

		info.findViewById(R.id.main_right).performClick();
		// main_right shares the article, and the share record is waited for on the server, since
		// it is stored after the click returns.
		idleUntil(() -> server().stored("shares").stream().anyMatch(s -> bean.getId().equals(s.getString("info_id"))
				&& user.getString("user_id").equals(s.getString("user_id"))));
		assertTrue(server().stored("shares").stream().anyMatch(s -> bean.getId().equals(s.getString("info_id"))
				&& user.getString("user_id").equals(s.getString("user_id"))));

		// opened from the clinic-visit knowledge tab: view-only
		info = Robolectric.buildActivity(Activi_InformFrag2_Info.class,
				new Intent().putExtra("bean", bean).putExtra("ISBOO", true)).setup().get();
		// With ISBOO set to true, the like-and-comment bar is gone.
		assertEquals(View.GONE, info.findViewById(R.id.infonews_zanmessLi).getVisibility());
	}
}
