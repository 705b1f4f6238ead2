// Stand-in for the Umeng social SDK (not available here): the Tencent-weibo login handler.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
