/*
 * Turns a raw ad response into one popup ad and tells a callback Handler what to show. parse runs
 * the response through AdResponseParser, copies the resulting AdData fields in, and stores the
 * context both on the instance and in the static appContext. dispatch then reads showUrl as a type
 * code and sends a Message whose what value and Bundle keys depend on it. The static appContext
 * and loadingDialog are shared by all instances, so each parse, and each dispatch that has to load
 * an image, replaces them.
 */
package com.solretix.android.banner.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class PopupHolder {
    private Context context;
    /**
     * Set by every parse call, so it holds the context of the latest parse; getImageBytes loads
     * through it.
     */
    static Context appContext;

    private String displayTime;
    String  aim;
    protected String adType;
    protected String imageUrl;
    protected String bannerUrl;
    private String showUrl;
    protected String title;
    protected String explainText;
    private String clickUrl;
    protected String adCode;
    protected String extraInfo;
    protected String logoUrl;
    //不在解析中使用。
    byte[] imageBytes;
    //超时时间。
    private static int timeoutMillis = 50000;
    /**
     * Lazy cache for getImageBytes, kept apart from imageBytes, which is the field dispatch
     * checks.
     */
    private byte[] imageCache;
    protected static Dialog loadingDialog;

    /**
     * Returns null for a null or empty response, when the parser yields no AdData, or when parsing
     * throws; a throw is logged along with the full response.
     */
    public static PopupHolder parse(Context context, String adResp,
            String appVersion) {
        if (adResp == null || adResp.equals("")) {
            return null;
        }
        PopupHolder holder = new PopupHolder();
        holder.context = context;
        appContext = context;
        try {
            AdData mAdData = AdResponseParser.parseAdWithShowTime(adResp);
            if (mAdData == null) {
                AdLog.print("adSdk", "you request result_message of ad is error");
                return null;
            }
            holder.logoUrl =  mAdData.getLogoUrl();
            holder.adType = mAdData.getAdType();
            holder.displayTime =  mAdData.getDisplayTime();
            holder.imageUrl =  mAdData.getImageUrl();
            holder.bannerUrl =  mAdData.getBannerUrl();
            holder.aim =  mAdData.getAim();
            holder.showUrl =  mAdData.getShowUrl();
            holder.clickUrl =  mAdData.getClickUrl();
            holder.adCode = mAdData.getAdCode();
            holder.title = mAdData.getTitle();
            holder.explainText = mAdData.getExplainText();
            holder.extraInfo = mAdData.getExtraInfo();
        } catch (Exception e) {
            Log.e("adSdk", "Failed to parse ad response:  " + adResp, e);
            return null;
        }
        return holder;
    }
    
    
    private PopupHolder() {
    }

    public String getDisplayTime() {
        return displayTime;
    }

    /**
     * Each branch sends at most one Message on the given handler, with what equal to the type
     * code: "3", "6" and "7" carry only "sendAim"; "4", "8" and "9" add displayTime as
     * "explainText"; "5" puts aim under both keys.
     */
    public void dispatch(Handler callbackHandler) {
        Message msg = new Message(); 
        
        Bundle bundle = new Bundle();
        if("2".equals(showUrl)){
            msg.what = 2;
            // Without bytes, it shows a loading dialog and passes the empty bundle and the
            // message, already set to type 2, to AdImageLoader instead of sending here; context
            // must be able to host a dialog.
            if(imageBytes == null )
            {
                loadingDialog = new LoadingDialog(context).createProgressDialog();
                loadingDialog.show();
                new AdImageLoader(this,callbackHandler,bundle,msg).start();
            }else{
                // When bytes are present, it sends them at once as "lookImage" and shows no
                // dialog.
                bundle.putByteArray("lookImage", imageBytes);
                bundle.putString("sendAim", aim);
                msg.setData(bundle);
                callbackHandler.sendMessage(msg);
            }
        }else if("3".equals(showUrl)){
                bundle.putString("sendAim", aim);
                msg.setData(bundle);
                msg.what = 3;
                callbackHandler.sendMessage(msg);
        }else if("5".equals(showUrl)){
            bundle.putString("explainText", aim);
            bundle.putString("sendAim", aim);
            msg.setData(bundle);
            msg.what = 5;
            callbackHandler.sendMessage(msg);
        }else if("4".equals(showUrl)){
            bundle.putString("explainText", getDisplayTime());
            bundle.putString("sendAim", aim);
            msg.setData(bundle);
            msg.what = 4;
            callbackHandler.sendMessage(msg);
        }else if("6".equals(showUrl)){
            bundle.putString("sendAim", aim);
            msg.setData(bundle);
            msg.what = 6;
            callbackHandler.sendMessage(msg);
        }else if("7".equals(showUrl)){
            bundle.putString("sendAim", aim);
            msg.setData(bundle);
            msg.what = 7;
            callbackHandler.sendMessage(msg);
        } else if ("9".equals(showUrl)) {
            bundle.putString("explainText", getDisplayTime());
            bundle.putString("sendAim", aim);
            msg.setData(bundle);
            msg.what = 9;
            callbackHandler.sendMessage(msg);
        } else if ("8".equals(showUrl)) {
            bundle.putString("explainText", getDisplayTime());
            bundle.putString("sendAim", aim);
            msg.setData(bundle);
            msg.what = 8;
            callbackHandler.sendMessage(msg);
        } else {
            // Unknown or null codes send type 1 only when aim is set; otherwise nothing is sent.
            if (aim != null) { 
                bundle.putString("sendAim", aim); 
                msg.setData(bundle);  
                msg.what = 1;
                callbackHandler.sendMessage(msg);
            }
        }
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Loads from bannerUrl on the first call, through the static appContext; while bannerUrl is
     * null or the load returns null, it keeps returning null and tries again on the next call.
     */
    public byte[] getImageBytes() {
        if ((imageCache == null) && (bannerUrl != null)) {
            imageCache = AdUtils.loadAdImage( appContext,bannerUrl, true);
        }
        return imageCache;
    }

    @Override
    public boolean equals(Object o) {
        // Two holders are equal when their titles match, with null titles counted as empty, so ads
        // that share a title collapse into one entry in hash-based collections.
        if (o instanceof PopupHolder){
            return this.toString().equals(o.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public String toString() {
        String title = getTitle();
        if (title == null) {
            title = "";
        }
        return title;
    }
}
