/*
 * Builds a vertical list of practice entries from a JSON array. Each entry gets an HTML question
 * text, an answer widget chosen by its "type1" value, and a JiexiView that holds the correct
 * answer and the decrypted analysis. setTitle does all the building. The choice widgets report
 * back through handler2 with an entry index, so arrDX and arrJX must stay in step with the array
 * positions. After the loop, a submit button may be added depending on the last entry's type, and
 * pressing it shows every analysis.
 */
package com.priteto.accounting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TableNameConfig;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.managers.ManagerZip;
import com.jalreza.frameworks.utils.Des3;
import com.jalreza.frameworks.utils.NetworkImageGetter;
import com.jalreza.frameworks.utils.Tool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeSelTiankongListView extends PracticeSelBase {

    private Context con;
    private int num;
    private TextView tv;
    /**
     * Container that receives every generated view, in entry order: title, answer widget,
     * analysis, then the optional button.
     */
    private LinearLayout datas;

    private Boolean isTrue;
    public String title;
    private ImageView imageView1;
    public Boolean isSel;
    private EditText radioButton1;
    private Activity thisActivity;
    private Button btn;
    /**
     * Outer handler supplied by setTitle; handler2 forwards 10101 messages to it, so setTitle must
     * run before such a message arrives.
     */
    private Handler handler;
    private String nColor = "#000000";
    private String dColor = "#469A26";
    private String xColor = "#ff0000";

    /**
     * psdv and jv are reused as scratch references by both setTitle and handler2, so they only
     * ever hold the most recently built or handled widget.
     */
    private PracticeRongqiView psdv;
    private PracticeSelFenluZView psflzv;
    private PracticeSelTiankongView et;
    private JiexiView jv;
    /**
     * arrJX and arrDX are indexed by entry position; arrTK collects only the free-text blanks.
     */
    private ArrayList<JiexiView> arrJX;
    private ArrayList<PracticeRongqiView> arrDX;
    private ArrayList<PracticeSelTiankongView> arrTK;

    /**
     * Opened by the first fmtzqda call; every fmtzqda call passes this same stream to
     * Tool.getSelNameForId, which reads it once and closes it.
     */
    InputStream inputStream;

    /**
     * Only this constructor sets con, thisActivity and datas and creates the three lists that
     * setTitle and the listeners rely on.
     */
    public PracticeSelTiankongListView(Activity _thisActivity, Context context, AttributeSet attrs) {
        super(context, attrs);
        con = context;
        thisActivity = _thisActivity;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.practice_sel_tiankong_list_view, this);
        datas = (LinearLayout) findViewById(R.id.datas);
        arrTK = new ArrayList<PracticeSelTiankongView>();
        arrDX = new ArrayList<PracticeRongqiView>();
        arrJX = new ArrayList<JiexiView>();
    }

    public PracticeSelTiankongListView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.practice_sel_tiankong_list_view, this);
    }

    // Decrypts the stored text; returns it unchanged if decryption fails
    private String strFMTDt(String t) {
        String rt = t;
        // Des3.secretKey is a static field, so the key is reassigned on every call, just before
        // decoding.
        Des3.secretKey = TempData.dataKey();

        try {
            // If decoding throws, rt keeps the original text, so undecryptable or plain titles
            // still display.
            rt = Des3.decode(t);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return rt;
    }

    /**
     * Loads images from ManagerZip under ConfigData.imgName(); only the F4Type and FType branches
     * use it, while the other types use a NetworkImageGetter.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            android.graphics.Bitmap bm = ManagerZip.instance().createBitmap(ConfigData.imgName() + "/" + source);

            Drawable drawable = convertBitmap2Drawable(bm);

            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();

            // Very small images are scaled up to a size of 30
            int min = 30;
            int size = 1;
            // Integer scale-up. For example, w=5 and h=40 give size=30/5=6, so w=30 and h=240; h
            // is then no longer under 20, so the second step is skipped.
            if (w < 10 && w > 0) {
                size = min / w;
                w = min;
                h = h * size;
            }

            // The test uses h after the first step. For example, w=20 and h=8 give size=30/8=3
            // (integer division), so h=30 and w=60.
            if (h < 20 && h > 0) {
                size = min / h;
                h = min;
                w = w * size;

            }
            drawable.setBounds(0, 0, w, h);
            return drawable;
        }
    };

    public Drawable convertBitmap2Drawable(android.graphics.Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * t is a JSON array of entry objects, and _i is stored in num. The type argument is
     * overwritten by each entry's type1, so after the loop it holds the last entry's type; only
     * for an empty array does the passed value choose the button. ztype is used only for F3Type.
     */
    public void setTitle(String t, Boolean isT, int _i, Handler _handler , String type , String ztype) {
        num = _i;
        handler = _handler;
        // arr1 starts as the image list of the whole input. F4Type and FType entries reuse
        // whatever value arr1 has at that point, which can be one left by an earlier F1 to F3
        // entry.
        List arr1 = Tool.getImgArr(t);

        try {
            // Empty input returns before any view is added.
            if (t.equals("")) {
                return;
            }

            JSONArray jsonArr = new JSONArray(t);
            for (int i = 0; i < jsonArr.length(); i++) {

                JSONObject jsonObj1 = (JSONObject) jsonArr.opt(i);

                // This only logs. If the key is missing, getString throws JSONException, and the
                // catch at the end stops the loop, keeping the views already added.
                if (jsonObj1.isNull("type1")) {
                    Log.e("严重错误", "type1属性不存在");
                }
                type = jsonObj1.getString("type1");
                if (type.equals(TableNameConfig.F1Type)) {

                    tv = new TextView(con, null);
                    tv.setTextSize(18);
                    tv.setClickable(true);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());

                    // The four non-breaking spaces indent the first line of the decrypted title.
                    String newHtml = "&nbsp;&nbsp;&nbsp;&nbsp;"
                            + strFMTDt(jsonObj1.getString("title1"));
                    arr1 = Tool.getImgArr(newHtml);
                    MTagHandler mtagHandler = new MTagHandler(thisActivity, con, arr1);
                    newHtml = Tool.fmtTitle(newHtml);

                    // Receives both the server image base URL and a local directory under the same
                    // mkid, along with the tag handler and its image list.
                    NetworkImageGetter mImageGetter = new NetworkImageGetter(
                            tv,
                            mtagHandler,
                            newHtml,
                            ConfigData.serImgUrl + ConfigData.mkid() + "/",
                            ConfigData.getDBFile() + "/" + ConfigData.mkid(),
                            thisActivity, con, arr1);
                    tv.setText(Html.fromHtml(newHtml, mImageGetter, mtagHandler));

                    datas.addView(tv);

                    et = new PracticeSelTiankongView(thisActivity, con, null);
                    datas.addView(et);

                    jv = new JiexiView(thisActivity, con, null);

                    // The correct answer is passed as stored, while the analysis is decrypted
                    // first.
                    jv.setTitle(jsonObj1.getString("successAns1"),
                            strFMTDt(jsonObj1.getString("jiexi1")));

                    datas.addView(jv);

                    // arrJX and arrDX gain one item for every entry, whatever its type, so
                    // handler2 reads both with the entry index.
                    arrTK.add(et);
                    arrJX.add(jv);
                    arrDX.add(null);

                }
                else if (type.equals(TableNameConfig.F2Type)) {

                    tv = new TextView(con, null);
                    tv.setTextSize(18);
                    tv.setClickable(true);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());

                    String newHtml = "&nbsp;&nbsp;&nbsp;&nbsp;"
                            + strFMTDt(jsonObj1.getString("title1"));
                    arr1 = Tool.getImgArr(newHtml);
                    MTagHandler mtagHandler = new MTagHandler(thisActivity, con, arr1);
                    newHtml = Tool.fmtTitle(newHtml);

                    NetworkImageGetter mImageGetter = new NetworkImageGetter(
                            tv,
                            mtagHandler,
                            newHtml,
                            ConfigData.serImgUrl + ConfigData.mkid() + "/",
                            ConfigData.getDBFile() + "/" + ConfigData.mkid(),
                            thisActivity, con, arr1);
                    tv.setText(Html.fromHtml(newHtml, mImageGetter, mtagHandler));
                    datas.addView(tv);

                    psdv = new PracticeRongqiView(thisActivity, con, null);
                    psdv.setTitle(jsonObj1.getString("ans1"), type,
                            jsonObj1.getString("successAns1"), handler2, i , "");

                    datas.addView(psdv);
                    jv = new JiexiView(thisActivity, con, null);

                    jv.setTitle(jsonObj1.getString("successAns1"),
                            strFMTDt(jsonObj1.getString("jiexi1")));
                    datas.addView(jv);

                    arrDX.add(psdv);
                    arrJX.add(jv);

                }

                else if (type.equals(TableNameConfig.F3Type)) {

                    tv = new TextView(con, null);
                    tv.setTextSize(18);
                    tv.setClickable(true);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());

                    String newHtml = "&nbsp;&nbsp;&nbsp;&nbsp;"
                            + strFMTDt(jsonObj1.getString("title1"));
                    arr1 = Tool.getImgArr(newHtml);
                    MTagHandler mtagHandler = new MTagHandler(thisActivity, con, arr1);
                    newHtml = Tool.fmtTitle(newHtml);

                    NetworkImageGetter mImageGetter = new NetworkImageGetter(
                            tv,
                            mtagHandler,
                            newHtml,
                            ConfigData.serImgUrl + ConfigData.mkid() + "/",
                            ConfigData.getDBFile() + "/" + ConfigData.mkid(),
                            thisActivity, con, arr1);
                    tv.setText(Html.fromHtml(newHtml, mImageGetter, mtagHandler));
                    datas.addView(tv);

                    psdv = new PracticeRongqiView(thisActivity, con, null);
                    psdv.setTitle(jsonObj1.getString("ans1"), type,
                            jsonObj1.getString("successAns1"), handler2, i , ztype);

                    datas.addView(psdv);
                    jv = new JiexiView(thisActivity, con, null);

                    jv.setTitle(jsonObj1.getString("successAns1"),
                            strFMTDt(jsonObj1.getString("jiexi1")));
                    datas.addView(jv);

                    arrDX.add(psdv);
                    arrJX.add(jv);

                }

                else if (type.equals(TableNameConfig.F4Type)) {
                    tv = new TextView(con, null);
                    tv.setTextSize(18);
                    tv.setClickable(true);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());

                    tv.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"
                            + Tool.fmtTitle(strFMTDt(jsonObj1
                                    .getString("title1"))), imageGetter,
                            new MTagHandler(thisActivity, con, arr1)));
                    datas.addView(tv);

                    psdv = new PracticeRongqiView(thisActivity, con, null);
                    psdv.setTitle(jsonObj1.getString("ans1"), type,
                            jsonObj1.getString("successAns1"), handler2, i , "");

                    datas.addView(psdv);
                    jv = new JiexiView(thisActivity, con, null);

                    // fmtzqda opens the raw resource stream on first use.
                    jv.setTitle(fmtzqda(jsonObj1.getString("successAns1")),
                            strFMTDt(jsonObj1.getString("jiexi1")));
                    datas.addView(jv);

                    arrDX.add(psdv);
                    arrJX.add(jv);
                }
                else if (type.equals(TableNameConfig.FType)) {
                    tv = new TextView(con, null);
                    tv.setTextSize(18);
                    tv.setClickable(true);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());

                    tv.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"
                            + Tool.fmtTitle(strFMTDt(jsonObj1
                                    .getString("title1"))), imageGetter,
                            new MTagHandler(thisActivity, con, arr1)));
                    datas.addView(tv);

                    psflzv = new PracticeSelFenluZView(thisActivity, con, null);
                    psflzv.setTitle(jsonObj1.getString("ans1"), type,
                            jsonObj1.getString("successAns1"), handler2, i);

                    datas.addView(psflzv);
                    psflzv.showDA();
                    jv = new JiexiView(thisActivity, con, null);

                    jv.setTitle(jsonObj1.getString("successAns1"),
                            strFMTDt(jsonObj1.getString("jiexi1")));
                    datas.addView(jv);

                    arrDX.add(psdv);
                    arrJX.add(jv);
                }

            }

            // The button depends only on the last entry's type: F1Type or F4Type get btnClicks,
            // F2Type gets btnClicks1, F3Type gets a button only when ztype is "5", and FType gets
            // none.
            if (type.equals(TableNameConfig.F1Type) || type.equals(TableNameConfig.F4Type)) {
                btn = new Button(con, null);
                btn.setOnClickListener(btnClicks);
                btn.setText("提交");
                datas.addView(btn);
            }
            else if (type.equals(TableNameConfig.F2Type)) {
                btn = new Button(con, null);
                btn.setOnClickListener(btnClicks1);
                btn.setText("提交");
                datas.addView(btn);
            }
            else if (type.equals(TableNameConfig.F3Type)) {
                if (ztype.equals("5")) {
                    btn = new Button(con, null);
                    btn.setOnClickListener(btnClicks);
                    btn.setText("提交");
                    datas.addView(btn);
                }
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Formats "direction_id_amount;..." entries into readable debit/credit lines
    private String fmtzqda(String d) {
        String rt = "";
        // The stream is opened once and kept in the field for later calls.
        if (inputStream == null) {
            inputStream = getResources().openRawResource(R.raw.datas);
        }

        ArrayList arr = Tool.mySplit(d, ";");

        for (int i = 0; i < arr.size(); i++) {
            ArrayList arr1 = Tool.mySplit(arr.get(i).toString(), "_");

            // Any entry that does not split into exactly three parts makes the whole input be
            // returned unchanged, dropping output built so far.
            if (arr1.size() != 3) {
                rt = d;
                break;
            }

            String temp = "";

            // Only "1" maps to 借; any other value maps to 贷.
            if (arr1.get(0).toString().equals("1")) {
                temp = "借";
            }
            else {
                temp = "贷";
            }
            rt = rt + temp;
            String num = arr1.get(1).toString();
            // Ids are cut to their first four characters, unless those are "2221", in which case
            // the full id is looked up. For example, "222101" stays "222101", while "100201"
            // becomes "1002".
            if (num.length() > 4) {
                num = num.substring(0, 4);
            }
            if (num.equals("2221")) {
                num = arr1.get(1).toString();
            }
            rt = rt + "_" + Tool.getSelNameForId(num, inputStream) + "_"
                    + arr1.get(2).toString() + ";";
        }

        return rt;
    }

    /**
     * Used for the F2Type button; it shows every analysis in arrJX.
     */
    private View.OnClickListener btnClicks1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < arrJX.size(); i++) {
                jv = arrJX.get(i);
                jv.changeShow(true);
            }

        }

    };

    /**
     * Used for F1Type, F4Type and F3Type (when ztype is "5"); its body is the same as btnClicks1.
     */
    private View.OnClickListener btnClicks = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            for (int i = 0; i < arrJX.size(); i++) {
                jv = arrJX.get(i);
                jv.changeShow(true);
            }
        }
    };

    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so its messages
     * run on the thread that created this view.
     */
    private final Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Log.e("message.what", message.what + "");
            switch (message.what) {

            // arg2 is the entry index into arrDX and arrJX. changeRD runs first, then the
            // selection is compared with the analysis's zqda to mark it right or wrong before
            // showing it.
            case 0:
                Log.d("选择的", message.arg2 + "");
                jv = arrJX.get(message.arg2);
                psdv = arrDX.get(message.arg2);
                psdv.changeRD(message.arg2);
                jv.setDatas(psdv.mysels().equals(jv.zqda), psdv.mysels());
                jv.changeShow(true);
                break;
            // Same as case 0 but without changeRD.
            case 2:
                jv = arrJX.get(message.arg2);
                psdv = arrDX.get(message.arg2);
                jv.setDatas(psdv.mysels().equals(jv.zqda), psdv.mysels());
                jv.changeShow(true);
                break;

            case 4:
                Log.i("提交学习记录", message.obj.toString());
                break;

            case 5:
                Log.i("提交学习记录", "失败");
                break;

            // A fresh Message is built because the one being dispatched is still in use and cannot
            // be sent again.
            case 10101:
                Message msg = new Message();
                msg.what = 10101;
                handler.sendMessage(msg);
                break;

            }
        }
    };

    public void setEnableds(Boolean b) {

    }

    @Override
    public void changeZT() {

    }
}
