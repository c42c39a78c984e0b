/*
 * Base for the grid adapters. It holds its own copy of the items, a display limit and a column
 * count. getCount returns the limited count, padded when the divider is on. As a side effect it
 * stores the last real index, which subclasses read through getListSize in getView to spot filler
 * positions. getItem returns null for any position outside the limit. highlight is a static helper
 * that colours every keyword match in a text.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.widget.BaseAdapter;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class CommonBaseAdapter extends BaseAdapter {
	private Context context;

    /**
     * 리스트 아이템들의 데이터
     */
    private ArrayList <Object> mData = null;

    /**
     * Grid View 가 비어 있는 값을 화면에 보여주기 위해 사용.
     */
    private boolean mIsDivider = false;

    /*
     * 이 값이 true 이면, grid or list 는 checkbox 를 보여줍니다.
     */
    private boolean mIsSelectionMode = false;

    // List 의 마지막 index 를 저장합니다.
    private int mListSize = 0;

    /**
     * 전체 구성할 컬럼의 수
     */
    private int mColumnCount = 0;
    /**
     * Number of real items shown: the list size, or a smaller limit.
     */
    private int mLimit = 0;

    public CommonBaseAdapter( Context context, List<?> list, int column, int limit ) {
		super ();
		this.context = context;

        mData = new ArrayList <Object> ();

        Trace.v( "Limit : " + limit );

        set( list, limit );
        mColumnCount = column;
    }

	/**
	 * Replaces the stored items and recomputes the limit; for example, a limit of 10 with 4 items
	 * gives 4. It does not call notifyDataSetChanged, so the grid refreshes only when that is
	 * called.
	 */
	public void set( List<?> list, int limit ){
		mData.clear( );

		mData.addAll( list );

		// A limit of -1 shows every item. Any other limit is capped at the list size.
		if( limit == -1 ) {
	        mLimit = mData.size( );
		} else {
	        mLimit = Math.min( limit, mData.size( ) );
		}
	}

	public Context getContext () {
		return this.context;
	}

	@Override
	public int getCount() {
		int cnt = mLimit;
		// Stores the last real index as a side effect; an empty list gives -1.
		mListSize = cnt - 1;
		if( isDivider() == true && mColumnCount > 0 ) {
			int tmp = 0;
			// Only parity is checked: an odd count gets column-count minus one extra cells. For
			// example, 5 items with 3 columns gives 7.
			if( ( ( cnt & 1 ) == 1 ) ) {
				tmp =  1;
			}
			// 개수가 홀수이면 빈 칸을 추가한다.
			if( tmp != 0 ) {
				cnt = cnt + ( mColumnCount - tmp );
			}
		}
		return cnt;
	}

	@Override
	public Object getItem(int position) {
		if( position < mLimit && position >= 0) {
			return mData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public boolean isDivider() {
		return mIsDivider;
	}

	public void setDivider(boolean isDivider) {
		this.mIsDivider = isDivider;
	}

	public int getListSize() {
		return mListSize;
	}

	public void setListSize(int mListSize) {
		this.mListSize = mListSize;
	}

    /**
     * Matching ignores case by lowercasing both strings in the default locale, and span ends are
     * clamped to the text length.
     */
    public static CharSequence highlight( Context context, String keyword, String text) {
        String lowerSourceStr = text.toLowerCase(Locale.getDefault());
        String lowerSearchStr = keyword.toLowerCase(Locale.getDefault());

        int start = lowerSourceStr.indexOf( lowerSearchStr );
        CharSequence result = text;

        if (start >= 0 ) {
            final int length = text.length();
            SpannableStringBuilder sp = new SpannableStringBuilder( text );
            while( start >= 0 ) {
                final int spanStart = Math.min( start, length );
                final int end = Math.min( keyword.length() + start, length );
                ColorStateList colors = context.getResources ().getColorStateList( R.color.psm_highlight_text_color );
                sp.setSpan( new TextAppearanceSpan( null, 0, 0, colors, null ), spanStart, end, 0 );
				// The next search starts at the end of the current match, so matches never
				// overlap; for example, "aa" in "aaa" colours only the first two letters.
				start = lowerSourceStr.indexOf( lowerSearchStr, Math.max( end, start + 1 ) );
            }
            result = sp;
        }
        return result;
    }

    public boolean isSelectionMode() {
        return mIsSelectionMode;
    }

    /**
     * Notifies the grid so every visible cell rebinds and shows or hides its checkbox.
     */
    public void setSelectionMode(boolean isSelectionMode) {
        this.mIsSelectionMode = isSelectionMode;
        notifyDataSetChanged ();
    }
}
