/*
 * Works off the main thread. It checks whether MyService appears among up to 30 running services
 * reported by ActivityManager and starts it with the application context held in AdView only when
 * no entry matches its class name.
 */
package com.solretix.android.banner.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.solretix.android.banner.push.MyService;

import java.util.List;

class ServiceStartThread extends Thread {
  final AdView adView;

  ServiceStartThread(final AdView adView) {
    super();
    this.adView = adView;
  }

  @Override
  public void run() {
    String serviceName = "com.solretix.android.banner.push.MyService";
    ActivityManager activityManager = (ActivityManager) AdView.appContext
        .getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> runningServices = activityManager
        .getRunningServices(30);
    boolean isServiceRun = false;
    for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
      if (serviceInfo.service.getClassName().equals(serviceName)) {
        isServiceRun = true;
        break;
      }
    }
    if (!isServiceRun) {
      AdView.appContext.startService(new Intent(AdView.appContext, MyService.class));
    }
  }
}
