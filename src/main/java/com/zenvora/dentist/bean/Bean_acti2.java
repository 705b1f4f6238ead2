/*
 * Getter and setter holder for one expert, with every field kept as text. It is Serializable, so a
 * whole expert can be placed in a Bundle or an Intent extra.
 */
package com.zenvora.dentist.bean;

import java.io.Serializable;

/**
 * An expert of the expert list.
 */
public class Bean_acti2 implements Serializable {

	/**
	 * Kept fixed so serialized copies still match this class after its fields change; otherwise
	 * Java computes the id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String position;
	private String hospital;
	private String remark;
	private String thumb;
	private String telphone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
}
