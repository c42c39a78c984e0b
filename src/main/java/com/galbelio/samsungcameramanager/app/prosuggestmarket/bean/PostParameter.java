package com.galbelio.samsungcameramanager.app.prosuggestmarket.bean;

/**
 * One field of a form sent to the film server. A field of type TYPE_FILE carries the path of a
 * local file as its value, sent as a multipart file part of the given content type.
 */
public class PostParameter {
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_FILE = 1001;

	private String name;
	private String value;
	private int type = TYPE_TEXT;
	private String contentType;

	public PostParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public PostParameter(String name, String filePath, int type, String contentType) {
		this.name = name;
		this.value = filePath;
		this.type = type;
		this.contentType = contentType;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getType() {
		return type;
	}

	public String getContentType() {
		return contentType;
	}
}
