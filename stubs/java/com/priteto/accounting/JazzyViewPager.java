// Stand-in for the JazzyViewPager library's pager: a support-library ViewPager that remembers which
// object each position's page was built for (setObjectForPosition / findViewFromObject), so an
// adapter can find a page's view again when it is destroyed. Only the Standard effect exists,
// which pages without any extra transition animation.
package com.priteto.accounting;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public class JazzyViewPager extends ViewPager {
	public enum TransitionEffect {
		Standard
	}

	private final HashMap<Integer, Object> objs = new HashMap<Integer, Object>();
	private TransitionEffect effect = TransitionEffect.Standard;

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		objs.put(Integer.valueOf(position), obj);
	}

	/** The child page whose object was registered for position, or null. */
	public View findViewFromObject(int position) {
		Object o = objs.get(Integer.valueOf(position));
		PagerAdapter a = getAdapter();
		if (o == null || a == null)
			return null;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (a.isViewFromObject(v, o))
				return v;
		}
		return null;
	}
}
