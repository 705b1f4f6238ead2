/*
 * Getter and setter holder for a name and phone. It must be Serializable because Bean_activi keeps
 * a list of these.
 */
package com.zenvora.dentist.bean;

import java.io.Serializable;

/**
 * One sign-up of an event.
 */
public class Bean_Myhduo implements Serializable {

	/**
	 * A fixed id lets serialized copies read back after fields change; without it, Java derives
	 * the id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String username;
	private String telphone;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
}
