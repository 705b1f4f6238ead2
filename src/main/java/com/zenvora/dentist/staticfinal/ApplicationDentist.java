/*
 * Holds the last non-empty forecast list for the whole process: setForecast writes it and
 * getForecast reads it.
 */
package com.zenvora.dentist.staticfinal;

import com.zenvora.dentist.bean.weather_data;

import java.util.List;

/**
 * Holds the weather forecast for the home dial. It stays null until a forecast arrives, and an
 * empty list is never stored, because the dial reads day 0 unchecked.
 */
public class ApplicationDentist {

	private static List<weather_data> forecast;

	public static void setForecast(List<weather_data> list) {
		if (list != null && !list.isEmpty()) {
			// The caller's list object itself is kept, so changes the caller makes to it later
			// show up here too.
			forecast = list;
		}
	}

	public static List<weather_data> getForecast() {
		return forecast;
	}
}
