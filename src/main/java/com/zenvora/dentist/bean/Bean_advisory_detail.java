/*
 * One-field holder for the reply text; it is not Serializable.
 */
package com.zenvora.dentist.bean;

/**
 * The reply to a consultation.
 */
public class Bean_advisory_detail {

	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
