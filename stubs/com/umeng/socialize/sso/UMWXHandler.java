// Stand-in for the Umeng social SDK (not available here): the WeChat / WeChat-moments handler; keeps the titles.
package com.umeng.socialize.sso;

public class UMWXHandler extends UMSsoHandler {

	private String wxTitle;
	private String circleTitle;

	public void setWXTitle(String title) {
		wxTitle = title;
	}

	public void setCircleTitle(String title) {
		circleTitle = title;
	}
}
