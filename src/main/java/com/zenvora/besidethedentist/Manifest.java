/*
 * Holds permission name strings as constants in the nested permission class, so code can refer to
 * them by field.
 */
package com.zenvora.besidethedentist;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	public final static class permission {
		public final static String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
		public final static String GetuiService = "getui.permission.GetuiService";
	}
}
