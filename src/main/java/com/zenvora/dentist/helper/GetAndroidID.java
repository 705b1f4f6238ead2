/*
 * Returns one stable device id, preferring the system's ANDROID_ID and otherwise using a random
 * UUID stored in private preferences.
 */
package com.zenvora.dentist.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class GetAndroidID {

	/**
	 * The device id: ANDROID_ID, or where there is none a UUID kept in the "device" preferences.
	 * It is never null and never "0", which callers send for logged-in users.
	 */
	public static String getID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (id != null && !id.equals("") && !id.equals("0")) {
			return id;
		}
		SharedPreferences preferences = context.getSharedPreferences("device",
				Context.MODE_PRIVATE);
		// The UUID is made once and reused, so the id stays the same for as long as the app's data
		// is kept.
		id = preferences.getString("uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the UUID is stored before it is returned and later
			// calls read the same value.
			preferences.edit().putString("uuid", id).commit();
		}
		return id;
	}
}
