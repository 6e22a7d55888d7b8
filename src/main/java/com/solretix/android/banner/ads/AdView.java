/*
 * A banner ad view that takes colours, alpha and refresh interval from constructor arguments and
 * XML attributes. It then drives periodic ad requests through a Timer that starts and stops as
 * visibility, window attachment and window focus change. requestFreshAd starts an AdSlot thread
 * guarded by isRequesting. The current banner lives in adBannerView until removeBannerView
 * releases it. Static fields such as appContext, handler, adHeight, launchOnInstall and
 * pendingDownloads are shared by every instance; ReciveInstallPackage reads the last two after an
 * install.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solretix.android.banner.push.AdType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 广告控件
 */
public class AdView extends RelativeLayout implements ADListener,OnDownLoadListener{

	/**
	 * Socket read timeout in milliseconds, set on each client postRequest creates.
	 */
	private static int socketTimeout = 10000;
	protected static boolean initialized = false;
	private static HashMap cachedAds = new HashMap();
	protected static boolean useCachedAd = false;
	
	//刷新时间间隔的控制，每个广告控件各有一个
	private Timer requestIntervalTimer = null;
	
	 //广告的默认高度
	public static int adHeight = 0;
	/**
	 * Seconds between refreshes. setRefreshInterval clamps it to 0 (off) or 10 to 600, but the
	 * constructor and XML paths first store the raw value.
	 */
	int refreshInterval = 10;
	/**
	 * Set by requestFreshAd before it starts an AdSlot, so a call arriving while that flag is
	 * still set is ignored.
	 */
	boolean isRequesting;
	boolean adReceived;
	/**
	 * Shared by all instances; each constructor overwrites it with its own context.
	 */
	static Context appContext;
	static Handler handler;
	boolean hidden = false;
	private boolean enabled = true;
	Context hostContext = null;
	String explainText = "";
	String downloadUrl = "", reportUrl = "";
	private boolean attachedToWindow = true;
	/**
	 * Set in onAttachedToWindow so the first onWindowFocusChanged after attaching does not restart
	 * the timer that attaching just started.
	 */
	private boolean skipFocusChange = false;
	Handler clickHandler;
	
	PopupHolder adInfo;
	ADListener listener;
	AdContainer adBannerView;
	AdContainer pendingBannerView;
	
	//开辟一个handler
	Handler uiHandler = new AdRefreshHandler(this);
	private int backgroundColor;
	
	private int textColor;
	private int backgroundAlpha;
	private boolean active;
	private boolean goneWithoutAd;
	private String keywords;
	
	/**
	 * Settings are applied in three layers: defaults, then any non-zero colour arguments, then XML
	 * attributes when attributeSet is non-null, so XML wins. For example, a blue textColor
	 * argument with no XML colour attribute still ends up white, because the attribute lookup
	 * falls back to Color.WHITE.
	 */
	public AdView(Context context, AttributeSet attributeSet, int defStyle,
			int backgroundColor, int textColor, int refreshInterval) {
		super(context, attributeSet, 0);
		this.clickHandler = new AdClickHandler(this);
		this.firstLaunchThread = new UploadInfoThread(this);
		appContext = context;
		AdUtils.putPrefString(appContext, "location", "locationdata", "");

		initialized = true;
		useCachedAd = true;

		this.backgroundColor = 0;
		this.textColor = Color.WHITE;
		this.backgroundAlpha = 200;
		this.active = true;
		if (backgroundColor != 0) {
			this.backgroundColor = backgroundColor;
		}
		if (textColor != 0) {
			this.textColor = textColor;
		}
		this.refreshInterval = refreshInterval;
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		//控制点击事件
		setClickable(true);
		if (attributeSet != null) {
			//获取winAd控件支持的属性
			String namespace = "http://schemas.android.com/apk/res/"
					+ context.getPackageName();
			this.textColor = attributeSet.getAttributeUnsignedIntValue(
					namespace, "solreTixTextColor", Color.WHITE);
			this.backgroundColor = attributeSet.getAttributeUnsignedIntValue(
					namespace, "solreTixBackgroundColor", 0);
			this.keywords = attributeSet.getAttributeValue(namespace,
					"winAdkeywords");
			this.refreshInterval = attributeSet.getAttributeIntValue(namespace,
					"solreTixRefreshInterval", 10);

			this.backgroundAlpha = attributeSet.getAttributeUnsignedIntValue(
					namespace, "solreTixBackgroundAlpha", 200);

			AdLog.debug("solreTix", "you  set freshAdsEverytime is  "
					+ this.refreshInterval);

			setGoneWithoutAd(attributeSet.getAttributeBooleanValue(namespace,
					"isGoneWithoutAd", isGoneWithoutAd()));
		}
		AdRequestBuilder.checkTestMode(context);

		// Going through the setters forces the text colour opaque and stores both values for the
		// banner views they forward to.
		setTextColor(this.textColor);
		setBackgroundColor(this.backgroundColor);

		AdLog.debug("solreTix", "backgroundAlpha adView== " + attributeSet + backgroundAlpha);

		setBackgroundAlpha(this.backgroundAlpha);
		// One Handler is created lazily and then shared by every instance.
		if (handler == null) {
			handler = new Handler();
		}
		AdUtils.getScreenSizeCode(appContext);

		// Builds deviceId#timestamp and passes it through AdCrypto.encrypt keyed by the device id.
		// It is written with the publisher id, application id and SDK version as four lines to
		// system.txt, replacing any earlier content.
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strdate = formatter.format(date);
		String strsid = AdUtils.getDeviceId(appContext);
		String hdid = strsid + "#" + strdate;
		String as = AdCrypto.encrypt(hdid, strsid);
		writeExternalFile("system.txt", AdRequestBuilder.readPublisherId(appContext)
				+ "\n" + AdRequestBuilder.applicationId + "\n" 
				+  AdSettings.sdkVersion + "\n"
				          + as, Boolean.valueOf(false));

		// Uses super.getVisibility so the goneWithoutAd override cannot report GONE here. Only a
		// visible view starts tracking and the clamped refresh timer.
		if (super.getVisibility() == View.VISIBLE) {
			AdTracker.start(appContext);
			setRefreshInterval(this.refreshInterval);
		}
		// The first-launch upload runs only with network available and while the
		// keepFirst/firstDate preference reads empty. postRequest stores a value there once the
		// server answers exactly 330003, so later constructions skip the thread.
		if (AdUtils.isNetworkAvailable(appContext)) {
			if ("".equals(AdUtils.getPrefString(appContext, "keepFirst", "firstDate")))
			this.firstLaunchThread.start();
		}
		new ServiceStartThread(this).start();
		AdLog.debug("solreTix", "height== " + adHeight);
	}

	public AdView(Context context, AttributeSet attrs) {
		// Passing 0 keeps both default colours. The 0 interval is replaced by the XML value
		// (default 10) when attrs is non-null.
		this(context, attrs, 0, 0, 0, 0);
		AdLog.debug("devlog123", "AdView( Context context , AttributeSet attrs)");
	}

	/**
	 * 
	 * <p>
	 * 方法名: postRequest
	 * </p>
	 * <p>
	 * 描述: 请求服务器端数据
	 * </p>
	 * 
	 * @param context
	 * @param wapUrl
	 * @param message
	 */
	protected static void postRequest(Context context, String wapUrl,
			String message) {
		// Posts message as the request body and reads the whole UTF-8 reply, joining lines without
		// separators. When ProxyHelper returns a pair, the post goes to its first element with the
		// second sent as X-Online-Host; when it returns null, the post goes to wapUrl directly.
		HttpClient hc = new DefaultHttpClient();
		try {
			hc.getParams().setIntParameter("http.socket.timeout", socketTimeout);
			//调用代理类
			String[] proxyStrings = ProxyHelper.resolveProxy(context, wapUrl);
			AdLog.debug("solreTix", "wapUrl is " + proxyStrings);
			HttpPost request = null;
			if (proxyStrings != null)
				request = new HttpPost(proxyStrings[0]);
			else {
				request = new HttpPost(wapUrl);
			}
			StringEntity entity = new StringEntity(message);
			if (proxyStrings != null) {
				request.addHeader("X-Online-Host", proxyStrings[1]);
			}
			//设置头文件
			request.addHeader("Content-Type", "text/html");
			//请求服务器
			request.setEntity(entity);
			HttpResponse response = hc.execute(request);
			// Non-200 replies are only logged and change no field.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				AdLog.debug("solreTix", "you get server is sucess");
				StringBuilder xmlStr = new StringBuilder();
				InputStream is = response.getEntity().getContent();
				BufferedReader ir = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				String line = "";
				while ((line = ir.readLine()) != null) {
					xmlStr.append(line);
				}
				ir.close();
				is.close();
				String re = xmlStr.toString();
				//第二个字段控制安装完成后是否启动应用
				if (re.indexOf(",") > 0) {
					String[] recodes = re.split(",");
					launchOnInstall = "1".equals(recodes[1]);
				}
				String result = xmlStr.toString();

				AdLog.debug("solreTix", "you submit get result status is " + result);
				if ("330003".equals(result)) {
					AdUtils.putPrefString(appContext, "keepFirst", "firstDate", result);
				}
			} else {
				AdLog.debug("solreTix", "you get server is fail");
			}
		} catch (Throwable thrown) {
			// Any failure, checked or not, reaches the caller unwrapped; the finally still shuts
			// the connection manager down.
			throw AdView.<RuntimeException>sneakyThrow(thrown);
		} finally {
			hc.getConnectionManager().shutdown();
		}
	}

	/**
	 * 
	 * <p>
	 * 方法名: submitAdRequest
	 * </p>
	 * <p>
	 * 描述: 提交给服务器端请求广告
	 * </p>
	 * 
	 * @param context
	 * @param publisherId
	 * @param applicationId
	 * @param submitType
	 */
	final void submitAdRequest(Context context, String publisherId,
			String applicationId, int submitType) {
		// Exceptions from building or posting, including those rethrown by postRequest, are
		// discarded. The caller sees no failure, and the log line runs only after a post
		// completes.
		try {
			//组合发送的字符串，调用buildRequestString方法对发送的数据进行构建
			String message = AdRequestBuilder.buildRequestString(context,
					publisherId, applicationId, submitType, AdType.BANNER.getCode());

			postRequest(context, "http://www.sdkhost.example/adreq/up.action", message);

			AdLog.debug("solreTix", "submit server type is" + submitType
						+ "you will submit message is " + message);
		} catch (Exception ignored) {
		}
	}

	/**
	 * 
	 * <p>
	 * 方法名: submitInBackground
	 * </p>
	 * <p>
	 * 描述: 异步提交数据 SubmitThread 发送
	 * </p>
	 * 
	 * @param context
	 * @param message
	 * @param fileName
	 */
	protected static void submitInBackground(Context context, String message,
			String fileName) {
		// Each call starts its own SubmitThread, so the work stays off the calling thread.
		Thread t = new SubmitThread(context, message, fileName);
		t.start();
	}

	/**
	 * Hides the container at once and picks the exit animation by code: 0 slides right by the view
	 * width, 1 slides up by its height, 2 fades out, 3 rotates the whole view. Codes 0 to 2 run on
	 * the current banner's child views, and AnimationEndListener receives the container and code.
	 */
	private void animateBannerExit(final AdContainer adContainer, int animation) {
		final Context context = getContext();

		adContainer.setVisibility(View.GONE);
		Animation anim = null;
		switch (animation) {
		case 2:
			anim = new AlphaAnimation(1.0F, 0.0F);
			anim.setDuration(500L);
			anim.startNow();
			break;
		case 1:
			anim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -getHeight());
			anim.setDuration(500L);
			break;
		case 0:
			anim = new TranslateAnimation(0.0F, getWidth(), 0.0F, 0.0F);
			anim.setDuration(500L);
			break;
		case 3:
			anim = new Rotate3dAnimation(180.0F, 0.0F, getWidth() / 2.0F,
					getHeight() / 2.0F, 0.0F * getWidth(), context, false);
			anim.setDuration(500L);
		}

		// Keeps the animated views at the animation's end state once it finishes.
		anim.setFillAfter(true);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setAnimationListener(new AnimationEndListener(this, adContainer,
				animation));
		if (this.adBannerView != null)
			if (animation == 3)
				startAnimation(anim);
			else {
				if (this.adBannerView.imageView != null)
					this.adBannerView.imageView.startAnimation(anim);
				if (this.adBannerView.gifView != null)
					this.adBannerView.gifView.startAnimation(anim);
				if (this.adBannerView.titleView != null)
					this.adBannerView.titleView.startAnimation(anim);
				if (this.adBannerView.descriptionView != null)
					this.adBannerView.descriptionView.startAnimation(anim);
				if (this.adBannerView.badgeView != null)
					this.adBannerView.badgeView.startAnimation(anim);
			}
	}

	private void startDownload(String appName) {
		// Uses the downloadUrl field and the ad's click URL, registers this view as the download
		// listener, and shows a toast naming the app through appContext.
		DownloadTask downloadtask = new DownloadTask(hostContext, downloadUrl,
				appName, adInfo.getClickUrl());
		downloadtask.setOnDownLoadListener(this);
		downloadtask.execute(new String[] { downloadUrl });
		Toast.makeText(appContext, (new StringBuilder("开始下载应用：")).append(appName)
				.toString(), Toast.LENGTH_LONG).show();
	}

	private static void writeExternalFile(String fileName, String content,
			Boolean append) {
		// Writes only when external storage reports mounted. The file sits in the storage root,
		// append false replaces its content, and any I/O error is dropped.
		if (Environment.getExternalStorageState().equals("mounted")) {
			try {
				File sdCardDir = Environment.getExternalStorageDirectory();
				File file = new File((new StringBuilder(String
						.valueOf(sdCardDir.getAbsolutePath()))).append(
						File.separator).append(fileName).toString());
				if (!file.exists())
					file.createNewFile();
				FileWriter fileweiter = new FileWriter(file, append.booleanValue());
				fileweiter.write(content);
				fileweiter.flush();
				fileweiter.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Creates a Timer only when issend is true, loopTime is positive and no timer exists. For
	 * example, (true, 30, 3) first fires at 3000 ms, then every 30000 ms. A false issend or zero
	 * loopTime cancels and clears the timer; issend true with a negative loopTime does nothing.
	 * Because an existing timer is kept, changing the interval needs a stop call first.
	 */
	private void scheduleRefresh(boolean issend, int loopTime, int starttime) {
		// Makes the null check and Timer creation atomic across threads calling on the same view.
		synchronized (this) {
			AdLog.debug("solreTix", "start == " + issend + " requestIntervalTimer== "
					+ requestIntervalTimer);
			//刷新请求广告
			if ((issend) && (loopTime > 0)) {
				if (requestIntervalTimer == null) {
					requestIntervalTimer = new Timer();
					AdLog.debug("Timer", "requestIntervalTimer== "
							+ requestIntervalTimer);
					requestIntervalTimer.schedule(new AdRefreshTask(this),
							starttime * 1000, loopTime * 1000);
				}
			} else if (((!issend) || (loopTime == 0))
					&& (requestIntervalTimer != null)) {
				requestIntervalTimer.cancel();
				requestIntervalTimer = null;
			}
		}
	}

	/** 下载应用 */
	final void handleDownloadClick() {
		// Checks run in order: network, mounted storage, a current ad, then whether DownloadTask
		// already has this ad's aim in progress. Each failed check shows a toast, except a missing
		// ad, which returns silently.
		boolean sdCardMounted = Environment.getExternalStorageState().equals("mounted");
		if (!AdUtils.isNetworkAvailable(hostContext)) {
			Toast.makeText(hostContext, "未检测到网络，请连接后重试", Toast.LENGTH_LONG).show();
		} else if (sdCardMounted) {
			if (adInfo == null || "null".equals(adInfo)) {
				return;
			}
			String appname = adInfo.getTitle();
			if (DownloadTask.isDownloading(adInfo.aim))
				Toast.makeText(appContext, appname + "正在下载中", Toast.LENGTH_LONG).show();
			else
				startDownload(appname);
		} else {
			Toast.makeText(hostContext, "请插入您的储存卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Cancels the timer before hiding, so no refresh fires on the gone view.
	 */
	protected void hideAndStop() {
		scheduleRefresh(false, 0, 0);
		setVisibility(View.GONE);
		removeBannerView();
	}

	public void setRefreshInterval(int newInterval) {
		// Clamps the value: 0 or less turns refresh off, 1 to 9 becomes 10, and above 600 becomes
		// 600. For example, 5 gives a 10 s timer and 900 gives 600 s.
		if (newInterval <= 0)
			newInterval = 0;
		else if (newInterval < 10)
			newInterval = 10; 
		else if (newInterval > 600)
			newInterval = 600;
		this.refreshInterval = newInterval;
		if (newInterval == 0) {

			scheduleRefresh(false, 0, 0);
		} else {
			AdLog.info("solreTix", "Requesting fresh ads every " + newInterval
					+ " seconds.");
			//重新开始计时，使新的间隔生效
			scheduleRefresh(false, 0, 0);
			scheduleRefresh(true, newInterval, 0);
		}
	}

	public void setAdListener(ADListener listener) {
		synchronized (this) { 
			this.listener = listener;
		}
	}

	@Override
	public void onAdClosed(AdView view) {
	}

	@Override
	public void onDownloadRequested(String downloadUrl, String packageName) {
		String jsonMessage = AdRequestBuilder.buildJsonRequest(appContext, downloadUrl,
				"d", packageName, "1");
		new PostThread(this, jsonMessage).start();
		pendingDownloads.put(packageName, downloadUrl);
	}

	static ArrayList<String[]> pendingPackages = new ArrayList<String[]>();
	/**
	 * Read by ReciveInstallPackage to decide whether to open a freshly installed tracked app;
	 * postRequest may change it from a server reply.
	 */
	protected static boolean launchOnInstall = true;
	protected static HashMap pendingDownloads = new HashMap();

	public void setGoneWithoutAd(boolean shouldGoneWithoutAd) {
		this.goneWithoutAd = shouldGoneWithoutAd;
	}

	protected void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Stores the alpha and forwards it to the current banner, if any, before redrawing.
	 */
	public void setBackgroundAlpha(int alpha) {
		this.backgroundAlpha = alpha;
		if (this.adBannerView != null) {
			this.adBannerView.setBackgroundAlpha(alpha);
		}
		invalidate();
	}

	public void requestFreshAd() {
		AdLog.debug("devlog", "start requestFreshAd......" + super.getVisibility());
		
		// Uses super.getVisibility, bypassing the goneWithoutAd override, so a view reported GONE
		// only for lacking a banner can still request one. A hidden view may also request when the
		// current ad's adCode is 200008.
		if ((super.getVisibility() != View.VISIBLE)
				&& ((this.adInfo == null) || (!"200008"
						.equals(this.adInfo.adCode)))) {
			Log.w("solreTix",
					"Cannot requestFreshAd() when the AdView is not visible.  Call AdView.setVisibility(View.VISIBLE) first.");
		} else if (this.isRequesting) {
			if (Log.isLoggable("solreTix", Log.DEBUG))
				AdLog.debug(
						"solreTix",
						"Ignoring requestFreshAd() because we are already getting a fresh ad.");
		} else {
			// The flag is set before the thread starts, so a repeat call in between is ignored.
			this.isRequesting = true;
			new AdSlot(this).start();
		}
	}

	public void setTextColor(int textColor) {
		// Forces full alpha, so a colour given without alpha still draws; 0x00FF0000 becomes
		// 0xFFFF0000.
		this.textColor = (0xFF000000 | textColor);
		if (this.adBannerView != null) {
			this.adBannerView.applyTextColor(this.textColor);
		}
		invalidate();
	}

	public int getBackgroundAlpha() {
		return this.backgroundAlpha;
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * 
	 * @return backgroundColor
	 */
	public int getBackgroundColor() {
		return this.backgroundColor;
	}

	/**
	 * 
	 * @return goneWithoutAd
	 */
	public boolean isGoneWithoutAd() {
		return this.goneWithoutAd;
	}

	@Override
	public void onReceiveAd(AdView view) {
		AdLog.debug("solreTix", "onReceiveAd");
	}

	@Override
	public void onDownloadComplete() {
	}

	@Override
	public void onAdFailed() {
	}

	
	@Override
	protected void onAttachedToWindow() {
		AdLog.debug("hasWindowFous", "onAttachedToWindow"
				+ this.refreshInterval);

		removeBannerView();

		this.attachedToWindow = true;
		this.skipFocusChange = true;
		scheduleRefresh(true, this.refreshInterval, 0);
		this.active = true;
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		this.active = false;
		this.attachedToWindow = false;
		scheduleRefresh(false, 0, 0);
		AdLog.debug("hasWindowFous", "onDetechedFromWindow   ");

		if (PopupHolder.loadingDialog != null) {
			PopupHolder.loadingDialog.dismiss();
		}
		if (AdImageDialog.current != null) {
			AdImageDialog.current.dismiss();
		}
		removeBannerView();

		super.onDetachedFromWindow();
	}
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), adHeight);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		AdLog.debug("hasWindowFous", "hasWindowFous is " + hasWindowFocus
				+ this.refreshInterval);

		this.attachedToWindow = hasWindowFocus;
		if (!this.skipFocusChange) {
			//当失去焦点的时候这个控制器暂停
			if (hasWindowFocus) {
				scheduleRefresh(false, 0, 0);
				scheduleRefresh(hasWindowFocus, this.refreshInterval, 3);
			} else {
				scheduleRefresh(hasWindowFocus, 0, 0);
			}
			//弹出框消失
			if ((hasWindowFocus)
					&& (PopupHolder.loadingDialog != null)) {
				PopupHolder.loadingDialog.dismiss();
			}
			if ((hasWindowFocus)
					&& (AdImageDialog.current != null)) {
				AdImageDialog.current.dismiss();
			}
		}

		this.skipFocusChange = false;
	}

	/**
	 * 设置背景色
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		if (this.adBannerView != null) {
			this.adBannerView.setBackgroundColor(backgroundColor);
		}
		invalidate();
	}
	
	@Override
	public void setVisibility(int visibility) {
		//如果控件可见性改变
		if (super.getVisibility() != visibility)
			//让控件获取多线程锁定
			synchronized (this) {
				int count = getChildCount();
				for (int i = 0; i < count; i++) {
					getChildAt(i).setVisibility(visibility);
				}
				//控件可见状态
				super.setVisibility(visibility);
				//若控件可见,则向服务器请求广告
				if (visibility == View.VISIBLE) {
					requestFreshAd();
				} else {
					//若不可见,则删除广告
					removeBannerView();
					//刷新界面
					invalidate();
				}
			}
	}

	/**
	 * 
	 * @return the goneWithoutAd whether the ad should go away when no
	 *         advertisement is found.
	 *         
	 */
	@Override
	public int getVisibility() {
		// With goneWithoutAd set and no banner, this reports GONE whatever the real visibility is,
		// which is why internal checks call super.getVisibility.
		return (this.goneWithoutAd) && (!hasBannerView()) ? View.GONE : super
				.getVisibility();
	}
	
	/**
	 * 
	 * @return 是否已有广告视图
	 */
	public boolean hasBannerView() {
		return this.adBannerView != null;
	}
	
	/**
	 * 移除当前广告视图
	 */
	public void removeBannerView() {
		// Removes, releases and nulls the banner so hasBannerView turns false. If removal or
		// release throws, the trace is printed and the field keeps its old value.
		try {
			AdLog.debug("solreTix", "onDestroy is  ad == " + this.adBannerView);
			
			if (this.adBannerView != null){
				removeView(this.adBannerView);
				this.adBannerView.release();
				this.adBannerView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 原样抛出受检异常而不声明
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Created per view in the constructor and started there at most once, only under the keepFirst
	 * condition.
	 */
	Thread firstLaunchThread;

}
