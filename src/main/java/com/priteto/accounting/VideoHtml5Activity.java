/*
 * Loads a video player page in a WebView, passing the question's tid and key as query parameters.
 */
package com.priteto.accounting;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalreza.frameworks.bases.BaseActivity;

/** Plays a question's lesson video: the player page at videoPlayerUrl, given tid and key. */
public class VideoHtml5Activity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_html5);
		Bundle extras = getIntent().getExtras();
		WebView webView = (WebView) findViewById(R.id.video_webview);
		// The player page relies on JavaScript, and a WebChromeClient is set so the page gets
		// browser UI callbacks.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// appendQueryParameter keeps any existing query and URL-encodes tid and key, so special
		// characters in key are sent safely.
		webView.loadUrl(Uri.parse(extras.getString("videoPlayerUrl")).buildUpon()
				.appendQueryParameter("tid", extras.getString("tid"))
				.appendQueryParameter("key", extras.getString("key")).build().toString());
	}
}
