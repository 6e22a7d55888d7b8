/*
 * Tests the ad helpers directly against a local AdServer: the auto-download request and its
 * parsing, the query's location, position and hashed id, the offline cache of the last ad, the MD5
 * helper, the DES key and encryption, and the proxy URL rewrite. Location comes from a stored
 * preference, and offline() clears the active network.
 */
package com.solretix.android.banner.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServer;

/** The auto-download query and the rules of the ad requests and their helpers. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private AdServer server;

	@Before
	public void up() throws Exception {
		server = AdServer.start();
	}

	@After
	public void down() {
		server.close();
	}

	private void offline() {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void requestResultParsesTheAutoDownloadAnswer() {
		server.serve("/adreq/auto.action", BannerTest.ad("1", "书城", "下载", null).getBytes());
		// The stored value is a place name, a '#', then coordinates. The name is sent URL-encoded
		// as location, and the coordinates produce the position value asserted below.
		AdUtils.putPrefString(context, "location", "locationdata", "海城 东区#39.91,116.40");
		AdData ad = AdSettings.requestResult(context, true, "http://www.adserver.example/adreq/auto.action", "1");
		assertEquals("书城", ad.getTitle());
		assertEquals("com.example.app", ad.getClickUrl());
		// The query starts with type=0 and ends with the doubled-ampersand flags auto=1 and
		// ad_form=3.
		assertTrue(server.requests().toString(), server.requests().stream()
				.anyMatch(r -> r.startsWith("/adreq/auto.action?type=0&") && r.endsWith("&&auto=1&&ad_form=3")
						&& r.contains("&location=%E6%B5%B7%E5%9F%8E+%E4%B8%9C%E5%8C%BA&position=39%2C11&")));

		// An answer that does not parse as an ad gives null, and so does having no network.
		server.serve("/adreq/auto.action", "error".getBytes());
		assertNull(AdSettings.requestResult(context, true, "http://www.adserver.example/adreq/auto.action", "1"));
		offline();
		assertNull(AdSettings.requestResult(context, true, "http://www.adserver.example/adreq/auto.action", "1"));
	}

	@Test
	public void queryCarriesLocationAndHashedId() {
		AdUtils.putPrefString(context, "location", "locationdata", "海城#39.91,116.40");
		String query = AdSettings.buildAdQuery(context, false, "", "480x75");
		assertTrue(query, query.contains("&ad_id=480x75&location=%E6%B5%B7%E5%9F%8E&") && query.contains("&position=39%2C11&"));
		// p_id is the uppercase MD5 of a fixed prefix, the IMEI and the package name, in that
		// order.
		String pid = HashUtil.md5("pub7c3e9a51d2" + AdUtils.getImei(context) + context.getPackageName());
		assertTrue(query, query.startsWith("?type=0&") && query.contains("&p_id=" + pid + "&"));

		// Without a '#', the whole value is the location, with '&' encoded as %26, and position is
		// empty.
		AdUtils.putPrefString(context, "location", "locationdata", "海城&东区");
		query = AdSettings.buildAdQuery(context, false, "", "480x75");
		assertTrue(query, query.contains("&location=%E6%B5%B7%E5%9F%8E%26%E4%B8%9C%E5%8C%BA&") && query.contains("&position=&"));
	}

	@Test
	public void lastGoodAdIsKeptForOfflineUse() {
		server.addAd(BannerTest.ad("1", "灯塔书店", "新书八折", null), null, null);
		String url = "http://www.adserver.example/adreq/getAd.action";
		AdView.useCachedAd = false;
		// A successful fetch stores the ad. With the server closed the fetch returns null but the
		// stored ad survives. Offline, the stored ad is returned. Emptying winadparams/newad
		// leaves nothing to return.
		assertEquals("灯塔书店", AdSettings.requestAd(context, false, url, "480x75").getTitle());
		server.close();
		assertNull(AdSettings.requestAd(context, false, url, "480x75")); // a failed fetch keeps the cache
		offline();
		assertEquals("灯塔书店", AdSettings.requestAd(context, false, url, "480x75").getTitle());
		AdUtils.putPrefString(context, "winadparams", "newad", "");
		assertNull(AdSettings.requestAd(context, false, url, "480x75"));
	}

	@Test
	public void md5HashesEveryByteOfANonAsciiUrl() {
		// Each string is hashed as UTF-8 bytes into uppercase hex. "abc" is the standard MD5 test
		// vector.
		assertEquals("2F152CCB5F9726AB0F44092DA0AE1BFA", HashUtil.md5("http://www.adserver.example/img/茶馆.png"));
		assertEquals("730CEFA0B7B856563B580537A292F9D5", HashUtil.md5("http://www.adserver.example/img/茶馆.gif"));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", HashUtil.md5("abc"));
	}

	@Test
	public void deviceIdKeyIsPaddedOrCutToEightAndDesEncrypts() throws Exception {
		// Keys shorter than 8 characters are padded with '*', longer ones are cut to 8, and an
		// empty key gives null. encrypt with an empty key returns "".
		assertEquals("abc*****", AdCrypto.buildKey("abc"));
		assertEquals("12345678", AdCrypto.buildKey("1234567890"));
		assertNull(AdCrypto.buildKey(""));
		assertEquals("", AdCrypto.encrypt("id#2024", ""));

		// Decrypting the Base64 output with DES/CBC/PKCS5Padding, the padded key and this IV
		// recovers the original text.
		Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
		des.init(Cipher.DECRYPT_MODE, new SecretKeySpec("abc*****".getBytes(), "DES"),
				new IvParameterSpec(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }));
		byte[] plain = des.doFinal(Base64.getDecoder().decode(AdCrypto.encrypt("id#2024-01-01", "abc")));
		assertEquals("id#2024-01-01", new String(plain));
	}

	@Test
	public void wapProxyUrlKeepsThePathAndNamesTheHost() {
		// The rewrite puts the proxy in front of the original path and query and returns the host
		// as a second element. A URL with no path gives null.
		assertArrayEquals(new String[] { "http://10.0.0.172:80/adreq/getAd.action?a=1", "www.adserver.example" },
				ProxyHelper.buildProxyUrl("http://www.adserver.example/adreq/getAd.action?a=1", "10.0.0.172:80"));
		assertNull(ProxyHelper.buildProxyUrl("http://www.adserver.example", "10.0.0.172:80"));
	}
}
