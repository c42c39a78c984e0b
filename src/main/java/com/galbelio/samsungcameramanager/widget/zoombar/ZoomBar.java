/*
 * Inflates the zoom_bar layout holding a plus button, a minus button and a seek bar, and relays
 * their touch, click and seek events to listeners kept in fields. The relaying handlers are
 * installed once in initView and read the fields when each event arrives, so a listener can be
 * set, replaced or cleared with null at any time. The range and progress accessors go straight to
 * the inner seek bar.
 */
package com.galbelio.samsungcameramanager.widget.zoombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ZoomButton;

import com.galbelio.samsungcameramanager.R;

public class ZoomBar extends LinearLayout {

	private ZoomButton zoomButtonMinus, zoomButtonPlus;
	private SeekBar seekBar;
	/**
	 * Both listener fields stay null until set; while null, clicks are dropped and touches return
	 * false.
	 */
	private OnZoomTouchListener zoomTouchListener;
	private OnZoomClickListener zoomClickListener;
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener;

	public ZoomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ZoomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ZoomBar(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.zoom_bar, null, false);
		
		zoomButtonPlus = (ZoomButton)view.findViewById(R.id.zoomButtonPlus);
		if(zoomButtonPlus!=null) {
			zoomButtonPlus.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false when no listener is set lets the button's own touch handling
					// run, so the click listener below still fires.
					return zoomTouchListener!=null? zoomTouchListener.onZoomInTouch(event):false;
				}
				
			});
			
			zoomButtonPlus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(zoomClickListener!=null) {
						// The boolean returned by the click callback is not used.
						zoomClickListener.onZoomInClick();
					}
				}
			});
		}
		
		zoomButtonMinus = (ZoomButton)view.findViewById(R.id.zoomButtonMinus);
		if(zoomButtonMinus!=null) {
			zoomButtonMinus.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return zoomTouchListener!=null? zoomTouchListener.onZoomOutTouch(event):false;
				}
			});
			
			zoomButtonMinus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(zoomClickListener!=null) {
						zoomClickListener.onZoomOutClick();
					}
				}
			});
		}
		
		seekBar = (SeekBar)view.findViewById(R.id.seekBar);
		if(seekBar!=null) {
			// Passes all three callbacks on unchanged, with the inner seek bar as argument, only
			// while a listener is set.
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					if(seekBarChangeListener!=null) {
						seekBarChangeListener.onStopTrackingTouch(seekBar);
					}
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					if(seekBarChangeListener!=null) {
						seekBarChangeListener.onStartTrackingTouch(seekBar);
					}
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if(seekBarChangeListener!=null) {
						seekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
					}
				}
			});
		}
		
		addView(view);
	}
	
	public void setOnZoomTouchListener(OnZoomTouchListener l) {
		this.zoomTouchListener = l;
	}
	public void setOnZoomClickListener(OnZoomClickListener l) {
		this.zoomClickListener = l;
	}
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
		this.seekBarChangeListener = l;
	}
	
	/**
	 * These accessors need the seekBar id in the layout; the null check in initView does not guard
	 * them.
	 */
	public int getMax() {
		return seekBar.getMax();
	}
	
	public void setMax(int max) {
		seekBar.setMax(max);
	}
	
	public int getProgress() {
		return seekBar.getProgress();
	}
	
	/**
	 * SeekBar clamps to 0..max, so with max 10 a value of 15 gives 10, and a change fires
	 * onProgressChanged with fromUser false, which is forwarded.
	 */
	public void setProgress(int progress) {
		seekBar.setProgress(progress);
	}

}
