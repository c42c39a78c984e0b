/*
 * Feeds the bottom thumbnail strip of GalleryFragment from a cursor. newView inflates a square
 * item whose side comes from a dimension resource. bindView turns the current row into a
 * DatabaseMedia and loads its thumbnail, then frames the item that matches the gallery pager's
 * current page. It also sets the checkbox, play, continuous, transfer-complete and zoom icons from
 * the fragment's state. When the host activity is BTAMainActivity, a DIDBOpenHelper is opened and
 * passed, with the media map keyed by ID, to DatabaseMedia.buildForQT. updateDBMedia and
 * deleteDBMedia edit that map.
 */
package com.galbelio.samsungcameramanager.gallery;

import android.app.ActionBar;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.DIDBOpenHelper;
import com.galbelio.samsungcameramanager.app.autotransfer.service.BTAMainActivity;
import com.galbelio.samsungcameramanager.provider.DatabaseMedia;
import com.galbelio.samsungcameramanager.util.ImageLoader;
import com.galbelio.samsungcameramanager.util.Trace;
import com.galbelio.samsungcameramanager.view.RecycleImageView;

import java.util.HashMap;

public class HorizontalGalleryAdapter extends CursorAdapter {

	private static final Trace.Tag TAG = Trace.Tag.COMMON;
	private static int direction = 0;

	private GalleryFragment mGalleryFragment = null;

	private ImageLoader mImageLoader = null;

	/**
	 * Pixel size used for both width and height of each item, so thumbnails are square.
	 */
	private int mBottomThumbWidth = 0;

	/**
	 * Read only in bindView, so a change shows on rows as they are next bound.
	 */
	private boolean mIsCheckable = false;
	private boolean mIsCheckAll = false;


	/**
	 * Passed to DatabaseMedia.buildForQT on each bind, and exposed through getDBMediaList.
	 */
	HashMap<Long, DatabaseMedia>  mDBMediaList        = new HashMap<Long, DatabaseMedia>();
	private  DIDBOpenHelper mDBOpenHelper             = null;




	public HashMap<Long, DatabaseMedia> getDBMediaList() {
		return mDBMediaList;
	}
	

	/**
	 * Replaces an entry only when its ID is already present: remove returns null for an unknown
	 * ID, so the map is left unchanged and false is returned; a null argument also returns false.
	 */
	public boolean updateDBMedia( DatabaseMedia dbMedia ) {
		boolean result = false;
		
		if( dbMedia != null) {
			if( mDBMediaList.remove( dbMedia.getID()) != null ) {
				mDBMediaList.put( dbMedia.getID(), dbMedia);
				result = true;
				
			}
		}
		
		return result;
	}
		
	/**
	 * Returns true only when an entry with that ID was actually removed.
	 */
	public boolean deleteDBMedia( DatabaseMedia dbMedia ) {
		boolean result = false;
		
		if( dbMedia != null) {
			if( mDBMediaList.remove( dbMedia.getID()) != null ) {
				result = true;
				
			}
		}
		return result;
	}
	
	
	public HorizontalGalleryAdapter(GalleryFragment galleryFragment, Cursor c,
			ImageLoader imageLoader, GalleryFragment.OnItemClickListener mOnItemClickListener) {
		// The false argument turns off CursorAdapter's auto-requery.
		super(galleryFragment.getActivity(), c, false);

		this.mGalleryFragment = galleryFragment;
		this.mImageLoader = imageLoader;

		// For other hosts the helper stays null, and bindView falls back to DatabaseMedia.builder.
		if( mGalleryFragment.getActivity() instanceof BTAMainActivity) {
			mDBOpenHelper = new DIDBOpenHelper( galleryFragment.getActivity());
			mDBOpenHelper.open();
		}
		initCoordinate();
	}

	private void initCoordinate() {
		mBottomThumbWidth = (int) this.mGalleryFragment.getActivity()
				.getResources()
				.getDimensionPixelSize(R.dimen.gallary_bottom_thumb_width);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		Trace.d(TAG, "newView()");

		View view = null;

		view = this.mGalleryFragment.getActivity().getLayoutInflater()
				.inflate(R.layout.gallery_child_bottom_list_item, null);

		if (view != null) {
			// The same value is used for both sides, for example 120 by 120 when the dimension
			// resolves to 120 pixels.
			view.setLayoutParams(new ActionBar.LayoutParams(mBottomThumbWidth,
					mBottomThumbWidth));
		}
		return view;
	}

	/**
	 * Builds the child query from the fragment's QueryInfo for this group row and returns whatever
	 * the content resolver gives back.
	 */
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		GalleryFragment.QueryInfo info = this.mGalleryFragment.getQuery()
				.getChildQueryInfo(groupCursor);
		return this.mGalleryFragment.getActivity().getContentResolver()
				.query(info.mUri, info.mProjection, info.mSelection,
						info.mSelectionArgs, info.mOrderBy);
	}

	public View getView(int groupPosition, View convertView,
			ViewGroup parentView) {
		Trace.d(TAG, "getView()");

		// The view is created here so it can be tagged first; CursorAdapter's getView then only
		// moves the cursor and binds, because convertView is no longer null.
		if (convertView == null) {
			convertView = newView(this.mGalleryFragment.getActivity(),
					getCursor(), parentView);
		}

		if (convertView != null) {
			int[] tag = this.mGalleryFragment.getGalleryPositions(groupPosition);

			convertView.setTag(tag);
		}
		return super.getView(groupPosition, convertView, parentView);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Trace.d(TAG, "bindView()");

		RecycleImageView thumbView = (RecycleImageView) view.findViewById(R.id.image);
		CheckBox checkboxView = (CheckBox) view.findViewById(R.id.check_box);
		ImageView moviePlay = (ImageView) view.findViewById(R.id.icon_play);
		ImageView continuousIco = (ImageView) view.findViewById(R.id.icon_continuous);
		ImageView transferCompleteIcon   = (ImageView)view.findViewById(R.id.icon_transfer_complete);
		ImageView zoomButton = (ImageView) view.findViewById(R.id.zoom_button);

		DatabaseMedia item = null;
		if( mDBOpenHelper != null ) {
			// With the DB helper, the item is built through the helper and the media map;
			// otherwise it is built from the cursor row alone.
			item = DatabaseMedia.buildForQT( mDBOpenHelper, cursor, mDBMediaList);
		}
		else {
			item = DatabaseMedia.builder(cursor);
		}



		if (this.mImageLoader != null) {
			this.mImageLoader.loadImage(item, thumbView);
		}

		int position = cursor.getPosition();

		int[] tag = this.mGalleryFragment.getGalleryPositions(position);

		view.setTag(tag);
		// Only the pager's current item gets the focus frame and 3-pixel padding; every other view
		// is reset, because views are recycled.
		if(this.mGalleryFragment.getGalleryPagerCurrentItem() == position) {
			view.setBackgroundResource(R.drawable.gallery_detail_view_thumbnail_focus);
			view.setPadding(3, 3, 3, 3);
		} else {
			view.setBackgroundResource(0);
			view.setPadding(0, 0, 0, 0);
		}

		if (this.mIsCheckable) {
			checkboxView.setVisibility(View.VISIBLE);

			if (mIsCheckAll) {
				checkboxView.setChecked(true);
			}
		}
		else {
			checkboxView.setVisibility(View.INVISIBLE);
		}



		// In IMAGE_VIEWER_SELECT, the fragment's checked set decides the drawable and the checked
		// state. It also forces the checkbox visible, overriding the mIsCheckable branch above.
		if (mGalleryFragment.getState() == GalleryFragment.State.IMAGE_VIEWER_SELECT) 
		{
			if (mGalleryFragment.isCurrentBottomGalleryItemChecked(tag)) {
				checkboxView.setButtonDrawable(R.drawable.selector_actionbar_checkbox_check_on);
				checkboxView.setChecked(true);
			} 
			else {
				checkboxView.setButtonDrawable(R.drawable.selector_actionbar_checkbox_check_off);
				checkboxView.setChecked(false);
			}
			
			checkboxView.setVisibility(View.VISIBLE);
		}

		// media type 1 is an image
		if (item.getMediaType() == 1) {
			moviePlay.setVisibility(View.INVISIBLE);
			continuousIco.setVisibility(View.INVISIBLE);

			// For images, a "continuous" shot type shows the continuous icon and "movie" shows the
			// play icon; any other or null value shows neither.
			String shotType = item.getShotType();
			if (shotType != null && shotType.equals("continuous")) {
				continuousIco.setVisibility(View.VISIBLE);
			} 
			else if (shotType != null && shotType.equals("movie")) {
				moviePlay.setVisibility(View.VISIBLE);
			}
		} 
		else {
			// Any media type other than 1 shows the play icon.
			moviePlay.setVisibility(View.VISIBLE);
		}


		// Apply Gray Filter on thumb if original image url is null
		if( (mGalleryFragment.getActivity() instanceof BTAMainActivity)) {
			if( item.getOriginalImageURL() == null ) {
				// Items without an original URL are darkened, and their checkbox is hidden,
				// disabled and unchecked, so they cannot be selected.
				thumbView.setColorFilter( 0xb2000000 );
				checkboxView.setVisibility( View.INVISIBLE );
				
				checkboxView.setEnabled( false );
				checkboxView.setSelected( false );
				checkboxView.setChecked( false );
			}
			else {
				// A zero color clears a filter left on a recycled view, and the checkbox is
				// enabled again.
				thumbView.setColorFilter( 0 );
				checkboxView.setEnabled( true );
			}
		}



		// The transfer-complete mark appears whenever the item has a download file path.
		if (item.getDownloadFilePath() != null) {
			transferCompleteIcon.setVisibility(ImageView.VISIBLE);
		} 
		else {
			transferCompleteIcon.setVisibility(ImageView.INVISIBLE);
		}


		// The zoom button is shown and clickable only in MULTI_SELECT.
		if (mGalleryFragment.getState() == GalleryFragment.State.MULTI_SELECT) {
			zoomButton.setVisibility( ImageView.VISIBLE );
			zoomButton.setClickable( true );
		} 
		else {
			zoomButton.setVisibility( ImageView.INVISIBLE );
		}

		view.setVisibility( View.VISIBLE );
	}


	public void setCheckable(boolean checkable) {
		// Only a real change is logged and stored; notifyDataSetChanged is not called here.
		if (this.mIsCheckable != checkable) {
			Trace.d(TAG, "setCheckable " + checkable);

			this.mIsCheckable = checkable;
		}
	}

	public Cursor getCursor() {
		return super.getCursor();
	}

	public int getCount() {
		return super.getCount();
	}

	public int getDirection() {
		return direction;
	}






	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Holds one checked flag and a sparse array of child checked states; it starts unchecked with
	 * an empty array.
	 */
	protected static class CheckedInfo {
		private boolean mIsChecked;
		private SparseBooleanArray mChildCheckedArray;

		public boolean isChecked() {
			return this.mIsChecked;
		}

		public SparseBooleanArray getChildCheckedArray() {
			return this.mChildCheckedArray;
		}

		protected CheckedInfo() {
			this.mIsChecked = false;

			this.mChildCheckedArray = new SparseBooleanArray();
		}
	}
}
