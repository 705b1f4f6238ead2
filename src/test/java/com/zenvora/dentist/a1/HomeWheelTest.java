/*
 * Checks the home screen's wheel view: touches are given as a radius and an angle around the
 * wheel's centre and turned into screen points. One test taps the icon at zero degrees, expects
 * its screen to start, then drags near the centre to bring the next of the eight icons to zero
 * degrees. The other draws the wheel onto a recording canvas, once with a forecast set in
 * ApplicationDentist and once without one.
 */
package com.zenvora.dentist.a1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.MainActivity;
import com.zenvora.dentist.TestHelper;
import com.zenvora.dentist.a1_circle.MyTurnplateView;
import com.zenvora.dentist.bean.weather_data;
import com.zenvora.dentist.helper.DensityUtil;
import com.zenvora.dentist.staticfinal.ApplicationDentist;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeWheelTest {
	private MainActivity main;
	private MyTurnplateView wheel;
	// the wheel's centre and radius, as MainFrag1 sets them
	private float x0, y0, r;

	@Before
	public void setUp() throws Exception {
		TestHelper.server();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View v = ((ViewGroup) main.findViewById(R.id.main_container)).getChildAt(0);
		// The container's first child is either the wheel itself or a group that holds the wheel
		// as its first child.
		wheel = (MyTurnplateView) (v instanceof MyTurnplateView ? v : ((ViewGroup) v).getChildAt(0));
		int w = main.getWindowManager().getDefaultDisplay().getWidth();
		int h = main.getWindowManager().getDefaultDisplay().getHeight();
		x0 = DensityUtil.dip2px(main, 30);
		// h / 2 and w / 3 are integer divisions, so a width of 320 gives 106 before the dp offset
		// is added.
		y0 = h / 2 - DensityUtil.dip2px(main, 80);
		r = w / 3 + DensityUtil.dip2px(main, 90);
	}

	/**
	 * Since y grows downward, positive degrees turn clockwise on screen: radius r at 0 degrees
	 * gives (x0 + r, y0), and at 90 degrees gives (x0, y0 + r).
	 */
	private void touch(int action, float radius, double degrees) {
		double a = Math.toRadians(degrees);
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now and the meta state is 0, so each call sends a
		// single-pointer event.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x0 + (float) (radius * Math.cos(a)),
				y0 + (float) (radius * Math.sin(a)), 0));
	}

	@Test
	public void draggingTurnsTheIconsAndLiftingOnOneOpensItsScreen() {
		Class<?>[] screens = {Activi_Inform.class, Activi5.class, Activity_advisory.class, Activi_expert.class,
				Activi_EveryTest.class, NearToothOffice_List.class, Activi_Market.class, Activi_Apply.class};
		// The array's order has to match the icons' order, because each pass taps zero degrees and
		// then turns the next icon there; eight screens at 45 degrees apart make one full turn.
		for (Class<?> screen : screens) {
			// a tap on the icon at the right of the centre
			touch(MotionEvent.ACTION_DOWN, r, 0);
			touch(MotionEvent.ACTION_UP, r, 0);
			assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			// a drag near the centre turns the wheel 45 degrees back; lifting there opens nothing
			touch(MotionEvent.ACTION_DOWN, 50, 10.5);
			// Going from 10.5 to -35.5 degrees is a 46 degree turn counterclockwise on screen,
			// made at radius 50, well inside the rim where the icons sit.
			touch(MotionEvent.ACTION_MOVE, 50, 10.5);
			touch(MotionEvent.ACTION_MOVE, 50, -35.5);
			touch(MotionEvent.ACTION_UP, 50, -35.5);
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	/** Records the texts and the resources of the bitmaps drawn. */
	static class Recorder extends Canvas {
		/**
		 * Holds Strings for text and Integer resource ids for bitmaps, in drawing order;
		 * contains() with an R.drawable id autoboxes the id to an Integer so it can match.
		 */
		List<Object> drawn = new ArrayList<Object>();

		/**
		 * Only this drawText overload and the drawBitmap below are recorded; any other drawing
		 * call adds nothing to the list.
		 */
		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			drawn.add(text);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			// Bitmaps are compared by the drawable resource they were decoded from, not by their
			// pixels.
			drawn.add(shadowOf(bitmap).getCreatedFromResId());
		}
	}

	@Test
	public void theWheelDrawsTheForecastAndDrawsWithoutOne() throws Exception {
		ApplicationDentist.setForecast(JSON.parseArray("[{\"dayPictureUrl\":\"http://x/day/yin.png\",\"weather\":\"阴\","
				+ "\"wind\":\"微风\",\"temperature\":\"13 ~ 3℃\"}]", weather_data.class));
		Recorder canvas = new Recorder();
		wheel.onDraw(canvas);
		assertTrue(canvas.drawn.contains(R.drawable.ti_yin));
		assertTrue(canvas.drawn.contains("阴") && canvas.drawn.contains("微风") && canvas.drawn.contains("13 ~ 3℃"));

		// set(null, null) writes the static field without an instance, so the next draw has no
		// forecast.
		Field forecast = ApplicationDentist.class.getDeclaredField("forecast");
		forecast.setAccessible(true);
		forecast.set(null, null);
		canvas = new Recorder();
		wheel.onDraw(canvas);
		assertTrue(canvas.drawn.contains(R.drawable.a1_circle));
		assertFalse(canvas.drawn.contains(R.drawable.ti_yin) || canvas.drawn.contains("阴"));
	}
}
