/*
 * Robolectric tests cover the push receiver. The first test starts MainActivity with a chosen
 * ANDROID_ID and waits until the test server stores a device record whose token is derived from
 * that id. push() then broadcasts messages the way the push service does and reads the
 * notification PushDemoReceiver posts, checking its text and the screen its content intent opens
 * for each message type. device() searches the server's stored records and is polled until
 * registration arrives.
 */
package com.zenvora.dentist.receiver;

import static com.zenvora.dentist.TestHelper.idleUntil;
import static com.zenvora.dentist.TestHelper.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.zenvora.dentist.MainActivity;
import com.zenvora.dentist.a1.Activi_EveryTest;
import com.zenvora.dentist.a1.Activity_WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Scans every stored device and returns the one with this identifier, or null while none is
	 * stored.
	 */
	private JSONObject device(String id) throws Exception {
		for (JSONObject d : server().stored("devices"))
			if (id.equals(d.getString("device_identifier")))
				return d;
		return null;
	}

	@Test
	public void theClientIdRegistersTheDevice() throws Exception {
		server();
		// nanoTime makes the id unique, so a device stored by an earlier run cannot match.
		String id = "push" + System.nanoTime();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
		// the main screen starts the push service, whose client id reaches PushDemoReceiver
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> device(id) != null);
		JSONObject d = device(id);
		assertEquals("cid_" + id, d.getString("device_token"));
		assertEquals("身边牙医", d.getString("app_name"));
		assertEquals("android", d.getString("os_type"));
	}

	/** Broadcasts a message as the push service does; returns the screen its notification opens. */
	private Intent push(String type, String info) throws Exception {
		// The info field becomes the notification text, and for type 20 it is also the URL that is
		// opened.
		String payload = "{\"type\":\"" + type + "\",\"infoid\":\"1\",\"title\":\"身边牙医\",\"info\":\"" + info + "\"}";
		// setPackage limits delivery to this app's receivers; the action extra and the payload
		// bytes form the message the receiver reads.
		context.sendBroadcast(new Intent("com.igexin.sdk.action.dentist").setPackage(context.getPackageName())
				.putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8"))
				.putExtra("taskid", "t1").putExtra("messageid", "m1"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every push uses PushDemoReceiver.notificationId, so this lookup returns the notice just
		// posted.
		Notification n = shadowOf(manager).getNotification(PushDemoReceiver.notificationId);
		assertEquals(info, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void aMessageNotifiesAndItsTypePicksTheScreen() throws Exception {
		// Type 20 opens Activity_WebView with the URL in "url_apk", while types 21 and 22 both
		// open Activi_EveryTest.
		Intent web = push("20", "http://localhost/news/1.html");
		assertEquals(Activity_WebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://localhost/news/1.html", web.getStringExtra("url_apk"));
		assertEquals(Activi_EveryTest.class.getName(), push("21", "每日一测").getComponent().getClassName());
		assertEquals(Activi_EveryTest.class.getName(), push("22", "每日一测").getComponent().getClassName());
	}
}
