/*
 * Renders film entries into grid cells. Each bind first hides every optional view, then rebuilds
 * the cell from a FilmData. It sets the thumbnail through image-loader options built once in the
 * constructor, the title with an optional rank number and a direction-aware format, the maker and
 * category texts, and the rating. At most one action area is then chosen from the wait state,
 * selection mode or the upload and download state. The click listener passed in is attached to the
 * upload and download buttons with the FilmData as the button's tag. The connected camera model is
 * read from BTUtil on the first film bind and kept in the adapter.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.ProSuggestMarket;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Utils;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.FilmData;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bluetoothutil.BTUtil;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.factory.AdapterFactory;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.FilmCommonFragment;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.SuggestImage;

import java.text.Bidi;
import java.util.List;

public class AdapterFilmNormal extends CommonBaseAdapter {

	/**
	 * Category display names indexed by category number; index 11 is also used for weather
	 * categories.
	 */
	private String[] mArrCategoryName = null;

	// view option
	private DisplayImageOptions mDisplayImageOptions = null;

	private View.OnClickListener mListener = null;
	private AdapterFactory.ADAPTER mAdapter = null;
	private FilmCommonFragment.TYPE mFilmType = null;

	private String mSearchKeyword = "";

	// 연결된 카메라 모델명. NX 계열은 모두 NX 로 본다.
	private String modelName = null;

	public AdapterFilmNormal( Context context, List<?> list, int column, View.OnClickListener l, AdapterFactory.ADAPTER adapter, FilmCommonFragment.TYPE type, String keyword, int limit ) {
		super( context, list, column, limit );

		mAdapter = adapter;
		mFilmType = type;
		mSearchKeyword = keyword;

		setDivider( true );

		mArrCategoryName = context.getResources().getStringArray( R.array.psm_category_name );

		final BitmapFactory.Options option = new BitmapFactory.Options();
		option.outWidth = 130;
		option.outHeight = 130;

		// Thumbnails are cached in memory and on disk and decoded as RGB_565. The view is reset
		// before loading, so a recycled cell does not keep showing the previous film's image. One
		// placeholder image covers empty, loading and failed URLs.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory( true )
			.cacheOnDisk( true )
			.considerExifParams( true )
			.decodingOptions( option )
			.bitmapConfig( Bitmap.Config.RGB_565 )
			.resetViewBeforeLoading( true )
			.delayBeforeLoading( 100 )
			.showImageForEmptyUri( R.drawable.psm_pro_suggest_market_image )
			.showImageOnLoading( R.drawable.psm_pro_suggest_market_image )
			.showImageOnFail( R.drawable.psm_pro_suggest_market_image )
		.build();

		mListener = l;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		final int listSize = getListSize();

		// Same filler-cell check as in the category adapter: positions past the last real index
		// get a new view.
		if( listSize < position ) {
			convertView = null;
		}

		ItemViewHolder vh = null;

		if( convertView == null ) {
			convertView = LayoutInflater.from( getContext( ) ).inflate( R.layout.psm_template_item_gridview_film_normal, null );
			vh = new ItemViewHolder( convertView );
			convertView.setTag( vh );
		} else {
			vh = (ItemViewHolder) convertView.getTag( );
		}

		if( vh != null ) {
			vh.build( getItem( position ), position );
		}

		return convertView;
	}

	private class ItemViewHolder {
		private SuggestImage imageView = null;
		private TextView filmName = null;
		private TextView maker = null;
		private TextView category = null;
		private RatingBar rate = null;
		private CheckBox checkIcon = null;

		private View maskLayout = null;
		private View checkLayout = null;
		private View uploadIcon = null;
		private View waitText = null;
		private View downloadIcon = null;;
		private View downloadingProgress = null;;

		private View blindView = null;

		private ItemViewHolder( View view ) {
			blindView = (View) view.findViewById( R.id.psm_item_blind );
			maskLayout = (View) view.findViewById( R.id.psm_item_gridview_image_mask );
			imageView = (SuggestImage) view.findViewById( R.id.psm_item_gridview_image );
			filmName = (TextView) view.findViewById( R.id.psm_item_gridview_name );
			filmName.setIncludeFontPadding(false);
			maker = (TextView) view.findViewById( R.id.psm_item_gridview_maker );
			maker.setIncludeFontPadding(false);
			category = (TextView) view.findViewById( R.id.psm_item_gridview_category );
			category.setIncludeFontPadding(false);
			rate = (RatingBar) view.findViewById( R.id.psm_item_gridview_rating );
			checkIcon = (CheckBox) view.findViewById( R.id.psm_item_gridview_check );

			uploadIcon = (View) view.findViewById( R.id.psm_item_gridview_btn_upload );
			waitText = (View) view.findViewById( R.id.psm_item_gridview_text_wait );
			downloadIcon = (View) view.findViewById( R.id.psm_item_gridview_btn_download );
			downloadingProgress = (View) view.findViewById( R.id.psm_single_progress_layout );
			checkLayout = (View) view.findViewById( R.id.psm_item_gridview_image_check_layout );

			// The buttons and the checkbox are made non-focusable, and the checkbox non-clickable,
			// so its state comes only from FilmData.isChecked in build.
			downloadIcon.setFocusable (false);
			uploadIcon.setFocusable (false);
			checkIcon.setFocusable (false);
			checkIcon.setClickable (false);

			// The progress and blind views are made clickable so they take touches on their own
			// area instead of passing them to the cell below.
			downloadingProgress.setClickable (true);
			downloadingProgress.setFocusable (true);
			downloadingProgress.setFocusableInTouchMode (true);

			blindView.setClickable (true);
			blindView.setFocusable (true);
			blindView.setFocusableInTouchMode (true);
		}

		void build( Object object, int position ) {
			// The holder is reused across positions, so every optional view is reset first.
			// Without this, a recycled cell would keep the previous film's check, wait text or
			// buttons.
			blindView.setVisibility( View.GONE );
			imageView.setVisibility( View.INVISIBLE );
			maskLayout.setVisibility( View.GONE );
			checkLayout.setVisibility( View.GONE );
			waitText.setVisibility( View.GONE );
			uploadIcon.setVisibility( View.GONE );
			downloadIcon.setVisibility( View.GONE );
			downloadingProgress.setVisibility( View.GONE );
			rate.setVisibility (View.GONE);
			checkIcon.setChecked (false);

			if( object == null ) {
				blindView.setVisibility (View.VISIBLE);
			} else {
				if( object instanceof FilmData ) {

					// NX 계열 모델은 모두 NX 로 본다.
					if( modelName == null && BTUtil.getInstance().getModelName() != null ) {
					    modelName = BTUtil.getInstance().getModelName();
					}
					// Any model name containing "NX" is reduced to "NX", so the later contains
					// checks against a film's model names match the whole NX series.
					if( modelName.contains("NX") ) {
						modelName = "NX";
					}

					FilmData filmData = (FilmData) object;

					imageView.setDisplayImageOptions( mDisplayImageOptions );
					imageView.setImageResourceURL( filmData.getThumbnailImageUrlAUIL( ) );
					imageView.setVisibility( View.VISIBLE );

					if( mFilmType == FilmCommonFragment.TYPE.RANKING ) {
						// Ranking positions are 1-based; for example, position 0 shows "1. "
						// before the film name.
						filmName.setText (String.format ("%d. %s", (position+1), filmData.getFilmName ()));
					} else {
						filmName.setText (filmData.getFilmName ());
					}

					// 연결된 모델용 필름이면 언어의 글자 방향에 맞춰 제목 형식을 정한다.
					if (filmData.getModelName().contains(modelName )) {
						// This title replaces the ranked text above. Languages containing ar, he
						// or fa use the suffix format. Otherwise a Bidi base level of 0, meaning a
						// left-to-right name, uses the prefix format, and a name whose first
						// strong character is right-to-left uses the mixed prefix format.
						if (filmData.getLanguage().contains("ar") || filmData.getLanguage().contains("he") || filmData.getLanguage().contains("fa") ) {
							filmName.setText (getContext().getResources().getString (R.string.psm_film_title_suffix, filmData.getFilmName ()));
						} else {
							Bidi bidi = new java.text.Bidi(filmData.getFilmName(), java.text.Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
							if(bidi.getBaseLevel() == 0) {
								filmName.setText (getContext().getResources().getString (R.string.psm_film_title_prefix, filmData.getFilmName ()));
							} else {
								filmName.setText (getContext().getResources().getString (R.string.psm_film_title_prefix_mix, filmData.getFilmName ()));
							}
						}
					}

					// An empty or missing maker name falls back to the value of getMaker converted
					// to text; otherwise "by " is put before the name.
					if (filmData.getMakerName() == null || (filmData.getMakerName() != null && (filmData.getMakerName().equals ("") || filmData.getMakerName().equals(null)))) {
						maker.setText ("" + filmData.getMaker());
					} else {
						maker.setText ("by " + filmData.getMakerName());
					}

					// 검색어 하이라이트.
					if( mSearchKeyword != null && !mSearchKeyword.isEmpty ()) {
						if (filmData.getModelName().contains(modelName )) {
							filmName.setText (highlight (getContext(), mSearchKeyword, getContext().getResources().getString (R.string.psm_film_title_prefix, filmData.getFilmName ())));
						} else {
							filmName.setText (highlight (getContext(), mSearchKeyword, filmData.getFilmName ()));
						}

						String makerText = (String) maker.getText();
						maker.setText (highlight (getContext(), mSearchKeyword, makerText));
					}

					// 촬영일기를 구별하기 위해 카테고리 문서열을 변경합니다.
					if( Utils.isWeatherCategory( filmData.getFilmCategory( ) ) ) {
						this.category.setText( mArrCategoryName[11] );
					} else {
						if( filmData.getFilmCategoryName() != null && filmData.getFilmCategoryName().length() > 0 ) {
							this.category.setText( filmData.getFilmCategoryName() );
						} else {
							if (filmData.getFilmCategory() < 0) {
								this.category.setText( "" );
							} else {
								try {
									this.category.setText(mArrCategoryName[filmData.getFilmCategory()]);
								} catch (Exception e) {
									this.category.setText( "" );
								}
							}
						}
					}

					rate.setVisibility( View.VISIBLE );
					// The score is halved onto the rating bar; for example, a score of 7 shows 3.5
					// stars.
					rate.setRating( filmData.getRateScore( ) == 0.0f ? 0.0f : filmData.getRateScore( ) / 2.0f );

					// 이펙트 작성완료!
					if( filmData.isCreated( ) ) {
						maskLayout.setVisibility( View.VISIBLE );
					}

					// The wait text takes priority over selection mode, and selection mode takes
					// priority over the upload, progress and download controls.
					if (filmData.isWait()) {
						waitText.setVisibility( View.VISIBLE );
					} else if( isSelectionMode( ) == true ) {
						checkLayout.setVisibility( View.VISIBLE );

						// 공용(사용자 일 경우 선택을 막기 위함)
						if (filmData.getCustomNum() != 0 || filmData.getMadeId() == FilmData.PresetFilmMadeID) {
							checkLayout.setVisibility (View.GONE);
						}

						checkIcon.setChecked( filmData.isChecked( ) );
                    } else {
						// The listener reads the film from the button's tag, which is set together
						// with the listener.
						if( mListener != null && filmData != null ) {
							// 업로드 버튼, 이펙트는 MY Film 에서만 존재할 수 있음.
							if( mFilmType == FilmCommonFragment.TYPE.MYFILM && filmData.isCreated( ) && !filmData.isUploaded( ) ) {
								// 업로드 가능한 파일인지 필터링.
								if( Utils.uploadFileCheck( filmData ) == true ) {
									uploadIcon.setVisibility( View.VISIBLE );
									uploadIcon.setOnClickListener( mListener );
									uploadIcon.setTag( filmData );
								}
							} else if (ProSuggestMarket.getDownloadingFilmCollections ().contains (filmData.getWebId ())) {
								downloadingProgress.setVisibility (View.VISIBLE);
							} else if( filmData.isCreated( ) == true || filmData.isDownloaded( ) == true ) {
								// 파일 상태가 다운로드 받은 것, 직접 만들어진 것이면 다운로드 버튼이 없어야 함.
							} else {
								downloadIcon.setVisibility( View.VISIBLE );
								downloadIcon.setOnClickListener( mListener );
								downloadIcon.setTag( filmData );
							}
						}
					}
				}
			}
		}

	}
}
