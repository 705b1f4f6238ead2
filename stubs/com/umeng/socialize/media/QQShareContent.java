// Stand-in for the Umeng social SDK (not available here): what is shared to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
