// Stand-in for the Umeng social SDK (not available here): the result object of a share; carries nothing.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
