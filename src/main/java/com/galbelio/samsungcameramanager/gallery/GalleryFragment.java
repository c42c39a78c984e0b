/*
 * Data goes from a Query to a group cursor and to one child cursor per group row. The fragment
 * owns these cursors and closes them on each new query and in onDestroy. Items are addressed as
 * (group, child) in the grid and as one flat index across groups in the viewer, and
 * getFlatPosition and getGalleryPositions convert between the two. mState decides which view shows
 * and what a click does, and mCheckedIds holds the IDs of the chosen items. copy() runs a CopyTask
 * thread that reports to the caller's Handler and updates its progress dialog through
 * runOnUiThread.
 */
package com.galbelio.samsungcameramanager.gallery;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseGalleryActivity;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.DIDBOpenHelper;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.download.DIDownloadList;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.download.DIDownloadManager;
import com.galbelio.samsungcameramanager.app.autotransfer.service.BTAMainActivity;
import com.galbelio.samsungcameramanager.app.autotransfer.util.FileUtil;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.app.pullservice.service.mobilelink.MobileLink;
import com.galbelio.samsungcameramanager.app.pullservice.util.CommonUtils;
import com.galbelio.samsungcameramanager.app.pullservice.util.PUtils;
import com.galbelio.samsungcameramanager.dialog.CustomSaveProgressDialog;
import com.galbelio.samsungcameramanager.dialog.DailogBackPressCallback;
import com.galbelio.samsungcameramanager.manager.DatabaseManager;
import com.galbelio.samsungcameramanager.provider.DatabaseMedia;
import com.galbelio.samsungcameramanager.util.ImageLoader;
import com.galbelio.samsungcameramanager.util.Trace;
import com.galbelio.samsungcameramanager.view.PinchZoomView;
import com.galbelio.samsungcameramanager.view.RecycleImageView;
import com.galbelio.samsungcameramanager.widget.HorizontalGalleryView;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * A gallery of media: the groups of the query (by date or by type) in an expandable grid, with
 * multi-select, and an image viewer with a strip of thumbnails. In the quick-transfer screen the
 * items are joined with the app's own records, and those whose original is gone are dimmed. In
 * Mobile Link the items are the camera's files, which copy() saves to the phone.
 */
public class GalleryFragment extends Fragment {
	private static final Trace.Tag TAG = Trace.Tag.COMMON;
	/**
	 * Cells per grid row; the group adapter turns each group's items into rows of this many.
	 */
	private static final int COLUMNS = 4;

	/**
	 * NORMAL shows the grid, MULTI_SELECT the grid with check boxes, and both viewer states the
	 * viewer with its strip. Entering NORMAL or IMAGE_VIEWER clears the checks.
	 */
	public enum State {
		NORMAL, MULTI_SELECT, IMAGE_VIEWER, IMAGE_VIEWER_SELECT
	}

	/** The gallery's queries: one for the groups, and one for the items of each group. */
	public interface Query {
		QueryInfo getGroupQueryInfo();

		/**
		 * Called once per group row, with the group cursor already moved to that row.
		 */
		QueryInfo getChildQueryInfo(Cursor groupCursor);
	}

	public static class QueryInfo {
		public Uri mUri;
		public String[] mProjection;
		public String mSelection;
		public String[] mSelectionArgs;
		public String mOrderBy;

		public QueryInfo(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
			mUri = uri;
			mProjection = projection;
			mSelection = selection;
			mSelectionArgs = selectionArgs;
			mOrderBy = orderBy;
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int groupPosition, int childPosition);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(View view, int groupPosition, int childPosition);
	}

	public interface OnQueryCompletedListener {
		void onQueryCompleted();
	}

	private State mState = State.NORMAL;
	private Query mQuery;
	private Cursor mGroupCursor;
	/**
	 * Holds the child cursors in group order; a group whose query returns null gets no entry. The
	 * sizes of these cursors define the flat positions.
	 */
	private final ArrayList<Cursor> mChildCursors = new ArrayList<Cursor>();
	/**
	 * Keyed by media ID rather than by position, so checks survive a requery that reorders items.
	 */
	private final HashSet<Long> mCheckedIds = new HashSet<Long>();
	/**
	 * The flat index of the item in the viewer, clamped to the item range after each query.
	 */
	private int mViewerPosition = 0;

	private ImageLoader mImageLoader;
	private DIDBOpenHelper mDBOpenHelper;
	/**
	 * Passed to DatabaseMedia.buildForQT with each item; CheckDirtyMedia removes an item's entry
	 * before requerying.
	 */
	private final HashMap<Long, DatabaseMedia> mDBMediaList = new HashMap<Long, DatabaseMedia>();

	private ExpandableListView mListView;
	private TextView mEmptyView;
	private PinchZoomView mPinchZoom;
	private HorizontalGalleryView mStrip;
	private HorizontalGalleryAdapter mStripAdapter;
	private final GroupAdapter mAdapter = new GroupAdapter();

	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;
	private OnQueryCompletedListener mOnQueryCompletedListener;

	/** Files of the last copy that the camera could not give. */
	public static int countmissing = 0;
	/**
	 * The running copy, or null. It is cleared on the UI thread when the task ends and read by
	 * copyTaskEndSafe to stop it.
	 */
	private CopyTask mCopyTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gallery_fragment, container, false);
		mListView = (ExpandableListView) view.findViewById(R.id.expandable_list_view);
		mEmptyView = (TextView) view.findViewById(R.id.empty_view);
		mPinchZoom = (PinchZoomView) view.findViewById(R.id.pinch_zoom);
		mPinchZoom.setPinchZoomable(true);
		mStrip = (HorizontalGalleryView) view.findViewById(R.id.horizontal_list_view);
		mListView.setAdapter(mAdapter);
		// An ImageLoader already set through setDiskCacheDir is kept; otherwise the default
		// folders are used.
		if (mImageLoader == null) {
			setDiskCacheDir("thumbnail", "viewer");
		}
		// Only the quick-transfer screen opens the app's records. A non-null mDBOpenHelper is what
		// makes items be joined with those records, and makes items without an original
		// uncheckable and dimmed.
		if (getActivity() instanceof BTAMainActivity && mDBOpenHelper == null) {
			mDBOpenHelper = new DIDBOpenHelper(getActivity());
			mDBOpenHelper.open();
		}
		// Applies a state set before the view existed, since showState returns early while
		// mListView is null.
		showState();
		return view;
	}

	@Override
	public void onDestroy() {
		closeCursors();
		// The strip's merged cursor is built from its own child queries, separate from
		// mChildCursors, so it must be closed here as well.
		if (mStripAdapter != null && mStripAdapter.getCursor() != null) {
			mStripAdapter.getCursor().close();
		}
		if (mDBOpenHelper != null) {
			mDBOpenHelper.close();
		}
		super.onDestroy();
	}

	public void setDiskCacheDir(String thumbDir, String viewerDir) {
		mImageLoader = new ImageLoader(getActivity(), thumbDir, viewerDir);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
	}

	public void setOnQueryCompletedListener(OnQueryCompletedListener listener) {
		mOnQueryCompletedListener = listener;
	}

	public Query getQuery() {
		return mQuery;
	}

	/** Runs the queries and shows their result. */
	public void setQuery(Query query) {
		mQuery = query;
		// Old cursors are closed before querying again; a null query leaves the gallery with no
		// items.
		closeCursors();
		if (query != null) {
			QueryInfo info = query.getGroupQueryInfo();
			mGroupCursor = getActivity().getContentResolver().query(info.mUri, info.mProjection, info.mSelection,
					info.mSelectionArgs, info.mOrderBy);
			// mQuery must already be set here, because queryChildren reads it for each group.
			mChildCursors.addAll(queryChildren());
		}
		Trace.d(TAG, "query: " + mChildCursors.size() + " groups, " + getChildTotalCount() + " items");
		mAdapter.notifyDataSetChanged();
		// Every group is expanded, so all items show without the user opening groups.
		for (int i = 0; i < mChildCursors.size(); i++) {
			mListView.expandGroup(i);
		}
		// When no items are left, a selection or viewer state falls back to NORMAL.
		if (mState != State.NORMAL && getChildTotalCount() == 0) {
			mState = State.NORMAL;
		}
		// Example: with 5 items and a viewer position of 7, the position becomes 4. With 0 items,
		// min gives -1 and max raises it to 0.
		mViewerPosition = Math.max(0, Math.min(mViewerPosition, getChildTotalCount() - 1));
		showState();
		// The listener runs after the new state is shown, so it sees the final counts.
		if (mOnQueryCompletedListener != null) {
			mOnQueryCompletedListener.onQueryCompleted();
		}
	}

	/**
	 * Runs the child query for each group row in order. Each cursor returned is new, and whoever
	 * receives the list must close it.
	 */
	private ArrayList<Cursor> queryChildren() {
		ArrayList<Cursor> children = new ArrayList<Cursor>();
		if (mGroupCursor == null) {
			return children;
		}
		for (int i = 0; i < mGroupCursor.getCount(); i++) {
			mGroupCursor.moveToPosition(i);
			QueryInfo info = mQuery.getChildQueryInfo(mGroupCursor);
			Cursor child = getActivity().getContentResolver().query(info.mUri, info.mProjection, info.mSelection,
					info.mSelectionArgs, info.mOrderBy);
			if (child != null) {
				children.add(child);
			}
		}
		return children;
	}

	/**
	 * Closes the children first, then the group cursor; after this the gallery holds no cursors
	 * and counts as empty.
	 */
	private void closeCursors() {
		for (Cursor c : mChildCursors) {
			c.close();
		}
		mChildCursors.clear();
		if (mGroupCursor != null) {
			mGroupCursor.close();
			mGroupCursor = null;
		}
	}

	public State getState() {
		return mState;
	}

	public void setState(State state) {
		// Only NORMAL and IMAGE_VIEWER drop the checks; MULTI_SELECT and IMAGE_VIEWER_SELECT keep
		// them.
		if (state == State.NORMAL || state == State.IMAGE_VIEWER) {
			mCheckedIds.clear();
		}
		mState = state;
		showState();
	}

	/** Enters a state at an item: the selection with it checked, or the viewer showing it. */
	public void setState(State state, int groupPosition, int childPosition) {
		// The flat position is set before setState because showState opens the viewer at that
		// position.
		if (state == State.IMAGE_VIEWER || state == State.IMAGE_VIEWER_SELECT) {
			mViewerPosition = getFlatPosition(groupPosition, childPosition);
		}
		setState(state);
		// The pressed item is checked after setState has run, and only if it is checkable.
		if (state == State.MULTI_SELECT && isCheckable(getMedia(groupPosition, childPosition))) {
			mCheckedIds.add(getMedia(groupPosition, childPosition).getID());
			mAdapter.notifyDataSetChanged();
		}
	}

	private void showState() {
		if (mListView == null) {
			return;
		}
		// Either viewer state hides the grid and shows the pinch-zoom view's parent.
		boolean viewer = mState == State.IMAGE_VIEWER || mState == State.IMAGE_VIEWER_SELECT;
		mListView.setVisibility(viewer ? View.GONE : View.VISIBLE);
		// The empty message shows only in the grid states.
		mEmptyView.setVisibility(!viewer && getChildTotalCount() == 0 ? View.VISIBLE : View.GONE);
		((View) mPinchZoom.getParent()).setVisibility(viewer ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
		if (viewer) {
			openViewer();
		}
		if (getActivity() != null) {
			// The host's options menu depends on the state, the checks and the current item, so it
			// is rebuilt after each change.
			getActivity().invalidateOptionsMenu();
		}
	}

	/** Shows the current item in the viewer, with the strip of all items below it. */
	private void openViewer() {
		// The strip gets child cursors of its own, merged into one list whose order matches the
		// flat positions.
		ArrayList<Cursor> children = queryChildren();
		Cursor merged = new MergeCursor(children.toArray(new Cursor[children.size()]));
		if (mStripAdapter != null) {
			mStripAdapter.changeCursor(merged);
		} else {
			mStripAdapter = new HorizontalGalleryAdapter(this, merged, mImageLoader, mOnItemClickListener);
		}
		// The callback runs once the strip has filled its cells. Each cell's index is taken as its
		// flat position, and the current item is marked.
		mStrip.setAdapter(this, mStripAdapter, mImageLoader, new DailogBackPressCallback() {
			@Override
			public void callback(Boolean filled) {
				ViewGroup cells = (ViewGroup) mStrip.getChildAt(0);
				for (int i = 0; i < cells.getChildCount(); i++) {
					final int position = i;
					cells.getChildAt(i).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showViewerItem(position);
						}
					});
				}
				mStrip.setSingleItemClick(mViewerPosition, true);
			}
		}, mStripAdapter.getDBMediaList());
		showViewerItem(mViewerPosition);
	}

	private void showViewerItem(int position) {
		// Stores the position first because getCurrentMediaOnImageViewer reads it; past the last
		// item nothing is loaded.
		mViewerPosition = position;
		DatabaseMedia media = getCurrentMediaOnImageViewer();
		if (media != null) {
			mImageLoader.loadViewerImage(media, mPinchZoom);
		}
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	public DatabaseMedia getCurrentMediaOnImageViewer() {
		int[] positions = getGalleryPositions(mViewerPosition);
		return positions == null ? null : getMedia(positions[0], positions[1]);
	}

	/** {group, child} of an item counted through all groups, or null past the last one. */
	public int[] getGalleryPositions(int flatPosition) {
		// Example: with groups of 3 and 4 items, flat position 5 is not below 3, so rest becomes
		// 2, which is below 4, giving {1, 2}. Flat position 7 passes both groups and gives null.
		int rest = flatPosition;
		for (int g = 0; g < mChildCursors.size(); g++) {
			int count = mChildCursors.get(g).getCount();
			if (rest < count) {
				return new int[] { g, rest };
			}
			rest -= count;
		}
		return null;
	}

	private int getFlatPosition(int groupPosition, int childPosition) {
		// Inverse of getGalleryPositions: the sizes of the earlier groups are added, so {1, 2}
		// with a first group of 3 gives 5.
		int flat = childPosition;
		for (int g = 0; g < groupPosition; g++) {
			flat += mChildCursors.get(g).getCount();
		}
		return flat;
	}

	public int getGalleryPagerCurrentItem() {
		return mViewerPosition;
	}

	public boolean isCurrentBottomGalleryItemChecked(int[] positions) {
		// Null positions, which getGalleryPositions gives past the end, count as not checked.
		return positions != null && mCheckedIds.contains(getMedia(positions[0], positions[1]).getID());
	}

	private DatabaseMedia getMedia(int groupPosition, int childPosition) {
		Cursor cursor = mChildCursors.get(groupPosition);
		// Moves the group's shared cursor; the media is built at once, before any other call can
		// move the cursor again.
		cursor.moveToPosition(childPosition);
		// With the app's records open the item is joined with them; otherwise it is built from the
		// cursor alone.
		return mDBOpenHelper != null ? DatabaseMedia.buildForQT(mDBOpenHelper, cursor, mDBMediaList) : DatabaseMedia.builder(cursor);
	}

	/** In the quick-transfer gallery only items whose original is still on the camera can be chosen. */
	private boolean isCheckable(DatabaseMedia media) {
		// Outside quick transfer every item can be checked.
		return mDBOpenHelper == null || media.getOriginalImageURL() != null;
	}

	private ArrayList<DatabaseMedia> getCheckedMedia() {
		ArrayList<DatabaseMedia> checked = new ArrayList<DatabaseMedia>();
		// Walks all items in flat order, so the result follows the grid order and not the order in
		// which items were checked.
		for (int g = 0; g < mChildCursors.size(); g++) {
			for (int c = 0; c < mChildCursors.get(g).getCount(); c++) {
				DatabaseMedia media = getMedia(g, c);
				if (mCheckedIds.contains(media.getID())) {
					checked.add(media);
				}
			}
		}
		return checked;
	}

	public int getChildTotalCount() {
		int total = 0;
		for (Cursor c : mChildCursors) {
			total += c.getCount();
		}
		return total;
	}

	public int getCheckedCount() {
		return mCheckedIds.size();
	}

	/** The items a download would fetch: the checked ones, or in the viewer the item shown, that have an original. */
	public int getTotalDownloadCount() {
		return getDownloadMedia().size();
	}

	private ArrayList<DatabaseMedia> getDownloadMedia() {
		ArrayList<DatabaseMedia> media = new ArrayList<DatabaseMedia>();
		// In IMAGE_VIEWER only the item shown counts, whatever is checked; every other state uses
		// the checks.
		if (mState == State.IMAGE_VIEWER) {
			DatabaseMedia current = getCurrentMediaOnImageViewer();
			if (current != null) {
				media.add(current);
			}
		} else {
			media = getCheckedMedia();
		}
		ArrayList<DatabaseMedia> download = new ArrayList<DatabaseMedia>();
		for (DatabaseMedia m : media) {
			// Items with no original URL are left out, so this count can be below getCheckedCount.
			if (m.getOriginalImageURL() != null) {
				download.add(m);
			}
		}
		return download;
	}

	public boolean getCheckAll() {
		int checkable = 0;
		for (int g = 0; g < mChildCursors.size(); g++) {
			for (int c = 0; c < mChildCursors.get(g).getCount(); c++) {
				DatabaseMedia media = getMedia(g, c);
				if (isCheckable(media)) {
					checkable++;
					if (!mCheckedIds.contains(media.getID())) {
						return false;
					}
				}
			}
		}
		// Returns false when nothing is checkable, so an empty or fully dimmed gallery never reads
		// as all checked. The loop stops at the first checkable item that is not checked.
		return checkable > 0;
	}

	public void setCheckAll(boolean checkAll) {
		for (int g = 0; g < mChildCursors.size(); g++) {
			setGroupChecked(g, checkAll);
		}
		mAdapter.notifyDataSetChanged();
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	private void setGroupChecked(int groupPosition, boolean checked) {
		for (int c = 0; c < mChildCursors.get(groupPosition).getCount(); c++) {
			DatabaseMedia media = getMedia(groupPosition, c);
			// Unchecking removes every item of the group; checking adds only the checkable ones.
			if (!checked) {
				mCheckedIds.remove(media.getID());
			} else if (isCheckable(media)) {
				mCheckedIds.add(media.getID());
			}
		}
	}

	/** Downloads the originals of the chosen items over Wi-Fi (DIDownloadManager). */
	public void download(boolean isShared) {
		DIDownloadList list = DIDownloadList.getInstance();
		// The shared list is replaced, not added to, so only this call's items are fetched.
		list.clear();
		list.addAll(getDownloadMedia());
		Trace.d(TAG, "download " + list.size() + " originals, shared: " + isShared);
		// With nothing to fetch, no service starts and the state stays as it is.
		if (list.isEmpty()) {
			return;
		}
		Intent intent = new Intent(getActivity(), DIDownloadManager.class);
		// The service gets only the number of items; the items themselves go through the shared
		// list.
		intent.putExtra("checkedCount", list.size());
		getActivity().startService(intent);
		// Only a selection is ended; after a download from the viewer, the viewer stays open.
		if (mState == State.MULTI_SELECT) {
			setState(State.NORMAL);
		}
	}

	/** An item changed (its original is gone, or it was downloaded): read it again. */
	public void CheckDirtyMedia(DatabaseMedia media) {
		// The item's cached entries are dropped before requerying, so it is built again from the
		// new data.
		mDBMediaList.remove(media.getID());
		if (mStripAdapter != null) {
			mStripAdapter.deleteDBMedia(media);
		}
		setQuery(mQuery);
	}

	/** A file changed on the storage: forget its pictures and read the gallery again. */
	public void CheckDirtyCache(String path) {
		mImageLoader.removeCache(path);
		setQuery(mQuery);
	}

	/** A new item reached the media store (the scanner may tell so from another thread). */
	public void setReceivedMedia(DatabaseMedia media) {
		Trace.d(TAG, "received " + media.getTitle());
		// Requerying touches cursors and views, so it runs on the UI thread; the fragment must be
		// attached when this is called, or getActivity is null.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setQuery(mQuery);
			}
		});
	}

	/** The camera files a copy would fetch: the checked ones, or in the viewer the one shown. */
	private ArrayList<DatabaseMedia> getCopyMedia() {
		ArrayList<DatabaseMedia> media = new ArrayList<DatabaseMedia>();
		// Unlike getDownloadMedia, no item is left out for lacking an original URL.
		if (mState == State.IMAGE_VIEWER) {
			DatabaseMedia current = getCurrentMediaOnImageViewer();
			if (current != null) {
				media.add(current);
			}
			return media;
		}
		return getCheckedMedia();
	}

	public int getTotalCopyCount() {
		return getCopyMedia().size();
	}

	private static boolean isDownloaded(DatabaseMedia media) {
		// Counts as downloaded only when a path is recorded and that file still exists, so a
		// deleted copy counts as not downloaded.
		return media != null && media.getDownloadFilePath() != null && new File(media.getDownloadFilePath()).exists();
	}

	public boolean isCurrentItemDownloaded() {
		return isDownloaded(getCurrentMediaOnImageViewer());
	}

	/** For sharing the checked files: when all are on the phone already, MobileLink gets them as its share list. */
	public void updateDownloadList() {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		// The share list is set only when at least one item is checked and every checked item is
		// on the phone; otherwise isAllDownloaded is false and the old share list stays. The host
		// must be MobileLink, or the cast fails.
		boolean all = true;
		for (DatabaseMedia media : getCheckedMedia()) {
			if (isDownloaded(media)) {
				uris.add(Uri.fromFile(new File(media.getDownloadFilePath())));
			} else {
				all = false;
			}
		}
		MobileLink activity = (MobileLink) getActivity();
		activity.isAllDownloaded = all && !uris.isEmpty();
		if (activity.isAllDownloaded) {
			activity.setShareList(uris);
		}
	}

	/** {group, child} of the item with the media's title; the first item when none has it. */
	public int[] getMediaPositions(DatabaseMedia media) {
		for (int g = 0; media != null && g < mChildCursors.size(); g++) {
			for (int c = 0; c < mChildCursors.get(g).getCount(); c++) {
				// Items are matched by title, not by ID, and the first match wins.
				if (getMedia(g, c).getTitle().equals(media.getTitle())) {
					return new int[] { g, c };
				}
			}
		}
		// {0, 0} comes back even when there are no items, so callers must check the item count
		// before using it.
		return new int[] { 0, 0 };
	}

	public void clearCache() {
		mImageLoader.clearCache();
	}

	/**
	 * Copies the chosen camera files to the phone's folder (the camera's screen-size copies in
	 * resize mode), under a new name where another file has the name. Reports to the handler: 40
	 * started, 41 percent of the file (arg1), 42 a file saved (obj: its path), 43 done, 36
	 * cancelled, 37 the phone is full. Files the camera cannot give are counted in countmissing.
	 */
	public void copy(Handler handler, boolean resize) {
		// The list is fixed when the copy starts; later checks do not change it.
		ArrayList<DatabaseMedia> media = getCopyMedia();
		// The missing count starts again for each copy, so afterwards it tells only about this
		// run.
		countmissing = 0;
		// Back press and the cancel button only set the cancel flag; the task ends by itself and
		// dismisses the dialog.
		final CustomSaveProgressDialog dialog = new CustomSaveProgressDialog(getActivity(), new DailogBackPressCallback() {
			@Override
			public void callback(Boolean filled) {
				copyTaskEndSafe();
			}
		});
		dialog.setTitle(R.string.ml_copying);
		dialog.setCancelable(false);
		dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				copyTaskEndSafe();
			}
		});
		dialog.show();
		dialog.setTotalCount(media.size());
		dialog.setTotalMax(media.size());
		// The partial bar counts percent of the current file, and the total bar counts files.
		dialog.setPartialMax(100);
		dialog.setIsResizeMode(resize);
		mCopyTask = new CopyTask(handler, media, resize, dialog);
		mCopyTask.start();
	}

	/** Stops a running copy; the file being copied is dropped. */
	public void copyTaskEndSafe() {
		if (mCopyTask != null) {
			mCopyTask.mCancelled = true;
		}
	}

	/**
	 * Copies the files one by one on its own thread. Dialog updates go through runOnUiThread,
	 * reports go through the handler, and mCancelled is volatile so a cancel set on the UI thread
	 * is seen between reads.
	 */
	private class CopyTask extends Thread {
		private final Handler mHandler;
		private final ArrayList<DatabaseMedia> mMedia;
		private final boolean mResize;
		private final CustomSaveProgressDialog mDialog;
		private final Activity mActivity;
		volatile boolean mCancelled;

		CopyTask(Handler handler, ArrayList<DatabaseMedia> media, boolean resize, CustomSaveProgressDialog dialog) {
			mHandler = handler;
			mMedia = media;
			mResize = resize;
			mDialog = dialog;
			// The activity is captured on the UI thread at construction, so the thread never needs
			// getActivity, which could later return null.
			mActivity = getActivity();
		}

		@Override
		public void run() {
			mHandler.sendEmptyMessage(40);
			// The loop runs while result is still 43. A full phone (37) or a cancel (36) ends it,
			// and that code becomes the final report.
			int result = 43;
			for (int i = 0; i < mMedia.size() && result == 43; i++) {
				final DatabaseMedia media = mMedia.get(i);
				final int index = i + 1;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDialog.setTotalCurrentIndex(index);
						// Total progress counts the files already finished, so it lags the index
						// by one: while the third file copies it shows 2.
						mDialog.setTotalProgress(index - 1);
						mDialog.setPartialTitle(media.getTitle());
						mDialog.setPicture(media, mImageLoader);
					}
				});
				// Checked before each file, so a copy stops once the phone is full; the files
				// already saved stay.
				if (CommonUtils.isMemoryFull()) {
					result = 37;
				} else {
					// In resize mode the viewer-size URL is used when the item has one; otherwise
					// the original is copied.
					String url = mResize && media.getViewerPath() != null ? media.getViewerPath() : media.getOriginalPath();
					String path = save(url, media);
					// Checked before the null path, so a cancelled file is not counted as missing.
					if (mCancelled) {
						result = 36;
					} else if (path == null) {
						// A file the camera could not give is skipped, and the loop goes on to the
						// next.
						countmissing++;
					} else {
						ContentValues values = new ContentValues();
						// The item's record gets the saved path, and the file is added to the
						// app's local media before the handler hears of it.
						values.put("download_path", path);
						mActivity.getContentResolver().update(media.getUri(), values, null, null);
						DatabaseManager.addForLocatMedia(mActivity, path);
						mHandler.sendMessage(mHandler.obtainMessage(42, path));
					}
				}
			}
			final int end = result;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Cleanup runs on the UI thread: the task is forgotten, the dialog closed, a
					// selection cleared and the gallery read again, and only then is the final
					// code sent.
					mCopyTask = null;
					mDialog.dismiss();
					// Only MULTI_SELECT is reset, so after a copy from the viewer the viewer stays
					// open.
					if (mState == GalleryFragment.State.MULTI_SELECT) {
						mState = GalleryFragment.State.NORMAL;
						mCheckedIds.clear();
					}
					setQuery(mQuery);
					mHandler.sendEmptyMessage(end);
				}
			});
		}

		/** The saved file's path, or null when the camera could not give it or the copy was cancelled. */
		private String save(String url, DatabaseMedia media) {
			long size = 0;
			try {
				size = Long.parseLong(media.getMediaSize());
			} catch (NumberFormatException e) {
				// unknown size: a file of that name on the phone is kept, the copy gets a new name
			}
			new File(PUtils.getDefaultStorage()).mkdirs();
			// The target is the URL's last part in the phone folder. FileUtil.renameFile picks a
			// free name and is given the size so it can keep the name when the file there matches.
			String path = FileUtil.renameFile(PUtils.getDefaultStorage() + File.separator + FilenameUtils.getName(url), size);
			// Bytes go to a .part file that is renamed only when complete, so a broken or
			// cancelled copy never leaves a partial file under the real name.
			File part = new File(path + ".part");
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				// -1 when the server sends no length; the percent then stays 0.
				long length = connection.getContentLength();
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
					byte[] buf = new byte[8192];
					long read = 0;
					int n;
					// The cancel flag is checked before each read, so a cancel takes effect within
					// one 8192-byte buffer.
					while (!mCancelled && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						read += n;
						// Example: 4096 of 16384 bytes read gives 25. The product is a long, so
						// large files do not overflow.
						final int percent = length > 0 ? (int) (read * 100 / length) : 0;
						mHandler.sendMessage(mHandler.obtainMessage(41, percent, 0));
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mDialog.setPartialProgress(percent);
							}
						});
					}
				}
			} catch (IOException e) {
				Trace.e(TAG, "copy " + url + ": " + e);
				// When a connect or read fails, the part file is removed and the file counts as
				// missing.
				part.delete();
				return null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			// After a cancel the part file is incomplete, and after a failed rename it is not
			// under its real name; in both cases it is deleted and null returned.
			if (mCancelled || !part.renameTo(new File(path))) {
				part.delete();
				return null;
			}
			return path;
		}
	}

	private void onCellClick(View view, int groupPosition, int childPosition) {
		if (mState == State.NORMAL) {
			setState(State.IMAGE_VIEWER, groupPosition, childPosition);
		} else if (mState == State.MULTI_SELECT) {
			DatabaseMedia media = getMedia(groupPosition, childPosition);
			// remove returns false when the item was not checked, and only then is it added, if
			// checkable, so a click toggles the check.
			if (!mCheckedIds.remove(media.getID()) && isCheckable(media)) {
				mCheckedIds.add(media.getID());
			}
			mAdapter.notifyDataSetChanged();
		}
		// The host's listener is called in every state, after the fragment's own handling.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(view, groupPosition, childPosition);
		}
	}

	/** Groups of rows of COLUMNS cells. */
	private class GroupAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return mChildCursors.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Rows are rounded up: 9 items in 4 columns give (9 + 3) / 4 = 3 rows, the last
			// holding one cell.
			return (mChildCursors.get(groupPosition).getCount() + COLUMNS - 1) / COLUMNS;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// The ids are positions, which change with each query, so they are not stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// A row is never selected as a whole; clicks go to its cells.
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: getActivity().getLayoutInflater().inflate(R.layout.gallery_group_list_item, parent, false);
			// The title comes from the group cursor's row at the same index.
			mGroupCursor.moveToPosition(groupPosition);
			// A view-by setting of 1 titles each group with its date string. Any other value
			// titles it by type, with media_type 3 shown as movies.
			boolean byDate = CMSharedPreferenceUtil.getInteger(getActivity(), BaseGalleryActivity.PREF_GALLERY_FILTER_AS, 0) == 1;
			String title = byDate ? mGroupCursor.getString(mGroupCursor.getColumnIndex("datetaken_string"))
					: getString(mGroupCursor.getInt(mGroupCursor.getColumnIndex("media_type")) == 3 ? R.string.rvf_movie : R.string.gallery);
			((TextView) view.findViewById(R.id.group_list_title)).setText(title);
			((TextView) view.findViewById(R.id.group_list_number)).setText(String.valueOf(mChildCursors.get(groupPosition).getCount()));
			CheckBox check = (CheckBox) view.findViewById(R.id.group_list_check_box);
			check.setVisibility(mState == State.MULTI_SELECT ? View.VISIBLE : View.GONE);
			// The group box is ticked when every checkable item in the group is checked; dimmed
			// items are ignored.
			boolean all = true;
			for (int c = 0; c < mChildCursors.get(groupPosition).getCount(); c++) {
				DatabaseMedia media = getMedia(groupPosition, c);
				all &= !isCheckable(media) || mCheckedIds.contains(media.getID());
			}
			check.setChecked(all);
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The box has already toggled when its click arrives, so its new state decides
					// whether the whole group is checked or unchecked.
					setGroupChecked(groupPosition, ((CheckBox) v).isChecked());
					notifyDataSetChanged();
					getActivity().invalidateOptionsMenu();
				}
			});
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// A recycled row already has its COLUMNS cells, so cells are built only for a new row.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(getActivity());
				for (int i = 0; i < COLUMNS; i++) {
					View cell = getActivity().getLayoutInflater().inflate(R.layout.gallery_child_list_item, row, false);
					// Each cell takes an equal share of the width (weight 1) and a fixed height.
					row.addView(cell, new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.gallary_bottom_thumb_width), 1));
				}
			}
			int count = mChildCursors.get(groupPosition).getCount();
			for (int i = 0; i < COLUMNS; i++) {
				// Example: row 2 with 4 columns holds items 8 to 11. Cells past the group's end
				// are made INVISIBLE, not GONE, so the other cells keep their width.
				int child = childPosition * COLUMNS + i;
				View cell = row.getChildAt(i);
				if (child < count) {
					cell.setVisibility(View.VISIBLE);
					bindCell(cell, groupPosition, child);
				} else {
					cell.setVisibility(View.INVISIBLE);
				}
			}
			return row;
		}

		private void bindCell(View cell, final int groupPosition, final int childPosition) {
			DatabaseMedia media = getMedia(groupPosition, childPosition);
			RecycleImageView image = (RecycleImageView) cell.findViewById(R.id.image);
			mImageLoader.loadImage(media, image);
			// A media type other than 1, or a shot type of "movie", gets the play icon.
			boolean movie = media.getMediaType() != 1 || "movie".equals(media.getShotType());
			cell.findViewById(R.id.icon_play).setVisibility(movie ? View.VISIBLE : View.INVISIBLE);
			cell.findViewById(R.id.icon_continuous).setVisibility("continuous".equals(media.getShotType()) ? View.VISIBLE : View.INVISIBLE);
			cell.findViewById(R.id.icon_transfer_complete).setVisibility(media.getDownloadFilePath() != null ? View.VISIBLE : View.INVISIBLE);
			boolean checkable = isCheckable(media);
			// Items whose original is gone are dimmed, as in the strip.
			image.setColorFilter(checkable ? 0 : 0xb2000000);
			CheckBox check = (CheckBox) cell.findViewById(R.id.check_box);
			// Items that cannot be checked show no box, even during selection.
			check.setVisibility(mState == State.MULTI_SELECT && checkable ? View.VISIBLE : View.INVISIBLE);
			check.setChecked(mCheckedIds.contains(media.getID()));
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCellClick(v, groupPosition, childPosition);
				}
			});
			cell.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Without a host listener the long press is not consumed.
					return mOnItemLongClickListener != null && mOnItemLongClickListener.onItemLongClick(v, groupPosition, childPosition);
				}
			});
		}
	}
}
