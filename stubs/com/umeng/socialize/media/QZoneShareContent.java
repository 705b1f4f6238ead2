// Stand-in for the Umeng social SDK (not available here): what is shared to QQ zone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
