/*
 * Binds category entries into grid cells. getView inflates a cell or reuses a recycled one, and
 * keeps its views in a holder stored as the view's tag. The holder fills the image and name from a
 * CategoryListData, or shows a blind overlay when the item is null. Because the divider is on, the
 * base class pads odd counts with extra positions, and getItem returns null for those, so they
 * render as blank cells. setCategoryThumbnail maps a category number to a drawable and is separate
 * from the grid path.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.CategoryListData;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.FilmCommonFragment;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.SuggestImage;

import java.util.List;

public class AdapterCategory extends CommonBaseAdapter {
	public AdapterCategory( Context context, List<?> list, int column, FilmCommonFragment.TYPE type, int limit ) {
		super( context, list, column, limit );
		// With the divider on, getCount adds filler cells when the item count is odd, so the last
		// row is completed with blank cells.
		setDivider( true );
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		final int listSize = getListSize();

		// getListSize is the last real index, which getCount sets. For example, with 3 items it is
		// 2, so position 3 is a filler cell and gets a freshly inflated view instead of a recycled
		// one.
		if( listSize < position ) {
			convertView = null;
		}

		ItemViewHolder vh = null;

		if( convertView == null ) {
			convertView = LayoutInflater.from( getContext( ) ).inflate( R.layout.psm_template_item_gridview_category, null );
			vh = new ItemViewHolder( convertView );
			convertView.setTag( vh );
		} else {
			vh = (ItemViewHolder) convertView.getTag( );
		}

		// getItem returns null past the display limit, which build shows as the blind overlay.
		if( vh != null ) {
			vh.build( getItem( position ) );
		}

		return convertView;
	}

	private class ItemViewHolder {
		private SuggestImage imageView = null;
		private TextView filmName = null;
		private View blind = null;

		private ItemViewHolder( View view ) {
			imageView = (SuggestImage) view.findViewById( R.id.psm_item_gridview_image );
			filmName = (TextView) view.findViewById( R.id.psm_item_gridview_name );
			blind = (View) view.findViewById( R.id.psm_item_gridview_blind );
		}

		/**
		 * An object that is not null but not a CategoryListData hides the blind and leaves the
		 * image and name as the recycled view had them.
		 */
		void build( Object object ) {
			if( object == null ) {
				blind.setVisibility( View.VISIBLE );
			} else {
				blind.setVisibility( View.GONE );

				if( object instanceof CategoryListData ) {
					CategoryListData data = (CategoryListData) object;

					imageView.setImageResourceURL( data.getCategoryImageUrl( ) );
					filmName.setText( data.getCategoryName( ) );
				}
			}
		}
	}

	/**
	 * Maps category ids 0 to 11 to thumbnails in a non-sequential order; for example, 2 gives
	 * thumbnail_02 but 1 gives thumbnail_04. Any other id returns 0.
	 */
	public int setCategoryThumbnail( int categoryId ) {
		int id = 0;
		switch( categoryId ) {
		case 0:
			id = R.drawable.psm_category_thumbnail_01;
			break;
		case 2:
			id = R.drawable.psm_category_thumbnail_02;
			break;
		case 4:
			id = R.drawable.psm_category_thumbnail_03;
			break;
		case 1:
			id = R.drawable.psm_category_thumbnail_04;
			break;
		case 3:
			id = R.drawable.psm_category_thumbnail_05;
			break;
		case 5:
			id = R.drawable.psm_category_thumbnail_06;
			break;
		case 7:
			id = R.drawable.psm_category_thumbnail_07;
			break;
		case 6:
			id = R.drawable.psm_category_thumbnail_08;
			break;
		case 10:
			id = R.drawable.psm_category_thumbnail_09;
			break;
		case 8:
			id = R.drawable.psm_category_thumbnail_10;
			break;
		case 11:
			id = R.drawable.psm_category_thumbnail_11;
			break;
		case 9:
			id = R.drawable.psm_category_thumbnail_12;
			break;

		default:
			break;
		}
		return id;
	}
}
