/*
 * Handles alarm broadcasts: the idex3 extra picks the morning, afternoon or evening slot (1, 2 or
 * 3). If that slot's flag is set in the my_message_phone preferences, the tone chosen for it
 * plays. A completion listener repeats the tone, and a background thread plays the first tone once
 * more ten minutes later. Separately, each broadcast bumps the shared static counters and posts a
 * notification that opens Activi_EveryTest when alarm1_flag_2 is set, and an evaluation reminder
 * when callTest in the test preferences is set.
 */
package com.zenvora.dentist;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.a1.Activi_EveryTest;

/**
 * 接受闹钟信息 提供了闹钟通知
 */
public class AlarmReceiver extends BroadcastReceiver {

	Intent intent;
	/**
	 * Static counters shared by every broadcast in this process: the notification id and
	 * the PendingIntent request code; the first alarm uses 106 and 401. Both restart from 105 and
	 * 400 when the process is recreated.
	 */
	public static int notificationId = 105;
	public static int requestCode = 400;
	SharedPreferences preferences;
	/**
	 * Replays left after the first play. Starting at 3, the tone plays four times: the count goes
	 * 3→2→1→0, and at 0 the listener releases the player.
	 */
	int count = 3;// 次数
	MediaPlayer alarmMusic;// 定义多媒体对象
	private SharedPreferences shar;

	/**
	 * Indexed by the mor_music, aft_music and eve_music preferences; a stored value outside 0–6
	 * throws ArrayIndexOutOfBoundsException.
	 */
	int[] src = new int[] { R.raw.bloom, R.raw.descent, R.raw.fanfare,
			R.raw.ladder, R.raw.minuet, R.raw.noir, R.raw.spell };

	@Override
	public void onReceive(final Context context, Intent intent) {
		preferences = context.getSharedPreferences("my_message_phone",
				android.content.Context.MODE_PRIVATE);
		shar = context.getSharedPreferences("test",
				android.content.Context.MODE_PRIVATE);
		// Read before the switch and used again after it, so this one flag governs both the
		// afternoon tone and the first notification.
		Boolean alarm1_flag_2 = preferences.getBoolean("alarm1_flag_2", false);
		Boolean callTest = shar.getBoolean("callTest", false);
		int num = 0;
		// Any value other than 1–3, including the default 0 for a missing extra, leaves alarmMusic
		// null, so no sound plays but the notifications still go out.
		num = intent.getIntExtra("idex3", 0);// 触发的是第几个闹钟（早、中、晚）
		switch (num) {
		case 1:
			if (preferences.getBoolean("alarm1_flag_1", false)) {
				// 创建MediaPlayer对象
				alarmMusic = MediaPlayer.create(context,
						src[preferences.getInt("mor_music", 0)]);
			}
			break;
		case 2:
			if (preferences.getBoolean("alarm1_flag_2", false)) {
				// 创建MediaPlayer对象
				alarmMusic = MediaPlayer.create(context,
						src[preferences.getInt("aft_music", 0)]);
			}
			break;
		case 3:
			if (preferences.getBoolean("alarm1_flag_3", false)) {
				// 创建MediaPlayer对象
				alarmMusic = MediaPlayer.create(context,
						src[preferences.getInt("eve_music", 0)]);
			}
			break;
		default:
			break;
		}

		// Master switch that defaults to true when unset; MediaPlayer.create can return null,
		// hence the second check.
		if (preferences.getBoolean("alarmAll_flag", true)) {
			if (alarmMusic != null) {
				alarmMusic.start();
				alarmMusic.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (count < 1) {
							alarmMusic.release();
							// 十分钟后再响一次
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										// 600000 ms is ten minutes; because this is a sleeping
										// thread, the replay is lost if the process dies in the
										// meantime.
										Thread.sleep(600000);
									} catch (Exception e) {
										e.printStackTrace();
									}
									MediaPlayer mediaPlayer = MediaPlayer
											.create(context, src[0]);
									if (mediaPlayer != null) {
										mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											@Override
											public void onCompletion(MediaPlayer mp) {
												mp.release();
											}
										});
										mediaPlayer.start();
									}
								}
							}).start();
						} else {
							alarmMusic.start();
							count--;
						}
					}
				});
			}
		}
		System.err.println("========m:=你设置的闹钟时间到了==" + notificationId);
		// Incremented before use, so each broadcast gets a fresh notification id and request code,
		// and a later alarm does not replace an earlier notification.
		requestCode++;
		notificationId++;
		if (alarm1_flag_2) {
			try {
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.notify(notificationId, getNotification(null, true,
						context, requestCode));
				System.err.println("========m:===" + notificationId
						+ "=======i:===" + requestCode);
			} catch (Exception e) {
				Log.e("这是catch内容里", "catch=============" + e);
			}
		}
		if(callTest){
			try {
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Uses the same id as the notification above, so when both flags are set this
				// one replaces it.
				manager.notify(notificationId, getNotification2(null, true,
						context, requestCode));
				Log.e("晚上提醒测评时间到了===", "现在时间为八点半了");
			} catch (Exception e) {
				Log.e("这是catch内容里", "catch=============" + e);
			}
		}
	}

	private Notification getNotification(String content, boolean vibrate,
			Context context, int requestCode) {
		intent = new Intent(context, Activi_EveryTest.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The per-call request code keeps each PendingIntent distinct instead of matching an
		// existing one, since the flags are 0.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode,
				intent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentText("您的每日测评时间又到了！O(∩_∩)O~").setContentTitle("闹铃提示")
				.setSmallIcon(R.drawable.ic_launcher)//
				.setContentIntent(pendingIntent)//
				.setAutoCancel(true);
		Notification notification = builder.getNotification();
		if (vibrate == true) {
			notification.defaults |= Notification.DEFAULT_VIBRATE; // 添加震动
			// The pattern in milliseconds alternates off and on: start at once, vibrate 100, pause
			// 200, vibrate 300.
			notification.vibrate = new long[] { 0, 100, 200, 300 }; // 震动节奏
		}
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// The LED blinks green, 300 ms on and 1000 ms off; FLAG_AUTO_CANCEL clears the
		// notification when it is tapped.
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
	
	private Notification getNotification2(String content, boolean vibrate,
			Context context, int requestCode) {
		// Same PendingIntent and LED setup as getNotification, with reminder text and no vibration
		// settings.
		intent = new Intent(context, Activi_EveryTest.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode,
				intent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentText("今天有好好关爱牙齿么？快来测评得爱牙豆吧！").setContentTitle("测评提示")
				.setSmallIcon(R.drawable.ic_launcher)//
				.setContentIntent(pendingIntent)//
				.setAutoCancel(true);
		Notification notification = builder.getNotification();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}

}
