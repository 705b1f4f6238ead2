/*
 * Serializable holder for two text fields, title and remark, so it can travel in a Bundle or an
 * Intent extra.
 */
package com.zenvora.dentist.bean;

import java.io.Serializable;

/**
 * A title with its remark.
 */
public class Bean_homepage_pk implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String remark;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
