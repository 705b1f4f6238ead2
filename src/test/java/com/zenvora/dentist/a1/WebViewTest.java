/*
 * Checks which address Activity_WebView loads: the url_apk extra when one is given, and
 * StaticUtil.URL_134 otherwise. The shadow WebView reports the last URL passed to it.
 */
package com.zenvora.dentist.a1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.TestHelper;
import com.zenvora.dentist.staticfinal.StaticUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
	@Before
	public void setUp() throws Exception {
		TestHelper.server();
	}

	@Test
	public void loadsUrlApkOrTheConsultationPage() {
		Activity_WebView page = Robolectric.buildActivity(Activity_WebView.class,
				new Intent().putExtra("url_apk", "http://localhost/push")).setup().get();
		assertEquals("http://localhost/push", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
		// This time there is no extra, so the default address is expected.
		page = Robolectric.buildActivity(Activity_WebView.class).setup().get();
		assertEquals(StaticUtil.URL_134, shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
