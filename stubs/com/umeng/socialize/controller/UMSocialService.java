// Stand-in for the Umeng social SDK (not available here): share and third-party login.
// Nothing leaves the device: shares and logins succeed at once, with answers made up locally.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;
import com.zenvora.dentist.staticfinal.StaticUtil;

public class UMSocialService {

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private final Handler ui = new Handler(Looper.getMainLooper());

	private String shareContent;
	private UMediaObject shareMedia;
	// The platform of the last doOauthVerify, used for the user name.
	private SHARE_MEDIA lastPlatform;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	// Opens nothing.
	public void openShare(Activity activity, boolean forceSso) {
	}

	// Every share succeeds (200).
	public void postShare(Context ctx, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		ui.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, 200, new SocializeEntity());
			}
		});
	}

	// Every login succeeds; the id is made from the platform and the device id.
	public void doOauthVerify(Context ctx, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		lastPlatform = platform;
		final Bundle value = new Bundle();
		String id = platform.name().toLowerCase() + "_" + deviceId(ctx);
		if (platform == SHARE_MEDIA.SINA) {
			value.putString("uid", id);
		} else if (platform == SHARE_MEDIA.TENCENT || platform == SHARE_MEDIA.QZONE) {
			value.putString("openid", id);
		}
		// Completes through the main looper without any sign-in screen; Umeng's SDK first shows
		// the platform's authorization page or app.
		ui.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(value, platform);
			}
		});
	}

	// One account: a name after the last verified platform and the server's placeholder avatar.
	public void getUserInfo(Context ctx, final SocializeListeners.FetchUserListener listener) {
		String name = (lastPlatform == null ? "" : lastPlatform.name().toLowerCase()) + "用户";
		final SocializeUser user = new SocializeUser();
		user.mAccounts.add(new SnsAccount(name, StaticUtil.BASE + "/img/avatar.png"));
		listener.onStart();
		ui.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(200, user);
			}
		});
	}

	// ANDROID_ID, or a fixed word when there is none.
	private static String deviceId(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "device";
	}
}
