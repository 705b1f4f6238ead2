/*
 * Getter and setter holder for one question, with every field stored as text.
 */
package com.zenvora.dentist.bean;

/**
 * One daily-test question; answer is "1" or "0".
 */
public class Bean_EveryTest {

	private String id;
	private String name;
	/**
	 * Because answer is text, checking it against "1" needs equals and not a numeric comparison.
	 */
	private String answer;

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

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
