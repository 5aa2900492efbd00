package com.priteto.accounting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The ScrollView that layouts use for the scrolling parts of a question page (sveTop, sveBot). */
public class ScrollViewExtend extends ScrollView {
	public ScrollViewExtend(Context context) {
		super(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
