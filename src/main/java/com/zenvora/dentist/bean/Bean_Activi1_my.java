/*
 * Getter and setter holder for three text fields. It is not Serializable, so it cannot travel as a
 * Serializable extra.
 */
package com.zenvora.dentist.bean;

/**
 * The user's adopted spirit.
 */
public class Bean_Activi1_my {

	private String name;
	private String daytime;
	private String thumb;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDaytime() {
		return daytime;
	}

	public void setDaytime(String daytime) {
		this.daytime = daytime;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
