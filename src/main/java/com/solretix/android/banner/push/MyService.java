package com.solretix.android.banner.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 广告库的推送服务，由 ServiceStartThread 在未运行时启动。
 * A plain stand-in: the push server it would listen to is not rebuilt here, so it only runs.
 */
public class MyService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Null means the service can only be started, never bound.
		return null;
	}
}
