/*
 * Loads a set of practice questions from a remote data service, decodes and reshapes them into
 * PracticeData items, and shows one swipeable page per item in a JazzyViewPager. TempData.pMoshi()
 * picks the service call and the extras it needs. Service calls and submission run on a thread
 * pool, and their results come back to the main thread as numbered messages to one Handler. That
 * Handler parses replies, builds the pager, and acts on the popups and pages that are given it.
 * Grading reads the answers recorded in TempData.examinationData, which is the same list the pages
 * were built from. It computes counts, accuracy and a score, submits one record string per item,
 * then shows a result popup and reveals explanations on every page built so far.
 */
package com.priteto.accounting;

import android.app.AlertDialog;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.priteto.accounting.model.DoRecord;
import com.priteto.accounting.model.PracticeData;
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

public class PracticeIndexNewActivity extends BaseActivity {

    private JazzyViewPager mJazzy;
    private PracticeViewPagerNew pvp;
    /**
     * Page count used by the adapter and the "n/zong" title label; it stays 10 until a reply is
     * parsed, and makePY recomputes it from TempData.examinationData.size().
     */
    private int zong = 10;

    /**
     * Scratch item shared by fmtDatas, getViews and the three counting methods; each overwrites
     * it, so after any of them it holds the last item touched.
     */
    private PracticeData pd;
    private TextView tvNames;
    /**
     * Set only in onDestroy; message 3 and makeViews check it so that no pager is built for a
     * destroyed screen.
     */
    private Boolean isClose = false;

    private PracticePYWiddow ppw;
    PopupWindow popupWindow;

    /**
     * Start time, reset on every makeViews call; dDate is set when grading is confirmed, and
     * Tool.sjc(sDate, dDate) gives the elapsed value shown in the result popup.
     */
    private Date sDate;
    private Date dDate;

    /**
     * Grading results filled by makePY: da answered items, zhengque correct items, zql
     * whole-number accuracy percent, fenzhi score, noda unanswered, istongguo pass flag.
     */
    private int da;
    private int zhengque;
    private int zql;
    private double fenzhi;
    private int noda;
    private Boolean istongguo;

    // 用于判断当前页面点击了提交批阅
    public Boolean isClickPYs = false;

    /**
     * Items in reply order; getViews indexes pages into it by position, and fmtDatas publishes the
     * same list reference as TempData.examinationData.
     */
    private ArrayList<PracticeData> arrData;

    // 多线程池子
    private ExecutorService executorService = Executors.newFixedThreadPool(5);

    private int addNum = 0;

    // 初始显示的页码
    private int gotoInt = 0;
    // 当前科目标示
    private String sID = "";

    /**
     * Created on the activity's thread, so every case runs on the main thread. Codes 1 and 2 are
     * load reply and load failure, 3 builds the pager, and 4 and 5 are submit reply and submit
     * failure. The remaining codes come from pages and popups that are handed this handler.
     * Workers post a Runnable that then sends the message, so each result passes through the queue
     * twice.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {// 加载试卷
                    // A reply equal to WSUtils.result is not parsed as JSON;
                    // ToolConnect.setNetworkMethod is called instead, and the progress dialog is
                    // not closed on this path.
                    if (msg.obj.toString().equals(WSUtils.result)) {
                        ToolConnect.setNetworkMethod(thisContext);
                    } else {
                        Log.e("返回", msg.obj.toString());
                        try {
                            JSONObject jsonObj = new JSONObject(msg.obj.toString());
                            // The reply must be an object with "Result". On "SUCCESS", "data"
                            // holds the question array as a string; otherwise "Info" is shown. A
                            // missing key raises JSONException, which closes the progress dialog.
                            if (jsonObj.getString("Result").equals("SUCCESS")) {
                                String datas = jsonObj.getString("data");
                                Log.d("文件内容", datas);


                                // With four or more items, fmtDatas has already called makeViews
                                // once. So two code-3 messages are queued and setupJazziness
                                // installs a fresh adapter twice. Both are handled after this case
                                // returns, so both see the final zong.
                                fmtDatas(datas);

                                makeViews();

                            } else {
                                ToastUtil.show(thisContext, jsonObj.getString("Info"));
                                closeProgressDialog();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            closeProgressDialog();

                        }
                    }

                    break;
                }
                case 2:// 数据出错
                    ToastUtil.show(thisContext, "数据获取失败");
                    break;
                case 3:// 创建首层
                    if (isClose) {
                        Log.i("答题界面关闭", "" + String.valueOf(isClose));
                    } else {
                        setupJazziness(JazzyViewPager.TransitionEffect.Standard);
                    }

                    break;

                case 4: {// 批阅完成
                    if (msg.obj.toString().equals(WSUtils.result)) {
                        ToolConnect.setNetworkMethod(thisContext);
                    } else {
                        Log.e("返回", msg.obj.toString());
                        try {
                            JSONObject jsonObj = new JSONObject(msg.obj.toString());
                            if (jsonObj.getString("Result").equals("SUCCESS")) {
                                ToastUtil.show(thisContext, "批阅成功!");
                            } else {
                                ToastUtil.show(thisContext, jsonObj.getString("Info"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                }
                case 5:// 批阅失败
                    ToastUtil.show(thisContext, "批阅提交失败");
                    break;
                // 展示批阅浮层
                case 333:
                    makePY();
                    break;
                // 查看图片
                case 334: {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", msg.obj.toString());
                    application.getManagerActivity().managerStartActivityForResult(thisActivity, ShowImgForZipActivity.class, bundle, 0);

                    break;
                }
                // Closing the result popup marks grading done both here and in the static TempData
                // flag.
                case 444: // 关闭批阅浮层
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    isClickPYs = true;
                    TempData.isClickPYs = true;
                    break;
                case 10101:// ViewPage打开更多
                    Log.d("点击", "显示层");
                    break;
                case 10102:// 点击答题卡的按钮
                    if (popupWindow != null)
                        popupWindow.dismiss();

                    // arg1 1 opens the answer sheet (request 1, whose result moves the pager) and
                    // 3 opens settings (request 3, which re-runs onResume). Any other value only
                    // dismisses the popup.
                    if (msg.arg1 == 1) {
                        Bundle bundle = new Bundle();
                        application.getManagerActivity().managerStartActivityForResult(thisActivity, PracticeSheetsActivity.class, bundle, 1);
                    } else if (msg.arg1 == 3) {
                        Bundle bundle = new Bundle();
                        application.getManagerActivity().managerStartActivityForResult(thisActivity, PracticeSetingActivity.class, bundle, 3);

                    }
                    break;
                // obj is split on "|" and must yield at least two parts. Part 0 is the question
                // text; part 1 is the question type for notes and typeId for feedback. arg1 1
                // opens notes, 2 opens feedback and 3 opens settings.
                case 20: {// 点击笔记或者搜题
                    if (msg.arg1 == 1) {// 笔记

                        Bundle bundle = new Bundle();
                        ArrayList<String> t = Tool.mySplit(msg.obj.toString(), "|");
                        bundle.putString("tixing", t.get(1).toString());
                        bundle.putString("timu", t.get(0).toString());

                        bundle.putString("Sid", sID);
                        application.getManagerActivity().managerStartActivityForResult(thisActivity, PracticeNotesActivity.class, bundle, 4);

                    } else if (msg.arg1 == 3) {// 设置

                        Bundle bundle = new Bundle();
                        application.getManagerActivity().managerStartActivityForResult(thisActivity, PracticeSetingActivity.class, bundle, 5);

                    } else if (msg.arg1 == 2) {// 反馈意见

                        Bundle bundle = new Bundle();
                        bundle.putString("leibie", "错题");
                        bundle.putString("tixing", sID);
                        ArrayList<String> t = Tool.mySplit(msg.obj.toString(), "|");
                        bundle.putString("timu", t.get(0).toString());
                        bundle.putString("typeId", t.get(1).toString());
                        application.getManagerActivity().managerStartActivityForResult(thisActivity, FeedbackActivity.class, bundle, 6);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Copy of the last data string handed to fmtDatas.
     */
    private String rawDatas = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_index_new);
        // Stored here because onResume, which runs after onCreate, calls night() or day(), and
        // both use this manager.
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        tvNames = (TextView) findViewById(R.id.tvNames);

        // 设置（是否是点击过批阅按钮）
        TempData.isClickPYs = false;
    }


    @Override
    public void inits() {
        super.inits();

        arrData = new ArrayList<PracticeData>();
        TempData.examinationData = new ArrayList<PracticeData>();
        tvNames.setText(TempData.pMoshi());

        // The three review modes share one service call, GetExer, with the Recharge argument fixed
        // at "0".
        if (TempData.pMoshi().equals("错题重做")
                || TempData.pMoshi().equals("我的收藏")
                || TempData.pMoshi().equals("我的笔记")) {

            Bundle bundle = getIntent().getExtras();

            sID = bundle.getString("Sid");

            // 请求网络数据
            getData1(
                    UserInfo.userId() + "",
                    bundle.getString("Mid"),
                    bundle.getString("Sid"),
                    bundle.getString("Ttypeid"),
                    bundle.getString("Tid"), TempData.jqm(), "0");
        } else {
            Bundle bundle = null;
            if (TempData.pMoshi().equals("随机考场")) {
                bundle = getIntent().getExtras();

                sID = bundle.getString("Sid");

                // 请求网络数据
                getData2(
                        UserInfo.userId() + "",
                        bundle.getString("Mid"),
                        bundle.getString("Sid"), TempData.jqm());
            } else {
                bundle = getIntent().getExtras();

                sID = bundle.getString("kid");

                // Without the key gotoInt keeps 0, so the pager opens on the first question.
                if (bundle.containsKey("gotoInt")) {
                    gotoInt=bundle.getInt("gotoInt");
                }

                // 请求网络数据
                getData();

            }

        }

    }

    /**
     * Only the confirm button closes the screen, through the activity manager; cancel just
     * dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        // 返回的提示

        new AlertDialog.Builder(thisContext).setTitle("退出提示")
                .setMessage("确定退出答题界面吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        application.getManagerActivity().managerCloseActivity(thisActivity);
                    }
                }).setNegativeButton("取消", null).show();

    }

    /**
     * 功能：请求题目列表 (随机考场)*
     *
     * @param : UserID用戶编号 Mid 科目编号
     */
    private void getData2(final String UserID, final String Mid,
                          final String Sid, final String EQtype) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object obj = ManagerDataService.GetRandomExamList(
                            thisContext, UserID, Mid, Sid, EQtype, "1");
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

    /**
     * 功能：请求题目列表 (错题重做、我的收藏、我的笔记)*
     *
     * @param :  UserID用戶编号 Mid 科目编号
     */
    private void getData1(final String UserID, final String Mid, final String Sid, final String Ttypeid, final String Tid, final String EQtype, final String Recharge) {
        // Same flow as getData2, but for the review modes, passing all seven values straight to
        // GetExer.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object obj = ManagerDataService.GetExer(thisContext, UserID, Mid, Sid, Ttypeid, Tid, EQtype, Recharge);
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

    /**
     * 功能：请求题目列表 (章节练习、高频考题)*
     */
    private void getData() {
        // Same flow, for chapter and frequent-question modes; subject and chapter come from
        // ConfigData.mkid() and ConfigData.zjId(), and the subject key from sID.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object obj = ManagerDataService.GetExerList(thisContext, UserInfo.userId() + "", ConfigData.mkid(), sID, TempData.jqm(), ConfigData.zjId(), "0");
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


    /**
     *功能：格式化数据
     * @param  datas 字符串
     */
    private void fmtDatas( String datas){

        rawDatas=datas;
        try {

            if ( !datas.equals("")) {

                JSONArray jsonArr = new JSONArray(datas);

                // zong drives the pager count and the "n/zong" label. After parsing it is set to
                // the items actually parsed, so an empty datas string leaves no pages.
                zong = jsonArr.length();

                if (zong == 0) {
                    ToastUtil.show(thisContext, "没有获取到数据");
                } else {

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj1 = (JSONObject) jsonArr.opt(i);

                    pd = new PracticeData();

                    // Items whose typeName equals TableNameConfig.F or F5 take their stem from
                    // "titleZhu" and get no explanation. All other items take the stem from
                    // "title" and the explanation from "jiexi". The F and F5 branches set the same
                    // fields.
                    if (jsonObj1.getString("typeName").equals(TableNameConfig.F)) {

                        pd.setId(jsonObj1.getString("ID"));
                        pd.setTitle("");
                        pd.setType(jsonObj1.getString("type"));

                        // The tables field receives the same "type" value as type.
                        pd.setTables(jsonObj1.getString("type"));

                        pd.setTypeName(jsonObj1.getString("typeName"));

                        if (!jsonObj1.isNull("ans")) {
                            pd.setAns(jsonObj1.getString("ans"));
                        }

                        if (!jsonObj1.isNull("successAns")) {
                            pd.setSuccessAns(jsonObj1.getString("successAns"));
                        }

                        // Encoded text is decoded by strFMTDt; text that fails to decode is kept
                        // as received.
                        pd.setTitleZhu(strFMTDt(jsonObj1.getString("titleZhu")));

                        // num is 1-based (the item at index 0 is question 1), and numZong is the
                        // raw array length.
                        pd.setNum(i + 1);

                        pd.setNumZong(jsonArr.length());

                        // The section title is hidden only when typeName is an empty string.
                        if (pd.getTypeName().equals("")) {
                            pd.setIsShowTitle(false);
                        } else {
                            pd.setIsShowTitle(true);
                        }

                        if (!jsonObj1.isNull("zhangjie")) {
                            pd.setZhangjie(jsonObj1.getString("zhangjie"));
                        } else {
                            pd.setZhangjie("");
                        }

                        arrData.add(pd);
                    } else if (jsonObj1.getString("typeName").equals(TableNameConfig.F5)) {

                        pd.setId(jsonObj1.getString("ID"));
                        pd.setTitle("");
                        pd.setType(jsonObj1.getString("type"));

                        pd.setTables(jsonObj1.getString("type"));

                        pd.setTypeName(jsonObj1.getString("typeName"));

                        if (!jsonObj1.isNull("ans")) {
                            pd.setAns(jsonObj1.getString("ans"));
                        }

                        if (!jsonObj1.isNull("successAns")) {
                            pd.setSuccessAns(jsonObj1.getString("successAns"));
                        }

                        pd.setTitleZhu(strFMTDt(jsonObj1.getString("titleZhu")));

                        pd.setNum(i + 1);

                        pd.setNumZong(jsonArr.length());

                        if (pd.getTypeName().equals("")) {
                            pd.setIsShowTitle(false);
                        } else {
                            pd.setIsShowTitle(true);
                        }

                        if (!jsonObj1.isNull("zhangjie")) {
                            pd.setZhangjie(jsonObj1.getString("zhangjie"));
                        } else {
                            pd.setZhangjie("");
                        }

                        arrData.add(pd);
                    } else {

                        pd.setId(jsonObj1.getString("ID"));
                        pd.setTitle("");
                        pd.setType(jsonObj1.getString("type"));

                        pd.setTables(jsonObj1.getString("type"));

                        pd.setTypeName(jsonObj1.getString("typeName"));

                        if (!jsonObj1.isNull("ans")) {
                            pd.setAns(jsonObj1.getString("ans"));
                        }

                        if (!jsonObj1.isNull("successAns")) {
                            pd.setSuccessAns(jsonObj1.getString("successAns"));
                        }

                        pd.setJiexi(strFMTDt(jsonObj1.getString("jiexi")));

                        pd.setTitleZhu(strFMTDt(jsonObj1.getString("title")));

                        // Only the item at index 11, the twelfth question, gets line breaks before
                        // "（" that follows "；" or "："; for example "a；（b" becomes "a；<br />（b".
                        if (i == 11) {
                            pd.setTitleZhu(pd.getTitleZhu().replace("；（", "；<br />（")
                                    .replace("：（", "：<br />（"));
                        }

                        pd.setNum(i + 1);

                        pd.setNumZong(jsonArr.length());

                        if (pd.getTypeName().equals("")) {
                            pd.setIsShowTitle(false);
                        } else {
                            pd.setIsShowTitle(true);
                        }

                        if (!jsonObj1.isNull("zhangjie")) {
                            pd.setZhangjie(jsonObj1.getString("zhangjie"));
                        } else {
                            pd.setZhangjie("");
                        }

                        arrData.add(pd);
                    }

                    // In 随机考场 only, ans must parse as a JSON array, and a JSONException here stops
                    // parsing of the remaining items. score is cut to a whole number (1.5 is kept
                    // as 1); a non-numeric score is a JSONException too.
                    if (TempData.pMoshi().equals("随机考场")) {
                        if (!jsonObj1.isNull("score")) {
                            // 校验答案是否为合法的 JSON 数组
                            new JSONArray(pd.getAns());

                            pd.setFenzhi(jsonObj1.getInt("score"));
                        }
                    }

                    // Per-page JSON with keys ID, title, type, typeName, ans, successAns, jiexi,
                    // titleZhu, isShowDA and zhangjie, handed to the item through setJsons.
                    JSONObject t_jso = new JSONObject();

                    t_jso.put("ID", pd.getId());

                    // For index 2 of 20 items the label reads "3/20." after six non-breaking
                    // spaces. zong is the array length here.
                    String t_strTitle = Tool.fmtTitleNew("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                            + pd.getNum() + "/" + zong + "."
                            + pd.getTitleZhu());

                    // The stem gets the score suffix only for types "1", "2" and "3" with a
                    // non-zero score.
                    if (pd.getFenzhi() != 0 && (pd.getType().equals("1") || pd.getType().equals("2") || pd.getType().equals("3"))) {
                        t_strTitle += " (" + pd.getFenzhi() + ")分";
                    }

                    t_jso.put("title", t_strTitle);

                    t_jso.put("type", pd.getType());

                    t_jso.put("typeName", pd.getTypeName());

                    JSONArray t_jsarr = new JSONArray();

                    // A null ans leaves an empty array, so the option loop is skipped; a non-null
                    // ans must parse as a JSON array of objects.
                    if (pd.getAns() != null) {
                        t_jsarr = new JSONArray(pd.getAns());
                    }

                    // Each option's title1 is decoded and given the score suffix whenever the
                    // score is non-zero, whatever the item type; jiexi1 is only decoded.
                    for (int ij=0;ij<t_jsarr.length();ij++){
                        JSONObject t_j1=t_jsarr.getJSONObject(ij);

                        if (!t_j1.isNull("title1")){
                            String scoreSuffix="";
                            if (pd.getFenzhi()!=0){
                                scoreSuffix=" ("+pd.getFenzhi()+")分";
                            }

                            t_j1.put("title1",strFMTDt(t_j1.getString("title1"))+scoreSuffix);
                        }

                        if (!t_j1.isNull("jiexi1")){
                            t_j1.put("jiexi1",strFMTDt(t_j1.getString("jiexi1")));
                        }
                    }

                    // The page gets the decoded option array, while pd.getAns() keeps the string
                    // as received.
                    t_jso.put("ans", t_jsarr);

                    t_jso.put("successAns", pd.getSuccessAns());

                    t_jso.put("jiexi", pd.getJiexi());

                    // The breadcrumb depends on the mode: subject > chapter > type for chapter and
                    // frequent modes, and subject > type for the random exam. isShowDA is false
                    // only in the random exam.
                    if (TempData.pMoshi().equals("章节练习")) {

                        t_jso.put("titleZhu", TempData.kemuName() + " > "
                                + TempData.zhangjieName() + " > " + pd.getTypeName());

                        t_jso.put("isShowDA", true);

                    } else if (TempData.pMoshi().equals("随机考场")) {

                        t_jso.put("titleZhu", TempData.kemuName() + " > "
                                + pd.getTypeName());

                        t_jso.put("isShowDA", false);

                    } else if (TempData.pMoshi().equals("高频考题")) {

                        t_jso.put("titleZhu", TempData.kemuName() + " > "
                                + TempData.zhangjieName() + " > " + pd.getTypeName());

                        t_jso.put("isShowDA", true);

                    } else {
                        t_jso.put("titleZhu", pd.getTypeName());

                        t_jso.put("isShowDA", true);
                    }

                    t_jso.put("zhangjie", pd.getZhangjie());

                    pd.setJsons(t_jso);

                    // This call runs while parsing continues. Its code-3 message can only be
                    // handled after this method and the calling handler case return, because both
                    // run on the main thread.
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

        // Assigns the same list reference, so answers recorded on arrData items are what the
        // grading methods later read.
        TempData.examinationData = arrData;

    }

    /**
     * Sets the static Des3 key from TempData.dataKey() before every decode. On any decode
     * exception it logs and returns the input unchanged.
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
     * 功能：整合成试卷*
     * 返回：无
     */
    private void makeViews() {

        sDate = new Date(System.currentTimeMillis());

        closeProgressDialog();

        // A reply that comes after onDestroy finds the pool shut down and builds no pager.
        if (isClose) {
            return;
        }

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


    /**
     * 功能：设置首层布局*
     * 返回：该位置的题目页面
     */
    private View getViews(int position) {

        pvp = null;

        for (int i = 0; i < arr1.size(); i++) {
            if (Integer.parseInt(arr1.get(i).toString()) == position) {
                pvp = arr2.get(i);
            }
        }

        // On a miss the page is built from arrData, so position must be below arrData.size().
        // getCount returns zong, which fmtDatas sets to the number of items it parsed.
        if (pvp == null) {
            pvp = new PracticeViewPagerNew(thisActivity, thisContext, handler, null);
            pd = arrData.get(position);
            pvp.setData(pd, sID);

            arr1.add(position);
            arr2.add(pvp);
        }

        return pvp;

    }

    /**
     * Parallel lists: arr1 holds boxed positions and arr2 the page at the same index. Only
     * getViews adds to them, and always to both together. makePY, onResume and onDestroy walk
     * arr2, so they touch only pages built so far.
     */
    private ArrayList arr1 = new ArrayList();
    private ArrayList<PracticeViewPagerNew> arr2 = new ArrayList<PracticeViewPagerNew>();


    /**
     * @param nows 当前位置
     * @param zong 总数
     * @功能：增加数据库进度控制*
     */
    private void testDB(int nows, int zong) {
        FinalDb db = FinalDb.create(thisContext, "tempDoRecord.db", true);
        List<DoRecord> resultList = db.findAllByWhere(DoRecord.class, " Mid=\"" + ConfigData.mkid() + "\" and Sid=\"" + sID + "\" and chapterID=\"" + ConfigData.zjId() + "\"");
        if (resultList.size() == 0) {
            db.deleteAll(DoRecord.class);
            DoRecord dr = new DoRecord();
            dr.setMid(ConfigData.mkid());

            // As on update, the last page (index zong - 1) counts as finished.
            if (nows < zong - 1) {
                dr.setIsDoOver(false);
            } else {
                dr.setIsDoOver(true);
            }

            dr.setSid(sID);

            dr.setChapterID(ConfigData.zjId());
            dr.setNums(nows);

            dr.setKemuName(TempData.kemuName());
            dr.setZhangjieName(TempData.zhangjieName());

            db.save(dr);
        } else {
            // The fresh DoRecord has no id of its own; the where clause on the stored id picks the
            // row that gets these values.
            int id = resultList.get(0).getId();
            Log.d("进度", "" + resultList.get(0).getNums());
            DoRecord dr = new DoRecord();
            dr.setMid(ConfigData.mkid());

            // With zong 20, nows 18 stays unfinished and nows 19 marks the chapter finished.
            if (nows < zong - 1) {
                dr.setIsDoOver(false);
            } else {
                dr.setIsDoOver(true);
            }

            dr.setSid(sID);

            dr.setChapterID(ConfigData.zjId());
            dr.setNums(nows);

            dr.setKemuName(TempData.kemuName());
            dr.setZhangjieName(TempData.zhangjieName());

            db.update(dr, "id=\"" + id + "\" ");
        }
    }

    /**
     * 功能：显示滑动布局*
     * 返回：无
     */
    private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
        mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);

        mJazzy.setTransitionEffect(effect);
        mJazzy.setAdapter(new MainAdapter());
        mJazzy.setPageMargin(30);
        mJazzy.setCurrentItem(gotoInt);

    }

    /**
     * Supplies cached question pages to the pager and registers each one with mJazzy so its
     * transition effect can find it by position.
     */
    private class MainAdapter extends PagerAdapter {
        private int oldposition = -1;
        private View myView;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Adding an already-cached page again needs it detached first; destroyItem removes it
            // from the container when it leaves the pager's range.
            View view = getViews(position);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mJazzy.setObjectForPosition(view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            Log.i("销毁", position + "");
            container.removeView(mJazzy.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            return zong;
        }

        /**
         * When the container view is an OutlineContainer, its first child is compared with the
         * page object instead of the container itself.
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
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

            if (TempData.pMoshi().equals("章节练习")) {
                testDB(mJazzy.getCurrentItem(), zong);
            }

            oldposition = mJazzy.getCurrentItem();
        }

    }

    /**
     * 功能：显示批阅浮层*
     */
    private void makePY() {
        if (isClickPYs) {
            Toast.makeText(thisContext, "您已经批阅过了", Toast.LENGTH_LONG).show();
        } else {

            zong = TempData.examinationData.size();
            da = getDaNum();
            noda = zong - da;
            zhengque = getDaZQ();

            zql = 0;
            if (zhengque > 0) {
                zql = zhengque * 100 / da;
            }

            fenzhi = getDaFS();

            istongguo = false;
            // Passing needs an accuracy of at least 60 percent; the score plays no part.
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

            // Cancel changes nothing, so grading can be opened again. Confirm stamps the end time,
            // sets the static flag and starts submission, which then proceeds in the background.
            // It also shows the result popup, with the score only in the random exam, and reveals
            // explanations on every built page.
            new AlertDialog.Builder(thisContext).setTitle("提交批阅").setMessage("确定提交批阅吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dDate = new Date(System.currentTimeMillis());

                    TempData.isClickPYs = true;

                    submitPY();

                    if (TempData.pMoshi().equals("随机考场")) {
                        showPY(da + "", zql + "", zhengque + "", zong + "", istongguo, fenzhi + "");// 显示批阅浮层
                    } else {
                        showPY(da + "", zql + "", zhengque + "", zong + "", istongguo, "");// 显示批阅浮层
                    }

                    for (int ij = 0; ij < arr2.size(); ij++) {
                        pvp = arr2.get(ij);
                        pvp.showJiexi();
                    }

                }
            }).setNegativeButton("取消", null).show();
        }

    }

    /**
     * 功能：提交批阅*
     */
    private void submitPY() {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String t = "";
                    for (int i = 0; i < TempData.examinationData.size(); i++) {
                        PracticeData pd = TempData.examinationData.get(i);
                        String ms = "";
                        if (pd.getMySel() == null) {
                            ms = "";
                        } else {
                            ms = pd.getMySel();
                        }

                        if (pd.getSuccessAns() != null) {
                            t += sID + "&" + pd.getZhangjie() + "&"
                                    + pd.getType() + "&"
                                    + pd.getId() + "&"
                                    + ms + "&"
                                    + pd.getSuccessAns().equals(pd.getMySel()) + "|";
                        } else {
                            t += sID + "&" + pd.getZhangjie() + "&"
                                    + pd.getType() + "&"
                                    + pd.getId() + "&"
                                    + ms + "&"
                                    + "false" + "|";
                        }
                    }
                    t = Tool.Quover(t, "|");

                    final Object obj = ManagerDataService.PostRedoWrongList(thisContext, UserInfo.userId() + "", ConfigData.mkid(), t);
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
     * 功能：显示批阅浮层*
     *
     * @param doneCount 已答题目数
     * @param accuracy 做题正确率
     * @param correctCount 正确的题目
     * @param totalCount 所有题目
     * @param passed 是否合格
     * @param score 分值（非随机考场时为空）
     */
    public void showPY(String doneCount, String accuracy, String correctCount, String totalCount, Boolean passed, String score) {
        Log.i("showPY", "点击了");
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        ppw = new PracticePYWiddow(thisContext, null);
        ppw.setData(handler, doneCount, accuracy, correctCount, totalCount, passed, Tool.sjc(sDate, dDate), score);

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        popupWindow = new PopupWindow(ppw, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setFocusable(true);

        popupWindow.showAtLocation((View) findViewById(R.id.myIDs), Gravity.CENTER, 0, 0);

        popupWindow.update();

    }

    /**
     * 获取做了题目的数量*
     */
    private int getDaNum() {
        int a = 0;
        for (int i = 0; i < TempData.examinationData.size(); i++) {
            pd = TempData.examinationData.get(i);
            if (pd.getMySel() != null) {
                if (!pd.getMySel().equals("")) {
                    a++;
                }
            }
        }

        return a;
    }

    /**
     * 获取正确题目的数量*
     */
    private int getDaZQ() {
        int a = 0;
        for (int i = 0; i < TempData.examinationData.size(); i++) {
            pd = TempData.examinationData.get(i);
            if (pd.getType().equals("4")) {
                //填空

            } else if (pd.getType().equals("5")) {
                //简答

            }

            if (pd.getIsSucc()) {
                a += 1;
            }
        }

        return a;
    }

    /**
     * 获取分值*
     */
    private double getDaFS() {
        double a = 0;
        for (int i = 0; i < TempData.examinationData.size(); i++) {
            pd = TempData.examinationData.get(i);

            if (ConfigData.mkid().equals("02")) {
                // 科目 02 的计分规则

                if (pd.getType().equals("4") || pd.getType().equals("5")) {
                    // 填空题\简答题

                    if (!pd.getMySelJson().equals("")) {
                        try {
                            JSONObject JSOString = new JSONObject(pd.getMySelJson());

                            JSONArray JSArrays = JSOString.getJSONArray("data");

                            for (int j = 0; j < JSArrays.length(); j++) {
                                JSONObject JOStrings = JSArrays.getJSONObject(j);

                                if (JOStrings.getString("isSuccess").equals("true")) {
                                    a += 2;
                                } else {
                                    if (!JOStrings.getString("mySel").equals("")) {
                                        if (JOStrings.getString("successAnsss").indexOf(JOStrings.getString("mySel")) != -1) {
                                            a += JOStrings.getString("mySel").length() * 0.5;
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (pd.getType().equals("1")) {
                    //判断题
                    if (pd.getIsSucc()) {
                        a += 1.5;
                    }
                } else if (pd.getType().equals("2")) {
                    //单选题

                    if (pd.getIsSucc()) {
                        a += 2;
                    }
                } else if (pd.getType().equals("3")) {
                    //多选题

                    if (pd.getIsSucc()) {
                        a += 1;
                    } else {
                        if (!pd.getMySel().equals("")) {
                            a -= 0.5;
                        }
                    }
                }
            } else {
                // 其他科目按题目分值计分

                if (pd.getType().equals("4") || pd.getType().equals("5")) {
                    // 填空题\简答题

                    if (!pd.getMySelJson().equals("")) {
                        try {
                            JSONObject JSOString = new JSONObject(pd.getMySelJson());

                            JSONArray JSArrays = JSOString.getJSONArray("data");

                            for (int j = 0; j < JSArrays.length(); j++) {
                                JSONObject JOStrings = JSArrays.getJSONObject(j);

                                if (JOStrings.getString("isSuccess").equals("true")) {
                                    a += pd.getFenzhi();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {

                    if (pd.getIsSucc()) {
                        a += pd.getFenzhi();
                    }

                }
            }

        }
        return a;
    }

    /**
     * 功能：点击更多，显示更多浮层*
     */
    public void moreClick(View v) {
        Log.i("coder", "\ufffd\ufffd\ufffd\ufffd\ufffd");
        LayoutInflater systemService = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final PracticeIndexMore pim = new PracticeIndexMore(thisContext,
                null);
        pim.setData(handler);

        popupWindow = new PopupWindow(pim, 500, 150);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int xPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
        Log.i("coder", "xPos:" + xPos);

        popupWindow.showAsDropDown(v, xPos, 0);
    }

    /**
     * 功能：处理子界面返回的结果*
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 5:
                //设置
                this.onResume();
                break;
            case 3:
                this.onResume();
                break;
            case 1:
                //答题卡
                if (resultCode == 1) {
                    int jd = data.getExtras().getInt("id");
                    mJazzy.setCurrentItem(jd - 1);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        if (TempData.isNight) {
            night();
        } else {
            day();
        }

        if (arr2 != null) {
            for (int i = 0; i < arr2.size(); i++) {
                pvp = arr2.get(i);
                pvp.setZT();
            }
        }

        super.onResume();
    }

    /**
     * 功能：夜间模式*
     * 返回：
     */
    private View mNightView = null;
    private WindowManager mWindowManager;

    public void night() {
        // The overlay fills the window, is translucent black at half alpha, and is neither
        // focusable nor touchable, so input still reaches the pages. A second addView of the view
        // already shown fails and is caught, so repeated resumes keep a single overlay.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.BOTTOM;
        lp.y=10;
        if (mNightView == null) {
            mNightView = new TextView(this);
            mNightView.setBackgroundColor(0x80000000);
        }
        try {
            mWindowManager.addView(mNightView, lp);
        } catch (Exception e) {
            Log.d("夜间", "错误");
        }
    }

    /**
     * Removing a view that is not attached throws; the exception is swallowed so day() can be
     * called in any state.
     */
    public void day() {
        try {
            mWindowManager.removeView(mNightView);
        } catch (Exception e) {
        }
    }

    /**
     * 功能：销毁*
     */
    @Override
    public void onDestroy() {
        isClose = true;
        day();
        executorService.shutdown();
        for (int i = 0; i < arr2.size(); i++) {
            arr2.get(i).shutdown();
        }
        super.onDestroy();
        Debug.stopMethodTracing();

        Log.i("销毁", "销毁");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.practice_index_new, menu);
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
}
