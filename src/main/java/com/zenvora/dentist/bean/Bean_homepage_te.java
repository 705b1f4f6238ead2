/*
 * Serializable getter and setter holder for one spirit, with every field kept as text, so it can
 * be passed between screens in an extra.
 */
package com.zenvora.dentist.bean;

import java.io.Serializable;

/**
 * A spirit that can be adopted; num is its adopter count.
 */
public class Bean_homepage_te implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String thumb;
	private String content;
	/**
	 * The count is text, so changing it means parsing it first: "7" becomes 8 and is stored back
	 * as "8".
	 */
	private String num;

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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
