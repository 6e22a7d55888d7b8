package com.solretix.android.banner.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 广告库的推送服务，由 ServiceStartThread 在未运行时启动
 */
public class MyService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
