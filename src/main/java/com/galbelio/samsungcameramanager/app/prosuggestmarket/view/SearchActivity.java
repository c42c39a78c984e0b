/*
 * Runs a search screen with a SearchView in the action bar and a panel of filter buttons.
 * smartSearchUIInit builds one button layout for each of three filter tabs from
 * advanceSearchCategoryMap and records each button's query key. Tapping a tab swaps which layout
 * is shown, and tapping a button stores that tab's query key. When a query is submitted,
 * SearchData places a list fragment in the results frame and passes it the keyword, type, category
 * and any stored filter keys. The text and close-button listeners then switch between the filter
 * panel and the results frame, and the search state is saved and restored across recreation.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.PsmBaseActivity;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.AdvanceSearchCategory;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.CommonPopup;

import java.util.List;

public class SearchActivity extends PsmBaseActivity implements
        View.OnClickListener, SearchView.OnQueryTextListener, View.OnFocusChangeListener {

    public static final int SEARCH_TYPE_RANKING = 0;
    public static final int SEARCH_TYPE_NEW = 1;
    public static final int SEARCH_TYPE_CATEGORY = 2;
    public static final int SEARCH_TYPE_MYFILM = 1001;
    public static final int SEARCH_TYPE_MYHOWTO = 1002;

    public static final int SEARCH_BUTTON = 2001;

    public static final int ID_JSON_SEARCH = 5001;

    /**
     * Popup shown by SearchData when there is no network; kept in a field so its OK button can
     * dismiss it.
     */
    private CommonPopup mDialog = null;
    /**
     * Fragment currently in the results frame, or null before the first search;
     * onSaveInstanceState, onPause and onResume read its keyword.
     */
    private FilmCommonFragment mFragments = null;
    private SearchView mSearchView = null;
    private LinearLayout mainLayout = null , LL;
    /**
     * -100 means no category has been chosen yet; SearchData then reads it from the intent, and
     * onSaveInstanceState asks the fragment instead.
     */
    private int mSearchCategory = -100;
    /**
     * Query keys picked with the filter buttons, one per tab; SearchData passes them to the
     * ranking fragment and then resets them to empty.
     */
    private String smartSearchTimeRanking = "", smartSearchModel = "",
            smartSearchCreator = "";
    /**
     * Once non-empty, this keyword takes precedence over the argument SearchData receives and is
     * written back into the SearchView in onResume.
     */
    private String mSearchKeyword = "";
    /**
     * An empty value tells SearchData to derive the type from the intent's filmType extra.
     */
    private String mSearchType = "";
    private boolean mIsMyFilm = false;

    //Smart Search
    private TextView mSmartSearchTime,mSmartSearchModel,mSmartSearchCreator;
    //Smart Search Layout
    private ScrollView mSmartSearchKeyLayout = null;

    /**
     * mSelectedTab is the visible filter tab (0 time, 1 model, 2 creator); mSelectedKey is the id
     * of the pressed button in that tab, or -1 for none.
     */
    private int mSelectedTab = 0 , mSelectedKey = -1 ;
    /**
     * Set once a results fragment exists, including when onResume restores a keyword;
     * onQueryTextChange hides the results frame on empty text only when this is true.
     */
    private boolean createdFragment = false ;
    private int selectedKeyCount ;
    private FlowLayout childLayout[];

    FrameLayout fm ;
    private EditText et;
    /**
     * Set by a submit and cleared on the next empty-text change, so that one change does not hide
     * the results.
     */
    private boolean isSearchDataSubmit = false ;


    /**
     * Category key for each tab index, as named in advanceSearchCategoryMap.
     */
    private String mSmartSearchCategoryQuery[] ;
    /**
     * Query key for each tab and button: mSmartSearchKeyQuery[tab][buttonId]. Button ids restart
     * at 0 in each tab, so an id works directly as the second index.
     */
    private String mSmartSearchKeyQuery[][] ;
    private HorizontalScrollView psm_smart_search_selected ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers with the base activity's list; onDestroy removes it again.
        addActivity(this);
        // Saved search state is restored before super.onCreate, so the fields are already set when
        // any fragments are restored.
        if (savedInstanceState != null) {
            mSearchCategory = savedInstanceState.getInt("searchCategory", -100);
            mSearchKeyword = savedInstanceState.getString("searchKeyword", "");
            mSearchType = savedInstanceState.getString("searchType", "");
            mIsMyFilm = savedInstanceState.getBoolean("isMyFilm", false);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psm_fragment_search_list);

        // Only on API 16, shows the home icon with a transparent drawable.
        if(Build.VERSION.SDK_INT==16) {
            ActionBar bar = getActionBar();
            bar.setDisplayShowHomeEnabled(true);
            bar.setIcon(R.drawable.psm_transparent_small);
        }

        smartSearchUIInit();

    }

    /**
     * Resets the tab selection to the time tab with no button chosen, then builds the filter
     * panel. The panel stays invisible unless the inherited smartSearchFlag is set.
     */
    public void smartSearchUIInit() {
        isSearchDataSubmit = false ;
        mSelectedTab = 0 ;
        mSelectedKey = -1 ;

        mSmartSearchTime = (TextView) findViewById(R.id.psm_smart_search_tab1);
        mSmartSearchModel = (TextView) findViewById(R.id.psm_smart_search_tab2);
        mSmartSearchCreator = (TextView) findViewById(R.id.psm_smart_search_tab3);

        // The first tab gets the highlight color and the other two the plain tab background, which
        // matches mSelectedTab = 0.
        mSmartSearchTime.setBackgroundResource(R.color.color_app_007990);
        mSmartSearchModel.setBackgroundResource(R.drawable.psm_tw_action_bar_tab_bg_h_holo_dark);
        mSmartSearchCreator.setBackgroundResource(R.drawable.psm_tw_action_bar_tab_bg_h_holo_dark);


        psm_smart_search_selected = (HorizontalScrollView) findViewById(R.id.psm_smart_search_selected);
        LL = new LinearLayout(this);



        LinearLayout.LayoutParams Linearparam_all = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LL.setOrientation(LinearLayout.HORIZONTAL);
        LL.setLayoutParams(Linearparam_all);

        psm_smart_search_selected.addView(LL);


        // Three slots, indexed by tab: 0 time_ranking, 1 model, 2 creator.
        childLayout = new FlowLayout[3];
        mSmartSearchCategoryQuery = new String[3];
        mSmartSearchKeyQuery = new String[3][] ;


        mainLayout = (LinearLayout) findViewById(R.id.psm_smart_search_mainlayout) ;
        mainLayout.setVisibility(View.INVISIBLE);

        mSmartSearchKeyLayout = (ScrollView) findViewById(R.id.psm_smartsearch_key) ;
        if(smartSearchFlag) {


            mainLayout.setVisibility(View.VISIBLE);
            mSmartSearchTime.setOnClickListener(this);
            mSmartSearchModel.setOnClickListener(this);
            mSmartSearchCreator.setOnClickListener(this);


            //Set the Key

            int smartCategory = 0 ;
            // Each map entry becomes one FlowLayout of buttons. Its slot comes from the key name,
            // and the query keys go into the same slot of mSmartSearchKeyQuery.
            for (String key : advanceSearchCategoryMap.keySet()) {
                Trace.d("SMART SEARCH" + key);
                List<AdvanceSearchCategory> valueList = advanceSearchCategoryMap.get(key);
                Trace.d("SMART SEARCH Size" + valueList.size());

                // Keys with these three names go to fixed slots. Any other key keeps the value
                // from the increment at the end of the previous pass: the first slot was 0, so an
                // unknown first key lands in slot 0, and an unknown key after "model" lands in
                // slot 2.
                if(key.equals("creator")) smartCategory = 2 ;
                if(key.equals("model")) smartCategory = 1 ;
                if(key.equals("time_ranking")) smartCategory = 0 ;

                childLayout[smartCategory] = new FlowLayout(this);
                mSmartSearchCategoryQuery[smartCategory] = key ;
                mSmartSearchKeyQuery[smartCategory] = new String[valueList.size()] ;




                // One LayoutParams object is shared by every button in this category; only its
                // left margin of 13 is set.
                FlowLayout.LayoutParams param = new FlowLayout.LayoutParams(0,0);

                param.leftMargin = 13 ;

                int id = 0;
                for (int i = 0; i < valueList.size(); i++) {
                    AdvanceSearchCategory obj = valueList.get(i);
                    Trace.d("SMART SEARCH val " + obj.getQ_key() + " " + obj.getText() + " " + obj.getShort_text());

                    // Stored at index i, which is also the id the button receives below, so a
                    // click maps back to this key.
                    mSmartSearchKeyQuery[smartCategory][i] = obj.getQ_key();

                    TextView child = new TextView(this);



                    child.setGravity(Gravity.CENTER_HORIZONTAL
                            | Gravity.CENTER_VERTICAL);
                    child.setText(obj.getText());


                    //Padding
                    child.setPadding(13, 13, 13, 13);
                    child.setLayoutParams(param);
                    Log.d("padding_AAAA" , String.valueOf(child.getPaddingLeft()) + " " +String.valueOf(child.getPaddingRight()) )  ;



                    child.setOnClickListener(this);




                    child.setBackgroundResource(R.drawable.tw_btn_default_normal_holo_dark);
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto Keypad_20141112.ttf");
                    child.setTypeface(font);
                    child.setTextSize(19);
                    // Measuring with unspecified specs gives the text's natural width. The fixed
                    // width then adds 32, so a 100 px label becomes a 132 px button.
                    child.measure(0,0);
                    int width = child.getMeasuredWidth()  + 32;

                    child.setWidth(width);


                    Trace.d("SMART SEARCH txt " + obj.getText());

                    // Ids run 0, 1, 2, … within each category. onClick uses them as array indexes
                    // and as findViewById targets.
                    child.setId(id);
                    id++;

                    selectedKeyCount++;

                    childLayout[smartCategory].addView(child);


                }

                // Has effect only when the next key matches none of the three names; named keys
                // overwrite it.
                smartCategory++ ;


            }

            Log.e("ONCREAT" , String.valueOf(mSelectedTab) + mSelectedKey) ;
            // Shows the time tab's buttons first. A ScrollView takes a single child, so onClick
            // removes all three layouts before adding another.
            mSmartSearchKeyLayout.addView(childLayout[mSelectedTab]);

        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Falls back to the fragment's values for any field still empty or at the -100 sentinel,
        // so state set only on the fragment survives recreation.
        if (mFragments != null) {
            outState.putString("searchKeyword", mSearchKeyword.isEmpty() ? mFragments.getSearchKeyword() : mSearchKeyword);
            outState.putString("searchType", mSearchType.isEmpty() ? mFragments.getSearchType() : mSearchType);
            outState.putInt("searchCategory", mSearchCategory == -100 ? mFragments.getSearchCategory() : mSearchCategory);
            outState.putBoolean("isMyFilm", mIsMyFilm);
        } else {
            outState.putString("searchKeyword", mSearchKeyword);
            outState.putString("searchType", mSearchType);
            outState.putInt("searchCategory", mSearchCategory);
            outState.putBoolean("isMyFilm", mIsMyFilm);
        }


        Log.e("SAVED" , String.valueOf(mSelectedTab) + " " + mSelectedKey  ) ;
        outState.putInt("mSmartSearchCategory", mSelectedTab);
        outState.putInt("mSmartSearchKey" , mSelectedKey) ;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSelectedTab = 0 ;
        isSearchDataSubmit = false ;
        mSelectedTab = 0 ;
        Log.e("savedInstancestate" , String.valueOf(mSelectedTab) + mSelectedKey  ) ;

    }

    @Override
    protected void onPause() {
        // Clears focus from the search field only when a search has already produced a keyword.
        if (mSearchView != null) {
            if (mFragments != null && !mFragments.getSearchKeyword().isEmpty()) {
                mSearchView.clearFocus();
            }
        }

        hideKeyboard(true);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        removeActivity(this);
        super.onDestroy();
    }

    /**
     * Posts the hide to mSearchView, either immediately or after 200 ms. If mSearchView is still
     * null, the resulting exception is caught and printed. The keyboard is hidden only when some
     * view holds focus.
     */
    private void hideKeyboard(boolean isNow) {
        try{
            mSearchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    if (view != null) {
                        inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(),
                                0);
                    }
                }
            } , isNow ? 0 : 200);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a hint with the search icon inline. Example: with a query text size of 40 px, the
     * icon is bounded to 50 × 50 px.
     */
    private CharSequence getDecoratedHint(CharSequence hintText, float queryTextSize) {
        // Prefix the hint with four spaces to leave room for the search icon.
        SpannableStringBuilder ssb = new SpannableStringBuilder("    ");
        ssb.append(hintText);

        // Create the image that will be drawn right before the hint.
        Drawable searchIcon = getResources().getDrawable(R.drawable.psm_tw_ic_search_01);

        // The icon is scaled to 1.25 times the text size.
        int textSize = (int) (queryTextSize * 1.25);

        searchIcon.setBounds(0, 0, textSize, textSize);

        // Replace the second leading space with the search icon.
        ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * Inflates the menu, then customizes the SearchView's internal parts by looking up their
     * framework ids by name. It also stores mSearchView, which hideKeyboard, onPause and onResume
     * rely on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.psm_search_menu, menu);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        MenuItem item = menu.findItem(R.id.psm_actionbar_searchview);
        mSearchView = (SearchView) item.getActionView();
        // Lets the search field span the full screen width.
        mSearchView.setMaxWidth(size.x);

        mSearchView.setOnQueryTextListener(this);
        mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        mSearchView.setOnQueryTextFocusChangeListener(this);

        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);

        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));


        int searchQueryTextId = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView searchQueryTextView = (AutoCompleteTextView) mSearchView.findViewById(searchQueryTextId);
        searchQueryTextView.setHintTextColor(getResources().getColor(R.color.psm_edittext_hint_text_color));
        searchQueryTextView.setHint(getDecoratedHint(getString(R.string.psm_search_hint), searchQueryTextView.getTextSize()));

        int searchPlateId = mSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        mSearchView.findViewById(searchPlateId).setBackgroundResource(R.drawable.psm_searchview_search_plate);

        int searchCloseIconId = mSearchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        final ImageView searchCloseIcon = (ImageView) mSearchView.findViewById(searchCloseIconId);
        searchCloseIcon.setImageResource(R.drawable.psm_tw_ic_clear_search_api_holo_dark);
        searchCloseIcon.setContentDescription(getString(R.string.clr));

        searchCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.d("FOCUS" , "  AAAAA_100") ;
                mainLayout.setVisibility(View.VISIBLE);
                int searchTextId = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
                et = (EditText) findViewById(searchTextId);

                fm = (FrameLayout) findViewById(R.id.psm_search_layout_frame) ;
                fm.setVisibility(View.INVISIBLE);
                et.setText("");

            }
        });

        int searchHintIconId = mSearchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchHintIcon = (ImageView) mSearchView.findViewById(searchHintIconId);
        searchHintIcon.setImageResource(R.drawable.psm_actionbar_search);
        // Expands the SearchView right away, so the field is open without a tap.
        mSearchView.onActionViewExpanded();

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Chooses a fragment for the search and puts it in the results frame. The stored keyword
     * overrides searchWord, and the category and type come from the intent when they are still
     * unset.
     */
    private void SearchData(String searchWord) {
        if (!mSearchKeyword.isEmpty()) {
            searchWord = mSearchKeyword;
        }
        FilmCommonFragment.TYPE filmType = (FilmCommonFragment.TYPE) getIntent().getSerializableExtra("filmType");

        if (mSearchCategory == -100) {
            mSearchCategory = getIntent().getIntExtra("categoryNumber", -1);
        }

        // Type defaults to "ranking". MYFILM leaves it at "ranking" and sets mIsMyFilm, which
        // picks the local-list fragment below.
        if (mSearchType.equals("")) {
            mSearchType = "ranking";
            switch (filmType) {
                case RANKING: {
                    mSearchType = "ranking";
                    break;
                }
                case NEW: {
                    mSearchType = "new";
                    break;
                }
                case CATEGORY: {
                    mSearchType = "category";
                    break;
                }
                case MYFILM: {
                    mIsMyFilm = true;
                    break;
                }
                default:
                    break;
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The personal-list fragment gets only the keyword and is created without a network check.
        if (mIsMyFilm) {
            mFragments = new FilmMyListFragment();

            mFragments.setSearchKeyword(searchWord);

            transaction.replace(R.id.psm_search_layout_frame, mFragments);
            transaction.commit();
        } else {
            // The ranking list needs the network. Otherwise a one-button popup is shown and the
            // current fragment stays in place.
            if (isConnectedNetwork()) {
                mFragments = new FilmRankingListFragment();

                mFragments.setSearchType(mSearchType);
                mFragments.setSearchCategory(mSearchCategory);
                mFragments.setSearchKeyword(searchWord);
                mFragments.setSmartSearchTimeRanking(smartSearchTimeRanking);
                mFragments.setSmartSearchModel(smartSearchModel);
                mFragments.setSmartSearchCreator(smartSearchCreator);

                transaction.replace(R.id.psm_search_layout_frame, mFragments);
                transaction.commit();
                // The filter keys are cleared after being passed on, so each selection applies to
                // one search only.
                smartSearchTimeRanking = "";
                smartSearchModel = "";
                smartSearchCreator = "";

                createdFragment = true ;
            } else {
                mDialog = new CommonPopup(this, CommonPopup.STYLE_ONE_BUTTON);
                mDialog.setOnFirstButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mDialog.dismiss();
                    }
                }, R.string.psm_popup_button_ok);
                mDialog.setTitle(R.string.psm_popup_title_information);
                mDialog.setDescription(R.string.network_disconnected);
                mDialog.show();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d("FOCUS" , String.valueOf(hasFocus)) ;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Any view below that is not one of the three tabs
        // is treated as a filter button of the current tab.
        super.onClick(v);

        Log.d("TAB_AAAAA" , String.valueOf(mSelectedTab)) ;

        if(v.equals(mSmartSearchModel)) {
            // All three layouts are removed before one is added, because a ScrollView allows only
            // one child. Switching tabs clears mSelectedKey but keeps keys already stored for
            // other tabs.
            mSmartSearchKeyLayout.removeView(childLayout[0]);
            mSmartSearchKeyLayout.removeView(childLayout[1]);
            mSmartSearchKeyLayout.removeView(childLayout[2]);

            mSmartSearchKeyLayout.addView(childLayout[1]);

            mSmartSearchModel.setBackgroundResource(R.color.color_app_007990);
            mSmartSearchTime
                    .setBackgroundResource(R.drawable.psm_tw_action_bar_tab_bg_h_holo_dark);
            mSmartSearchCreator
                    .setBackgroundResource(R.drawable.psm_tw_action_bar_tab_bg_h_holo_dark);

            mSelectedTab = 1 ;
            mSelectedKey = -1 ;


        }else if(v.equals(mSmartSearchCreator)) {
            mSmartSearchKeyLayout.removeView(childLayout[0]);
            mSmartSearchKeyLayout.removeView(childLayout[1]);
            mSmartSearchKeyLayout.removeView(childLayout[2]);

            mSmartSearchKeyLayout.addView(childLayout[2]);

            mSmartSearchCreator.setBackgroundResource(R.color.color_app_007990);
            mSmartSearchTime
                    .setBackgroundResource(R.drawable.psm_tw_action_bar_tab_bg_h_holo_dark);
            mSmartSearchModel
                    .setBackgroundResource(R.drawable.psm_tw_action_bar_tab_bg_h_holo_dark);

            mSelectedTab = 2 ;
            mSelectedKey = -1 ;
        }else if(v.equals(mSmartSearchTime)) {
            mSmartSearchKeyLayout.removeView(childLayout[0]);
            mSmartSearchKeyLayout.removeView(childLayout[1]);
            mSmartSearchKeyLayout.removeView(childLayout[2]);
            mSmartSearchTime.setBackgroundResource(R.color.color_app_007990);
            mSmartSearchModel
                    .setBackgroundResource(R.drawable.psm_tw_action_bar_tab_bg_h_holo_dark);
            mSmartSearchCreator
                    .setBackgroundResource(R.drawable.psm_tw_action_bar_tab_bg_h_holo_dark);

            mSmartSearchKeyLayout.addView(childLayout[0]);

            mSelectedTab = 0 ;
            mSelectedKey = -1 ;
        } else{
            // The button id is its index within the current tab's key array. For example, pressing
            // the third model button gives id 2, so smartSearchModel becomes
            // mSmartSearchKeyQuery[1][2].
            mSelectedKey = v.getId() ;

            Log.d("TAB_AAAAAA" , String.valueOf(mSelectedTab)) ;
            if(mSelectedTab == 0 ) {

                // Only the current tab's layout is attached, so findViewById(i) reaches that tab's
                // buttons. Each one is reset to the normal background before the pressed one is
                // highlighted.
                for(int i = 0 ; i < mSmartSearchKeyQuery[0].length ; i++) {
                    ((TextView)findViewById(i)).setBackgroundResource(R.drawable.tw_btn_default_normal_holo_dark);
                }

                smartSearchTimeRanking = mSmartSearchKeyQuery[mSelectedTab][mSelectedKey] ;
            }
            if(mSelectedTab == 1 ) {
                for(int i = 0 ; i < mSmartSearchKeyQuery[1].length ; i++) {
                    ((TextView)findViewById(i)).setBackgroundResource(R.drawable.tw_btn_default_normal_holo_dark);
                }
                smartSearchModel = mSmartSearchKeyQuery[mSelectedTab][mSelectedKey];
            }
            if(mSelectedTab == 2) {
                for(int i = 0 ; i < mSmartSearchKeyQuery[2].length ; i++) {
                    ((TextView)findViewById(i)).setBackgroundResource(R.drawable.tw_btn_default_normal_holo_dark);
                }
                smartSearchCreator = mSmartSearchKeyQuery[mSelectedTab][mSelectedKey] ;
            }

            TextView tv = (TextView) findViewById(mSelectedKey);

            ((TextView) tv).setBackgroundResource(R.color.color_app_007990);



        }


    }




    /**
     * Records the query, marks the change as coming from a submit, runs the search and hides the
     * keyboard after 200 ms. Returning false leaves the SearchView's own submit handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (!mSearchKeyword.equals(query)) {
            mSearchKeyword = query;
        }

        isSearchDataSubmit = true ;



        SearchData(query);
        hideKeyboard(false);

        return false;
    }




    /**
     * Typed text swaps the filter panel for the results frame. Empty text shows the panel again
     * when smart search is enabled, and hides the results only if a fragment exists and this
     * change did not follow a submit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {


        fm = (FrameLayout) findViewById(R.id.psm_search_layout_frame) ;

        if (newText.equals("") == false) {

            mainLayout.setVisibility(View.GONE);
            fm.setVisibility(View.VISIBLE);




        } else {
            if (smartSearchFlag) {


                mainLayout.setVisibility(View.VISIBLE);
            }

            if(!isSearchDataSubmit && createdFragment ) {


                fm.setVisibility(View.INVISIBLE);
            }

            isSearchDataSubmit = false ;
        }


        return false;
    }

    /**
     * Hides the keyboard after a delay when the fragment already holds a keyword. It then restores
     * the query text on a later pass of the UI thread, after the options menu has had the chance
     * to create mSearchView.
     */
    @Override
    protected void onResume() {
        if (mFragments != null && !mFragments.getSearchKeyword().isEmpty()) {
            hideKeyboard(false);
        }

        super.onResume();

        try {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (mSearchView != null) {
                        if (!mSearchKeyword.isEmpty()) {

                            createdFragment = true ;
                            // Passing false fills in the text without submitting it again. Setting
                            // createdFragment beforehand means clearing this text later hides the
                            // results frame.
                            mSearchView.setQuery(mSearchKeyword, false);
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
