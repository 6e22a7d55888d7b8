/*
 * Drives the bundled book through AppDriver: opens chapters from the index, turns pages with the
 * toolbar buttons and with touch flings, and checks the yema page label, the font bounds kept in
 * Setting, the full-screen flag and bookmarks stored through Rms. JUnit makes a new instance per
 * test, so each test starts from a new activity. The last test calls T.pressHtmlbook directly to
 * check how markup becomes fixed-size pages.
 */
package com.valtatix.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.string.abook.xh.R;
import com.valtatix.abook.main.AppDriver;
import com.valtatix.data.BookMark;
import com.valtatix.util.Const;
import com.valtatix.util.Rms;
import com.valtatix.util.Setting;
import com.valtatix.util.T;

import java.util.Map;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The shipped book: reading, page turns, font, full screen, bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
	AppDriver app = new AppDriver();

	ViewBookPage openChapter(int row) {
		return app.open(app.index(3).listview, row);
	}

	static String text(ViewBookPage page, int i) {
		// Each bookflip child is a ScrollView holding one TextView with a page's text.
		return ((TextView) ((ScrollView) page.bookflip.getChildAt(i)).getChildAt(0)).getText().toString();
	}

	void click(ViewBookPage page, int id, String yema) {
		page.view.findViewById(id).performClick();
		// Callers pass the label expected after the click; the wait ends once yema shows it.
		AppDriver.until(() -> page.yema.getText().toString().equals(yema));
	}

	void fling(ViewBookPage page, float dx, String yema) {
		long t = SystemClock.uptimeMillis();
		ScrollView sc = (ScrollView) page.bookflip.getCurrentView();
		// Down, a move halfway and up at dx within 20 ms form a fling; a negative dx turns forward
		// and a positive one back, as the test shows.
		page.ontouch.onTouch(sc, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		page.ontouch.onTouch(sc, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200, 0));
		page.ontouch.onTouch(sc, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200 + dx, 200, 0));
		AppDriver.until(() -> page.yema.getText().toString().equals(yema));
	}

	@Test
	public void chapterOpensTurnsAndReopensWhereItWasLeft() {
		ViewBookPage page = openChapter(0);
		int n = page.pagevec.size();
		assertTrue(n >= 4);
		assertEquals("第一章 停摆的铜钟", page.toptitle.getText().toString());
		assertEquals("1/" + n, page.yema.getText().toString());
		assertEquals(page.pagevec.get(0), text(page, page.bookflip.getDisplayedChild()));
		// Previous on the first page leaves the label at 1/n.
		click(page, R.id.syspre, "1/" + n);
		click(page, R.id.sysnext, "2/" + n);
		fling(page, -300, "3/" + n);
		assertEquals(2, page.bookflip.getDisplayedChild());
		fling(page, 300, "2/" + n);
		for (int i = 3; i <= n; i++)
			click(page, R.id.sysnext, i + "/" + n);
		// Next on the last page stays at n/n and shows a toast with the page numbers.
		click(page, R.id.sysnext, n + "/" + n);
		assertEquals("第" + n + "/" + n + "页", ShadowToast.getTextOfLatestToast());
		app.activity.back();
		ViewBookPage again = openChapter(0);
		assertEquals(n + "/" + n, again.yema.getText().toString());
		// Reopening the chapter returns to its last page: label n/n and child n - 1, since
		// children count from 0.
		assertEquals(n - 1, again.bookflip.getDisplayedChild());
	}

	@Test
	public void fontStepsWithinBoundsAndIsKept() {
		ViewBookPage page = openChapter(1);
		// From 31, three increases stop at 32, the upper bound; from 17, three decreases stop at
		// 16, the lower bound.
		Const.fontsize = 31;
		for (int i = 0; i < 3; i++)
			shadowOf(app.activity).clickMenuItem(R.id.fontjia);
		AppDriver.until(() -> Setting.getFont(app.activity) == 32);
		AppDriver.until(() -> ((TextView) ((ScrollView) page.bookflip.getChildAt(0)).getChildAt(0)).getTextSize() == 32);
		Const.fontsize = 17;
		for (int i = 0; i < 3; i++)
			shadowOf(app.activity).clickMenuItem(R.id.fontjian);
		AppDriver.until(() -> Setting.getFont(app.activity) == 16);
		// Setting the field to 20 before reopening shows that the size comes back from Setting,
		// not from Const.
		Const.fontsize = 20;
		app.activity.back();
		app.open(((IndexPage) app.page()).listview, 1);
		assertEquals(16, Const.fontsize);
	}

	@Test
	public void fullScreenToggles() {
		openChapter(0);
		int full = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		shadowOf(app.activity).clickMenuItem(R.id.fullscreen);
		AppDriver.until(() -> (app.activity.getWindow().getAttributes().flags & full) != 0);
		shadowOf(app.activity).clickMenuItem(R.id.fullscreen);
		AppDriver.until(() -> (app.activity.getWindow().getAttributes().flags & full) == 0);
	}

	@Test
	public void bookmarksAreAddedListedReopenedAndCleared() {
		ViewBookPage page = openChapter(2);
		int n = page.pagevec.size();
		click(page, R.id.sysnext, "2/" + n);
		click(page, R.id.sysnext, "3/" + n);
		shadowOf(app.activity).clickMenuItem(R.id.addbookmark);
		// The bookmark is taken on page 3; the later step back to page 2 must not change it.
		AppDriver.until(() -> Rms.readBookmark(app.activity, "灯塔上的老铜钟").size() == 1);
		app.activity.back();
		app.open(((IndexPage) app.page()).listview, 2);
		click((ViewBookPage) app.page(), R.id.syspre, "2/" + n);
		app.activity.back();
		AppDriver.until(() -> app.page() instanceof IndexPage);
		shadowOf(app.activity).clickMenuItem(R.id.bookmark);
		AppDriver.until(() -> app.page() instanceof BookMarkPage && ((BookMarkPage) app.page()).listview.getCount() == 1);
		BookMarkPage marks = (BookMarkPage) app.page();
		assertEquals("《灯塔上的老铜钟》书签", marks.title.getText().toString());
		Map<?, ?> row = (Map<?, ?>) marks.listview.getItemAtPosition(0);
		// The row names the chapter and the bookmarked page, and the date reads as yyyy-MM-dd
		// HH:mm.
		assertEquals("第三章 雾夜的钟声(第3页)", row.get("idxname"));
		assertTrue(row.get("date").toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		ViewBookPage reopened = app.open(marks.listview, 0);
		assertEquals("3/" + n, reopened.yema.getText().toString());
		app.activity.back();
		AppDriver.until(() -> app.page() == marks);
		shadowOf(app.activity).clickMenuItem(R.id.clear);
		AppDriver.until(() -> app.page() instanceof IndexPage);
		// Clearing returns to the index and empties the stored list; the bookmark page then shows
		// its empty-list title.
		assertEquals(0, Rms.readBookmark(app.activity, "灯塔上的老铜钟").size());
		shadowOf(app.activity).clickMenuItem(R.id.bookmark);
		AppDriver.until(() -> app.page() instanceof BookMarkPage
				&& "你还没有添加书签".equals(((BookMarkPage) app.page()).title.getText().toString()));
	}

	@Test
	public void bookmarkFileKeepsTheLastTen() {
		assertEquals(0, Rms.readBookmark(app.activity, "none").size());
		for (int i = 0; i < 11; i++) {
			BookMark bm = new BookMark();
			bm.chapter = new com.valtatix.data.Chapter();
			bm.chapter.bookname = "b";
			bm.chapter.name = "c" + i;
			bm.page = i;
			Rms.saveBookmark(app.activity, bm);
		}
		Vector<BookMark> marks = Rms.readBookmark(app.activity, "b");
		// Eleven saves keep ten: the oldest, c0, is dropped, so the list starts at c1 and ends
		// with page 10, whose idx is 9.
		assertEquals(10, marks.size());
		assertEquals("c1", marks.get(0).chapter.name);
		assertEquals(10, marks.get(9).page);
		assertEquals(9, marks.get(9).idx);
	}

	@Test
	public void pagesAreCutFromPlainText() {
		Vector<String> pages = T.pressHtmlbook("<h3>T</h3>\n<p>a&amp;b<br/>c&nbsp;d</p><p>efgh</p>", 4);
		// Tags are dropped, br and the paragraph boundary become newlines, the source newline
		// stays, and the two entities become & and a space; the 14 characters T\na&b\nc d\nefgh
		// are then cut into pages of 4, 4, 4 and 2.
		assertEquals("[T\na&, b\nc , d\nef, gh]", pages.toString());
	}
}
