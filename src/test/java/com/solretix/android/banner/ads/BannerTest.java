/*
 * Exercises AdView against a local AdServer stub. Ads are queued on the server as JSON, the banner
 * is found inside a reading page opened through AppDriver, and the test waits for the fetched ad
 * to appear in a visible AdContainer. After the first automatic fetch, refreshes are run by hand
 * with AdRefreshTask so each server reply can be checked in turn. A second test builds two AdViews
 * in a bare Activity to check that refresh intervals are clamped and that each view keeps its own
 * timer.
 */
package com.solretix.android.banner.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.string.abook.xh.R;
import com.valtatix.abook.main.AppDriver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubs.AdServer;

/** The banner in the reading page, served by the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	/**
	 * Started fresh for each test and closed in down, so ads queued in one test never reach
	 * another.
	 */
	private AdServer server;
	private AdView adView;

	@Before
	public void up() throws Exception {
		server = AdServer.start();
	}

	@After
	public void down() {
		// Setting the interval to 0 stops the refresh timer before the server closes; adView stays
		// null if a test fails before finding the banner.
		if (adView != null)
			adView.setRefreshInterval(0);
		server.close();
	}

	/**
	 * Builds one ad as JSON; with a null image the imageUrl key is left out entirely, as the off
	 * ad uses.
	 */
	static String ad(String code, String title, String text, String image) {
		return "{\"adCode\":\"" + code + "\",\"adType\":\"1\",\"title\":\"" + title + "\",\"explainText\":\""
				+ text + (image == null ? "\"" : "\",\"imageUrl\":\"" + image + "\"")
				+ ",\"showUrl\":\"1\",\"aim\":\"http://www.adserver.example/go\",\"clickUrl\":\"com.example.app\"}";
	}

	/**
	 * pendingBannerView counts as shown only while it is still a child of adView and VISIBLE;
	 * otherwise this returns null, which the wait lambdas treat as not yet done.
	 */
	private AdContainer shown() {
		AdContainer last = adView.pendingBannerView;
		return last != null && last.getParent() == adView && last.getVisibility() == View.VISIBLE ? last : null;
	}

	/**
	 * Runs at most three refreshes, stopping early once done holds; each waits for the request
	 * flag to clear and drains the main looper so the new container is in place before the check.
	 */
	private void refreshUntil(BooleanSupplier done) {
		for (int i = 0; i < 3 && !done.getAsBoolean(); i++) {
			new AdRefreshTask(adView).run();
			AppDriver.until(() -> !adView.isRequesting);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void showsInventoryInTurnThenHidesOn200008() throws Exception {
		// A 6x3 image encoded once as PNG and once as GIF, so a decoded bitmap width of 6 shows
		// the served bytes were used.
		BufferedImage png = new BufferedImage(6, 3, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(png, "png", bytes);
		server.addAd(ad("1", "灯塔书店", "新书八折", "http://www.adserver.example/img/a.png"), "/img/a.png",
				bytes.toByteArray());
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		ImageIO.write(png, "gif", gif);
		server.addAd(ad("1", "旧钟表行", "修表配件", "http://www.adserver.example/img/b.gif"), "/img/b.gif",
				gif.toByteArray());
		server.addAd(ad("200008", "off", "", null), null, null);

		AppDriver app = new AppDriver();
		View page = app.open(app.index(3).listview, 0).view;
		adView = (AdView) ((ViewGroup) page.findViewById(R.id.adlayout)).getChildAt(0);
		AppDriver.until(() -> shown() != null && "灯塔书店".equals(shown().titleView.getText().toString()));
		assertEquals("新书八折", shown().descriptionView.getText().toString());
		Bitmap image = ((BitmapDrawable) shown().imageView.getDrawable()).getBitmap();
		assertEquals(6, image.getWidth());
		assertTrue(server.requests().contains("/img/a.png"));
		assertArrayEquals(new String[] { "com.example.app", "http://www.adserver.example/go" }, // the show waits for the next report
				AdView.pendingPackages.get(AdView.pendingPackages.size() - 1));

		adView.setRefreshInterval(0); // refreshes are driven by hand from here

		// the cached ad is reused once (AdSettings.requestAd), so the next one comes within two refreshes
		refreshUntil(() -> shown() != null && "旧钟表行".equals(shown().titleView.getText().toString()));
		assertNull(shown().imageView); // a .gif image shows in a GifView
		assertNotNull(shown().gifView);
		assertEquals(View.VISIBLE, adView.getVisibility());

		// "200008" hides the banner, stops the refresh and drops the cached ad
		adView.setRefreshInterval(10);
		AppDriver.until(() -> adView.getVisibility() == View.GONE);
		// requestIntervalTimer is private, so it is read by reflection; null here means the timer
		// was dropped.
		assertNull(ReflectionHelpers.getField(adView, "requestIntervalTimer"));
		assertEquals("", AdUtils.getPrefString(adView.getContext(), "winadparams", "newad"));
	}

	@Test
	public void eachBannerRefreshesOnItsOwnTimerAtTheIntervalLastSet() {
		server.addAd(ad("1", "灯塔书店", "新书八折", null), null, null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(activity);
		AdView other = new AdView(activity, null, 0, 0, 0, 600);
		adView = new AdView(activity, null, 0, 0, 0, 600);
		layout.addView(other);
		layout.addView(adView);
		activity.setContentView(layout);
		AppDriver.until(() -> adView.pendingBannerView != null && !adView.isRequesting && other.pendingBannerView != null);
		AdContainer first = adView.pendingBannerView;

		// a new interval restarts the timer at once; below 10 s is 10, above 600 s is 600
		ShadowLog.clear();
		adView.setRefreshInterval(5);
		adView.setRefreshInterval(700);
		String log = ShadowLog.getLogsForTag("solreTix").toString();
		assertTrue(log, log.contains("every 10 seconds") && log.contains("every 600 seconds"));
		AppDriver.until(() -> adView.pendingBannerView != first);

		layout.removeView(other); // stops the other banner's refresh only
		assertNotNull(ReflectionHelpers.getField(adView, "requestIntervalTimer"));
	}
}
