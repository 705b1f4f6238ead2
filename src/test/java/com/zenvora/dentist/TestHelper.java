/*
 * Shared test support around one replacement Backend per JVM. server() starts it and publishes its
 * address in the dentist.base system property, and every other helper relies on that having
 * happened first. idleUntil polls a condition while draining the main looper, which is how tests
 * wait for AQuery replies. offline sends AQuery's shared HTTP client through a proxy on a closed
 * port, and caught installs an exception handler on AQuery. login registers a fresh user through
 * post() and copies it into the app's preferences.
 */
package com.zenvora.dentist;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.util.AQUtility;
import com.zenvora.dentist.helper.MD5;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Field;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** What the tests share: the replacement server, idling until a reply is handled, a logged-in user. */
public class TestHelper {
	/**
	 * Shared by all tests in the JVM and guarded by the class lock of the synchronized methods.
	 */
	private static Backend backend;
	/**
	 * A counter that keeps each registered phone number distinct within a run.
	 */
	private static int users;

	/**
	 * The replacement server, started once before StaticUtil reads dentist.base: on port 80, where stubs/hosts sends
	 * the weather host, or on a free port while another run holds 80 (that run's server then answers the weather).
	 */
	public static synchronized Backend server() throws Exception {
		if (backend == null) {
			try {
				backend = Backend.start(80);
			} catch (IOException e) {
				// Any IOException on port 80 falls back to port 0, where the system picks a free
				// port.
				backend = Backend.start(0);
			}
			System.setProperty("dentist.base", "http://localhost" + (backend.port() == 80 ? "" : ":" + backend.port()));
		}
		return backend;
	}

	/** Idles the main looper (where AQuery posts its replies) until done holds, for at most 10 s. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		// The condition is checked before each wait, so one that is already true returns at once.
		// After 200 rounds of 50 ms it returns without failing, leaving the caller's asserts to
		// report the timeout.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Runs the step with the app's requests sent to a closed port, as on a dead network, until they have failed and
	 * the screen has shown its toast.
	 */
	public static void offline(final String toast, Runnable step) throws Exception {
		// AQuery's HTTP client is a private static field read by reflection; its params apply to
		// every request sent through it.
		Field f = AbstractAjaxCallback.class.getDeclaredField("client");
		f.setAccessible(true);
		HttpParams p = ((HttpClient) f.get(null)).getParams();
		ShadowToast.reset();
		// From here every request goes through this proxy and cannot connect.
		p.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("localhost", 1));
		step.run();
		// The pause gives the step's background requests time to begin, so the active count
		// checked below is not zero merely because they have not started yet.
		Thread.sleep(300);
		idleUntil(() -> ShadowToast.showedToast(toast) && AbstractAjaxCallback.getActiveCount() == 0);
		// Removing the proxy restores direct connections for later tests.
		p.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
	}

	/** What AQuery caught from reply callbacks from now on (it logs them and drops the rest of the reply's work). */
	public static List<Throwable> caught() {
		final List<Throwable> errors = new ArrayList<Throwable>();
		// The handler stays on AQUtility until it is replaced; the tests reset it to null
		// afterwards so the list stops filling.
		AQUtility.setExceptionHandler((t, e) -> errors.add(e));
		return errors;
	}

	/** Registers a new user on the server and stores it in "my_message" as login does; returns the user. */
	public static synchronized JSONObject login(Context context) throws Exception {
		server();
		// The number is 137, then four digits of the current milliseconds, then four of the
		// counter. For example, 137 + 4821 + 0001 gives 13748210001, so repeated calls and runs
		// differ.
		String tel = "137" + String.format("%04d%04d", (int) (System.currentTimeMillis() % 10000), ++users);
		// The password is sent as its MD5, and the reply's info object holds the new user's
		// fields.
		JSONObject user = JSON.parseObject(post(StaticUtil.URL04, "user_tel=" + tel + "&user_email=" + tel
				+ "@test.cn&user_pwd=" + MD5.getMD5("123456") + "&device_identifier=test")).getJSONObject("info");
		SharedPreferences.Editor editor = context.getSharedPreferences("my_message", Context.MODE_PRIVATE).edit();
		// Every field is stored as a string under its own key.
		for (String key : user.keySet())
			editor.putString(key, user.getString(key));
		editor.commit();
		return user;
	}

	/** A form POST to the server, as the app sends it; returns the reply body. */
	public static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		// The \A delimiter makes next() return the whole stream as one token; an empty body would
		// throw NoSuchElementException.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}
}
