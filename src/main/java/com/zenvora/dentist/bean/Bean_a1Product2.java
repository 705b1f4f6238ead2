/*
 * Getter and setter holder with six text fields, including the counts num and pnum, so any
 * arithmetic needs parsing first. Fields that are never set stay null, and it is not Serializable.
 */
package com.zenvora.dentist.bean;

/**
 * A product of the bean market, or an exchanged one (pnum, inputtime).
 */
public class Bean_a1Product2 {

	private String id;
	private String name;
	private String num;
	private String thumb;
	private String pnum;
	private String inputtime;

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getPnum() {
		return pnum;
	}

	public void setPnum(String pnum) {
		this.pnum = pnum;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}
}
