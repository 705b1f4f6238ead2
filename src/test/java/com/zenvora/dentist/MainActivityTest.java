/*
 * Robolectric tests of the main screen's four bottom tabs, its back key and MyTextView. The
 * parallel arrays are indexed by tab number 0 to 3: the tab view, its icon view, its label view,
 * the normal and highlighted icon resources, and the title. assertTab checks every index against
 * them at once. Each test builds a fresh MainActivity after starting the server. tap idles the
 * main looper because tab switches commit fragment transactions there, and assertTab reads the
 * activity's fragment fields directly, so it must run after that idle.
 */
package com.zenvora.dentist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.a3.Tooth_Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final int[] TABS = {R.id.main_bott_one, R.id.main_bott_two, R.id.main_bott_three, R.id.main_bott_four};
	private static final int[] ICONS = {R.id.bott_i1, R.id.bott_i2, R.id.bott_i3, R.id.bott_i4};
	private static final int[] LABELS = {R.id.bott_t1, R.id.bott_t2, R.id.bott_t3, R.id.bott_t4};
	private static final int[] ICON = {R.drawable.a0_bottom_icon1, R.drawable.a0_bottom_icon2, R.drawable.a0_bottom_icon3,
			R.drawable.a0_bottom_icon4};
	private static final int[] ICON_OK = {R.drawable.a0_bottom_icon1ok, R.drawable.a0_bottom_icon2ok,
			R.drawable.a0_bottom_icon3ok, R.drawable.a0_bottom_icon4ok};
	private static final String[] TITLES = {"首页", "口腔症状", "美牙", "我的"};

	/**
	 * Kept so tests can recreate the activity or drive its lifecycle; main must be read again from
	 * it after recreate.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestHelper.server();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	/** Taps a view; the fragment transaction commits on the main looper. */
	private void tap(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Tab n shows its fragment alone, its title, its highlighted icon and colour; only tab 3 shows the right button. */
	private void assertTab(int n) {
		// A tab that was never opened may have no fragment; null counts as hidden.
		Fragment[] tabs = {main.onef, main.twof, main.threef, main.fourf_ago};
		for (int i = 0; i < 4; i++) {
			assertEquals(i != n, tabs[i] == null || tabs[i].isHidden());
			// getCreatedFromResId tells which drawable resource the icon was loaded from, which is
			// how the normal and highlighted icons are told apart.
			assertEquals(i == n ? ICON_OK[i] : ICON[i],
					shadowOf(((ImageView) main.findViewById(ICONS[i])).getDrawable()).getCreatedFromResId());
			assertEquals(main.getResources().getColor(i == n ? R.color.a0_clicked_green : R.color.a0_click_green),
					((TextView) main.findViewById(LABELS[i])).getCurrentTextColor());
		}
		assertEquals(TITLES[n], ((TextView) main.findViewById(R.id.text_title)).getText().toString());
		assertEquals(n == 2, main.findViewById(R.id.main_right).getVisibility() == View.VISIBLE);
	}

	@Test
	public void eachTabShowsItsFragmentTitleAndIcon() {
		assertTab(0);
		tap(R.id.main_bott_two);
		assertTab(1);
		// Opening the symptom tab shows a prompt dialog held in main.dlg, and its close view must
		// dismiss it.
		Dialog prompt = main.dlg;
		assertTrue(prompt.isShowing());
		assertEquals("请选择您的口腔症状", ((TextView) prompt.findViewById(R.id.tv_tishi)).getText().toString());
		prompt.findViewById(R.id.tv_close).performClick();
		assertFalse(prompt.isShowing());

		tap(R.id.main_bott_three);
		assertTab(2);
		assertEquals("发布", ((TextView) main.findViewById(R.id.main_right_wancheng)).getText().toString());
		// On tab 2, the right button, labelled for publishing, starts Tooth_Post.
		tap(R.id.main_right);
		assertEquals(Tooth_Post.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		tap(R.id.main_bott_four);
		assertTab(3);
		tap(R.id.main_bott_one);
		assertTab(0);
	}

	@Test
	public void aRecreatedScreenKeepsOneCopyOfEachTab() {
		tap(R.id.main_bott_two);
		// Recreating after a tab switch restores the fragments from saved state. The check is that
		// the new activity adds no second copies beside them: two children (tab 0 and the tab
		// opened before), only one of them visible, and the screen back on tab 0.
		controller.recreate();
		main = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_container);
		int shown = 0;
		for (int i = 0; i < tabs.getChildCount(); i++)
			shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		assertEquals(2, tabs.getChildCount());
		assertEquals(1, shown);
		assertTab(0);
	}

	/** MyTextView (in no layout yet) draws with its text size and colour, here the defaults 15 and white. */
	@Test
	public void myTextViewDrawsWithItsSizeAndColour() {
		// An empty attribute set leaves MyTextView at its defaults.
		MyTextView text = new MyTextView(main, Robolectric.buildAttributeSet().build());
		text.setText("牙");
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		text.draw(canvas);
		// The legacy canvas shadow records each drawText call; event 0 is the first text drawn and
		// carries the paint it was drawn with.
		Paint paint = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnTextEvent(0).paint;
		assertEquals(15f, paint.getTextSize(), 0);
		assertEquals(Color.WHITE, paint.getColor());
	}

	@Test
	public void backOnceAsksForASecondPress() {
		// onKeyDown returns true to consume the first back press, showing a toast instead of
		// finishing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void comingBackAfterLogoutOrRegistrationShowsTheFourthTab() {
		// Both flags go through the same path. Each pass first returns to tab 0, so tab 3 can only
		// come from the flag and not from the previous pass.
		for (String flag : new String[] {"login_out", "login_in_enroll"}) {
			tap(R.id.main_bott_one);
			main.getSharedPreferences("my_message", Context.MODE_PRIVATE).edit().putBoolean(flag, true).commit();
			// The flag is read when the activity comes back through restart and resume. It then
			// shows tab 3 and removes the flag, so the switch happens only once.
			controller.pause().stop().restart().start().resume();
			assertTab(3);
			assertFalse(main.getSharedPreferences("my_message", Context.MODE_PRIVATE).contains(flag));
		}
	}
}
