/*
 * Robolectric tests for the mine tab, MainFrag4, in its logged-out and logged-in states and inside
 * MainActivity. Each test hosts the fragment and taps its login and register buttons, the profile
 * edit icon and the seven grid cells. It then reads which activity each tap started from the
 * host's shadow. Logged out, cells 0 to 4 only toast and start nothing, while cells 5 and 6 open
 * their screens. Logged in, every cell opens its screen. The last test checks that returning to
 * the tab leaves it scrolled to the top.
 */
package com.zenvora.dentist.a4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.MainActivity;
import com.zenvora.dentist.TestHelper;
import com.zenvora.dentist.a1.Activi_Spirit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainFrag4Test {
	@Before
	public void setUp() throws Exception {
		// Runs before every test, ahead of any screen being created; the same call in other tests
		// returns the object whose stored(...) data the assertions compare against.
		TestHelper.server();
	}

	// Hosts the mine tab as MainActivity does: a new MainFrag4 added to the activity's container.
	private FragmentActivity host() {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFrag4()).commit();
		// The commit is asynchronous, so the main looper must be idled before the fragment's views
		// exist for findViewById.
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	// Taps grid cell i; returns the screen it opened, or null.
	private Class<?> grid(FragmentActivity host, int i) {
		GridView grid = (GridView) host.findViewById(R.id.gridV_a4);
		// The cell view comes from the adapter's getView, and position and id are both passed as
		// i.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		// getNextStartedActivity consumes the intent, so each tap sees only what it started
		// itself; null means the tap opened nothing.
		Intent next = shadowOf(host).getNextStartedActivity();
		return next == null ? null : classOf(next);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			// A class name that cannot be loaded fails the test through AssertionError instead of
			// a checked exception.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private Class<?> click(FragmentActivity host, int id) {
		host.findViewById(id).performClick();
		// This helper expects a start; if the click opened nothing, the null intent makes classOf
		// throw a NullPointerException.
		return classOf(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void loggedOutShowsLoginAndRegisterAndGatesTheGrid() {
		FragmentActivity host = host();
		assertEquals(View.VISIBLE, host.findViewById(R.id.person_id_no).getVisibility());
		assertEquals(View.GONE, host.findViewById(R.id.person_id).getVisibility());
		assertEquals(UserLoginActivity.class, click(host, R.id.a4_login));
		assertEquals(UserEnrollActivity.class, click(host, R.id.a4_enroll));
		GridView grid = (GridView) host.findViewById(R.id.gridV_a4);
		// Seven cells in all; the loop below covers positions 0 to 4 and the last two asserts
		// cover 5 and 6.
		assertEquals(7, grid.getAdapter().getCount());
		assertEquals("我的预约", ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.t1_mian_griditem))
				.getText().toString());
		for (int i = 0; i < 5; i++) {
			// Reset so the toast checked belongs to this tap and not to the previous one.
			ShadowToast.reset();
			assertNull(grid(host, i));
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(MyAlarm.class, grid(host, 5));
		assertEquals(MySetting.class, grid(host, 6));
	}

	@Test
	public void loggedInShowsTheUserAndOpensEveryEntry() throws Exception {
		// Login happens before host() so the fragment is created already seeing the logged-in
		// user.
		JSONObject user = TestHelper.login(RuntimeEnvironment.getApplication());
		FragmentActivity host = host();
		assertEquals(View.VISIBLE, host.findViewById(R.id.person_id).getVisibility());
		assertEquals(View.GONE, host.findViewById(R.id.person_id_no).getVisibility());
		assertEquals(user.getString("user_name"),
				((TextView) host.findViewById(R.id.a4_username)).getText().toString());
		final ImageView picture = (ImageView) host.findViewById(R.id.a4_userdefalt);
		// The picture arrives asynchronously, so the looper is idled until a drawable is set.
		TestHelper.idleUntil(() -> picture.getDrawable() != null);
		assertTrue(picture.getDrawable() != null);
		assertEquals(UserMessage.class, click(host, R.id.imageView_MessageEdit));
		// Array order matches grid positions 0 to 6, one screen per cell.
		Class<?>[] screens = { MySpiritIntegration.class, Activi_Spirit.class, MyOrder.class, MyActive.class,
				MyNotice.class, MyAlarm.class, MySetting.class };
		for (int i = 0; i < screens.length; i++)
			assertEquals(screens[i], grid(host, i));
	}

	@Test
	public void loggedInTabShownAgainIsAtTheTop() throws Exception {
		TestHelper.login(RuntimeEnvironment.getApplication());
		// Set before MainActivity is built so its views start in touch mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opens tab four, switches to tab one, then returns to four, idling after each click so
		// the tab change finishes.
		for (int tab : new int[] { R.id.main_bott_four, R.id.main_bott_one, R.id.main_bott_four }) {
			main.findViewById(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// person_id's parent is the content view, and that view's parent is the scrolling
		// container; a scrollY of 0 means the top is shown.
		View content = (View) main.findViewById(R.id.person_id).getParent();
		assertEquals(0, ((View) content.getParent()).getScrollY());
	}
}
