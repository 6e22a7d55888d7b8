/*
 * Tests AdView's start-up side effects: the update check and its dialog, and starting the push
 * service only when it is not already running. It also tests the package-added receiver for
 * pending ad downloads and VideoPlayerActivity's playback and failure handling. A local AdServer
 * answers the requests, the shadows supply storage, network, running-service and media state, and
 * play() brings the player's surface up by hand.
 */
package com.solretix.android.banner.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.solretix.android.banner.push.MyService;
import com.valtatix.abook.main.AppDriver;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.AdServer;

/** The update check, the install receiver, the push service and the video player. */
@RunWith(RobolectricTestRunner.class)
public class AdServicesTest {
	/**
	 * The same address registers the media info and is passed as the player's extra, so the data
	 * sources match.
	 */
	private static final String VIDEO = "http://www.adserver.example/v.mp4";
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private AdServer server;

	@Before
	public void up() throws Exception {
		server = AdServer.start();
		// Storage is mounted in each test so the update download can write its file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void down() {
		server.close();
	}

	private static void toast(String text) {
		AppDriver.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void adViewChecksForAnUpdateAndStartsThePushServiceOnce() {
		// The answer has the form "version|apk URL". The APK itself is served too.
		server.serve("/adreq/updateApp.action", "2.0|http://downloads.example/files/new.apk".getBytes());
		server.serve("/files/new.apk", "apk".getBytes());
		// Creating the view alone starts both the update check and the push service.
		AdView adView = new AdView(activity, null);
		AppDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message compares the offered version 2.0 with the current 1.0.
		assertEquals("检测到有新版本2.0发布，当前版本1.0,是否更新？", shadowOf(dialog).getMessage().toString());
		// The first request sends the package name and the current version name.
		assertTrue(server.requests().get(0), server.requests().get(0).contains("pname=com.string.abook.xh&versionName=1.0"));
		// Accepting the dialog downloads the APK to external storage and then starts an install
		// intent with the package-archive MIME type on that file.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("开始下载新版本");
		AppDriver.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "new.apk")), install.getData());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The same button again, now with the card removed, shows the storage toast.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("请插入您的储存卡");
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The card is still removed, yet the network toast appears, so the network failure is what
		// the user sees when both fail.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("没有可用的网络，请连接后重试");

		// the service is started, and not again while it runs
		Intent service = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(MyService.class.getName(), service.getComponent().getClassName());
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = service.getComponent();
		// Listing the service as running makes ServiceStartThread skip the start. run() is called
		// directly on the test thread.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		new ServiceStartThread(adView).run();
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
	}

	@Test
	public void otherUpdateAnswersShowNothing() {
		// An error word, a bare number, a version with no URL, and no body must each produce no
		// dialog.
		for (String answer : new String[] { "error", "300000", "2.0", null }) {
			server.serve("/adreq/updateApp.action", answer == null ? null : answer.getBytes());
			new UpdateCheckThread(activity).run();
			// Idling lets any dialog the check posted appear before the null assertion.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(answer, ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void installOfAPendingDownloadIsReportedAndLaunched() {
		// The package gets a launcher activity so the receiver has something to launch.
		ComponentName main = new ComponentName("com.example.shop", "com.example.shop.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
		// Only packages listed here are reported and launched.
		AdView.pendingDownloads.put("com.example.shop", "http://downloads.example/files/shop.apk");

		added("com.other.app");
		added("com.example.shop");
		assertEquals(main, shadowOf(activity.getApplication()).getNextStartedActivity().getComponent());
		// Only one activity started, so com.other.app was ignored.
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity()); // not the other package
		AppDriver.until(() -> server.posts().size() == 1);
		String report = server.posts().get(0)[1];
		assertEquals("/adreq/download.action", server.posts().get(0)[0]);
		// The report is JSON with action "i", the package name and the URL with its slashes
		// escaped. The entry is then removed from pendingDownloads.
		assertTrue(report, report.contains("\"action\":\"i\"") && report.contains("\"pn\":\"com.example.shop\"")
				&& report.contains("\"url\":\"http:\\/\\/downloads.example\\/files\\/shop.apk\""));
		assertFalse(AdView.pendingDownloads.containsKey("com.example.shop"));
	}

	/**
	 * Delivers PACKAGE_ADDED to the receivers the manifest declares for it (Robolectric's own
	 * sendBroadcast leaves out a manifest filter's data scheme, so it reaches none).
	 */
	private void added(String pkg) {
		// The package name travels as the data URI, under the package: scheme.
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
		for (BroadcastReceiver receiver : shadowOf(activity.getApplication()).getReceiversForIntent(intent))
			receiver.onReceive(activity.getApplication(), intent);
	}

	/** Opens the player on VIDEO and lets its surface come up. */
	private VideoPlayerActivity play() {
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent().putExtra("URL", VIDEO)).setup().get();
		// The loading dialog shows until playback starts.
		assertTrue(player.loadingDialog.isShowing());
		VideoSurface surface = (VideoSurface) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// surfaceCreated is fired on each registered callback, which is what lets the player
		// start.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		return player;
	}

	@Test
	public void videoPlaysItsUrlAndFinishesAtTheEnd() {
		// The media lasts 1000 ms and is prepared with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(1000, 0));
		VideoPlayerActivity player = play();
		AppDriver.until(() -> player.mediaPlayer.isPlaying());
		assertFalse(player.loadingDialog.isShowing());
		assertEquals(DataSource.toDataSource(VIDEO), shadowOf(player.mediaPlayer).getDataSource());
		// Running 1000 ms of looper time plays the media to its end, which finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(player.isFinishing());
	}

	@Test
	public void aVideoThatCannotBePlayedToastsAndFinishes() {
		// Setting the data source throws, so the player toasts, hides the loading dialog and
		// finishes.
		ShadowMediaPlayer.addException(DataSource.toDataSource(VIDEO), new IOException("unreachable"));
		VideoPlayerActivity player = play();
		toast("play failed");
		assertTrue(player.isFinishing());
		assertFalse(player.loadingDialog.isShowing());
	}
}
