/*
 * One forecast day: date, the day and night picture addresses, weather, wind and temperature. All
 * are strings stored as set, with no parsing, so temperature stays text and any field may be null.
 */
package com.zenvora.dentist.bean;

/**
 * One forecast day of the weather reply.
 */
public class weather_data {

	/**
	 * ApplicationDentist keeps a list of these items and only keeps that list non-empty, so every
	 * field of the first day can still be null when it is read.
	 */
	private String date;
	private String dayPictureUrl;
	private String nightPictureUrl;
	private String weather;
	private String wind;
	private String temperature;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDayPictureUrl() {
		return dayPictureUrl;
	}

	public void setDayPictureUrl(String dayPictureUrl) {
		this.dayPictureUrl = dayPictureUrl;
	}

	public String getNightPictureUrl() {
		return nightPictureUrl;
	}

	public void setNightPictureUrl(String nightPictureUrl) {
		this.nightPictureUrl = nightPictureUrl;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}
