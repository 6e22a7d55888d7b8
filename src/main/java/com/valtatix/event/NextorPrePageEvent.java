/*
 * Moves a ViewBookPage's flipper. NEXT and PRE animate to the adjacent child, while FIRST builds
 * one scrolling TextView per page string and jumps to firstpageidx. After any type, it refreshes
 * the title and shows a page toast; for FIRST it also notifies the callback. Page numbers come
 * from viewbook.pageidx, which this class never changes.
 */
package com.valtatix.event;

import android.graphics.Color;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.page.ViewBookPage;
import com.valtatix.struct.AbsBaseEvent;
import com.valtatix.struct.XCallBack;
import com.valtatix.util.Const;
import com.valtatix.util.P;
import com.valtatix.util.Setting;
import com.string.abook.xh.R;

public class NextorPrePageEvent extends AbsBaseEvent {
	public static final int NEXT = 0;
	public static final int PRE = 1;
	public static final int FIRST = 2;
	ViewBookPage viewbook;
	int type;
	/**
	 * Set only by the five-argument constructor; otherwise it stays 0.
	 */
	int firstpageidx;
	public NextorPrePageEvent(MainCanvas m, ViewBookPage v, int type) {
		super(m);
		viewbook = v;
		this.type = type;
	}

	XCallBack callback;

	public NextorPrePageEvent(MainCanvas m, ViewBookPage v, int type,
			int pageidx, XCallBack b) {
		super(m);
		viewbook = v;
		this.type = type;
		this.firstpageidx = pageidx;
		callback = b;
	}

	static long retime = System.currentTimeMillis();

	public void ok() {
		if (type == NEXT) {
			{
				viewbook.bookflip.setInAnimation(AnimationUtils.loadAnimation(
						maincanvas, R.anim.left_in));
				viewbook.bookflip.setOutAnimation(AnimationUtils.loadAnimation(
						maincanvas, R.anim.left_out));
				viewbook.bookflip.showNext();
				viewbook.yema.setText("" + (viewbook.pageidx + 1) + "/"
						+ viewbook.pagevec.size());
			}
		} else if (type == PRE) {
			{
				viewbook.bookflip.setInAnimation(AnimationUtils.loadAnimation(
						maincanvas, R.anim.right_in));
				viewbook.bookflip.setOutAnimation(AnimationUtils.loadAnimation(
						maincanvas, R.anim.right_out));
				viewbook.bookflip.showPrevious();
				viewbook.yema.setText("" + (viewbook.pageidx + 1) + "/"
						+ viewbook.pagevec.size());
			}
		} else if (type == FIRST) {
			{
				viewbook.bookflip.setInAnimation(AnimationUtils.loadAnimation(
						maincanvas, R.anim.left_in));
				viewbook.bookflip.setOutAnimation(AnimationUtils.loadAnimation(
						maincanvas, R.anim.left_out));
				// Adds one child per page to whatever the flipper already holds, so child i
				// matches pagevec index i only when the flipper started empty.
				for (int i = 0; i < viewbook.pagevec.size(); i++) {

					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams full = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					final String pagetext = viewbook.pagevec.elementAt(i);
					ScrollView sc = new ScrollView(maincanvas);
					final TextView textview = new TextView(maincanvas);
					textview.setTextColor(Color.BLACK);
					
					textview.setTextSize(Const.fontsize);
					textview.setText(pagetext);
					sc.setLongClickable(true);
					sc.addView(textview, full);
					// Every page view shares viewbook.ontouch.
					sc.setOnTouchListener(viewbook.ontouch);
					viewbook.bookflip.addView(sc, full);
				}
				// Zero-based. ViewAnimator wraps an out-of-range index to the first or last child.
				viewbook.bookflip.setDisplayedChild(firstpageidx);
				viewbook.yema.setText("" + (firstpageidx + 1) + "/"
						+ viewbook.pagevec.size());
				
			}
		}
		viewbook.settitle();
		
		try{
			// Computed only for the debug log.
			long adtime = System.currentTimeMillis()-Setting.getAdtime(maincanvas);
			P.debug("adtime="+adtime+" "+Const.hidead);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Gets null, only for FIRST, and only when the five-argument constructor supplied a
		// callback.
		if(callback!=null&&type==FIRST)callback.callback(null);
		// Uses pageidx for every type. Example: pageidx 2 with 10 pages shows 第3/10页.
		maincanvas.showtoast("第"+(viewbook.pageidx+1)+"/"+viewbook.pagevec.size()+"页");
		P.debug("flipsize="+viewbook.bookflip.getChildCount());
	}
}
