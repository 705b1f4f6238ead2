/*
 * Getter and setter holder for a notice's title, remark and two times, all kept as text; it is not
 * Serializable.
 */
package com.zenvora.dentist.bean;

/**
 * A notice; updatetime is in epoch seconds.
 */
public class Bean_notice {

	private String notice_title;
	private String inputtime;
	private String notice_remark;
	/**
	 * Unlike Bean_inform2's long, this value is text, so it must be parsed before being multiplied
	 * by 1000 for Date, for example "90" becomes 90000 ms.
	 */
	private String updatetime;

	public String getNotice_title() {
		return notice_title;
	}

	public void setNotice_title(String notice_title) {
		this.notice_title = notice_title;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getNotice_remark() {
		return notice_remark;
	}

	public void setNotice_remark(String notice_remark) {
		this.notice_remark = notice_remark;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
