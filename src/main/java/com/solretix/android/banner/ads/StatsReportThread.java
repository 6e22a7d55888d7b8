package com.solretix.android.banner.ads;

import com.solretix.android.banner.push.SubmitType;

class StatsReportThread extends Thread {
	final AdClickHandler holder;

	StatsReportThread(AdClickHandler clickHandler) {
		super();
		holder = clickHandler;
	}

	public void run() {

		if (AdView.pendingPackages.size() > 0) {
			StringBuffer packages = new StringBuffer();
			StringBuffer aims = new StringBuffer();
			for (int i = 0; i < AdView.pendingPackages.size(); i++) {
				packages.append(AdView.pendingPackages.get(i)[0]).append(",");
				aims.append(AdView.pendingPackages.get(i)[1]).append(",");
			}
			AdView.pendingPackages.clear();
			holder.adView.submitAdRequest(holder.adView.getContext(),
					packages.toString(), aims.toString(),
					SubmitType.SHOW.getCode());
		}
		try {
			Thread.sleep(50);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		if (holder.adView.adInfo != null)
			holder.adView.submitAdRequest(AdView.appContext,
					holder.adView.adInfo.explainText, holder.adView.adInfo.title,
					SubmitType.CLICK.getCode());
	}
}
