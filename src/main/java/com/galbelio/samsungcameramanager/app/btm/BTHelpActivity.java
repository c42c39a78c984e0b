package com.galbelio.samsungcameramanager.app.btm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ExpandableListActivity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.activitystack.ActivityStack;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Help screen listing the help topics in an expandable list.
 */
public class BTHelpActivity extends ExpandableListActivity {

	/**
	 * One entry per title, in the same order as mHelpGroups, so a group position indexes both.
	 * isOpen here, not the list view, decides whether a group is expanded.
	 */
	private ArrayList<HelpModel> mHelpGroupsList = new ArrayList<HelpModel>();

	private String[] mHelpGroups, mHelpGroupChilds;
	public ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().regOnCreateState(this);

		setContentView(R.layout.activity_help);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.cm_main_help);
		actionBar.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.manager_ab_transparent));
		actionBar.setDisplayShowTitleEnabled(true);
		// No built-in indicator, because the expander image in each group row shows the open or
		// closed state.
		getExpandableListView().setGroupIndicator(null);
		getExpandableListView().setOnGroupClickListener(
				new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Consuming the click stops the list from toggling the group by itself;
						// groups open only through the title and image listeners, which keep
						// isOpen in step.
						return true;
					}
				});
		registerForContextMenu(getExpandableListView());

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mHelpGroups = getResources().getStringArray(
				R.array.home_help_list_list_items);

		// Every group starts closed.
		for (int i = 0; i < mHelpGroups.length; i++) {
			HelpModel helpModel = new HelpModel();
			helpModel.title = mHelpGroups[i];
			helpModel.isOpen = false;
			mHelpGroupsList.add(helpModel);
		}
		mHelpGroupChilds = mHelpGroups;
		// Help texts are looked up by group position, so this array needs at least as many entries
		// as the titles array.
		mHelpGroupChilds = getResources().getStringArray(
				R.array.home_help_list_help_text_items);

		actionBar.setDisplayUseLogoEnabled(false);
		loadListData();
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().regOnDestroyState(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStack.getInstance().regOnResumeState(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityStack.getInstance().regOnPauseState(this);
	}

	void loadListData() {
		// The first call creates and attaches the adapter. Later calls only notify, which rebinds
		// the group rows so each one applies its isOpen state.
		if (getExpandableListAdapter() == null) {
			HelpExpandableListAdapter mAdapter = new HelpExpandableListAdapter(
					this, getExpandableListView());
			setListAdapter(mAdapter);
		} else
			((HelpExpandableListAdapter)getExpandableListAdapter()).notifyDataSetChanged();
	}

	/**
	 * This is private CustomExpandableListAdapter Inner Class .
	 */
	private class HelpExpandableListAdapter extends BaseExpandableListAdapter {
		/** Layout Inflator Object Declaration **/
		public LayoutInflater inflater;
		ExpandableListView mExListView;
		View mNfcView; 

		public HelpExpandableListAdapter(Activity act,
				ExpandableListView exListView) {
			mExListView = exListView;

			inflater = act.getLayoutInflater();
		}

		/**
		 * @param groupPosition
		 *            the position of the group that the child resides in
		 * @param childPosition
		 *            the position of the child with respect to other children
		 *            in the group
		 * @return the help text at childPosition
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mHelpGroupChilds[childPosition];
		}

		/**
		 * @return always 0
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view;
			// Group 5 shows the NFC connection guide instead of plain text
			if ( groupPosition == 5 ){
				// The guide layout is inflated once and kept in mNfcView. A recycled view of
				// another class is replaced by that cached view.
				if (convertView != null && mNfcView != null) {
					if (convertView.getClass() != mNfcView.getClass()) {
						convertView = mNfcView;
					}
				} else{
					convertView = inflater.inflate(R.layout.dialog_nfc_connection_guide, null);
					mNfcView = convertView;
				}
				
				ImageView imageView = (ImageView)convertView.findViewById(R.id.animation_view);
				// Assumes the animation_view background is an AnimationDrawable. It is started on
				// every bind so it runs whenever the guide is shown.
				AnimationDrawable ad = (AnimationDrawable) imageView.getBackground();
				ad.start();
				// The "do not show" row of the guide layout has no use in this list, so it is
				// hidden.
				convertView.findViewById(R.id.layout_do_not_show_view).setVisibility(View.GONE);
				// Assumes the root of the guide layout is a ScrollView. The list background goes
				// on its first child.
				ScrollView scrollView = (ScrollView)convertView;
				View layout = scrollView.getChildAt(0);
				layout.setBackground(getResources().getDrawable( R.drawable.manager_expander_list_bg ));
				view = convertView;
			} else {
				// Each group has a single child; its text is indexed by the group position
				String children = (String) getChild(groupPosition,
						groupPosition);
	
				// A recycled view that is the cached guide cannot hold help text, so a fresh text
				// row is inflated instead.
				if ( convertView == null || mNfcView == convertView )
					view = inflater.inflate(R.layout.bt_main_help_child_view, null);
				else
					view = convertView;
					
				// The first child of the child-row layout must be the TextView.
				TextView text = (TextView) ((ViewGroup)view).getChildAt(0);
				text.setText(children);
	
				view.setBackground(getResources().getDrawable( R.drawable.manager_expander_list_bg ));
			}
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * This Method Returns Children Counts.
		 * 
		 * @param groupPosition
		 * @return always 1
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		/**
		 * This Method Returns Group's Data of the given position.
		 * 
		 * @param groupPosition
		 * @return Help Title Group Data
		 */
		@Override
		public Object getGroup(int groupPosition) {
			return mHelpGroups[groupPosition];
		}

		/**
		 * This Method return Group Count
		 * 
		 * @return HelpGroup Count
		 */
		@Override
		public int getGroupCount() {
			return Array.getLength(mHelpGroups);
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

		/**
		 * @return always 0
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		/**
		 * Get Group View
		 * 
		 * @param groupPosition
		 *            the position of the group for which the View is returned
		 * @param isExpanded
		 *            whether the group is expanded or collapsed
		 * @param convertView
		 *            the old view to reuse, if possible. You should check that
		 *            this view is non-null and of an appropriate type before
		 *            using.
		 * @param parent
		 *            the parent that this view will eventually be attached to
		 * @return the View corresponding to the group at the specified position
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				view = (View) inflater.inflate(
						R.layout.bt_main_help_group_view, null);
			} else {
				view = convertView;
			}

			String title = mHelpGroupsList.get(groupPosition).title;
			TextView titleView = (TextView) ((RelativeLayout) view)
					.getChildAt(0);
			titleView.setText(title);

			// In the group-row layout, child 0 is the title and child 1 is the expander image.
			final View imgV = ((ViewGroup) view).getChildAt(1);
			// The tag is reset on every bind so that a recycled row reports the position it now
			// shows.
			imgV.setTag(Integer.valueOf(groupPosition));
			imgV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					// Accordion rule: at most one group is open. For example, if group 2 is open
					// and group 4 is tapped, 2 closes and 4 opens. Tapping 4 again leaves all
					// groups closed.
					for (int i = 0; i < mHelpGroupsList.size(); i++) {
						if (pos != i)
							mHelpGroupsList.get(i).isOpen = false;
					}
					mHelpGroupsList.get(pos).isOpen = !mHelpGroupsList.get(pos).isOpen;
					loadListData();
				}
			});

			titleView.setTag(Integer.valueOf(groupPosition));
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					for (int i = 0; i < mHelpGroupsList.size(); i++) {
						if (pos != i)
							mHelpGroupsList.get(i).isOpen = false;
					}
					mHelpGroupsList.get(pos).isOpen = !mHelpGroupsList
							.get(pos).isOpen;
					loadListData();
				}
			});

			// Expansion is applied here while binding, from isOpen, after the click listeners call
			// loadListData.
			if (!mHelpGroupsList.get(groupPosition).isOpen) {
				imgV.setBackgroundResource(R.drawable.manager_expander_open_default);
				mExListView.collapseGroup(groupPosition);
			} else {
				imgV.setBackgroundResource(R.drawable.manager_expander_close_default);
				mExListView.expandGroup(groupPosition);
			}

			return view;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are all 0, so they cannot serve as stable ids.
			return false;
		}

	}

	/**
	 * This is private HelpModel Inner Class .
	 */
	private static class HelpModel {

		/**
		 * The String Object. Represents the String of the HelpModel Object
		 */
		public String title;

		/**
		 * Indicates whether HelpModel is opened or not.
		 */
		public boolean isOpen;
	}
}
