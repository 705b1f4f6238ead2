/*
 * Robolectric tests drive the alarm screens the way a user does: MyAlarm holds the master switch
 * and opens a slot, MyAlarmSet sets that slot's time, tone and vibration, and MyAlarmMusicSelect
 * previews tones. Results are read from three places: the "my_message_phone" preferences, the
 * shadow AlarmManager's scheduled alarms, and the MediaPlayers that the create listener collects.
 * ring() fires a scheduled alarm's PendingIntent and returns the notifications it posted, so each
 * check of sound and notice follows a settings change. The shadow media player has to know every
 * tone source before any player is created.
 */
package com.zenvora.dentist.a4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.a1.Activi_EveryTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAlarmTest {
	/**
	 * The order matters to the test: ladder sits at index 3, the same position the test taps in
	 * the tone list and the source it expects once the alarm rings.
	 */
	private static final int[] TONES = { R.raw.bloom, R.raw.descent, R.raw.fanfare, R.raw.ladder, R.raw.minuet,
			R.raw.noir, R.raw.spell };
	private Application app;
	private SharedPreferences prefs;
	/**
	 * JUnit makes a new instance for each test, so this list starts empty; ring() clears it so
	 * playing() sees only players made by the latest firing.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	// Robolectric plays only the sources it knows: register the raw tones, and keep each player made.
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("my_message_phone", Context.MODE_PRIVATE);
		for (int tone : TONES)
			ShadowMediaPlayer.addMediaInfo(source(tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The listener is static in the shadow, so each setUp replaces the previous test's
		// listener with one that feeds this instance's list.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private DataSource source(int tone) {
		// Builds the same android.resource URI form that the playing code's data source is
		// compared against after ring().
		return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + tone));
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// Fires the scheduled alarm; returns the notifications it posted.
	private List<Notification> ring(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Earlier notices are cancelled first so the returned list holds only what this firing
		// posted.
		notices.cancelAll();
		players.clear();
		// send() runs the PendingIntent the app scheduled, and idling the main looper then runs
		// the receiver and any work it posts.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(notices).getAllNotifications();
	}

	private boolean playing() {
		for (MediaPlayer p : players)
			if (p.isPlaying())
				return true;
		return false;
	}

	@Test
	public void settingsAreStoredAndTheAlarmRingsAtThePickedTime() throws Exception {
		MyAlarm alarm = Robolectric.setupActivity(MyAlarm.class);
		alarm.findViewById(R.id.alarm_flag1).performClick();
		// Each default is the opposite of the expected value, so a missing key fails the assertion
		// instead of passing by accident.
		assertFalse(prefs.getBoolean("alarmAll_flag", true));
		alarm.findViewById(R.id.alarm_flag1).performClick();
		assertTrue(prefs.getBoolean("alarmAll_flag", false));

		alarm.findViewById(R.id.alarm_set2).performClick();
		ActivityController<MyAlarmSet> c = Robolectric.buildActivity(MyAlarmSet.class,
				shadowOf(alarm).getNextStartedActivity()).setup();
		MyAlarmSet set = c.get();
		set.findViewById(R.id.settime2).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The time label pads the hour to two digits: 7:30 shows as "07:30", and the same string
		// is stored under "afternoon".
		assertEquals("07:30", text(set, R.id.alarm_timet1));
		assertEquals("07:30", prefs.getString("afternoon", null));
		assertTrue(prefs.getBoolean("alarm1_flag_2", false));
		// The earliest scheduled alarm is read back in local time, so its hour and minute must be
		// the 7 and 30 just picked.
		ShadowAlarmManager.ScheduledAlarm scheduled = alarms().peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(scheduled.triggerAtTime);
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));

		set.findViewById(R.id.settime3).performClick();
		MyAlarmMusicSelect music = Robolectric.buildActivity(MyAlarmMusicSelect.class,
				shadowOf(set).getNextStartedActivity()).setup().get();
		ListView tones = (ListView) music.findViewById(R.id.lv_music);
		// Tapping position 3 stores 3 under "aft_music" and shows the iv_desc marker on that row
		// only.
		tones.performItemClick(null, 3, 3);
		assertEquals(3, prefs.getInt("aft_music", 0));
		assertEquals(View.VISIBLE, tones.getAdapter().getView(3, null, tones).findViewById(R.id.iv_desc).getVisibility());
		music.finish();
		// Pausing and resuming the set screen mirrors coming back from the tone list, so its tone
		// label is read after onResume.
		c.pause().resume();
		assertEquals("顶峰", text(set, R.id.alarm_timet2));

		set.findViewById(R.id.settime4).performClick();
		assertTrue(prefs.getBoolean("alarm_shake_flag_2", false));

		// With the master switch on, the slot on and tone 3 chosen, ringing must start a player on
		// TONES[3] and post a single notice that opens Activi_EveryTest.
		List<Notification> posted = ring(scheduled);
		assertTrue(playing());
		assertEquals(source(R.raw.ladder), shadowOf(players.get(0)).getDataSource());
		assertEquals(1, posted.size());
		assertEquals(Activi_EveryTest.class.getName(),
				shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

		// Master switch off: nothing plays. Slot off: nothing plays and no notice.
		alarm.findViewById(R.id.alarm_flag1).performClick();
		ring(scheduled);
		assertFalse(playing());
		alarm.findViewById(R.id.alarm_flag1).performClick();
		// With the master switch back on, settime1 turns the slot itself off, which also clears
		// "alarm1_flag_2".
		set.findViewById(R.id.settime1).performClick();
		assertFalse(prefs.getBoolean("alarm1_flag_2", true));
		assertEquals(0, ring(scheduled).size());
		assertTrue(players.isEmpty());
	}

	// Opens the slot's settings from the alarm screen, as the user does.
	private ActivityController<MyAlarmSet> openSlot() {
		// Each call builds a fresh MyAlarm and MyAlarmSet, so state carries between them only
		// through preferences.
		MyAlarm alarm = Robolectric.setupActivity(MyAlarm.class);
		alarm.findViewById(R.id.alarm_set2).performClick();
		return Robolectric.buildActivity(MyAlarmSet.class, shadowOf(alarm).getNextStartedActivity()).setup();
	}

	@Test
	public void aPastTimeRingsTomorrowSwitchingOffCancelsAndVibrationTurnsOff() throws Exception {
		MyAlarmSet set = openSlot().get();
		// A time one minute in the past cannot ring today. At 10:00, picking 9:59 must schedule
		// about 23 h 59 min ahead, inside the 24-hour bound checked below.
		Calendar before = Calendar.getInstance();
		before.add(Calendar.MINUTE, -1);
		set.findViewById(R.id.settime2).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(before.get(Calendar.HOUR_OF_DAY), before.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		long at = alarms().peekNextScheduledAlarm().triggerAtTime;
		assertTrue(at > System.currentTimeMillis() && at < System.currentTimeMillis() + 24 * 3600 * 1000L);
		set.findViewById(R.id.settime1).performClick();
		// No alarm left after switching the slot off shows that the earlier PendingIntent was
		// cancelled.
		assertNull(alarms().peekNextScheduledAlarm());

		set.findViewById(R.id.settime4).performClick();
		assertTrue(prefs.getBoolean("alarm_shake_flag_2", false));
		// A second, fresh slot screen reads the stored vibration flag, so its tap turns it off
		// rather than on again.
		openSlot().get().findViewById(R.id.settime4).performClick();
		assertFalse(prefs.getBoolean("alarm_shake_flag_2", true));
	}

	@Test
	public void aNewTonePreviewReleasesTheLastOne() {
		MyAlarmMusicSelect music = Robolectric.setupActivity(MyAlarmMusicSelect.class);
		ListView tones = (ListView) music.findViewById(R.id.lv_music);
		// Positions 1 and 2 are previewed in turn; the first player must be released to END while
		// the second one plays.
		tones.performItemClick(null, 1, 1);
		tones.performItemClick(null, 2, 2);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertTrue(players.get(1).isPlaying());
	}
}
