/*
 * Holder for the user in a login or registration reply, filled through its setters. Every field
 * except user_id belongs to the instance. setUser_id is an instance method that writes a static
 * field, so all MyUser objects share one id and each call replaces it for the whole process.
 */
package com.zenvora.dentist.bean;

/**
 * The user of a login or registration reply. user_id is static: callers read it with
 * MyUser.getUser_id(), which gives the id of the user that fastjson parsed last.
 */
public class MyUser {

	/**
	 * Shared by all instances for the life of the process. It stays null until the first
	 * setUser_id, and nothing here clears it, so it keeps the last id until another value, null
	 * included, is set.
	 */
	private static String user_id;
	/**
	 * Per instance and independent of user_id; setting one does not touch the other.
	 */
	private String uid;
	private String user_type;
	private String user_name;
	private String user_tel;
	private String user_email;
	private String user_img;
	private String user_score;
	private String user_pet;
	private String user_ispet;
	private String user_ispush;
	private String open1;
	private String open2;
	private String open3;
	private String time1;
	private String time2;
	private String time3;
	private String inputtime;

	/**
	 * Being static, it can be read without holding any parsed object; it returns what the most
	 * recent setUser_id on any instance stored.
	 */
	public static String getUser_id() {
		return user_id;
	}

	/**
	 * An instance setter that writes the static field, so a bean parser fills it along with the
	 * rest of the reply. Parsing any other MyUser that carries user_id overwrites the id
	 * everywhere.
	 */
	public void setUser_id(String user_id) {
		MyUser.user_id = user_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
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

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public String getUser_score() {
		return user_score;
	}

	public void setUser_score(String user_score) {
		this.user_score = user_score;
	}

	public String getUser_pet() {
		return user_pet;
	}

	public void setUser_pet(String user_pet) {
		this.user_pet = user_pet;
	}

	public String getUser_ispet() {
		return user_ispet;
	}

	public void setUser_ispet(String user_ispet) {
		this.user_ispet = user_ispet;
	}

	public String getUser_ispush() {
		return user_ispush;
	}

	public void setUser_ispush(String user_ispush) {
		this.user_ispush = user_ispush;
	}

	public String getOpen1() {
		return open1;
	}

	public void setOpen1(String open1) {
		this.open1 = open1;
	}

	public String getOpen2() {
		return open2;
	}

	public void setOpen2(String open2) {
		this.open2 = open2;
	}

	public String getOpen3() {
		return open3;
	}

	public void setOpen3(String open3) {
		this.open3 = open3;
	}

	public String getTime1() {
		return time1;
	}

	public void setTime1(String time1) {
		this.time1 = time1;
	}

	public String getTime2() {
		return time2;
	}

	public void setTime2(String time2) {
		this.time2 = time2;
	}

	public String getTime3() {
		return time3;
	}

	public void setTime3(String time3) {
		this.time3 = time3;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}
}
