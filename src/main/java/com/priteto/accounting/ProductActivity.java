/*
 * Shows the static product page from its layout, with no logic beyond BaseActivity's setup.
 */
package com.priteto.accounting;

import android.os.Bundle;

import com.jalreza.frameworks.bases.BaseActivity;

/** 产品介绍 */
public class ProductActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
	}
}
