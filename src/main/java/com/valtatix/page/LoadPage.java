/*
 * Shows the load layout and, 1500 ms after load, queues a switch to the IndexPage with no page
 * object. It offers no menu items and handles no touches.
 */
package com.valtatix.page;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.valtatix.event.ChangePageEvent;
import com.valtatix.struct.AbsPage;
import com.valtatix.sys.SysEng;
import com.valtatix.util.Const;
import com.string.abook.xh.R;

public class LoadPage extends AbsPage {

	public LoadPage(Context context) {
		super(context);
		// Clears the issave flag inherited from AbsPage for this page.
		issave = false;
	}

	@Override
	public void clear() {

	}

	@Override
	public void load() {
		view = mInflater.inflate(R.layout.load, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		addView(view, params);
		Runnable rb = new Runnable() {

			public void run() {
				SysEng.getInstance().addEvent(
						new ChangePageEvent(maincanvas, Const.IndexPage, null));

			}

		};
		// The delay runs on maincanvas's handler, so the ChangePageEvent is queued from that
		// handler's thread after load has returned.
		maincanvas.handler.postDelayed(rb, 1500);

	}

	public void reload() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing without inflating anything leaves this page with an empty options menu.
		menu.clear();
		return true;
	}

}
