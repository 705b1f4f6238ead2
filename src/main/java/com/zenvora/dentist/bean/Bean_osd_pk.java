/*
 * Serializable holder of one list entry: an id, a title and a thumb, each kept as a string exactly
 * as set, with no checks or defaults, so any of them may be null.
 */
package com.zenvora.dentist.bean;

import java.io.Serializable;

/**
 * An entry of a symptom.
 */
public class Bean_osd_pk implements Serializable {

	/**
	 * A fixed serial version keeps stored or passed instances readable as long as the fields stay
	 * the same.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String thumb;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
