/*
 * Receives push SDK broadcasts and branches on the bundle's integer action. For a message payload
 * it acknowledges delivery, parses the JSON and posts a notification whose tap opens an activity
 * chosen by the type field. For a client id it gathers device and app details plus the stored uid
 * and posts them to a server through AQuery, tying the push id to the user. requestCode and
 * notificationId are static, so every payload gets fresh values across receiver instances within
 * one process.
 */
package com.zenvora.dentist.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.a1.Activi_EveryTest;
import com.zenvora.dentist.a1.Activity_WebView;
import com.zenvora.dentist.helper.GetAndroidID;
import com.zenvora.dentist.staticfinal.StaticUtil;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.Map;

public class PushDemoReceiver extends BroadcastReceiver {


	public static final int NOTIFICATION_ID = 10001;
	// request code for the notification's PendingIntent
	public static int requestCode =400;
	// notification id
	public static int notificationId  =105;
	
	
	/**
	 * Recreated on each broadcast because it is bound to the context passed in.
	 */
	private AQuery aq;
	/**
	 * Set by getNotification; any type outside 20, 21 and 22 leaves it as it was before that call.
	 */
	Intent intent;
	SharedPreferences preferences;

	
	
	public int notif_nub = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		 aq = new AQuery(context);
         Bundle bundle  		= 	intent.getExtras();
         // Private preferences file read below for uid and versionName; a missing key falls back
         // to an empty string.
         preferences = context.getSharedPreferences("my_message", android.content.Context.MODE_PRIVATE);
         
         
 		
        // An absent action key reads as 0 and falls to default.
        switch (bundle.getInt("action")) {

		case 10001: // message payload received
            byte[] payload 	= bundle.getByteArray("payload");
            String taskid 	= bundle.getString("taskid");
            String messageid= bundle.getString("messageid");
                    
            // Reports receipt to the push service with feedback code 90001; the result only
            // chooses the log text.
            boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
            System.out.println("=================第三方回执接口调用" + (result ? "成功" : "失败"));
        	

            if (payload != null) {
                // Both counters advance before parsing, so a payload that fails still uses up a
                // code and an id.
                requestCode++;
            	notificationId++;
            	// Decoded with the platform default charset.
            	String data = new String(payload);
            	System.err.println("============payload==payload==payload:==="+data);
                try {
                	// The payload must be a JSON object with type, infoid, title and info. Any
                	// exception from parsing or building is logged, and a malformed payload
                	// shows no notification.
                	String type = JSON.parseObject(data).getString("type");
                	
                	// Each field parses the whole payload again; a missing key gives null.
                	String infoid = JSON.parseObject(data).getString("infoid");
                	String title = JSON.parseObject(data).getString("title");
                	String info = JSON.parseObject(data).getString("info");
                	System.err.println("============info:======payload==="+info);
                	NotificationManager mNotificationManager	= 	(NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            	 	// Ids grow per payload, 106, then 107 after starting at 105, so new
            	 	// notifications stack instead of replacing earlier ones.
            	 	mNotificationManager.notify(notificationId,getNotification(type,infoid,title,info, context,requestCode));
            	 	System.err.println("========m:===" + notificationId +"=======i:===" + requestCode);
                	
                	
                } catch (Exception e) {
                	e.printStackTrace();
                }
					
            }
            
            break;

        case 10002: // client id received


            String cid = bundle.getString("clientid");
            System.err.println("==============cid====="+cid.toString());
            // Empty when no uid is saved; the device is still registered with that empty value.
            String uid = preferences.getString("uid", "");
            System.err.println("================uid==="+uid);
            
            String os_type = "android";
            // API level as a string, for example "19".
            String os_version = Build.VERSION.SDK;
            String device_token = cid;
            System.err.println("===========推送标示=====device_token==="+device_token);
            String device_type = Build.MODEL;
            String app_version = preferences.getString("versionName", "");
            String device_identifier = GetAndroidID.getID(context);
            
            AQ_POST(uid,os_type, os_version,
					device_token, device_type, app_version,
					device_identifier,aq);
            break;

		default:
			break;
		}
	}


	private Notification getNotification(String type,String infoid, String title, String info,Context context,int requestCode) {
		
			// Types 22 and 21 both open Activi_EveryTest; type 20 opens Activity_WebView with info
			// passed as url_apk. A null type throws here, and onReceive's catch then skips the
			// notification.
			if(type.equals("22")){
				intent = new Intent(context, Activi_EveryTest.class);
			}else if(type.equals("21")){
				intent = new Intent(context, Activi_EveryTest.class);
			}else if(type.equals("20")){
				intent = new Intent(context, Activity_WebView.class);
				intent.putExtra("url_apk", info);
				  System.err.println("============info:==="+info);
			}
			
			 // NEW_TASK is needed because the activity is started from a receiver context, not
			 // from an activity.
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			 // A request code per notification keeps each PendingIntent distinct. With one shared code,
			 // flag 0 returns the existing PendingIntent with its old extras.
			 PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, 0);
			 NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			 builder.setContentText(info)
			 .setContentTitle(title) 
			 .setSmallIcon(R.drawable.ic_launcher)
			 .setContentIntent(pendingIntent)
			 .setAutoCancel(true);
			 // Older builder call that returns the built notification.
			 Notification notification  = builder.getNotification();
		     
			notification.defaults |= Notification.DEFAULT_VIBRATE;
                      // Timings in ms: wait 0, vibrate 100, pause 200, vibrate 300.
                      long[] vibrate = {0,100,200,300};
                      notification.vibrate = vibrate;
                      
                      notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.voice_new_system);
                      // Plain assignment replaces the vibrate default set above, leaving only
                      // DEFAULT_LIGHTS; the explicit vibrate pattern and sound still apply.
                      notification.defaults = Notification.DEFAULT_LIGHTS;
                      
                    // Green LED, on for 300 ms and off for 1000 ms.
                    notification.ledARGB = Color.GREEN;
                    notification.ledOnMS = 300;
                    notification.ledOffMS = 1000;
                    // Plain assignment clears earlier flags, including auto-cancel from the
                    // builder, which the next line sets again.
                    notification.flags = Notification.FLAG_SHOW_LIGHTS;
                    
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
			return notification;
	}
	
	
	/**
	 * Sends the device token and device details as form parameters to StaticUtil.URL08, together
	 * with the app name and uid.
	 */
	public void AQ_POST(String uid,String os_type, String os_version,String device_token
			, String device_type, String app_version, String device_identifier
			, AQuery aq	) {
		Map<String, Object> params = new HashMap<String, Object>();
		String url = StaticUtil.URL08;
		params.put("app_name", "身边牙医");
		params.put("uid", uid);
		params.put("device_token", device_token);
		params.put("app_version", app_version);
		params.put("os_type", os_type);
		params.put("os_version", os_version);
		params.put("device_type", device_type);
		params.put("device_identifier", device_identifier);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				  System.out.println("============object===88888888==========="+object);
				// Only an HTTP 200 reply is parsed; a JSON code of "0" is logged as a successful
				// bind, and every other outcome is ignored.
				if (status.getCode() == 200) {
				String code = JSON.parseObject(object).getString("code");
					if (code.equals("0")) {
                          System.err.println("==========第三方应用需要将CID上传到第三方服务器，===绑定CID========success============");
					}
				}

			}

		};
		cb.params(params);
		// Asynchronous: the callback runs later, after onReceive has returned.
		aq.ajax(url, String.class, cb);
	}

}
