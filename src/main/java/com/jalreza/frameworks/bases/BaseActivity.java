package com.jalreza.frameworks.bases;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.priteto.pupu.datas.TempContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of every screen: shared context, the application, a worker pool, and one call of inits()
 * on the UI thread after the subclass's onCreate has run.
 */
public class BaseActivity extends Activity {
	protected Context thisContext;
	protected Activity thisActivity;
	protected BaseApplication application;
	protected ExecutorService executorService = Executors.newFixedThreadPool(5);
	protected ProgressDialog progressDialog;
	private boolean inited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisContext = this;
		thisActivity = this;
		TempContext.thisContext = getApplicationContext();
		application = (BaseApplication) getApplication();
		application.getManagerActivity().add(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (!inited) {
			inited = true;
			inits();
		}
	}

	/** Runs once, after onCreate, on the UI thread. */
	public void inits() {
	}

	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		application.getManagerActivity().remove(this);
		executorService.shutdown();
		super.onDestroy();
	}
}
