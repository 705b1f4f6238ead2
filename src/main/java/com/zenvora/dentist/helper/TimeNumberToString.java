/*
 * Multiplies seconds since the epoch by 1000 into milliseconds and formats them as "yyyy-MM-dd
 * HH:mm " in the default time zone.
 */
package com.zenvora.dentist.helper;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TimeNumberToString {
	
	public static String getStrTime(long cc_time){
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm ");
		return sdf.format(new Date(cc_time*1000l));
	} 
	

}
