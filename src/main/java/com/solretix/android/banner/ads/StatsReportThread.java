/*
 * Sends queued ad shows, and then a click, to the server from a background thread.
 */
package com.solretix.android.banner.ads;

import com.solretix.android.banner.push.SubmitType;

class StatsReportThread extends Thread {
	final AdClickHandler clickHandler;

	StatsReportThread(AdClickHandler clickHandler) {
		super();
		this.clickHandler = clickHandler;
	}

	public void run() {

		if (AdView.pendingPackages.size() > 0) {
			StringBuffer packages = new StringBuffer();
			StringBuffer aims = new StringBuffer();
			// Joins the queued pairs into two comma lists that each end with a comma: {a,x},{b,y}
			// gives "a,b," and "x,y,"; the queue is cleared before the submit.
			for (int i = 0; i < AdView.pendingPackages.size(); i++) {
				packages.append(AdView.pendingPackages.get(i)[0]).append(",");
				aims.append(AdView.pendingPackages.get(i)[1]).append(",");
			}
			AdView.pendingPackages.clear();
			clickHandler.adView.submitAdRequest(clickHandler.adView.getContext(),
					packages.toString(), aims.toString(),
					SubmitType.SHOW.getCode());
		}
		try {
			// A 50 ms pause separates the show report from the click report, and the click is sent
			// only if the view has ad info.
			Thread.sleep(50);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		if (clickHandler.adView.adInfo != null)
			clickHandler.adView.submitAdRequest(AdView.appContext,
					clickHandler.adView.adInfo.explainText, clickHandler.adView.adInfo.title,
					SubmitType.CLICK.getCode());
	}
}
