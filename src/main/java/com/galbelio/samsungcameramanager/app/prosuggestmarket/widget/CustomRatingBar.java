/*
 * A RatingBar with just the constructor used when it is inflated from a layout with attributes.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The detail screen's five-star rating bar.
 */
public class CustomRatingBar extends RatingBar {
	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
