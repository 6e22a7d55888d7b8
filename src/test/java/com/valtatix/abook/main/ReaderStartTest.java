/*
 * Starts MainCanvas through AppDriver and checks the splash, the chapter index of the bundled
 * book, the about dialog, the back key, the stored usage time and the session calls seen by the
 * MobclickAgent stub.
 */
package com.valtatix.abook.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.mobclick.android.MobclickAgent;
import com.string.abook.xh.R;
import com.valtatix.page.IndexPage;
import com.valtatix.page.LoadPage;
import com.valtatix.page.ViewBookPage;
import com.valtatix.util.Setting;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, index, about, back, usage time, analytics. */
@RunWith(RobolectricTestRunner.class)
public class ReaderStartTest {

	@Test
	public void splashThenIndexListsTheBookAndRestoresTheRow() {
		// The index row is stored under the book title plus idxpostion; the index should select
		// row 2 once loaded, and opening row 1 overwrites it with 1.
		Setting.setValue(RuntimeEnvironment.getApplication(), "灯塔上的老铜钟idxpostion", 2);
		AppDriver app = new AppDriver();
		AppDriver.until(() -> app.page() instanceof LoadPage);
		// No page has been pushed while the splash is showing.
		assertEquals(0, app.pages());
		IndexPage index = app.index(3);
		assertEquals("灯塔上的老铜钟", index.title.getText().toString());
		String[] names = { "第一章 停摆的铜钟", "第二章 钟里的秘密", "第三章 雾夜的钟声" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((Map<?, ?>) index.listview.getItemAtPosition(i)).get("name"));
		// Waits for the progress dialog to close before checking the restored selection.
		AppDriver.until(() -> app.activity.prodia != null && !app.activity.prodia.isShowing());
		AppDriver.until(() -> index.listview.getSelectedItemPosition() == 2);
		app.open(index.listview, 1);
		assertEquals(1, Setting.getValue(app.activity, "灯塔上的老铜钟idxpostion"));
	}

	@Test
	public void aboutShowsTheHelpText() {
		// the menu may be opened before the event thread has made the first page
		assertTrue(Robolectric.buildActivity(MainCanvas.class).get().onPrepareOptionsMenu(null));
		AppDriver app = new AppDriver();
		app.index(3);
		shadowOf(app.activity).clickMenuItem(R.id.about);
		AppDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.activity.getString(R.string.info), shadowOf(dialog).getMessage().toString());
		assertEquals("帮助/关于", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void backPopsAPageThenFinishes() {
		AppDriver app = new AppDriver();
		IndexPage index = app.index(3);
		app.open(index.listview, 0);
		app.activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		// Back from the reading page returns to the same IndexPage object without finishing; the
		// second back, from the index, finishes the activity.
		AppDriver.until(() -> app.page() == index && app.activity.flipper.getChildCount() == 2);
		assertFalse(app.activity.isFinishing());
		app.activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(app.activity.isFinishing());
	}

	@Test
	public void sessionTimeIsAddedAndAnalyticsHearTheSession() throws Exception {
		Setting.setAdtime(RuntimeEnvironment.getApplication(), 60000);
		MobclickAgent.sessions.clear();
		AppDriver app = new AppDriver();
		Thread.sleep(30);
		app.controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Starting from 60000 ms, the 30 ms slept before destroy must be added, so the stored
		// total is at least 60030.
		assertTrue(Setting.getAdtime(app.activity) >= 60030);
		String name = MainCanvas.class.getName();
		// The stub records one resume and one pause, each with the activity class name.
		assertEquals("[resume " + name + ", pause " + name + "]", MobclickAgent.sessions.toString());
	}
}
