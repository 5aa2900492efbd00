/*
 * Loads a list of practice or exam questions, shows them one per page in a swipeable pager, and
 * grades and submits the answers. inits picks one of three service calls from the mode string in
 * TempData.pMoshi(). That call runs on a five-thread pool and posts its raw reply back to handler,
 * which acts on numeric message codes. fmtDatas parses the reply into PracticeData objects,
 * decrypting text with Des3, and shares the list through TempData.examinationData. Pages are
 * PracticeViewPager views that are created on demand and cached in arr1/arr2. makePY counts
 * answers from the shared list, submitPY sends one encoded result string, and showPY shows the
 * summary popup.
 */
package com.priteto.accounting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priteto.accounting.JazzyViewPager.TransitionEffect;
import com.priteto.accounting.androidtreeview.Element;
import com.priteto.accounting.androidtreeview.TreeViewAdapter;
import com.priteto.accounting.androidtreeview.TreeViewItemClickListener;
import com.priteto.accounting.model.DoRecord;
import com.priteto.accounting.model.PracticeData;
import com.priteto.accounting.model.TestData;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TableNameConfig;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;
import com.priteto.pupu.page.OutlineContainer;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.Des3;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.Tool;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题界面index页面 初始化加载所有的题目
 */
public class PracticeIndexActivity extends BaseActivity {
	/*** 解析题的集合 */
	private ArrayList<PracticeData> arrData;
	/** 练习的viewpager */
	private JazzyViewPager mJazzy;
	/**
	 * Used only by night and day to add and remove the dimming overlay window.
	 */
	private WindowManager mWindowManager;
	/**
	 * Scratch reference reused by getViews, makePY, onResume and onDestroy; it holds no lasting
	 * state between calls.
	 */
	private PracticeViewPager pvp;
	/**
	 * Scratch reference overwritten by fmtDatas, getViews and each counting loop.
	 */
	private PracticeData pd;
	private View view;
	/** viewpager上的view的集合 */
	private List<View> viewList;
	/*** 进度条 */
	private ProgressBar progressBar1;
	/*** 题库名字 */
	private TextView tvNames;

	/**
	 * Set true only by message 444. When true, makePY shows a toast instead of grading again.
	 * TempData.isClickPYs is a separate shared flag.
	 */
	public Boolean isClickPYs = false;
	/*** 执行线程 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	private int addNum = 0;
	// 跳转第几题
	private int gotoInt = 0;
	// 是否关闭了题目界面
	private Boolean isClose = false;
	/**
	 * Page count returned by MainAdapter.getCount. It is 15 until fmtDatas replaces it, and makePY
	 * sets it again from the shared list.
	 */
	private int zong = 15;
	private String fl = "";
	/**
	 * Subject id, read from the "Sid" or "kid" extra. It goes into the progress-record query and
	 * into every field group of the submitted result string.
	 */
	private String sID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_index);
		viewList = new ArrayList<View>();
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		tvNames = (TextView) findViewById(R.id.tvNames);
		// Clears the shared flag that makePY and message 444 set to true.
		TempData.isClickPYs = false;
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly: the activity closes through the activity manager only after
		// the user confirms.
		new AlertDialog.Builder(thisContext)
				.setTitle("退出提示")
				.setMessage("确定退出答题界面吗？")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								application.getManagerActivity()
										.managerCloseActivity(thisActivity);
							}
						}).setNegativeButton("取消", null).show();
	}

	@Override
	public void inits() {
		super.inits();
		// Both lists are reset before loading so the counting methods never see a previous
		// session's questions.
		arrData = new ArrayList<PracticeData>();
		TempData.examinationData = new ArrayList<PracticeData>();
		// 科目名字
		tvNames.setText(TempData.pMoshi());
	
		
		// The three review modes send Mid, Sid, Ttypeid and Tid from the extras; the starting
		// intent must carry extras, or getString on the null bundle throws.
		if (TempData.pMoshi().equals("错题重做")
				|| TempData.pMoshi().equals("我的收藏")
				|| TempData.pMoshi().equals("我的笔记")) {
			Bundle bundle = this.getIntent().getExtras();
			sID = bundle.getString("Sid");
			getData1(UserInfo.userId() + "", bundle.getString("Mid"),
					bundle.getString("Sid"), bundle.getString("Ttypeid"),
					bundle.getString("Tid"), TempData.jqm(), "0");
		} else if (TempData.pMoshi().equals("随机考场")) {
			// Random-exam mode uses a different service call with a fixed last argument and no
			// type or question id.
			Bundle bundle = this.getIntent().getExtras();
			sID = bundle.getString("Sid");
			getData2(UserInfo.userId() + "", bundle.getString("Mid"),
					bundle.getString("Sid"), TempData.jqm());

		} else {
			Bundle bundle = this.getIntent().getExtras();
			// Normal practice takes the subject id from "kid". gotoInt is optional and stays 0
			// when absent.
			sID = bundle.getString("kid");
			if(bundle.containsKey("gotoInt")){
				gotoInt = bundle.getInt("gotoInt");
			}
			getData();
		}
	}

	/***
	 * 获取我的收藏和错题的数据
	 * 
	 * @param UserID
	 * @param Mid
	 * @param Sid
	 * @param Ttypeid
	 * @param Tid
	 * @param EQtype
	 * @param Recharge
	 */
	private void getData1(final String UserID, final String Mid,
			final String Sid, final String Ttypeid, final String Tid,
			final String EQtype, final String Recharge) {
		// The result returns as message 1 carrying the raw reply; a failure posts message 2. The
		// rethrown exception ends the task and is held in the Future that submit returns, which is
		// discarded here.
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					final Object obj = ManagerDataService.GetExer(
							thisContext, UserID, Mid, Sid, Ttypeid, Tid,
							EQtype, Recharge);
					// post moves to the handler's thread first, and sendMessage then queues the
					// message again, so handleMessage runs one queue turn later.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 1;
							message.obj = obj;
							handler.sendMessage(message);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 2;
							handler.sendMessage(message);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});
	}

	/***
	 * 获取随机考场的数据
	 * 
	 * @param UserID
	 * @param Mid
	 * @param Sid
	 * @param EQtype
	 */
	private void getData2(final String UserID, final String Mid,
			final String Sid, final String EQtype) {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					final Object obj = ManagerDataService
							.GetRandomExamList(thisContext, UserID, Mid, Sid,
									EQtype, "1");
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 1;
							message.obj = obj;
							handler.sendMessage(message);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 2;
							handler.sendMessage(message);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});
	}

	/***
	 * 获取普通的开始练习的数据
	 */
	private void getData() {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// Module and chapter come from ConfigData; the subject is the sID read in
					// inits.
					final Object obj = ManagerDataService.GetExerList(
							thisContext, UserInfo.userId() + "",
							ConfigData.mkid(), sID, TempData.jqm(),
							ConfigData.zjId(), "0");
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 1;
							message.obj = obj;
							handler.sendMessage(message);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 2;
							handler.sendMessage(message);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** 处理接收的信息 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// Codes used here: 1 and 2 are the load reply and load failure, 3 builds the pager, 4
			// and 5 are the grading submit reply and failure, 333 grades, 444 marks as graded, 20
			// comes from a page, and 10101 and 10102 come from the menus.
			switch (message.what) {
			case 1:
				// A reply equal to WSUtils.result is handed to ToolConnect.setNetworkMethod and
				// not parsed. message.obj must be non-null here, or toString throws.
				if (message.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					Log.e("返回", message.obj.toString());
					try {
						JSONObject jsonObj = new JSONObject(message.obj
								.toString());
						// The reply must be a JSON object with "Result". On success, "data" is a
						// string that holds the question array; otherwise "Info" holds the
						// message. A missing key throws JSONException, which closes the progress
						// dialog.
						if (jsonObj.getString("Result").equals("SUCCESS")) {
							String datas = jsonObj.getString("data");
							Log.d("文件内容", datas);
							fmtDatas(datas);
							makeViews();
						} else {
							ToastUtil.show(thisContext,
									jsonObj.getString("Info"));
							closeProgressDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						closeProgressDialog();
					}
				}
				break;
			case 2:
				ToastUtil.show(thisContext, "数据获取失败");
				break;
			case 3:
				// isClose is set in onDestroy, so a setup message still queued after the activity
				// is destroyed does nothing.
				if(isClose){
					Log.i("答题界面关闭",""+String.valueOf(isClose));
				}else{
					setupJazziness(TransitionEffect.Standard);
				}
				break;
			case 4:
				// The reply has the same format as code 1, but on success only a confirmation
				// toast is shown.
				if (message.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					Log.e("返回", message.obj.toString());
					try {
						JSONObject jsonObj = new JSONObject(message.obj
								.toString());
						if (jsonObj.getString("Result").equals("SUCCESS")) {
							ToastUtil.show(thisContext, "批阅成功!");

						} else {
							ToastUtil.show(thisContext,
									jsonObj.getString("Info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 5:
				ToastUtil.show(thisContext, "批阅提交失败");
				break;
			/**
			 * 10101:答题界面中的高级设置和目录 10102:目录和设置界面
			 */
			case 10101:
				Log.d("点击", "显示层");
				// The tree data must be rebuilt before menu_press, because menu_press reads
				// elements and elementsData.
				init();
				menu_press();
				break;
			case 10102:
				// Dismisses the popup from moreClick. It then opens the answer sheet with request
				// code 1 or settings with request code 3, and onActivityResult matches on these
				// codes.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				if (message.arg1 == 1) {
					Bundle bundle = new Bundle();
					application.getManagerActivity()
							.managerStartActivityForResult(thisActivity,
									PracticeSheetsActivity.class, bundle, 1);
				} else if (message.arg1 == 3) {
					Bundle bundle = new Bundle();
					application.getManagerActivity()
							.managerStartActivityForResult(thisActivity,
									PracticeSetingActivity.class, bundle, 3);
				}
				break;
			case 444:
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// After this, makePY only shows its "already graded" toast.
				isClickPYs = true;
				TempData.isClickPYs = true;
				break;
			case 333:
				makePY();
				break;
			case 20:
				// 笔记
				if (message.arg1 == 1) {
					Bundle bundle = new Bundle();
					// message.obj must be a "part0|part1" string. If the split gives fewer than
					// two parts, get(1) throws. For notes, part0 becomes timu and part1 becomes
					// tixing.
					ArrayList<String> splitList = Tool.mySplit(
							message.obj.toString(), "|");
					bundle.putString("tixing", splitList.get(1).toString());
					bundle.putString("timu", splitList.get(0).toString());
					bundle.putString("Sid", sID);
					application.getManagerActivity()
							.managerStartActivityForResult(thisActivity,
									PracticeNotesActivity.class, bundle, 4);
				}
				// 设置
				else if (message.arg1 == 3) {
					Bundle bundle = new Bundle();

					// Request code 5 is handled in onActivityResult like code 3. Codes 4 and 6
					// have no case there.
					application.getManagerActivity()
							.managerStartActivityForResult(thisActivity,
									PracticeSetingActivity.class, bundle, 5);
				}
				// 反馈
				else if (message.arg1 == 2) {
					Bundle bundle = new Bundle();
					// For feedback, part1 goes to typeId, and tixing carries sID instead of a
					// split part.
					ArrayList<String> splitList = Tool.mySplit(
							message.obj.toString(), "|");
					bundle.putString("leibie", "错题");
					bundle.putString("tixing", sID);
					bundle.putString("timu", splitList.get(0).toString());
					bundle.putString("typeId", splitList.get(1).toString());
					application.getManagerActivity()
							.managerStartActivityForResult(thisActivity,
									FeedbackActivity.class, bundle, 6);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Holds the last raw question string, which is also saved as a TestData row.
	 */
	private String rawDatas = "";
	/**
	 * Parallel lists: arr1 holds page positions as Integer and arr2 holds the PracticeViewPager at
	 * the same index. Both grow only, and the entries for a position are never removed.
	 */
	private ArrayList arr1 = new ArrayList();
	private ArrayList arr2 = new ArrayList();

	/***
	 * 格式化 数据
	 * */
	private void fmtDatas(String data) {
		rawDatas = data;
		// Each call saves one more TestData row with the whole raw string before parsing begins.
		FinalDb db = FinalDb.create(thisContext, "tempDoRecord.db", true);
		TestData dr = new TestData();
		dr.setDatas(rawDatas);
		db.save(dr);
		try {
			// An empty string skips parsing; zong then becomes arrData.size(), which is 0 because
			// inits reset the list.
			if (!data.equals("")) {
				JSONArray jsonArr = new JSONArray(data);
				// zong drives MainAdapter.getCount. It is set again below to the items actually
				// parsed, so an empty data string or a failed item leaves no page without an item.
				zong = jsonArr.length();
				// Only the maximum of the progress bar is set here.
				progressBar1.setMax(zong);
				if (zong == 0) {
					ToastUtil.show(thisContext, "没有获取到数据");
				} else {
					// Items take one of three branches. Types TableNameConfig.F and F5 fill the
					// same fields and decrypt "titleZhu" with no explanation. Every other type
					// decrypts "jiexi" and stores the decrypted "title" into titleZhu.
					for (int i = 0; i < jsonArr.length(); i++) {
						// Each array element must be a JSON object for this cast.
						JSONObject jsonObj = (JSONObject) jsonArr.opt(i);
						pd = new PracticeData();
						// 判断是否为复合题
						if (jsonObj.getString("typeName").equals(
								TableNameConfig.F)) {
							pd.setId(jsonObj.getString("ID"));
							pd.setTitle("");
							pd.setType(jsonObj.getString("type"));
							pd.setTables(jsonObj.getString("type"));
							pd.setTypeName(jsonObj.getString("typeName"));

							// Missing or JSON-null answers stay unset. A null successAns is sent
							// as "false" by submitPY and is skipped by getDaZQ and getDaFS.
							if (!jsonObj.isNull("ans")) {
								pd.setAns(jsonObj.getString("ans"));
							}
							if (!jsonObj.isNull("successAns")) {
								pd.setSuccessAns(jsonObj.getString("successAns"));
							}

							// 加密的者题目
							pd.setTitleZhu(strFMTDt(jsonObj
									.getString("titleZhu")));

							// num is 1-based; numZong is the raw array length even if later items
							// fail to parse.
							pd.setNum(i + 1);
							pd.setNumZong(jsonArr.length());
							if (pd.getTypeName().equals("")) {
								pd.setIsShowTitle(false);
							} else {
								pd.setIsShowTitle(true);
							}
							// zhangjie defaults to "" so the submitted string gets an empty field
							// rather than the word null.
							if (!jsonObj.isNull("zhangjie")) {
								pd.setZhangjie(jsonObj.getString("zhangjie"));
							} else {
								pd.setZhangjie("");
							}
							arrData.add(pd);
						} else if (jsonObj.getString("typeName").equals(
								TableNameConfig.F5)) {
							pd.setId(jsonObj.getString("ID"));
							pd.setTitle("");
							pd.setType(jsonObj.getString("type"));
							pd.setTables(jsonObj.getString("type"));
							pd.setTypeName(jsonObj.getString("typeName"));

							if (!jsonObj.isNull("ans")) {
								pd.setAns(jsonObj.getString("ans"));
							}
							if (!jsonObj.isNull("successAns")) {
								pd.setSuccessAns(jsonObj.getString("successAns"));
							}

							// 加密的者题目
							pd.setTitleZhu(strFMTDt(jsonObj
									.getString("titleZhu")));

							pd.setNum(i + 1);
							pd.setNumZong(jsonArr.length());
							if (pd.getTypeName().equals("")) {
								pd.setIsShowTitle(false);
							} else {
								pd.setIsShowTitle(true);
							}
							if (!jsonObj.isNull("zhangjie")) {
								pd.setZhangjie(jsonObj.getString("zhangjie"));
							} else {
								pd.setZhangjie("");
							}
							arrData.add(pd);
						} else {
							pd.setId(jsonObj.getString("ID"));
							pd.setTitle("");
							pd.setType(jsonObj.getString("type"));
							pd.setTables(jsonObj.getString("type"));
							pd.setTypeName(jsonObj.getString("typeName"));

							if (!jsonObj.isNull("ans")) {
								pd.setAns(jsonObj.getString("ans"));
							}
							if (!jsonObj.isNull("successAns")) {
								pd.setSuccessAns(jsonObj.getString("successAns"));
							}
							// 解析
							pd.setJiexi(strFMTDt(jsonObj.getString("jiexi")));
							// 加密的者题目
							pd.setTitleZhu(strFMTDt(jsonObj.getString("title")));
							// Only the twelfth item (index 11) gets line breaks: "a；（b" becomes
							// "a；<br />（b", and the same happens after "：".
							if (i == 11) {
								pd.setTitleZhu(pd
										.getTitleZhu()
										.replace("；（", "；<br />（")
										.replace("：（", "：<br />（"));
							}
							pd.setNum(i + 1);
							pd.setNumZong(jsonArr.length());
							if (pd.getTypeName().equals("")) {
								pd.setIsShowTitle(false);
							} else {
								pd.setIsShowTitle(true);
							}
							if (!jsonObj.isNull("zhangjie")) {
								pd.setZhangjie(jsonObj.getString("zhangjie"));
							} else {
								pd.setZhangjie("");
							}
							arrData.add(pd);
						}
						if (TempData.pMoshi().equals("随机考场")) {
							// Random-exam items carry a score, which is appended to the title and
							// stored as fenzhi, cut to a whole number (1.5 is kept as 1). A
							// non-numeric score throws JSONException, which the catch below handles.
							if (!jsonObj.isNull("score")) {
								pd.setTitleZhu(pd.getTitleZhu() + " ("
										+ jsonObj.getString("score") + ")分");
								pd.setFenzhi(jsonObj.getInt("score"));
							}
						}
						// Message 3 is handled on the main thread only after the current
						// handleMessage returns. The pager built from this early call therefore
						// still sees the full list and the final zong.
						if (i == 3) {
							makeViews();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		zong = arrData.size();
		// Shared list is the same object as arrData. getDaNum, getDaZQ, getDaFS and submitPY read
		// the PracticeData objects the pages were given.
		TempData.examinationData = arrData;
	}

	/**
	 * Sets Des3's static key from TempData.dataKey before every decode. If decoding throws, the
	 * input is returned unchanged.
	 */
	private String strFMTDt(String t) {
		String rt = t;
		Des3.secretKey = TempData.dataKey();
		try {
			rt = Des3.decode(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}

	/**
	 * sDate is set in makeViews and dDate at grading confirmation; Tool.sjc receives both for the
	 * summary.
	 */
	private Date sDate;
	private Date dDate;
	private int da;
	private int noda;
	private int zhengque;
	/**
	 * Percent correct of answered questions, as an integer.
	 */
	private int zql;
	private int fenzhi;
	private Boolean istongguo;

	/*** 生成View */
	private void makeViews() {
		// Timing restarts on every makeViews call, so it counts from the last time the pager was
		// requested.
		sDate = new Date(System.currentTimeMillis());
		closeProgressDialog();
		// A reply that comes after onDestroy finds the pool shut down and builds no pager.
		if (isClose) {
			return;
		}
		// The pool task only posts back. Message 3 then runs setupJazziness on the main thread.
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 3;
							handler.sendMessage(message);
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	private void testDB(int nums, int zong) {
		FinalDb db = FinalDb.create(thisContext, "tempDoRecord.db", true);
		// Filter values are joined into the where clause inside double quotes; at most one
		// matching row is expected, and the first one is used.
		List<DoRecord> resultList = db
				.findAllByWhere(DoRecord.class, " Mid=\"" + ConfigData.mkid()
						+ "\" and Sid=\"" + sID + "\" and chapterID=\""
						+ ConfigData.zjId() + "\"");
		if (resultList.size() == 0) {
			// With no match, every DoRecord is deleted first, so the table keeps progress for one
			// module, subject and chapter only.
			db.deleteAll(DoRecord.class);
			DoRecord dr = new DoRecord();
			dr.setMid(ConfigData.mkid());
			// nums is a 0-based page index. With zong 10, index 8 is not done and index 9 is done.
			if (nums < (zong - 1)) {
				dr.setIsDoOver(false);
			} else {
				dr.setIsDoOver(true);
			}
			dr.setSid(sID);
			dr.setChapterID(ConfigData.zjId());
			dr.setNums(nums);
			dr.setKemuName(TempData.kemuName());
			dr.setZhangjieName(TempData.zhangjieName());
			db.save(dr);
		} else {
			// The update replaces the fields of the first matching row, keyed by its id.
			int id = resultList.get(0).getId();
			Log.d("进度",resultList.get(0).getNums()+"");
			DoRecord dr = new DoRecord();
			dr.setMid(ConfigData.mkid());
			// As on insert, the last page (index zong - 1) already counts as done.
			if (nums < (zong - 1)) {
				dr.setIsDoOver(false);
			} else {
				dr.setIsDoOver(true);
			}
			dr.setSid(sID);
			dr.setChapterID(ConfigData.zjId());
			dr.setNums(nums);
			dr.setKemuName(TempData.kemuName());
			dr.setZhangjieName(TempData.zhangjieName());
			db.update(dr, "id=\"" + id + "\" ");
		}
	}

	/** viewpager的适配器 */
	private class MainAdapter extends PagerAdapter {
		/**
		 * Written in finishUpdate only.
		 */
		private int oldposition = -1;
		private View myView;

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the cached page for this position, or creates and caches one.
			View view = getViews(position);
			container.addView(view, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			// Registers the page by position so destroyItem and isViewFromObject can find it
			// through the pager.
			mJazzy.setObjectForPosition(view, position);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {

			Log.i("销毁",position+"");
			// Only detaches the view; the cached page stays in arr2 and is added again when its
			// position returns.
			container.removeView(mJazzy.findViewFromObject(position));
		}

		@Override
		public int getCount() {
			return zong;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Pages wrapped in an OutlineContainer are matched by their first child.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			Log.e("滑动", mJazzy.getCurrentItem() + "|||");
			// finishUpdate runs after each page-set change. In chapter-practice mode, each change
			// writes the current index as progress.
			if (TempData.pMoshi().equals("章节练习")) {
				testDB(mJazzy.getCurrentItem(), zong);
			}
			oldposition = mJazzy.getCurrentItem();
		}
	}

	/*** 获取对应的View */
	private View getViews(int position) {
		pvp = null;
		for (int i = 0; i < arr1.size(); i++) {
			// Scans the whole cache for each call and converts the boxed position back with
			// parseInt.
			if (Integer.parseInt(arr1.get(i).toString()) == position) {
				pvp = (PracticeViewPager) arr2.get(i);
			}
		}
		if (pvp == null) {
			pvp = new PracticeViewPager(thisActivity, thisContext, handler,
					null);
			// position must be below arrData.size(); getCount returns zong, which fmtDatas sets to
			// that size.
			pd = arrData.get(position);
			pvp.setData(pd);
			arr1.add(position);
			arr2.add(pvp);
		}

		return pvp;
	}

	private PracticePYWiddow ppw;
	PopupWindow popupWindow;

	/*** 设置animation */
	private void setupJazziness(TransitionEffect effect) {
		// Each call installs a new MainAdapter but keeps the arr1/arr2 page cache, then opens page
		// gotoInt.
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setTransitionEffect(effect);
		mJazzy.setAdapter(new MainAdapter());
		mJazzy.setPageMargin(30);
		mJazzy.setCurrentItem(gotoInt);
	}

	/** 在提交的时候处理道答案的处理 */
	private void makePY() {
		// The shared flag is set before the check, so it becomes true even on the first grading.
		TempData.isClickPYs = true;
		
		if (isClickPYs) {
			Toast.makeText(thisContext, "您已经批阅过了", Toast.LENGTH_LONG).show();
		} else {
			// Counts come from the shared list. Unanswered is the total minus answered.
			zong = TempData.examinationData.size();
			da = getDaNum();
			noda = zong - da;
			zhengque = getDaZQ();
			zql = 0;
			if (zhengque > 0) {
				// Integer percent of answered questions: 7 correct of 9 answered gives 700/9 = 77.
				// A correct item always has a non-empty selection, so da is at least zhengque and
				// never 0 here.
				zql = (zhengque * 100) / (da);
			}
			fenzhi = getDaFS();
			istongguo = false;
			// Pass means at least 60 percent of answered questions, not of all questions.
			if (zql >= 60) {
				istongguo = true;
			}
			Log.i("批阅", "总题目:" + zong);
			Log.i("批阅", "已经答了:" + da);
			Log.i("批阅", "没有答题:" + noda);
			Log.i("批阅", "正确:" + zhengque);
			Log.i("批阅", "正确率:" + zql + "%");
			Log.i("批阅", "分值:" + fenzhi);
			Log.i("批阅", "是否通过了:" + istongguo + "%");

			new AlertDialog.Builder(thisContext).setTitle("提交批阅")
					.setMessage("确定提交批阅吗？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Elapsed time runs to the confirmation tap.
							dDate = new Date(System.currentTimeMillis());
							// Submission runs in the background; the summary popup opens at once
							// without waiting for message 4 or 5.
							submitPY();
							if (TempData.pMoshi().equals("随机考场")) {
								showPY(da + "", zql + "", zhengque + "", zong
										+ "", istongguo, fenzhi + "");
							} else {
								showPY(da + "", zql + "", zhengque + "", zong
										+ "", istongguo, "");
							}
							// Calls setDA1 then setDA on every page created so far. Pages never
							// opened are not in arr2 and are not called.
							for (int ij = 0; ij < arr2.size(); ij++) {
								pvp = (PracticeViewPager) arr2.get(ij);
								pvp.setDA1();
								pvp.setDA();
							}
						}
					}).setNegativeButton("取消", null).show();

		}
	}

	private void submitPY() {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// Each question adds "sID&zhangjie&type&id&selection&correct|". For example,
					// sID 7, empty chapter, type t, id 42, choice A and a match give
					// "7&&t&42&A&true|".
					String t = "";
					for (int i = 0; i < TempData.examinationData.size(); i++) {
						PracticeData pd = TempData.examinationData.get(i);
						String ms;
						if (pd.getMySel() == null) {
							ms = "";
						} else {
							ms = pd.getMySel();
						}
						// The correct flag is the text of an equals result. A null selection
						// against a non-null answer gives false.
						if (pd.getSuccessAns() != null) {
							t += sID + "&" + pd.getZhangjie() + "&"
									+ pd.getType() + "&" + pd.getId() + "&"
									+ ms + "&"
									+ pd.getSuccessAns().equals(pd.getMySel())
									+ "|";
						} else {
							t += sID + "&" + pd.getZhangjie() + "&"
									+ pd.getType() + "&" + pd.getId() + "&"
									+ ms + "&" + "false" + "|";
						}
					}
					t = Tool.Quover(t, "|");
					// The reply goes back as message 4 and a failure as message 5.
					final Object obj = ManagerDataService.PostRedoWrongList(
							thisContext, UserInfo.userId() + "",
							ConfigData.mkid(), t);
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
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * 显示批阅的界面
	 * 
	 * @param doneCount
	 *            做完的数目
	 * @param accuracy
	 *            正确率
	 * @param correctCount
	 *            正确的数目
	 * @param totalCount
	 *            总共的数目
	 * @param passed
	 *            是否合格
	 * @param score
	 *            分值 只对随机考场
	 */
	public void showPY(String doneCount, String accuracy, String correctCount,
			String totalCount, Boolean passed, String score) {
		Log.i("showPY", "点击了");
		LayoutInflater systemService = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The popup view gets the handler and the numbers, with the elapsed time from Tool.sjc
		// computed here.
		ppw = new PracticePYWiddow(thisContext, null);
		ppw.setData(handler, doneCount, accuracy, correctCount, totalCount,
				passed, Tool.sjc(sDate, dDate), score);

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Full-screen and focusable. It is kept in popupWindow so messages 444 and 10102 can
		// dismiss it.
		popupWindow = new PopupWindow(ppw,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setFocusable(true);

		popupWindow.showAtLocation((View) findViewById(R.id.myIDs), Gravity.CENTER, 0,
				0);
		popupWindow.update();

	}

	/** 取得答了多少题 */
	private int getDaNum() {
		int num = 0;
		for (int i = 0; i < TempData.examinationData.size(); i++) {
			pd = TempData.examinationData.get(i);
			// Only a non-null, non-empty selection counts as answered.
			if ((pd.getMySel() != null) && (!pd.getMySel().equals(""))) {
				num++;
			}
		}
		return num;
	}

	/** 取得正确的 */
	private int getDaZQ() {
		int num = 0;
		for (int i = 0; i < TempData.examinationData.size(); i++) {
			pd = TempData.examinationData.get(i);
			// Skips four subjective types by exact type name: essay, fill-in, term explanation and
			// error correction. Other types count when the selection equals a non-empty correct
			// answer.
			if (!pd.getType().equals("问答题")) {
				if (!pd.getType().equals("填空题")) {
					if (!pd.getType().equals("名词解释")) {
						if (!pd.getType().equals("改错题")) {
							if ((pd.getSuccessAns() != null)
									&& (!pd.getSuccessAns().equals(""))) {
								if (pd.getSuccessAns().equals(pd.getMySel())) {
									num++;
								}
							}
						}
					}
				}
			}
		}
		return num;
	}

	/** 取得分值 只针对随机考场里面 */
	private int getDaFS() {
		int num = 0;
		for (int i = 0; i < TempData.examinationData.size(); i++) {
			pd = TempData.examinationData.get(i);
			// Same filter as getDaZQ, but it adds each matched item's fenzhi instead of 1. fenzhi
			// is set only for random-exam items that have a score.
			if (!pd.getType().equals("问答题")) {
				if (!pd.getType().equals("填空题")) {
					if (!pd.getType().equals("名词解释")) {
						if (!pd.getType().equals("改错题")) {
							if ((pd.getSuccessAns() != null)
									&& (!pd.getSuccessAns().equals(""))) {
								if (pd.getSuccessAns().equals(pd.getMySel())) {
									num += pd.getFenzhi();
								}
							}
						}
					}
				}
			}
		}
		return num;
	}

	/**
	 * 答题更多的点击事件
	 * 
	 * @param v
	 */
	public void moreClick(View v) {
		Log.i("coder", "\ufffd\ufffd\ufffd\ufffd\ufffd");
		LayoutInflater systemService = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		PracticeIndexMore pim = new PracticeIndexMore(thisContext, null);
		pim.setData(handler);

		// The background drawable lets a touch outside close the popup on older platform versions.
		popupWindow = new PopupWindow(pim, 500, 150);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// xPos is half the screen width minus half the popup width: on a 1080-pixel screen, 540 -
		// 250 = 290. The offset is relative to v's left edge.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;

		Log.i("coder", "xPos:" + xPos);
		popupWindow.showAsDropDown(v, xPos, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// The sheet returns a 1-based question number, so id 1 opens page 0.
			if (resultCode == 1) {
				int id = data.getExtras().getInt("id");
				mJazzy.setCurrentItem(id - 1);
			}
			break;
		case 3:
			// Calling onResume directly reapplies the night or day overlay and refreshes every
			// cached page.
			this.onResume();
			break;
		case 5:
			this.onResume();
			break;
		}
	}

	/** 从新加载页面的时候调用的 */
	@Override
	protected void onResume() {
		if (TempData.isNight) {
			night();
		} else {
			day();
		}
		// setZT runs on every cached page at each resume, and again after the settings screens
		// return.
		if (arr2 != null) {
			for (int i = 0; i < arr2.size(); i++) {
				pvp = (PracticeViewPager) arr2.get(i);
				pvp.setZT();
			}
		}
		super.onResume();
	}

	/*** 夜间模式 */
	private View mNightView = null;

	public void night() {
		// The overlay does not take focus or touches, so input passes through to the pages below.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_FOCUSABLE |
				// 不能抢占聚焦点
						LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);

		lp.gravity = Gravity.BOTTOM;
		lp.y = 10;

		// One overlay view is created and reused for every add and remove.
		if (mNightView == null) {
			mNightView = new TextView(this);
			mNightView.setBackgroundColor(0x80000000);
		}
		try {
			// WindowManager throws when a view is already added, and the catch swallows that, so
			// repeated resumes in night mode keep a single overlay.
			mWindowManager.addView(mNightView, lp);
		} catch (Exception e) {

		}

	}

	public void day() {
		try {
			// Removing an overlay that was never added throws, and the catch swallows it.
			mWindowManager.removeView(mNightView);
		} catch (Exception e) {

		}
	}

	/** 销毁的时候 */
	@Override
	public void onDestroy() {
		// Set first so that queued message 3 and any later makeViews call skip building the pager.
		isClose = true;
		day();
		// Running tasks may still finish and post to handler; new submits are rejected.
		executorService.shutdown();
		for (int i = 0; i < arr2.size(); i++) {
			((PracticeViewPager) arr2.get(i)).shutdown();
		}
		super.onDestroy();
		Debug.stopMethodTracing();
		Log.i("销毁", "销毁");
	}

	/**
	 * 按menu显示按钮
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.practice_index, menu);
		// Returning false here means the inflated options menu is not displayed.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private ArrayList<Element> elements;
	private ArrayList<Element> elementsData;
	private PopupWindow menuWindow;
	private Boolean menu_display;

	/**
	 * Builds a fixed two-root tree. elements holds only the roots and elementsData holds every
	 * node, parent before child. Each node's fourth argument is its parent's getId(), or -1 for a
	 * root.
	 */
	private void init() {

		elements = new ArrayList<Element>();
		elementsData = new ArrayList<Element>();

		Element e_parent1 = new Element("山东省", 0, 0, -1, true, false);
		Element e_parent2 = new Element("青岛市", 1, 1, e_parent1.getId(), true,
				false);
		Element e_child1 = new Element("市南区", 2, 2, e_parent2.getId(), true,
				false);
		Element e_child11 = new Element("香港中路", 3, 30001, e_child1.getId(),
				false, false);

		Element e_child2 = new Element("烟台市", 1, 4, e_parent1.getId(), true,
				false);
		Element e_child22 = new Element("芝罘区", 2, 5, e_child2.getId(), true,
				false);
		Element e_child222 = new Element("凤凰台街道", 3, 6, e_child22.getId(),
				false, false);

		Element e_child3 = new Element("威海市", 1, 7, e_parent1.getId(), false,
				false);

		Element e_parent3 = new Element("广东省", 0, 8, -1, true, false);
		Element e_parent4 = new Element("深圳市", 1, 9, e_parent3.getId(), true,
				false);
		Element e_child5 = new Element("南山区", 2, 10, e_parent4.getId(), true,
				false);
		Element e_child6 = new Element("深南大道", 3, 11, e_child5.getId(), true,
				false);
		Element e_child6_1 = new Element("10000号", 4, 12, e_child6.getId(), false,
				false);

		elements.add(e_parent1);
		elements.add(e_parent3);

		elementsData.add(e_parent1);
		elementsData.add(e_parent2);
		elementsData.add(e_child1);
		elementsData.add(e_child11);
		elementsData.add(e_child2);
		elementsData.add(e_child22);
		elementsData.add(e_child222);
		elementsData.add(e_child3);

		elementsData.add(e_parent3);
		elementsData.add(e_parent4);
		elementsData.add(e_child5);
		elementsData.add(e_child6);
		elementsData.add(e_child6_1);

	}

	/**
	 * 显示popWindow层
	 */
	public void menu_press() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The adapter receives both lists, and the click listener wraps that same adapter.
		ListView treeview = new ListView(thisContext, null);

		final TreeViewAdapter treeViewAdapter = new TreeViewAdapter(elements,
				elementsData, inflater);
		final TreeViewItemClickListener treeViewItemClickListener = new TreeViewItemClickListener(treeViewAdapter);
		treeview.setAdapter(treeViewAdapter);
		treeview.setOnItemClickListener(treeViewItemClickListener);

		// The menu is full-screen; the background set below lets an outside touch close it.
		menuWindow = new PopupWindow(treeview, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);
		
		menuWindow.update();
		menuWindow.setBackgroundDrawable(new BitmapDrawable()); // 点击外部可取消
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// xPos is only logged. The menu is shown at the center of the myIDs view's window, offset
		// by 20 and 100.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
				- menuWindow.getWidth() / 2;
		Log.i("coder", "xPos:" + xPos);
		menuWindow.showAtLocation((View) findViewById(R.id.myIDs), Gravity.CENTER, 20, 100);
		menu_display = true;
	}

}
