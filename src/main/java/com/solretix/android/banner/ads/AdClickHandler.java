/*
 * Turns ad click messages into actions on the shared AdView, on the looper of the thread that
 * built it. Every code except 15 first copies the explanation text and target address from the
 * message bundle into the AdView, dismisses any shared loading dialog, marks the view hidden and
 * starts a stats report. Codes 2 to 8 return after their action. Codes 1 and 15 go on to start the
 * description marquee.
 */
package com.solretix.android.banner.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

class AdClickHandler extends Handler {
	final AdView adView;
	AdClickHandler(final AdView adView) {
		super();
		this.adView = adView;
	}

	@Override
	public void handleMessage(Message msg) {
		// The context is read again on every message, so each action below uses the view's current
		// context.
		adView.hostContext = adView.getContext();
	    if (msg.what != 15) {
		      adView.explainText = msg.getData().getString("explainText");
		      adView.downloadUrl = msg.getData().getString("sendAim");
		      if (PopupHolder.loadingDialog != null) {
		        PopupHolder.loadingDialog.dismiss();
		      }
		      adView.hidden = true;
		      new StatsReportThread(this).start();
	    }
	    
	 switch (msg.what){
	    case 1:
	    {
	    	Intent desireIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(adView.downloadUrl));
	        // The view's context need not be an Activity, and starting an activity from a
	        // non-activity context requires a new task.
	        desireIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        try {          
	          adView.hostContext.startActivity(desireIntent);
	        }
	        catch (Exception exception) {
	          Log.e("solreTix", "Could not open browser on ad click to " +  adView.downloadUrl, exception);
	        }
	    	break;    	
	    }
	    
	    case 2:
        {
          byte[] byteArray = msg.getData().getByteArray("lookImage");
          // A missing or zero-length image shows a long toast instead of the dialog.
          if (byteArray != null && byteArray.length != 0) {
        	  AdImageDialog.showDialog(adView.hostContext, adView.clickHandler, byteArray, adView.downloadUrl);
          } else {
            Toast.makeText(adView.hostContext, "加载失败", Toast.LENGTH_LONG).show();
          }
        }
	    	return;
	  
	    case 3:		      
	    	AdActions.openPage(adView.hostContext, adView.downloadUrl);
		      return;
		      
	    case 4:
	    	// "url#reportUrl"
	    	String[] urlParts = adView.downloadUrl.split("#");		    	
		    // A value such as a#b#c gives downloadUrl a and reportUrl b. With no '#', reportUrl
		    // keeps whatever it held before.
		    if(urlParts.length > 1){		    	
		    	adView.downloadUrl = urlParts[0];
		    	adView.reportUrl = urlParts[1];
		    }    	
	    	AdActions.download(adView.hostContext, adView.reportUrl, adView.downloadUrl);
		      return;
		      
	    case 5:
	    	AdActions.showExplain(adView.hostContext, adView.explainText);
		    return;
		      
	    case 6:
	    	AdActions.playVideo(adView.hostContext, adView.downloadUrl);
	    	return;
	      
	    case 7:
	    	AdActions.openExternal(adView.hostContext, adView.downloadUrl);
	    	return;
	    
	    case 8:
		    adView.handleDownloadClick();
		    return;
	      
		// Code 15 skips the shared steps above and takes no action, so it only reaches the marquee
		// setup.
		case 15:
		  break;

		default:
		  return;
	    }

	  // cases 1 and 15: start the description marquee
	  if (adView.pendingBannerView.descriptionView != null) {
	    adView.pendingBannerView.descriptionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    adView.pendingBannerView.descriptionView.setFocusableInTouchMode(true);
	    adView.pendingBannerView.descriptionView.setFocusable(true);
	    // A limit of -1 repeats the marquee without end. The focus calls are needed because a
	    // marquee only scrolls while its view is focused or selected.
	    adView.pendingBannerView.descriptionView.setMarqueeRepeatLimit(-1);
	    adView.pendingBannerView.descriptionView.requestFocus();
	  }
 	}
}
