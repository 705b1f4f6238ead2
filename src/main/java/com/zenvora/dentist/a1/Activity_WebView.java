/*
 * Sets up a WebView with JavaScript on and takes its start address from the intent. A progress bar
 * follows the page load, and a back button closes the screen with a slide animation.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.staticfinal.StaticUtil;

/**
 * Shows the page of the "url_apk" extra (a push of type 20), or else the online-consultation page.
 */
public class Activity_WebView extends Activity {
	private WebView webView;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_webview);
		new AQuery(this).id(R.id.main_left).visible()
				.clicked(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
						// Called straight after finish so that the closing transition uses these
						// two animations instead of the default.
						overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
					}
				});
		pb = (ProgressBar) findViewById(R.id.pb);
		// onProgressChanged reports values from 0 to 100, so a max of 100 lets each value be used
		// directly.
		pb.setMax(100);
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		// links open inside the app
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				// The bar is shown again for every value below 100, so a new page load inside the
				// view brings it back.
				pb.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		String url = getIntent().getStringExtra("url_apk");
		// A null extra and an empty one are both treated as absent and fall back to the fixed
		// address.
		webView.loadUrl(url == null || url.length() == 0 ? StaticUtil.URL_134 : url);
	}
}
