/*
 * Shows a fixed web address in a WebView, with JavaScript and zoom enabled and a progress bar that
 * hides when loading completes. If an "info" extra is passed, that address is also opened in an
 * external viewer through ACTION_VIEW.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;

public class AllWebviewActivity extends Activity{
	private WebView webV_mylifeweb;
	private String guanwang_url="http://www.official-site.example";
	private ProgressBar pb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_webview);
		webV_mylifeweb = (WebView) findViewById(R.id.webView1);
		
		new AQuery(this).id(R.id.main_left).visible()
		.clicked(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
					}
				});

		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);
		
		// The default address is loaded before the extra is read. Assigning guanwang_url
		// afterwards therefore does not change what the WebView shows.
		MyFindview(guanwang_url);
		String info=getIntent().getStringExtra("info");
		System.err.println("========infoid======="+info);
		if(info!=null){
			guanwang_url=info;
			
			Uri uri = Uri.parse(info);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent); 
		}
	}
	
	/**
	 * Turns off caching, fits wide pages to the screen and enables JavaScript and zoom before
	 * loading the page.
	 */
	public void MyFindview(String url){
		webV_mylifeweb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()，default为false
		webV_mylifeweb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webV_mylifeweb.getSettings().setUseWideViewPort(true);
		webV_mylifeweb.getSettings().setLoadWithOverviewMode(true);
		webV_mylifeweb.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
		webV_mylifeweb.getSettings().setSupportZoom(true);// 设置出现缩放工具
		webV_mylifeweb.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
		webV_mylifeweb.setWebChromeClient(new WebViewClient());
		webV_mylifeweb.loadUrl(url);// 加载需要显示的网页
		// reload is issued right after loadUrl, so the page is fetched again.
		webV_mylifeweb.reload();
	}
	// updates the progress bar while the page loads
	private class WebViewClient extends WebChromeClient  {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// At 100 the page is complete and the bar is hidden; it is never shown again on this
			// screen.
			if (newProgress == 100)
				pb.setVisibility(View.GONE);
			super.onProgressChanged(view, newProgress);
		}

	}
	
}
