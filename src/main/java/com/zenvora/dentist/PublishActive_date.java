/*
 * Lets the user pick a start date and time for a post, with picker listeners copying each choice
 * into the s_ fields. The right button writes them as "year-month-day HH:MM" to the "my_message"
 * preferences under active_pub_date_start and closes the screen. The left button closes without
 * saving.
 */
package com.zenvora.dentist;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;

import java.util.Calendar;

public class PublishActive_date extends Activity implements View.OnClickListener {
	private AQuery aq;
	private SharedPreferences sp;
	DatePicker start;
	TimePicker start_time;
	Calendar calendar;
	int s_hour = -1;// -1 until a time is picked
	long timeNumber;
	long dateNumber;
	long startNumber;
	String start_;
	String end_;
	int s_year;
	int s_month;
	int s_day;
	int e_year;
	int e_month;
	int e_day;
	int s_minute;
	int s_second;
	int e_minute;
	int e_second;
	int e_hour = 0;
	long endNumber;
	boolean is;
	String tag;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_date);
		aq = new AQuery(this);
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.main_right).visible().clicked(this);
		sp = getSharedPreferences("my_message", Activity.MODE_PRIVATE);

		start = (DatePicker) findViewById(R.id.active_date_start);
		start_time = (TimePicker) findViewById(R.id.active_time_start);
		findViewById(R.id.active_date_start);

		calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		s_year = year;
		// Calendar and DatePicker months count from 0, so one is added to store the month as the
		// user sees it.
		s_month = month + 1;
		s_day = day;
		e_year = year;
		e_month = month + 1;
		e_day = day;
		start.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				s_year = year;
				s_month = monthOfYear + 1;
				s_day = dayOfMonth;

			}
		});
		start_time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				s_hour = hourOfDay;
				s_minute = minute;

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			finish();
			break;
		case R.id.main_right:

			// These values come from the Calendar taken in onCreate, so the fallback time is when
			// the screen opened, not when the button was tapped.
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);
			s_second = second;
			e_second = second;
			// fall back to the current time when no time was picked
			if (s_hour == -1) {
				s_hour = hour;
				s_minute = minute;
			}
			if (e_hour == 0) {
				e_hour = hour;
				e_minute = minute;
			}
			// Digits are joined without padding, so month 3, day 7, hour 9 and minute 5 append
			// 3795 to the year.
			dateNumber = Long.valueOf((String.valueOf(year)
					+ String.valueOf(month + 1) + String.valueOf(day)
					+ String.valueOf(hour) + String.valueOf(minute)));

			startNumber = Long.valueOf(String.valueOf(s_year)
					+ String.valueOf(s_month) + String.valueOf(s_day)
					+ String.valueOf(s_hour) + String.valueOf(s_minute));
			// Only hour and minute are zero-padded: month 3, day 7, hour 9 and minute 5 give the
			// date part -3-7 and the time 09:05.
			start_ = String.valueOf(s_year) + "-" + String.valueOf(s_month)
					+ "-" + String.valueOf(s_day) + " " + format(s_hour) + ":"
					+ format(s_minute);

			// commit() writes synchronously, so the value is stored before the screen closes.
			sp.edit().putString("active_pub_date_start", start_).commit();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Pads a single-digit value with one leading zero: 5 becomes "05", while 12 stays "12".
	 */
	private String format(int x) {
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}
}
