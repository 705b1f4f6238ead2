/*
 * One recommended product inside Bean_osd_pk_detail.pList: id, name, thumb and content strings
 * stored as set, with no checks, so each may be null; it is not Serializable.
 */
package com.zenvora.dentist.bean;

/**
 * A product recommended for an entry.
 */
public class Bean_osd_pk_detail_item {

	private String id;
	private String name;
	private String thumb;
	private String content;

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
}
