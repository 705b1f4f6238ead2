// Stand-in for the Umeng social SDK (not available here): the share/login platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Seven platforms only; Umeng's enum has more, WEIXIN_CIRCLE among them.
	 */
	SINA, TENCENT, QZONE, QQ, WEIXIN, RENREN, DOUBAN
}
