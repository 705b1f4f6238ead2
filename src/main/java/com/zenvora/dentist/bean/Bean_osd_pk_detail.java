/*
 * Plain holder for one detail reply: five text fields, a thumb and the list of
 * Bean_osd_pk_detail_item products. The setters do no checks and make no copies, so pList is the
 * caller's own list and any field may be null. Unlike Bean_osd_pk it does not implement
 * Serializable, so it cannot be passed through an Intent extra as a Serializable.
 */
package com.zenvora.dentist.bean;

import java.util.List;

/**
 * The detail of an entry with its recommended products.
 */
public class Bean_osd_pk_detail {

	private String ctitle;
	private String title;
	private String cause;
	private String diagnosis;
	private String treatment;
	private String thumb;
	/**
	 * Stays null until setpList is called, so a reader must check it before iterating.
	 */
	private List<Bean_osd_pk_detail_item> pList;

	public String getCtitle() {
		return ctitle;
	}

	public void setCtitle(String ctitle) {
		this.ctitle = ctitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public String getTreatment() {
		return treatment;
	}

	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public List<Bean_osd_pk_detail_item> getpList() {
		return pList;
	}

	public void setpList(List<Bean_osd_pk_detail_item> pList) {
		this.pList = pList;
	}
}
