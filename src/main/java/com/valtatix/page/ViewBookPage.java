/*
 * Shows one chapter as a flippable series of text pages for the row map handed in through
 * getObj(). load() builds the view, wires the buttons and the fling detector, then queues a
 * ReadBookEvent on SysEng. Its callback stores the page vector, picks the start page (the
 * bookmark's page, else the saved page for the path) and queues a FIRST NextorPrePageEvent. That
 * event's loaded callback stops the loading indicator. Every later turn, from a button or a fling,
 * goes through turnPage, which bounds the index, saves it per path and queues a NEXT or PRE event.
 */
package com.valtatix.page;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valtatix.data.BookMark;
import com.valtatix.event.AddMarkbookEvent;
import com.valtatix.event.FullScreenEvent;
import com.valtatix.event.NextorPrePageEvent;
import com.valtatix.event.PressHandlerUiEvent;
import com.valtatix.event.ReadBookEvent;
import com.valtatix.event.SetFontEvent;
import com.valtatix.struct.AbsBaseEvent;
import com.valtatix.struct.AbsPage;
import com.valtatix.struct.XCallBack;
import com.valtatix.sys.SysEng;
import com.valtatix.util.Const;
import com.valtatix.util.P;
import com.valtatix.util.Setting;
import com.string.abook.xh.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Reads one chapter, page by page; the row map of the index or bookmark list arrives as the page
 * object.
 */
public class ViewBookPage extends AbsPage {
	/**
	 * Holds the row map from getObj(), which is read under the keys "bookmark", "path" and "name".
	 * load() must run first, because the callback, turnPage and the menu all read this map.
	 */
	public HashMap<String, Object> hamap;
	public ViewFlipper bookflip;
	public TextView yema;
	TextView toptitle;
	/**
	 * This is a zero-based index into pagevec. turnPage moves it only while the new index stays
	 * between 0 and pagevec.size() - 1.
	 */
	public int pageidx = 0;
	/**
	 * The vector starts empty, so any turn before the callback does nothing. With size 0, NEXT
	 * finds 0 >= -1 and returns, and PRE finds pageidx <= 0 and returns.
	 */
	public Vector<String> pagevec = new Vector<String>();
	/**
	 * Starts false, so the first FullScreen() call adds the flag and the second clears it.
	 */
	boolean fullscreen = false;

	public ViewBookPage(Context context) {
		super(context);
	}

	@Override
	public void clear() {
	}

	@Override
	public void load() {
		// This is an unchecked cast, so setObj must have been given a HashMap before load() runs.
		hamap = (HashMap<String, Object>) super.getObj();
		// The layout is inflated with no root, which makes it ignore its own root layout params.
		// The fill-parent params are therefore passed to addView explicitly.
		view = mInflater.inflate(R.layout.viewbook, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		addView(view, params);
		toptitle = (TextView) view.findViewById(R.id.toptitle);
		bookflip = (ViewFlipper) view.findViewById(R.id.viewbookflip);
		yema = (TextView) view.findViewById(R.id.yema);
		((Button) view.findViewById(R.id.syspre)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				turnPage(NextorPrePageEvent.PRE);
			}
		});
		((Button) view.findViewById(R.id.sysnext)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				turnPage(NextorPrePageEvent.NEXT);
			}
		});
		// The ontouch listener forwards to this detector, so fling turns work only after load()
		// has created it.
		gesture = new GestureDetector(maincanvas,
				new GestureDetector.SimpleOnGestureListener() {
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Only mostly horizontal flings turn a page. For example, vx -800 with vy
						// 300 turns to the next page, while vx 200 with vy -500 returns false and
						// leaves the event unconsumed. A tie also returns false.
						if (Math.abs(velocityX) <= Math.abs(velocityY))
							return false;
						// A negative velocityX is a leftward swipe, which moves forward.
						turnPage(velocityX < 0 ? NextorPrePageEvent.NEXT
								: NextorPrePageEvent.PRE);
						return true;
					}
				});
		// The font is set before the ReadBookEvent is queued, so that event runs with this value
		// already in place.
		Const.fontsize = Setting.getFont(maincanvas);
		settitle();
		// The indicator stays up until the loaded callback calls stopload after the first page is
		// shown.
		maincanvas.startload();
		// The event runs on SysEng's queue thread and hands the page vector to callback.
		SysEng.getInstance().addEvent(new ReadBookEvent(maincanvas, this, callback));
	}

	/**
	 * Gets the chapter's pages from ReadBookEvent and opens the bookmark's page, or else the page
	 * last read for this path.
	 */
	XCallBack callback = new XCallBack() {
		public void callback(Object obj) {
			pagevec = (Vector<String>) obj;
			BookMark bm = (BookMark) hamap.get("bookmark");
			// A bookmark whose page is -1, or a missing bookmark, falls back to the page turnPage
			// last saved for this path. For example, bm.page 3 opens page 3, and bm.page -1 opens
			// the saved page.
			if (bm != null && bm.page >= 0)
				pageidx = bm.page;
			else
				pageidx = Setting.getAutoBookmark(maincanvas, "" + hamap.get("path"));
			// This is the only page event given an explicit index and a completion callback. The
			// others carry just the direction.
			SysEng.getInstance().addEvent(new PressHandlerUiEvent(maincanvas,
					new NextorPrePageEvent(maincanvas, ViewBookPage.this,
							NextorPrePageEvent.FIRST, pageidx, loaded)));
		}
	};

	/**
	 * Ends the loading state that load() began.
	 */
	XCallBack loaded = new XCallBack() {
		public void callback(Object obj) {
			maincanvas.stopload();
		}
	};

	/**
	 * Moves one page back or forward, never past the first or the last page, and remembers it for
	 * this path.
	 */
	void turnPage(int type) {
		if (type == NextorPrePageEvent.NEXT) {
			// For example, with 5 pages and pageidx 4, the check 4 >= 4 returns, so nothing is
			// saved or queued.
			if (pageidx >= pagevec.size() - 1)
				return;
			pageidx++;
		} else {
			if (pageidx <= 0)
				return;
			pageidx--;
		}
		// Saving on every turn lets the next open of this path, without a bookmark page, resume
		// here.
		Setting.setAutoBookmark(maincanvas, "" + hamap.get("path"), pageidx);
		uiEvent(new NextorPrePageEvent(maincanvas, this, type));
	}

	private void uiEvent(AbsBaseEvent event) {
		// Each UI event is wrapped and queued behind whatever SysEng is already running, so events
		// run in the order they were requested.
		SysEng.getInstance().addEvent(new PressHandlerUiEvent(maincanvas, event));
	}

	GestureDetector gesture;

	/**
	 * Set on every page's ScrollView; a sideways fling turns the page.
	 */
	public View.OnTouchListener ontouch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			return gesture.onTouchEvent(event);
		}
	};

	public void settitle() {
		// A missing name shows as the text "null".
		toptitle.setText("" + hamap.get("name"));
	}

	/**
	 * Each call flips the window flag, so two calls restore the original window.
	 */
	public void FullScreen() {
		fullscreen = !fullscreen;
		if (fullscreen)
			maincanvas.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			maincanvas.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void reload() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The page consumes no touches itself. Turns come from the buttons and from the detector
		// through ontouch.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case (R.id.addbookmark): {
			// The map must hold a BookMark under "bookmark", because its chapter is dereferenced.
			// The new mark keeps that chapter but records the current pageidx.
			BookMark bm = new BookMark();
			bm.chapter = ((BookMark) hamap.get("bookmark")).chapter;
			bm.page = pageidx;
			bm.info = bm.chapter.info;
			// The date has minute precision in the default time zone.
			bm.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			SysEng.getInstance().addEvent(new AddMarkbookEvent(maincanvas, bm));
			return true;
		}
		case (R.id.fontjia):
			uiEvent(new SetFontEvent(maincanvas, this, SetFontEvent.BIG));
			return true;
		case (R.id.fontjian):
			uiEvent(new SetFontEvent(maincanvas, this, SetFontEvent.SMALL));
			return true;
		case (R.id.fullscreen):
			uiEvent(new FullScreenEvent(maincanvas, this));
			return true;
		}
		// Unhandled items return false so other handlers can take them.
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared before inflating, because this runs each time the menu opens and
		// items would otherwise pile up.
		menu.clear();
		maincanvas.getMenuInflater().inflate(R.menu.viewstorymenu, menu);
		P.debug("onPrepareOptionsMenu");
		return true;
	}
}
