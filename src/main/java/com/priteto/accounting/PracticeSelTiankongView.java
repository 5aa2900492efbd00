/*
 * A single fill-in-the-blank input. It inflates a layout holding an EditText, and once setTitle
 * has supplied a handler and index, it reports each edit to that handler. The message carries
 * what=3, the index in arg1 and the full current text in obj. The other methods read, set, enable
 * or resize that text.
 */
package com.priteto.accounting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.managers.ManagerZip;

public class PracticeSelTiankongView extends PracticeSelBase {

    private Context con;
    private int num;

    private Boolean isTrue;
    public String title;
    private ImageView imageView1;
    public Boolean isSel;
    private EditText radioButton1;
    private Activity thisActivity;
    private Handler handler;
    private String nColor = "#000000";
    private String dColor = "#469A26";
    private String xColor = "#ff0000";

    /**
     * Only this constructor finds radioButton1 and attaches the watcher; the Context-only
     * constructor leaves radioButton1 null.
     */
    public PracticeSelTiankongView(Activity _thisActivity, Context context,
            AttributeSet attrs) {
        super(context, attrs);
        con = context;
        thisActivity = _thisActivity;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.practice_sel_tiankong_view, this);
        radioButton1 = (EditText) this.findViewById(R.id.radioButton1);
        // Reports every text change to the handler
        radioButton1.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // handler stays null until setTitle runs, so edits made before that are not
                // reported.
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    message.arg1 = num;
                    // Sends the whole current text rather than only the changed span.
                    message.obj = radioButton1.getText().toString();
                    handler.sendMessage(message);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    public PracticeSelTiankongView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.practice_sel_tiankong_view, this);
    }

    /**
     * Loads images from the ManagerZip archive and scales very small images up with integer steps.
     * For example, w=5 and h=40 become 30 by 240.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            android.graphics.Bitmap bm = ManagerZip.instance().createBitmap(
                    ConfigData.imgName() + "/" + source);

            Drawable drawable = convertBitmap2Drawable(bm);

            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();

            // Very small images are scaled up to a size of 30
            int min = 30;
            int size = 1;
            if (w < 10 && w > 0) {
                size = min / w;
                w = min;
                h = h * size;
            }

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

    public void setEnableds(Boolean b) {
        radioButton1.setEnabled(b);
    }

    /**
     * Stores the index and the handler that the text watcher uses.
     */
    public void setTitle(String t, Boolean isT, int _i, Handler _handler) {
        num = _i;
        handler = _handler;

        radioButton1.setClickable(true);
        // LinkMovementMethod lets links inside the field's text respond to taps.
        radioButton1.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public String getTexts() {
        return radioButton1.getText().toString();
    }

    public void setTexts(String t) {
        // setText also fires onTextChanged, so a what=3 message is sent whenever a handler is set.
        radioButton1.setText(t);
    }

    @Override
    public void changeZT() {
        // Applies the shared TempData.textSize to the input.
        radioButton1.setTextSize(TempData.textSize);
    }
}
