/*
 * Shows a user's profile from the film server. init requests it by "userId"; show parses the JSON
 * with Gson into UserData and fills name, website, about and image. Only the signed-in user's own
 * profile, not opened with "detailView", gets the edit menu, and the edit screen's "resultString"
 * is shown through the same show.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.PsmBaseActivity;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.SamsungAccountManager;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.UserData;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONControlURL;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONLoader;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A market user's profile ("userId"), as the film server keeps it. The signed-in user's own
 * profile offers editing (MyProfileEditView), whose answer ("resultString") is the new profile.
 */
public class MyProfileView extends PsmBaseActivity {
	/**
	 * Tells this screen's profile request apart in onJSONResult and onJSONError; other ids go to
	 * the base activity.
	 */
	private static final int REQ_PROFILE_VIEW = -3100;
	private static final int REQ_PROFILE_EDIT = 3101;

	private String mUserId;
	private UserData mUserData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mUserId = getIntent().getStringExtra("userId");
		setContentView(R.layout.psm_myprofile);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		new JSONLoader.Builder(this).setURL(JSONControlURL.getMyProfileUrl(mUserId)).setID(REQ_PROFILE_VIEW)
				.setOnJSONCallbackListener(this).enableLoading().build().execute();
	}

	private boolean isOwnProfile() {
		// A null userId is never the own profile; the comparison is with the signed-in account's
		// email id.
		return mUserId != null && mUserId.equals(SamsungAccountManager.getInstance().getUserEmailID());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true only here adds the edit item; other cases keep the base activity's menu.
		if (isOwnProfile() && !getIntent().getBooleanExtra("detailView", false)) {
			getMenuInflater().inflate(R.menu.psm_myprofile_menu, menu);
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Editing waits for the profile to be loaded, since the edit screen receives the loaded
		// UserData.
		if (item.getItemId() == R.id.psm_action_edit && mUserData != null) {
			startActivityForResult(new Intent(this, MyProfileEditView.class).putExtra("userData", mUserData), REQ_PROFILE_EDIT);
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled edit, or one with no data, leaves the shown profile as it was.
		if (requestCode == REQ_PROFILE_EDIT && resultCode == RESULT_OK && data != null) {
			show(data.getStringExtra("resultString"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onJSONResult(JSONLoader.JSONResult result) {
		if (result.getId() == REQ_PROFILE_VIEW) {
			show(result.getResultString());
		} else {
			super.onJSONResult(result);
		}
	}

	private void show(String json) {
		// Gson gives null for null or empty input, and then the screen and mUserData stay
		// unchanged.
		UserData userData = new Gson().fromJson(json, UserData.class);
		if (userData == null) {
			return;
		}
		mUserData = userData;
		((TextView) findViewById(R.id.psm_myprofile_user_name)).setText(userData.getUserName());
		((TextView) findViewById(R.id.psm_myprofile_website)).setText(userData.getWebsiteURL());
		((TextView) findViewById(R.id.psm_myprofile_about)).setText(userData.getDescription());
		ImageView image = (ImageView) findViewById(R.id.psm_myprofile_image);
		// A null or empty image address shows the placeholder instead of loading.
		if (userData.getProfileIMG() == null || userData.getProfileIMG().isEmpty()) {
			image.setImageResource(R.drawable.psm_no_profile);
		} else {
			ImageLoader.getInstance().displayImage(userData.getProfileIMG(), image);
		}
		// Rebuilds the options menu now that a profile is held.
		invalidateOptionsMenu();
	}

	@Override
	public void onJSONError(JSONLoader.JSONResult result, Exception e) {
		if (result.getId() == REQ_PROFILE_VIEW) {
			// A failed profile load offers a retry popup instead of an empty screen.
			showRetryPopup();
		} else {
			super.onJSONError(result, e);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
	}
}
