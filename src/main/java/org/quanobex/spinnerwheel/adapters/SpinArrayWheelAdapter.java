package org.quanobex.spinnerwheel.adapters;

import android.content.Context;

/**
 * Array wheel adapter. Shows the items of an array as text.
 */

public class SpinArrayWheelAdapter<T> extends SpinAbstractWheelTextAdapter {
	
	// items
	private T items[];

	/**
	 * Constructor
	 * @param context the current context
	 * @param items the items
	 */
	public SpinArrayWheelAdapter(Context context, T items[]) {
		super(context);
		
		this.items = items;
	}
	
	@Override
	public CharSequence getItemText(int index) {
		// An index outside the array returns null instead of throwing. CharSequence items are
		// returned as they are and other items via toString. A null element throws.
		if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
	}

	@Override
	public int getItemsCount() {
		// A null array throws here.
		return items.length;
	}
	
}
