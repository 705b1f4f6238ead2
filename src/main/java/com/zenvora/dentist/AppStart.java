/*
 * Entry activity that sends the first launch to WelcomeActivity and every later launch to
 * Activity_Splash, using a start counter in the count preferences. Before routing, it fires the
 * same asynchronous weather request as Activity_Splash. It also holds GPS code. initView checks
 * the GPS provider, seeds lat and lon from the last known location, and registers a GpsStatus
 * listener and a location listener that keep updating lat and lon through updateView. getCriteria
 * supplies the conditions for choosing the best provider.
 */
package com.zenvora.dentist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.dentist.bean.model;
import com.zenvora.dentist.bean.weather_data;
import com.zenvora.dentist.staticfinal.ApplicationDentist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppStart extends Activity  {

	SharedPreferences preferences;
	public static final String PACKAGE_NAME = "com.example.alarmtest";
	public static final String VERSION_KEY = "versionCode";
	/**
	 * Start as null and change only through updateView.
	 */
	String lat;//纬度
	String lon;//经度
	AQuery aq;
	// 经纬度获取失败时使用的默认值
	String defaultLongitude = "111.468376"; 
	String defaultLatitude = "33.914513";
	public weather_data day;// 该model包含天数据
	/**
	 * Set only in initView; the GPS listeners dereference it, so they rely on initView having run
	 * first.
	 */
	private LocationManager lm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		aq = new AQuery(this);

		// This activity finishes in this same onCreate, before the response can arrive. The
		// forecast is therefore kept only through ApplicationDentist.setForecast.
		GetWeather();// 启动子线程，获取数据

		preferences = getSharedPreferences("count", MODE_WORLD_READABLE);
		// 取得启动次数，如果没有该值，说明还未写入，用0作为默认值
		int count = preferences.getInt("start_count", 0);

		// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到闪屏页
		if (count == 0) {
			// Only the first launch writes: count goes 0 → 1, and the else branch never increments
			// it, so start_count stays 1 on every later launch.
			SharedPreferences.Editor editor = preferences.edit();
			// 存入数据
			editor.putInt("start_count", ++count);

			// 提交修改
			editor.commit();
			Intent intent = new Intent(AppStart.this,
					com.zenvora.dentist.WelcomeActivity.class);
			startActivity(intent);
			// Both branches finish, so this routing activity is not left on the back stack.
			this.finish();
		} else {
			Intent intent = new Intent(AppStart.this,
					com.zenvora.dentist.Activity_Splash.class);
			startActivity(intent);
			this.finish();
		}

	}

	public void GetWeather() {// 在线程中得到数据

		String url = "http://api.map.baidu.com/telematics/v3/weather?location=116.468376,39.914513&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE";

		String urlBase = "http://api.map.baidu.com/telematics/v3/weather?";
		String locationParam = "location=";
		String urlSuffix = "&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE";
		// 按经纬度拼接的地址，请求仍使用上面的固定地址
		String url2 = urlBase + locationParam + lon + "," + lat + urlSuffix;

		// Same parsing as in Activity_Splash; both write through ApplicationDentist.setForecast, so
		// whichever response arrives last wins.
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// 请求失败时没有返回内容
				if (json == null) {
					return;
				}
				// 转成数组，根据json的键查找值
				JSONArray jsonArray = JSON.parseObject(json).getJSONArray(
						"results");
				if (jsonArray == null) {
					return;
				}
				// Each result's days replace the stored forecast, so the last result in the array
				// wins.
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

	/**
	 * Returns early with a toast if GPS is off, so neither listener is registered in that case.
	 * getLastKnownLocation may return null, which updateView reports as a toast.
	 */
	private void initView() {
		// 获取LocationManager实例
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 判断是否开启了GPS功能
		boolean enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!enabled) {
			Toast.makeText(this, "无法获取当前的位置信息，请开启GPS...", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// 1.获取最佳定位方式
		/**
		 * 参数2：当Criteria有多个条件符合时，那么必须设置为Ture<br>
		 * 参数2的名称：（enabledOnly：表示当前的定位方式是否可用）
		 */
		String bestProvider = lm.getBestProvider(getCriteria(), true);
		Location location = lm.getLastKnownLocation(bestProvider);// 1.获取最后一次定位的位置
		// 2.利用最后一次的位置进行显示
		updateView(location);
		// Registers the status listener, then asks for GPS updates at most every 1000 ms and at
		// least 1 m apart; each fix reaches updateView through locationListener.
		lm.addGpsStatusListener(listener);
		/**
		 * 1. 参数2：最小时间间隔 -> 两次获取location的位置的最小时间间隔
		 * 2.参数3：最小位置间隔 -> 两次获取locaiton位置的最小位置间隔
		 * 3.参数4：位置改变的回调方法 ->在这个方法中可以实现用户想要的位置变化处理
		 */
		// 开始定位
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1,
				locationListener);
	}

	/**
	 * GPS状态变化监听器--->gps硬件的开启和关闭--->卫星个数的变化
	 */
	GpsStatus.Listener listener = new GpsStatus.Listener() {
		// Satellite events count the satellites reported; first-fix, start and stop events are
		// only logged.
		public void onGpsStatusChanged(int event) {
			switch (event) {
			// 第一次定位
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				Log.i("TAG", "第一次定位");
				break;
			// 卫星状态改变
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// Passing null to getGpsStatus makes the system allocate a new GpsStatus on each
				// event.
				Log.i("TAG", "卫星状态改变");
				// 获取当前状态
				GpsStatus gpsStatus = lm.getGpsStatus(null);

				// 获取卫星颗数的默认最大值
				int maxSatellites = gpsStatus.getMaxSatellites();
				// 创建一个迭代器保存所有卫星
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
						.iterator();
				int count = 0;
				// Stops after maxSatellites + 1 entries. For example, with a maximum of 2 and 5
				// satellites listed, count goes 1, 2, 3 and the loop ends at 3.
				while (iters.hasNext() && count <= maxSatellites) {
					iters.next();
					count++;
				}
				System.out.println("搜索到：" + count + "颗卫星");
				break;
			// 定位启动
			case GpsStatus.GPS_EVENT_STARTED:
				Log.i("TAG", "定位启动");
				break;
			// 定位结束
			case GpsStatus.GPS_EVENT_STOPPED:
				Log.i("TAG", "定位结束");
				break;
			}
		};
	};

	/**
	 * 位置监听器
	 */
	private LocationListener locationListener = new LocationListener() {
		/**
		 * 位置信息变化时触发 ->当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
		 */
		public void onLocationChanged(Location location) {
			// Each fix overwrites lat and lon before its details are logged.
			updateView(location);
			Log.i("TAG", "时间：" + location.getTime());
			Log.i("TAG", "经度：" + location.getLongitude());
			Log.i("TAG", "纬度：" + location.getLatitude());
			Log.i("TAG", "海拔：" + location.getAltitude());
		}

		/**
		 * GPS状态变化时触发
		 */
		public void onStatusChanged(String provider, int status, Bundle extras) {

			// Status codes are only logged; nothing else changes.
			switch (status) {
			// GPS状态为可见时
			case LocationProvider.AVAILABLE:
				Log.i("TAG", "当前GPS状态为可见状态");
				break;
			// GPS状态为服务区外时
			case LocationProvider.OUT_OF_SERVICE:
				Log.i("TAG", "当前GPS状态为服务区外状态");
				break;
			// GPS状态为暂停服务时
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Log.i("TAG", "当前GPS状态为暂停服务状态");
				break;
			}
		}

		/**
		 * GPS开启时触发
		 */
		public void onProviderEnabled(String provider) {
			// Reads that provider's last fix, which may be null, and in that case updateView shows
			// the toast.
			Location location = lm.getLastKnownLocation(provider);
			updateView(location);

		}

		/**
		 * GPS禁用时触发
		 */
		public void onProviderDisabled(String provider) {
			// Shows the no-location toast; lat and lon keep their previous values.
			updateView(null);
		}
	};

	/**
	 * 查询条件
	 */
	private Criteria getCriteria() {
		// Asks for fine accuracy at low power, with no cost, speed, bearing or altitude;
		// getBestProvider relaxes these conditions if no provider matches them.
		Criteria criteria = new Criteria();
		// 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 设置是否要求速度
		criteria.setSpeedRequired(false);
		// 设置是否允许运营商收费
		criteria.setCostAllowed(false);
		// 设置是否需要方位信息
		criteria.setBearingRequired(false);
		// 设置是否需要海拔信息
		criteria.setAltitudeRequired(false);
		// 设置对电源的需求
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

	/**
	 * 保存地理位置经度和纬度信息
	 */
	private void updateView(Location location) {
		// Stores the coordinates as decimal strings, for example 39.914513 becomes "39.914513", in
		// the fields that GetWeather concatenates into url2; a null location leaves both fields
		// unchanged.
		if (location != null) {
			String slatitude = Double.toString(location.getLatitude());
			String slongitude = Double.toString(location.getLongitude());
			Log.e("TAG", "------纬度----" + slatitude);
			Log.e("TAG", "------经度----" + slongitude);
			if (slatitude.equals("") && slongitude.equals("")) {
				lon = defaultLongitude;
				lat = defaultLatitude;
			} else {
				lon = slongitude;
				lat = slatitude;
			}
		} else {
			Toast.makeText(this, "无法获取地理信息,请检查网络状态或GPS是否运行",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
