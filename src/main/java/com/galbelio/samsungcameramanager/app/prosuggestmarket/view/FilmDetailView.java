/*
 * Shows one film, meaning a stored set of camera settings with sample images, and drives the
 * actions on it: download, upload, rate, edit, report and delete. For the user's own films the
 * data comes from the local FilmDao; for any other film it is fetched from the server through
 * JSONLoader, and onJSONResult routes each reply by its request id. An E_CASE value records the
 * film's state, and divisionView turns that state into the set of visible buttons. Steps that
 * change the connected camera go out through BTUtil, and the database or server is only updated
 * after onBluetoothPSReturnStateReceive gets the camera's reply. Downloads run in
 * FilmDownloadService, which reports back through a callback or a sticky broadcast matched on this
 * activity's hashCode.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.CameraSettings;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.FilmDao;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.ProSuggestMarket;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.PsmBaseActivity;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.SamsungAccountManager;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Utils;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.FilmData;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.PostParameter;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bluetoothutil.BTUtil;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.converter.AEConverter;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONControlURL;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONLoader;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.NetworkUtil;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.service.FilmDownloadService;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.service.FilmDownloadServiceAssist;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.CommonPopup;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.CustomRatingBar;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.PsmToast;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for JSON replies, view clicks, download-service results, the more-by
 * fragment and camera Bluetooth replies, so all of these callbacks meet on the same fields, above
 * all type and mFilmData.
 */
public class FilmDetailView extends PsmBaseActivity 
									implements JSONLoader.OnJSONCallbackListener, 
									View.OnClickListener, 
									FilmDownloadServiceAssist.OnFilmDownloadAssistCallBack,
									FilmCommonFragment.OnMoreByListener,
									BTUtil.OnBluetoothWorkCallback
{
	/**
	 * State of the shown film, set by divisionSource, the source handler, checkVirtualFilm and
	 * setCase. divisionView maps each value to the buttons and rating views that are visible, and
	 * deleteFilm, removeFilm and deleteUploadedFilm branch on it.
	 */
	public enum E_CASE
	{
		CREATE,
		CREATE_AND_UPLOAD,
		OTHER_CREATE_AND_UPLOAD,
		DOWNLOADED,
		VIRTUAL_DOWNLOADED,
		VIRTUAL_UPLOADED,
		WEB,
		WEB_DOWNLOADED,
		FROM_CAMERA,
		DOWNLOADING,
		UPLOADING
	}
	
	/**
	 * Message codes for sourceHandler: the first fetches a film from the server, the second
	 * refreshes the counters of a film already loaded locally.
	 */
	private static final int MESSAGE_WEB_FILM_DOWNLOAD = 0;
	private static final int MESSAGE_FILM_DATA_UPDATE = 1;
	
	
	/**
	 * Ids passed to JSONLoader.Builder.setID and read back from result.getId() in onJSONResult to
	 * route each reply.
	 */
	private static final int REQ_FILM_VIEW = 10101;
	private static final int REQ_FILM_MORE_LIST = 10102;
	private static final int REQ_FILM_RATE_IT = 10103;
	private static final int REQ_FILM_DELETE = 10104;
	private static final int REQ_FILM_UPLOAD = 10105;
	private static final int REQ_FILM_UPDATE = 10106;
	private static final int REQ_FILM_UPLOAD_FAIL_DELETE = 10107;
	
	/**
	 * Used as the request code in editFilm and matched in onActivityResult, even though its name
	 * reads like a result code.
	 */
	private static final int RESULT_FILM_EDIT = 20101;

	private TextView titleTextView = null;
	private TextView downloadCountTextView = null;
	private TextView dateTextView = null;
	private TextView makerTextView = null;
	private TextView makerGroupTextView = null;
	private TextView ratingCountTextView = null;
	private TextView descriptionTextView = null;
	private TextView filmInfoTextView = null;
	private TextView moreTitleTextView = null;
	private ImageView beforeImageView = null;
	private ImageView afterImageView = null;
	private CustomRatingBar userRatingBar = null;
	private CustomRatingBar totalRatingBar = null;
	private View parentView = null;
	private ImageButton downloadButton = null;
	private ImageButton uploadButton = null;
	private ImageButton editButton = null;
	private ImageButton deleteButton = null;
	private ImageButton cancelButton = null;
	private ViewGroup descriptionLayout = null;
	private View userRatingBarButton = null;
	
	private View progressBarLayout = null;
	private View upDownloadProgressBarLayout = null;
	private View moreButton = null;
	private View reportButton = null;
	private View rateLayout = null;
	private View mNetworkUnavailableLayout = null;
	private RelativeLayout mMoreByTitleLayout = null;
	private LinearLayout mMoreByLayout = null;
	private LinearLayout mMoreByLine = null;
	/**
	 * Static reference that is set in onCreate and cleared in onDestroy.
	 */
	private static FilmDetailView instance = null;
	private FilmMoreByFragment mMoreByView = null;
	/**
	 * Starts false, so the more-by section is sized for at most 4 items; the more button sets it
	 * to true, and resizeMoreByLayout then sizes for every item.
	 */
	private boolean isMoreByShowAll = false;
	

	
	/**
	 * Defaults to WEB, so a film fetched from the server with no matching local row keeps that
	 * state.
	 */
	private E_CASE type = E_CASE.WEB;
	/**
	 * Null until the film is read from the database, parsed from the server reply or restored from
	 * saved state; refrashData uses this to decide whether to load it.
	 */
	private FilmData mFilmData = null;
	private DisplayImageOptions options = null;
	/**
	 * Kept so that cancelUploading can cancel the upload POST that is in flight.
	 */
	private JSONLoader uploadJsonLoader = null;
	
	/**
	 * A local id when isMyFilm is set; otherwise it is passed to getFilmViewUrl and
	 * getBeanForWebId as a web id.
	 */
	private int filmID = 0;
	private int webID = 0;
	/**
	 * Read from the intent and saved with the instance state.
	 */
	private String makerID = null;
	private boolean isMyFilm = false;
	private boolean isFromMoreBy = false;

	/**
	 * Marks a film known to the server but with no preset on the camera; deleting it then skips
	 * the camera and goes straight to removeFilm(null).
	 */
	private boolean isVirtualFilm = false;
	/**
	 * Holds the web id returned by the upload POST until the camera confirms the preset; zero
	 * means no upload from this screen is waiting.
	 */
	private int tempWebID = 0;
	/**
	 * Local id of the film being uploaded, read by uploadSuccess once the camera accepts it.
	 */
	private int tempLocalIDUpload = 0;
	private boolean isDeviceSetDelete = true;
	
		/**
		 * Handles two broadcasts: a device disconnect, which closes the screen, and
		 * download-service results, which are passed to onFilmDownloadComplete.
		 */
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent != null)
			{
				Trace.v("onReceive : " + intent.getAction());
				if("android.intent.prosuggestmarket.devicedisconnect".equals(intent.getAction()))
				{
					// Only a true "device-disconnect" extra closes the screen; the same action
					// with false is ignored.
					boolean deviceDisConnect = intent.getBooleanExtra("device-disconnect", false);
					if(deviceDisConnect)
					{
						finish();
					}
				}
				else if("android.intent.action.FilmDownloadService".equals(intent.getAction()))
				{
					int hashCode = intent.getIntExtra("hashCode", -1);
					final int value = intent.getIntExtra("webId", -1);
					int errorCode = intent.getIntExtra("errorCode", -1);
					final boolean lastDownload = intent.getBooleanExtra("lastDownload", false);
					// The service broadcasts results for every requester, so only a result whose
					// hashCode matches the one this activity passed to startServiceBind, and that
					// carries a web id, is handled here.
					if(value != -1 && hashCode == FilmDetailView.this.hashCode())
					{
						// The result arrives as a sticky broadcast; removing it stops it from
						// being delivered again the next time a receiver registers for this
						// action.
						removeStickyBroadcast(FilmDownloadService.getFilmDownloadServiceIntent(hashCode, value, lastDownload, errorCode));
						onFilmDownloadComplete(value, lastDownload , errorCode , true);
					}
					
				}
			}
		}
		};
		
	/**
	 * The dialog currently shown; shared by the upload, rate, download and delete popups, which
	 * check isShowing so that only one opens at a time.
	 */
	private CommonPopup mDialog = null;
	
		/**
		 * Registered in onCreate and unregistered in onDestroy, so results are received even while
		 * the screen is paused.
		 */
		private void initBroadcastReceiver() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.prosuggestmarket.devicedisconnect");
			intentFilter.addAction("android.intent.action.FilmDownloadService");
			registerReceiver(mBroadcastReceiver, intentFilter);
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// addActivity and removeActivity in onDestroy keep this screen in the tracked set, which
		// ProSuggestMarket.finishAllActivity can close.
		addActivity(this);
		
		instance = this;
		setContentView(R.layout.psm_detailview);
		
		// A restored instance takes its ids, the loaded film and its state from the bundle written
		// by onSaveInstanceState; a fresh start reads them from the launching intent.
		if(savedInstanceState != null)
		{
			filmID = savedInstanceState.getInt("filmID");
			webID = savedInstanceState.getInt("webID");
			makerID = savedInstanceState.getString("makerID");
			isMyFilm = savedInstanceState.getBoolean("isMyFilm");
			mFilmData = (FilmData) savedInstanceState.getSerializable("filmData");
			type = (E_CASE) savedInstanceState.getSerializable("type");
			isVirtualFilm = savedInstanceState.getBoolean("isVirtualFilm"); 
		} 
		else 
		{
			filmID = getIntent().getIntExtra("filmID", 0);
			webID = getIntent().getIntExtra("webID", 0);
			makerID = getIntent().getStringExtra("makerID");
			isMyFilm = getIntent().getBooleanExtra("isMyFilm", false);	
			// isFromMoreBy is true when the screen was opened from another film's more-by list
			// (see onMoreByItemClick), and it hides this screen's own more-by section.
			isFromMoreBy = getIntent().getBooleanExtra("moreby", false);
			isVirtualFilm = getIntent().getBooleanExtra("isVirtualFilm", false); 
		}
		
		initBroadcastReceiver();
				
		// The fields above, and the receiver, are set before the base class's onCreate is called.
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returning true with no items added shows an empty options menu.
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		outState.putInt("filmID", filmID);
		outState.putInt("webID", webID);
		outState.putString("makerID", makerID);
		outState.putBoolean("isMyFilm", isMyFilm);
		outState.putSerializable("type", type);
		outState.putBoolean("isVirtualFilm", isVirtualFilm);
		
		// The film is saved only once it is loaded; on restore, refrashData then redraws from it
		// instead of fetching it again.
		if(mFilmData != null)
		{
			outState.putSerializable("filmData", mFilmData);
		}
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() 
	{
		// Camera replies are received only while the screen is in the foreground, because the
		// worker is unregistered in onPause.
		BTUtil.getInstance().registerBluetoothWorker(this);
		super.onResume();
	}

	@Override
	protected void onPause() 
	{
		BTUtil.getInstance().unregisterBluetoothWorker(this);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Takes this film out of the app-wide collection of films being downloaded, in case the
		// screen closes before the camera replies.
		ProSuggestMarket.getDownloadingFilmCollections().remove(Integer.valueOf(filmID));
		
		removeActivity(this);
		
		try
		{
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the exception is caught and logged, so closing still completes.
			unregisterReceiver(mBroadcastReceiver);
		}
		catch (Exception e) { e.printStackTrace(); }
			
		instance = null;
		
		super.onDestroy();
	}

	private void initImageLoaderDisplayOptions()
	{
		// Images are cached in memory and on disk, EXIF orientation is applied, a placeholder is
		// shown while loading or for a null URL, and only images loaded from the network fade in,
		// over 400 ms.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.showImageForEmptyUri(R.drawable.psm_pro_suggest_market_image)
		.showImageOnLoading(R.drawable.psm_pro_suggest_market_image)
		.displayer(new FadeInBitmapDisplayer(400, true, false, false))
		.build();
	}
	
	/**
	 * Binds every view, hides the content behind a progress spinner and starts loading. The
	 * network retry button calls it again, which rebinds everything and reloads the film.
	 */
	@Override
	protected void init() 
	{
		
		initImageLoaderDisplayOptions();
		
		parentView = findViewById(R.id.psm_detailview_parent_layout);
		
		titleTextView = (TextView) findViewById(R.id.psm_detailview_title_text);
		downloadCountTextView = (TextView) findViewById(R.id.psm_detailview_title_download_count_text);
		dateTextView = (TextView) findViewById(R.id.psm_detailview_date_text);
		makerTextView = (TextView) findViewById(R.id.psm_detailview_maker);
		makerGroupTextView = (TextView) findViewById(R.id.psm_detailview_maker_group);
		ratingCountTextView = (TextView) findViewById(R.id.psm_detail_rate_rating_count);
		descriptionTextView = (TextView) findViewById(R.id.psm_detailview_description);
		filmInfoTextView = (TextView) findViewById(R.id.psm_detailview_film_info);
		moreTitleTextView = (TextView) findViewById(R.id.psm_detailview_more_title);
		beforeImageView = (ImageView) findViewById(R.id.psm_detailview_image_before);
		afterImageView = (ImageView) findViewById(R.id.psm_detailview_image_after);
		userRatingBarButton = findViewById(R.id.psm_detail_ratingbar_btn_layout);
		userRatingBar = (CustomRatingBar) findViewById(R.id.psm_detail_ratingbar);
		totalRatingBar = (CustomRatingBar) findViewById(R.id.psm_detail_rate_rating_rated);
		rateLayout = findViewById(R.id.psm_detailview_rate_layout);
		editButton = (ImageButton) findViewById(R.id.psm_detailview_button_edit);
		deleteButton = (ImageButton) findViewById(R.id.psm_detailview_button_delete);
		downloadButton = (ImageButton) findViewById(R.id.psm_detailview_button_download);
		uploadButton = (ImageButton) findViewById(R.id.psm_detailview_button_upload);
		cancelButton = (ImageButton) findViewById(R.id.psm_detailview_button_cancel);
		upDownloadProgressBarLayout = findViewById(R.id.psm_detailview_button_progress_layout);
		descriptionLayout = (ViewGroup) findViewById(R.id.psm_detailview_description_layout);
		progressBarLayout = findViewById(R.id.psm_single_progress_layout);
		mMoreByTitleLayout = (RelativeLayout) findViewById(R.id.psm_detailview_more_layout);
		moreButton = findViewById(R.id.psm_detailview_more_button);
		mMoreByLayout = (LinearLayout) findViewById(R.id.psm_detailview_more_gridview_layout);
		mMoreByLine = (LinearLayout) findViewById(R.id.psm_detailview_more_line);
		reportButton = findViewById(R.id.psm_detailview_button_report);

		// The retry button is the only child view given a listener here; onClick matches it by id
		// rather than through a field.
		mNetworkUnavailableLayout = (LinearLayout) findViewById(R.id.psm_network_unavailable_layout);
		mNetworkUnavailableLayout.findViewById(R.id.psm_network_unavailable_retry_button)
		.setOnClickListener(this);
		
		// Content stays hidden until inputData has filled it, and the spinner shows until then.
		parentView.setVisibility(View.GONE);

		progressBarLayout.setVisibility(View.VISIBLE);
		
		makerTextView.setOnClickListener(this);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		userRatingBarButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);	
		
		// A screen opened from a more-by list shows a separator line in place of a second more-by
		// section.
		if(isFromMoreBy)
			hideMoreLayout();
		else
			showMoreLayout();
		
		refrashData();
	}
	
	private void showMoreLayout()
	{
		mMoreByLine.setVisibility(View.GONE);
		mMoreByTitleLayout.setVisibility(View.VISIBLE);
		moreButton.setVisibility(View.VISIBLE);
		mMoreByLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideMoreLayout()
	{
		mMoreByLine.setVisibility(View.VISIBLE);
		mMoreByTitleLayout.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		mMoreByLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Redraws from film data that is already in memory, for example after a restore; otherwise
	 * goes to divisionSource to load it.
	 */
	private void refrashData()
	{
		if(mFilmData != null)
		{
			inputData();
		}
		else
		{
			divisionSource();
		}
	}
	
	/**
	 * Own films are read from the local database. Their state is picked in the order uploaded,
	 * created, downloaded, so a film that is both created and uploaded becomes CREATE_AND_UPLOAD.
	 * A server refresh is then queued for the counters. Any other film is fetched from the server
	 * through sourceHandler.
	 */
	private void divisionSource()
	{
		if(isMyFilm)
		{
			mFilmData = FilmDao.getInstance().getBean(filmID);
			
			if(mFilmData.isUploaded())
			{
				inputData(E_CASE.CREATE_AND_UPLOAD);
			} 
			else if(mFilmData.isCreated())
			{
				inputData(E_CASE.CREATE);
			} 
			else if(mFilmData.isDownloaded())
			{
				inputData(E_CASE.DOWNLOADED);
			} 
			else
			{
				Trace.e("Not Disivion Source");
			}
			
			// The refresh goes through the main-looper handler, so it starts after the current
			// call has finished drawing; it sends a request only when webID is not zero.
			sourceHandler.sendEmptyMessage(MESSAGE_FILM_DATA_UPDATE);
		} 
		else 
		{
			sourceHandler.sendEmptyMessage(MESSAGE_WEB_FILM_DOWNLOAD);
		}
	}
	
	private void inputData(E_CASE type)
	{
		this.type = type;
		inputData();
	}

	
	
	/**
	 * Any connected model name that contains "NX" is reduced to "NX". For example "NX500" becomes
	 * "NX", so films made on any NX model match the connected camera in the contains checks below.
	 */
	private String getCustomModelName()
	{
		String customModelName = BTUtil.getInstance().getModelName();
		if(customModelName.contains("NX"))
		{
			customModelName = "NX";
		}
		return customModelName;
	}
	
	/**
	 * Fills every view from mFilmData. It is called again after each change (rating, edit, camera
	 * reply, image received) to redraw the screen. It does nothing when the film is not loaded.
	 */
	private void inputData()
	{
		if(mFilmData != null)
		{
			String sd = mFilmData.getModelName() ;
			// Only when the film's model matches the connected camera family is the title wrapped
			// in a format string. The film's language picks the suffix form for Arabic, Hebrew or
			// Persian; for other languages the Bidi base level of the name picks the form.
			if( sd.contains(getCustomModelName()))
			{
				if ( mFilmData.getLanguage().contains("ar") ||
						mFilmData.getLanguage().contains("he") ||
						mFilmData.getLanguage().contains("fa") )
				{
					titleTextView.setText(getResources().getString(R.string.psm_film_title_suffix , mFilmData.getFilmName()));
				}
				else
				{
					// With DIRECTION_DEFAULT_LEFT_TO_RIGHT the base level is 1 when the first
					// strong character is right-to-left and 0 otherwise. For example a Hebrew name
					// in an English film gives level 1 and uses the mixed-direction prefix string.
					Bidi bidi = new Bidi( mFilmData.getFilmName(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
			        if (bidi.getBaseLevel()==Bidi.DIRECTION_LEFT_TO_RIGHT)
					{
						titleTextView.setText(getResources().getString(R.string.psm_film_title_prefix , mFilmData.getFilmName()));
					}
					else
					{
						titleTextView.setText(getResources().getString(R.string.psm_film_title_prefix_mix , mFilmData.getFilmName()));
					}
				}
			}
			else
			{
				titleTextView.setText(mFilmData.getFilmName());
			}
			// Selecting the view lets a marquee run on a long title.
			titleTextView.setSelected(true);
			
			downloadCountTextView.setText(String.valueOf(mFilmData.getDownloadCount()));
			
			
			
			// Falls back to the maker id when no display name is set, or the name is only blank.
			if(mFilmData.getMakerName()==null || mFilmData.getMakerName().trim().length()==0)
				makerTextView.setText(mFilmData.getMaker());
			else
				makerTextView.setText(mFilmData.getMakerName());
			
			
			makerTextView.setSelected(true);
			makerTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			makerTextView.setSingleLine(true);
			
			makerGroupTextView.setText(String.format(getString(R.string.psm_suggest_detail_view_level), mFilmData.getMakerGroup()));
			
			ratingCountTextView.setText(String.valueOf(mFilmData.getRateCount()));
			
			userRatingBar.setRating(mFilmData.getMyRateScore());
			
			if(mFilmData.getDescription() != null && mFilmData.getDescription().trim().length() > 0)
				descriptionTextView.setText(mFilmData.getDescription());
			else
				descriptionLayout.setVisibility(View.GONE);
			
			String dateStr = null;
			
			// regDate is in seconds and is multiplied by 1000 to get milliseconds. For example
			// 1500 becomes 1,500,000 ms. The cast to long comes first so that real timestamps,
			// which are above 2.1 million seconds, do not overflow int when multiplied. A film
			// with no regDate tries its date string, then its numeric filmDate.
			if (mFilmData.getRegDate() == 0 )
			{
				
				if(mFilmData.getFilmDateStr() != null && mFilmData.getFilmDateStr().trim().length() > 0)
					dateStr = Utils.formatTimeStampStringDate3(FilmDetailView.this, mFilmData.getFilmDateStr());
				
				if(dateStr == null && mFilmData.getFilmDate() > 0)
					dateStr = Utils.formatTimeStampStringDate2(FilmDetailView.this, mFilmData.getFilmDate() );
			}
			else
			{
				dateStr = Utils.formatTimeStampStringDate2(FilmDetailView.this, ((long)mFilmData.getRegDate()*1000l) );
			}
				
			
			
			// INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
			// there is no date.
			if(dateStr == null)
				dateTextView.setVisibility(View.INVISIBLE);
			else
			{
				dateTextView.setText(dateStr);
				dateTextView.setVisibility(View.VISIBLE);
			}
				

			
			inputImage();
			
			if(mFilmData.getMyRateScore() > 0)
				userRatingBar.setRating(mFilmData.getMyRateScore());
			// The server score is halved for the bar, so a score of 7 shows as 3.5 stars; a score
			// of 0 leaves the bar as it was.
			if(mFilmData.getRateScore() > 0)
				totalRatingBar.setRating(mFilmData.getRateScore() / 2.0f);
			
			inputFilmInfo();
			
			inputMoreList();
			

			// The state-driven visibility is applied after the data, and only then is the content
			// shown and the spinner hidden. Image sizing and the more-by fragment come last
			// because they depend on the finished layout and on the maker.
			divisionView();
			
			parentView.setVisibility(View.VISIBLE);
			
			progressBarLayout.setVisibility(View.GONE);
			
			responsibleUI();
			showMoreByFilms();
		}
	}

	private void inputMoreList()
	{
		// The maker display name is put into the section title, so a film with no display name
		// gets "null" in the title.
		moreTitleTextView.setText(String.format(getString(R.string.psm_film_detail_more), mFilmData.getMakerName()));

		moreTitleTextView.setSelected(true);
		moreTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		moreTitleTextView.setSingleLine(true);
	}
	
	/**
	 * Picks a layout with one image or with before and after images. A URL counts as missing when
	 * it is null, empty or does not end in ".jpg". Lowercasing with Locale.US keeps ".JPG"
	 * matching on devices whose default locale lowercases "I" differently, such as Turkish.
	 */
	private void inputImage()
	{
		String url1 = mFilmData.getBeforeImageUrlAUIL();
		String url2 = mFilmData.getAfterImageUrlAUIL();

		boolean isBeforeUrlNull = false;
		boolean isAfterUrlNull = false;
		
		if(url1 == null || url1.isEmpty() || !url1.toLowerCase(Locale.US).endsWith(".jpg"))
			isBeforeUrlNull = true;
		
		if(url2 == null || url2.isEmpty() || !url2.toLowerCase(Locale.US).endsWith(".jpg"))
			isAfterUrlNull = true;
		
		TextView textView = (TextView) findViewById(R.id.psm_detailview_image_before_text);
		
		// If either image is missing, the single label reads as a sample picture and the "after"
		// label is hidden.
		if(isBeforeUrlNull || isAfterUrlNull)
		{
			textView.setText(R.string.psm_film_creation_sample_picture);
			findViewById(R.id.psm_detailview_image_after_text).setVisibility(View.GONE);
		}
		else
		{
			textView.setText(R.string.psm_film_detail_before_image);
			findViewById(R.id.psm_detailview_image_after_text).setVisibility(View.VISIBLE);
		}

		// Without a before image the after frame is hidden and the after URL is drawn into the
		// before view. If both are missing, the loader shows its empty-URI placeholder there.
		if(isBeforeUrlNull)
		{
			((View)afterImageView.getParent()).setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(url2, beforeImageView, options);
		}
		else
		{
			((View)afterImageView.getParent()).setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(url1, beforeImageView, options);
			ImageLoader.getInstance().displayImage(url2, afterImageView, options);
		}
	}

	/**
	 * Sets the report button, then decodes the film's camera settings into display strings and
	 * writes them to the info text.
	 */
	private void inputFilmInfo()
	{
		// The visibility steps on the report button run in order, and the last one that applies
		// wins. Maker group 0 hides it, an uploaded film shows it again, and the signed-in user's
		// own film always ends hidden.
		if(mFilmData.getMakerGroup() == 0  )
		{
			reportButton.setVisibility(View.GONE);
			mMoreByLine.setVisibility(View.GONE);
		}
		else
		{
			reportButton.setVisibility(View.VISIBLE);
			if(isFromMoreBy)
				mMoreByLine.setVisibility(View.VISIBLE);
			else
				mMoreByLine.setVisibility(View.GONE);
		}
		if(mFilmData.isUploaded())
			reportButton.setVisibility(View.VISIBLE);
		
		if(SamsungAccountManager.getInstance().isSignin() && SamsungAccountManager.getInstance().getUserEmailID().equals(mFilmData.getMaker()))
		{
			reportButton.setVisibility(View.GONE);
		}
		
		Trace.v(String.format(Locale.getDefault(),
				"[CIV] Model : %s, Case : %s, System Expert mode : %d, ShutterSpeed : %d, Aperture : %d, EV : %d, ISO : %d, Flash : %d, Focus : %d, White balance : %d",
				mFilmData.getModelName(), type, mFilmData.getSystemExpertMode(),
				mFilmData.getTV(), mFilmData.getAV(), mFilmData.getEV(),
				mFilmData.getSV(), mFilmData.getFlash(), mFilmData.getFocus(),
				mFilmData.getWbInfoType()));
		
		// Only the exact names NX1, NX500 and NXMINI2 switch the converter's model; any other
		// connected model leaves whichever model the shared converter already had.
		String modelName = BTUtil.getInstance().getModelName();
		if (modelName.equals("NX1")) {
			AEConverter.getInstance().setModel(AEConverter.MODEL.NX1);
		} else if (modelName.equals("NX500")) {
			AEConverter.getInstance().setModel(AEConverter.MODEL.NX500);
		}else if (modelName.equals("NXMINI2")) {
			AEConverter.getInstance().setModel(AEConverter.MODEL.NXMINI2);
		}
		// System expert mode, ISO, flash, special effect, AF area and AF mode are first mapped
		// from the film's raw values to common indices. Shutter speed, aperture and EV are passed
		// to getCommonData as they are stored.
		int systemExpertMode = AEConverter.getInstance()
				.getCommonIndexForModelAvailableSystemExpertMode(
						mFilmData.getSystemExpertMode());
		int tvInfo = mFilmData.getTV();
		int avInfo = mFilmData.getAV();
		int evInfo = mFilmData.getEV();
		int iso = AEConverter.getInstance()
				.getCommonIndexForModelAvailableISO(mFilmData.getSV());
		int flash = AEConverter.getInstance()
				.getCommonIndexForModelAvailableFlash(mFilmData.getFlash());
		int specialEffect = AEConverter
				.getInstance()
				.getCommonIndexForModelAvailableSpecialEffect(
						mFilmData.getSpecialEffect());
		int AFArea = AEConverter.getInstance()
				.getCommonIndexForModelAvailableAFArea(mFilmData.getAfArea());
		int AFMode = AEConverter.getInstance()
				.getCommonIndexForModelAvailableAFMode(mFilmData.getFocus());
		
		// Each raw value is turned into a display string and stored back on mFilmData, so the same
		// strings are available to later redraws and to anything else that reads the film.
		CameraSettings cameraSettings = new CameraSettings(this);		

		String evInfoStr = (String)AEConverter.getInstance().getCommonData(AEConverter.TYPE.STRING, AEConverter.TABLE.EV, evInfo);
		mFilmData.setTVstr((String)AEConverter.getInstance().getCommonData(AEConverter.TYPE.STRING, AEConverter.TABLE.SHUTTER_SPEED, tvInfo));
		mFilmData.setAVstr((String)AEConverter.getInstance().getCommonData(AEConverter.TYPE.STRING, AEConverter.TABLE.APERTURE, avInfo));
		mFilmData.setEVstr(evInfoStr);		
		mFilmData.setSpecialEffectStr(cameraSettings.getSpecialEffectResourceString(AEConverter.getInstance().convertCommonIndexToModelIndex(AEConverter.TABLE.SPECIAL_EFFECT, specialEffect)));
		mFilmData.setSVstr(AEConverter.getInstance().convertCommonIndexToModelStringValue(AEConverter.TABLE.ISO, iso));
		mFilmData.setFlashStr(AEConverter.getInstance().convertCommonIndexToModelStringValue(AEConverter.TABLE.FLASH, flash));
		mFilmData.setSystemExpertModeStr(cameraSettings.getSystemExpertMode(AEConverter.getInstance().convertCommonIndexToModelIndex(AEConverter.TABLE.SYSTEM_EXPERT_MODE, systemExpertMode)));
		mFilmData.setAfAreaStr(AEConverter.getInstance().convertCommonIndexToModelStringValue(AEConverter.TABLE.AF_AREA_RESOURCE, AFArea));
		mFilmData.setFocusStr(AEConverter.getInstance().convertCommonIndexToModelStringValue(AEConverter.TABLE.AF_AREA_MODE, AFMode));
		// For film style 2 every field prints as "-" across 7 rows, whatever was decoded above.
		if(mFilmData.getFilmStyle() == 2)
		{
			
			filmInfoTextView.setText(String.format("%s : %s \n%s : %s \n%s : %s \n%s : %s \n%s : %s \n%s : %s \n%s : %s",  
					getResources().getString(R.string.psm_film_detail_system_expert_mode), "-",
					getResources().getString(R.string.psm_film_detail_shutter_speed), "-",
					getResources().getString(R.string.psm_film_detail_aperture), "-",
					getResources().getString(R.string.psm_film_detail_ev), "-",
					getResources().getString(R.string.psm_film_detail_sv), "-",
					getResources().getString(R.string.psm_film_detail_flash), "-",
					getResources().getString(R.string.psm_film_detail_special_effect), "-"));	
		}
		else
		{
			// Films whose model is in the connected camera's family get 12 rows, adding white
			// balance, picture wizard, metering and AF fields from CameraSettings; other models
			// get the same 7 rows as the style 2 case, with values.
			if( mFilmData.getModelName().contains(getCustomModelName()) )
			{
				mFilmData.setWhiteBalanceStr(cameraSettings.getWhiteBalanceResourceString(mFilmData.getWbInfoType()));
				mFilmData.setPictureWizardStr(cameraSettings.getPictureWizardResourceString(mFilmData.getPictureWizard()));
				mFilmData.setDriveStr(cameraSettings.getDriveResourceString(mFilmData.getDrive()));
				mFilmData.setMeteringStr(cameraSettings.getMeteringResourceString(mFilmData.getMetering()));
				
				filmInfoTextView.setText(String.format("%s : %s \n%s : %s \n%s : %s \n%s : %s \n%s : %s \n%s : %s \n%s : %s \n%s : %s \n%s : %s \n%s : %s \n%s : %s \n%s : %s",  
						getResources().getString(R.string.psm_film_detail_system_expert_mode), mFilmData.getSystemExpertModeStr(),
						getResources().getString(R.string.psm_film_detail_shutter_speed), mFilmData.getTVstr(),
						getResources().getString(R.string.psm_film_detail_aperture), mFilmData.getAVstr(),
						getResources().getString(R.string.psm_film_detail_ev), mFilmData.getEVstr(),
						getResources().getString(R.string.psm_film_detail_sv), mFilmData.getSVstr(),
						getResources().getString(R.string.psm_film_detail_white_balance), mFilmData.getWhiteBalanceStr(),
						getResources().getString(R.string.psm_film_detail_picture_wizard), mFilmData.getPictureWizardStr(),
						getResources().getString(R.string.psm_film_detail_special_effect), mFilmData.getSpecialEffectStr(),
						getResources().getString(R.string.psm_film_detail_metering), mFilmData.getMeteringStr(),
						getResources().getString(R.string.psm_film_detail_flash), mFilmData.getFlashStr(),
						getResources().getString(R.string.psm_film_detail_af_mode), mFilmData.getFocusStr(),
						getResources().getString(R.string.psm_film_detail_af_area), mFilmData.getAfAreaStr()));					
			}
			else
			{
				filmInfoTextView.setText(String.format("%s : %s \n%s : %s \n%s : %s \n%s : %s \n%s : %s \n%s : %s \n%s : %s",  
						getResources().getString(R.string.psm_film_detail_system_expert_mode), mFilmData.getSystemExpertModeStr(),
						getResources().getString(R.string.psm_film_detail_shutter_speed), mFilmData.getTVstr(),
						getResources().getString(R.string.psm_film_detail_aperture), mFilmData.getAVstr(),
						getResources().getString(R.string.psm_film_detail_ev), mFilmData.getEVstr(),
						getResources().getString(R.string.psm_film_detail_sv), mFilmData.getSVstr(),
						getResources().getString(R.string.psm_film_detail_flash), mFilmData.getFlashStr(),
						getResources().getString(R.string.psm_film_detail_special_effect), mFilmData.getSpecialEffectStr()));				
			}
		}
	}
	
	
	/**
	 * The sizing runs from a Runnable posted to the decor view, so it runs after the current
	 * layout pass; before layout, parentView.getWidth() would return 0.
	 */
	private void responsibleUI()
	{
		getWindow().getDecorView().post(new Runnable() {
			
			@Override
			public void run() {
				
				int resolutionWidth = parentView.getWidth();
				

				// Each image is a square half the parent width less the side margin. For example a
				// width of 1080 with a 40 px margin gives 500 x 500. On a tablet, when
				// getSystemOrientation reports 0 or 2, a fixed dimension is used instead.
				int imageAreaSize = resolutionWidth / 2;
				imageAreaSize -= getResources().getDimensionPixelSize(R.dimen.psm_film_detail_margin_left_right);

				if(isTabletDevice())
				{
					if( getSystemOrientation() == 0 || getSystemOrientation() == 2)
					{
						imageAreaSize  = getResources().getDimensionPixelSize(R.dimen.psm_detailview_sample_image_width);
					}					
				}                                                            
				ImageView imageViewB = (ImageView) findViewById(R.id.psm_detailview_image_before);
				ImageView imageViewA = (ImageView) findViewById(R.id.psm_detailview_image_after);
				
				// New RelativeLayout params replace any rules the layout file set on these image
				// views, leaving only the width and height.
				RelativeLayout.LayoutParams layoutParamsA = new RelativeLayout.LayoutParams(imageAreaSize, imageAreaSize);
				imageViewB.setLayoutParams(layoutParamsA);
				
				RelativeLayout.LayoutParams layoutParamsB = new RelativeLayout.LayoutParams(imageAreaSize, imageAreaSize);
				imageViewA.setLayoutParams(layoutParamsB);
								
				getWindow().getDecorView().invalidate();
			}
		});
	}
	
	
	/**
	 * Does nothing for a film without a maker. Otherwise it reuses one fragment per screen, points
	 * it at this film and maker, and puts it into the more-by container.
	 */
	private void showMoreByFilms()
	{
		if(mFilmData.getMaker() == null
				|| mFilmData.getMaker().trim().length() == 0)
			return;

		if(mMoreByView == null)
			mMoreByView = new FilmMoreByFragment();
		if(mMoreByView != null) {
			mMoreByView.setOnMoreByListner(this);
			mMoreByView.setWebId(mFilmData.getWebId());
			mMoreByView.setMaker(mFilmData.getMaker());
			// commitAllowingStateLoss lets the replace go through even if the instance state was
			// already saved, where commit would throw; the isFinishing check skips closing
			// screens.
			if(!isFinishing() && getSupportFragmentManager() != null) {
				getSupportFragmentManager().beginTransaction().
				replace(R.id.psm_detailview_more_gridview_layout, mMoreByView).
				commitAllowingStateLoss();
				
			}
		}
	}
	
	
	/**
	 * Called by the fragment when its data arrives, and directly by the more button after it lifts
	 * the display limit; in both cases the grid is bound before the container height is
	 * recomputed.
	 */
	@Override
	public void onMoreByLoadComplete() 
	{
		mMoreByView.setDataGridView();
		resizeMoreByLayout();
	}

	/**
	 * Opens another instance of this screen for the tapped film with "moreby" set, so the new
	 * screen hides its own more-by section. Without "isMyFilm" the new screen treats filmId as a
	 * web id and fetches the film from the server.
	 */
	@Override
	public void onMoreByItemClick(AdapterView<?> parent, int filmId, int category, int position, String maker) 
	{
		Trace.v("onMoreByItemClick : " + filmId + " / " + category); 
		
		Intent intent = new Intent(FilmDetailView.this, FilmDetailView.class);
		intent.putExtra("filmID", filmId);
		intent.putExtra("categoryNumber",  category);
		intent.putExtra("moreby", true);
		startActivity(intent);
		
	}
	
	public void resizeMoreByLayout() 
	{
		int cellHeight = (int) getResources().getDimension(R.dimen.psm_list_item_height);
		int columnCount = mMoreByView.getColumnCount(mMoreByView.getEnumAdapter());
		int moreByListSize = isMoreByShowAll ? mMoreByView.getMoreByCount() : 4;
		Trace.v("Moreby count : " + mMoreByView.getMoreByCount());
		ViewGroup.LayoutParams con = mMoreByLayout.getLayoutParams();
		con.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Height is sized for up to 4 items, or for every item once the more button was tapped:
		// rows = ceil(items / columns). For example, 4 items in
		// 3 columns take 2 rows. 0 items hides the section, and 4 or fewer hides the more button.
		con.height = (int) (cellHeight * Math.ceil((double) moreByListSize/ columnCount));
		// With 4 or fewer items the height uses the real count, so 2 items in 3 columns take one
		// row instead of the two rows sized for 4.
		if (mMoreByView.getMoreByCount() == 0) {
			hideMoreLayout();
		} else if (mMoreByView.getMoreByCount() <= 4) {
			moreButton.setVisibility(View.GONE);
			con.height = (int) (cellHeight * Math.ceil((double) mMoreByView
					.getMoreByCount()
					/ columnCount));
		} 

		mMoreByLayout.setLayoutParams(con);
	}
	/**
	 * Resets every action button, the progress layout, the rate layout and the ratings to GONE, so
	 * each case in divisionView only has to turn on what it needs.
	 */
	private void invisibleButton()
	{
		editButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		downloadButton.setVisibility(View.GONE);
		uploadButton.setVisibility(View.GONE);
		upDownloadProgressBarLayout.setVisibility(View.GONE);
		rateLayout.setVisibility(View.GONE);
		
		invisibleRating();
	}
	
	private void invisibleRating()
	{
		ratingCountTextView.setVisibility(View.GONE);
		userRatingBarButton.setVisibility(View.GONE);
		totalRatingBar.setVisibility(View.GONE);
		userRatingBar.setVisibility(View.GONE);
	}

	private void visibleRating()
	{
		ratingCountTextView.setVisibility(View.VISIBLE);
		userRatingBarButton.setVisibility(View.VISIBLE);
		totalRatingBar.setVisibility(View.VISIBLE);
		userRatingBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Applies the state in type to the screen. Delete is offered only when the film is not in a
	 * camera slot (custom number 0) and is not a built-in preset. A film still being created also
	 * needs Utils.uploadFileCheck before it can offer upload. DOWNLOADING and UPLOADING show only
	 * the progress layout, whose cancel button onClick handles by state.
	 */
	private void divisionView()
	{
		invisibleButton();
		
		switch(type)
		{
		case CREATE :	
			editButton.setVisibility(View.VISIBLE);
			if((mFilmData.getCustomNum() == 0) && (mFilmData.getMadeId() != FilmData.PresetFilmMadeID) )
				deleteButton.setVisibility(View.VISIBLE);
			else
				deleteButton.setVisibility(View.GONE);
			if(Utils.uploadFileCheck(mFilmData)){
				uploadButton.setVisibility(View.VISIBLE);
			}
			makerGroupTextView.setVisibility(View.GONE);
			rateLayout.setVisibility(View.GONE);
			invisibleRating();
			break;
		case CREATE_AND_UPLOAD :
			if((mFilmData.getCustomNum() == 0) && (mFilmData.getMadeId() != FilmData.PresetFilmMadeID) )
				deleteButton.setVisibility(View.VISIBLE);
			else
				deleteButton.setVisibility(View.GONE);
			makerGroupTextView.setVisibility(View.VISIBLE);
			visibleRating();
			break;
		case DOWNLOADED :	
			if((mFilmData.getCustomNum() == 0) && (mFilmData.getMadeId() != FilmData.PresetFilmMadeID) )
				deleteButton.setVisibility(View.VISIBLE);
			else
				deleteButton.setVisibility(View.GONE);
			rateLayout.setVisibility(View.VISIBLE);
			makerGroupTextView.setVisibility(View.VISIBLE);
			visibleRating();
			
			// The user cannot rate a film they made themselves, so the rate layout is hidden for
			// it.
			if(SamsungAccountManager.getInstance().isSignin() && SamsungAccountManager.getInstance().getUserEmailID().equals(mFilmData.getMaker()))
			{
				rateLayout.setVisibility(View.GONE);
			}
			
			break;
		case VIRTUAL_DOWNLOADED:
			deleteButton.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.VISIBLE);		
			rateLayout.setVisibility(View.GONE);
			makerGroupTextView.setVisibility(View.VISIBLE);
			visibleRating();
			break;
		case VIRTUAL_UPLOADED:
			deleteButton.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.VISIBLE);		
			rateLayout.setVisibility(View.GONE);
			makerGroupTextView.setVisibility(View.VISIBLE);
			visibleRating();
			break;
		case WEB : 			
			downloadButton.setVisibility(View.VISIBLE);
			makerGroupTextView.setVisibility(View.VISIBLE);
			
			visibleRating();
			rateLayout.setVisibility(View.GONE);
			break;
		case WEB_DOWNLOADED :
			if((mFilmData.getCustomNum() == 0) && (mFilmData.getMadeId() != FilmData.PresetFilmMadeID) )
				deleteButton.setVisibility(View.VISIBLE);
			else
				deleteButton.setVisibility(View.GONE);
			rateLayout.setVisibility(View.VISIBLE);
			makerGroupTextView.setVisibility(View.VISIBLE);
			visibleRating();
			break;
		case DOWNLOADING :
			upDownloadProgressBarLayout.setVisibility(View.VISIBLE);
			rateLayout.setVisibility(View.GONE);
			makerGroupTextView.setVisibility(View.VISIBLE);
			visibleRating();
			break;
		case UPLOADING :
			upDownloadProgressBarLayout.setVisibility(View.VISIBLE);
			rateLayout.setVisibility(View.GONE);
			makerGroupTextView.setVisibility(View.GONE);
			invisibleRating();
			break;
		default :
			break;
		}
		
		
		// For film style 2 the after image and its label stay hidden in every state.
		if(mFilmData.getFilmStyle() == 2)
		{
			afterImageView.setVisibility(View.GONE);
			findViewById(R.id.psm_detailview_image_after_text).setVisibility(View.GONE);
		}
		
		// The more-by section is hidden for screens opened from a more-by list, and for films with
		// a null or blank maker, since showMoreByFilms has nothing to load for them.
		if(
			isFromMoreBy 
			|| (( mFilmData.getMaker() == null) || ( mFilmData.getMaker() != null && mFilmData.getMaker().trim().length() == 0)) )
		{
			hideMoreLayout();
		}
		else
		{
			showMoreLayout();
		}
		
	}


	/**
	 * Shows the network-unavailable overlay; its retry button goes back through init.
	 */
	protected void showNetworkUnavailable() 
	{
		if (mNetworkUnavailableLayout != null) {
			mNetworkUnavailableLayout.setVisibility(View.VISIBLE);
		}
	}
	
	protected void hideNetworkUnavailable() {
		if (mNetworkUnavailableLayout != null) {
			mNetworkUnavailableLayout.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * Routes each tap. Network-dependent actions show the unavailable overlay when NetworkUtil
	 * reports no connection, and upload and report also need Utils.isSignIn.
	 */
	@Override
	public void onClick(View view) 
	{
		if(view == makerTextView)
		{
			Intent intent = new Intent(this, MyProfileView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("userId", mFilmData.getMaker());
			intent.putExtra("detailView", true);
			
			startActivity(intent);
		}
		else if (view == downloadButton) 
		{
			if (NetworkUtil.CheckStatusMessege(this))

			{
				showDifferentModelPopup();
			} 
			else 
			{
				showNetworkUnavailable();
			}
		}
		else if(view == deleteButton)
		{
			deleteFilm();
		}
		else if(view == userRatingBarButton)
		{
			showRatingPopup();
		}
		else if(view == cancelButton) 
		{
			// Cancel works on whichever transfer the state shows, either stopping the download
			// service job or aborting the upload POST.
			if (type == E_CASE.DOWNLOADING) 
			{
				cancelDownload();
			} 
			else if (type == E_CASE.UPLOADING) 
			{
				cancelUploading();
			}
		}
		else if (view == uploadButton) 
		{
			if (NetworkUtil.CheckStatusMessege(this)) 
			{
				if (Utils.isSignIn()) 
				{
					uploadStart();
				}
			} 
			else 
			{
				showNetworkUnavailable();
			}
		}
		else if (view == reportButton) 
		{
			if (NetworkUtil.CheckStatusMessege(this)) 
			{
				if (Utils.isSignIn()) 
				{
					Intent intent = new Intent(this, FilmReportActivity.class);
					intent.putExtra("create", true);
					intent.putExtra("id", mFilmData.getWebId());
					startActivity(intent);
				}
			} 
			else 
			{
				showNetworkUnavailable();
			}
		}
		else if(view == editButton)
		{
			editFilm();
		}
		else if(view == moreButton)
		{
			// Lifts the fragment's item limit, sets isMoreByShowAll and recomputes the height at
			// once, so every item fits without waiting for another load.
			if(mMoreByView != null) {
				moreButton.setVisibility(View.GONE);
				isMoreByShowAll = true;
				mMoreByView.setDisplayLimit(-1);
				onMoreByLoadComplete();
			}
		}
		else if(view.getId() == R.id.psm_network_unavailable_retry_button)
		{
			init();
			hideNetworkUnavailable();
		}
	}	
	
	
	/**
	 * Opens the creation screen on the current film; the result comes back to onActivityResult
	 * under RESULT_FILM_EDIT.
	 */
	private void editFilm()
	{
		Intent intent = new Intent(FilmDetailView.this, FilmCreationView.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("filmData", mFilmData);		
		
		startActivityForResult(intent, RESULT_FILM_EDIT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
			// After a successful edit the film is reloaded by local id, its state and server
			// counters are refreshed, and the edited settings are sent to the camera.
			case RESULT_FILM_EDIT :
				
				mFilmData = FilmDao.getInstance().getBean(mFilmData.getLocalId());
				
				divisionSource();
				inputData();
				
				BTUtil.getInstance().send(BTUtil.FILM_SYNC_REQ_PRESET_UP, BTUtil.SENDER_REQ_DETAIL_VIEW, mFilmData);
				
				break;
			}
		}
				
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns the local row back into a plain created film: maker and maker name are cleared, the
	 * web id is set to 0 and only the created flag is kept. Then the screen switches to CREATE.
	 */
	private void updateUploadFilm()
	{
		ContentValues cv = new ContentValues();
		cv.put("maker", "");
		cv.put("maker_name", "");
		cv.put("web_id", 0);
		cv.put("uploaded", 0);
		cv.put("downloaded", 0);
		cv.put("created", 1);

		FilmDao.getInstance().updateFilm(cv, mFilmData.getLocalId());
		
		setCase(E_CASE.CREATE);
	}
	
	/**
	 * A valid film is posted with the user's account info. The screen switches to UPLOADING at
	 * once so cancel is available, and the local id is kept for uploadSuccess once the camera
	 * accepts the preset. A film that fails validation gets a popup that offers to open the
	 * editor.
	 */
	private void uploadStart()
	{
		if (Utils.uploadValidationCheck(mFilmData)) 
		{
			ArrayList<PostParameter> postParameters = mFilmData.getPostData();
			JSONControlURL.setUserInfo(postParameters);

			uploadJsonLoader = new JSONLoader.Builder(this)
					.setURL(JSONControlURL.getFilmCreateUrl())
					.setID(REQ_FILM_UPLOAD)
					.setPostData(postParameters)
					.setType(JSONLoader.TYPE.POST)
					.setOnJSONCallbackListener(this)
					.build();

			uploadJsonLoader.execute();

			setCase(E_CASE.UPLOADING);
			
			tempLocalIDUpload = mFilmData.getLocalId();
			
		}
		else 
		{
			if ((mDialog == null) || !(mDialog.isShowing())) 
			{
				mDialog = new CommonPopup(this, CommonPopup.STYLE_TWO_BUTTONS);

				mDialog.setTitle(R.string.psm_popup_title_upload);
				mDialog.setDescription(R.string.psm_popup_message_upload_empty_field);

				mDialog.setOnFirstButtonClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View view) 
					{
						mDialog.cancel();
					}
				}, R.string.psm_popup_button_cancel);

				mDialog.setOnSecondButtonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) 
					{
						editFilm();
						mDialog.dismiss();
					}
				}, R.string.psm_popup_button_edit);

				mDialog.show();
			}
		}				
	}
	
	/**
	 * Cancels the job under the same hashCode and web id pair that startServiceBind registered,
	 * then returns to the plain web state.
	 */
	private void cancelDownload()
	{
		FilmDownloadServiceAssist.getInstance().cancelDownload(hashCode(), mFilmData.getWebId());
		setCase(E_CASE.WEB);
	}
	
	/**
	 * Aborts the POST only while the state is still UPLOADING, then goes back to CREATE in every
	 * case.
	 */
	private void cancelUploading()
	{
		if (uploadJsonLoader != null && type == E_CASE.UPLOADING) {
			uploadJsonLoader.cancelJson();
		}
		
		setCase(E_CASE.CREATE);
	}
	
	/**
	 * Films still being created cannot be rated. Submitting a positive rating posts it to the add
	 * URL, truncated to a whole number, so 3.5 stars sends 3; a rating of 0 posts to the remove
	 * URL instead. The float rating rides along as the request object so setRateIt can store the
	 * user's own score.
	 */
	private void showRatingPopup()
	{
		if(type == E_CASE.CREATE) return;
		
		if ((mDialog == null) || !(mDialog.isShowing()))
		{
			mDialog = new CommonPopup(this, CommonPopup.STYLE_RATING);
			mDialog.setTitle(R.string.psm_popup_title_rate);
			mDialog.setRating(mFilmData.getMyRateScore());
			// An unrated film opens with submit disabled; the rating listener enables it once a
			// star is chosen.
			if (mFilmData.getMyRateScore() == 0)
			{
				mDialog.disableSecondButtonView();
			}
			mDialog.setOnFirstButtonClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) 
				{
					mDialog.dismiss();
				}
			});
			mDialog.setOnSecondButtonClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) 
				{
					if(Utils.isSignIn(FilmDetailView.this))
					{
						String url = JSONControlURL.getRateAddUrl();
						ArrayList<PostParameter> postParameters = new ArrayList<PostParameter>();
						postParameters.add(new PostParameter("id", Integer.toString(mFilmData.getWebId())));
						  
						if(mDialog.getRating() > 0.0F){
							
							postParameters.add(new PostParameter("rate_score", Integer.toString((int) mDialog.getRating())));
							
						} else {
							url = JSONControlURL.getRateRemoveUrl();
						}
						
						postParameters.add(new PostParameter("app", "film"));   
						
						JSONControlURL.setUserInfo(postParameters);
						
						new JSONLoader.Builder(FilmDetailView.this)
						.setURL(url)
						.setObject(mDialog.getRating())
						.setID(REQ_FILM_RATE_IT)
						.setPostData(postParameters)
						.setType(JSONLoader.TYPE.POST)
						.enableLoading()
						.setOnJSONCallbackListener(FilmDetailView.this)
						.build().execute();
					}
					else
					{
						showNetworkUnavailable();
					}
					
					mDialog.dismiss();
				}
			});
			// Keeps the submit button and the description text in step with the current star
			// count; 0 disables submit.
			mDialog.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) 
				{
					
					if( rating == 0.0F )
					{
						mDialog.disableSecondButtonView();
					}
					else
					{
						mDialog.enableSecondButtonView();
					}
					
					mDialog.setDescription(Utils.getRateString((int)rating));
				}
			});
			mDialog.show();
		}
	}
	
	/**
	 * Unless the user has ticked "don't show again", asks before downloading; with the box ticked
	 * the download starts without asking, but still needs sign-in.
	 */
	private void showDifferentModelPopup()
	{
		if(setting.getString("skipMessageDiffSettings", "NOT checked") == "NOT checked")
		{
			mDialog = new CommonPopup(this, CommonPopup.STYLE_CHECKBOX);
	
			mDialog.setTitle(R.string.psm_popup_title_download);
			int strRes = R.string.psm_popup_message_download_not_match_model;
			TextView textBody = mDialog.getDescriptionView();
			textBody.setText(strRes);
			mDialog.setOnFirstCheckBoxCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Ticking stores "checked"; unticking removes the key, so the
							// getString default "NOT checked" applies again next time.
							if (isChecked) {
								SharedPreferences.Editor editor = setting.edit();
								editor.putString("skipMessageDiffSettings", "checked");
								editor.commit();
							} else {
								SharedPreferences.Editor editor = setting.edit();
								editor.remove("skipMessageDiffSettings");
								editor.commit();
							}
						}
					},
					"  " + getResources().getString(R.string.psm_download_popup_with_checkbox_text));
			mDialog.setOnFirstButtonClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
					mDialog.cancel();
				}
			}, R.string.psm_popup_button_cancel);
			mDialog.setOnSecondButtonClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
					// The network is checked again when the button is pressed, because the popup
					// may have been open for a while.
					if (NetworkUtil.CheckStatusMessege(FilmDetailView.this)) {
						if (Utils.isSignIn()) {
							startServiceBind(mFilmData.getWebId());
						}
					} else {
						showNetworkUnavailable();
					}
					mDialog.dismiss();
				}
			}, R.string.psm_popup_button_download);
			mDialog.show();
		}else{
			if (Utils.isSignIn())
			{
				startServiceBind(mFilmData.getWebId()); 
			}
		
		}
	}
	
	
	/**
	 * The database row for this web id is checked first, and a film in a camera slot or a built-in
	 * preset gets the in-use popup. On confirm, a virtual film has nothing on the camera and goes
	 * straight to removeFilm(null). Any other film sends a camera delete request, and removeFilm
	 * runs when the camera replies.
	 */
	private void deleteFilm()
	{
		FilmData deleteFilmData = FilmDao.getInstance().getBeanForWebId(mFilmData.getWebId());
		if (deleteFilmData  != null && ((deleteFilmData.getCustomNum() != 0) || (deleteFilmData.getMadeId() == FilmData.PresetFilmMadeID))) 
		{
			showUsingFilmFailPopup();
			return;
		}
		
		if ((mDialog == null) || !(mDialog.isShowing()))
		{
			int strRes = R.string.psm_popup_message_delete;
			mDialog = new CommonPopup(this, CommonPopup.STYLE_TWO_BUTTONS);
			mDialog.setTitle(R.string.psm_popup_title_delete);
			
			// Uploaded films get a message about removing the film from the server as well.
			if(type == E_CASE.CREATE_AND_UPLOAD || type == E_CASE.VIRTUAL_UPLOADED)
			 	strRes = R.string.psm_popup_message_upload_film_delete;
			 	
			mDialog.setDescription(String.format(getString(strRes), mFilmData.getFilmName()));
			mDialog.setOnFirstButtonClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View view) 
				{
					mDialog.cancel();
				}
			});
			mDialog.setOnSecondButtonClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View view) 
				{										
					if(isVirtualFilm)
					{
						removeFilm(null);
					} 
					else
					{
						byte[] deleteByte = makeRemoveList();
						if(deleteByte != null) 
						{
							BTUtil.getInstance().send(BTUtil.FILM_SYNC_REQ_PRESET_DELET, BTUtil.SENDER_REQ_DETAIL_VIEW, 0, 0, makeRemoveList());
						}
					}
					mDialog.dismiss();
				}
			});			
			mDialog.show();
		}
	}
	
	/**
	 * Runs after a film has been fetched from the server, and only for a signed-in user. The
	 * user's own film, unless already CREATE_AND_UPLOAD, becomes VIRTUAL_UPLOADED and virtual. The
	 * flags matching the final state are then set on mFilmData.
	 */
	private void checkVirtualFilm()
	{
		if (SamsungAccountManager.getInstance().isSignin())
		{
			if ((type !=  E_CASE.CREATE_AND_UPLOAD) && ((SamsungAccountManager.getInstance().getUserEmailID()).equals(mFilmData.getMaker())))
			{
				type = E_CASE.VIRTUAL_UPLOADED;
				isVirtualFilm = true;				
			}
		
			switch (type) 
			{
			case VIRTUAL_DOWNLOADED:
				
				mFilmData.setDownloaded(true);
				break;
				
			case VIRTUAL_UPLOADED :
			
				mFilmData.setUploaded(true);
				mFilmData.setCreated(true);				
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Routes each server reply by its request id. A JSONException from any handler is logged and
	 * the screen stays as it is.
	 */
	@Override
	public void onJSONResult(JSONLoader.JSONResult result) 
	{
		if(result != null)
		{
			try 
			{
				switch(result.getId())
				{
				case REQ_FILM_VIEW :
					
					// An empty film reply goes to onJSONError with no exception, which closes the
					// screen.
					if(result.getResultString().trim().length() == 0)
					{
						onJSONError(result, null);
						break;
					}
					Gson gson = new Gson();
					mFilmData = gson.fromJson(result.getResultString(), FilmData.class);
					
					// checkVirtualFilm must run before inputData, because it may change the state
					// that divisionView draws from.
					checkVirtualFilm();
					
					inputData();
					
					break;
				case REQ_FILM_MORE_LIST :
					
					inputData();
					
					break;
				case REQ_FILM_RATE_IT :
					setRateIt(result);
					break;
				case REQ_FILM_DELETE :
					deleteUploadedFilm(result);
					break;
				case REQ_FILM_UPLOAD :
					uploadResult(result);
					break;
				// The refresh reply only updates the download count, rating count and rating bars
				// on screen; mFilmData itself is not replaced.
				case REQ_FILM_UPDATE:
					if(result.getResultString().trim().length() == 0)
					{
						onJSONError(result, null);
						break;
					}
					gson = new Gson();
					FilmData updateFilmData = gson.fromJson(result.getResultString(),
							FilmData.class);

					if (updateFilmData != null) {

						if (downloadCountTextView != null)
							downloadCountTextView.setText(String.valueOf(updateFilmData
									.getDownloadCount()));

						if (ratingCountTextView != null)
							ratingCountTextView.setText(String.valueOf(updateFilmData
									.getRateCount()));

						if (userRatingBar != null)
							userRatingBar.setRating(updateFilmData.getMyRateScore());

						if (updateFilmData.getMyRateScore() > 0)
							if (userRatingBar != null)
								userRatingBar.setRating(updateFilmData.getMyRateScore());
						if (updateFilmData.getRateScore() > 0)
							if (totalRatingBar != null)
								totalRatingBar.setRating(updateFilmData.getRateScore() / 2.0f);
					}
					break;
				case REQ_FILM_UPLOAD_FAIL_DELETE :
					removeUploadFailFilmResult(result);
					break;
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes the new web id from the reply ("id", or 0 when it is missing), sets it on the film and
	 * sends the film to the camera. A duplicate upload is only logged. The database is updated
	 * only when the camera's preset-up reply reaches onBluetoothPSReturnStateReceive.
	 */
	private void uploadResult(JSONLoader.JSONResult result) throws JSONException
	{
		JSONObject obj = new JSONObject(result.getResultString());
		
		if (obj.has("result") && !obj.getBoolean("result")) 
		{
			Trace.v("duplication  uploaded film");
		} 
		
		tempWebID = obj.optInt("id");
		
		
		// This is the same object as mFilmData, so the shown film also gets the new web id here.
		FilmData nxSendFilmData = mFilmData;
		nxSendFilmData.setWebId(tempWebID);
		
		BTUtil.getInstance().send(BTUtil.FILM_SYNC_REQ_PRESET_UP, BTUtil.SENDER_REQ_DETAIL_VIEW, nxSendFilmData);
		
		
	}
	
	/**
	 * Deletes the local row for each web id the server confirmed. The screen then closes for
	 * uploaded, downloaded or virtual films, with virtual ones also returning a delete result to
	 * the caller. A web-downloaded film goes back to the plain web state and stays open.
	 */
	private void deleteUploadedFilm(JSONLoader.JSONResult result) throws JSONException
	{
		JSONArray arr = new JSONArray(result.getResultString());
		
		for(int i = 0 ; i < arr.length() ; i++)
		{
			JSONObject obj = arr.getJSONObject(i);
			
			if(Utils.deleteFilmDB(FilmDao.getInstance().getBeanForWebId(obj.optInt("id"))) == false)
			{
				Trace.e("ERROR_REMOVE_FILM_TO_DATABASE");
			}
			
			switch(type)
			{
			case CREATE_AND_UPLOAD :
			case DOWNLOADED : 
			case VIRTUAL_DOWNLOADED:
			case VIRTUAL_UPLOADED :
				Trace.v("delete type : " + type);
				if(type==E_CASE.VIRTUAL_DOWNLOADED || type==E_CASE.VIRTUAL_UPLOADED)
				{
					successDeleteFinish() ;
				}
				
				finish();
				break;
			case WEB_DOWNLOADED :
				setCase(E_CASE.WEB);
				mDialog.dismiss();
				break;
			default:
				Trace.v("delete result default");
			}
		}
	}
	
	/**
	 * Records the web id on the local row, reloads the row and shows it as created and uploaded;
	 * the loader is dropped because the upload is finished.
	 */
	private void uploadSuccess(int localId, int webId)
	{
		Utils.updateUploadFilm(localId, webId);
		mFilmData = FilmDao.getInstance().getBean(localId);
		
		inputData(E_CASE.CREATE_AND_UPLOAD);
		
		uploadJsonLoader = null;
	}
	
	/**
	 * Called when the camera refused a just-uploaded preset, and asks the server to delete the
	 * copy it just stored; the reply goes to removeUploadFailFilmResult.
	 */
	private void removeUploadFailFilm(int webId)
	{
		if (Utils.isSignIn(this)) 
		{
			ArrayList<PostParameter> postParameters = new ArrayList<PostParameter>();
			postParameters.add(new PostParameter("uploaded_ids", String.valueOf(webId)));
			JSONControlURL.setUserInfo(postParameters);
			new JSONLoader.Builder(this)
			.setURL(JSONControlURL.getFilmDestroyUrl())
			.setID(REQ_FILM_UPLOAD_FAIL_DELETE)
			.setPostData(postParameters)
			.setType(JSONLoader.TYPE.POST)
			.enableLoading()
			.setOnJSONCallbackListener(this)
			.build().execute();
		}
	}

	/**
	 * Restores the local row for each id the server removed, then shows the film as created only.
	 * Any failure, including a null or malformed reply, goes to onJSONError with the exception,
	 * which shows the network overlay.
	 */
	private void removeUploadFailFilmResult(JSONLoader.JSONResult result)
	{
		try 
		{
			if (result != null) 
			{
				JSONArray arr = new JSONArray(result.getResultString());
				for(int i = 0 ; i < arr.length() ; i++)
				{
					JSONObject obj = arr.getJSONObject(i);
					Utils.restoreUploadFilm(obj.optInt("id"));
				}
			}

			inputData(E_CASE.CREATE);

		} catch (Exception e) {
			onJSONError(result, e);
		}
	}
	
	/**
	 * Copies the new rating count and total score from the reply into mFilmData, skipping fields
	 * that are missing or -1. The user's own score comes from the request object: for example 4.0
	 * sets rated to true and my score to 4, and 0 clears rated. The screen is then redrawn.
	 */
	private void setRateIt(JSONLoader.JSONResult result) throws JSONException
	{
		ContentValues cv = new ContentValues();				
		
		JSONObject mObj = new JSONObject(result.getResultString());
		if (mObj.has("rate_cnt")) {
			int rateCount = mObj.getInt("rate_cnt");
			if (rateCount != -1) {
				cv.put("rate_cnt", rateCount);

				if (mFilmData != null) {
					mFilmData.setRateCount(rateCount);
				}
			}
		}

		if (mObj.has("rate_score")) {
			int rateScore = mObj.getInt("rate_score");
			if (rateScore != -1) {
				cv.put("rate_score", rateScore);
				if (mFilmData != null) {
					mFilmData.setRateScore(rateScore);

					if (result.getObject() instanceof Float) {
						float myScore = (Float) result.getObject();
						if (myScore == 0) {
							cv.put("rated", 0);
							mFilmData.setRated(false);
						} else {
							cv.put("rated", 1);
							mFilmData.setRated(true);
						}
						cv.put("my_rate_score", myScore);
						mFilmData.setMyRateScore((int) myScore);
					}
				}
			}
		}
	
		inputData();			
		// Error codes 301 and 302 are only logged and do not change what is shown.
		if(mObj.has("error_code")) {
			if (mObj.getString("error_code").equalsIgnoreCase("301")){
				Trace.d("You had been Rate");
		}
		}
		
			
		if(mObj.optString("error_code").equalsIgnoreCase("302")){
			Trace.d("You had not Rate");
		}
		
	
	}
	
	@Override
	public void onJSONProcess(JSONLoader.JSONResult result) 
	{
		
	}

	/**
	 * With an exception, the network overlay is shown unless the screen is closing. Without one,
	 * an empty reply closes the screen and a non-empty reply is ignored.
	 */
	@Override
	public void onJSONError(JSONLoader.JSONResult result, Exception e) 
	{
		if(e != null)
		{
			e.printStackTrace();	
			if(!isFinishing())
				showNetworkUnavailable();
		}
		else
		{
			if(result.getResultString().trim().length() <= 0)
			{
				Trace.e("ERROR_RECV_LENGTH");
				finish();
			}
		}
	}

	@Override
	public void onJSONStart() 
	{
		
	}

	@Override
	public void onJSONComplete() 
	{
		
	}

	@Override
	public void onJSONCancel() 
	{
		
	}
	
	/**
	 * Runs on the main looper, so the JSON requests started here and the state changes they depend
	 * on happen on the UI thread.
	 */
	private Handler sourceHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case MESSAGE_WEB_FILM_DOWNLOAD :
				
				// The state is chosen before the fetch. A virtual film becomes VIRTUAL_DOWNLOADED.
				// If a local row already has this web id it becomes CREATE_AND_UPLOAD when
				// uploaded, otherwise WEB_DOWNLOADED. With no row, the state stays as it was, WEB
				// by default.
				if (isVirtualFilm) 
				{
					type = E_CASE.VIRTUAL_DOWNLOADED;
				} 
				else 
				{
					FilmData filmCreationData =FilmDao.getInstance().getBeanForWebId(filmID);
					if (filmCreationData!= null )
					{
						if (filmCreationData.isUploaded())
						{							
							type = E_CASE.CREATE_AND_UPLOAD;
						} 
						else
						{
							type = E_CASE.WEB_DOWNLOADED;
						}	    							
					}		
				}
				
				new JSONLoader.Builder(FilmDetailView.this)
				.setURL(JSONControlURL.getFilmViewUrl(filmID))
				.setID(REQ_FILM_VIEW)
				.setType(JSONLoader.TYPE.GET)
				.setOnJSONCallbackListener(FilmDetailView.this)
				.build().execute();
				
				
				break;
				
			case MESSAGE_FILM_DATA_UPDATE :
				// A film without a web id has no server copy to refresh, so no request is sent.
				if(webID != 0)
				{
					new JSONLoader.Builder(FilmDetailView.this)
					.setURL(JSONControlURL.getFilmViewUrl(webID))
					.setID(REQ_FILM_UPDATE)
					.setType(JSONLoader.TYPE.GET)
					.setOnJSONCallbackListener(FilmDetailView.this)
					.build().execute();
				}
				
				
				break;
			}
		};
	};


	/**
	 * Changes the state and redraws only the buttons, without refilling the data views.
	 */
	private void setCase(E_CASE type) 
	{
		this.type = type;
		
		divisionView();
	}
	
	/**
	 * Registers this screen under its hashCode, so the service's direct callback and its broadcast
	 * both reach it, then starts the download and shows progress.
	 */
	private void startServiceBind(int webId)
	{
		FilmDownloadServiceAssist.getInstance().putOnJSONCallBackListener(hashCode(), this);
		FilmDownloadServiceAssist.getInstance().startServiceBind(hashCode(), webId);
		setCase(E_CASE.DOWNLOADING);
	}


	/**
	 * Reached from the service callback or from the sticky broadcast. On success the downloaded
	 * row is sent to the camera and a completion popup is shown, and the state changes once the
	 * camera replies. A duplicate film is only logged. Any other code returns to WEB, and a film
	 * deleted from the server also gets a popup.
	 */
	@Override
	public void onFilmDownloadComplete(final int value, final boolean lastDownload, int errorCode, boolean fromBroadcast)
	{
		Trace.v("onFilmDownloadComplete : " + value + " / " + lastDownload + " / " + errorCode + " : " + fromBroadcast);
		if (errorCode == FilmDownloadService.ERROR_CDDE_DUPLICATE_FILM) 
		{
			Trace.v("FilmDownloadService.ERROR_CDDE_DUPLICATE_FILM");
		}
		else if(errorCode == FilmDownloadService.SUCCESS)
		{
			FilmData filmData = FilmDao.getInstance().getBeanForWebId(filmID); 
			
			
			try 
			{
				if (filmData != null)
					BTUtil.getInstance().send(BTUtil.FILM_SYNC_REQ_PRESET_DOWN, BTUtil.SENDER_REQ_DETAIL_VIEW, filmData);
				downloadCompletePopUp(this);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		} 
		else 
		{
			setCase(E_CASE.WEB);
			
			switch (errorCode) 
			{
			case FilmDownloadService.ERROR_CODE_DOWNLOAD_FAIL:
				Trace.v("FilmDownloadService.ERROR_CODE_DOWNLOAD_FAIL");
				break;
			case FilmDownloadService.ERROR_CODE_IMAGE_DOWNLOAD_FAIL:
				Trace.v("FilmDownloadService.ERROR_CODE_IMAGE_DOWNLOAD_FAIL");
				break;
			case FilmDownloadService.ERROR_CODE_COMMON_FAIL:
				Trace.v("FilmDownloadService.ERROR_CODE_COMMON_FAIL");
				break;

			case FilmDownloadService.ERROR_CODE_DELETED:
				final CommonPopup popup = new CommonPopup(this, CommonPopup.STYLE_ONE_BUTTON);
				popup.setTitle(R.string.psm_popup_title_information);
				popup.setDescription(R.string.psm_popup_message_delete_from_server);
				popup.setOnFirstButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				}, R.string.psm_popup_button_ok);
				popup.show();
				break;
			default:
				Trace.v("FilmDownloadService.default : " + errorCode);

			}
		}

	}
	
	
	@Override
	public void onBluetoothWorkComplete(int requestId, FilmData data, boolean lastData)
	{

		// A reply that brings no film and is marked last closes the screen.
		if(data == null && lastData == true){
			finish();
		}
	       Trace.v ("onBluetoothWorkComplete");
		
	}

	@Override
	public void onBluetoothJpegReceive(int id, int presetId, final String afterImageUrl)
	{
		Trace.v ("onBluetoothJpegReceive");
		
		// Only the image for this film's preset is applied. It replaces both the after image and
		// the thumbnail, and the film date is updated from the file before redrawing.
		if ( mFilmData!= null && presetId == mFilmData.getPresetId() )
		{
			mFilmData.setAfterImageUrl(afterImageUrl);
			mFilmData.setThumbnailImageUrl(afterImageUrl);
			Utils.inputFilmDate(afterImageUrl , mFilmData );
			inputData();
		}
	}
	
	/**
	 * Finishes a delete. receiveData is null for virtual films, so both slot ids count as 0.
	 * Entries 4 and 6 of the camera reply hold slot preset ids, and a match with this film means
	 * it is in use: for example preset id 12 with entry 4 equal to 12 shows the in-use popup.
	 */
	private void removeFilm(SparseArray<Integer> receiveData)
	{
		int c1PresetId = ( receiveData == null ? 0 : receiveData.get(4).intValue());
		int c2PresetId = ( receiveData == null ? 0 : receiveData.get(6).intValue());
		Trace.v("removeFilm mFilmData.getCustomNum() = " + mFilmData.getCustomNum() );
		Trace.v("removeFilm c1Num = " + c1PresetId + " c2Num = " + c2PresetId);
		
		if(mFilmData.getMadeId() == FilmData.PresetFilmMadeID){
			showUsingFilmFailPopup();
			return;
		}
		
		if ((mFilmData.getCustomNum() == 0)
				&& ((c1PresetId == 0) || (c1PresetId != mFilmData.getPresetId()))
				&& ((c2PresetId == 0) || (c2PresetId != mFilmData.getPresetId()))) 
		{
			String uploadedIds = "";
			String downloadedIds = "";
		
			// Uploaded films are removed from the server through "uploaded_ids", downloaded ones
			// through "downloaded_ids", in both cases with the web id. Any other state sends
			// nothing to the server.
			switch (type) 
			{
			case CREATE_AND_UPLOAD:
			case VIRTUAL_UPLOADED:
				uploadedIds = String.valueOf(mFilmData.getWebId());
				break;
				
			case DOWNLOADED:
			case VIRTUAL_DOWNLOADED:
			case WEB_DOWNLOADED:
				downloadedIds = String.valueOf(mFilmData.getWebId());
				break;
			default:
				break;
			}
					
			// The server delete's reply goes to deleteUploadedFilm, which removes the local row; a
			// film with no server copy has its row deleted here and the screen closes.
			if ((uploadedIds.length() > 0) || (downloadedIds.length() > 0)) 
			{
				if (Utils.isSignIn(this)) 
				{
					ArrayList<PostParameter> postParameters = new ArrayList<PostParameter>();
					
					if (uploadedIds != null && uploadedIds.length() > 0) 
					{
						postParameters.add(new PostParameter("uploaded_ids", uploadedIds));
					}
					if (downloadedIds != null && downloadedIds.length() > 0) 
					{
						postParameters.add(new PostParameter("downloaded_ids", downloadedIds));
					}

					JSONControlURL.setUserInfo(postParameters);
					
					new JSONLoader.Builder(this)
					.setURL(JSONControlURL.getFilmDestroyUrl())
					.setID(REQ_FILM_DELETE)
					.setPostData(postParameters)
					.setType(JSONLoader.TYPE.POST)
					.enableLoading()
					.setOnJSONCallbackListener(this)
					.build().execute();

					mDialog.dismiss();
				}
			}
			else
			{
				if(Utils.deleteFilmDB(mFilmData) == false)
					Trace.e("ERROR_REMOVE_FILM_TO_DATABASE");
				
				finish();
			}
		} 
		else 
		{	
			showUsingFilmFailPopup();
		}
	}
	
	/**
	 * Returns a delete flag and the web id to the calling screen, so it can drop the film from its
	 * list.
	 */
	private void successDeleteFinish() 
	{
		Intent data = new Intent();
		data.putExtra("delete", true);
		data.putExtra("webId", mFilmData.getWebId());
		setResult(RESULT_OK, data);
	}
	
	/**
	 * Handles camera replies to requests this screen sent. Download replies whose local id (entry
	 * 2) maps to a different web id belong to another film and are ignored. A response state of 1
	 * means the camera accepted the request.
	 */
	@Override
	public void onBluetoothPSReturnStateReceive(int requestId, int reqCommand, int responseState, SparseArray<Integer> receiveData)
	{
		Trace.v("onBluetoothPSReturnStateReceive requestId : " + requestId + ", funcNum : " + reqCommand + ", PSReturnState : " + responseState);
		if ( requestId == BTUtil.SENDER_REQ_DETAIL_VIEW )
		{
			
			if ( reqCommand == BTUtil.FILM_SYNC_RECEIVE_PRESET_DOWN  || reqCommand ==  BTUtil.FILM_SYNC_RECEIVE_PRESET_DOWN_USING_JSON )
			{
				int btTempLocalId = receiveData.get(2).intValue();
				int btWebId = FilmDao.getInstance().getWebIdForLocalId(btTempLocalId);
				if (btWebId != filmID)
				{
					Trace.v("bt tempLocalId : " + btTempLocalId);
					Trace.v("bt webId : " + btWebId);
					Trace.v("current webId : " + filmID);
					Trace.v("bt response != detailview");
					return;
				}
			}
			
			switch(reqCommand)
			{				
				case BTUtil.FILM_SYNC_RECEIVE_PRESET_DOWN:
				case BTUtil.FILM_SYNC_RECEIVE_PRESET_DOWN_USING_JSON:
							
					// The row written by the download service provides the new download count; the
					// film is then taken out of the downloading collection.
					FilmData nxFilmDataResp = FilmDao.getInstance().getBeanForWebId(filmID);
					mFilmData.setDownloadCount(nxFilmDataResp.getDownloadCount());
					
					ProSuggestMarket.getDownloadingFilmCollections().remove(Integer.valueOf(filmID));
										
					// A virtual film becomes CREATE_AND_UPLOAD when the user made it, otherwise
					// DOWNLOADED, and stops being virtual.
					if(isVirtualFilm)
					{
						if ((SamsungAccountManager.getInstance().getUserEmailID()).equals(mFilmData.getMaker()))
						{
							inputData(E_CASE.CREATE_AND_UPLOAD);
						}
						else
						{
							inputData(E_CASE.DOWNLOADED);
						}
						isVirtualFilm = false;
					}
					else
					{
						inputData(E_CASE.WEB_DOWNLOADED);
					}
					
					int localId = receiveData.get(2).intValue();
					
					// On success the slot id (entry 1) and preset number (entry 0) are stored, and
					// any temporary thumbnail saved under the local id is renamed to the slot's
					// image name.
					if(responseState == 1)
					{
						Trace.e("onBluetoothPSReturnStateReceive RECEIVEDATA_APPLOCALID = "	+ String.valueOf(receiveData.get(2)));
						Trace.e("onBluetoothPSReturnStateReceive RECEIVEDATA_CUSTOMID = " + String.valueOf(receiveData.get(1)));
						Trace.e("onBluetoothPSReturnStateReceive RECEIVEDATA_PRESETNUM = "+ String.valueOf(receiveData.get(0)));
						
						int customId = receiveData.get(1).intValue();
						int presetNumber = receiveData.get(0).intValue();
						
						FilmDao.getInstance().updateFilmDownload(localId, customId, presetNumber);
						
						mFilmData.setPresetId(customId);
						mFilmData.setPresetNumber(presetNumber);
						
						if (isAvailableCustomTempImage(localId))
						{
							Utils.renameFile(getThumbnailImageTempPath(localId), getCustomImagePath(customId));
						}				
					}
					else
					{
						Trace.w("down film fail");
						onFilmSaveFail(localId);
						showCameraMaximumFilmToast();
						setCase(E_CASE.VIRTUAL_DOWNLOADED);
					}
					break;
				
				case BTUtil.FILM_SYNC_RECEIVE_PRESET_UP:	
				case BTUtil.FILM_SYNC_RECEIVE_PRESET_UP_USING_JSON:
					
					// Only uploads started from this screen set tempWebID. State 1 completes the
					// upload and state 0 removes the server copy, and the pending ids are cleared
					// whatever the state.
					if (tempWebID != 0)
					{
						if (responseState == 1)
						{
							uploadSuccess(tempLocalIDUpload, tempWebID );
						}
						else if (responseState == 0 )
						{
							removeUploadFailFilm(tempWebID);
						}
						tempLocalIDUpload = 0;
						tempWebID = 0;
					}
					break;
				
				case BTUtil.FILM_SYNC_RECEIVE_PRESET_DELET:
				case BTUtil.FILM_SYNC_RECEIVE_PRESET_DELET_USING_JSON:
					if (responseState == 1)
					{
						removeFilm(receiveData);
					}		
					else
					{
						Trace.w("delete film fail");
						// Two specific error states mean the film is in use on the camera; any
						// other failure gets the generic delete-failed popup.
						if(responseState == BTUtil.PS_RETURN_DEL_ERR1 || responseState == BTUtil.PS_RETURN_DEL_ERR2)
						{
							showUsingFilmFailPopup();
						}
						else
						{
							showDeletFailPopup();
						}
					}
					break;
			}
		}
	}

	
	/**
	 * Any camera response error shows a toast and closes every tracked activity, not just this
	 * screen.
	 */
	@Override
	public void onBluetoothPSResponseErrorReceive(int requestId, int reqCommand) 
	{
		Trace.e("onBluetoothPSResponseErrorReceive() requestId = " + requestId + ", funcNum = " + reqCommand);
		PsmToast.makeText(this, R.string.no_response_from_camera, 0).show();
		ProSuggestMarket.finishAllActivity();
	}
	
	private void showDeletFailPopup()
	{
		CommonPopup.showPopupMessage(this,
								     R.string.psm_popup_delete_film,
								     R.string.psm_popup_delete_fail);		
	}
	
	private void showUsingFilmFailPopup()
	{
		CommonPopup.showPopupMessage(this,
								R.string.psm_popup_delete_film,
								R.string.psm_popup_message_using_film_delete_fail);	
	}
	
	private void showCameraMaximumFilmToast()
	{
		PsmToast.makeText(this, R.string.psm_toast_camera_maxnum_film, 0).show();
	}
	
	/**
	 * Deletes the local row found by the given id through getBean, which is the lookup used for
	 * local ids.
	 */
	public void onFilmSaveFail(int presetId) {
		Trace.e("onFilmSaveFail() presetId =" + presetId);

		FilmData filmData = FilmDao.getInstance().getBean(presetId);

		Trace.e("onFilmSaveFail() filmData.getWebId() =" + filmData.getWebId());
		if (Utils.deleteFilmDB(filmData) == false)
			Trace.e("ERROR_REMOVE_FILM_TO_DATABASE ");

	}
	
	/**
	 * Builds the camera delete request for this film. An own film that was never uploaded is found
	 * by local id, any other by web id. It returns null when no row is found, so deleteFilm sends
	 * nothing.
	 */
	public byte[] makeRemoveList() 
	{
		FilmData deleteFilmData ;
		if (mFilmData.isUploaded() == false && isMyFilm == true) {
			deleteFilmData = FilmDao.getInstance().getBean(mFilmData.getLocalId());
		} else {
			deleteFilmData = FilmDao.getInstance().getBeanForWebId(mFilmData.getWebId());
		}
		
		if (deleteFilmData == null) 
		{
			Trace.e("NOT FOUND FILM");
			return null;
		}
		
		int valueInt = 0;
		int onLineDeleteCount=0;
		int fullLength = 8;
		
		// preset number followed by preset id, each as 4 little-endian bytes
		byte[] sendingDataBuff = new byte[fullLength];
		byte[] tempDeleteData = new byte[4];
		Trace.v("deleteFilmData.getPresetNumber() : " + deleteFilmData.getPresetNumber()
						+ ", deleteFilmData.getPresetId() : " + deleteFilmData.getPresetId());
		
		Arrays.fill(tempDeleteData, (byte)0);
		BTUtil.getInstance();
		System.arraycopy(BTUtil.getLittleEndian(deleteFilmData.getPresetNumber(), tempDeleteData), 0, sendingDataBuff, valueInt, 4);
		valueInt+=4;
		
		Arrays.fill(tempDeleteData, (byte)0);
		BTUtil.getInstance();
		System.arraycopy(BTUtil.getLittleEndian(deleteFilmData.getPresetId(), tempDeleteData), 0, sendingDataBuff, valueInt, 4);
		valueInt+=4;
			onLineDeleteCount++;
		
		Trace.w("makeRemoveList fullLength = " + fullLength + " onLineDeleteCount = "
				+ onLineDeleteCount);
		return sendingDataBuff;
	}
	
	
	
	/**
	 * The temporary thumbnail is a file in the app's files directory whose name starts with
	 * "NX_CustomTemp_" and the id. It counts as present when Utils.isAvailableFile returns a
	 * non-null name.
	 */
	private boolean isAvailableCustomTempImage(int id)
	{
		return Utils.isAvailableFile(getFilesDir().getAbsolutePath(),
				String.format(Locale.US, "NX_CustomTemp_%d", id)) != null;
	}
	
	/**
	 * Joins the files directory with the name that Utils.isAvailableFile found; call it only after
	 * isAvailableCustomTempImage returned true, since the name is appended as it is returned.
	 */
	private String getThumbnailImageTempPath(int id)
	{
		return new StringBuilder(getFilesDir().getAbsolutePath())
		.append("/")
		.append(Utils.isAvailableFile(getFilesDir().getAbsolutePath(), 
				String.format(Locale.US, "NX_CustomTemp_%d", id))).toString();
	}

	/**
	 * The target name comes from BTUtil.createName with the slot id and the current time in
	 * milliseconds, so each rename can get a different file name.
	 */
	private String getCustomImagePath(int id) 
	{
		return new StringBuilder(getFilesDir().getAbsolutePath()).append("/")
				.append(BTUtil.getInstance().createName(id,System.currentTimeMillis()))
				.toString();
	}
	
}
