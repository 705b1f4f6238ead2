// Stand-in for the Umeng social SDK (not available here): the platform settings of a service; mostly no-ops.
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

public class SocializeConfig {

	// Non-null, since callers set a title on it.
	public UMWXHandler supportWXPlatform(Context ctx, String appId, String targetUrl) {
		return new UMWXHandler();
	}

	// Non-null, since callers set a title on it.
	public UMWXHandler supportWXCirclePlatform(Context ctx, String appId, String targetUrl) {
		return new UMWXHandler();
	}

	/**
	 * Empty here; in Umeng's SDK this call adds QQ as a share platform.
	 */
	public void supportQQPlatform(Activity activity, String appId, String appKey, String targetUrl) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
	}
}
