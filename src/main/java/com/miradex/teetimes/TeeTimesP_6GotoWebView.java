/*
 * Loads a payment URL into an in-app WebView after setting a PHPSESSID cookie for that URL. The
 * "course" extra picks the session: "channel" reads COOKIEVALUEWEB from the any_prefname
 * preferences, anything else reads the "cookie" entry of the logged-in user's details. The back
 * key and back icon step through web history before leaving.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

/**
 * Shows the booking's payment page at the extra "url". The extra "course" names the flow:
 * "channel" pages belong to the web session (any_prefname COOKIEVALUEWEB), "switch" pages to the
 * app's session (TeeTimesPref cookie); that session goes with the page as PHPSESSID.
 */
public class TeeTimesP_6GotoWebView extends Activity {
	private WebView webView;
	private ImageView backButton, homeButton;
	CustomToast customToast = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teetimes_p_6gotowebview);
		String url = getIntent().getStringExtra("url");
		String course = getIntent().getStringExtra("course");

		backButton = (ImageView) findViewById(R.id.imageView1);
		homeButton = (ImageView) findViewById(R.id.imageView2);
		webView = (WebView) findViewById(R.id.webView1);
		// Payment pages need JavaScript to run.
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links inside this view instead of handing them to a browser.
		webView.setWebViewClient(new WebViewClient());

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares onBackPressed's history handling.
				onBackPressed();
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goToTeeTimesP_0 = new Intent(TeeTimesP_6GotoWebView.this, TeeTimesP_0.class);
				startActivity(goToTeeTimesP_0);
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});

		// The buttons are wired before this check, so with no URL the user still gets out through
		// back or home.
		if (url == null || url.length() == 0) {
			customToast = new CustomToast(getApplicationContext(), "error", "Can't Fetch Data Successfully.");
			return;
		}
		// Without a saved web session the "channel" case sends "a".
		String session = "channel".equals(course)
				? getSharedPreferences("any_prefname", Context.MODE_PRIVATE).getString("COOKIEVALUEWEB", "a")
				: new TeeTimesSessionManageMent(getApplicationContext()).getUserDetail().get("cookie");
		// Set before loadUrl so the first request already carries the session.
		CookieManager.getInstance().setCookie(url, "PHPSESSID=" + session);
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Walks back through pages first; only at the first page does the screen close.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.enter, R.anim.out);
		}
	}
}
