package com.valtatix.abook.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.valtatix.page.IndexPage;
import com.valtatix.page.ViewBookPage;
import com.valtatix.struct.AbsPage;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives MainCanvas as a user would, waiting for its event thread and the main looper. */
public class AppDriver {
	/**
	 * Each new AppDriver builds and sets up a fresh MainCanvas.
	 */
	public final ActivityController<MainCanvas> controller = Robolectric.buildActivity(MainCanvas.class).setup();
	public final MainCanvas activity = controller.get();

	/**
	 * Drains the main looper before each check so posted work has run. Fails after 15 s of real
	 * time, polling every 20 ms.
	 */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (done.getAsBoolean())
					return;
			} catch (NullPointerException e) {
				// the page is still being built on the event thread
			}
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public AbsPage page() {
		return activity.currentpage;
	}

	public int pages() {
		return activity.pagevec.size();
	}

	/** Waits past the splash until the index lists every chapter. */
	public IndexPage index(int chapters) {
		// Advances the main looper's clock by 1.5 s so work the splash delays can run; real
		// sleeping alone would not move that clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		until(() -> page() instanceof IndexPage && ((IndexPage) page()).listview != null
				&& ((IndexPage) page()).listview.getCount() == chapters);
		return (IndexPage) page();
	}

	/** Clicks a row of a list page and waits until the chapter's pages are built. */
	public ViewBookPage open(ListView list, int row) {
		// No row view is passed; position and id are both the row.
		list.performItemClick(null, row, row);
		until(() -> page() instanceof ViewBookPage && ((ViewBookPage) page()).bookflip != null
				&& ((ViewBookPage) page()).bookflip.getChildCount() > 0
				&& ((ViewBookPage) page()).yema.getText().length() > 0);
		return (ViewBookPage) page();
	}
}
