/*
 * Serializable getter and setter holder for one article, with every field text except updatetime.
 * Fields that are never set stay null, and an updatetime that is never set stays 0.
 */
package com.zenvora.dentist.bean;

import java.io.Serializable;

/**
 * A news or knowledge article; updatetime is in epoch seconds.
 */
public class Bean_inform2 implements Serializable {

	/**
	 * A fixed id keeps serialized articles readable after fields change; without it, Java derives
	 * the id itself.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String cid;
	private String title;
	private String simg;
	private String remark;
	private String content;
	private String inputtime;
	/**
	 * A long, unlike the text fields around it; multiplying by 1000 gives Date's milliseconds, so
	 * 90 becomes 90000.
	 */
	private long updatetime;
	private String ping;
	private String ping2;
	/**
	 * The praise and comment counts are text, so changing one means parsing it and storing the
	 * result back as a string.
	 */
	private String praises;
	private String comments;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSimg() {
		return simg;
	}

	public void setSimg(String simg) {
		this.simg = simg;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public String getPing() {
		return ping;
	}

	public void setPing(String ping) {
		this.ping = ping;
	}

	public String getPing2() {
		return ping2;
	}

	public void setPing2(String ping2) {
		this.ping2 = ping2;
	}

	public String getPraises() {
		return praises;
	}

	public void setPraises(String praises) {
		this.praises = praises;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
