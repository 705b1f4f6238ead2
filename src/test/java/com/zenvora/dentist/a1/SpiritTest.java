/*
 * Covers the spirit list, the detail screen where a spirit is adopted under a chosen name, and the
 * my-spirit screen that shows the adoption. Adopting needs a name and a login and succeeds only
 * once per user; a success finishes the detail screen and opens my-spirit.
 */
package com.zenvora.dentist.a1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.TestHelper;
import com.zenvora.dentist.helper.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpiritTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestHelper.server();
		context = RuntimeEnvironment.getApplication();
	}

	private Activi_Spirit_my mine() throws Exception {
		// Clears earlier toasts so the wait below can only end on a toast from this screen.
		ShadowToast.reset();
		final Activi_Spirit_my my = Robolectric.buildActivity(Activi_Spirit_my.class).setup().get();
		// The screen either shows a toast or fills the count field, so waiting for either one
		// covers the logged-out, not-adopted and adopted cases.
		TestHelper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
				|| ((TextView) my.findViewById(R.id.tv_count)).length() > 0);
		return my;
	}

	@Test
	public void listPagesAndAdoptingOpensMySpirit() throws Exception {
		Activi_Spirit list = Robolectric.buildActivity(Activi_Spirit.class).setup().get();
		final XListView rows = (XListView) list.findViewById(R.id.listview_spirit);
		TestHelper.idleUntil(() -> rows.getAdapter() != null);
		// Three spirits plus the header row and the footer row.
		assertEquals(3 + 2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		TextView name = (TextView) row.findViewById(R.id.tv_title);
		assertEquals("小白牙", name.getText());
		assertTrue(((TextView) row.findViewById(R.id.tv_remark)).getText().toString().endsWith("人领养"));
		assertNotSame(Typeface.DEFAULT, name.getTypeface());
		// Calls the load-more listener directly, then moves the clock on one second so the delayed
		// load runs.
		list.onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		TestHelper.idleUntil(() -> "加载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加载完成", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.main_right).performClick();
		assertEquals(Activi_Spirit_my.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// The row's adopt button hands the spirit to the detail screen; the same intent is used
		// again below for a second adoption.
		row.findViewById(R.id.iv_ling).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		ActivityController<Activi_Spirit_detail> c = Robolectric.buildActivity(Activi_Spirit_detail.class, intent)
				.setup();
		Activi_Spirit_detail detail = c.get();
		assertEquals("小白牙", ((TextView) detail.findViewById(R.id.detail_tv_name)).getText());
		detail.findViewById(R.id.detail_iv_ling).performClick();
		assertEquals("请输入精灵的名字！", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.detail_ed_name)).setText("豆豆");
		detail.findViewById(R.id.detail_iv_ling).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		TestHelper.login(context);
		c.pause().resume();
		detail.findViewById(R.id.detail_iv_ling).performClick();
		TestHelper.idleUntil(() -> "领养成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(detail.isFinishing());
		assertEquals(Activi_Spirit_my.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		Activi_Spirit_my my = mine();
		assertEquals("豆豆", ((TextView) my.findViewById(R.id.tv_name)).getText());
		assertEquals("1天", ((TextView) my.findViewById(R.id.tv_count)).getText());

		// Same spirit and same user under a new name: this adoption is refused because the user
		// already has one.
		detail = Robolectric.buildActivity(Activi_Spirit_detail.class, intent).setup().get();
		((EditText) detail.findViewById(R.id.detail_ed_name)).setText("二号");
		detail.findViewById(R.id.detail_iv_ling).performClick();
		TestHelper.idleUntil(() -> "你已经领养过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("你已经领养过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mySpiritWithoutAnAdoption() throws Exception {
		// Logged out, the screen shows the login toast; logged in without an adoption, it shows
		// that there is none.
		mine();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		TestHelper.login(context);
		mine();
		assertEquals("您暂未领养", ShadowToast.getTextOfLatestToast());
	}
}
