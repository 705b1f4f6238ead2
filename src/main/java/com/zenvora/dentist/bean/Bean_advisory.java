/*
 * Getter and setter holder for one consultation, with text fields and a list of picture strings.
 * It is Serializable so it can be passed in a Bundle or an Intent extra.
 */
package com.zenvora.dentist.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One of my consultations; flag "1" means a new reply.
 */
public class Bean_advisory implements Serializable {

	/**
	 * A fixed id keeps serialized copies compatible while this class's fields change.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String remark;
	private String inputtime;
	private String cid;
	private String flag;
	/**
	 * May hold several entries, and it serializes along with the bean only if the list
	 * implementation is Serializable, as ArrayList is.
	 */
	private List<String> thumb;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public List<String> getThumb() {
		return thumb;
	}

	public void setThumb(List<String> thumb) {
		this.thumb = thumb;
	}
}
