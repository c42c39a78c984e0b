/*
 * Base fragment for the market's film grids: a subclass sets its film type, category, search
 * terms, adapter and loader flags in setup(), and onCreateView then builds a URL from that state
 * and starts a JSONLoader. The loader callbacks parse the reply into mList and switch between the
 * full-screen progress, no-items, network-unavailable and grid layouts. Scrolling to the grid's
 * end requests the next page after the last web id. Static maps keyed by class name (plus
 * category) keep scroll position and loaded count across pauses, and a static registry of resumed
 * fragments lets one instance refresh or reload others. Downloads go through
 * FilmDownloadServiceAssist, whose results, by callback or sticky broadcast, mark items
 * downloaded.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.FilmDao;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.ProSuggestMarket;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.PsmBaseActivity;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.SamsungAccountManager;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Utils;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.adapter.CommonBaseAdapter;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.CategoryListData;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.FilmData;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.PostParameter;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bluetoothutil.BTUtil;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.factory.AdapterFactory;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.factory.AdapterFactory.ADAPTER;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONControlURL;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONLoader;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.NetworkUtil;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.service.FilmDownloadService;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.service.FilmDownloadServiceAssist;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.CommonPopup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FilmCommonFragment extends PsmBaseFragment implements
		JSONLoader.OnJSONCallbackListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, View.OnTouchListener,
		FilmDownloadServiceAssist.OnFilmDownloadAssistCallBack, SamsungAccountManager.OnAccountStatusChangeObserver {
	/**
	 * Screen kinds that decide URL choice, parsing and paging; the string is sent only as the list
	 * type in JSONControlURL.getFilmListUrl for RANKING and NEW.
	 */
	public enum TYPE {
		RANKING   ("ranking"),
		NEW       ("new"),
		CATEGORY  ("category"),
		MYFILM    ("myfilm"),
		MOREBY    ("moreby");
		
		private String type = "";
		
		private TYPE(String type) {
			this.type = type;
		}
		
		public String getType() {
			return type;
		}
	}
	
	/**
	 * Each constant's ordinal is used as Message.what, and HANDLER_INDEX maps it back, so the
	 * order of the constants is the message code.
	 */
	public enum HANDLER_MSG {
		PRE_PROCESS,
		INIT_PROCESS,
		DATA_CHANGE;
	}
	
	/**
	 * Static and shared by all instances; reassigned on every onCreateView and read by
	 * showDifferentModelPopup for the skip-popup choice.
	 */
	private static SharedPreferences settingcommonpref;
	
	/**
	 * First visible grid position per getClassName() key, written in onPause and applied in
	 * onStart, so a category screen keeps one entry per category.
	 */
	private final static HashMap<String, Integer>  GRID_VIEW_POSITION_MAP      = new HashMap<String, Integer>();
	/**
	 * Adapter item count per getClassName() key, saved in onPause; getRequestItemCount passes it
	 * to the list URLs, and a key with no entry yields 0.
	 */
	private final static HashMap<String, Integer>  GRID_VIEW_LOADED_ITEM_COUNT = new HashMap<String, Integer>();
	
	/**
	 * Observer lists grouped by the registering fragment's class name; handleNotification walks
	 * every group, so a change posted by any fragment reaches observers of all classes.
	 * Copy-on-write lists let an observer unregister while a notification is running.
	 */
	private final static HashMap<String, CopyOnWriteArrayList<OnDataProcessObserver>> DATA_CHANGE_OBSERVERS = new HashMap<String, CopyOnWriteArrayList<OnDataProcessObserver>>();
	/**
	 * Resumed fragments keyed by ProSuggestMarket.getFragmentKey(class name); onResume puts the
	 * current instance, replacing any older one under the same key.
	 */
	private final static SparseArray<FilmCommonFragment> FRAGMENT_UPDATE_OBSERVERS = new SparseArray<FilmCommonFragment>();

	private static int mLastWebId = 0;     // 最後クリックした映画のWebId
	
	public  static final int MAX_ITEM_SIZE = 200;
	
	private final static TYPE[] TYPE_INDEX = TYPE.values();
	/**
	 * Lookup from Message.what back to the enum; FragmentHandler indexes it directly, so what must
	 * be a valid ordinal.
	 */
	private final static HANDLER_MSG[] HANDLER_INDEX = HANDLER_MSG.values();

	/**
	 * Captured in onCreateView and used for receiver registration, its removal in onDestroy, and
	 * the deleted-film popup.
	 */
	private Activity mActivity;
	private CommonBaseAdapter mAdapter                         = null;
	/**
	 * Holds FilmData items for film lists, or CategoryListData items for the category index
	 * (CATEGORY with category -1); onJSONResult replaces it or, for a next page, appends to it.
	 */
	private ArrayList<Object> mList                            = new ArrayList<Object>();
	private GridView mGridView                                 = null;
	private RelativeLayout mProgressLayout                     = null;
	private RelativeLayout mNoItemsLayout                      = null;
	private View mMoreProgressLayout                           = null;
	private LinearLayout mNetworkUnavailableLayout             = null;
	private LinearLayout mAllSelectionLayout                   = null;
	private View mAllSelectionBtn                              = null;
	private TextView mSelectedCountText                        = null;
	private ImageView mNoItemsBackground                       = null;
	private CheckBox mAllSelectionCheckBox                     = null;
	private ActionMode mActionMode                             = null;

	private JSONLoader mJSONLoader                             = null;
	/**
	 * Zero means no column count is configured yet; onConfigurationChanged then skips the
	 * relayout.
	 */
	private int mColumnCount                                   = 0;
	/**
	 * Web id of the last film of the latest page, sent as the paging start; startUpdate and
	 * sign-in reset it to 0 to load from the top.
	 */
	private int mStartId                                       = 0;
	/**
	 * -1 leaves the loader's own ID in place; any other value is copied into each new loader.
	 */
	private int mJSONID                                        = -1;
	/**
	 * -1 turns a CATEGORY screen into the category index instead of one category's films; a value
	 * of 0 or more is also appended to the getClassName() key.
	 */
	private int mCategory                                      = -1;
	/**
	 * Film excluded from MOREBY results, so the film being viewed does not list itself.
	 */
	private int mWebId                                         = -1;
	private int mMoreByCount                                   = 0;
	/**
	 * Passed to the adapter on every bind; MOREBY sets 4 when more than four other films arrive,
	 * otherwise it keeps its start value of -1.
	 */
	private int mLimit                                         = -1;
	private int mSearchCategory                                = -1;
	
	private String mMaker                                      = "";
	private String mSearchType                                 = "";
	private String mSearchKeyword                              = "";
	private String mSmartSearchTimeRanking                     = "";
	private String mSmartSearchModel                           = "";
	private String mSmartSearchCreator                         = "";
	
	/**
	 * Optional object and POST parameters forwarded to each new loader by executeSetup when
	 * non-null.
	 */
	private Object mJSONObject                                 = null;
	private ArrayList<PostParameter> mJSONPostParameter        = null;

	public OnActionModeItemClickListener mOnActionModeItemClickListener = null;
	/**
	 * True from onJSONStart until onJSONComplete, onJSONError or onJSONCancel.
	 */
	private boolean mIsUpdate                                  = false;
	/**
	 * These three flags are copied into every new loader, so enabling one in setup() applies to
	 * every later request, not only the first.
	 */
	private boolean mIsJSONLoading                             = false;
	private boolean mIsJSONCancelProgress                      = false;
	private boolean mIsJSONBackgroundProcess                   = false;
	/**
	 * True while a next-page request runs; it makes onJSONResult append instead of replace,
	 * switches the start/complete callbacks to the footer progress, and blocks further page
	 * requests until hideMoreProgress clears it.
	 */
	private boolean mHasRequestedMore                          = false;
	
	private TYPE mFilmType                                     = null;
	private ADAPTER mEnumAdapter                               = ADAPTER.FILM_NORMAL;
	private CommonPopup mDialog;

	/**
	 * Created with the fragment, so its messages run on the creating thread's looper after the
	 * current call returns.
	 */
	private Handler mHandler                                   = new Handler(new FragmentHandler());
	/**
	 * Receives the download service's sticky broadcast, which carries a result when the direct
	 * callback to this instance did not run.
	 */
	private BroadcastReceiver mBroadcastReceiver               = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				Trace.v("onReceive : " + intent.getAction());
				// Must match the action added in initBroadcastReceiver.
				if("android.intent.action.FilmDownloadService".equals(intent.getAction())) {
					int hashCode   = intent.getIntExtra("hashCode",   -1);
					int value      = intent.getIntExtra("webId",    -1);
					int errorCode  = intent.getIntExtra("errorCode", -1);
					boolean lastDownload = intent.getBooleanExtra("lastDownload", false);
					// Skip invalid web ids and broadcasts with a different hash code
					if(value != -1 && hashCode == hashCode()) {
						// The category index holds CategoryListData, not films, so results there
						// are left for another fragment to take.
						if(getFilmType() == TYPE.CATEGORY && getCategory() == -1) {
							// Do Nothing
						} else {
							// Rebuilds the same intent from its extras to remove the sticky copy,
							// so a later registration does not deliver it again, then handles it
							// as a broadcast result.
							getActivity().removeStickyBroadcast(FilmDownloadService.getFilmDownloadServiceIntent(hashCode, value, lastDownload, errorCode));
							onFilmDownloadComplete(value, lastDownload, errorCode, true);
						}
					}
				}
			}
		}
	};
	
	/**
	 * Called from onCreateView; with a null activity nothing is registered, and the try/catch
	 * around unregisterReceiver in onDestroy covers that case.
	 */
	private void initBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.FilmDownloadService");
		if(mActivity != null) {
			mActivity.registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}
	
	/**
	 * Returns false so the Handler's own handleMessage also runs after each case.
	 */
	private class FragmentHandler implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (HANDLER_INDEX[msg.what]) {
			case PRE_PROCESS:
				// The subclass hook runs before the listener is told the pre-process step is
				// complete.
				preProcessSetup();
				if(mOnPreProcessListener != null) {
					mOnPreProcessListener.onPreProcessComplete();
				}
				break;
			case INIT_PROCESS:
				init();
				break;
			case DATA_CHANGE:
				handleNotification(msg.arg1);
				break;
				default : break;
			}
			return false;
		}
	}
	
	/**
	 * Runs on the handler thread and calls every observer of every class with the same data id.
	 */
	private void handleNotification(int dataId) {
		for (CopyOnWriteArrayList<OnDataProcessObserver> observer : DATA_CHANGE_OBSERVERS.values()) {
			for (OnDataProcessObserver onDataProcessObserver : observer) {
				onDataProcessObserver.onDataChanged(dataId);
			}
		}
	}
	
	// Fragment Update
	protected void handleFragmentUpdate(int ... fragmentId) {
		for (int i = 0; i < fragmentId.length; i++) {
			FRAGMENT_UPDATE_OBSERVERS.get(fragmentId[i]).startUpdate();
		}
	}

	// Fragment Notify
	protected void handleFragmentNotify() {
		for (int i = 0; i < FRAGMENT_UPDATE_OBSERVERS.size(); i++) {
			if(FRAGMENT_UPDATE_OBSERVERS.valueAt(i).mAdapter != null) {
				FRAGMENT_UPDATE_OBSERVERS.valueAt(i).mAdapter.notifyDataSetChanged();
			}
		}
	}

	protected void handleFragmentNotify(int ... fragmentId) {
		for (int i = 0; i < fragmentId.length; i++) {
			if(FRAGMENT_UPDATE_OBSERVERS.get(fragmentId[i]).mAdapter != null) {
				FRAGMENT_UPDATE_OBSERVERS.get(fragmentId[i]).mAdapter.notifyDataSetChanged();
			}
		}
	}

	// Fragment NotifyCompare
	protected void handleFragmentCompareNotify() {
		for (int i = 0; i < FRAGMENT_UPDATE_OBSERVERS.size(); i++) {
			FRAGMENT_UPDATE_OBSERVERS.valueAt(i).compareNotify();
		}
	}

	protected void handleFragmentCompareNotify(int ... fragmentId) {
		for (int i = 0; i < fragmentId.length; i++) {
			FRAGMENT_UPDATE_OBSERVERS.get(fragmentId[i]).compareNotify();
		}
	}

	/**
	 * Does nothing before the first grid bind, when mAdapter is still null.
	 */
	private void compareNotify() {
		if(mAdapter != null) {
			compareDownloadedList(getListData());
			mAdapter.set(mList, getDisplayLimit());
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Called in onCreateView before the first executeSetup, so type, category, search terms and
	 * loader flags set here shape the first request.
	 */
	protected abstract void setup();
	protected void preProcessSetup() {};
	
	/**
	 * Posted rather than called directly, so observers run later on the handler thread; onPause
	 * drops messages still queued.
	 */
	protected void notifyDataChanged(int dataId) {
		Message msg  = new Message();
		msg.what     = HANDLER_MSG.DATA_CHANGE.ordinal();
		msg.arg1     = dataId;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Groups observers by the runtime class name, so all instances of one subclass share a list.
	 */
	protected void registerDataChanged(OnDataProcessObserver observer) {
		if(DATA_CHANGE_OBSERVERS.get(getClass().getName()) == null) {
			DATA_CHANGE_OBSERVERS.put(getClass().getName(), new CopyOnWriteArrayList<OnDataProcessObserver>());
		}
		DATA_CHANGE_OBSERVERS.get(getClass().getName()).add(observer);
	}
	
	/**
	 * The class must have registered an observer first, since its list is looked up without a null
	 * check.
	 */
	protected void unregisterDataChanged(OnDataProcessObserver observer) {
		DATA_CHANGE_OBSERVERS.get(getClass().getName()).remove(observer);
	}
	
	/**
	 * Runs from onViewCreated and from an INIT_PROCESS message; empty here for subclasses to
	 * override.
	 */
	protected void init() {};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		if(mActivity == null) {
			Trace.v("FragmentActivity is null");
		}
		View rootView             = inflater.inflate(R.layout.psm_fragment_gridview, container, false);
		mAllSelectionLayout       = (LinearLayout) rootView.findViewById(R.id.psm_select_all_layout);
		mAllSelectionBtn          = mAllSelectionLayout.findViewById(R.id.psm_select_trans_btn);
		mAllSelectionCheckBox     = (CheckBox) mAllSelectionLayout.findViewById(R.id.psm_select_all_checkbox);
		mNetworkUnavailableLayout = (LinearLayout) rootView.findViewById(R.id.psm_network_unavailable_layout);
		
		mNetworkUnavailableLayout.findViewById(R.id.psm_network_unavailable_retry_button).setOnClickListener(this);
		mNoItemsLayout          = (RelativeLayout) rootView.findViewById(R.id.psm_no_items_layout);
		mNoItemsBackground      = (ImageView) mNoItemsLayout.findViewById(R.id.psm_no_items_background);
		mProgressLayout         = (RelativeLayout) rootView.findViewById(R.id.psm_single_progress_layout);
		mMoreProgressLayout     = rootView.findViewById(R.id.psm_more_progress_layout);
		mGridView               = (GridView) rootView.findViewById(R.id.psm_film_gridview);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		mGridView.setOnScrollListener(this);
		mGridView.setOnTouchListener(this);
		
		// Restore the saved search state
		if(savedInstanceState != null) {
			mSearchCategory        = savedInstanceState.getInt("searchCategory", -1);
			mSearchKeyword         = savedInstanceState.getString("searchKeyword", "");
			mSearchType            = savedInstanceState.getString("searchType", "");
		}
		SamsungAccountManager.getInstance().registerAccountStatusChanged(this);
		initBroadcastReceiver();
		setup();
		if(mHandler != null) {
			mHandler.sendEmptyMessage(HANDLER_MSG.PRE_PROCESS.ordinal());
		}
		executeSetup();
		setHasOptionsMenu(true);

		// Uses getActivity() directly, so it needs an attached activity even though a null one is
		// only logged above.
		settingcommonpref = getActivity().getSharedPreferences("PSMPrefsFilePopupSetting", Context.MODE_PRIVATE);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The subclass init runs before the base onViewCreated.
		init();
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing is saved for an empty keyword, so a restored non-search screen keeps its
		// defaults.
		if(!getSearchKeyword().isEmpty()) {
			outState.putString("searchKeyword", getSearchKeyword());
			outState.putString("searchType", getSearchType());
			outState.putInt("searchCategory", getSearchCategory());
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume() {
		// Registers under the same key in the activity's fragment array and in the update registry
		// so other fragments can reach this instance.
		ProSuggestMarket.getFragmentArray().put(ProSuggestMarket.getFragmentKey(getClass().getName()), this);
		getFragmentUpdateObservers().put(ProSuggestMarket.getFragmentKey(getClass().getName()), this);
		
		// Ranking, new and category-detail screens re-check downloaded flags, since downloads may
		// finish while the screen is away; the my-film screen instead posts a data change with id
		// 0.
		if(getClass().getName() == FilmRankingListFragment.class.getName()  ||
		   getClass().getName() == FilmNewListFragment.class.getName()      ||
		   getClass().getName() == FilmCategoryDetailFragment.class.getName()) {
			if(mAdapter != null) {
				compareDownloadedList(mList);
				mAdapter.set(mList, getDisplayLimit());
				mAdapter.notifyDataSetChanged();
			}
		} else if(getClass().getName() == FilmMyListFragment.class.getName()) {
			notifyDataChanged(0);
		}
		super.onResume();
	}
	
	protected void showMoreProgress() {
		if(mMoreProgressLayout != null) {
			mMoreProgressLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Also clears mHasRequestedMore, which re-enables next-page requests from onScroll.
	 */
	protected void hideMoreProgress() {
		if(mMoreProgressLayout != null) {
			mMoreProgressLayout.setVisibility(View.GONE);
		}
		mHasRequestedMore = false;
	}
	
	protected void showProgress() {
		if(mProgressLayout != null) {
			mProgressLayout.setVisibility(View.VISIBLE);	
		}
	}

	protected void hideProgress() {
		if(mProgressLayout != null) {
			mProgressLayout.setVisibility(View.GONE);
		}
	}

	protected void showGridView() {
		if(mGridView != null) {
			mGridView.setVisibility(View.VISIBLE);
		}
	}

	protected void hideGridView() {
		if(mGridView != null) {
			mGridView.setVisibility(View.GONE);
		}
	}

	protected void showNoItems() {
		if(mNoItemsLayout != null) {
			mNoItemsLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void hideNoItems() {
		if(mNoItemsLayout != null) {
			mNoItemsLayout.setVisibility(View.GONE);
		}
	}

	protected void showNetworkUnavailable() {
		if(mNetworkUnavailableLayout != null) {
			mNetworkUnavailableLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void hideNetworkUnavailable() {
		if(mNetworkUnavailableLayout != null) {
			mNetworkUnavailableLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Rotation 0 or 180 uses the _p background, 90 or 270 the other; any other value leaves the
	 * image as it is.
	 */
	private void checkLandPort() {
		switch(getSystemOrientation()) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			mNoItemsBackground.setImageResource(R.drawable.psm_tw_no_item_bg_holo_dark_p);
			break;
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			mNoItemsBackground.setImageResource(R.drawable.psm_tw_no_item_bg_holo_dark);
			break;
		}
	}

	/**
	 * The caller must pass an ArrayList; the cast is unchecked, so a wrong type fails only when
	 * items are read.
	 */
	protected void setListData(Object arrayList) {
		mList = (ArrayList<Object>) arrayList;
	}

	protected ArrayList<Object> getListData() {
		return mList;
	}

	/**
	 * My-film adapters re-attach the long-click listener; a column count of 0, from an adapter
	 * getColumnCount does not list, keeps the previous count.
	 */
	public void setDisplayAdapter(ADAPTER adapter) {
		setEnumAdapter(adapter);
		switch (adapter) {
		case FILM_MYFILM:
			getGridView().setOnItemLongClickListener(this);
			break;
			default : 
				break;
		}
		int columnCount = getColumnCount(adapter);
		if(columnCount != 0) {
			setColumnCount(columnCount);
		}
	}

	public void setDataGridView() {
		setDataGridView(false);
	}

	/**
	 * An existing adapter is re-bound unless isRotation is true, where a new adapter is built so
	 * it gets the new column count; without an activity no adapter is built.
	 */
	public void setDataGridView(boolean isRotation) {
		mGridView.setNumColumns(mColumnCount);

		if(isRefresh() && !isRotation) {
			mAdapter.set(mList, getDisplayLimit());
			mAdapter.notifyDataSetChanged();
		} else {
			if(getActivity() != null) {
				mAdapter = AdapterFactory.createAdapter(mEnumAdapter, getActivity(), mList, mColumnCount, this, getFilmType(), getSearchKeyword(), getDisplayLimit());
				mGridView.setAdapter(mAdapter);
			}
		}

		// Layout changes happen only for the my-film adapter or when online; offline,
		// isConnectedNetwork has already switched to the network-unavailable layout.
		if(mEnumAdapter == ADAPTER.FILM_MYFILM || isConnectedNetwork()) {
			if(mList.size() == 0) {
				// An empty list shows no-items unless this is the my-film screen with a keyword,
				// which keeps the progress visible; e.g. MYFILM with keyword "abc" and 0 items
				// shows progress, and RANKING with 0 items shows no-items.
				if(getSearchKeyword().isEmpty() || getFilmType() != TYPE.MYFILM) {
					hideProgress();
					hideGridView();
					hideNetworkUnavailable();
					// MOREBY never shows the no-items layout, leaving the empty case to its
					// listener.
					if(getFilmType() != TYPE.MOREBY) {
						showNoItems();
					}
				} else {
					showProgress();
					hideGridView();
					hideNetworkUnavailable();
					hideNoItems();
				}
			} else {
				hideProgress();
				hideNetworkUnavailable();
				hideNoItems();
				showGridView();
			}
		}
	}

	/**
	 * Builds a new loader on each call, so every request starts fresh and takes the current start
	 * id, search state and flags.
	 */
	private void executeSetup() {
		String url = "";

		mJSONLoader = new JSONLoader(getActivity());

		if(getFilmType() != null) {
			switch (getFilmType()) {
			case RANKING:
			case NEW:
				// RANKING and NEW use the plain list URL with start id and request count; with a
				// keyword they use the search URL with smart-search filters and category instead.
				if(getSearchKeyword().isEmpty()) {
					url = JSONControlURL.getFilmListUrl(getFilmType().getType(), getStartId(), getRequestItemCount());
				} else  {
					url = JSONControlURL.getFilmSearchUrl(getSearchType(), getSearchKeyword(), getSmartSearchTimeRanking(), getSmartSearchModel(), getSmartSearchCreator(), getSearchCategory(), getStartId());
					Log.e("URL", url);
					Log.e("type keyword category id", getSearchType() + " " + getSearchKeyword() + " " + getSearchCategory() + " " + getStartId());
				}
				break;
			case CATEGORY:
				// Category -1 loads the category index; any other value loads that category's
				// films from the start id.
				if(getCategory() == -1) {
					url = JSONControlURL.getFilmCategoryListUrl();
				} else {
					url = JSONControlURL.getFilmCategoryListUrl(getCategory(), getStartId(), getRequestItemCount());
				}
				break;
			case MOREBY:
				url = JSONControlURL.getFilmMoreListUrl(getMaker());
				break;
			default:
				break;
			}
		}
		mJSONLoader.setURL(url);
		mJSONLoader.setOnJSONCallbackListener(this);
		if(mJSONID != -1) {
			mJSONLoader.setID(mJSONID);
		}
		if(mIsJSONLoading) {
			mJSONLoader.enableLoading();
		}
		if(mIsJSONCancelProgress) {
			mJSONLoader.enableCancelProgress();
		}
		if(mIsJSONBackgroundProcess) {
			mJSONLoader.enableBackgroundProcessReturn();
		}

		if(mJSONObject != null) {
			mJSONLoader.setObject(mJSONObject);
		}
		if(mJSONPostParameter != null) {
			mJSONLoader.setPostData(mJSONPostParameter);
		}

		// MYFILM and a null type leave the URL empty, so no request runs and the loader callbacks
		// are not triggered.
		if(!mJSONLoader.getURL().isEmpty()) {
			mJSONLoader.execute();
		}
	}

	public ADAPTER getEnumAdapter() {
		return mEnumAdapter;
	}

	public void setEnumAdapter(ADAPTER adapter) {
		mEnumAdapter = adapter;
	}

	public void setColumnCount(int columnCount) {
		mColumnCount = columnCount;
	}

	protected boolean isRefresh() {
		return mAdapter != null;
	}

	protected GridView getGridView() {
		return mGridView;
	}

	/**
	 * Saved count for this screen's key, or 0 before its first onPause.
	 */
	protected int getRequestItemCount() {
		return getGridViewLoadedItemCount().get(getClassName()) == null ? 0 : getGridViewLoadedItemCount().get(getClassName());
	}

	protected int getStartId() {
		return mStartId;
	}

	protected void setStartId(int start) {
		mStartId = start;
	}

	protected void setFilmType(TYPE type) {
		mFilmType = type;
	}

	protected TYPE getFilmType() {
		return mFilmType;
	}

	protected void setObject(Object object) {
		mJSONObject = object;
	}

	protected Object getObject() {
		return mJSONObject;
	}

	protected void setPostParameter(ArrayList<PostParameter> parameter) {
		mJSONPostParameter = parameter;
	}

	protected ArrayList<PostParameter> getPostParameter() {
		return mJSONPostParameter;
	}

	protected void enableLoading() {
		mIsJSONLoading = true;
	}

	protected void enableCancelProgress() {
		mIsJSONCancelProgress = true;
	}

	protected void enableBackgroundProcess() {
		mIsJSONBackgroundProcess = true;
	}

	protected void setCategory(int category) {
		mCategory = category;
	}

	protected int getCategory() {
		return mCategory;
	}

	public void setSearchType(String searchType) {
		mSearchType = searchType;
	}

	public String getSearchType() {
		return mSearchType;
	}

	public void setSearchKeyword(String keyword) {
		mSearchKeyword = keyword;
	}

	public String getSearchKeyword() {
		return mSearchKeyword;
	}

	public void setSearchCategory(int category) {
		mSearchCategory = category;
	}

	public int getSearchCategory() {
		return mSearchCategory;
	}

	public void setSmartSearchTimeRanking(String timeRanking) {
		mSmartSearchTimeRanking = timeRanking;
	}

	public String getSmartSearchTimeRanking() {
		return mSmartSearchTimeRanking;
	}
	
	public void setSmartSearchModel(String model) {
		mSmartSearchModel = model;
	}

	public String getSmartSearchModel() {
		return mSmartSearchModel;
	}
	
	public void setSmartSearchCreator(String creator) {
		mSmartSearchCreator = creator;
	}

	public String getSmartSearchCreator() {
		return mSmartSearchCreator;
	}
	
	public void setMaker(String maker) {
		mMaker = maker;
	}

	public String getMaker() {
		return mMaker;
	}

	public void setWebId(int webId) {
		mWebId = webId;
	}

	public int getWebId() {
		return mWebId;
	}

	public void setMoreByCount(int count) {
		mMoreByCount = count;
	}

	public int getMoreByCount() {
		return mMoreByCount;
	}

	public void setDisplayLimit(int limit) {
		mLimit = limit;
	}

	public int getDisplayLimit() {
		return mLimit;
	}

	public static int getLastWebId() {
		return mLastWebId;
	}

	public static void setLastWebId(int lastWebId) {
		mLastWebId = lastWebId;
	}

	/**
	 * Besides answering, it switches to the network-unavailable layout when offline, so callers
	 * that only test the result still change the screen.
	 */
	public boolean isConnectedNetwork() {
		// Status 2 means no network connection
		if (NetworkUtil.CheckStatus(getActivity()) != NetworkUtil.TYPE_NOT_CONNECTED) {
			return true;
		}

		hideNoItems();
		hideGridView();
		hideProgress();
		showNetworkUnavailable();
		return false;
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected Handler getMainHandler() {
		return mHandler;
	}

	/**
	 * Key for the static position and count maps: the class name alone for a negative category,
	 * else name plus category, e.g. "...FilmCategoryDetailFragment" with category 3 gives
	 * "...FilmCategoryDetailFragment3".
	 */
	private String getClassName() {
		String className = "";
		if(getCategory() < 0) {
			className = getClass().getName();
		} else {
			className = getClass().getName() + getCategory();
		}
		return className;
	}

	/**
	 * Saves position and loaded count, with count 0 when no adapter is set.
	 */
	@Override
	public void onPause() {
		if(mGridView != null) {
			setGridViewPosition(getClassName(), mGridView.getFirstVisiblePosition());
			if(mGridView.getAdapter() != null) {
				setGridViewLoadedItemCount(getClassName(), mGridView.getAdapter().getCount());
			} else {
				setGridViewLoadedItemCount(getClassName(), 0);
			}
		}
		if(mHandler != null) {
			// Drops every queued PRE_PROCESS, INIT_PROCESS and DATA_CHANGE message so none runs
			// while paused.
			for (HANDLER_MSG index : HANDLER_INDEX) mHandler.removeMessages(index.ordinal());
		}
		// Unbinds the download service; results after this can still arrive through the sticky
		// broadcast.
		FilmDownloadServiceAssist.getInstance().unBindService();
		
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		if(mGridView != null) {
			// Restores only when onPause has saved a position for this key.
			if(getGridViewPosition().get(getClassName()) != null) {
				mGridView.setSelection(getGridViewPosition().get(getClassName()));
			}
		}
	}

	/**
	 * Returns 2 columns at rotation 0 or 180 and 1 at 90 or 270 for FILM_NORMAL, FILM_MYFILM,
	 * CATEGORY and MOREBY; any other adapter gets 0, which callers treat as keep-current.
	 */
	public int getColumnCount(ADAPTER adapter) {
		int columnCount = 0;
		
		switch (getSystemOrientation()) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			switch (adapter) {
			case FILM_NORMAL:
			case FILM_MYFILM:
			case CATEGORY:
			case MOREBY:
				columnCount = 2;
				break;
			default:
				break;
			}
			break;
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			switch (adapter) {
			case FILM_NORMAL:
			case FILM_MYFILM:
			case CATEGORY:
			case MOREBY:
				columnCount = 1;
				break;
			default:
				break;
			}
			break;
		}
		
		return columnCount;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(getActivity() != null) {
			if(hidden == false) {
				if(isConnectedNetwork()) {
					startUpdate();
				}
			} else {
				stopUpdate();
			}
		}
	}

	/**
	 * Empty hook for subclasses; called when the fragment is hidden.
	 */
	protected void stopUpdate() {
	}

	/**
	 * Resets paging to the first page before loading; mHasRequestedMore is left unchanged.
	 */
	protected void startUpdate() {
		setStartId(0);
		executeSetup();
	}

	public void setUpdate(boolean isUpdate) {
		mIsUpdate = isUpdate;
	}

	public boolean isUpdate() {
		return mIsUpdate;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int columnCount = getColumnCount(getEnumAdapter());
		if(columnCount != 0) {
			setColumnCount(columnCount);
		}
		if(mColumnCount != 0) {
			int position = mGridView.getFirstVisiblePosition();
			
			setDataGridView(true);
			
			checkLandPort();
			
			mGridView.setSelection(position);
		}
	}
	
	@Override
	public void onJSONResult(JSONLoader.JSONResult result) {
		try {
			if(result == null) {
				throw new Exception();
			}
			if(getFilmType() != null) {
				switch (getFilmType()) {
				case RANKING:
				case NEW:
				case CATEGORY:
					if (getFilmType() == TYPE.CATEGORY && getCategory() == -1){
						// Category index: only entries whose is_display is true are kept, and the
						// list is cleared first so the screen never mixes old and new categories.
						JSONArray arr = new JSONArray(result.getResultString());
						getListData().clear();
						for(int i = 0; i < arr.length(); i++){
							JSONObject obj = (JSONObject) arr.get(i);
							if(obj.getBoolean("is_display")){
								CategoryListData bean = new CategoryListData();
								bean.setCategoryId(obj.getInt("category_id"));
								bean.setCategoryName(obj.getString("category_name"));
								bean.setCategoryImageUrl(obj.getString("category_image_url"));
								getListData().add(bean);
							}
						}
					} else{
						Gson gson = new Gson();
	
						Type listType = new TypeToken<ArrayList<FilmData>>(){}.getType();
						// For film pages the last item's web id becomes the next start id; e.g.
						// web ids 120, 118, 115 set start id 115, and an empty page keeps the old
						// start id.
						ArrayList<FilmData> filmDataList = gson.fromJson(result.getResultString(), listType);
						if(filmDataList.size() > 0) {
							setStartId(filmDataList.get(filmDataList.size() - 1).getWebId());
						}
						// Downloaded flags are set before the items are stored, and a next page is
						// appended rather than replacing the list.
						compareDownloadedList(filmDataList);
						if(!mHasRequestedMore) {
							setListData(filmDataList);
						} else {
							getListData().addAll(filmDataList);
						}
					}
					break;
				case MOREBY:

					Gson gson = new Gson();

					Type listType = new TypeToken<ArrayList<FilmData>>(){}.getType();
					ArrayList<FilmData> moreBydata = gson.fromJson(result.getResultString(), listType);

					// Removes the first film matching mWebId; breaking right after the removal
					// ends the loop before the list is iterated again.
					for (FilmData filmData : moreBydata) {
						if(getWebId() == filmData.getWebId()) {
							moreBydata.remove(filmData);
							break;
						}
					}
					// E.g. 7 films left after removal set the count to 7 and the display limit to
					// 4; 3 films leave the limit unchanged.
					setMoreByCount(moreBydata.size());
					if(getMoreByCount() > 4) {
						setDisplayLimit(4);
					}
					compareDownloadedList(moreBydata);
					setListData(moreBydata);
					if(mOnMoreByListener != null) {
						mOnMoreByListener.onMoreByLoadComplete();
					}
					break;
				default:
					break;
				}
			}
			// MOREBY skips the grid bind here; its listener is told the load is complete instead.
			if(getFilmType() != TYPE.MOREBY) {
				setDataGridView();
			}
		} catch (Exception e) {
			e.printStackTrace();
			onJSONError(result, e);
		}
	}
	
	/**
	 * Runs for a non-ArrayList or a list whose first item is FilmData; empty lists and category
	 * lists are skipped. Each film's downloaded flag is set from FilmDao's stored web ids.
	 */
	private void compareDownloadedList(Object list) {
		if(!(list instanceof ArrayList<?>) || (((ArrayList<?>) list).size() != 0 && (((ArrayList<?>) list).get(0) instanceof FilmData))) {
			ArrayList<FilmData> filmDataList = (ArrayList<FilmData>) list;
			ArrayList<Integer> webIdList = FilmDao.getInstance().getWebIdList();
			for (FilmData filmData : filmDataList) {
				if(webIdList.contains(filmData.getWebId())) {
					filmData.setDownloaded(true);
				} else {
					filmData.setDownloaded(false);
				}
			}
		}
	}
	@Override
	public void onJSONProcess(JSONLoader.JSONResult result) {
	}

	@Override
	public void onJSONError(JSONLoader.JSONResult result, Exception e) {
		e.printStackTrace();
		setUpdate(false);
		hideNoItems();
		hideGridView();
		hideProgress();
		showNetworkUnavailable();
	}

	@Override
	public void onJSONStart() {
		setUpdate(true);
		if(!mHasRequestedMore) {
			hideNoItems();
			hideGridView();
			if(getFilmType() != TYPE.MOREBY) {
				showProgress();
			}
		} else {
			showMoreProgress();
		}
	}

	@Override
	public void onJSONComplete() {
		setUpdate(false);
		if(!mHasRequestedMore) {
			if(mList.size() == 0) {
				hideProgress();
				hideGridView();
				if(getFilmType() != TYPE.MOREBY) {
					showNoItems();
				}
			} else {
				hideProgress();
				hideNoItems();
				showGridView();
			}
		} else {
			hideMoreProgress();
		}
	}

	@Override
	public void onJSONCancel() {
		setUpdate(false);
		hideProgress();
		showNoItems();
	}
	
	@Override
	public void onAccountSigninComplete() {
		setStartId(0);
		executeSetup();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Unregistering may fail, e.g. when registration was skipped for a null activity; the
			// exception is only printed.
			mActivity.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SamsungAccountManager.getInstance().unregisterAccountStatusChanged(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(mFilmType != null) {
			switch (mFilmType) {
			case RANKING:
			case NEW:
				break;
			case CATEGORY:
				if(getClass().getName().contains("CategoryListFragment")) {
					return;
				} else {
					break;
				}
			default:
				return;
			}
			if(mHasRequestedMore == false) {
				// E.g. first visible 10, visible count 6 and total 16 give 16 ≥ 16, so the last
				// item is checked; the next page is requested only when it reports remaining films
				// above 0.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if((lastInScreen >= totalItemCount) && (totalItemCount != 0)) {
					// Reads the list's last item as FilmData, so this path needs a film list.
					FilmData filmData = (FilmData) getListData().get(getListData().size() - 1);
					if(filmData != null && filmData.getRemainingFilms() > 0) {
						mHasRequestedMore = true;
						executeSetup();
					}
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (NetworkUtil.CheckStatusMessege(getActivity())) {
			FilmData filmData = (FilmData) parent.getItemAtPosition(position);
			setLastWebId(filmData.getWebId());                           
			if(mFilmType == TYPE.MOREBY) {
				if(mOnMoreByListener != null) {
					mOnMoreByListener.onMoreByItemClick(parent, filmData.getWebId(), getCategory(), position, getMaker());
				}
			} else {
				Intent intent = new Intent(getActivity(), FilmDetailView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("filmID", filmData.getWebId());
				intent.putExtra("categoryNumber", getCategory());
				getActivity().startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		View current = getActivity().getCurrentFocus();
		if(current != null) {
			current.clearFocus();
		}
		switch (v.getId()) {
		case R.id.psm_item_gridview_btn_download:
			// The download button's tag carries the FilmData of its grid item.
			final FilmData filmData = (FilmData)v.getTag();
			showDifferentModelPopup(filmData);
			break;
		case R.id.psm_network_unavailable_retry_button:
			// Retry reloads only when online; offline, isConnectedNetwork keeps the
			// network-unavailable layout.
			if(isConnectedNetwork() == true) {
				showProgress();
				hideGridView();
				hideNetworkUnavailable();
				hideNoItems();
				executeSetup();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	/**
	 * Shows a confirmation popup unless the stored choice is "checked"; ticking the box stores
	 * "checked" and unticking removes the key, so the choice applies to all instances via the
	 * static preferences. Either path starts the download only when signed in.
	 */
	private void showDifferentModelPopup(final FilmData filmData) {
		if (settingcommonpref.getString("skipMessageDiffSettings", "NOT checked") == "NOT checked") {
			mDialog = new CommonPopup(getActivity(), CommonPopup.STYLE_CHECKBOX);
			mDialog.setTitle(R.string.psm_popup_title_download);

			int strRes = R.string.psm_popup_message_download_not_match_model;

			TextView textBody = mDialog.getDescriptionView();
			textBody.setText(strRes);

			mDialog.setOnFirstCheckBoxCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
							if(isChecked) {
								SharedPreferences.Editor editor = settingcommonpref.edit();
								editor.putString("skipMessageDiffSettings","checked");
								editor.commit();
							} else {
								SharedPreferences.Editor editor = settingcommonpref.edit();
								editor.remove("skipMessageDiffSettings");
								editor.commit();
							}
						}
					}, "  " + getResources().getString(R.string.psm_download_popup_with_checkbox_text));

			mDialog.setOnFirstButtonClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mDialog.cancel();
						}
					}, R.string.psm_popup_button_cancel);

			mDialog.setOnSecondButtonClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Confirming downloads only when signed in, but the popup closes
							// either way.
							if (Utils.isSignIn(getActivity())) {
								startServiceBind(filmData.getWebId());
							}
							mDialog.dismiss();
						}
					}, R.string.psm_popup_button_download);
			mDialog.show();
		} else {
			if (Utils.isSignIn(getActivity())) {
				startServiceBind(filmData.getWebId());
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.psm_action_search:
			Log.d("SEARCH CLICK","SEARCH CLICK");
			Intent intent = new Intent(getActivity(),SearchActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("filmType", mFilmType);
			intent.putExtra("categoryNumber", getCategory());
			getActivity().startActivity(intent);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	public static HashMap<String, Integer> getGridViewPosition() {
		return GRID_VIEW_POSITION_MAP;
	}

	public static SparseArray<FilmCommonFragment> getFragmentUpdateObservers() {
		return FRAGMENT_UPDATE_OBSERVERS;
	}

	public static void setGridViewPosition(String className, int position) {
		GRID_VIEW_POSITION_MAP.put(className, position);
	}

	public static void setGridViewLoadedItemCount(String className, int position) {
		GRID_VIEW_LOADED_ITEM_COUNT.put(className, position);
	}

	public static HashMap<String, Integer> getGridViewLoadedItemCount() {
		return GRID_VIEW_LOADED_ITEM_COUNT;
	}

	/**
	 * Starts selection mode only when none is active; the title starts at a count of 0 and the
	 * framework's title view is then restyled.
	 */
	public void enableSelectionMode() {
		if(mActionMode == null) {
			mActionMode = getActivity().startActionMode(mActionModeCallBack);
			if(mActionMode != null) {
				String countTxt = String.format(getActivity().getResources().getString(R.string.psm_selected), 0);
				mActionMode.setTitle(countTxt);
			}
			prePareActionTitle();
		}
	}

	/**
	 * Relies on prePareActionTitle having found mSelectedCountText; before that a selection count
	 * cannot be shown.
	 */
	public void setActionModeTitle(int count) {
		if(mActionMode != null) {
			mSelectedCountText.setText(String.format(getActivity().getResources().getString(R.string.psm_selected), count));
		}
	}

	public ActionMode getActionMode() {
		return mActionMode;
	}

	public CheckBox getAllSelectionCheckBox() {
		return mAllSelectionCheckBox;
	}
	
	public View getAllSelectionTransBtn() {
		return mAllSelectionBtn;
	}

	public interface OnActionModeItemClickListener {
		public boolean onActionItemClicked(ActionMode mode, MenuItem item);
	}

	public interface OnMoreByListener {
		public void onMoreByLoadComplete();
		public void onMoreByItemClick(AdapterView<?> parent, int filmWebId, int numberWebId, int position, String filmMaker);
	}

	public interface OnPreProcess {
		public void onPreProcessComplete();
	}

	public interface OnDataProcessObserver {
		public void onDataChanged(int dataId);
	}

	public OnPreProcess mOnPreProcessListener = null;
	public OnMoreByListener mOnMoreByListener = null;

	public void setOnPreProcessListener(OnPreProcess l) {
		mOnPreProcessListener = l;
	}

	public void setOnMoreByListner(OnMoreByListener l) {
		mOnMoreByListener = l;
	}
	
	public void setOnActionModeItemClickListener(OnActionModeItemClickListener l) {
		mOnActionModeItemClickListener = l;
	}

	/**
	 * Runs once per fragment, since mSelectedCountText is cached: it finds the framework's action
	 * mode close button and title view by system resource ids, then sets text, gravity, margin,
	 * style and size.
	 */
	private void prePareActionTitle() {
		if(mSelectedCountText == null) {
			int doneButtonId      = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
			int actionContextTxtItem = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
			String countTxt       = String.format(getActivity().getResources().getString(R.string.psm_selected), 0);
			
			View v                = getActivity().findViewById(doneButtonId);
			mSelectedCountText    = (TextView)((ViewGroup) v.getParent()).findViewById(actionContextTxtItem);
			
			mSelectedCountText.setText(countTxt);
			mSelectedCountText.setGravity(Gravity.LEFT);
	
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.leftMargin = (int) getResources().getDimensionPixelSize(R.dimen.psm_actionmode_title_left_margin);
			mSelectedCountText.setLayoutParams(lp);
			mSelectedCountText.setTextAppearance(getActivity(), R.style.PSM_ActionBarTitleTextStyle);
			float fontSize = getResources().getDimension(R.dimen.psm_actionmode_title_font_size);
			mSelectedCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		}
	}
	
	/**
	 * Selection mode owns the select-all bar and the adapter's selection state, and disables the
	 * pager and tabs while it is active.
	 */
	ActionMode.Callback mActionModeCallBack = new ActionMode.Callback() {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.psm_selection_menu, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			mAllSelectionLayout.setVisibility(View.VISIBLE);
			
			mAllSelectionCheckBox.setChecked(false);
			
			// Needs the grid adapter to exist, so selection mode must start after the first bind.
			mAdapter.setSelectionMode(true);
			
			// Pagerを無効にする
			if (getActivity() != null && getActivity().getActionBar() != null && (getActivity() instanceof ProSuggestMarket)
					&& ((ProSuggestMarket) getActivity()).getViewPager() != null) {
				((ProSuggestMarket) getActivity()).getViewPager().setPagingEnabled(false);
				ProSuggestMarket.tabModeDisable();
			}
			
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Delegates menu clicks; a listener must be set before selection mode starts.
			return mOnActionModeItemClickListener.onActionItemClicked(mode, item);
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Clearing mActionMode lets enableSelectionMode start a new mode later.
			mActionMode = null;
			
			mAllSelectionLayout.setVisibility(View.GONE);
			
			mAdapter.setSelectionMode(false);
			
			// Pagerを有効にする
			if (getActivity() != null && getActivity().getActionBar() != null && (getActivity() instanceof ProSuggestMarket)
					&& ((ProSuggestMarket) getActivity()).getViewPager() != null) {
				((ProSuggestMarket) getActivity()).getViewPager().setPagingEnabled(true);
				ProSuggestMarket.tabModeEnable();
			}
		}
	};

	/**
	 * Keys the callback and the download by this instance's hashCode, the same value the broadcast
	 * receiver checks, then redraws all registered fragments.
	 */
	private void startServiceBind(int webId) {
		FilmDownloadServiceAssist.getInstance().putOnJSONCallBackListener(hashCode(), this);
		FilmDownloadServiceAssist.getInstance().startServiceBind(hashCode(), webId);
		handleFragmentNotify();
	}

	@Override
	public void onFilmDownloadComplete(int value, boolean lastDownload, int errorCode, boolean fromBroadcast) {
		Trace.v("onFilmDownloadComplete : " + value + " / " + lastDownload + " / " + errorCode + " : " + fromBroadcast);
		// 1005: duplicate film
		if(errorCode != FilmDownloadService.ERROR_CDDE_DUPLICATE_FILM) {
			for (Object data : mList) {
				if(((FilmData) data).getWebId() == value) {
					FilmData filmData = (FilmData)data;
					// 0: download succeeded
					if(errorCode == FilmDownloadService.SUCCESS) {
						// The stored record is re-read from FilmDao so the my-film refresh and the
						// transfer use stored data.
						filmData.setDownloaded(true);
						Trace.v("Complete Success");
						FilmData dbFilmData = FilmDao.getInstance().getBeanForWebId(value);
						PsmBaseActivity.downloadCompletePopUp(getActivity());
						if (dbFilmData == null) {
							Trace.e("dbFilmData NULL");
						} else if (dbFilmData.getThumbnailImageUrl() == null) {
							Trace.e("dbFilmData.getThumbnailImageUrl() NULL");
						}

						if (mHandler != null && dbFilmData != null) {
							Trace.v("myfilm reflash");
							// On the my-film screen, observers get the new film's web id and the
							// fragments registered under keys 0 and 1 reload; both must already be
							// registered.
							if (mFilmType == TYPE.MYFILM) {
								Trace.v("current myfilm (virtual film download)");
								// this fragment is Myfilm fregment
								notifyDataChanged(dbFilmData.getWebId());
								handleFragmentUpdate(0, 1);
							}
						}

						if (mActivity == null || dbFilmData == null) {
							Trace.e(" ACTIVITY NULL");
						} else {
							try {
								// Sends the stored film through BTUtil; a failure is only printed
								// and does not undo the downloaded mark.
								BTUtil.getInstance().send(BTUtil.FILM_SYNC_REQ_PRESET_DOWN, BTUtil.SENDER_REQ_LIST_FRAGMENT, dbFilmData);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						Trace.v("Fail Download");
						// the film no longer downloads: its item shows its download button again
						ProSuggestMarket.getDownloadingFilmCollections().remove(Integer.valueOf(value));
						
						// Every failure code only logs except the deleted one, which shows an
						// information popup.
						switch (errorCode) {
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
							// The film was deleted from the server
							final CommonPopup popup = new CommonPopup(mActivity, CommonPopup.STYLE_ONE_BUTTON);
							popup.setTitle(R.string.psm_popup_title_information);
							popup.setDescription(R.string.psm_popup_message_delete_from_server);
							popup.setOnFirstButtonClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									popup.dismiss();
								}
							}, R.string.psm_popup_button_ok);
							popup.show();
							break;
						default:
							Trace.v("FilmDownloadService.default : " + errorCode);
							break;
						}
					}
					// Redraws once for success or failure; the break stops after the first
					// matching item.
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else {
			// A duplicate only clears the downloading mark, leaving the item's downloaded flag and
			// the grid untouched.
			ProSuggestMarket.getDownloadingFilmCollections().remove(Integer.valueOf(value));
			Trace.v("FilmDownloadService.ERROR_CDDE_DUPLICATE_FILM");
		}
	}
}
