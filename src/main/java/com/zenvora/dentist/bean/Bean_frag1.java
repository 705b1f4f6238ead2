/*
 * Serializable getter and setter holder for a name and its content text, so it can be placed in an
 * Intent extra.
 */
package com.zenvora.dentist.bean;

import java.io.Serializable;

/**
 * A department.
 */
public class Bean_frag1 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
