package com.priteto.accounting;

import android.os.Bundle;
import android.webkit.WebView;

import com.jalreza.frameworks.bases.BaseActivity;

/** Shows the image a question page was tapped on, at full size, from its address ("url"). */
public class ShowImgForZipActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_img_for_zip);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
