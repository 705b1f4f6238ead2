// Stand-in for the Getui push SDK (not available here): gives the app's receiver a client id,
// as the push service would; no messages (action 10001) ever arrive.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class PushManager {

	// The action PushDemoReceiver listens for in the manifest.
	private static final String ACTION = "com.igexin.sdk.action.dentist";

	private static final PushManager INSTANCE = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	// Sends the client id (action 10002) to the app's own receiver.
	public void initialize(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		// Made locally from ANDROID_ID; the Getui SDK gets its client id from its push service.
		intent.putExtra("clientid", "cid_" + (id != null ? id : "device"));
		context.sendBroadcast(intent);
	}

	// Feedback always "succeeds".
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionId) {
		return true;
	}
}
