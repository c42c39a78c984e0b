/*
 * Builds one equal-width text tab per addTextTab call. A tap moves the ViewPager given by
 * setViewPager, when one is set, and marks the tab.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;

/**
 * The row of page tabs above the market's pager: a tap shows that page, and the tab of the page
 * shown is marked.
 */
public class CustomTabBar extends LinearLayout {
	private ViewPager mViewPager;

	public CustomTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void addTextTab(final int position, String text) {
		TextView tab = new TextView(getContext());
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setTextColor(getResources().getColorStateList(R.color.psm_tab_text_color));
		tab.setBackgroundResource(R.drawable.psm_tab_indicator_background);
		tab.setPadding(4, 16, 4, 16);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mViewPager != null) {
					mViewPager.setCurrentItem(position);
				}
				// Marks the tab even with no pager set.
				setCurrentTab(position);
			}
		});
		// Width 0 with weight 1 gives every tab an equal share of the row.
		addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}

	/**
	 * Selects by child index, so position must match the order the tabs were added; pager swipes
	 * mark tabs only when setCurrentTab is called.
	 */
	public void setCurrentTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}
}
