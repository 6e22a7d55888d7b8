/*
 * Checks the promo offer that IndexPage triggers after the splash, against a PromoServer stub
 * serving the config built here. Each test sets the stored usage time first, since at four minutes
 * nothing is fetched. It then starts AppDriver instances one after another against the same
 * server, so the request count grows across starts and finish waits for a given total. Dialogs are
 * found through ShadowDialog and the view Intent through the activity shadow.
 */
package com.valtatix.event;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.string.abook.xh.R;
import com.valtatix.abook.main.AppDriver;
import com.valtatix.page.IndexPage;
import com.valtatix.util.Setting;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PromoServer;

/** The promo offer IndexPage queues, against the PromoServer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEventTest {
	static final String URL = "http://downloads.example/promo/book.apk";
	static final long MIN = 60 * 1000;
	PromoServer server;

	@After
	public void stop() {
		if (server != null)
			server.close();
	}

	/** The config as the servers hold it: each field's UTF-8 text in Base64, then download. */
	static String config(String pn, String dt) {
		// The pn value is the package name used for the version file and the installed check; dt
		// values 0, 1 and 2 give the dialog, the immediate open on wifi, and no action, as the
		// tests below show.
		String[][] fields = { { "pn", pn }, { "ti", "新书推荐" }, { "co", "免费下载《好书》全本" },
				{ "lc", "下载" }, { "rc", "以后再说" }, { "url", URL }, { "v", "1.2" }, { "dt", dt } };
		StringBuilder xml = new StringBuilder("<config>");
		for (String[] f : fields)
			xml.append('<').append(f[0]).append('>')
					.append(java.util.Base64.getEncoder().encodeToString(f[1].getBytes(UTF_8)))
					.append("</").append(f[0]).append('>');
		return xml.append("<download></download></config>").toString();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Promo dialogs (the dialog layout) shown so far. */
	static long offers() {
		// Only dialogs holding the promo title view are counted, so other dialogs shown during
		// start are ignored.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.diatitle) != null).count();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static void settle() throws InterruptedException {
		// About half a second of looper drains and sleeps, giving background work the chance to
		// show a dialog that must not appear.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Waits past the splash to the index, until the server has seen its requests, then a little. */
	AppDriver finish(AppDriver app, int requests) throws InterruptedException {
		app.index(3);
		// The request count is cumulative over the test, since one server serves every start.
		AppDriver.until(() -> server.requests.size() >= requests);
		settle();
		return app;
	}

	@Test
	public void offerOpensUrlOnYesAndIsNotMadeAgain() throws Exception {
		Setting.setAdtime(app(), 6 * MIN);
		server = PromoServer.start(config("com.example.promo", "0"));
		AppDriver app = new AppDriver();
		app.index(3);
		AppDriver.until(() -> offers() == 1);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("新书推荐", text(d, R.id.diatitle));
		assertEquals("免费下载《好书》全本", text(d, R.id.diacon));
		assertEquals("下载", text(d, R.id.yes));
		assertEquals("以后再说", text(d, R.id.no));

		d.findViewById(R.id.yes).performClick();
		assertFalse(d.isShowing());
		Intent view = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(URL), view.getData());
		// Accepting writes the offered version, 1.2, into a private file named after the package;
		// the next start then makes no second offer.
		assertArrayEquals("1.2".getBytes(UTF_8), Files.readAllBytes(app().getFileStreamPath("com.example.promo").toPath()));

		AppDriver again = finish(new AppDriver(), 2);
		assertEquals(1, offers());
		assertNull(shadowOf(again.activity).getNextStartedActivity());
	}

	@Test
	public void underFiveMinutesFetchesNothingAndNoWaitsSevenMore() throws Exception {
		Setting.setAdtime(app(), 4 * MIN);
		server = PromoServer.start(config("com.example.promo", "0"));
		new AppDriver().index(3);
		settle();
		// At four minutes of usage the server receives no request at all.
		assertTrue(server.requests.isEmpty());
		assertEquals(0, offers());

		Setting.setAdtime(app(), 6 * MIN);
		new AppDriver().index(3);
		AppDriver.until(() -> offers() == 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
		// Declining moves UPDATETIME from its default of 5 to 12, seven more.
		assertEquals(12, DownloadEvent.getValue(app(), "UPDATETIME", 5));
	}

	@Test
	public void wifiOpensAtOnceTypeTwoAndInstalledAreNotOffered() throws Exception {
		Setting.setAdtime(app(), 6 * MIN);
		server = PromoServer.start(config("com.example.wifi", "1"));
		AppDriver app = new AppDriver();
		((WifiManager) app.activity.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		finish(app, 1);
		Intent view = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(URL), view.getData());
		// On wifi a type 1 offer skips the dialog: the view Intent starts during start-up, along
		// with a toast.
		assertEquals("恭喜您获得漂流瓶下载!", ShadowToast.getTextOfLatestToast());

		server.setConfig(config("com.example.two", "2"));
		app = finish(new AppDriver(), 2);
		assertNull(shadowOf(app.activity).getNextStartedActivity());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		installed.versionName = "1.0";
		// Once the package is registered as installed, its offer is not shown.
		shadowOf(app().getPackageManager()).installPackage(installed);
		server.setConfig(config("com.example.installed", "0"));
		finish(new AppDriver(), 3);
		assertEquals(0, offers());
	}

	@Test
	public void badDataLeavesAppRunningWithoutDialog() throws Exception {
		Setting.setAdtime(app(), 6 * MIN);
		server = PromoServer.start(config("com.example.promo", "0"));
		// The first reply is raw bytes that are not gzip and the second is plain text instead of
		// XML; both starts must end on the index with no dialog and no finishing activity.
		server.setBody("not a gzip stream at all".getBytes(UTF_8));
		AppDriver app = finish(new AppDriver(), 1);
		server.setConfig("this is plain text, not XML");
		AppDriver again = finish(new AppDriver(), 2);
		assertEquals(0, offers());
		assertFalse(app.activity.isFinishing() || again.activity.isFinishing());
		assertTrue(again.page() instanceof IndexPage);
	}
}
