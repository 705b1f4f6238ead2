/*
 * Serializable record of one comment, the item type of Bean_tooth1.childlist. All four fields stay
 * strings as set, so each time value must be parsed to a number before any date arithmetic.
 */
package com.zenvora.dentist.bean;

import java.io.Serializable;

/**
 * A comment; updatetime is in epoch seconds.
 */
public class Bean_tooth1_child implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user_name;
	private String inputtime;
	private String content;
	/**
	 * To use this with java.util.Date, multiply the parsed value by 1000: "60" becomes 60000
	 * milliseconds.
	 */
	private String updatetime;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
