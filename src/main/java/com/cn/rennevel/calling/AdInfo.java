package com.cn.rennevel.calling;

/**
 * One ad record parsed from a line of the "ad_message" preference by AdCacheManager.loadAds; each
 * field keeps its column's raw text.
 */
public class AdInfo {
	private String adId;
	private String fileName;
	/**
	 * Taken from the third column split on "、".
	 */
	private String[] regions;
	private String title;
	private String targetUrl;
	/**
	 * After trim, "1" marks a text ad and "2" an image ad in AdCacheManager.
	 */
	private String displayType;
	private String remark;
	/**
	 * @return the targetUrl
	 */
	public String getTargetUrl() {
		return targetUrl;
	}
	/**
	 * @param targetUrl the targetUrl to set
	 */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
	/**
	 * @return the displayType
	 */
	public String getDisplayType() {
		return displayType;
	}
	/**
	 * @param displayType the displayType to set
	 */
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
	/**
	 * @param adId the adId to set
	 */
	public void setAdId(String adId) {
		this.adId = adId;
	}
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * @param regions the regions to set
	 */
	public void setRegions(String[] regions) {
		this.regions = regions;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
