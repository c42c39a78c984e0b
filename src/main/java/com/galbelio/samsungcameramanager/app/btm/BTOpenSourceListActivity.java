/*
 * Shows a license page from the app's bundled assets in a WebView, under a transparent action bar
 * with an up arrow and no logo, in fullscreen mode. Each lifecycle callback reports this activity
 * to the shared ActivityStack singleton, which is told of its create, resume, pause and destroy
 * states.
 */
package com.galbelio.samsungcameramanager.app.btm;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.activitystack.ActivityStack;

public class BTOpenSourceListActivity extends Activity{
  ActionBar actionBar;
  WebView web;
  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityStack.getInstance().regOnCreateState(this);
    setContentView(R.layout.activity_opensource_license);
    
    web = (WebView)findViewById(R.id.webView1);
    web.loadUrl("file:///android_asset/open_source_license.html");
    web.getSettings().setJavaScriptEnabled(true);
    
    /**ActionBar**/
    actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle(R.string.setting_txtVw_top_2);
    actionBar.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.manager_ab_transparent ) );
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setDisplayUseLogoEnabled(false);
    
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }
  
  @Override
  protected void onDestroy(){
    // Reported before super.onDestroy(), while the activity is still intact; resume and pause
    // instead report after their super calls.
    ActivityStack.getInstance().regOnDestroyState( this );
    super.onDestroy();
  }
  
  @Override
  protected void onResume(){
    super.onResume();
    ActivityStack.getInstance().regOnResumeState( this );
  }
  
  @Override
  protected void onPause(){
    super.onPause();
    ActivityStack.getInstance().regOnPauseState( this );
  }
}
