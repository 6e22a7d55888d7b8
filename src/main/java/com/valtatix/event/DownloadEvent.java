/*
 * When ok() runs, it compares the value from Setting.getAdtime, taken as milliseconds, with a
 * stored threshold in minutes (5 if unset). Past that threshold, a background thread downloads a
 * gzip config from a primary URL, falls back to a second URL on failure, and hands the unzipped
 * bytes to XmlParserManager. callback(name, body) receives Base64 fields into the shared
 * dialogdata, and a "download" entry decides on the UI handler what to do. Unless the package is
 * already marked in private storage or installed, it opens the URL directly (type "1" on Wi-Fi) or
 * shows a confirm dialog; accepting writes the marker and declining raises the threshold by seven
 * minutes.
 */
package com.valtatix.event;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valtatix.abook.main.MainCanvas;
import com.valtatix.struct.AbsBaseEvent;
import com.valtatix.struct.NetCallBack;
import com.valtatix.util.Base64;
import com.valtatix.util.P;
import com.valtatix.util.Setting;
import com.valtatix.util.XmlParserManager;
import com.valtatix.util.ZIPUtil;
import com.string.abook.xh.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DownloadEvent extends AbsBaseEvent implements NetCallBack {
	/**
	 * Looked up once in the constructor and read only to check Wi-Fi before a type "1" download
	 * opens on its own.
	 */
	WifiManager mWifiManager = null;
	static final String TAG = "download";

	/**
	 * Serves both as the SharedPreferences file name and as the int key inside it; see setValue
	 * and getValue.
	 */
	String updatatime = "UPDATETIME";

	public DownloadEvent(MainCanvas m) {
		super(m);
		mWifiManager = (WifiManager) m.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Kept as a field so the finally block can shut down its connection manager; every call
	 * replaces it with a fresh client.
	 */
	HttpClient client = null;
	final String url = "http://www.appserver.example:8080/myapp/updata_config.db";
	/**
	 * Returns the gunzipped response body, or null when the status is not 200. The body always
	 * goes through ZIPUtil.unGZip, so the server reply is expected to be gzip bytes. Exceptions
	 * are printed and rethrown, and the finally block shuts the client down in every case.
	 */
	private byte[] getBytesFromUrl(String surl) throws Exception {
		try {
			HttpParams params = new BasicHttpParams();
			// 30-second limits on both connecting and waiting for data.
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			ArrayList<BasicHeader> headers = new ArrayList<BasicHeader>();
			headers.add(new BasicHeader("Accept", "*/*"));
			headers.add(new BasicHeader("Accept-Encoding",
					"x-gzip, gzip, deflate"));
			headers.add(new BasicHeader("Accept-Language", "zh-cn,zh;q=0.5"));
			headers.add(new BasicHeader("Accept-Charset",
					"gb2312,utf-8,ISO-8859-1;q=0.7,*;q=0.7"));
			// These default headers go on every request made by this client.
			params.setParameter(ClientPNames.DEFAULT_HEADERS, headers);
			HttpProtocolParams.setUserAgent(params, "android");
			client = new DefaultHttpClient(params);
			HttpGet httpGet = new HttpGet("" + surl);

			P.debug(TAG, "start=" + surl);
			HttpResponse response = client.execute(httpGet);
			// Aborting releases the connection; the null return makes ok() try the fallback URL.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				httpGet.abort();
				return null;
			}

			Header he[] = response.getHeaders("Content-Encoding");
			for (int i = 0; i < he.length; i++) {
				P.debug(TAG, "head." + he[i]);
			}

			HttpEntity entity = response.getEntity();
			response.getFirstHeader("Content-Type");

			// The whole compressed body is read into memory before decompression.
			byte[] homexml = copy(entity.getContent());
			P.debug(TAG, "homexml len gzip=" + homexml.length);
			return ZIPUtil.unGZip(homexml);
		} catch (Exception ee) {
			ee.printStackTrace();
			throw ee;
		} finally {
			try {
				if (client != null)
					client.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the stream to its end in 1 KB chunks and returns every byte, without closing the
	 * stream. For example, 2500 bytes arrive as reads of 1024, 1024 and 452, then -1 ends the
	 * loop. ReadBookEvent also uses this for asset files.
	 */
	public static byte[] copy(InputStream in) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (true) {
			int bytesRead = in.read(buffer);
			if (bytesRead == -1)
				break;
			bout.write(buffer, 0, bytesRead);
		}
		return bout.toByteArray();
	}

	/**
	 * Only type 0 sets a content view and finds the yes/no buttons; with any other type both stay
	 * null and no click listeners are attached.
	 */
	public void showdialog(final DialogData dialogdata) {

		final Dialog dialog = new Dialog(maincanvas);
		dialog.setCancelable(dialogdata.cancelable);
		try {
			// requestWindowFeature has to come before setContentView; if it fails, the error is
			// logged and the dialog is still built.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Button ok = null;
		Button no = null;
		switch (dialogdata.type) {
		case 0:
			dialog.setContentView(R.layout.dialog);
			ok = (Button) dialog.findViewById(R.id.yes);
			no = (Button) dialog.findViewById(R.id.no);
			P.debug(TAG, ok + " " + no + " ");
			// Appending "" turns a null command into the text "null" instead of throwing.
			ok.setText(dialogdata.leftcmd + "");
			no.setText(dialogdata.rightcmd + "");
			break;
		}
		try {
			dialog.getWindow().setFeatureInt(Window.FEATURE_NO_TITLE,
					R.layout.dialog_title);
		} catch (Exception e) {
			e.printStackTrace();
		}

		final TextView txtitle = (TextView) dialog.findViewById(R.id.diatitle);
		final TextView txcon = (TextView) dialog.findViewById(R.id.diacon);
		txtitle.setText(dialogdata.title + "");
		txcon.setText(dialogdata.content + "");
		if (ok != null)
			ok.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();

					Uri uri = Uri.parse(dialogdata.url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					maincanvas.startActivity(intent);

					try {
						wirteoverwrite(maincanvas, dialogdata.pn,
								dialogdata.v.getBytes("UTF-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		if (no != null)
			no.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					try {
						int deltime = getValue(maincanvas, updatatime, 5);
						setValue(maincanvas, updatatime, deltime + 7);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		try {
			// show() can throw if the activity window has gone; the error is only logged.
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Truncates and rewrites the app-private file with the buffer. Errors are only printed, so
	 * callers can't tell whether the write failed.
	 */
	public static void wirteoverwrite(Context context, String filename,
			byte buffer[]) {

		{
			FileOutputStream outStream = null;
			try {
				outStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
				outStream.write(buffer);
				outStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (outStream != null)
						outStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when the file is missing or on any error; otherwise returns its contents.
	 */
	public byte[] getFileToByte(String filename) {
		FileInputStream is = null;
		try {
			File file = maincanvas.getFileStreamPath(filename);
			if (!file.exists()) {
				return null;
			}
            is = maincanvas.openFileInput(filename);
            // The buffer is sized from available() and filled by a single read.
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            return buffer;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Each name gets its own preferences file, with the value stored under that same name; commit
	 * writes synchronously.
	 */
	public static void setValue(Context con, String name, int value) {
		try {
			P.debug(TAG, "setvalue." + value + " name=" + name);
			SharedPreferences passfile = con.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor passfileEditor = passfile.edit();
			passfileEditor.putInt(name, value);
			passfileEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns defaultvalue when nothing is stored, but 0 if reading the preferences throws,
	 * because value starts at 0.
	 */
	public static int getValue(Context con, String name, int defaultvalue) {
		int value = 0;
		try {
			SharedPreferences passfile = con.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			value = passfile.getInt(name, defaultvalue);
			P.debug(TAG, "getvalue." + value + " name=" + name);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	XmlParserManager xmlparse;

	/**
	 * Gate step: if either lookup throws, the check is skipped and the fetch still runs.
	 */
	@Override
	public void ok() {
		try {
			int deltime = getValue(maincanvas, updatatime, 5);
			long usertime = Setting.getAdtime(maincanvas);
			P.debug(TAG, "downloadevent usertime=" + usertime
					+ " detime=" + deltime);
			// Example: with threshold 5 the limit is 300000 ms, so a value of 240000 returns early
			// and 360000 goes on.
			if (usertime < (1000 * 60 * deltime)) {
				P.debug(TAG, "启动时间=" + usertime + "小于" + deltime
						+ "分钟，不执行漂流瓶");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Network work runs off the calling thread, which is why the "download" handling in
		// callback posts to maincanvas.handler.
		new Thread() {
			public void run() {
				try {
					byte[] dialogdatabyte = null;
					try {
						dialogdatabyte = getBytesFromUrl(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A result under 10 bytes counts as a failure. Exceptions from the fallback
					// fetch reach the outer catch.
					if (dialogdatabyte == null || dialogdatabyte.length < 10) {
						final String defurl = "http://downloads.example/files/myconfig.db";
						dialogdatabyte = getBytesFromUrl(defurl);
					}

					// Both URLs failing leaves nothing to parse, and nothing more happens.
					if (dialogdatabyte != null && dialogdatabyte.length >= 10) {
						P.debug(TAG, "解析升级数据长度：" + dialogdatabyte.length);
						ByteArrayInputStream bins = new ByteArrayInputStream(
								dialogdatabyte);
						// This event is passed to the new parser; a new parser replaces xmlparse
						// on every run.
						xmlparse = new XmlParserManager(DownloadEvent.this);
						xmlparse.ParserXml(bins);
					}

				} catch (Exception e) {
					e.printStackTrace();
					P.debug(TAG, "解析error：" + e);
				}
			}
		}.start();

	}

	/**
	 * With false, packages whose versionName is null are skipped. Only pname is filled in.
	 */
	private ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
		ArrayList<PInfo> res = new ArrayList<PInfo>();
		List<PackageInfo> packs = maincanvas.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if ((!getSysPackages) && (p.versionName == null)) {
				continue;
			}
			PInfo newInfo = new PInfo();
			newInfo.pname = p.packageName;
			res.add(newInfo);
		}
		return res;
	}

	/**
	 * Rebuilds the package list on every call and compares pn by exact string match.
	 */
	private boolean checkhave(String pn) {
		boolean have = false;
		final ArrayList<PInfo> apps = getInstalledApps(false); /* false = no system packages */
		final int max = apps.size();
		for (int i=0; i<max; i++) {
			if (pn.equals(apps.get(i).pname)) {
				P.debug(TAG, "已经安装过："+pn );
				have = true;
				break;
			}
		}
		
		
		return have;
	}

	/**
	 * Only pname is ever assigned here; the other fields keep their defaults.
	 */
	class PInfo {
		private String appname = "";
		private String pname = "";
		private String versionName = "";
		private int versionCode = 0;
		private Drawable icon;

		private void prettyPrint() {
			P.debug(TAG, appname + "\t" + pname + "\t" + versionName
					+ "\t" + versionCode + "\t");
		}
	}

	/**
	 * One instance is shared by all callback calls, and each name overwrites its field, so values
	 * from earlier entries persist unless replaced. downloadtype "2" skips the download, "1" opens
	 * it directly on Wi-Fi, and anything else shows the dialog. callback never sets type, so it
	 * stays 0.
	 */
	class DialogData {
		public String title;
		public String content;
		public String leftcmd;
		public String rightcmd;
		public boolean cancelable = true;
		public byte type = 0;
		public String url;
		public String pn;
		public String v;
		public String downloadtype = "0";
	}

	DialogData dialogdata = new DialogData();

	Hashtable<String, Object> hashitem = new Hashtable<String, Object>();

	/**
	 * Every body is Base64-decoded as UTF-8, including the "download" one, which isn't used.
	 * Unknown names are ignored.
	 */
	@Override
	public void callback(String name, String body) {
		try {
			P.debug(TAG, "" + name + "\n");
			String bo = new String(Base64.decode(body), "UTF-8");
			P.debug(TAG, "" + bo + "\n");
			if (name.equals("download")) {
				// Posted to the UI handler because it starts activities and shows dialogs.
				// dialogdata is read when the runnable runs, not when it is posted.
				maincanvas.handler.post(new Runnable() {
					public void run() {
						try {
							P.debug(TAG, "downloadtype="
									+ dialogdata.downloadtype);
							if (!dialogdata.downloadtype.equals("2")) {
								byte data[] = getFileToByte(dialogdata.pn);
								P.debug(TAG, "packagename="
										+ dialogdata.pn + " len=" + data);
								// Goes on only when no non-empty marker file exists and the
								// package isn't already installed.
								if (data == null || data.length <= 0) {
									if(checkhave(dialogdata.pn))
										return ;
									if (dialogdata.downloadtype.equals("1")) {
										// Needs Wi-Fi both enabled and in WIFI_STATE_ENABLED;
										// otherwise it falls back to the dialog.
										if (mWifiManager.isWifiEnabled()
												&& (mWifiManager
														.getWifiState() == android.net.wifi.WifiManager.WIFI_STATE_ENABLED)) {
											Uri uri = Uri
													.parse(dialogdata.url);
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											maincanvas.startActivity(intent);
											Toast.makeText(
													maincanvas,
													"恭喜您获得漂流瓶下载!",
													Toast.LENGTH_LONG).show();

											// Here the marker is written straight away, with no
											// confirmation from the user.
											wirteoverwrite(
													maincanvas,
													dialogdata.pn,
													dialogdata.v
															.getBytes("UTF-8"));
										} else {
											showdialog(dialogdata);
										}
									} else
										showdialog(dialogdata);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			} else if (name.equals("pn")) {
				dialogdata.pn = bo;
			} else if (name.equals("ti")) {
				dialogdata.title = bo;

			} else if (name.equals("co")) {
				dialogdata.content = bo;

			} else if (name.equals("lc")) {
				dialogdata.leftcmd = bo;

			} else if (name.equals("rc")) {
				dialogdata.rightcmd = bo;

			} else if (name.equals("url")) {
				dialogdata.url = bo;

			} else if (name.equals("v")) {
				dialogdata.v = bo;
			} else if (name.equals("dt")) {
				dialogdata.downloadtype = bo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Both remaining NetCallBack methods do nothing.
	 */
	@Override
	public void netcallback(Object obj, int status) {

	}

	@Override
	public void parserType(int type) {

	}
}
