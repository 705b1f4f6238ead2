/*
 * Serializable post record whose fields all stay strings as received. The raw JSON text in thumb
 * and child and the parsed lists in thumbarr and childlist are separate fields with separate
 * setters, and nothing here keeps them in step. Whoever parses thumb or child must store the
 * result through setThumbarr or setChildlist, or the lists stay null while the text is present.
 */
package com.zenvora.dentist.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A post; thumb and child are JSON text, thumbarr and childlist their parsed lists.
 */
public class Bean_tooth1 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String inputtime;
	private String user_img;
	private String comments;
	private String praises;
	private String ping;
	private String ping2;
	private String thumb;
	private String child;
	/**
	 * Null until a caller sets it; this class never fills it from thumb.
	 */
	private List<String> thumbarr;
	/**
	 * Its items are Bean_tooth1_child, which is Serializable too, so a whole post with its
	 * comments can be serialized as long as the list object itself is serializable.
	 */
	private List<Bean_tooth1_child> childlist;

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

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getPraises() {
		return praises;
	}

	public void setPraises(String praises) {
		this.praises = praises;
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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child;
	}

	public List<String> getThumbarr() {
		return thumbarr;
	}

	public void setThumbarr(List<String> thumbarr) {
		this.thumbarr = thumbarr;
	}

	public List<Bean_tooth1_child> getChildlist() {
		return childlist;
	}

	public void setChildlist(List<Bean_tooth1_child> childlist) {
		this.childlist = childlist;
	}
}
