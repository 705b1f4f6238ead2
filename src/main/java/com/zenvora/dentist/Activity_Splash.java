/*
 * Shows a splash image and, on creation, starts one asynchronous request to the Baidu weather
 * service; tapping the image opens MainActivity and closes the splash. The JSON response is parsed
 * into one weather_data object per day. Each result's list of days is handed to
 * ApplicationDentist.setForecast, the shared store for the forecast. Leaving the splash does not
 * wait for the response, and the callback still runs after the activity has finished.
 */
package com.zenvora.dentist;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.model;
import com.zenvora.dentist.bean.weather_data;
import com.zenvora.dentist.staticfinal.ApplicationDentist;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏页，点击Logo进入主页面
 */
public class Activity_Splash extends Activity {

	String lat;// 纬度
	String lon;// 经度
	AQuery aq;
	// 经纬度获取失败时使用的默认值
	String defaultLongitude = "111.468376";
	String defaultLatitude = "33.914513";
	public weather_data day;// 该model包含天数据
	private LocationManager lm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		aq = new AQuery(getApplicationContext());

		// The request runs asynchronously, so onCreate returns without waiting, and the forecast
		// may arrive after the user has already tapped through.
		GetWeather();// 启动子线程，获取数据

		ImageView iV = (ImageView) findViewById(R.id.iv_splash);
		iV.setOnClickListener(new View.OnClickListener() {
			// finish() removes the splash, so pressing Back from MainActivity does not come back
			// to it.
			public void onClick(View v) {
				Intent intent = new Intent(Activity_Splash.this,
						MainActivity.class);
				startActivity(intent);
				Activity_Splash.this.finish();
			}
		});

	}

	public void GetWeather() {// 在线程中得到数据

		String url = "http://api.map.baidu.com/telematics/v3/weather?location=116.468376,39.914513&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE";

		String urlBase = "http://api.map.baidu.com/telematics/v3/weather?";
		String locationParam = "location=";
		String urlSuffix = "&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE";
		// 按经纬度拼接的地址，请求仍使用上面的固定地址
		String url2 = urlBase + locationParam + lon + "," + lat + urlSuffix;
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// 请求失败时没有返回内容
				if (json == null) {
					return;
				}
				// fastjson returns null for a missing key, and the check below turns that into a
				// silent return; malformed JSON throws from parseObject instead.
				JSONArray jsonArray = JSON.parseObject(json).getJSONArray(
						"results");
				if (jsonArray == null) {
					return;
				}
				// Each result builds its own days list and calls setForecast, so when there are
				// several results, the last one's list is what stays stored.
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					model listObject = new model();
					List<weather_data> days = new ArrayList<weather_data>();
					listObject.setCurrentCity(jsonObject2
							.getString("currentCity"));
					listObject.setPm25(jsonObject2.getString("pm25"));
					JSONArray jsonArray2 = jsonObject2
							.getJSONArray("weather_data");
					for (int j = 0; j < jsonArray2.size(); j++) {
						JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
						// Reuses the public field day, which after the loop holds the last parsed
						// day.
						day = new weather_data();

						day.setDate(jsonObject3.getString("date"));
						day.setDayPictureUrl(jsonObject3
								.getString("dayPictureUrl"));
						day.setNightPictureUrl(jsonObject3
								.getString("nightPictureUrl"));
						day.setWeather(jsonObject3.getString("weather"));
						day.setWind(jsonObject3.getString("wind"));
						day.setTemperature(jsonObject3
								.getString("temperature"));
						days.add(day);
					}
					listObject.setWeather_data(days);
					ApplicationDentist.setForecast(days);
				}
			}
		};
		aq.ajax(url, String.class, cb);

	}

}
