package com.galbelio.samsungcameramanager.app.btm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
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

public class BTHelpFragment extends Fragment{

	/**
	 * Holds the open state per title, at the same index as mHelpGroups, and is filled in
	 * onCreateView.
	 */
	private ArrayList<HelpModel> mHelpGroupsList = new ArrayList<HelpModel>();

	private String[] mHelpGroups, mHelpGroupChilds;
  ExpandableListView expandableListView;
  View view;
  HelpExpandableListAdapter helpExpandableListAdapter = null;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    super.onCreateView(inflater, container, savedInstanceState);

    // The host activity, not this fragment, is what gets registered with ActivityStack at each
    // lifecycle step.
    ActivityStack.getInstance().regOnCreateState(getActivity());
    
    view = inflater.inflate(R.layout.activity_help, container, false);
    
    // android.R.id.list is the list id from the activity_help layout, which is shared with
    // BTHelpActivity.
    expandableListView = (ExpandableListView) view.findViewById(android.R.id.list);

    ActionBar actionBar = getActivity().getActionBar();
    actionBar.setTitle("Home");
    actionBar.setBackgroundDrawable(this.getResources().getDrawable(
        R.drawable.manager_ab_transparent));
    actionBar.setDisplayShowTitleEnabled(true);
    expandableListView.setGroupIndicator(null);
    // Consuming group clicks keeps the list from toggling groups by itself. Only the title and
    // image listeners change isOpen.
    expandableListView.setOnGroupClickListener(
        new ExpandableListView.OnGroupClickListener() {
          @Override
          public boolean onGroupClick(ExpandableListView parent,
              View v, int groupPosition, long id) {
            return true;
          }
        });
    registerForContextMenu(expandableListView);

    // The flag is set on the host activity's window, so it affects the whole screen, not only this
    // fragment.
    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    mHelpGroups = getResources().getStringArray(
        R.array.home_help_list_list_items);

    // One model per title, all closed at first.
    for (int i = 0; i < mHelpGroups.length; i++) {
      HelpModel helpModel = new HelpModel();
      helpModel.title = mHelpGroups[i];
      helpModel.isOpen = false;
      mHelpGroupsList.add(helpModel);
    }
    mHelpGroupChilds = mHelpGroups;
    // Texts are indexed by group position, so this array needs at least as many entries as the
    // titles array.
    mHelpGroupChilds = getResources().getStringArray(
        R.array.home_help_list_help_text_items);

    actionBar.setDisplayUseLogoEnabled(false);
    loadListData();
    
    return view;
    }

	@Override
	public void onDestroy() {
		ActivityStack.getInstance().regOnDestroyState(getActivity());
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityStack.getInstance().regOnResumeState(getActivity());

	}

	@Override
	public void onPause() {
		super.onPause();
		ActivityStack.getInstance().regOnPauseState(getActivity());
	}

	void loadListData() {
		// A missing adapter, or one bound to an older list view, marks the first call for the
		// current view. Later calls only notify, which rebinds the group rows so they apply isOpen.
		if (helpExpandableListAdapter == null
				|| helpExpandableListAdapter.mExListView != expandableListView) {
		  helpExpandableListAdapter  = new HelpExpandableListAdapter(
					getActivity(), expandableListView);
		  expandableListView.setAdapter(helpExpandableListAdapter);
		} else
			helpExpandableListAdapter.notifyDataSetChanged();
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
				// The guide layout is inflated once and cached in mNfcView. A recycled view of
				// another class is swapped for the cached one.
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
				// every bind.
				AnimationDrawable ad = (AnimationDrawable) imageView.getBackground();
				ad.start();
				// The "do not show" row of the guide layout has no role in this list.
				convertView.findViewById(R.id.layout_do_not_show_view).setVisibility(View.GONE);
				ScrollView scrollView = (ScrollView)convertView;
				scrollView.getChildAt(0);
				view = convertView;
			} else {
				// Each group has a single child; its text is indexed by the group position
				String children = (String) getChild(groupPosition,
						groupPosition);
	
				// The cached guide view cannot be reused as a text row, so a fresh one is
				// inflated.
				if ( convertView == null || mNfcView == convertView )
					view = inflater.inflate(R.layout.bt_main_help_child_view, null);
				else
					view = convertView;
					
				TextView text = (TextView) ((ViewGroup)view).getChildAt(0);
				text.setText(children);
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

			// Child 0 of the group row is the title and child 1 is the expander image. Tags are
			// reset on every bind so recycled rows report their current position.
			final View imgV = ((ViewGroup) view).getChildAt(1);
			imgV.setTag(Integer.valueOf(groupPosition));
			imgV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					// At most one group is open. For example, if 1 is open and 3 is tapped, 1
					// closes and 3 opens. Tapping 3 again closes everything.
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

			// The stored isOpen value drives expandGroup and collapseGroup while each row is
			// bound.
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
