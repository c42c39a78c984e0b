/*
 * Shows the list of files received through selective push and lets the user open, remove or clear
 * them. onCreate copies SPService.mInboundTransList into a local list that the adapter displays,
 * and other code can reach the live screen through getInstance to add new arrivals with
 * notifyListUpdate. Every removal or clear is applied to both the local list and SPService's list,
 * and SPService.save_cnt is adjusted to match. The overflow menu item toggles a clear panel, which
 * hides shortly after any touch. Files open in an external viewer, chosen by whether the path
 * contains ".mp4".
 */
package com.galbelio.samsungcameramanager.app.pushservice.selectivepush;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.dialog.CustomDialog;
import com.galbelio.samsungcameramanager.util.Trace;

import java.io.File;
import java.util.ArrayList;

public class InboundTransferActivity extends Activity {

	private static final Trace.Tag TAG = Trace.Tag.SP;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
	 * is alive; callers must check for null before calling notifyListUpdate.
	 */
	private static InboundTransferActivity ib_obj = null;

	ActionBar actionBar;
	InboundTransferAdapter mIBAdapter;
	ListView mListView;
	String [] listContent = {"Open","Clear from list"};

	/**
	 * The local list that backs the adapter; the clear and remove actions mirror their changes in
	 * SPService.mInboundTransList.
	 */
	private ArrayList<SPService.InboundTrans> mInboundTransList = new ArrayList<SPService.InboundTrans>();

	public static synchronized InboundTransferActivity getInstance() {

		if (ib_obj == null)
			Trace.d(TAG, "sp_obj is null!");
		return ib_obj;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inbound_transfer);

		ib_obj = this;

		actionBar = getActionBar();

		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setTitle(R.string.inbound_transfer_str);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.manager_ab_transparent));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Copying gives the adapter its own ArrayList, so later arrivals reach this screen only
		// through notifyListUpdate.
		mInboundTransList = new ArrayList<SPService.InboundTrans>(SPService.mInboundTransList);

		mListView = (ListView)findViewById(R.id.list_inbound_transfer);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnItemLongClickListener(mOnItemLongClickListener);
		// The adapter is set even for an empty list, so that notifyListUpdate can show new files.
		mIBAdapter = new InboundTransferAdapter(this, mInboundTransList);
		mListView.setAdapter(mIBAdapter);
		if (mInboundTransList != null && mInboundTransList.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ib_obj = null;
	}

	/**
	 * Inserts at index 0 so the newest transfer is listed first, and refreshes the view and menu.
	 */
	public void notifyListUpdate(SPService.InboundTrans mInboundTrans) {

		// The adapter holds this same list object, so adding here and then calling
		// notifyDataSetChanged is enough to show the new row.
		if (mInboundTransList != null)
			mInboundTransList.add(0, mInboundTrans);

		if (mIBAdapter != null) {
			mIBAdapter.notifyDataSetChanged();

			// The list is hidden while it is empty, so the first arrival has to make it visible
			// again.
			if (mListView != null && mListView.getVisibility() != View.VISIBLE)
				mListView.setVisibility(View.VISIBLE);

			// refresh options menu enabled state
			invalidateOptionsMenu();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ib_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
		super.onPrepareOptionsMenu(menu);

		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);

			// changing menu item state when no item exist
			switch (item.getItemId()) {
			case R.id.menu_3dots_inbound:
				// The overflow item is disabled while the list is empty; each
				// invalidateOptionsMenu call after a change makes this method run again.
				if (mInboundTransList != null && mInboundTransList.size() == 0) {
					item.setEnabled(false);
				} else {
					item.setEnabled(true);
				}
				break;
			}
		}

		return true;
	}

	public void showClearDialog(View v) {
		// Hides the clear panel before the dialog opens, so the panel does not stay on screen
		// behind it.
		findViewById(R.id.ll_ib_clr).setVisibility(View.GONE);

		// One dialog is kept and reused; the isShowing check stops a second tap from rebuilding it
		// while it is open.
		if (mCustomDialogOKCancel == null)
        	mCustomDialogOKCancel = new CustomDialog(InboundTransferActivity.this);
        // new dialog
        if (!mCustomDialogOKCancel.isShowing())
        {
        	mCustomDialogOKCancel.setTitle(R.string.clr);
        	mCustomDialogOKCancel.setMessage(R.string.popup_sp_clear_list);
        	mCustomDialogOKCancel.setNegativeButton(R.string.bt_cancel , new DialogInterface.OnClickListener() {

        		public void onClick(DialogInterface dialog, int which) {
        			if (mCustomDialogOKCancel != null) {
        				mCustomDialogOKCancel.dismiss();
        			}
        		}
        	});

        	mCustomDialogOKCancel.setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() {

        		public void onClick(DialogInterface dialog, int which) {

        			if (mCustomDialogOKCancel != null) {
        				// The local list, the service's list and save_cnt are cleared together so
        				// they stay in step; save_cnt goes to zero to match the empty list.
        				mInboundTransList.clear();
        				mIBAdapter.notifyDataSetChanged();
        				mListView.setVisibility(View.GONE);

        				// clear inbound transfer objects list
        				SPService.mInboundTransList.clear();
        				SPService.save_cnt = 0;

        				// refresh options menu enabled state
        				invalidateOptionsMenu();

        				mCustomDialogOKCancel.dismiss();
        			}
        		}
        	});

        	// Because the dialog is not cancelable, only OK or Cancel closes it.
        	mCustomDialogOKCancel.setCancelable(false);
        	mCustomDialogOKCancel.show();
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		case R.id.menu_3dots_inbound:
			// The overflow item shows or hides the clear panel instead of opening a menu.
			if (findViewById(R.id.ll_ib_clr).getVisibility() == View.VISIBLE)
				findViewById(R.id.ll_ib_clr).setVisibility(View.GONE);
			else
				findViewById(R.id.ll_ib_clr).setVisibility(View.VISIBLE);

			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> the_view, final View the_item, final int i_position, final long l_id) {

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);

			File file = new File(mInboundTransList.get(i_position).fileName);
			if (file.toString().toLowerCase().contains(".mp4"))
				intent.setDataAndType(Uri.fromFile(file) , "video/mp4");
			else
				intent.setDataAndType(Uri.fromFile(file) , "image/*");

			startActivity(intent);
		}
	};

	Dialog dialog = null;
	AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> the_view, View the_item,
				final int i_position, long l_id) {

			dialog = new CustomDialog(InboundTransferActivity.this);

			if (dialog.isShowing()) {
				return true;
			}

			((CustomDialog)dialog).setAdapter(new ArrayAdapter(InboundTransferActivity.this, R.layout.inbound_transfer_popup_row,
                    getResources().getTextArray(R.array.inbound_long_popup)),
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                	// Row 0 of inbound_long_popup opens the file the same way a tap does; row 1
                	// removes it from the list.
                	if (which==0) {
                		Intent intent = new Intent();
        				intent.setAction(Intent.ACTION_VIEW);

        				File file = new File(mInboundTransList.get(i_position).fileName);
        				if (file.toString().toLowerCase().contains(".mp4"))
        					intent.setDataAndType(Uri.fromFile(file) , "video/mp4");
        				else
        					intent.setDataAndType(Uri.fromFile(file) , "image/*");

        				startActivity(intent);
                	}

                	else if (which==1) {
                		// The same position is removed from the local list and from SPService's
                		// list, which relies on both lists holding the transfers in the same
                		// order; save_cnt drops by one to match.
                		mInboundTransList.remove(i_position);
        				// update saved count
        				SPService.save_cnt--;
        				// remove item from global list
        				SPService.mInboundTransList.remove(i_position);
        				mIBAdapter.notifyDataSetChanged();
        				// refresh options menu enabled state
        				invalidateOptionsMenu();
        				// Hides the list again once the last row is gone, matching the empty case
        				// in onCreate.
        				if (mInboundTransList.size() == 0) {
        					mListView.setVisibility(View.GONE);
        				}
                	}
                	dialog.dismiss();
                }
            });


			((CustomDialog)dialog).setTitle(new File(mInboundTransList.get(i_position).fileName).getName());
			((CustomDialog)dialog).show();

			return true;
		}
	};



	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// While the clear panel is visible, every touch restarts a short delay after which the
		// panel hides; the event is still passed on, so the touch is handled normally.
		if (findViewById(R.id.ll_ib_clr).getVisibility() == View.VISIBLE) {
			if (hideClearMenuAsyncTask != null && hideClearMenuAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
				hideClearMenuAsyncTask.cancel(true);

			hideClearMenuAsyncTask = new HideClearMenu();
			hideClearMenuAsyncTask.execute();
		}

		return super.dispatchTouchEvent(ev);
	}

	HideClearMenu hideClearMenuAsyncTask;
	/**
	 * Waits about 100 ms off the UI thread, then hides the clear panel on the UI thread if it is
	 * still visible.
	 */
	private class HideClearMenu extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The touch is dispatched before this delay ends, so a tap on the panel is handled
				// while the panel is still shown.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (findViewById(R.id.ll_ib_clr).getVisibility() == View.VISIBLE)
				findViewById(R.id.ll_ib_clr).setVisibility(View.GONE);
		}
	}

	/**
	 * Created on first use by showClearDialog and kept for later calls.
	 */
	CustomDialog mCustomDialogOKCancel = null;
}
