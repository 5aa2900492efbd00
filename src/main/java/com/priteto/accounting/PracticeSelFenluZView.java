/*
 * Builds an answer row made of a spinner offering 借 and 贷 and a text field whose value comes from
 * a picker dialog. Tapping the field or its button opens showFzKmPicker, which passes the raw
 * datas resource text and handler1 to a SelFzKmIndexView. When that view posts message 10111,
 * handler1 copies its selectedName into the field and closes the dialog. setTitle must run before
 * mysels or the answer helpers, because it stores the answer type, the expected answer string and
 * the handler they read. mysels turns the selected child rows of the datas container into a letter
 * string or a 对/错 string.
 */
package com.priteto.accounting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TableNameConfig;
import com.jalreza.frameworks.managers.ManagerZip;
import com.jalreza.frameworks.utils.Tool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PracticeSelFenluZView extends PracticeSelBase {
    private Context context;
    private String title;
    private String type;
    private String nColor="#000000";
    private String dColor="#469A26";
    private String xColor="#ff0000";
    private LinearLayout datas;
    private TextView textView1;
    private EditText editText1; 
    private PracticeSelView psv;
    private PracticeSelDuoxuanView psdv;
    private PracticeSelPanduanView pspv;
    private Activity thisActivity;
    private String successAns1;
    public String zqda = "";
    public Boolean isSel;
    private Boolean isTrue;
    private Handler handler;
    private int num;
    private TextView view;
    private RadioButton radioButton1;
    private TextView textView3;
    private TextView textView4;
    private ImageView imageView1;// 图片
    private TextView textView5;
    private Button button1;
    private ArrayAdapter<String> adapter;

    private Spinner spinner;
    /**
     * Spinner entries in display order, so position 0 is 借 and position 1 is 贷.
     */
    private static final String[] debitCreditOptions = new String[] { "借", "贷" };

    @Override
    public void changeZT() {
    }

    /**
     * Only records that a selection event fired; spinnerChanged is set true here and never reset
     * in this class.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            spinnerChanged = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Only inflates the layout, leaving thisActivity and the child-view fields null and seldatas
     * empty, so mysels and the picker need the three-argument constructor.
     */
    public PracticeSelFenluZView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.practice_sel_fenlu_z_view, this);
    }

    public PracticeSelFenluZView(Activity thisActivity, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.thisActivity = thisActivity;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.practice_sel_fenlu_z_view, this);
        textView1 = (TextView) findViewById(R.id.textView1);
        editText1 = (EditText) findViewById(R.id.editText1);
        button1 = (Button) findViewById(R.id.button1);
        // The button and the field share one listener, so a tap on either opens the picker; the
        // field is made clickable for that reason.
        button1.setOnClickListener(button1Click);
        datas = (LinearLayout) findViewById(R.id.datas);
        editText1.setClickable(true);
        editText1.setOnClickListener(button1Click);
        spinner = (Spinner) findViewById(R.id.spinner1);
        adapter = new ArrayAdapter<String>(thisActivity, android.R.layout.simple_spinner_item, debitCreditOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        spinner.setVisibility(View.VISIBLE);
        // The raw resource text becomes the data set handed to the picker in showFzKmPicker().
        InputStream in = getResources().openRawResource(R.raw.datas);
        seldatas = Tool.getString(in);
    }

    public Drawable convertBitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * Only type, successAns1 and handler are kept; thetitle and num are ignored. successAns1 is
     * test-parsed as a JSON object: on success textView1 is hidden, on failure the exception is
     * printed and textView1 keeps its visibility.
     */
    public void setTitle(String thetitle, String type, String successAns1, Handler handler, int num) {
        this.type = type;
        this.successAns1 = successAns1;
        this.handler = handler;
        try {
            new JSONObject(successAns1);
            textView1.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every child of datas, all of which must be of the view class matching type, and adds
     * one token per selected child; an unknown type returns an empty string. For F2Type with
     * children 0 and 2 selected, xz is intToABC(0)+intToABC(2) before Quover with "|" is applied.
     * An empty result skips Quover.
     */
    public String mysels() {
        String xz = "";
        if (type.equals(TableNameConfig.F2Type)) {
            for (int i = 0; i < datas.getChildCount(); i++) {
                PracticeSelDuoxuanView psv = (PracticeSelDuoxuanView) datas.getChildAt(i);
                if (psv.isSel) {
                    xz = xz + Tool.intToABC(i);
                }
                // changeST runs on every child, selected or not.
                psv.changeST();
            }
            if (xz.length() > 0) {
                xz = Tool.Quover(xz, "|");
            }
            return xz;
        } else if (type.equals(TableNameConfig.F3Type)) {
            for (int i = 0; i < datas.getChildCount(); i++) {
                PracticeSelView psv = (PracticeSelView) datas.getChildAt(i);
                // A child whose isSel is still null, because it was never touched, counts as
                // unselected.
                if (psv.isSel != null) {
                    if (psv.isSel) {
                        xz = xz + Tool.intToABC(i);
                    }
                }
            }
            if (xz.length() > 0) {
                xz = Tool.Quover(xz, "|");
            }
            return xz;
        } else if (type.equals(TableNameConfig.F4Type)) {
            for (int i = 0; i < datas.getChildCount(); i++) {
                // The last child is also left in the pspv field. A selected child whose letter is
                // "A" adds 对, and any other selected child adds 错.
                pspv = (PracticeSelPanduanView) datas.getChildAt(i);
                if (pspv.isSel != null) {
                    if (pspv.isSel) {
                        String dc = "错";
                        if (Tool.intToABC(i).equals("A")) {
                            dc = "对";
                        }
                        xz = xz + dc;
                    }
                }
            }
            if (xz.length() > 0) {
                xz = Tool.Quover(xz, "|");
            }
            return xz;
        } else
            return xz;
    }

    // 判断该选项是否属于正确答案
    private Boolean isTrue(int i) {
        // successAns1 is split into single characters, and the option's letter is searched for
        // among them. With successAns1 "ACD", the letter "C" gives true and "B" gives false. An
        // empty successAns1 always gives false.
        String str = Tool.intToABC(i);
        String suc = successAns1;
        Boolean jj = false;
        String[] suc1 = new String[suc.length()];
        for (int j = 0; j < suc.length(); j++) {
            suc1[j] = suc.substring(j, j + 1);
        }
        for (int i1 = 0; i1 < suc1.length; i1++) {
            if (suc1[i1].equals(str)) {
                jj = true;
                break;
            }
        }
        return jj;
    }

    /**
     * Uses the same one-character search as isTrue, but the target is 对 for the option whose
     * letter is "A" and 错 for the others; successAns1 "错" is true only for non-"A" options.
     */
    private Boolean isTruePD(int i) {
        Tool.intToABC(i);
        String suc = successAns1;
        Boolean jj = false;
        String dc = "错";
        if (Tool.intToABC(i).equals("A")) {
            dc = "对";
        }
        String[] suc1 = new String[suc.length()];
        for (int j = 0; j < suc.length(); j++) {
            suc1[j] = suc.substring(j, j + 1);
        }
        for (int i1 = 0; i1 < suc1.length; i1++) {
            if (suc1[i1].equals(dc)) {
                jj = true;
                break;
            }
        }
        return jj;
    }

    public void showDA() {
    }
    /**
     * Each call builds a new picker and dialog and overwrites alertDialog, so handler1 dismisses
     * only the newest one. The cancel listener is empty, and AlertDialog buttons close the dialog
     * by default.
     */
    private void showFzKmPicker() {
        SelFzKmIndexView picker = new SelFzKmIndexView(thisActivity, null);
        picker.setData(seldatas, handler1, thisActivity);

        alertDialog = new AlertDialog.Builder(thisActivity).setTitle("请选择").setView(picker).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).create();
        alertDialog.show();
    }
    
    private Dialog alertDialog;
    /**
     * The no-argument Handler constructor binds it to the Looper of the thread constructing this
     * view. Message codes other than 10111 are ignored.
     */
    private final Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 10111 must carry the SelFzKmIndexView as obj. Its selectedName is copied into
            // the field, then the picker dialog is closed.
            switch (msg.what) {
                case 10111:
                    SelFzKmIndexView selFzKmIndexView = (SelFzKmIndexView) msg.obj;
                    editText1.setText(selFzKmIndexView.selectedName);
                    if (alertDialog != null) alertDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Field initializers run before the constructor body, so the three-argument constructor
     * replaces this empty value with the resource text.
     */
    private String seldatas = "";

    private View.OnClickListener button1Click = new View.OnClickListener() {
        public void onClick(View v) {
            showFzKmPicker();
        }
    };
    // 弹出选择框的数据
    private List<String> arr = new ArrayList<String>();
    Boolean spinnerChanged = false;
    /**
     * Lists arr as single-choice items with item 0 pre-checked; a pick writes arr's entry at that
     * index into editText1 and closes the dialog.
     */
    private void showXZ() {
        CharSequence[] tt = arr.toArray(new CharSequence[arr.size()]);
        new AlertDialog.Builder(thisActivity).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(tt, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setXz(which);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", null).show();
    }

    private void setXz(int which) {
        editText1.setText(arr.get(which));
    }

    /**
     * Loads each inline image named by source through ManagerZip under the imgName folder and
     * enlarges small ones. The ratio uses integer division before the cast: a 7×14 image gets d =
     * 30/7 = 4 and becomes 30×56, and a 40×15 image gets d = 2 and becomes 80×30.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            Bitmap bitmap = ManagerZip.instance().createBitmap(ConfigData.imgName() + "/" + source);
            Drawable drawable = convertBitmap2Drawable(bitmap);
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int targetSize = 30;
            if (intrinsicWidth < 10 && intrinsicWidth > 0) {
                double d = targetSize / intrinsicWidth;
                intrinsicHeight = intrinsicHeight * (int) d;
                intrinsicWidth = 30;
            }
            if (intrinsicHeight < 20 && intrinsicHeight > 0) {
                double d = targetSize / intrinsicHeight;
                intrinsicWidth = intrinsicWidth * (int) d;
                intrinsicHeight = 30;
            }
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            return drawable;
        }
    };

    /**
     * Like changeZT and showDA, this has an empty body, so calling it does nothing on this view.
     */
    public void setEnableds(Boolean b) {

    }
}
