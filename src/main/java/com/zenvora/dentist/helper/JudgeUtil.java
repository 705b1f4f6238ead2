/*
 * Checks a mobile number's format with a regular expression; null gives false.
 */
package com.zenvora.dentist.helper;

public class JudgeUtil {

	/**
	 * 手机号：11位，1开头，第二位3-9
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches requires the whole string to fit: "13000000000" passes, while "12000000000"
		// fails on its second digit.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}
}
