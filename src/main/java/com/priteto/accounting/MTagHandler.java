package com.priteto.accounting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.jalreza.frameworks.utils.Tool;

import org.xml.sax.XMLReader;

import java.util.List;

/**
 * For HTML passed through Tool.fmtTitle, where each img sits in a mimg tag: the image becomes
 * tappable, and a tap opens ShowImgForZipActivity with the image's address (Tool.imgUrl of its src)
 * under "url". The text needs a LinkMovementMethod for taps to arrive.
 */
public class MTagHandler implements Html.TagHandler {
	private Activity thisActivity;
	private Context context;
	/** The img srcs in order (Tool.getImgArr), used when an image carries no src of its own. */
	private List imgList;
	private int start;
	private int count;

	public MTagHandler(Activity thisActivity, Context context, List imgList) {
		this.thisActivity = thisActivity;
		this.context = context;
		this.imgList = imgList;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (!tag.equalsIgnoreCase("mimg")) {
			return;
		}
		if (opening) {
			start = output.length();
			return;
		}
		int end = output.length();
		ImageSpan[] spans = output.getSpans(start, end, ImageSpan.class);
		String url = spans.length > 0 ? spans[0].getSource() : null;
		if (url == null && imgList != null && count < imgList.size()) {
			url = String.valueOf(imgList.get(count));
		}
		count++;
		if (url != null && end > start) {
			output.setSpan(new ImgClick(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private class ImgClick extends ClickableSpan {
		/** The img src; its address is worked out on the tap, when a download may have finished. */
		private final String url;

		ImgClick(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			Context c = thisActivity != null ? thisActivity : context != null ? context : widget.getContext();
			Intent intent = new Intent(c, ShowImgForZipActivity.class);
			intent.putExtra("url", Tool.imgUrl(url));
			if (!(c instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			c.startActivity(intent);
		}

		/** Leaves the image as drawn: no link colour or underline. */
		@Override
		public void updateDrawState(TextPaint ds) {
		}
	}
}
