/*
 * Covers the symptoms tab: MainFrag2's category list with footer paging and pull-to-refresh, the
 * entries screen a category opens, and the entry detail with its texts, pictures and product
 * links. Titles and counts follow the server's seeded data. Each screen is built from the intent
 * the previous one started, the same path a user's taps would take.
 */
package com.zenvora.dentist.a2;

import static com.zenvora.dentist.TestHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.TestHelper;
import com.zenvora.dentist.a1.Activi_MarketInfo;
import com.zenvora.dentist.a1.Activity_WebView;
import com.zenvora.dentist.a1.NearToothOffice_List;
import com.zenvora.dentist.bean.Bean_osd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SymptomsTest {
	@Before
	public void setUp() throws Exception {
		TestHelper.server();
	}

	@Test
	public void categoriesPageRefreshAndOpenTheirEntries() throws Exception {
		// hosted as MainActivity adds it
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFrag2()).commit();
		// Runs the commit at once so the fragment's views exist before findViewById is called.
		host.getSupportFragmentManager().executePendingTransactions();
		final ListView list = (ListView) host.findViewById(R.id.listview);
		idleUntil(() -> list.getAdapter() != null);
		// header and footer rows around the three seeded symptoms
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("牙痛", title(list, 1));

		// 查看更多 asks for page 2, which has none
		list.getAdapter().getView(4, null, list).performClick();
		// Position 4, clicked above, is the footer row (header, three symptoms, footer); the
		// one-second wait lets its delayed load run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idleUntil(() -> "加载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加载完成", ShadowToast.getTextOfLatestToast());
		assertEquals(5, list.getAdapter().getCount());

		// pulling down reloads page 1 in place of the rows
		Object before = list.getAdapter();
		pullDown(list);
		// A new adapter object, not a changed count, is what shows the rows were reloaded.
		idleUntil(() -> list.getAdapter() != before);
		assertEquals(5, list.getAdapter().getCount());

		// a refresh that fails on the network: the next pull-up asks for page 1 again, which replaces the rows
		TestHelper.offline("网络不好", () -> pullDown(list));
		// The adapter left behind by the failed refresh; the footer click has to replace it.
		Object failed = list.getAdapter();
		list.getAdapter().getView(4, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idleUntil(() -> list.getAdapter() != failed);
		assertTrue(list.getAdapter() != failed);
		assertEquals(5, list.getAdapter().getCount());

		// a row opens its entries with the category's title
		list.performItemClick(null, 1, 1);
		// The click above at position 1, just past the header at 0, opened the first symptom.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(Activity_osd_pk_listview.class.getName(), intent.getComponent().getClassName());
		Activity_osd_pk_listview entries = Robolectric.buildActivity(Activity_osd_pk_listview.class, intent)
				.setup().get();
		assertEquals("牙痛", ((TextView) entries.findViewById(R.id.osd_pk_title)).getText().toString());
		final ListView rows = (ListView) entries.findViewById(R.id.listview);
		idleUntil(() -> rows.getAdapter() != null);
		// The entries list has no header row, so positions 0 and 1 are its two entries.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("龋齿", title(rows, 0));
		assertEquals("牙髓炎", title(rows, 1));
		entries.findViewById(R.id.iv_osd_pk_colse).performClick();
		assertTrue(entries.isFinishing());
	}

	@Test
	public void entryDetailShowsItsTextPicturesAndProducts() throws Exception {
		// Row 0 of the entries for symptom "1".
		final Activity_osd_pk_detail detail = detail("1", "牙痛", 0);
		assertEquals("牙痛", text(detail, R.id.tv_one));
		assertEquals("龋齿", text(detail, R.id.tv_two));
		assertEquals("细菌分解糖产酸腐蚀牙齿。", text(detail, R.id.tv_three));
		assertEquals("牙面有黑色龋洞，遇冷热酸甜疼痛。", text(detail, R.id.tv_four));
		assertEquals("去除龋坏组织后充填。", text(detail, R.id.tv_five));
		// the header picture and the detail picture load
		idleUntil(() -> ((ImageView) detail.findViewById(R.id.iv_icon)).getDrawable() != null
				&& ((ImageView) detail.findViewById(R.id.iv_icon9)).getDrawable() != null);
		assertNotNull(((ImageView) detail.findViewById(R.id.iv_icon)).getDrawable());
		assertNotNull(((ImageView) detail.findViewById(R.id.iv_icon9)).getDrawable());

		// products 3 and 1, each opening its market page
		LinearLayout products = (LinearLayout) detail.findViewById(R.id.ospdetail_hori_scroll);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_recP).getVisibility());
		// Two product cards; the first is product 3, and its picture opens the market page with id
		// "3".
		assertEquals(2, products.getChildCount());
		assertEquals("护龈牙膏", ((TextView) products.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());
		products.getChildAt(0).findViewById(R.id.pitem_pic).performClick();
		Intent market = shadowOf(detail).getNextStartedActivity();
		assertEquals(Activi_MarketInfo.class.getName(), market.getComponent().getClassName());
		assertEquals("3", market.getStringExtra("id"));

		// iv_fujin opens the nearby-office list, and iv_zai_2 opens the web view.
		detail.findViewById(R.id.iv_fujin).performClick();
		assertEquals(NearToothOffice_List.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.iv_zai_2).performClick();
		assertEquals(Activity_WebView.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// 牙周炎 has no products: the row is hidden
		Activity_osd_pk_detail none = detail("2", "牙龈出血", 1);
		// Row 1 of symptom "2" is an entry with no products, so both the product row and its
		// picture stay hidden.
		assertEquals("牙周炎", text(none, R.id.tv_two));
		assertEquals(View.GONE, none.findViewById(R.id.ll_recP).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.iv_recP).getVisibility());
	}

	/**
	 * Drags at x 10 from y 10 to y 400, then waits one second, which covers both the refresh and
	 * the delayed load.
	 */
	private static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Opens the entries of a symptom, taps a row and starts the detail it opens, once its reply is in. */
	private Activity_osd_pk_detail detail(String symptom, String title, int row) throws Exception {
		// The bean carries only a symptom id and title into the "bean_osd" extra, as a category
		// row would pass them.
		Bean_osd osd = new Bean_osd();
		osd.setId(symptom);
		osd.setTitle(title);
		Activity_osd_pk_listview entries = Robolectric.buildActivity(Activity_osd_pk_listview.class,
				new Intent().putExtra("bean_osd", osd)).setup().get();
		final ListView rows = (ListView) entries.findViewById(R.id.listview);
		idleUntil(() -> rows.getAdapter() != null);
		// performItemClick with a null view still calls the item listener with the given position.
		rows.performItemClick(null, row, row);
		Intent intent = shadowOf(entries).getNextStartedActivity();
		
		final Activity_osd_pk_detail detail = Robolectric.buildActivity(Activity_osd_pk_detail.class, intent)
				.setup().get();
		// Waits for tv_two, the entry's name, before the caller reads the other fields.
		idleUntil(() -> text(detail, R.id.tv_two).length() > 0);
		return detail;
	}

	private static String title(ListView list, int position) {
		// Builds a new row view for the position, without a recycled view, and reads its tv_title.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title)).getText()
				.toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
