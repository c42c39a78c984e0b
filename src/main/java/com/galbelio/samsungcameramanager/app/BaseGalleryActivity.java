package com.galbelio.samsungcameramanager.app;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.dialog.CustomDialog;
import com.galbelio.samsungcameramanager.dialog.CustomDialogFilterAsMenu;
import com.galbelio.samsungcameramanager.dialog.FilterAsMenu;
import com.galbelio.samsungcameramanager.gallery.GalleryFragment;
import com.galbelio.samsungcameramanager.gallery.GalleryFragment.State;

import java.util.ArrayList;

/**
 * Base of the screens that show a gallery: the gallery fragment and its item clicks, the back key
 * through the gallery's states, the gallery menu, the camera's error dialogs (20-35) and the
 * "view by" dialog (40).
 */
public class BaseGalleryActivity extends BaseActivity implements GalleryFragment.OnItemClickListener,
		GalleryFragment.OnItemLongClickListener {

	public static enum DownloadStatus {
		Running, Issued, Stopped
	}

	/** State of the download of originals, shared by the screens that start or show one. */
	public static DownloadStatus mDownloadStatus = DownloadStatus.Stopped;

	/** The current Configuration.ORIENTATION_* of the gallery screens. */
	public static int SCREEN_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;

	/** Preference of the "view by" choice: 1 groups the gallery by date, any other value by media type. */
	public static final String PREF_GALLERY_FILTER_AS = "GalleryFilterAs";

	protected GalleryFragment mGallery;
	/** Which screen this is, from the "app" value of the bundle onCreate gets: 1 is Mobile Link. */
	private int mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = savedInstanceState != null ? savedInstanceState.getInt("app", 0) : 0;
		SCREEN_ORIENTATION = getResources().getConfiguration().orientation;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SCREEN_ORIENTATION = newConfig.orientation;
	}

	/** The gallery's queries; screens with a gallery override this. */
	protected GalleryFragment.Query getQuery() {
		return null;
	}

	@Override
	public void onItemClick(View view, int groupPosition, int childPosition) {
		invalidateOptionsMenu();
	}

	/** A long press in the plain gallery starts the selection with that item checked. */
	@Override
	public boolean onItemLongClick(View view, int groupPosition, int childPosition) {
		if (mGallery != null && mGallery.getState() == State.NORMAL) {
			mGallery.setState(State.MULTI_SELECT, groupPosition, childPosition);
			invalidateOptionsMenu();
			return true;
		}
		return false;
	}

	/** True when the gallery takes the back key: it is selecting or viewing an image. */
	protected boolean keyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK && mGallery != null && mGallery.getState() != State.NORMAL;
	}

	/** The back key leaves the gallery's selection or image viewer; true when it did. */
	protected boolean keyUp(int keyCode, KeyEvent event) {
		if (keyDown(keyCode, event)) {
			mGallery.setState(State.NORMAL);
			return true;
		}
		return false;
	}

	/** True when the back key may leave the screen: the gallery is in its plain state. */
	protected boolean isBackPressAvailable() {
		return mGallery == null || mGallery.getState() == State.NORMAL;
	}

	/** Shows the status bar again over a full-screen gallery. */
	public void showStatusBar() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	protected void exit() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(mApp == 1 ? R.menu.menu : R.menu.autotransfer_menu, menu);
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		if (id == 40) {
			return createFilterDialog();
		}
		int message = cameraErrorMessage(id);
		if (message != 0) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.setMessage(message);
			dialog.setPositiveButton(R.string.bt_ok, null);
			return dialog;
		}
		return super.onCreateDialog(id, bundle);
	}

	/** The message of the camera's error dialogs: 20 is any error, 21-35 the result codes 201-215. */
	private static int cameraErrorMessage(int id) {
		switch (id) {
		case 21:
			return R.string.bt_command_response_rcode_error_battery_low;
		case 22:
			return R.string.bt_command_response_rcode_error_lens_lock;
		case 23:
			return R.string.bt_command_response_rcode_error_lens_detach;
		case 24:
			return R.string.bt_command_response_rcode_error_card_lock;
		case 25:
			return R.string.bt_command_response_rcode_error_3d_lens;
		case 28:
			return R.string.bt_command_response_rcode_error_no_card_error;
		case 29:
			return R.string.bt_command_response_rcode_error_no_photo_error;
		case 33:
			return R.string.bt_command_response_rcode_error_memory_full;
		default:
			return id >= 20 && id <= 35 ? R.string.bt_command_response_rcode_error_unknown_error : 0;
		}
	}

	/** "View by": date or media type; the choice is kept in the preferences and the gallery reloads. */
	private Dialog createFilterDialog() {
		final boolean byDate = CMSharedPreferenceUtil.getInteger(this, PREF_GALLERY_FILTER_AS, 0) == 1;
		ArrayList<FilterAsMenu> items = new ArrayList<FilterAsMenu>();
		items.add(new FilterAsMenu(0, getString(R.string.filter_time), byDate));
		items.add(new FilterAsMenu(0, getString(R.string.filter_name), !byDate));
		return new CustomDialogFilterAsMenu(this, items, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CMSharedPreferenceUtil.put(BaseGalleryActivity.this, PREF_GALLERY_FILTER_AS, position == 0 ? 1 : 0);
				removeDialog(40);
				if (mGallery != null) {
					mGallery.setQuery(getQuery());
				}
			}
		}, getString(R.string.view_by));
	}
}
