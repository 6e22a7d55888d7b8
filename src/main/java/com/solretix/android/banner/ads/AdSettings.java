/*
 * Fetches ad markup over HTTP and turns it into ad objects. requestAd picks between markup cached
 * in preferences and a fresh fetch through loadAdHtml, buildAdQuery and fetchFromServer. It parses
 * the result with PopupHolder.parse, stores markup that parsed, and keeps the ad in the shared
 * static currentAd. requestResult builds a different query with buildAutoQuery and parses the
 * reply with AdResponseParser. Each builder returns a query string beginning with "?", which
 * fetchFromServer appends to the caller's base URL.
 */
package com.solretix.android.banner.ads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AdSettings {

    /**
     * Sent as the version parameter by all three query builders.
     */
    protected static String sdkVersion = "1.11.12.07";
    private static String adParams = null;
    /**
     * Used for both the connect and the read timeout, so one fetch can block for about 30 s while
     * connecting and again for each stalled read.
     */
    private static int timeoutMillis = 30000;
    /**
     * Overwritten on every requestAd call, and null when nothing was fetched or parsed.
     */
    static PopupHolder currentAd = null;
    /**
     * Set once when the class is initialized and not reset here, so the durations requestAd logs
     * count from that moment.
     */
    static long requestStartTime = System.currentTimeMillis();

    /**
     * The cached response is reused once when online and useCachedAd is set, and the flag is then
     * cleared so later calls fetch fresh. Offline calls fall back to the cache.
     */
    public static PopupHolder requestAd(Context context, Boolean isAutoDownloadApk, String urlToRequest, String widthAndHeight) {
        String html = null;

        // The cached branch needs non-empty stored markup; if the store is empty, the flag stays
        // set and a network fetch runs instead.
        if (AdUtils.isNetworkAvailable(context) && AdView.useCachedAd && !"".equals(AdUtils.getPrefString(context, "winadparams", "newad"))) {
            html = AdUtils.getPrefString(context, "winadparams", "newad");
            AdView.useCachedAd = false;
        } else if (AdUtils.isNetworkAvailable(context)) {
            html = loadAdHtml(context, isAutoDownloadApk, urlToRequest, widthAndHeight, "");

        } else {
            html = AdUtils.getPrefString(context, "winadparams", "newad");

        }
        AdLog.verbose("xhc", "html is" + html);
        // html is null only when no markup came back, for example when fetchFromServer caught an
        // exception; an empty string still goes to the parser.
        if (html != null) {
            currentAd = PopupHolder.parse(context, html, adParams);
            // This method stores only markup that parsed into an ad, so its own writes never put
            // an unparseable reply in the offline cache.
            if (currentAd != null) {
                AdUtils.putPrefString(context, "winadparams", "newad", html);
            }
        } else {
            currentAd = null;
        }

        // The duration is computed only when INFO logging is on for this tag.
        if (AdLog.isLoggable("solreTix", Log.INFO)) {
            long duration = System.currentTimeMillis() - requestStartTime;
            if (currentAd == null)
                AdLog.info("solreTix", "Server replied that no ads are available (" + duration
                    + "ms)");
            else
                AdLog.info("solreTix", "Ad returned in " + duration + "ms:  " + currentAd);
        }
        return currentAd;
    }

    static String buildAppParams(Context context, PackageInfo pinfo) {
        StringBuffer buffer = new StringBuffer();
        String appid = AdRequestBuilder.readPublisherId(context);
        if (appid == null) {
            throw new IllegalStateException(
                    "Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.DD.com.  Either add it to AndroidManifest.xml "
                            + "under the <application> tag or call AdManager.setPublisherId().");
        }
        buffer.append("?version=").append(sdkVersion).append("&").append("appId=").append(appid)
                .append("&").append("pname=").append(pinfo.packageName).append("&")
                .append("versionName=").append(pinfo.versionName).append("&")
                .append("versionCode=").append(pinfo.versionCode).append("&").append("os_name=")
                .append("1");
        return buffer.toString();
    }

    /**
     * urlToRequest is used as the base URL, and the query built from the other arguments is
     * appended to it.
     */
    protected static String loadAdHtml(Context context, Boolean adIsAutoDownloadApk, String urlToRequest,
                                       String widthAndHeight, String adIsInterActiveApk) {
        String url = AdSettings.buildAdQuery(context, adIsAutoDownloadApk, urlToRequest, widthAndHeight);

        return fetchFromServer(context, urlToRequest, url);
    }

    /**
     * Returns the whole response body as one string, or null if anything in the request or read
     * throws, since every exception is caught and logged.
     */
    static String fetchFromServer(Context context, String preUrl, String url) {
        String html = null;
        int permissionCheck = context
                .checkCallingOrSelfPermission(Manifest.permission.INTERNET);
        // A denied permission is only logged, so the request still runs and its failure ends up in
        // the catch below.
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            Log.d("solreTix",
                    "Cannot request an ad without Internet permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.INTERNET\" />");
        }

        StringBuilder builder = new StringBuilder();
        BufferedReader br = null;
        try {
            // A non-null result is used as a pair: element 0 is the URL actually opened and
            // element 1 is the host header value.
            String[] wap = ProxyHelper.resolveProxy(context, preUrl + url);
            AdLog.verbose("solreTix", "wapUrl is " + wap);
            URL target;
            if (wap != null) {
                target = new URL(wap[0]);
            } else {
                target = new URL(preUrl + url);
            }
            AdLog.verbose("solreTix", "The required address  of ad  is " + preUrl + url);
            HttpURLConnection conn = (HttpURLConnection) target.openConnection();
            if (wap != null) {
                // requests through a WAP gateway name the real host in this header
                conn.setRequestProperty("X-Online-Host", wap[1]);
            }
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            // Lines are joined without separators, so the returned markup has its line breaks
            // removed.
            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String temp = null;
            while ((temp = br.readLine()) != null) {
                builder.append(temp);
            }
            html = builder.toString();
            conn.disconnect();
        } catch (Exception e) {
            Log.w("solreTix", "Could not get ad from DD servers.", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignore) {
                }
            }
        }
        return html;
    }

    /**
     * Location is expected as "name#lat,long". For "Paris#48.85,2.35", location becomes "Paris"
     * and position takes two characters of each coordinate, "48,2.", which is encoded as
     * "48%2C2.". A second part without a comma, or a coordinate shorter than two characters, makes
     * the split indexing or substring throw.
     */
    private static String buildAutoQuery(Context context, boolean isAutlDownload,
                                         String adId) {
        String location = LocationProvider.loadLocation(context);
        String locationIncludeDetail = "";
        if (!"".equals(location)) {
            String[] locations = location.split("#");
            if (locations.length > 1) {
                location = locations[0];
                String[] latlongs = locations[1].split(",");
                locationIncludeDetail = latlongs[0].substring(0, 2) + ","
                        + latlongs[1].substring(0, 2);
            }
            try {
                // UTF-8 is always supported on Java platforms, so the empty catch is not reached
                // in practice.
                location = URLEncoder.encode(location, "UTF-8");
                locationIncludeDetail = URLEncoder.encode(locationIncludeDetail, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        } else {
            // With no location, both location and position are sent as empty values.
            location = "";
        }
        StringBuffer buffer = new StringBuffer();
        String publisherId = AdRequestBuilder.readPublisherId(context);
        if (publisherId == null) {
            throw new IllegalStateException(
                    "Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.DD.com.  Either add it to AndroidManifest.xml "
                            + "under the <application> tag or call AdManager.setPublisherId().");
        }
        String imei = AdUtils.getImei(context);

        String imsi = AdUtils.getImsi(context);
        String packages = context.getPackageName();
        // p_id is the MD5 of publisher ID, IMEI and package name joined with no separator.
        String pId = HashUtil.md5(publisherId + imei + packages);
        // type is 1 in test mode and 0 otherwise.
        buffer.append("?type=").append(AdRequestBuilder.isTestMode() ? 1 : 0).append("&");
        buffer.append("version=").append(sdkVersion).append("&");
        // Spaces are removed because the model is not URL-encoded.
        buffer.append("moblieType=").append(Build.MODEL.replaceAll(" ", "")).append("&");
        buffer.append("imei=").append(imei).append("&");
        buffer.append("imsi=").append(imsi).append("&");
        buffer.append("appId=").append(publisherId).append("&");
        buffer.append("p_id=").append(pId).append("&");
        buffer.append("os_name=1").append("&");
        buffer.append("pn=").append(packages).append("&");
        buffer.append("location=").append(location).append("&");
        buffer.append("position=").append(locationIncludeDetail).append("&");
        // The ad ID goes out as auto, and ad_form is fixed at 3 for this query.
        buffer.append("&auto=").append(adId).append("&");
        buffer.append("&ad_form=").append(3);
        return buffer.toString();

    }

    /**
     * When offline no request is made, and the null markup is passed straight to
     * AdResponseParser.parseAd. A null result is only logged.
     */
    public static AdData requestResult(Context context, Boolean isAutoDowload, String urlToRequest,
                                       String adId) {
        String html = null;
        if (AdUtils.isNetworkAvailable(context)) {
            html = fetchFromServer(context, urlToRequest, buildAutoQuery(context, isAutoDowload, adId));
        }
        AdLog.verbose("xhc", "html is" + html);
        AdData adData = AdResponseParser.parseAd(context, html);

        if (adData == null) {
            AdLog.verbose("solreTix", "you request result_message of ad is error");
        }
        return adData;
    }

    /**
     * Uses the same location handling as buildAutoQuery. widthAndHeight is sent as ad_id, and the
     * screen density is appended last as pz, e.g. a density of 2.0f gives "pz=2.0".
     */
    static String buildAdQuery(Context context, Boolean isAutoDownloadApk, String urlToRequest,
                               String widthAndHeight) {
        String location = LocationProvider.loadLocation(context);
        String locationIncludeDetail = "";
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        if (!"".equals(location)) {
            String[] locations = location.split("#");
            if (locations.length > 1) {
                location = locations[0];
                String[] latlongs = locations[1].split(",");
                locationIncludeDetail = latlongs[0].substring(0, 2) + ","
                        + latlongs[1].substring(0, 2);
            }
            try {
                location = URLEncoder.encode(location, "UTF-8");
                locationIncludeDetail = URLEncoder.encode(locationIncludeDetail, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        } else {
            location = "";
        }

        StringBuffer buffer = new StringBuffer();
        String publisherId = AdRequestBuilder.readPublisherId(context);
        if (publisherId == null) {
            throw new IllegalStateException(
                    "Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.DD.com.  Either add it to AndroidManifest.xml "
                            + "under the <application> tag or call AdManager.setPublisherId().");
        }
        String imei = AdUtils.getImei(context);
        String imsi = AdUtils.getImsi(context);
        String packages = context.getPackageName();
        String pId = HashUtil.md5(publisherId + imei + packages);
        buffer.append("?type=").append(AdRequestBuilder.isTestMode() ? 1 : 0).append("&");
        buffer.append("version=").append(sdkVersion).append("&");
        buffer.append("moblieType=").append(Build.MODEL.replaceAll(" ", "")).append("&");
        buffer.append("imei=").append(imei).append("&");
        buffer.append("imsi=").append(imsi).append("&");
        buffer.append("appId=").append(publisherId).append("&");
        buffer.append("ad_id=").append(widthAndHeight).append("&");
        buffer.append("location=").append(location).append("&");
        buffer.append("p_id=").append(pId).append("&");
        buffer.append("os_name=1").append("&");
        buffer.append("position=").append(locationIncludeDetail).append("&");
        buffer.append("pn=").append(packages).append("&").append("pz=").append(density);
        return buffer.toString();
    }
}
