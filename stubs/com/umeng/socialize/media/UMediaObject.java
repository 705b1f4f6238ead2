// Stand-in for the Umeng social SDK (not available here): marks what setShareMedia accepts.
package com.umeng.socialize.media;

public interface UMediaObject {
}
