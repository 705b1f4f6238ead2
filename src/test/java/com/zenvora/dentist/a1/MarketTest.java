/*
 * Drives the bean market. The grid opens a product's detail screen by id, and that screen's add
 * and minus buttons change a quantity whose total is quantity times price. One test runs logged
 * out and checks the quantity bounds. The other logs in, earns beans through the daily test
 * endpoint, and redeems until the balance runs short.
 */
package com.zenvora.dentist.a1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.TestHelper;
import com.zenvora.dentist.staticfinal.StaticUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestHelper.server();
		context = RuntimeEnvironment.getApplication();
	}

	private static String text(Activi_MarketInfo a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns only once the total field has text, so the fields read afterward come from the
	 * product's reply and not from an empty layout.
	 */
	private Activi_MarketInfo open(String id) throws Exception {
		final Activi_MarketInfo a = Robolectric.buildActivity(Activi_MarketInfo.class,
				new Intent(context, Activi_MarketInfo.class).putExtra("id", id)).setup().get();
		TestHelper.idleUntil(() -> text(a, R.id.market_info_t4).length() > 0);
		return a;
	}

	private static void click(Activi_MarketInfo a, int id, int times) {
		for (int i = 0; i < times; i++)
			a.findViewById(id).performClick();
	}

	@Test
	public void gridOpensTheProductAndQuantityStaysWithin0And9() throws Exception {
		Activi_Market market = Robolectric.buildActivity(Activi_Market.class).setup().get();
		final GridView grid = (GridView) market.findViewById(R.id.gridV_a1_market);
		TestHelper.idleUntil(() -> grid.getAdapter() != null);
		View cell = grid.getAdapter().getView(3, null, grid);
		assertEquals("漱口水", ((TextView) cell.findViewById(R.id.a1_market_t1)).getText());
		assertEquals("20", ((TextView) cell.findViewById(R.id.a1_market_t2)).getText());
		// Position 3 is the fourth cell and carries id "4"; the same product is then opened
		// directly.
		grid.performItemClick(cell, 3, 3);
		Intent intent = shadowOf(market).getNextStartedActivity();
		assertEquals("4", intent.getStringExtra("id"));

		Activi_MarketInfo info = open("4");
		assertEquals("漱口水", text(info, R.id.a1_market_t1));
		assertEquals("20", text(info, R.id.market_info_t2));
		assertEquals("1", text(info, R.id.market_info_t3));
		assertEquals("20", text(info, R.id.market_info_t4));
		// Ten adds starting from 1 stop at 9, giving a total of 9 × 20 = 180; ten minuses then
		// stop at 0, giving a total of 0.
		click(info, R.id.market_info_add, 10);
		assertEquals("9", text(info, R.id.market_info_t3));
		assertEquals("180", text(info, R.id.market_info_t4));
		click(info, R.id.market_info_minus, 10);
		assertEquals("0", text(info, R.id.market_info_t3));
		assertEquals("0", text(info, R.id.market_info_t4));
		// With quantity 0 and no login, the login toast is the one shown, so login is checked
		// before quantity.
		click(info, R.id.market_info_buy, 1);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void redeemingSpendsBeansOrSaysTheyDoNotReach() throws Exception {
		JSONObject user = TestHelper.login(context);
		// three right answers in the daily test earn three beans
		TestHelper.post(StaticUtil.URL81, "device_identifier=t&user_id=" + user.getString("user_id")
				+ "&qid1=1&answer1=1&qid2=2&answer2=0&qid3=3&answer3=1");

		Activi_MarketInfo info = open("1");
		click(info, R.id.market_info_minus, 1);
		click(info, R.id.market_info_buy, 1);
		// Logged in with quantity 0, the buy shows the quantity toast instead.
		assertEquals("请添加商品个数", ShadowToast.getTextOfLatestToast());
		click(info, R.id.market_info_add, 2);
		click(info, R.id.market_info_buy, 1);
		TestHelper.idleUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// The balance starts at three beans, and "1" left after two items means product 1 costs
		// one bean each: 3 − 2 × 1 = 1. Mode 0 is MODE_PRIVATE.
		assertEquals("1", context.getSharedPreferences("my_message", 0).getString("user_score", null));

		info = open("4");
		// Product 4 costs 20 at quantity 1, which is more than the one bean left, so the buy is
		// refused and the stored balance stays "1".
		click(info, R.id.market_info_buy, 1);
		TestHelper.idleUntil(() -> "爱牙豆不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("爱牙豆不足", ShadowToast.getTextOfLatestToast());
		assertEquals("1", context.getSharedPreferences("my_message", 0).getString("user_score", null));
	}
}
