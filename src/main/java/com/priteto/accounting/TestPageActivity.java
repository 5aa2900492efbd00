/*
 * Test screen for a JazzyViewPager with the Standard transition. Its adapter reports 3000 pages
 * and creates a new PracticeViewPager each time the pager asks for a page. Each page is registered
 * with the pager under its position when it is created and looked up by that position when it is
 * removed. inits jumps to page 10 after closing the progress dialog.
 */
package com.priteto.accounting;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.priteto.pupu.page.OutlineContainer;
import com.jalreza.frameworks.bases.BaseActivity;

public class TestPageActivity extends BaseActivity {
	private View view;
	private ViewPager viewPager;
	private JazzyViewPager mJazzy;
	private PracticeViewPager pvp;
	private PracticeSelDuoxuanView psdv;
	private EditText editText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_page);

		// Has to run in onCreate because inits uses mJazzy, which is assigned here.
		setupJazziness(JazzyViewPager.TransitionEffect.Standard);
	}

	@Override
	public void inits() {
		super.inits();
		closeProgressDialog();
		// Starting at index 10 rather than 0 leaves ten pages to swipe back to.
		mJazzy.setCurrentItem(10);
	}

	/**
	 * position is ignored: every page is a new PracticeViewPager with its own Handler and a null
	 * last argument.
	 */
	private View getViews(int position) {
		pvp = new PracticeViewPager(thisActivity, thisContext, new Handler(),
				null);
		return pvp;
	}

	private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setTransitionEffect(effect);
		mJazzy.setAdapter(new MainAdapter());
		mJazzy.setPageMargin(30);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.test_page, menu);
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private class MainAdapter extends PagerAdapter {

		private View myView;
		private int oldposition = -1;

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = getViews(position);
			container.addView(page, ViewPager.LayoutParams.MATCH_PARENT,
					ViewPager.LayoutParams.MATCH_PARENT);
			// Registering the page under its position lets destroyItem find the view again from
			// the index alone.
			mJazzy.setObjectForPosition(page, position);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			Log.i("销毁", position + "");
			// Removes the view registered for this position, not obj.
			container.removeView(mJazzy.findViewFromObject(position));
		}

		@Override
		public int getCount() {
			// The count is fixed; pages are built only when instantiateItem is called for them.
			return 3000;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// A page wrapped in an OutlineContainer is matched through its first child, so the
			// wrapper still counts as the object instantiateItem returned.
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
			// Records the pager's current index after each adapter update.
			oldposition = mJazzy.getCurrentItem();
		}

	}

}
