/*
 * Shows one fixed page in a full-screen WebView that is built in code, with no layout file.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The lottery page opened from the home popup: a WebView that keeps its links inside.
 */
public class WeatherWebActivity extends Activity {

	static final String LOTTERY_URL = "http://app.example/lottery";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes tapped links load in this WebView instead of being passed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(LOTTERY_URL);
	}
}
