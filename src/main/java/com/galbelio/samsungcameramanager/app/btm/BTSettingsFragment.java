/*
 * Fragment form of the settings screen that inflates the same layout but wires only the
 * open-source list link and the notification alert checkbox. The checkbox is synced from the
 * "NotificationAlert" preference on each resume and written back as 1 or 0 on every click. The
 * host activity's lifecycle is reported to ActivityStack alongside the fragment's.
 */
package com.galbelio.samsungcameramanager.app.btm;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.activitystack.ActivityStack;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;

public class BTSettingsFragment extends Fragment {

	TextView txtVwOpenSourceList;
	CheckBox chkbNofiOnOff;
	RelativeLayout rlShowNoti;

	ActionBar actionBar;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// The host activity, not the fragment, is what gets reported to ActivityStack at each
		// lifecycle step.
		ActivityStack.getInstance().regOnCreateState(getActivity());

		view = (View) inflater.inflate(
				R.layout.activity_settings, container,
				false);

		actionBar = getActivity().getActionBar();
		actionBar.setTitle("Home");
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.manager_ab_transparent));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);

		// Set full screen 
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		txtVwOpenSourceList = (TextView) view.findViewById(R.id.txtVwOpenSourceList);
		txtVwOpenSourceList.setOnClickListener(btnOnClick);

		// Noti on/off
		rlShowNoti = (RelativeLayout) view.findViewById(R.id.rlShowNoti);
		rlShowNoti.setOnClickListener(btnOnClick);
		chkbNofiOnOff = (CheckBox) view.findViewById(R.id.chkbNofiOnOff);
		chkbNofiOnOff.setOnClickListener(btnOnClick);

		return view;
	}

	View.OnClickListener btnOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == txtVwOpenSourceList) {
				Intent intent = new Intent(getActivity(), BTOpenSourceListActivity.class);
				startActivity(intent);
			}
			
			else if(v == rlShowNoti)
			{
				
				// Tapping the row flips the checkbox in code and stores the new state.
				if(chkbNofiOnOff.isChecked()){
					chkbNofiOnOff.setChecked(false);
					setNotiAlertStatus(0);
				}else{
					chkbNofiOnOff.setChecked(true);
					setNotiAlertStatus(1);
				}
			}else if(v == chkbNofiOnOff){
				// A click on the checkbox itself has already toggled it, so its current state is
				// stored.
				if(chkbNofiOnOff.isChecked()){
					setNotiAlertStatus(1);
				}else{
					setNotiAlertStatus(0);
				}
			}
		}
	};
	
	
	void setNotiAlertStatus(int value){
		CMSharedPreferenceUtil.put(getActivity(), "NotificationAlert", value);
	}
	
	int getNotiAlertStatus(){
		return (int) CMSharedPreferenceUtil.getInteger(getActivity(), "NotificationAlert", 0);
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

		// Reloaded on every resume, so a value saved under the same key elsewhere, such as by
		// BTSettingsActivity, shows up here; 0 means off and any other value on.
		if(getNotiAlertStatus()==0){
			chkbNofiOnOff.setChecked(false);
		}else{
			chkbNofiOnOff.setChecked(true);
		}
		
	}

	@Override
	public void onPause() {

		super.onPause();		
		ActivityStack.getInstance().regOnPauseState(getActivity());

	}

}
