/*
 * Lets the user set up one of three daily reminder slots, chosen by the "idex3" extra: 1 uses the
 * morning keys, 2 uses the afternoon keys, and any other value uses the evening keys. onCreate and
 * onResume read the slot's saved time, on/off state, vibration state and music name from the
 * "my_message_phone" preferences and show them on screen. Taps and the time picker write changes
 * back with commit. When the alarm is switched on or a time is picked, soundOpenClose schedules a
 * one-shot wake-up broadcast to AlarmReceiver for the slot, and switching the alarm off cancels
 * it.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.AlarmReceiver;

import java.util.Calendar;

public class MyAlarmSet extends Activity implements View.OnClickListener {
	private AQuery aq;
	/**
	 * Slot number from the launching intent. It picks the preference keys, the PendingIntent
	 * request code and the extra handed to MyAlarmMusicSelect and AlarmReceiver. It stays 1 when
	 * the extra is absent.
	 */
	private int idex3 = 1;// 标记值
	/**
	 * On/off state of the slot's alarm, read in onResume from alarm1_flag_<n> and flipped by
	 * settime1.
	 */
	private boolean alarm1_flag = false;
	/**
	 * Loaded in onCreate from the slot's alarm_shake_flag_<n> key, so a tap toggles the stored state.
	 */
	private boolean alarm_shake_flag = false;

	private final static int TIME_PICKER_ID = 1;
	private SharedPreferences shar;
	ImageView alarm_timep1, alarm_timep2;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Read once in onCreate from the "test" file; when true, every soundOpenClose call also
	 * schedules a fixed 20:30 broadcast.
	 */
	private boolean callTest;

	Calendar calendar;
	/**
	 * Seeded from the clock at onCreate as the time picker's starting values; onTimeSet overwrites
	 * them with the chosen time.
	 */
	int s_hour, s_minute;
	/**
	 * Display names for the stored music index (mor_music, aft_music, eve_music). The index must
	 * lie in 0 to 6, and a missing key shows the first name.
	 */
	String[] desc = { "雷达", "波浪", "灯塔", "顶峰", "辐射", "海边", "欢乐时光" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_myalarm_set);
		aq = new AQuery(this);
		// The slot settings live in "my_message_phone"; "test" supplies only callTest.
		preferences = getSharedPreferences("my_message_phone", MODE_PRIVATE);
		shar = getSharedPreferences("test", MODE_PRIVATE);
		callTest = shar.getBoolean("callTest", false);
		editor = preferences.edit();

		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("时间设置");
		alarm_timep1 = (ImageView) findViewById(R.id.alarm_timep1);
		alarm_timep2 = (ImageView) findViewById(R.id.alarm_timep2);
		aq.id(R.id.settime1).clicked(this);
		aq.id(R.id.settime2).clicked(this);
		aq.id(R.id.settime3).clicked(this);
		aq.id(R.id.settime4).clicked(this);

		idex3 = getIntent().getIntExtra("idex3", idex3);// 通过标记传过来的值
		if (idex3 == 1) {
			// These fallbacks only fill the text; this screen writes the time keys only in
			// onTimeSet.
			aq.id(R.id.alarm_timet1).text(preferences.getString("morning", "08:00"));
			alarm_shake_flag = preferences.getBoolean("alarm_shake_flag_1", alarm_shake_flag);
			if (alarm_shake_flag) {
				alarm_timep2.setImageResource(R.drawable.alarm_p4clicked);
			} else {
				alarm_timep2.setImageResource(R.drawable.alarm_p4);
			}
		} else if (idex3 == 2) {
			aq.id(R.id.alarm_timet1).text(preferences.getString("afternoon", "12:00"));
			alarm_shake_flag = preferences.getBoolean("alarm_shake_flag_2", alarm_shake_flag);
			if (alarm_shake_flag) {
				alarm_timep2.setImageResource(R.drawable.alarm_p4clicked);
			} else {
				alarm_timep2.setImageResource(R.drawable.alarm_p4);
			}
		} else {
			aq.id(R.id.alarm_timet1).text(preferences.getString("evening", "18:00"));
			alarm_shake_flag = preferences.getBoolean("alarm_shake_flag_3", alarm_shake_flag);
			if (alarm_shake_flag) {
				alarm_timep2.setImageResource(R.drawable.alarm_p4clicked);
			} else {
				alarm_timep2.setImageResource(R.drawable.alarm_p4);
			}
		}

		calendar = Calendar.getInstance();
		s_hour = calendar.get(Calendar.HOUR_OF_DAY);
		s_minute = calendar.get(Calendar.MINUTE);
	}

	/**
	 * The alarm state and music name are read here rather than in onCreate, so returning from
	 * MyAlarmMusicSelect shows the newly chosen music. A missing key keeps the field's current
	 * value as the default.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (idex3 == 1) {
			alarm1_flag = preferences.getBoolean("alarm1_flag_1", alarm1_flag);
			if (alarm1_flag) {
				alarm_timep1.setImageResource(R.drawable.alarm_p4clicked);
			} else {
				alarm_timep1.setImageResource(R.drawable.alarm_p4);
			}
			aq.find(R.id.alarm_timet2).text(desc[preferences.getInt("mor_music", 0)]);
		} else if (idex3 == 2) {
			alarm1_flag = preferences.getBoolean("alarm1_flag_2", alarm1_flag);
			if (alarm1_flag) {
				alarm_timep1.setImageResource(R.drawable.alarm_p4clicked);
			} else {
				alarm_timep1.setImageResource(R.drawable.alarm_p4);
			}
			aq.find(R.id.alarm_timet2).text(desc[preferences.getInt("aft_music", 0)]);
		} else {
			alarm1_flag = preferences.getBoolean("alarm1_flag_3", alarm1_flag);
			if (alarm1_flag) {
				alarm_timep1.setImageResource(R.drawable.alarm_p4clicked);
			} else {
				alarm_timep1.setImageResource(R.drawable.alarm_p4);
			}
			aq.find(R.id.alarm_timet2).text(desc[preferences.getInt("eve_music", 0)]);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only TIME_PICKER_ID builds a dialog, in 24-hour mode; any other id returns null.
		switch (id) {
		case TIME_PICKER_ID:
			return new TimePickerDialog(this, timePickerListener, s_hour, s_minute, true);
		}
		return null;
	}

	/**
	 * Stores the picked time twice: as "HH:mm" text for display and as separate hour and minute
	 * ints for scheduling. It then switches the slot on and schedules it. For example, 7:05 is
	 * saved as "07:05", morning_h 7 and morning_m 5.
	 */
	TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			s_hour = hourOfDay;
			s_minute = minute;

			if (idex3 == 1) {
				aq.id(R.id.alarm_timet1).text(format(hourOfDay) + ":" + format(minute));
				editor.putString("morning", format(hourOfDay) + ":" + format(minute)).commit();
				// These puts are not committed here; they go out with the commit below. That
				// commit must stay before soundOpenClose, which reads the *_h and *_m values back
				// from preferences.
				editor.putInt("morning_h", hourOfDay);
				editor.putInt("morning_m", minute);
			} else if (idex3 == 2) {
				aq.id(R.id.alarm_timet1).text(format(hourOfDay) + ":" + format(minute));
				editor.putString("afternoon", format(hourOfDay) + ":" + format(minute)).commit();
				editor.putInt("afternoon_h", hourOfDay);
				editor.putInt("afternoon_m", minute);
			} else if (idex3 == 3) {
				aq.id(R.id.alarm_timet1).text(format(hourOfDay) + ":" + format(minute));
				editor.putString("evening", format(hourOfDay) + ":" + format(minute)).commit();
				editor.putInt("evening_h", hourOfDay);
				editor.putInt("evening_m", minute);
			} else {
				Toast.makeText(MyAlarmSet.this, "您设置的时间范围不正确", Toast.LENGTH_SHORT).show();
			}
			// Picking a time always switches the alarm on, even when it was off.
			alarm1_flag = true;
			// Writes the shared "alarm1_flag" key and the slot's alarm1_flag_<idex3> key.
			editor.putBoolean("alarm1_flag", alarm1_flag).putBoolean("alarm1_flag_" + idex3, alarm1_flag).commit();
			aq.id(R.id.alarm_timep1).image(R.drawable.alarm_p4clicked);
			soundOpenClose(true);
		}
	};

	/**
	 * settime1 toggles the alarm, settime2 opens the time picker, settime3 opens music selection
	 * and settime4 toggles vibration; main_left closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.settime1:
			if (idex3 == 1) {
				// Each branch commits two keys: the shared "alarm1_flag" key, which ends up
				// holding the last slot toggled, and the slot's own key. It then schedules or
				// cancels that slot.
				if (!alarm1_flag) {
					alarm1_flag = true;
					editor.putBoolean("alarm1_flag", alarm1_flag).commit();
					editor.putBoolean("alarm1_flag_1", alarm1_flag).commit();
					aq.id(R.id.alarm_timep1).image(R.drawable.alarm_p4clicked);
					soundOpenClose(true);
				} else {
					alarm1_flag = false;
					editor.putBoolean("alarm1_flag", alarm1_flag).commit();
					editor.putBoolean("alarm1_flag_1", alarm1_flag).commit();
					aq.id(R.id.alarm_timep1).image(R.drawable.alarm_p4);
					soundOpenClose(false);
				}
			} else if (idex3 == 2) {
				if (!alarm1_flag) {
					alarm1_flag = true;
					editor.putBoolean("alarm1_flag", alarm1_flag).commit();
					editor.putBoolean("alarm1_flag_2", alarm1_flag).commit();
					aq.id(R.id.alarm_timep1).image(R.drawable.alarm_p4clicked);
					soundOpenClose(true);
				} else {
					alarm1_flag = false;
					editor.putBoolean("alarm1_flag", alarm1_flag).commit();
					editor.putBoolean("alarm1_flag_2", alarm1_flag).commit();
					aq.id(R.id.alarm_timep1).image(R.drawable.alarm_p4);
					soundOpenClose(false);
				}
			} else {
				if (!alarm1_flag) {
					alarm1_flag = true;
					editor.putBoolean("alarm1_flag", alarm1_flag).commit();
					editor.putBoolean("alarm1_flag_3", alarm1_flag).commit();
					aq.id(R.id.alarm_timep1).image(R.drawable.alarm_p4clicked);
					soundOpenClose(true);
				} else {
					alarm1_flag = false;
					editor.putBoolean("alarm1_flag", alarm1_flag).commit();
					editor.putBoolean("alarm1_flag_3", alarm1_flag).commit();
					aq.id(R.id.alarm_timep1).image(R.drawable.alarm_p4);
					soundOpenClose(false);
				}
			}

			break;
		case R.id.settime2:
			showDialog(TIME_PICKER_ID);
			break;
		case R.id.settime3:
			// Passing idex3 lets the music screen store its choice under this slot's key, which
			// onResume reads back.
			Intent intent = new Intent(MyAlarmSet.this, MyAlarmMusicSelect.class);
			intent.putExtra("idex3", idex3);
			startActivity(intent);
			break;
		case R.id.settime4:
			if (idex3 == 1) {
				// The vibration toggle only stores flags and swaps the icon; unlike settime1, it
				// schedules nothing.
				if (!alarm_shake_flag) {
					alarm_shake_flag = true;
					editor.putBoolean("alarm_shake_flag", alarm_shake_flag).commit();
					editor.putBoolean("alarm_shake_flag_1", true).commit();
					aq.id(R.id.alarm_timep2).image(R.drawable.alarm_p4clicked);
				} else {
					alarm_shake_flag = false;
					editor.putBoolean("alarm_shake_flag", alarm_shake_flag).commit();
					editor.putBoolean("alarm_shake_flag_1", false).commit();
					aq.id(R.id.alarm_timep2).image(R.drawable.alarm_p4);
				}
			} else if (idex3 == 2) {
				if (!alarm_shake_flag) {
					alarm_shake_flag = true;
					editor.putBoolean("alarm_shake_flag", alarm_shake_flag).commit();
					editor.putBoolean("alarm_shake_flag_2", true).commit();
					aq.id(R.id.alarm_timep2).image(R.drawable.alarm_p4clicked);
				} else {
					alarm_shake_flag = false;
					editor.putBoolean("alarm_shake_flag", alarm_shake_flag).commit();
					editor.putBoolean("alarm_shake_flag_2", false).commit();
					aq.id(R.id.alarm_timep2).image(R.drawable.alarm_p4);
				}
			} else {
				if (!alarm_shake_flag) {
					alarm_shake_flag = true;
					editor.putBoolean("alarm_shake_flag", alarm_shake_flag).commit();
					editor.putBoolean("alarm_shake_flag_3", true).commit();
					aq.id(R.id.alarm_timep2).image(R.drawable.alarm_p4clicked);
				} else {
					alarm_shake_flag = false;
					editor.putBoolean("alarm_shake_flag", alarm_shake_flag).commit();
					editor.putBoolean("alarm_shake_flag_3", false).commit();
					aq.id(R.id.alarm_timep2).image(R.drawable.alarm_p4);
				}
			}

			break;
		default:
			break;
		}
	}

	/** 精确时间控制 */
	public void soundOpenClose(boolean open) {

		// Schedules or cancels this slot's one-shot RTC_WAKEUP broadcast. PendingIntents match on
		// request code and intent, not on extras, so request code idex3 keeps the three slots
		// apart. Calling set again with a matching PendingIntent replaces the earlier alarm rather
		// than adding a second one.
		Log.e("TAG", "=========" + callTest);
		if (callTest) {
			Intent intent2 = new Intent(this, AlarmReceiver.class);
			// Request code 0 keeps this test alarm apart from slots 1 to 3, so closing a slot does
			// not cancel it.
			PendingIntent pi2 = PendingIntent.getBroadcast(this, 0, intent2, 0);
			Calendar c2 = Calendar.getInstance();
			c2.setTimeInMillis(System.currentTimeMillis());
			// Only hour and minute change; seconds stay from now. For example, a call at 09:15:42
			// gives 20:30:42 today. A time already past moves to the next day.
			c2.set(Calendar.HOUR_OF_DAY, 20);// 小时
			c2.set(Calendar.MINUTE, 30);// 分钟
			if (c2.getTimeInMillis() <= System.currentTimeMillis()) c2.add(Calendar.DAY_OF_MONTH, 1);
			// 闹钟时间设置
			AlarmManager alarmManager2 = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmManager2.set(AlarmManager.RTC_WAKEUP, c2.getTimeInMillis(), pi2);
			Log.e("晚上提醒设置完成", "晚上提醒=============");
		}

		if (open) {
			// The extra tells AlarmReceiver which slot fired. With flags 0, an existing matching
			// PendingIntent is reused as it stands, keeping the extras it was first created with.
			Intent intent = new Intent(this, AlarmReceiver.class);

			intent.putExtra("idex3", idex3);
			PendingIntent pi = PendingIntent.getBroadcast(this, idex3, intent, 0);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());

			// The defaults 8:00, 12:00 and 19:00 apply until a time is picked; onCreate shows
			// "18:00" for evening before one is saved. Any other slot value keeps the current
			// time, which the check below moves to the next day.
			switch (idex3) {
			case 1:
				// As with the test alarm, seconds and milliseconds stay from now. Example: with
				// morning_h 7 and morning_m 30, a call at 09:00 gives 07:30 today. That time is
				// past, so the alarm lands at 07:30 tomorrow.
				c.set(Calendar.HOUR_OF_DAY, preferences.getInt("morning_h", 8));// 小时
				c.set(Calendar.MINUTE, preferences.getInt("morning_m", 0));// 分钟
				break;
			case 2:
				c.set(Calendar.HOUR_OF_DAY, preferences.getInt("afternoon_h", 12));// 小时
				c.set(Calendar.MINUTE, preferences.getInt("afternoon_m", 0));// 分钟
				break;
			case 3:
				c.set(Calendar.HOUR_OF_DAY, preferences.getInt("evening_h", 19));// 小时
				c.set(Calendar.MINUTE, preferences.getInt("evening_m", 0));// 分钟
				break;
			}

			// 时间已过则定在明天
			if (c.getTimeInMillis() <= System.currentTimeMillis()) c.add(Calendar.DAY_OF_MONTH, 1);
			// 闹钟时间设置
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
		} else {
			// 关闭时取消该时段已定的闹钟（同一请求码和Intent）
			((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(
					PendingIntent.getBroadcast(this, idex3, new Intent(this, AlarmReceiver.class), 0));
		}
	}

	/**
	 * Zero-pads one-digit values for the "HH:mm" text: 5 becomes "05", and 12 stays "12".
	 */
	private String format(int x) {
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}

}
