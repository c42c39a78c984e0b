/*
 * Shows one saved image file full screen in a pinch-zoom view, with a small cropped preview beside
 * it, and hands a result back to the activity that started it. onCreate decodes the path from
 * EXTRA_LAST_SAVE_FILENAME twice at different sample sizes, registers a receiver for
 * "action_disconnect" and builds a gesture detector. Every touch passes through that detector, so
 * a sideways fling at the picture's edge returns it to minimum zoom. Menu, home and text-button
 * choices finish the activity with a "request_code" extra of "goto_rvf" or "goto_ml". The receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.galbelio.samsungcameramanager.app.localgallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseGalleryActivity;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.util.RecycleBitmapDrawable;
import com.galbelio.samsungcameramanager.util.Trace;
import com.galbelio.samsungcameramanager.view.PinchZoomView;

public class LocalGallery extends BaseGalleryActivity implements View.OnClickListener {
	public static final String  EXTRA_LAST_SAVE_FILENAME = "extra_last_save_filename";
	public static final String  EXTRA_DESCRIPTION_RES_ID  = "extra_description_res_id";
	public static final String  EXTRA_BACK_BUTTON_STRING_RES_ID  = "extra_back_button_string_res_id";
	public static final String  EXTRA_IS_SUPPORT_BACK_BUTTON  = "EXTRA_IS_SUPPORT_BACK_BUTTON";

	/**
	 * Package-private; the boundary and scale helpers below and the fling listener all read zoom
	 * state from this view.
	 */
	PinchZoomView mGalleryPinchZoomView;
	private ImageView mThumbelinaImageView = null;
	private GestureDetector mGestureDetector;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rvf_gallery_mobile_link);

        mGalleryPinchZoomView = (PinchZoomView) findViewById(R.id.fragment_gallery);
        
        mActionBar.setDisplayHomeAsUpEnabled(false);
        
		final String name = "";
		mActionBar.setTitle(name);
		mActionBar.show();
        
        mThumbelinaImageView = (ImageView) findViewById(R.id.th_image_view);
		
        // When the extra is missing or the file cannot be decoded, BitmapFactory.decodeFile
        // returns null, and the null checks below leave both views empty.
        String lastSaveFilename = getIntent().getStringExtra(EXTRA_LAST_SAVE_FILENAME);
        		
        // Display the image at half resolution
        BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 2 keeps every second pixel in each direction, so a 4000x3000 file
		// decodes to 2000x1500, a quarter of the memory.
		opts.inSampleSize = 2;
        Bitmap fullImage = BitmapFactory.decodeFile(lastSaveFilename, opts);
        
		if (fullImage != null && mGalleryPinchZoomView != null) {
			mGalleryPinchZoomView.setImageBitmap(fullImage);
			mGalleryPinchZoomView.setPinchZoomable(true);
		}
        
        // Display thumbelina image
        opts.inSampleSize = 8;
        Bitmap thumbelinaImage = BitmapFactory.decodeFile(lastSaveFilename, opts);

        if (thumbelinaImage != null && mThumbelinaImageView != null) {
			mThumbelinaImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mThumbelinaImageView.setImageBitmap(thumbelinaImage);
		}

		// This registration is paired with the unconditional unregisterReceiver in onDestroy.
		initIntentFilter();
		mGestureDetector = new GestureDetector(this, new InternalGestureListener());
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A fling over the zoomed picture resets it (InternalGestureListener).
		mGestureDetector.onTouchEvent(event);
		// The detector's result is ignored and the event always continues to normal dispatch, so
		// fling detection never consumes touches.
		return super.dispatchTouchEvent(event);
	}
	
	public boolean hasValidBitmap() {
        // False whenever the view holds no drawable, or a drawable of another type.
        return mGalleryPinchZoomView.getDrawable() instanceof RecycleBitmapDrawable ? ((RecycleBitmapDrawable) mGalleryPinchZoomView.getDrawable()).hasValidBitmap()
                : false;
    }
	
	public boolean isScaleMin() {
        return mGalleryPinchZoomView.isScaleMin();
    }
	
	public void setScaleMin() {
		mGalleryPinchZoomView.setScaleMin();
	}
	
	public boolean isBoundaryLeft() {
		return mGalleryPinchZoomView.isBoundaryLeft();
	}
	
	public boolean isBoundaryRight() {
	    return mGalleryPinchZoomView.isBoundaryRight();
	}
	
	@Override
    protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		
        super.onDestroy();
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
		// Back is consumed here, and the activity finishes without setting a result in this
		// method.
		case KeyEvent.KEYCODE_BACK:
			result = true;
			finish();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
    }
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// When the check is false for the connected SSID, only the menu_rvf item stays visible and
		// every other item is hidden; when it is true, the menu is left as the superclass prepared
		// it.
		if (!CMUtil.checkOldVersionSmartCameraApp(CMInfo.getInstance().getConnectedSSID())) {
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);

				 if (item.getItemId() == R.id.menu_rvf) {
					if (!item.isVisible()) {
						item.setVisible(true);
					}
				} else {
					if (item.isVisible()) {
						item.setVisible(false);
					}
				}
			}
		}
        
        // Returning true lets the menu show in both branches.
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.menu_rvf) {
			Trace.d(Trace.Tag.COMMON, "R.id.menu_camera");
	        
			Intent intent = new Intent();
			intent.putExtra("request_code", "goto_rvf");
			setResult(RESULT_OK, intent);
			finish();
		} else if(item.getItemId() == android.R.id.home) {
			// finish the activity
			Intent intent = new Intent();
			intent.putExtra("request_code", "goto_ml"); // back to mobile link
			setResult(RESULT_OK, intent);
			finish();
		}
		
		// The superclass still runs after finish() has been requested.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void onClick(View v) {
        if (v instanceof TextView) {
        	// Only a TextView whose text equals the mobile_link string sets a "goto_ml" result;
        	// any other TextView finishes with no result set here, and views that are not
        	// TextViews are ignored.
        	if(((TextView) v).getText().equals(getString(R.string.mobile_link))) {
        		Intent intent = new Intent();
    			intent.putExtra("request_code", "goto_ml");
    			setResult(RESULT_OK, intent);
        	}
        	finish();
        }
    }
	
	private void initIntentFilter() {
		IntentFilter intentFilter = new IntentFilter("action_disconnect");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	/**
	 * As a field initializer, the receiver exists before onCreate registers it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("action_disconnect".equals(action)) {
				finish();
			}
		}
	};

	/**
	 * Resets zoom on horizontal flings, depending on fling speed and on which edge of the zoomed
	 * picture is showing.
	 */
	private class InternalGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Compared with the absolute horizontal velocity, which GestureDetector reports in pixels
		 * per second.
		 */
		private static final float NUM_OF_FLING_AVAILABLE = 2000f;
		
		@Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            
            // Mostly vertical flings, for example velocityX 500 with velocityY 1200, are ignored.
            if(Math.abs(velocityX) < Math.abs(velocityY)) {
        		return result;
            }
        	
        	// On a fast fling while zoomed, a rightward fling resets zoom only at the left
        	// boundary, and a leftward one only at the right boundary; for example, velocityX
        	// -2500 with the right edge showing calls setScaleMin and returns true.
        	if(Math.abs(velocityX) > NUM_OF_FLING_AVAILABLE && !mGalleryPinchZoomView.isScaleMin()) {
        		if(  velocityX > 0  ) {
        			if(isBoundaryLeft()) {
        				setScaleMin();
                        result = true;
        			}
                } else if(isBoundaryRight()) {
                	setScaleMin();
                	result = true;
                }
        	} else {
        		// Slow flings, or any fling at minimum scale, reset zoom only when moving left at
        		// the right boundary; velocityX 1500 does nothing.
        		if( velocityX  < 0  ) {
                    if(isBoundaryRight()) {
                    	setScaleMin();
                        result = true;
        			}
        		}
        	}

            return result;
        }
    }

	@Override
	protected void exit() {
		// Sets RESULT_OK with no data, unlike the menu paths that attach a request_code.
		setResult(RESULT_OK);
		finish();
	}
}
