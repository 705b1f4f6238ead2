/*
 * Robolectric tests of app start-up. launch() resolves the package's launcher intent, builds
 * AppStart from it and checks that AppStart closes itself; it then returns the intent AppStart
 * started, so each test can build whichever screen was picked. In the first test, the first launch
 * goes to the guide, whose enter button leads to the splash. The second launch in that test goes
 * straight to the splash, whose logo opens the main screen. The second test seeds
 * ApplicationDentist with a one-day placeholder forecast and waits until the splash's weather
 * request replaces it with the server's four days.
 */
package com.zenvora.dentist;

import static com.zenvora.dentist.TestHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.weather_data;
import com.zenvora.dentist.staticfinal.ApplicationDentist;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		// The server must be up before any screen is built, because it publishes the base address
		// that the app's requests use.
		TestHelper.server();
	}

	/** Launches the app as the launcher does; returns the screen AppStart opens. */
	private Intent launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		AppStart start = Robolectric.buildActivity(AppStart.class, intent).setup().get();
		// AppStart only routes: it must have finished itself, and the screen it chose is the next
		// started activity on its shadow.
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Activity from) {
		// The check covers both the target class and that the source screen closed itself, so a
		// screen left open behind the new one fails.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		assertTrue(from.isFinishing());
	}

	@Test
	public void firstLaunchOpensTheGuideLaterOnesTheSplashWhoseLogoOpensTheMainScreen() {
		Intent guide = launch();
		assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, guide).setup().get();
		welcome.findViewById(R.id.welcome_enter).performClick();
		assertOpens(Activity_Splash.class, welcome);

		Intent splash = launch();
		assertEquals(Activity_Splash.class.getName(), splash.getComponent().getClassName());
		Activity_Splash screen = Robolectric.buildActivity(Activity_Splash.class, splash).setup().get();
		screen.findViewById(R.id.iv_splash).performClick();
		assertOpens(MainActivity.class, screen);
	}

	@Test
	public void theSplashStoresTheForecastOfTheWeatherService() throws Exception {
		weather_data old = new weather_data();
		old.setDayPictureUrl("");
		old.setWeather("旧");
		// The placeholder's weather differs from the server's, so the wait below ends only once
		// the splash has replaced the list.
		ApplicationDentist.setForecast(Collections.singletonList(old));
		Robolectric.buildActivity(Activity_Splash.class).setup();
		idleUntil(() -> "晴".equals(ApplicationDentist.getForecast().get(0).getWeather()));
		weather_data today = ApplicationDentist.getForecast().get(0);
		assertEquals("晴", today.getWeather());
		assertEquals("北风3-4级", today.getWind());
		assertEquals("15 ~ 2℃", today.getTemperature());
		assertEquals(4, ApplicationDentist.getForecast().size());
	}
}
