/*
 * Serializable holder for one detail record: sixteen string fields, a list of strings, a single
 * string and a list of messageR1 entries, each with a getter and setter pair. Values arrive either
 * through the full constructor or through the no-argument constructor followed by setters. Nothing
 * is validated or copied, so lists are kept by reference and any field left unset stays null.
 */
package com.zenvora.dentist.bean;

import java.io.Serializable;
import java.util.List;

public class Bean_acti2_detail implements Serializable{

	
	/**
	 * Package-private, so classes in the same package can read or write these directly and bypass
	 * the accessors.
	 */
	String id  ,name  ,position  ,dtid  ,departname  ,thumb  , telphone  ,
			hospital  ,remark  ,item1  ,item2  ,item3  ,ping  ,service  ,cases  ,think;
	
	/**
	 * Stored as passed, so later changes to the caller's list show up in this bean.
	 */
	List<String> childCase ;
	String childCusult          ;
	/**
	 * messageR1 is itself Serializable, which Java serialization needs for each element it writes
	 * out with this bean.
	 */
	List<messageR1> childCusultlist  ;
	
	/**
	 * Leaves every field null, for filling through setters afterwards.
	 */
	public Bean_acti2_detail() {
		super();
	}
	/**
	 * Arguments are assigned in field declaration order; nearly all are Strings, so swapping two
	 * of them still compiles and fills the wrong fields.
	 */
	public Bean_acti2_detail(String id, String name, String position,
			String dtid, String departname, String thumb, String telphone,
			String hospital, String remark, String item1, String item2,
			String item3, String ping, String service, String cases,
			String think, List<String> childCase, String childCusult,
			List<messageR1> childCusultlist) {
		super();
		this.id = id;
		this.name = name;
		this.position = position;
		this.dtid = dtid;
		this.departname = departname;
		this.thumb = thumb;
		this.telphone = telphone;
		this.hospital = hospital;
		this.remark = remark;
		this.item1 = item1;
		this.item2 = item2;
		this.item3 = item3;
		this.ping = ping;
		this.service = service;
		this.cases = cases;
		this.think = think;
		this.childCase = childCase;
		this.childCusult = childCusult;
		this.childCusultlist = childCusultlist;
	}
	
	public List<messageR1> getChildCusultlist() {
		return childCusultlist;
	}
	public void setChildCusultlist(List<messageR1> childCusultlist) {
		this.childCusultlist = childCusultlist;
	}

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

	public String getDtid() {
		return dtid;
	}

	public void setDtid(String dtid) {
		this.dtid = dtid;
	}

	public String getDepartname() {
		return departname;
	}

	public void setDepartname(String departname) {
		this.departname = departname;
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

	public String getItem1() {
		return item1;
	}

	public void setItem1(String item1) {
		this.item1 = item1;
	}

	public String getItem2() {
		return item2;
	}

	public void setItem2(String item2) {
		this.item2 = item2;
	}

	public String getItem3() {
		return item3;
	}

	public void setItem3(String item3) {
		this.item3 = item3;
	}

	public String getPing() {
		return ping;
	}

	public void setPing(String ping) {
		this.ping = ping;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getCases() {
		return cases;
	}

	public void setCases(String cases) {
		this.cases = cases;
	}

	public String getThink() {
		return think;
	}

	public void setThink(String think) {
		this.think = think;
	}

	public List<String> getChildCase() {
		return childCase;
	}

	public void setChildCase(List<String> childCase) {
		this.childCase = childCase;
	}

	public String getChildCusult() {
		return childCusult;
	}

	public void setChildCusult(String childCusult) {
		this.childCusult = childCusult;
	}

	
}
