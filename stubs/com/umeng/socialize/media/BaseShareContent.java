// Stand-in for the Umeng social SDK (not available here): the common part of the QQ and QQ-zone share contents; keeps the values.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

	private String shareContent;
	private String title;
	private UMImage shareImage;
	private String targetUrl;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
