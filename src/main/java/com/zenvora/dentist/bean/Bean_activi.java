/*
 * Getter and setter holder for an event, all text except its sign-up list. It is Serializable, so
 * a whole event fits into a Bundle or an Intent extra. Fields that are never set stay null.
 */
package com.zenvora.dentist.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An event; childBook is the JSON text of its sign-ups, telList the parsed list.
 */
public class Bean_activi implements Serializable {

	/**
	 * A fixed id keeps serialized events readable after fields are added; without it, Java derives
	 * one from the class structure.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String user_id;
	private String title;
	private String atime;
	private String address;
	private String thumb;
	private String num;
	private String content;
	private String user_name;
	private String user_tel;
	private String updatetime;
	/**
	 * Kept as raw JSON text. Nothing in this class parses it, so telList stays null until
	 * something sets it.
	 */
	private String childBook;
	/**
	 * Its elements are Bean_Myhduo, which is itself Serializable, so the whole event serializes as
	 * long as the list implementation does too.
	 */
	private List<Bean_Myhduo> telList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getChildBook() {
		return childBook;
	}

	public void setChildBook(String childBook) {
		this.childBook = childBook;
	}

	public List<Bean_Myhduo> getTelList() {
		return telList;
	}

	public void setTelList(List<Bean_Myhduo> telList) {
		this.telList = telList;
	}
}
