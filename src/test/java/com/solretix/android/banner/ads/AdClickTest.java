/*
 * Tests what a tap on an AdView banner does for each click type. The ads come from a local
 * AdServer that hands out its inventory in the order it was added. click() requests the next ad,
 * waits for the new banner, taps it and runs the delayed main-looper work. The tests then check
 * started intents, toasts, dialogs, downloaded files and the reports posted to the server.
 * AdView.useCachedAd and AdView.pendingDownloads are static and carry across calls.
 */
package com.solretix.android.banner.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtatix.abook.main.AppDriver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.AdServer;

/** A click on a banner served by the stand-in, one ad of each click type (showUrl). */
@RunWith(RobolectricTestRunner.class)
public class AdClickTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private AdServer server;
	private AdView adView;
	/**
	 * A 4x2 RGB image encoded as PNG in up() and served as each ad's image.
	 */
	private byte[] png;

	@Before
	public void up() throws Exception {
		server = AdServer.start();
		// The download branches depend on this state. appDownloadAndItsBranches removes the card
		// and mounts it again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a card is in
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", bytes);
		png = bytes.toByteArray();
		adView = new AdView(activity, null);
		activity.setContentView(adView);
	}

	@After
	public void down() {
		adView.setRefreshInterval(0);
		server.close();
	}

	/** Adds an ad of this click type, with an image, to the stand-in's inventory. */
	private void ad(String showUrl, String aim) {
		// showUrl selects the click type and aim is the target. The title ends with showUrl, so
		// the type-8 toasts mention that title. clickUrl is the package name used by the download
		// bookkeeping.
		server.addAd("{\"adCode\":\"1\",\"adType\":\"1\",\"title\":\"书城" + showUrl + "\",\"explainText\":\"好书\","
				+ "\"imageUrl\":\"http://www.adserver.example/img/i.png\",\"bannerUrl\":\"http://www.adserver.example/img/big.png\","
				+ "\"showUrl\":\"" + showUrl + "\",\"aim\":\"" + aim + "\",\"clickUrl\":\"com.example.shop\"}",
				"/img/i.png", png);
	}

	/** Requests the next ad as the refresh does, and touches its banner once the animation is done. */
	private AdContainer click() {
		// The old banner is remembered so the wait can tell when a new one has replaced it.
		AdContainer old = adView.pendingBannerView;
		AdView.useCachedAd = false; // no cached ad: each request takes the next of the inventory
		adView.requestFreshAd();
		AppDriver.until(() -> adView.pendingBannerView != old && !adView.isRequesting);
		AdContainer banner = adView.pendingBannerView;
		// A DOWN then UP at (1,1) inside the banner is a tap.
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// Runs main-looper messages due within 500 ms, which is where the click is handled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return banner;
	}

	private Intent started() {
		// Waits for an activity start, then consumes it, so the next call sees the next start.
		AppDriver.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void toast(String text) {
		AppDriver.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void browserPageTargetsAndExplanation() {
		// The five ads are taken in this order by the five clicks below: browser link, page link,
		// video, market link and explanation dialog.
		ad("1", "http://www.adserver.example/land");
		ad("3", "http://www.adserver.example/page");
		ad("6", "http://www.adserver.example/v.mp4");
		ad("7", "market://details?id=com.example.shop");
		ad("5", "第一章免费");

		AdContainer banner = click();
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.adserver.example/land", view.getDataString());
		// A text ad's description scrolls as a marquee, while the image ad below has none until
		// its dialog closes.
		assertEquals(TextUtils.TruncateAt.MARQUEE, banner.descriptionView.getEllipsize());
		// the shows so far and the click are posted to the stand-in
		AppDriver.until(() -> server.posts().stream().filter(p -> p[0].equals("/adreq/up.action")).count() == 2);
		// The first up.action post is the show report. It carries submitType=1 and content
		// starting with the package name and a URL-encoded comma.
		String shows = server.posts().stream().filter(p -> p[0].equals("/adreq/up.action")).findFirst().get()[1];
		assertTrue(shows, shows.contains("submitType=1") && shows.contains("content=com.example.shop%2C"));

		click();
		assertEquals("http://www.adserver.example/page", started().getDataString());
		click();
		view = started();
		// Type 6 does not view a URL. It starts VideoPlayerActivity with the address in the "URL"
		// extra.
		assertEquals(VideoPlayerActivity.class.getName(), view.getComponent().getClassName());
		assertEquals("http://www.adserver.example/v.mp4", view.getStringExtra("URL"));
		click();
		assertEquals("market://details?id=com.example.shop", started().getDataString());
		click();
		AppDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Type 5 shows its aim text as an alert message instead of starting anything.
		assertEquals("第一章免费", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void imageAdShowsTheImageWhoseTapOpensTheUrl() {
		// Type 2 loads its bannerUrl image into AdImageDialog, so that image must be served.
		server.serve("/img/big.png", png);
		ad("2", "http://www.adserver.example/land");
		AdContainer banner = click();
		AppDriver.until(() -> AdImageDialog.current != null && AdImageDialog.current.isShowing());
		// The loading dialog is gone once the image is shown.
		assertFalse(PopupHolder.loadingDialog.isShowing());
		assertNull(banner.descriptionView.getEllipsize());
		((ViewGroup) AdImageDialog.current.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertEquals("http://www.adserver.example/land", started().getDataString());
		assertNull(AdImageDialog.current);
		// closing the dialog sends message 15, which starts the description's marquee
		assertEquals(TextUtils.TruncateAt.MARQUEE, banner.descriptionView.getEllipsize());
	}

	@Test
	public void downloadSplitsTheReportUrl() {
		server.serve("/files/book.zip", "zip".getBytes());
		// The aim is split at '#'. The part before it is downloaded, and the part after it is
		// requested once the download finishes.
		ad("4", "http://downloads.example/files/book.zip#http://www.sdkhost.example/adreq/report.action");
		click();
		File file = new File(Environment.getExternalStorageDirectory(), "book.zip");
		// The file is named after the last path segment, and its length 3 matches the served bytes
		// "zip".
		AppDriver.until(() -> file.exists() && file.length() == 3 && server.requests().contains("/adreq/report.action"));
	}

	@Test
	public void appDownloadAndItsBranches() {
		server.serve("/files/shop.apk", "apk".getBytes());
		// Four identical type-8 ads are added, one for each banner request below.
		for (int i = 0; i < 4; i++)
			ad("8", "http://downloads.example/files/shop.apk");
		PausedExecutorService downloads = new PausedExecutorService();
		// Holding the AsyncTask back keeps the first download pending, so the second click sees it
		// still in progress.
		ShadowPausedAsyncTask.overrideExecutor(downloads); // the download waits until runAll
		click();
		toast("开始下载应用：书城8");
		click();
		toast("书城8正在下载中");
		downloads.runAll();
		File file = new File(Environment.getExternalStorageDirectory(), "shop.apk");
		AppDriver.until(() -> file.exists() && !DownloadTask.isDownloading("http://downloads.example/files/shop.apk"));
		// the download request is posted and the package waits for its install
		AppDriver.until(() -> server.posts().stream().anyMatch(p -> p[0].equals("/adreq/download.action")));
		// After the download, pendingDownloads maps the package name to its URL until an install
		// is seen.
		assertEquals("http://downloads.example/files/shop.apk", AdView.pendingDownloads.get("com.example.shop"));

		// With the card removed, the click stops at the storage check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click();
		toast("请插入您的储存卡");

		// the network goes away between the touch and the click's message
		AdView.useCachedAd = false;
		// The fourth ad is fetched by hand so the network can be cut between the touch and the
		// looper run.
		adView.requestFreshAd();
		AppDriver.until(() -> !adView.isRequesting);
		shadowOf(Looper.getMainLooper()).idle();
		// The card is mounted again, so the only failing check is the network.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AdContainer banner = adView.pendingBannerView;
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		offline();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		toast("未检测到网络，请连接后重试");
	}

	@Test
	public void aPressThatMovesInsideABannerAwayFromItsParentsOriginStillClicks() {
		ad("1", "http://www.adserver.example/land");
		AdView.useCachedAd = false;
		adView.requestFreshAd();
		AppDriver.until(() -> adView.pendingBannerView != null && !adView.isRequesting);
		AdContainer banner = adView.pendingBannerView;
		// The banner is placed 50 px down, but touch coordinates are relative to the banner. A 2
		// px move between DOWN and UP still counts as a tap.
		banner.layout(0, 50, 300, 100);
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 12, 10, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("http://www.adserver.example/land", started().getDataString());
	}

	@Test
	public void withoutNetworkAClickShowsTheNetworkError() {
		ad("1", "http://www.adserver.example/land");
		AdView.useCachedAd = false;
		adView.requestFreshAd();
		AppDriver.until(() -> adView.pendingBannerView != null);
		// Here the network is cut before the touch. The alert is checked right after the touch,
		// before the looper runs, and no activity starts afterwards.
		offline();
		AdContainer banner = adView.pendingBannerView;
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有可用的网络，请连接后重试", shadowOf(dialog).getMessage().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private void offline() {
		// A null active network is what the tests use for being offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}
}
