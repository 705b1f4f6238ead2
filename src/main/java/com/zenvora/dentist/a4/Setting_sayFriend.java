/*
 * Lets a logged-in user share the app's download link through the Umeng social SDK to Sina Weibo,
 * WeChat, QQ or Tencent Weibo. onCreate reads the stored user_id once and configures one shared
 * UMSocialService with the text, icon, title and target URL for every platform. Each share button
 * passes the same login check in onClick, then calls one SET_ method, which posts to a single
 * platform. A toast confirms the share only when the SDK reports code 200. Because user_id is read
 * only at creation, the login check reflects the preferences as they were when the screen opened.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.staticfinal.StaticUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

public class Setting_sayFriend extends Activity implements View.OnClickListener {
	AQuery aq;
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	/**
	 * An empty string means "not logged in", and every share button in onClick is blocked on that
	 * value.
	 */
	private String user_id = "";

	private QQShareContent qqShareContent;

	/**
	 * Configured once in onCreate and reused by all four SET_ methods, so onCreate must finish
	 * before any postShare call.
	 */
	private UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_sayfr);
		aq = new AQuery(this);

		sp = getSharedPreferences("my_message", MODE_PRIVATE);
		ed = sp.edit();
		// The "" default makes a missing key count as logged out.
		user_id = sp.getString("user_id", "");

		aq.id(R.id.text_title).text("告诉好友");
		aq.id(R.id.main_left).visible().clicked(this);
		findViewById(R.id.tell_xinlang).setOnClickListener(this);
		findViewById(R.id.tell_Weixin).setOnClickListener(this);
		findViewById(R.id.tell_qq).setOnClickListener(this);
		findViewById(R.id.tell_qqweibo).setOnClickListener(this);

		
		mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		String title = StaticUtil.SHARE_TITLE;

		mController.setShareContent(StaticUtil.SHARE_CONTENT);
		mController.setShareMedia(new UMImage(getApplicationContext(),
				R.drawable.ic_launcher));

		// This single link becomes the target URL for WeChat, WeChat moments, QQ and the QQ share
		// content, so every platform points to the same download page.
		String contentUrl =StaticUtil.APP_DOWN;

		System.err.println("========sayfriend======contentUrl=====" + contentUrl);

		// 添加微信和微信朋友圈支持
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this,
				StaticUtil.APPID_WEIXIN, contentUrl);
		// WeChat chats and WeChat moments both get SHARE_TITLE, through separate setters on their
		// own handlers.
		wxHandler.setWXTitle(title);

		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(this, StaticUtil.APPID_WEIXIN,
						contentUrl);
		circleHandler.setCircleTitle(title);
		
		
		// 添加QQ支持, 并且设置QQ分享内容的target url
		mController.getConfig().supportQQPlatform(
				this,
				StaticUtil.APPQQ_ID,
				StaticUtil.APPQQ_KEY,
				contentUrl);

		// QQ gets its own content object that bundles the text, title, launcher icon and target
		// URL, and it is handed to the service below.
		qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(StaticUtil.SHARE_CONTENT);

		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(new UMImage(this,
				R.drawable.ic_launcher));
		qqShareContent.setTargetUrl(contentUrl);
		mController.setShareMedia(qqShareContent);

		// 添加QQ空间支持
		mController.getConfig().setSsoHandler(
				new QZoneSsoHandler(this, StaticUtil.APPQQ_ID,
						StaticUtil.APPQQ_KEY));

		// Registers the SSO handler for Tencent Weibo, which SET_QWEI targets through
		// SHARE_MEDIA.TENCENT.
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// 设置分享列表
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN);

	}

	@Override
	public void onClick(View v) {
		// The back button closes the screen with a custom transition, and the four share buttons
		// all apply the same logged-in check before posting.
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.tell_xinlang:
			if (user_id.equals("")) {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				SET_SINA();
			}
			break;
		case R.id.tell_Weixin:
			if (user_id.equals("")) {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				SET_WEIXIN();

			}
			break;
		case R.id.tell_qq:
			if (user_id.equals("")) {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				SET_QQ();
			}
			break;

		case R.id.tell_qqweibo:
			if (user_id.equals("")) {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				SET_QWEI();
			}
			break;
		default:
			break;

		}

	}

	
	/**
	 * 新浪
	 */
	public void SET_SINA() {
		// Posts the content configured in onCreate to Sina Weibo. The listener only reacts in
		// onComplete, and any code other than 200 produces no message.
		mController.postShare(this, SHARE_MEDIA.SINA,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {							
						if (eCode == 200) {
							Toast.makeText(getApplicationContext(), "分享成功."
									, Toast.LENGTH_SHORT).show();
						}
						
					}
			
		});

	}

	/**
	 * 微信
	 */
	public void SET_WEIXIN() {
		// Same flow as SET_SINA, but aimed at WeChat, whose handler was registered with contentUrl
		// and SHARE_TITLE.
		mController.postShare(this, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {	
						
						if (eCode == 200) {
							Toast.makeText(getApplicationContext(), "分享成功."
									, Toast.LENGTH_SHORT).show();
						}
						
					}
					});	
	}

	/**
	 * 腾讯微博
	 */
	public void SET_QWEI() {
		mController.postShare(this, SHARE_MEDIA.TENCENT,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							// Unlike the other callbacks, this one builds the toast with the
							// activity as its context instead of the application context.
							Toast.makeText(Setting_sayFriend.this, "分享成功.", Toast.LENGTH_SHORT)
									.show();
						}
					}

				});
	}

	/**
	 * qq
	 */
	public void SET_QQ() {
		// Posts to QQ, which uses the QQShareContent built in onCreate.
		mController.postShare(this, SHARE_MEDIA.QQ,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(getApplicationContext(), "分享成功."
									, Toast.LENGTH_SHORT).show();
						} 
					}

				});
	}

}
