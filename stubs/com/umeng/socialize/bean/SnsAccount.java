// Stand-in for the Umeng social SDK (not available here): one platform account of a user.
package com.umeng.socialize.bean;

public class SnsAccount {

	private final String userName;
	private final String accountIconUrl;

	public SnsAccount(String userName, String accountIconUrl) {
		this.userName = userName;
		this.accountIconUrl = accountIconUrl;
	}

	public String getUserName() {
		return userName;
	}

	public String getAccountIconUrl() {
		return accountIconUrl;
	}
}
