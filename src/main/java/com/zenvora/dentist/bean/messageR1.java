/*
 * Serializable entry with a message remark, a single thumb string, a reply remark and a list of
 * thumb strings, each with a getter and setter. Bean_acti2_detail holds a list of these entries.
 */
package com.zenvora.dentist.bean;

import java.io.Serializable;
import java.util.List;

public class messageR1 implements Serializable {
	String messageRemark ;
	String messageThumb;
	String replyRemark;
	List<String> messageThumblist;
	/**
	 * Leaves all four fields null, for filling through setters.
	 */
	public messageR1() {
		super();
	}
	/**
	 * messageThumblist is kept by reference, not copied.
	 */
	public messageR1(String messageRemark, String messageThumb,
			String replyRemark, List<String> messageThumblist) {
		super();
		this.messageRemark = messageRemark;
		this.messageThumb = messageThumb;
		this.replyRemark = replyRemark;
		this.messageThumblist = messageThumblist;
	}
	public String getMessageRemark() {
		return messageRemark;
	}
	public void setMessageRemark(String messageRemark) {
		this.messageRemark = messageRemark;
	}
	public String getMessageThumb() {
		return messageThumb;
	}
	public void setMessageThumb(String messageThumb) {
		this.messageThumb = messageThumb;
	}
	public String getReplyRemark() {
		return replyRemark;
	}
	public void setReplyRemark(String replyRemark) {
		this.replyRemark = replyRemark;
	}
	public List<String> getMessageThumblist() {
		return messageThumblist;
	}
	public void setMessageThumblist(List<String> messageThumblist) {
		this.messageThumblist = messageThumblist;
	}
	


}
