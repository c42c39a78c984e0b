/*
 * Carries a profile that Gson fills from JSON, where each @SerializedName key maps to one field.
 * With no setters, the values come only from deserialization. A key absent from the JSON leaves
 * its field at "". Being Serializable, a profile can also be written into a Bundle or Intent.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A market user's profile, as /UserData/ProfileView sends it; the keys are those of the profile
 * update form.
 */
public class UserData implements Serializable {
	/**
	 * A fixed id lets a stored or passed profile be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("user_id")
	private String userID = "";
	@SerializedName("user_name")
	private String userName = "";
	@SerializedName("user_profile_img")
	private String profileIMG = "";
	@SerializedName("user_website_url")
	private String websiteURL = "";
	@SerializedName("user_description")
	private String description = "";

	public String getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public String getProfileIMG() {
		return profileIMG;
	}

	public String getWebsiteURL() {
		return websiteURL;
	}

	public String getDescription() {
		return description;
	}
}
