/*
 * Shows the alarm settings screen, with a master switch and one alarm entry that opens MyAlarmSet.
 * The master flag is stored under "alarmAll_flag" in the "my_message_phone" preferences. It sets
 * the switch background and decides whether the alarm icon may show its selected state from
 * "alarm1_flag_2". onCreate reads the flag, onResume redraws from the field and shows the saved
 * "afternoon" time, and onClick toggles the flag and saves it.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;

/** 我的闹铃
 * 
 * 
 * 
 */
public class MyAlarm extends Activity implements View.OnClickListener {
	private AQuery aq;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Defaults to true, so the switch shows open when nothing has been saved yet.
	 */
	private boolean alarmAll_flag=true;
	Intent insettime=new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_myalarm);
		aq = new AQuery(this);
		preferences = getSharedPreferences("my_message_phone",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		//标题栏
        aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("我的闹铃");
		aq.id(R.id.alarm_flag1).clicked(this);
        aq.id(R.id.alarm_set2).clicked(this);
		//时间设置页
        insettime.setClass(getApplicationContext(), MyAlarmSet.class);
		//读取总开关状态并显示对应图标
		alarmAll_flag=preferences.getBoolean("alarmAll_flag", alarmAll_flag);
		if(alarmAll_flag){
			aq.id(R.id.alarm_flag1).background(R.drawable.setting_open);
			// The selected icon appears only when both the master switch and alarm1_flag_2 are on.
			if(preferences.getBoolean("alarm1_flag_2",false)){aq.id(R.id.alarm_set2pic).image(R.drawable.alarm_p4clicked);}else{aq.id(R.id.alarm_set2pic).image(R.drawable.alarm_p4);}
		}
		else{
			aq.id(R.id.alarm_flag1).background(R.drawable.setting_close);
			aq.id(R.id.alarm_set2pic).image(R.drawable.alarm_p4);				
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Uses the field rather than re-reading preferences; onClick keeps the field in step by
		// committing each change.
		if(alarmAll_flag){
			aq.id(R.id.alarm_flag1).background(R.drawable.setting_open);
			if(preferences.getBoolean("alarm1_flag_2",false)){aq.id(R.id.alarm_set2pic).image(R.drawable.alarm_p4clicked);}else{aq.id(R.id.alarm_set2pic).image(R.drawable.alarm_p4);}
		}
		else{
			aq.id(R.id.alarm_flag1).background(R.drawable.setting_close);
			aq.id(R.id.alarm_set2pic).image(R.drawable.alarm_p4);				
		}
		//中午时间
		aq.id(R.id.textView2_2).text(preferences.getString("afternoon", "12:00"));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.alarm_flag1:
			// Flips the flag and commits it at once; when switched off, the alarm icon is always
			// the plain one, whatever alarm1_flag_2 holds.
			if(alarmAll_flag==false){
				alarmAll_flag=true;
				aq.id(R.id.alarm_flag1).background(R.drawable.setting_open);
				editor.putBoolean("alarmAll_flag", alarmAll_flag).commit();
				if(preferences.getBoolean("alarm1_flag_2",false)){aq.id(R.id.alarm_set2pic).image(R.drawable.alarm_p4clicked);}else{aq.id(R.id.alarm_set2pic).image(R.drawable.alarm_p4);}
			}
			else{
				alarmAll_flag=false;
				aq.id(R.id.alarm_flag1).background(R.drawable.setting_close);
				editor.putBoolean("alarmAll_flag", alarmAll_flag).commit();
				aq.id(R.id.alarm_set2pic).image(R.drawable.alarm_p4);
			}
			break;
		case R.id.alarm_set2:
		       //打开时间设置页，idex3 为 2
				insettime.putExtra("idex3", 2);
				startActivity(insettime);
				overridePendingTransition(R.anim.ac_right_in,
						R.anim.ac_bottom_out);
			break;
		default:
			break;
		}
	}
}
