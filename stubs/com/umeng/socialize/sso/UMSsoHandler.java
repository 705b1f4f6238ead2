// Stand-in for the Umeng social SDK (not available here): the common base of the single-sign-on handlers.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
}
