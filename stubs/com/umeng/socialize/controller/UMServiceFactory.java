// Stand-in for the Umeng social SDK (not available here): hands out a share/login service.
package com.umeng.socialize.controller;

public final class UMServiceFactory {

	private UMServiceFactory() {
	}

	// Always a fresh, non-null service.
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService(descriptor);
	}
}
