/*
 * Serializable holder for one ad's fields, filled through setters and read back through getters
 * with no checks or conversion. PopupHolder.parse receives an instance from AdResponseParser and
 * copies twelve of its fields into itself; adName, targetPackage, appPackage and version are not
 * among them.
 */
package com.solretix.android.banner.ads;

import java.io.Serializable;

public class AdData implements Serializable{
	private String adName;
    private String adType;
    private String adCode;
	private String imageUrl;
	/**
	 * Once copied into PopupHolder, this URL is where getImageBytes downloads the image bytes
	 * from.
	 */
	private String bannerUrl;	
	/**
	 * Copied into PopupHolder, whose equals and hashCode compare only this title and treat null as
	 * empty.
	 */
	private String title;
	private String explainText;
	private String clickUrl; 
	private String extraInfo;
	/**
	 * PopupHolder sends this value under the "explainText" key for show types 4, 8 and 9.
	 */
	private String displayTime;
	/**
	 * PopupHolder.dispatch compares this with "2" to "9" to pick the message type it sends; any
	 * other value falls to type 1.
	 */
	private String showUrl;
    private String targetPackage; //目标包名：广告应用的包名
    private String logoUrl; //应用logo
    private String appPackage; //应用包名
    private String version; //版本号
    /**
     * Forwarded under the "sendAim" key by PopupHolder.dispatch; type 5 also uses it as
     * "explainText", and the fallback type 1 is sent only when it is non-null.
     */
    private String aim;
	

	public String getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	
	public String getBannerUrl() {
		return bannerUrl;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAdCode() {
		return adCode;
	}
	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}
	public String getClickUrl() {
		return clickUrl;
	}
	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	public String getDisplayTime() {
		return displayTime;
	}
	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}
	public String getAdType() {
		return adType;
	}
	public void setAdType(String adType) {
		this.adType = adType;
	}
	public String getShowUrl() {
		return showUrl;
	}
	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}
	public String getAim() {
		return aim;
	}
	public void setAim(String aim) {
		this.aim = aim;
	}
	public String getExplainText() {
		return explainText;
	}
	public void setExplainText(String explainText) {
		this.explainText = explainText;
	}
    /**
     * @return the targetPackage
     */
    public String getTargetPackage() {
        return targetPackage;
    }
    /**
     * @param targetPackage the targetPackage to set
     */
    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }
    /**
     * @return the logoUrl
     */
    public String getLogoUrl() {
        return logoUrl;
    }
    /**
     * @param logoUrl the logoUrl to set
     */
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }
    /**
     * @param appPackage the appPackage to set
     */
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }
    public void setAdName(String adName) {
        this.adName = adName;
    }
    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
