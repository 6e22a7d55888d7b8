/*
 * Forwards visibility commands to the AdView on the thread that built this handler: message 1
 * calls hideAndStop, message 2 calls show, and any other code is ignored.
 */
package com.solretix.android.banner.ads;

import android.os.Handler;
import android.os.Message;

class AdRefreshHandler extends Handler {
	final AdView adView;
	AdRefreshHandler(final AdView adView) {
		super();
		this.adView = adView;
	}

	  @Override
	  public void handleMessage(Message msg) {
	    switch (msg.what) {
	      case 1:
	      {
	        adView.hideAndStop();
	        break;
	      }
	      case 2:
	      {
	        adView.show();
	        break;
	      }
	      default:
	        return;
	    }
	    return;
	  }
}
