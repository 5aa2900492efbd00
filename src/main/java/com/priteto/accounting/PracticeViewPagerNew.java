/*
 * Hosts a WebView that renders one practice question from a bundled HTML page and relays actions
 * in that page back to the app. setData stores the question and sID and loads index.html. When
 * loading reaches 100, the chrome client passes the question JSON to the page's init(), optionally
 * calls showJiexi, and applies the font size. The page calls Contact through the "contact" bridge.
 * Answer picks update PracticeData and may post a redo record, the favourite action toggles isSC
 * and posts it, and the other actions are forwarded to the owner's thishandler. Replies from
 * worker threads come back on handler for records and on handler1 for favourites.
 */
package com.priteto.accounting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priteto.accounting.model.PracticeData;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PracticeViewPagerNew extends LinearLayout {
	private WebView webView;
	private Context context;

	/**
	 * The owner's handler. It receives what 20 (arg1 1 or 2, obj "id|type"), 333, 334 (obj is the
	 * image argument) and relayed 10101 messages.
	 */
	private Handler thishandler;
	private Boolean isSC = false;
	/**
	 * Set to true before the mode check and never reset, so each instance submits at most one redo
	 * record, even when the mode check skips that submission.
	 */
	private Boolean isTJFWQ = false;
	private PracticeData pd;
	/**
	 * Each instance creates its own pool of five threads. The owner shuts it down through
	 * shutdown() when its screen is destroyed.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	private String sID = "";
	public PracticeViewPagerNew(Activity thisActivity, Context context,
			Handler handler, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.thishandler = handler;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.practice_view_pager_new, this);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		// 设置该属性可使html页面自适应手机屏幕
		webSettings.setLoadWithOverviewMode(true);
		// 可以读取 JavaScript
		webSettings.setJavaScriptEnabled(true);

		// 请求焦点
		webView.requestFocusFromTouch();
		// 滚动条覆盖在内容区域内
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.setWebViewClient(new WebViewClient() {
			// Only the app's own page opens inside this WebView, which has the bridge; any other link
			// goes to the browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("file:///android_asset/")) {
					view.loadUrl(url);
				} else {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}

				return true;
			}
		});
		// The page reaches Contact as window.contact, calling its @JavascriptInterface methods.
		webView.addJavascriptInterface(new Contact(), "contact");
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				Log.i("web加载进度",progress + "");
				super.onProgressChanged(view, progress);
				view.requestFocus();
				// Waits for full load so that index.html's script functions exist before init and
				// changeFontSize are called.
				if (progress == 100) {
					webView.loadUrl("javascript:init('" + fmtPD() + "')");
					if (TempData.isClickPYs) {
						webView.loadUrl("javascript:showJiexi()");
					}
					setZT();
				}
			}
		});
	}

	public PracticeViewPagerNew(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.practice_view_pager_new, this);
	}

	public void showJiexi() {
		webView.loadUrl("javascript:showJiexi()");
	}
	
	public void setZT(){
		webView.loadUrl("javascript:changeFontSize("+ TempData.textSize +")");
	}

	private String fmtPD() {
		return pd.getJsons().toString().replace("\\u001f", "")
				.replace("\\", "\\\\").replace("'", "\\'");
	}

	public void setData(PracticeData l, String sID) {
		pd = l;
		this.sID = sID;
		// Each call reloads the page, so init runs again with the new pd when loading reaches 100.
		webView.loadUrl("file:///android_asset/index.html");
	}
	
	public void setDatas(int groupPosition, int childPosition,
			Handler pshandlers, Boolean isOpen) {
		
	}

	public void shutdown() {
		// Queued tasks still run, but any later submit, such as one from a favourite tap, is
		// rejected with RejectedExecutionException.
		executorService.shutdown();
	}

	private final class Contact {
		public void call(String phone) {
			Toast.makeText(context, phone, Toast.LENGTH_LONG).show();
		}

		public void showcontacts() {
			final String data = "[{\"name\":\"demo\", \"amount\":\"9999999\", \"phone\":\"00000000000\"}]";
			webView.post(new Runnable() {

				@Override
				public void run() {
					webView.loadUrl("javascript:test('" + data + "')");
				}
			});
		}

		@JavascriptInterface
		public void clickShoucang() {
			// The flag flips before the request, and PostCollection sends the new value. changeSC
			// later relabels the control from that value; a failed request flips it back.
			isSC = !isSC;
			PostCollection();
		}
		@JavascriptInterface
		public void clickXuexibiji() {
			// Notes (arg1 1) and feedback (arg1 2) share what 20, and both send the question's id
			// and type joined by "|".
			Message message = thishandler.obtainMessage();
			message.what = 20;
			message.arg1 = 1;
			message.obj = pd.getId() + "|" + pd.getType();
			thishandler.sendMessage(message);
		}
		@JavascriptInterface
		public void clickFankui() {
			Message message = thishandler.obtainMessage();
			message.what = 20;
			message.arg1 = 2;
			message.obj = pd.getId() + "|" + pd.getType();
			thishandler.sendMessage(message);
		}
		
		@JavascriptInterface
		public void clickPiyue() {
			Message message = thishandler.obtainMessage();
			message.what = 333;
			message.arg1 = 0;
			thishandler.sendMessage(message);
		}
		
		@JavascriptInterface
		public void clickMySel(String v, String v2) {
			Boolean isS = false;
			// Only the exact string "true" counts as correct; any other value is stored as false.
			if(v2.equals("true")){
				isS = true;
			}
			
			pd.setMySel(v);
			pd.setIsSucc(isS);

			PostRedoWrong(v, isS);
			// Bridge calls arrive on a non-UI thread, so WebView calls are posted to the view.
			// clickMySelJson also stores JSON only for these two types.
			if(pd.getType().equals("4") || pd.getType().equals("5")){
				webView.post(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl("javascript:getMySel()");
					}
				});
			}
			
		}
		@JavascriptInterface
		public void clickMySelJson(String v) {
			if(pd.getType().equals("4") || pd.getType().equals("5")){
				pd.setMySelJson(v);
			}
			
		}
		@JavascriptInterface
		public void sendClickImg(String arg) {
			Message message = thishandler.obtainMessage();
			message.what = 334;
			message.arg1 = 0;
			message.obj = arg;
			thishandler.sendMessage(message);
		}

		

	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("message.what", msg.what + "");
			// Codes 4 and 5 are the success and failure replies of PostRedoWrong and are only
			// logged.
			switch (msg.what) {
			case 4:
				Log.i("提交学习记录", msg.obj.toString());
				break;
			case 5:
				Log.i("提交学习记录", "失败");
				break;
			case 10101:
				Message message = thishandler.obtainMessage();
				message.what = 10101;
				message.arg1 = 0;
				thishandler.sendMessage(message);
				break;
			}
		}

	};

	private void PostRedoWrong(final String selection, final Boolean isRight) {
		if (!isTJFWQ) {
			isTJFWQ = true;
			// The record is sent only in these two practice modes.
			if (TempData.pMoshi().equals("章节练习")
					|| TempData.pMoshi().equals("快速练习")) {
				executorService.submit(new Runnable() {
					public Object obj = null;

					@Override
					public void run() {
						try {
							// pd and selection are read on the worker thread when the task runs.
							obj = ManagerDataService
									.PostRedoWrong(
											context,
											UserInfo.userId() + "",
											ConfigData.mkid(),
											pd.getZhangjie(),
											sID, pd.getId(), selection,
											isRight, pd.getType());
							handler.post(new Runnable() {

								@Override
								public void run() {
									Message message = handler.obtainMessage();
									message.what = 4;
									message.obj = obj;
									handler.sendMessage(message);
								}
							});

						} catch (Exception e) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Message message = handler.obtainMessage();
									message.what = 5;
									handler.sendMessage(message);
								}
							});
							// The rethrow is held in the discarded Future from submit; the failure
							// is reported through what 5.
							throw new RuntimeException(e);
						}
					}
				});
			}
		}

	}

	/**
	 * 收藏
	 */
	private void PostCollection() {
		executorService.submit(new Runnable() {
			public Object obj = null;

			@Override
			public void run() {
				try {
					// isSC is read when the task runs, after clickShoucang has flipped it, so the
					// server gets the requested new state.
					obj = ManagerDataService.PostCollection(context,
							UserInfo.userId() + "", ConfigData.mkid(), pd.getZhangjie(),
							sID, pd.getId(), isSC, pd.getType());
					handler1.post(new Runnable() {

						@Override
						public void run() {
							Message message = handler1.obtainMessage();
							message.what = 1;
							message.obj = obj;
							handler1.sendMessage(message);
						}
					});

				} catch (Exception e) {
					handler1.post(new Runnable() {
						@Override
						public void run() {
							Message message = handler1.obtainMessage();
							message.what = 2;
							handler1.sendMessage(message);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});
	}

	private final Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 收藏结果
				if (msg.obj.toString().equals(WSUtils.result)) {
					// Every path in this handler except a SUCCESS result flips isSC back, so a
					// failed request leaves it where it started.
					isSC = !isSC;
					ToolConnect.setNetworkMethod(context);
				} else {
					Log.e("返回", msg.obj.toString());
					try {
						JSONObject jsonObj = null;
						jsonObj = new JSONObject(msg.obj.toString());
						if (jsonObj.getString("Result").equals("SUCCESS")) {
							// On success the flipped value stands; the page is relabelled first
							// and then the matching toast is shown.
							changeSC();
							ToastUtil.show(context, isSC ? "收藏成功" : "取消收藏成功");
						} else {
							ToastUtil.show(context, jsonObj.getString("Info"));
							isSC = !isSC;
						}

					} catch (JSONException e) {
						isSC = !isSC;
						e.printStackTrace();
					}
				}
				break;
			case 2:
				isSC = !isSC;
				ToastUtil.show(context, "数据异常");
				break;
			}
		}
	};

	private void changeSC() {
		// When isSC is true the control offers removal; otherwise it offers adding.
		if (isSC) {
			webView.loadUrl("javascript:changeShoucang('取消收藏')");
		} else {
			webView.loadUrl("javascript:changeShoucang('收藏')");
		}
	}

}
