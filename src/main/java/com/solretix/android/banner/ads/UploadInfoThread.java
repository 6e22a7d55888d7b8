/*
 * Builds a request body from the application context on a background thread and posts it to the
 * fixed upload-info endpoint. Any failure is printed and dropped, with no retry.
 */
package com.solretix.android.banner.ads;

class UploadInfoThread extends Thread {
  final AdView adView;

  UploadInfoThread(final AdView adView) {
    super();
    this.adView = adView;
  }

  @Override
  public void run() {
    String requestString = AdRequestBuilder.buildPostBody(AdView.appContext);
    try {
      AdView.postRequest(AdView.appContext, "http://www.adserver.example/adreq/upinfo.action", requestString);
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }
}
