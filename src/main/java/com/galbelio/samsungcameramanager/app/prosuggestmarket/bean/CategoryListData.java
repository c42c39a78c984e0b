/*
 * Holds one category's id, name and image URL through plain getters and setters. The two strings
 * start as "" and the id as 0, so a reader gets those values until a setter stores others.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.bean;

/**
 * One entry of the category overview (/Film/Category).
 */
public class CategoryListData {
	private int categoryId;
	private String categoryName = "";
	private String categoryImageUrl = "";

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryImageUrl() {
		return categoryImageUrl;
	}

	public void setCategoryImageUrl(String categoryImageUrl) {
		this.categoryImageUrl = categoryImageUrl;
	}
}
