/*
 * Launches the app as a user would and saves a screenshot of the screen it lands on. The loop
 * builds each activity named by the current intent. While that activity has finished itself, the
 * loop follows the activity it started, so routing screens are passed through and the last
 * unfinished screen is kept. The main looper is then idled for two seconds so the server's replies
 * can fill the screen. After that, the decor view is drawn into a bitmap of its laid-out size and
 * written as PNG.
 */
package com.zenvora.dentist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README: mvn -B -q test -Dtest=Start), not a test: starts the replacement server, launches the
 * app's launcher activity as the launcher does, follows the screens it opens, and draws the one that shows to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		TestHelper.server();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity shown = null;
		while (intent != null) {
			// The cast is unchecked; the intent's component names an activity class of this app.
			Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			shown = Robolectric.buildActivity(screen, intent).setup().get();
			intent = shown.isFinishing() ? shadowOf(shown).getNextStartedActivity() : null;
		}
		long end = System.currentTimeMillis() + 2000;
		// Each idleUntil round sleeps 50 ms, and its 200-round cap is 10 s, so the two-second
		// deadline always ends the wait first.
		TestHelper.idleUntil(() -> System.currentTimeMillis() > end);
		View root = shown.getWindow().getDecorView();
		// Native graphics mode gives the decor view a real size and real pixels; a zero width or
		// height would make createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		// The quality value 100 has no effect on the lossless PNG format.
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("shown: " + shown.getClass().getName() + ", screenshot: target/screen.png");
	}
}
