/*
 * Shows a horizontal strip of gallery thumbnails with one child view per adapter item under a
 * single container, and loads images only around the current position. setAdapter stores the
 * adapter, image loader and media map and, for a BTAMainActivity, opens a DIDBOpenHelper. It then
 * starts FillAdapter, whose onPostExecute rebuilds all children and subscribes to adapter changes.
 * Scrolling, myScrollTo and the selection helpers each move the adapter's cursor to a child's
 * index to build a DatabaseMedia, so child i must match cursor row i. lastViewIndex and prevIndex
 * are shared between these methods, and the database helper is closed on detach and reopened on
 * reattach.
 */
package com.galbelio.samsungcameramanager.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.DIDBOpenHelper;
import com.galbelio.samsungcameramanager.app.autotransfer.service.BTAMainActivity;
import com.galbelio.samsungcameramanager.app.autotransfer.util.Trace;
import com.galbelio.samsungcameramanager.dialog.DailogBackPressCallback;
import com.galbelio.samsungcameramanager.gallery.GalleryFragment;
import com.galbelio.samsungcameramanager.gallery.HorizontalGalleryAdapter;
import com.galbelio.samsungcameramanager.provider.DatabaseMedia;
import com.galbelio.samsungcameramanager.util.AsyncTask;
import com.galbelio.samsungcameramanager.util.ImageLoader;
import com.galbelio.samsungcameramanager.view.RecycleImageView;

import java.util.HashMap;

public class HorizontalGalleryView extends HorizontalScrollView {
	private static final String TAG = "SHorizontalScrollview";
	DailogBackPressCallback mGalleryLoadCallback;
	/**
	 * Index of the last focused item; myScrollTo clears its padding and compares the new index
	 * with it to pick the scroll direction.
	 */
	int prevIndex = 0;
	/**
	 * Centre of the thumbnail window: rows lastViewIndex-7 through lastViewIndex+6 are loaded, so
	 * 10 covers 3 to 16.
	 */
	int lastViewIndex = 0;

	HorizontalGalleryAdapter mAdapter = null;
	private GalleryFragment mGalleryFragment = null;
	private ImageLoader mImageLoader = null;
	private HashMap<Long, DatabaseMedia> mDBMediaList = new HashMap<Long,DatabaseMedia>();
	private DIDBOpenHelper mDBOpenHelper = null;
	/**
	 * Set only when onDetachedFromWindow closed the helper, so onAttachedToWindow reopens only a
	 * helper this view closed itself.
	 */
	private boolean mDBClosedOnDetach = false;

	public HorizontalGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSmoothScrollingEnabled(true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mDBOpenHelper != null && mDBClosedOnDetach) {
			mDBOpenHelper.open();
		}
		mDBClosedOnDetach = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mDBOpenHelper != null) {
			mDBOpenHelper.close();
			mDBClosedOnDetach = true;
		}
		super.onDetachedFromWindow();
	}

	public void setAdapter(GalleryFragment galleryFragment, HorizontalGalleryAdapter adapter, ImageLoader imageLoader, HashMap<Long, DatabaseMedia> dbMediaList) {

		Trace.d(TAG, "setAdapter");

		this.mAdapter = adapter;
		this.mGalleryFragment = galleryFragment;
		this.mImageLoader = imageLoader;
		lastViewIndex = 0;

		// Only a BTAMainActivity host gets a database helper; any earlier helper is closed before
		// it is replaced.
		if (mGalleryFragment.getActivity() instanceof BTAMainActivity) {
			if (this.mDBOpenHelper != null)
				this.mDBOpenHelper.close();
			this.mDBOpenHelper = new DIDBOpenHelper(galleryFragment.getActivity());
			this.mDBOpenHelper.open();
			mDBClosedOnDetach = false;
		}

		this.mDBMediaList = dbMediaList;

		// doInBackground does nothing, so the real work is fillViewWithAdapter, which runs from
		// onPostExecute.
		new FillAdapter().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] {});
	}

	public void setAdapter(GalleryFragment galleryFragment, HorizontalGalleryAdapter adapter, ImageLoader imageLoader, DailogBackPressCallback galleryLoadCallback, HashMap<Long, DatabaseMedia> dbMediaList) {

		Trace.d(TAG, "setAdapter");

		this.mAdapter = adapter;
		this.mGalleryFragment = galleryFragment;
		this.mImageLoader = imageLoader;
		lastViewIndex = 0;
		// Told true once all children have been added; unlike the other overload, this one
		// replaces the media map only for a BTAMainActivity.
		this.mGalleryLoadCallback = galleryLoadCallback;

		if (mGalleryFragment.getActivity() instanceof BTAMainActivity) {
			if (this.mDBOpenHelper != null)
				this.mDBOpenHelper.close();
			this.mDBOpenHelper = new DIDBOpenHelper(galleryFragment.getActivity());
			this.mDBOpenHelper.open();
			mDBClosedOnDetach = false;
			this.mDBMediaList = dbMediaList;
		}

		new FillAdapter().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] {});
	}

	ViewGroup parent = null;
	/**
	 * Both callbacks only redraw and relayout; they never re-add children, so the set of children
	 * changes only when FillAdapter runs again.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			invalidate();
			requestLayout();
		}
	};

	class FillAdapter extends AsyncTask<Boolean, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Boolean... params) {
			Trace.d(TAG, "doInBackground");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Throws ZeroChildException when there is no container child, which skips the
				// observer registration below.
				fillViewWithAdapter(mAdapter);
				try {
					// Unregistering first keeps repeated fills from adding the observer twice; an
					// exception here, such as from an observer that was never registered, is only
					// printed.
					if (mAdapter != null)
						mAdapter.unregisterDataSetObserver(mDataObserver);
				} catch (Exception e) {

					e.printStackTrace();
				}
				try {
					mAdapter.registerDataSetObserver(mDataObserver);
				} catch (Exception e) {

					e.printStackTrace();
				}

				requestLayout();
			} catch (ZeroChildException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 전체 item add
	 * @param baseAdapter
	 * @throws ZeroChildException
	 */
	private void fillViewWithAdapter(HorizontalGalleryAdapter baseAdapter) throws ZeroChildException {

		// Only child 0 is used, as the container that receives every item view.
		if (getChildCount() == 0) {
			throw new ZeroChildException("SHorizontalScrollview must have one child");
		}

		if (getChildCount() == 0 || baseAdapter == null) {
			return;
		}

		parent = (ViewGroup) getChildAt(0);
		// remove all children
		parent.removeAllViews();

		// add all children
		for (int i = 0; i < baseAdapter.getCount(); i++) {
			// Each item view is built with a null convertView, so 200 items give 200 live children
			// that are never recycled.
			parent.addView(baseAdapter.getView(i, null, parent));
		}

		if(mGalleryLoadCallback != null)
			mGalleryLoadCallback.callback(true);

		Trace.d(TAG, "fillViewWithAdapter end");
	}


	/**@brief 현재 visible 영역 주변 아이템의 썸네일 설정
	 *
	 * */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		Trace.d(TAG, "onScrollChanged lastViewIndex "+lastViewIndex);
		parent = (ViewGroup) getChildAt(0);
		if(parent != null)
		{
			// getChildAt returns null outside 0 to count-1, so at lastViewIndex 3 the indices -4
			// to -1 are skipped; because the loop bound rereads lastViewIndex, each visible child
			// pushes the end seven past itself.
			for (int i = lastViewIndex -7 ; i < lastViewIndex + 7; i++) {
				View v = parent.getChildAt(i);
				if(v != null)
				{
					// moveToPosition(i) assumes child index i equals cursor row i.
					final Cursor cursor = mAdapter.getCursor();

					if (!cursor.isClosed()) {
						final boolean isSuccess = cursor.moveToPosition(i);
						if (isSuccess) {
							DatabaseMedia media = null;

							// With a helper, meaning a BTA host, the media is built with the DB
							// and the map; otherwise it is built from the cursor alone.
							if (mDBOpenHelper != null)
								media = DatabaseMedia.buildForQT(mDBOpenHelper, cursor, mDBMediaList);
							else
								media = DatabaseMedia.builder(cursor);

							final RecycleImageView thumbnail = (RecycleImageView) v.findViewById(R.id.image);
							if (mImageLoader != null && thumbnail != null)
								mImageLoader.loadImage(media, thumbnail);
						}
					}

					Rect scrollBounds = new Rect();
					v.getHitRect(scrollBounds);
					// The window's centre moves to the last child in range that is still on
					// screen, so the next scroll loads around it.
					if (v.getLocalVisibleRect(scrollBounds)) {
						lastViewIndex = i;
					}
				}
			}
		}
	}

	/**@brief gallery detail view에서 item click시 현재 Item으로 position 변경, 양쪽 화살표로 변경, image_view로 변경
	 *
	 * */
	public void myScrollTo(int index, boolean activeKeyEvent) {

		parent = (ViewGroup) getChildAt(0);
		Trace.d(TAG, "myScrollTo lastViewIndex "+lastViewIndex);
		if (parent != null) {
			// 현재 영역의 thumbnail만 setting
			lastViewIndex = index;
			for (int i = lastViewIndex -7 ; i < lastViewIndex + 7; i++) {
				View v = parent.getChildAt(i);
				if(v != null)
				{
					final Cursor cursor = mAdapter.getCursor();

					if (!cursor.isClosed()) {
						final boolean isSuccess = cursor.moveToPosition(i);
						if (isSuccess) {
							DatabaseMedia media = null;

							if (mDBOpenHelper != null)
								media = DatabaseMedia.buildForQT(mDBOpenHelper, cursor, mDBMediaList);
							else
								media = DatabaseMedia.builder(cursor);

							final RecycleImageView thumbnail = (RecycleImageView) v.findViewById(R.id.image);
							if (mImageLoader != null && thumbnail != null)
								mImageLoader.loadImage(media, thumbnail);
						}
					}
				}
			}
			// prevIndex 아이템의 Rect취소
			View preView = parent.getChildAt(prevIndex);
			if (preView != null) {
				// Only the padding is reset; the focus background stays, but with no padding it no
				// longer shows as a frame.
				preView.setPadding(0, 0, 0, 0);
			}


			View view = parent.getChildAt(index);
			if (view != null) {
				if (activeKeyEvent) {
					view.setBackgroundResource(R.drawable.gallery_detail_view_thumbnail_focus);
					// A 3 px inset on every side lets the focus background show around the
					// thumbnail as a frame.
					view.setPadding(3, 3, 3, 3);
				} else {
					view.setPadding(0, 0, 0, 0);
				}

				Rect scrollBounds = new Rect();
				view.getHitRect(scrollBounds);
				// Scrolling happens only when the target item is off screen, and it assumes every
				// item has the same width.
				if (!view.getLocalVisibleRect(scrollBounds)) {
					if (index < prevIndex) { // left arrow

						// Aligns the item's left edge with the viewport, e.g. index 4 at width 100
						// scrolls to x 400.
						smoothScrollTo(view.getWidth() * index, 0);

					} else if (index > prevIndex) { // right arrow

						// Aligns the item's right edge with the viewport's: index 9, width 100,
						// viewport 600 gives 900-600+100 = 400, showing 400 to 1000.
						smoothScrollTo(view.getWidth() * index - this.getWidth() + view.getWidth(), 0);

					} else { // image view

						smoothScrollTo(view.getWidth() * index, 0);
					}
				}
			}
		}
		// Recorded even when there is no container, so the next call compares against this index.
		prevIndex = index;
	}

	/**@brief galleyr thumbnail view에서 item click시 item checkbox 설정
	 *
	 * */
	public void setSingleItemClick(int index, boolean status) {
		Trace.d(TAG, "setSingleItemClick");
		parent = (ViewGroup) getChildAt(0);
		if (parent != null) {

			// prevIndex 아이템의 Rect취소
			View preView = parent.getChildAt(prevIndex);
			if (preView != null) {
				preView.setPadding(0, 0, 0, 0);
			}

			// selete focus && checkbox
			View view = parent.getChildAt(index);
			if (view != null) {
				// The frame appears only in IMAGE_VIEWER state; other states clear the padding.
				if (mGalleryFragment.getState() == GalleryFragment.State.IMAGE_VIEWER) {
					view.setBackgroundResource(R.drawable.gallery_detail_view_thumbnail_focus);
					view.setPadding(3, 3, 3, 3);
				} else {
					view.setPadding(0, 0, 0, 0);
				}

				CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
				if (checkBox != null) {
					// In IMAGE_VIEWER_SELECT the checkbox toggles; in any other state it is
					// hidden.
					if (mGalleryFragment.getState() == GalleryFragment.State.IMAGE_VIEWER_SELECT) {
						if (!checkBox.isChecked()) {
							checkBox.setChecked(true);
						} else {
							checkBox.setChecked(false);
						}

					} else {
						checkBox.setVisibility(View.GONE);
					}
				}
			}
			// Both indices equal index beforehand, so an off-screen item takes myScrollTo's
			// left-edge branch, and the direct onScrollChanged call loads thumbnails around it.
			lastViewIndex = index;
			prevIndex = index;

			onScrollChanged(getScrollX(), 0, 0, 0);
			// The item's final padding is what myScrollTo sets: 3 when status is true, 0 when
			// false.
			myScrollTo(index, status);
		}

	}

	public void setAllItemClick(boolean status) {
		Trace.d(TAG, "setAllItemClick");
		parent = (ViewGroup) getChildAt(0);
		if (parent != null) {
			for (int i = 0; i < parent.getChildCount(); i++) {
				View view = parent.getChildAt(i);
				if (view != null) {

					CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
					if (checkBox != null) {
						final Cursor cursor = mAdapter.getCursor();
						// 원본 이미지가 있는 경우에만 checkbox 표시
						if (!cursor.isClosed()) {
							final boolean isSuccess = cursor.moveToPosition(i);
							if (isSuccess) {
								DatabaseMedia media = null;

								if (mDBOpenHelper != null)
									media = DatabaseMedia.buildForQT(mDBOpenHelper, cursor, mDBMediaList);
								else
									media = DatabaseMedia.builder(cursor);

								// A checkbox is made visible only for media that has an original
								// image URL; this method never hides one.
								if (media.getOriginalImageURL() != null)
									checkBox.setVisibility(View.VISIBLE);
							}
						}

						// The checked state is applied to every checkbox, even when the cursor is
						// closed or the row is missing.
						checkBox.setChecked(status);
					}
				}
			}
		}
	}


	/**@brief galleyr thumbnail view에서 entends, done, cancel시 checkbox 설정
	 *
	 * */

	public void setAllItemVisible(boolean status) {

		Trace.d(TAG, "setAllItemVisible");
		parent = (ViewGroup) getChildAt(0);
		if (parent != null) {
			for (int i = 0; i < parent.getChildCount(); i++) {
				View view = parent.getChildAt(i);
				if (view != null) {
					final RecycleImageView thumbnail = (RecycleImageView) view.findViewById(R.id.image);
					final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
					final ImageView iconTransferComplete = (ImageView) view.findViewById(R.id.icon_transfer_complete);

					final Cursor cursor = mAdapter.getCursor();
					// BTA 인 경우에만 회색
					if (!cursor.isClosed()) {
						final boolean isSuccess = cursor.moveToPosition(i);
						if (isSuccess) {
							DatabaseMedia media = null;

							if (mDBOpenHelper != null)
								media = DatabaseMedia.buildForQT(mDBOpenHelper, cursor, mDBMediaList);
							else
								media = DatabaseMedia.builder(cursor);

							// For a BTA host, media without an original image is dimmed by a color
							// filter and its checkbox hidden, disabled and cleared; other media
							// clears the filter and shows the checkbox as status says.
							if (mGalleryFragment.getActivity() instanceof BTAMainActivity) {
								if (media.getOriginalImageURL() == null) {
									thumbnail.setColorFilter(0xb2000000);

									checkBox.setVisibility(View.INVISIBLE);
									checkBox.setEnabled(false);
									checkBox.setSelected(false);
									checkBox.setChecked(false);
								} else {
									thumbnail.setColorFilter(0);

									checkBox.setEnabled(true);
									if (status)
										checkBox.setVisibility(View.VISIBLE);
									else
										checkBox.setVisibility(View.GONE);
								}
							} else {
								if (status) {
									checkBox.setVisibility(View.VISIBLE);
								} else {
									checkBox.setVisibility(View.GONE);
								}
							}
							// The transfer-complete icon is visible exactly when the media has a
							// download file path.
							if (media.getDownloadFilePath() != null) {
								iconTransferComplete.setVisibility(View.VISIBLE);
							} else {
								iconTransferComplete.setVisibility(View.INVISIBLE);
							}

						}
					}

					if (checkBox != null) {
						// When showing, each check is restored from the fragment's selection for
						// the position mapped from child i; when hiding, every check is cleared.
						if (status) {
							boolean select = mGalleryFragment.isCurrentBottomGalleryItemChecked(mGalleryFragment.getGalleryPositions(i));
							checkBox.setChecked(select);
						} else {
							checkBox.setChecked(false);
						}
					}
				}
			}
		}
	}
}
