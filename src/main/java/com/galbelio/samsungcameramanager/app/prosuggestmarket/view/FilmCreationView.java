/*
 * Lets the user name, categorize and describe a film passed in as "filmData". init fills the form
 * from the film and maps its category id to a spinner position; the second top button writes the
 * fields back through FilmDao and returns the local id with RESULT_OK, the first cancels. The
 * spinner's display array and the id array psm_category_id are matched by index.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import android.app.ActionBar;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.FilmDao;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.PsmBaseActivity;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.FilmData;

/**
 * Edits a film made on the camera: its name, category and description, which an upload needs.
 * Saving updates the film's row and hands its local id back ("localId").
 */
public class FilmCreationView extends PsmBaseActivity implements View.OnClickListener {
	private FilmData mFilmData;
	private EditText mName;
	private Spinner mCategory;
	private EditText mDescription;
	/**
	 * Category ids by spinner position; entry i must belong to entry i of psm_category_display.
	 */
	private int[] mCategoryIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mFilmData = (FilmData) getIntent().getSerializableExtra("filmData");
		setContentView(R.layout.psm_film_creation);
		getActionBar().setCustomView(R.layout.psm_top_button_layout);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		mName = (EditText) findViewById(R.id.psm_film_creation_name);
		mCategory = (Spinner) findViewById(R.id.psm_film_creation_category);
		mDescription = (EditText) findViewById(R.id.psm_film_creation_description);
		mCategoryIds = getResources().getIntArray(R.array.psm_category_id);
		ArrayAdapter<CharSequence> categories = ArrayAdapter.createFromResource(this, R.array.psm_category_display,
				android.R.layout.simple_spinner_item);
		categories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCategory.setAdapter(categories);
		getActionBar().getCustomView().findViewById(R.id.psm_top_button_first).setOnClickListener(this);
		getActionBar().getCustomView().findViewById(R.id.psm_top_button_second).setOnClickListener(this);
		if (mFilmData != null) {
			mName.setText(mFilmData.getFilmName());
			mDescription.setText(mFilmData.getDescription());
			// With no break, the last matching index wins; with no match the spinner keeps its
			// default first entry. Example: ids {3, 7, 9} and film category 7 select position 1.
			for (int i = 0; i < mCategoryIds.length; i++) {
				if (mCategoryIds[i] == mFilmData.getFilmCategory()) {
					mCategory.setSelection(i);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Saving needs a film; with none, the second button falls through to the base class's
		// handling.
		if (view.getId() == R.id.psm_top_button_second && mFilmData != null) {
			ContentValues values = new ContentValues();
			values.put("film_name", mName.getText().toString().trim());
			// Maps the chosen position back to an id, e.g. position 1 of {3, 7, 9} stores 7.
			values.put("film_category", mCategoryIds[mCategory.getSelectedItemPosition()]);
			values.put("description", mDescription.getText().toString().trim());
			// Writes only these three columns, for the row of this film's local id.
			FilmDao.getInstance().updateFilm(values, mFilmData.getLocalId());
			setResult(RESULT_OK, new Intent().putExtra("localId", mFilmData.getLocalId()));
			finish();
		} else if (view.getId() == R.id.psm_top_button_first) {
			// The caller gets RESULT_CANCELED and no extras.
			setResult(RESULT_CANCELED);
			finish();
		} else {
			super.onClick(view);
		}
	}
}
