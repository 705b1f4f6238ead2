/*
 * One weather result as parsed: currentCity, pm25 as text and the list of weather_data forecast
 * days, all stored as set. The list has the type that ApplicationDentist.setForecast takes.
 */
package com.zenvora.dentist.bean;

import java.util.List;

/**
 * One weather result: the city, its PM2.5 and the forecast days.
 */
public class model {

	private String currentCity;
	private String pm25;
	/**
	 * The field has the same name as the weather_data class. In this class the name means the
	 * field in expressions and the type in declarations.
	 */
	private List<weather_data> weather_data;

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public String getPm25() {
		return pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	public List<weather_data> getWeather_data() {
		return weather_data;
	}

	public void setWeather_data(List<weather_data> weather_data) {
		this.weather_data = weather_data;
	}
}
