/*
 * Shows the user's film list, built from films in the local database followed by history films
 * that the server reports as downloaded, and keeps it in step with a camera over Bluetooth and
 * with a web service. Bluetooth callbacks stream the camera's presets in, one at a time, inside a
 * single database transaction; on the last preset, database films the camera did not report are
 * deleted, queued image requests are sent and server details are requested. Every server request
 * returns through onJSONResult, told apart by the request id constants. Deletes and uploads go to
 * the camera first, and its return-state callback then starts the matching server step. Selection
 * mode collects checked films in mRemoveList, which the saved instance state carries across
 * recreation.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbelio.samsungcameramanager.R;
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
import com.galbelio.samsungcameramanager.app.prosuggestmarket.factory.AdapterFactory;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONControlURL;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONLoader;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.NetworkUtil;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.CommonPopup;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.PsmToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilmMyListFragment extends FilmCommonFragment implements FilmCommonFragment.OnPreProcess, FilmCommonFragment.OnDataProcessObserver, BTUtil.OnBluetoothWorkCallback, FilmCommonFragment.OnActionModeItemClickListener {
	/**
	 * The one popup that most flows reuse; they check isShowing before building a new one, so
	 * repeated taps do not stack popups, and onItemClick ignores taps while it is showing.
	 */
	private CommonPopup mDialog = null;

	/**
	 * FilmInfo upload request code
	 */
	private static final int REQ_FILM_UPLOAD = -3000;
	/**
	 * FilmInfo delete request code
	 */
	private static final int REQ_FILM_DELETE = -3001;
	/**
	 * Uploaded film info, History List request code
	 */
	public static final int REQ_MY_DATA_LOAD = -3002;
	/**
	 * Request id for server details of films that already have a web id; onJSONResult merges the
	 * answer back into the database.
	 */
	private static final int REQ_FILM_ONLINE = -3003;
	/**
	 * Request id for the server delete sent when the camera rejects an uploaded preset; the answer
	 * restores the local films.
	 */
	private static final int REQ_FILM_UPLOAD_FAIL_DELETE = -3004;
	/**
	 * Request code for FilmCreationView, opened from the upload popup when required fields are
	 * missing; onActivityResult then sends the edited film to the camera.
	 */
	private static final int REQ_FILM_EDIT = 20101;
	
	/**
	 * Compared case-insensitively with each uploaded film's "status" in the history response; any
	 * other status leaves the update values empty.
	 */
	private static final String STATUS_WAITING = "waiting";
	private static final String STATUS_REGISTRATION = "registration";
	private static final String STATUS_DECLINE = "decline";
	
	/**
	 * Request code for the FilmDetailView opened by a normal item tap; onActivityResult reads an
	 * optional "webId" back under it.
	 */
	public static final int REQ_MY_FILM_STATUS = 1151;

	/**
	 * Web id returned by the upload request, held until the camera reports whether it took the
	 * preset; zero means no upload is pending, and the return-state handler resets it to zero.
	 */
	private int tempWebID;

	/**
	 * Title for the failure popup if the upload request errors; cleared on cancel, after the error
	 * popup and on upload success.
	 */
	private String lastUploadFilmName = null;

	/**
	 * Downloaded films from the server, appended after the database films in the list data and
	 * replaced in place on each history load.
	 */
	private ArrayList<FilmData> mHistoryList = null;
	/**
	 * Films read from the database on each refresh, narrowed by the search keyword when one is
	 * set.
	 */
	private ArrayList<FilmData> mDBList = null;

	/**
	 * Selected film remove list instance
	 */
	private ArrayList<FilmData> mRemoveList = null;
	/**
	 * Selected films that are history entries, filled by makeRemoveList; these are deleted only on
	 * the server, not on the camera.
	 */
	private ArrayList<FilmData> mVirtualRemoveList = null;	// virtual removelist

	/**
	 * Local id paired with tempWebID for the upload that is waiting on the camera's answer.
	 */
	private int tempLocalIDUpload = 0;

	/**
	 * Read from saved state; lets the next history request reuse the restored history list once
	 * instead of asking the server.
	 */
	private boolean mIsRotate = false;
	/**
	 * Set true after a history load succeeds; onItemLongClick combines it with network state to
	 * decide whether selection may start.
	 */
	private boolean isSyncOnGoing = false;

	// NX Film Data receive process variable
	private boolean isFirst = true;
	/**
	 * True only until the first Bluetooth work callback; passed to truncateMyFilms, and while true
	 * an empty camera result does not reload history.
	 */
	private boolean isAppFirst = true;
	/**
	 * Set during last-film cleanup when a deleted film had a web id, so the other fragment is
	 * notified after the transaction ends.
	 */
	private boolean isDeleteServerFilm = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restores the three lists and the rotate flag written by onSaveInstanceState; the keys
		// must match those used there.
		if (savedInstanceState != null) {
			Trace.v("[SIS] savedInstanceState is not null");
			if (savedInstanceState.getSerializable("historyData") != null) {
				Trace.v("[SIS] History data is not null");
				mHistoryList = (ArrayList<FilmData>) savedInstanceState.getSerializable("historyData");
			}

			if (savedInstanceState.getSerializable("dbData") != null) {
				Trace.v("[SIS] DB data is not null");
				mDBList = (ArrayList<FilmData>) savedInstanceState.getSerializable("dbData");
			}

			if (savedInstanceState.getSerializable("removeData") != null) {
				Trace.v("[SIS] Remove data is not null");
				mRemoveList = (ArrayList<FilmData>) savedInstanceState.getSerializable("removeData");
			}

			mIsRotate = savedInstanceState.getBoolean("isRotate", false);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (mHistoryList != null) {
			Trace.v("[SIS] History data save");
			outState.putSerializable("historyData", mHistoryList);
		}
		if (mDBList != null) {
			Trace.v("[SIS] DB data save");
			outState.putSerializable("dbData", mDBList);
		}
		if (mRemoveList != null) {
			Trace.v("[SIS] Remove data save");
			outState.putSerializable("removeData", mRemoveList);
		}
		// Always stored as true, so any recreation from saved state, not only a rotation, makes
		// getHistoryFilms reuse the restored history once.
		outState.putBoolean("isRotate", true);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		// Undoes the two registrations made in setup; exceptions are only printed so the view is
		// still torn down.
		try {
			unregisterDataChanged(this);
			BTUtil.getInstance().unregisterBluetoothWorker(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	@Override
	protected void setup() {
		// Registers this fragment as Bluetooth worker, data-change observer and pre-process
		// listener, then picks the my-film type and grid adapter.
		BTUtil.getInstance().registerBluetoothWorker(this);
		registerDataChanged(this);
		setOnPreProcessListener(this);

		setFilmType(FilmCommonFragment.TYPE.MYFILM);
		setDisplayAdapter(AdapterFactory.ADAPTER.FILM_MYFILM);
	}

	@Override
	public void init() {
		// The list is drawn from the database right away; server history is only added later,
		// after sign-in, through getHistoryFilms.
		super.init();

		Trace.d("refreshMyFilmList init");
		refreshMyFilmList();
	}

	@Override
	public void onAccountSigninComplete() {
		super.onAccountSigninComplete();
		Trace.d("refreshMyFilmList onAccountSigninComplete getHistoryFilms");
		// After sign-in, history is requested from the server, or reused once after a restore.
		getHistoryFilms();
	}

	@Override
	protected void preProcessSetup() {
		super.preProcessSetup();

		// Rereads the whole database list on every refresh, so the keyword filter below always
		// starts from fresh data.
		mDBList = FilmDao.getInstance().getList();
	}

	@Override
	public void onPreProcessComplete() {
		// Case-insensitive substring match on the maker name, falling back to the maker when the
		// name is null or empty, or on the film name; for example keyword "Mono" matches film name
		// "mono street". English-locale lowercasing keeps matches the same in every device
		// language.
		if (getSearchKeyword() != null) {
			ArrayList<FilmData> searchResultDataList = new ArrayList<FilmData>();
			String targetString = null;
			for (FilmData filmData : mDBList) {
				if (filmData.getMakerName() != null && filmData.getMakerName().length() > 0) {
					targetString = filmData.getMakerName();
				} else {
					targetString = filmData.getMaker();
				}
				if (targetString.toLowerCase(Locale.ENGLISH).contains(getSearchKeyword().toLowerCase(Locale.ENGLISH)) ||
						filmData.getFilmName().toLowerCase(Locale.ENGLISH).contains(getSearchKeyword().toLowerCase(Locale.ENGLISH))) {
					searchResultDataList.add(filmData);
				}
			}

			mDBList = searchResultDataList;
		}

		// List data is the database films first, then history films; nothing is redrawn when
		// mDBList is null.
		if (mDBList != null) {
			setListData(mDBList);
			if (mHistoryList != null) {
				getListData().addAll(mHistoryList);
			}
			setDataGridView();
		}
	}

	/**
	 * The common redraw path for most callbacks: reloads and filters the database list, then
	 * redraws the grid, without any server call.
	 */
	private void refreshMyFilmList() {
		preProcessSetup();
		onPreProcessComplete();
	}

	private void getHistoryFilms() {
		// After a restore with history present, the restored list is shown and the flag cleared,
		// so the next call goes to the server.
		if (mIsRotate && mHistoryList != null) {
			mIsRotate = false;
			Trace.d("refreshMyFilmList getHistoryFilms");
			refreshMyFilmList();
		} else {
			// Builds a comma-separated id list from database films with a web id above 0, then ids
			// still downloading; for example web ids 12 and 40 plus downloading 7 give "12,40,7".
			// Without network or sign-in no request is made and the list is left as it is.
			String ids = "";
			if (isConnectedNetwork() && SamsungAccountManager.getInstance().isSignin()) {
				ArrayList<FilmData> arrayList = FilmDao.getInstance().getList();
				for (FilmData filmData : arrayList) {
					if (filmData != null) {
						if (filmData.getWebId() > 0) {
							if (ids.length() > 0) {
								ids += ",";
							}
							ids += filmData.getWebId();
						}
					}
				}
				
				for (int webId : ProSuggestMarket.getDownloadingFilmCollections()) {
					if (ids.length() > 0) {
						ids += ",";
					}
					ids += webId;
				}
				
				Trace.d("refreshMyFilmList Inside getHistoryFilms1");
				new JSONLoader.Builder(getActivity()).setURL(JSONControlURL.getFilmMyFilmList(ids, getSearchKeyword())).setID(REQ_MY_DATA_LOAD).setOnJSONCallbackListener(this).build().execute();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The action mode is finished and re-entered after a configuration change, then films
		// still in mRemoveList are checked again.
		reflashSelectItem();
	}

	private void reflashSelectItem() {
		if (getActionMode() != null) {
			getActionMode().finish();
			enableSelectionMode();
			if (mRemoveList != null) {
				for (Object obj : getListData()) {
					FilmData filmData = (FilmData) obj;
					// Matching relies on FilmData equality, because the list items may be
					// different objects from those saved in mRemoveList.
					if (mRemoveList.contains(filmData)) {
						filmData.setChecked(true);
					}
				}
				drawActionbar();
			}
		}
	}

	private void finishActionMode() {
		// Clears the selection before finishing the mode; does nothing if there is no selection
		// list or no active mode.
		if (mRemoveList != null && getActionMode() != null) {
			mRemoveList.clear();
			getActionMode().finish();
		}
	}

	private void drawActionbarIcon() {
		if (getActionMode().getMenu().findItem(R.id.psm_action_delete) != null) {
			// The delete action is visible only while at least one film is selected.
			if (mRemoveList.size() == 0) {
				getActionMode().getMenu().findItem(R.id.psm_action_delete).setVisible(false);
			} else {
				getActionMode().getMenu().findItem(R.id.psm_action_delete).setVisible(true);
			}
		}
	}

	private void drawActionbar() {
		drawActionbarAllSelection();
		drawActionbarIcon();
	}

	private void drawActionbarAllSelection() {
		Trace.d("####__ drawActionbarAllSelection");
		// Title shows the selected count; the all-selection checkbox is checked only when that
		// count equals the full list size, history films included.
		setActionModeTitle(mRemoveList.size());
		if (mRemoveList.size() == getListData().size()) {
			getAllSelectionCheckBox().setChecked(true);
		} else {
			getAllSelectionCheckBox().setChecked(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Trace.d("## onItemClick : " + getActivity() + " / " + getActivity().getClass().getName());
		// Taps are ignored while a popup is showing or while the upload progress dialog is on
		// screen.
		if (mDialog != null && mDialog.isShowing()) {
			Trace.d("return mDialog is showing");
		} else if (!isUploadProcessing()) {
			// error 방지
			try {
				FilmData filmData = (FilmData)parent.getItemAtPosition(position);
				if (getActionMode() != null) {
					// check customPreset and NX preset
					if (filmData.getMadeId() == 0x9999) {
						showUsingPreloadFilmFailPopup();
					} else if (filmData.getCustomNum() != 0) {
						showUsingFilmFailPopup();
					} else {
						filmData.setChecked(!filmData.isChecked());
						// The checkbox in the tapped cell is updated directly, so the grid does
						// not need a redraw.
						CheckBox checkView = (CheckBox)view.findViewById(R.id.psm_item_gridview_check);
						if (checkView != null) {
							checkView.setChecked(filmData.isChecked());
						}
						addRemoveList(filmData);
					}
				} else {
					// The tapped film's web id is later compared in
					// onBluetoothPSReturnStateReceive to decide whether a camera response belongs
					// to the open detail view.
					setLastWebId(filmData.getWebId());
					Intent intent = new Intent(getActivity(), FilmDetailView.class);
					// Database films, which have a nonzero local id, open by local id as my films;
					// history films, with local id 0, open by web id and are flagged virtual. For
					// example local 0 and web 55 give filmID 55, isMyFilm false, isVirtualFilm
					// true.
					intent.putExtra("filmID", (filmData.getLocalId() == 0 ? filmData.getWebId() : filmData.getLocalId()));
					intent.putExtra("webID", filmData.getWebId());
					intent.putExtra("isMyFilm", (filmData.getLocalId() != 0));
					intent.putExtra("isVirtualFilm", (filmData.getLocalId() != 0 ? false : true));
					getActivity().startActivityForResult(intent, REQ_MY_FILM_STATUS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onJSONStart() {
	}

	@Override
	public void onJSONResult(JSONLoader.JSONResult result) {
		try {
			if (result != null) {
				// Dispatches by request id; any exception outside the inner try goes to
				// onJSONError with the same result.
				switch (result.getId()) {
					case REQ_MY_DATA_LOAD:
					try {
						// Expects an object whose "uploaded" and "downloaded" keys hold JSON
						// arrays as strings; a missing key throws into the inner catch, which only
						// prints, so no refresh happens.
						JSONObject parentJson = new JSONObject(result.getResultString());
						JSONArray uploadedJsonArray = new JSONArray(parentJson.getString("uploaded"));
						JSONArray downloadedJsonArray  = new JSONArray(parentJson.getString("downloaded"));

						// upload result
						if (uploadedJsonArray != null && uploadedJsonArray.length() > 0) {
							String filmStatus;
							ArrayList<String> requestFilmNames = new ArrayList<String>();
							if (uploadedJsonArray.length() != 0) {
								JSONObject obj = null;
								for (int i = 0 ; i < uploadedJsonArray.length(); i++) {
									obj = uploadedJsonArray.getJSONObject(i);
									filmStatus = obj.getString("status");
									int webId = obj.getInt("id");
									// Only uploaded films still in the local database are updated;
									// -1 means the web id has no local film.
									int localId = FilmDao.getInstance().getLocalIdForWebId(webId);
									if (localId == -1) {
										Trace.v("robin" + ".Empty MyFilm");
									} else {
										ContentValues values = new ContentValues();
										// "waiting" sets wait to 1, "registration" sets it to 0,
										// and "decline" sets it to 0, clears the web id and
										// collects the film name for the popup.
										if (filmStatus.equalsIgnoreCase(STATUS_WAITING)) {
											values.put("wait", 1);
										} else if (filmStatus.equalsIgnoreCase(STATUS_REGISTRATION)) {
											values.put("wait", 0);
										} else if (filmStatus.equalsIgnoreCase(STATUS_DECLINE)) {
											values.put("wait", 0);
											values.put("web_id", 0);
											requestFilmNames.add(obj.getString("film_name"));
										}
										FilmDao.getInstance().updateFilm(values, localId);
									}
								}
							}
							if (requestFilmNames.size() > 0) {
								String titleStr = getString(R.string.psm_popup_title_declined);
								String messageStr;
								// With several declined films a generic title and message are
								// used; with one, its name is both the title and the value
								// formatted into the message.
								if (requestFilmNames.size() > 1) {
									messageStr = getString(R.string.psm_popup_message_declined_multi);
								} else {
									titleStr = requestFilmNames.get(0);
									messageStr = String.format(getString(R.string.psm_popup_message_declined_single), requestFilmNames.get(0));
								}
								mDialog = new CommonPopup(getActivity(), CommonPopup.STYLE_ONE_BUTTON);
								mDialog.setTitle(titleStr);
								mDialog.setDescription(messageStr);
								mDialog.setOnFirstButtonClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mDialog.dismiss();
										Trace.d("refreshMyFilmList REQ_MY_DATA_LOAD");
										refreshMyFilmList();
									}
								}, R.string.psm_popup_button_ok);
								mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialogInterface) {
										refreshMyFilmList();
									}
								});
								mDialog.show();
								// The history list is still rebuilt below. The list is refreshed
								// again when the popup is confirmed or cancelled.
							}
						}

						// download result
						if (mHistoryList == null) {
							mHistoryList = new ArrayList<FilmData>();
						} else {
							mHistoryList.clear();
						}

						if (downloadedJsonArray != null && downloadedJsonArray.length() > 0) {
							Gson gson = new Gson();
							Type listType = new TypeToken<ArrayList<FilmData>>() {}.getType();
							mHistoryList.addAll((ArrayList<FilmData>) gson.fromJson(downloadedJsonArray.toString(), listType));
						}

						Trace.d("refreshMyFilmList onjsonsreult");
						// After the rebuild, the list is redrawn, sync is marked done and any
						// selection is dropped because the list items were replaced.
						refreshMyFilmList();
						isSyncOnGoing = true;
						finishActionMode();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					case REQ_FILM_UPLOAD:
					// The upload popup is closed before the response is handled.
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					JSONObject obj = new JSONObject(result.getResultString());
					// The object is the local id attached with setObject in showUploadFilmPopup.
					if (result.getObject() != null) {
						if (obj.has("result") && !obj.getBoolean("result")) {
							// Already upload film Webid is getId
							Trace.v("duplication  uploaded film");
						}

						int localId = (Integer)result.getObject();
						// optInt gives 0 when "id" is missing; the id is stored on the film, and
						// the camera is asked to take the preset, answering later under
						// FILM_SYNC_RECEIVE_PRESET_UP.
						tempWebID = obj.optInt("id");
						FilmData dbFilmData = FilmDao.getInstance().getBean(localId);
						dbFilmData.setWebId(tempWebID);
						tempLocalIDUpload = localId;
						BTUtil.getInstance().send(BTUtil.FILM_SYNC_REQ_PRESET_UP, BTUtil.SENDER_REQ_LIST_FRAGMENT, dbFilmData);
					}
					break;
				case REQ_FILM_DELETE:
					if (result != null) {
						// Each id the server confirms is matched to a selected film by web id,
						// deleted from the database and dropped from mRemoveList; films still
						// listed afterwards were not confirmed.
						JSONArray arr = new JSONArray(result.getResultString());
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj_ = arr.getJSONObject(i);
							FilmData removeFilm = null;
							for (FilmData filmData : mRemoveList) {
								if (filmData.getWebId() == obj_.optInt("id")) {
									removeFilm = filmData;
									if (!deleteFilmDB(filmData)) {
										Trace.e("ERROR_REMOVE_FILM_TO_DATABASE");
									}
									break;
								}
							}
							if (removeFilm != null) {
								mRemoveList.remove(removeFilm);
							}
						}
					}
					onDataChanged(0);
					handleFragmentUpdate(0, 1);
					// A popup appears only when more films remain than the virtual list holds; for
					// example 3 left with 1 virtual shows it, 1 left with 1 virtual does not.
					if (mRemoveList.size() - mVirtualRemoveList.size() > 0) {
						showDeletFailPopup();
					}
					break;
				case REQ_FILM_ONLINE:
					// Each server film is matched to its database preset by web id, and the
					// camera-side fields are copied onto it before the list is written back, so
					// the update keeps preset id and number, flags, made id and custom number. The
					// list is redrawn even when nothing matched.
					SparseArray<FilmData> allFilms = FilmDao.getInstance().getPresetMyfilmsListForWebId();
					if (allFilms != null && allFilms.size() > 0) {
						Gson gson = new Gson();
						Type listType = new TypeToken<ArrayList<FilmData>>() {}.getType();
						FilmData nxFilmData;
						ArrayList<FilmData> filmDataList = (ArrayList<FilmData>) gson.fromJson(result.getResultString(), listType);
						if (filmDataList != null && filmDataList.size() > 0) {
							for (FilmData filmData : filmDataList) {
								if (filmData != null) {
									nxFilmData = allFilms.get(filmData.getWebId());
									if (nxFilmData != null) {
										filmData.setPresetId(nxFilmData.getPresetId());
										filmData.setPresetNumber(nxFilmData.getPresetNumber());
										filmData.setUploaded(nxFilmData.isUploaded());
										filmData.setDownloaded(nxFilmData.isDownloaded());
										filmData.setMadeId(nxFilmData.getMadeId());
										filmData.setCreated(nxFilmData.isCreated());
										filmData.setCustomNum(nxFilmData.getCustomNum());
									}
								}
							}
							FilmDao.getInstance().updateWebFilmList(filmDataList);
						}
					}
					
					refreshMyFilmList();
					break;
				case REQ_FILM_UPLOAD_FAIL_DELETE:
					removeUploadFailFilmResult(result);
					break;
					default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			onJSONError(result, e);
		}
	}

	@Override
	public void onJSONError(JSONLoader.JSONResult result, Exception e) {
		e.printStackTrace();
		// Upload errors show a popup titled with the film name unless the activity is finishing;
		// every other request just redraws.
		setUpdate(false);
		switch (result.getId()) {
		case REQ_FILM_UPLOAD:
			if (lastUploadFilmName != null) {
				if (!getActivity().isFinishing()) {
					final CommonPopup popup = new CommonPopup(getActivity(), CommonPopup.STYLE_ONE_BUTTON);
					popup.setTitle(lastUploadFilmName);
					popup.setDescription(R.string.psm_popup_message_upload_failed);
					popup.setOnFirstButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							popup.dismiss();
							Trace.d("refreshMyFilmList REQ_FILM_UPLOAD");
							refreshMyFilmList();
						}
					}, R.string.psm_popup_button_ok);
					popup.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							Trace.d("refreshMyFilmList onJSONError");
							refreshMyFilmList();
						}
					});
					popup.show();
				}
				lastUploadFilmName = null;
			}
			break;
		default:
			refreshMyFilmList();
			break;
		}
	}

	@Override
	public void onJSONCancel() {
		// Clearing the name stops a later error from showing a popup for a cancelled upload.
		lastUploadFilmName = null;
	}

	private boolean deleteFilmDB(FilmData filmData) {
		return Utils.deleteFilmDB(filmData);
	}

	/**
	 * The caller must toggle the check state first, because this adds or removes based on it; both
	 * lists are created on first use.
	 */
	private void addRemoveList(FilmData filmData) {
		if (mRemoveList == null) {
			mRemoveList = new ArrayList<FilmData>();
		}
		if (mVirtualRemoveList == null) {
			mVirtualRemoveList = new ArrayList<FilmData>();
		}
		if (filmData.isChecked()) {
			mRemoveList.add(filmData);
		} else {
			mRemoveList.remove(filmData);
		}
		drawActionbar();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Trace.d("onItemLongClick " + BTUtil.getInstance().isRequestJPGCustomIDQueueEmpty());
		// Selection is allowed only while no sync is pending
		if (isSyncOnGoing && NetworkUtil.isConnect(getActivity()) || !isSyncOnGoing && BTUtil.getInstance().isRequestJPGCustomIDQueueEmpty() && !NetworkUtil.isConnect(getActivity())) {
			if (getActionMode() == null) {
				FilmData filmData = (FilmData)parent.getItemAtPosition(position);
				if (filmData.getMadeId() == 0x9999) {
					showUsingPreloadFilmFailPopup();
				} else if (filmData.getCustomNum() != 0) {
					showUsingFilmFailPopup();
				} else {
					// A new selection first unchecks and clears whatever was left from the
					// previous one.
					if (mRemoveList != null) {
						for (FilmData data : mRemoveList) {
							data.setChecked(false);
						}
						mRemoveList.clear();
					}
					view.playSoundEffect(SoundEffectConstants.CLICK);
					filmData.setChecked(!filmData.isChecked());
					enableSelectionMode();
					addRemoveList(filmData);
					// The all-selection button and the action item listener are set each time
					// selection mode starts.
					if (getAllSelectionTransBtn() != null) {
						getAllSelectionTransBtn().setOnClickListener(new AllSelectionClickListener());
					}
					setOnActionModeItemClickListener(this);
				}
			}
		} else {
			Toast.makeText(getActivity(), "Sync in progress", Toast.LENGTH_LONG).show();
		}
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}

	@Override
	public void onClick(final View arg0) {
		// All clicks are ignored during an upload; the upload button needs sign-in and takes its
		// film from the view tag.
		if (!isUploadProcessing()) {
			switch (arg0.getId()) {
			case R.id.psm_item_gridview_btn_upload: // 업로드 버튼
				if (Utils.isSignIn(getActivity())) {
					showUploadFilmPopup(((FilmData)arg0.getTag()));
				}
				break;
			default:
				super.onClick(arg0);
				break;
			}
		}
	}
		/**
		 * Films that fail validation get a popup offering to edit them; the rest get an upload
		 * confirmation. Only the local id is captured, so on confirm the film is read again from
		 * the database.
		 */
		private void showUploadFilmPopup(final FilmData filmData) {
			final int id = filmData.getLocalId();
			if (!Utils.uploadValidationCheck(filmData)) {
				if (mDialog == null || !mDialog.isShowing()) {
					mDialog = new CommonPopup(getActivity(), CommonPopup.STYLE_TWO_BUTTONS);
					mDialog.setTitle(R.string.psm_popup_title_upload);
					mDialog.setDescription(R.string.psm_popup_message_upload_empty_field);
					mDialog.setOnFirstButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mDialog.cancel();
						}
					}, R.string.psm_popup_button_cancel);
					mDialog.setOnSecondButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(getActivity(), FilmCreationView.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("filmData", filmData);
							startActivityForResult(intent, FilmMyListFragment.REQ_FILM_EDIT);
							mDialog.dismiss();
						}
					}, R.string.psm_popup_button_edit);
					mDialog.show();
				}
			} else {
				if (mDialog == null || !mDialog.isShowing()) {
					mDialog = new CommonPopup(getActivity(), CommonPopup.STYLE_TWO_BUTTONS);
					mDialog.setTitle(R.string.psm_popup_title_upload);
					mDialog.setDescription(String.format(getActivity().getResources().getString(R.string.psm_popup_message_upload), filmData.getFilmName()));
					mDialog.setOnFirstButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mDialog.cancel();
						}
					});					
					mDialog.setOnSecondButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							FilmData filmData = FilmDao.getInstance().getBean(id);
							mDialog.dismiss();
							if (filmData != null) {
								ArrayList<PostParameter> postParameters = filmData.getPostData();
								JSONControlURL.setUserInfo(postParameters);
								// The loader is kept in a field so isUploadProcessing can watch
								// its cancellable progress dialog; the film name is stored for the
								// error popup.
								uploadJsonLoader = new JSONLoader.Builder(getActivity()).setURL(JSONControlURL.getFilmCreateUrl())
								.setID(REQ_FILM_UPLOAD)
								.setPostData(postParameters)
								.setObject(id)
								.setType(JSONLoader.TYPE.POST)
								.setOnJSONCallbackListener(FilmMyListFragment.this)
								.enableCancelProgress(R.string.psm_popup_title_upload)
								.build();
								uploadJsonLoader.execute();
								lastUploadFilmName = filmData.getFilmName();
							}
						}
					});
					mDialog.show();
				}
			}
		}

	private boolean isUploadProcessing() {
		// True only while the upload's cancellable progress dialog is on screen.
		return uploadJsonLoader != null && uploadJsonLoader.getCancelProgressBar() != null && uploadJsonLoader.getCancelProgressBar().isShowing();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	/**
	 * Null until the first upload; reused by isUploadProcessing.
	 */
	private JSONLoader uploadJsonLoader;
	@Override
	public boolean isConnectedNetwork() {
		// A CheckStatus value of 2 counts as no network; any other value counts as connected.
		return NetworkUtil.CheckStatus(getActivity()) != 2;
	}

	private boolean isAvailablePresetImage(int presetId) {
		// The file name is built from the preset id with a %d format under US locale, so preset 17
		// gives a name ending in "_17".
		return (Utils.isAvailableFile(getActivity().getFilesDir().getAbsolutePath(), String.format(Locale.US, "NX_CustomPreset_%d", presetId)) != null);
	}

	private boolean isAvailableCustomTempImage(int id) {
		return (Utils.isAvailableFile(getActivity().getFilesDir().getAbsolutePath(), String.format(Locale.US, "NX_CustomTemp_%d", id)) != null);
	}

	private String getThumbnailImageTempPath(int id) {
		// Joins the files directory with the name isAvailableFile returns; the only caller checks
		// isAvailableCustomTempImage first.
		return getActivity().getFilesDir().getAbsolutePath() + "/" + Utils.isAvailableFile(getActivity().getFilesDir().getAbsolutePath(), String.format(Locale.US, "NX_CustomTemp_%d", id));
	}

	private String getCustomImagePath(int id) {
		// Target name comes from createName with the id and the current time, so each rename gets
		// a fresh file name.
		return getActivity().getFilesDir().getAbsolutePath() + "/" + BTUtil.getInstance().createName(id, System.currentTimeMillis());
	}

	private void deleteDuplicateFilms(FilmData filmData) {
		// If the database already holds a film for this preset id, that row is deleted; the local
		// id is swapped in only for the delete call and then restored.
		int duplicateFilmId = FilmDao.getInstance().getProsuggestId(filmData.getPresetId());
		if (duplicateFilmId > 0) {
			Trace.v("Duplicate film found... [" + duplicateFilmId + "]");
			int backupLocalId = filmData.getLocalId();
			filmData.setLocalId(duplicateFilmId);
			Utils.deleteFilmDB(filmData, getActivity().getFilesDir().getAbsolutePath());
			filmData.setLocalId(backupLocalId);
		}
	}

	private void addFilmData(FilmData filmData) {
		// Convert model specific values to common values
		filmData.setSystemExpertMode(AEConverter.getInstance().getModelToCommonSystemExpertMode(filmData.getSystemExpertMode()));
		filmData.setFocus(AEConverter.getInstance().getModelToCommonAFMode(filmData.getFocus()));
		filmData.setColorTemperature(AEConverter.getInstance().getModelToCommonColorTemperature(filmData.getColorTemperature()));
		filmData.setSpecialEffect(AEConverter.getInstance().getModelToCommonSpecialEffect(filmData.getSpecialEffect()));
		filmData.setFlash(AEConverter.getInstance().getModelToCommonFlash(filmData.getFlash()));
		filmData.setModelName(BTUtil.getInstance().getModelName());
		Trace.e("###### addFilmData getAfArea " + filmData.getAfArea());
		filmData.setAfArea(AEConverter.getInstance().getModelToCommonAFArea(filmData.getAfArea()));
		Trace.e("###### filmData.setAfArea  " + filmData.getAfArea());
		filmData.setFilmCategory(-1);

		int filmLocalId = (int) FilmDao.getInstance().createFilm(filmData);
		Trace.v("New film local id : " + filmLocalId);
		// The new local id is recorded so findUnnecessaryFilms keeps this film in the last-film
		// cleanup.
		ProSuggestMarket.getMyFilmLocalIdCollections().add(filmLocalId);

		// If a Virtual item is not found in the DB which requires synchronization of JPEG image.
		if (filmData.getLocalId() == 0 || filmData.getWebId() == 0 || !NetworkUtil.isConnect(getActivity())) {
			Trace.d("inside if (filmData.getLocalId() == 0 || filmData.getWebId() == 0 || !NetworkUtil.isConnect(getActivity())) presetID:" + filmData.getPresetId());
			BTUtil.getInstance().storRequestJPGList(filmData.getPresetId(), filmLocalId);
		}

		// When the preset image file already exists, its path is used as both after image and
		// thumbnail.
		if (isAvailablePresetImage(filmData.getPresetId())) {
			String jpegImageName = String.format(Locale.US, "NX_CustomPreset_%d", filmData.getPresetId());
			filmData.setAfterImageUrl(String.format(Locale.US, "%s/%s", getActivity().getFilesDir().getAbsolutePath(), jpegImageName));
			filmData.setThumbnailImageUrl(String.format(Locale.US, "%s/%s", getActivity().getFilesDir().getAbsolutePath(), jpegImageName));
			Trace.v("Film jpeg image uri : " + filmData.getAfterImageUrl() + " / " + filmData.getAfterImageUrlAUIL());
		}
	}

	@Override
	public void onDataChanged(int dataId) {
		Trace.e("onDataChanged");
		// A positive id removes that web id from history; only 0 also redraws and reloads history.
		// Negative ids change nothing.
		removeHistoryItem(dataId);
		if (dataId == 0) {
			refreshMyFilmList();
			Trace.d("refreshMyFilmList onDataChanged getHistoryFilms");
			getHistoryFilms();
		}
	}

	private void removeHistoryItem(int dataId) {
		if (dataId > 0 && mHistoryList != null) {
			for (FilmData filmData : mHistoryList) {
				if (filmData.getWebId() == dataId) {
					// Removes only the first match, and the break stops iteration right after the
					// list was changed.
					mHistoryList.remove(filmData);
					break;
				}
			}
		}
	}

	@Override
	public void onBluetoothWorkComplete(int requestId, FilmData filmData, boolean isLastFilm) {
		// A null film marked last means the camera reported no presets; my films are truncated
		// and, after the first callback, history is reloaded.
		if (filmData == null && isLastFilm) {
			// NX Film Data not found
			Trace.v("NX Film not found");
			FilmDao.getInstance().truncateMyFilms(getActivity().getFilesDir().getAbsolutePath(), isAppFirst);
			if (!isAppFirst) {
				Trace.d("refreshMyFilmList !isAppFirst");
				getHistoryFilms();
				handleFragmentUpdate(0, 1);
			}
		} else {
			Trace.v("onBluetoothWorkComplete / " + filmData.getPresetId() + " / " + filmData.getFilmName());
			Trace.v(String.format("BT Film Local id : %d, Preset id : %d, Preset Num : %d, Made id : 0x%04X", filmData.getLocalId(), filmData.getPresetId(), filmData.getPresetNumber(), filmData.getMadeId()));
			// The first preset of a batch ends any selection and opens the transaction that the
			// last preset closes.
			if (isFirst) {
				// isFirst is received first Film data. if currently change NX Data receive process, Actionbar release
				finishActionMode();
				FilmDao.getInstance().beginTransaction();	// Transaction start
				isFirst = false;
				isDeleteServerFilm = false;
			}
			// Local id 0 marks a preset that was created on the camera: any database film for the
			// same preset id is deleted, then it is inserted. Otherwise an unknown local id is
			// inserted, and a known one has its preset fields updated, with an image request
			// queued if its file is missing.
			if (filmData.getLocalId() == 0) {
				// Upload film
				deleteDuplicateFilms(filmData);
				addFilmData(filmData);
			} else {
				// Download filml
				boolean isExist = FilmDao.getInstance().isExistsFilmForLocal(filmData.getLocalId());
				if (!isExist) {
					addFilmData(filmData);
				} else {
					if (!isAvailablePresetImage(filmData.getPresetId())) {
						Trace.d("inside if (!isAvailablePresetImage(filmData.getPresetId())) presetID:" + filmData.getPresetId());
						BTUtil.getInstance().storRequestJPGList(filmData.getPresetId(), filmData.getLocalId());
					}
					FilmDao.getInstance().updateFilmFromNX(filmData.getLocalId(), filmData.getPresetId(), filmData.getPresetNumber(), filmData.getCustomNum());
					ProSuggestMarket.getMyFilmLocalIdCollections().add(filmData.getLocalId());
				}
			}
			if (isLastFilm) {
				// Marked successful before the cleanup, then database films not reported in this
				// batch are deleted, the id collection is cleared, images are requested, the list
				// is redrawn and online info requested before the transaction ends.
				FilmDao.getInstance().setTransactionSuccessful();	// All of my list is reset.
				for (int deleteId : findUnnecessaryFilms(FilmDao.getInstance().getAllMyfilmsIdList())) {
					Trace.v("Delete id : " + deleteId);
					FilmData dbFilmData = FilmDao.getInstance().getBean(deleteId);
					if (dbFilmData.getWebId() > 0) {
						isDeleteServerFilm = true;
					}
					BTUtil.getInstance().removeRequestJPGList(dbFilmData.getPresetId(), dbFilmData.getLocalId());
					Utils.deleteFilmDB(dbFilmData, getActivity().getFilesDir().getAbsolutePath());
				}
				ProSuggestMarket.getMyFilmLocalIdCollections().clear();
				BTUtil.getInstance().sendRequestJPG();
				Trace.d("isLastFilm");
				Trace.d("refreshMyFilmList onBluetoothWorkComplete");
				refreshMyFilmList();
				getOnlineFilmInfo();
				FilmDao.getInstance().endTransaction();
				isFirst = true;
				if (isDeleteServerFilm) {
					handleFragmentUpdate(0, 1);
				}
			}
		}
		isAppFirst = false;
	}

	/**
	 * Returns database ids missing from the collected local ids; Set.add returns false for ids
	 * already seen. For example collected {1,2} and database [1,2,3,3] give {3}.
	 */
	public static Set<Integer> findUnnecessaryFilms(List<Integer> db) {
		Set<Integer> localSet = new HashSet<Integer>();
		Set<Integer> returnSet = new HashSet<Integer>();
		for (int localId : ProSuggestMarket.getMyFilmLocalIdCollections()) {
			Trace.v("Local id : " + localId);
			localSet.add(localId);
		}
		for (int dbId : db) {
			Trace.v("Database id : " + dbId);
			if (localSet.add(dbId)) {
				Trace.v("Add success");
				returnSet.add(dbId);
			}
		}
		return returnSet;
	}

	@Override
	public void onBluetoothJpegReceive(int requestId, int custom_id, String uri) {
		Trace.v("onBluetoothJpegReceive : " + custom_id + " / " + uri);
		// A null or empty uri is ignored. Otherwise the image goes to the film with this custom
		// id, and the next queued image is requested only when that film exists.
		if (uri == null || (uri != null && uri.isEmpty())) {
			Trace.v("Jpeg uri is null");
			return;
		}
		Trace.v("Preset image not found");
		FilmData filmData = FilmDao.getInstance().getCustomPresetFilmData(custom_id);
		if (filmData != null) {
			filmData.setAfterImageUrl(uri);
			filmData.setThumbnailImageUrl(uri);
			Utils.inputFilmDate(uri, filmData);
			FilmDao.getInstance().setCustomPresetImageUri(filmData);
			BTUtil.getInstance().sendRequestJPG();
			Trace.d("refreshMyFilmList onBluetoothJpegReceive");
			refreshMyFilmList();
		}
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// The confirm popup shows the selected count. On confirm, camera films are sent as one
		// delete with the byte payload and history films go straight to the server; with no camera
		// films removeFilms(null) runs.
		if (item.getItemId() == R.id.psm_action_delete) {
			if (mRemoveList != null && mRemoveList.size() > 0 && (mDialog == null || !mDialog.isShowing())) {
				mDialog = new CommonPopup(getActivity(), CommonPopup.STYLE_TWO_BUTTONS);
				mDialog.setTitle(R.string.psm_popup_title_delete);
				mDialog.setDescription(String.format(getString(R.string.psm_popup_message_multi_delete), mRemoveList.size()));
				mDialog.setOnFirstButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mDialog.cancel();
					}
				});
				mDialog.setOnSecondButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						byte[] makeByte = makeRemoveList();
						if (makeByte != null) {
							BTUtil.getInstance().send(BTUtil.FILM_SYNC_REQ_PRESET_DELET, BTUtil.SENDER_REQ_LIST_FRAGMENT, 0, 0, makeByte);
							if (mVirtualRemoveList != null && mVirtualRemoveList.size() > 0) {
								removeVirtualFilms(null);
							}
						} else {
							removeFilms(null);
						}
						mDialog.dismiss();
						if (getActionMode() != null) {
							getActionMode().finish();
						}
					}
				});
				mDialog.show();
			}
		}

		// Returns false after handling the delete action.
		return false;
	}

	/**
	 * for server delete algorithm
	 * @param receiveDataUpload
	 */
	public void removeFilms(SparseArray<Integer> receiveDataUpload) {
		int onLineDeleteCount = 0;
		String uploadedIds = "", downloadedIds = "";	// for Server delete parameter variables
		boolean isSingin = (SamsungAccountManager.getInstance().isSignin() && NetworkUtil.isConnect(getActivity()));
		for (int i = mRemoveList.size() - 1; i >= 0; i--) {
			FilmData filmData = mRemoveList.get(i);
			int c1Num = (receiveDataUpload == null ? 0 : receiveDataUpload.get(4));
			int c2Num = (receiveDataUpload == null ? 0 : receiveDataUpload.get(6));
			Trace.v("removeFilms c1Num = " + c1Num + " c2Num = " + c2Num);
			// A film is skipped, and so stays in mRemoveList, when a non-zero c1Num or c2Num
			// equals its preset id. With a null receiveDataUpload both are 0, so no film
			// is skipped.
			if (!((c1Num == 0 || c1Num != filmData.getPresetId()) && (c2Num == 0 || c2Num != filmData.getPresetId()))) {
				continue;
			}
			if (isSingin && (filmData.isUploaded() || SamsungAccountManager.getInstance().getUserEmailID().equals(filmData.getMaker()))) {
				if (uploadedIds.length() > 0) {
					uploadedIds += ",";
				}
				uploadedIds += filmData.getWebId();
				onLineDeleteCount++;
			} else if (isSingin && (filmData.isDownloaded() || filmData.getWebId() > 0)) {
				if (downloadedIds.length() > 0) {
					downloadedIds += ",";
				}
				downloadedIds += filmData.getWebId();
				onLineDeleteCount++;
			} else {
				if (deleteFilmDB(filmData)) {
					mRemoveList.remove(filmData);
				} else {
					Trace.e("ERROR_REMOVE_FILM_TO_DATABASE");
				}
			}
		}

		// The server is asked only when at least one id was collected; otherwise the list is
		// redrawn and any film left shows the failure popup.
		if (onLineDeleteCount > 0) {
			if (Utils.isSignIn(getActivity())) {
			ArrayList<PostParameter> postParameters = new ArrayList<PostParameter>();
				if (uploadedIds != null && uploadedIds.length() > 0) {
					postParameters.add(new PostParameter("uploaded_ids", uploadedIds));
			}

				if (downloadedIds != null && downloadedIds.length() > 0) {
					postParameters.add(new PostParameter("downloaded_ids", downloadedIds));
				}
				JSONControlURL.setUserInfo(postParameters);
			new JSONLoader.Builder(getActivity()).setURL(JSONControlURL.getFilmDestroyUrl()).setID(REQ_FILM_DELETE).setPostData(postParameters).setType(JSONLoader.TYPE.POST).enableLoading().setOnJSONCallbackListener(this).build().execute();
			}
		} else {
			onDataChanged(0);
			handleFragmentUpdate(0, 1);
			if (mRemoveList.size() > 0) {
				showDeletFailPopup();
			}
		}
	}
	
	/**
	 * for server delete algorithm
	 * @param receiveDataUpload
	 */
	public void removeVirtualFilms(SparseArray<Integer> receiveDataUpload) {
		int onLineDeleteCount = 0;
		String uploadedIds = "", downloadedIds = "";	// for Server delete parameter variables
		boolean isSingin = (SamsungAccountManager.getInstance().isSignin() && NetworkUtil.isConnect(getActivity()));
		for (int i = mVirtualRemoveList.size() - 1; i >= 0; i--) {
			FilmData filmData = mVirtualRemoveList.get(i);
			int c1Num = (receiveDataUpload == null ? 0 : receiveDataUpload.get(4));
			int c2Num = (receiveDataUpload == null ? 0 : receiveDataUpload.get(6));
			Trace.v("removeFilms c1Num = " + c1Num + " c2Num = " + c2Num);
			// Same rule as in removeFilms: a film is skipped when a non-zero c1Num or c2Num
			// equals its preset id.
			if (!((c1Num == 0 || c1Num != filmData.getPresetId()) && (c2Num == 0 || c2Num != filmData.getPresetId()))) {
				continue;
			}
			if (isSingin && (filmData.isUploaded() || SamsungAccountManager.getInstance().getUserEmailID().equals(filmData.getMaker()))) {
				if (uploadedIds.length() > 0) {
					uploadedIds += ",";
				}
				uploadedIds += filmData.getWebId();
				onLineDeleteCount++;
			} else if (isSingin && (filmData.isDownloaded() || filmData.getWebId() > 0)) {
				if (downloadedIds.length() > 0) {
					downloadedIds += ",";
				}
				downloadedIds += filmData.getWebId();
				onLineDeleteCount++;
			} else {
				if (deleteFilmDB(filmData)) {
					mVirtualRemoveList.remove(filmData);
				} else {
					Trace.e("ERROR_REMOVE_FILM_TO_DATABASE");
				}
			}
		}

		if (onLineDeleteCount > 0) {
			if (Utils.isSignIn(getActivity())) {
			ArrayList<PostParameter> postParameters = new ArrayList<PostParameter>();
				if (uploadedIds != null && uploadedIds.length() > 0) {
					postParameters.add(new PostParameter("uploaded_ids", uploadedIds));
			}

				if (downloadedIds != null && downloadedIds.length() > 0) {
					postParameters.add(new PostParameter("downloaded_ids", downloadedIds));
				}
				JSONControlURL.setUserInfo(postParameters);
			new JSONLoader.Builder(getActivity()).setURL(JSONControlURL.getFilmDestroyUrl()).setID(REQ_FILM_DELETE).setPostData(postParameters).setType(JSONLoader.TYPE.POST).enableLoading().setOnJSONCallbackListener(this).build().execute();
			}
		} else {
			onDataChanged(0);
			handleFragmentUpdate(0, 1);
			if (mVirtualRemoveList.size() > 0) {
				showDeletFailPopup();
			}
		}
	}

	/**
	 * Upload Failed Film delete algorithm
	 * @param webId
	 */
	private void removeUploadFailFilm(int webId) {
		// Asks the server to delete one web id as uploaded; nothing happens when not signed in.
		if (Utils.isSignIn(getActivity())) {
			ArrayList<PostParameter> postParameters = new ArrayList<PostParameter>();
			postParameters.add(new PostParameter("uploaded_ids", String.valueOf(webId)));
			JSONControlURL.setUserInfo(postParameters);
			new JSONLoader.Builder(getActivity()).setURL(JSONControlURL.getFilmDestroyUrl()).setID(REQ_FILM_UPLOAD_FAIL_DELETE).setPostData(postParameters).setType(JSONLoader.TYPE.POST).enableLoading().setOnJSONCallbackListener(this).build().execute();
		}
	}
	
	/**
	 * Each returned id is restored locally and the list redrawn; a parse error goes to
	 * onJSONError, whose default branch redraws.
	 */
	private void removeUploadFailFilmResult(JSONLoader.JSONResult result) {
		try {
			if (result != null) {
				JSONArray arr = new JSONArray(result.getResultString());
				for (int i = 0; i < arr.length(); i++) {
					Utils.restoreUploadFilm(arr.getJSONObject(i).optInt("id"));
				}
			}
			onDataChanged(0);
			handleFragmentUpdate(0, 1);
		} catch (Exception e) {
			onJSONError(result, e);
		}
	}
	
	private void uploadSuccess(int localId, int webId) {
		// Records the web id on the local film, redraws, and notifies with (1, 0) where deletes
		// use (0, 1).
		Utils.updateUploadFilm(localId, webId);
		onDataChanged(0);
		handleFragmentUpdate(1, 0);
		lastUploadFilmName = null;
	}

	private void getOnlineFilmInfo() {
		String ids = "";
		// Collects web ids of preset films; no request is made without network or when no film has
		// a web id.
		if (isConnectedNetwork()) {
			ArrayList<FilmData> presetArray = FilmDao.getInstance().getPresetList();
			for (FilmData filmData : presetArray) {
				if (filmData != null && filmData.getWebId() > 0) {
					if (ids.length() > 0) {
						ids += ",";
					}
					ids += filmData.getWebId();
				}
			}
			
			if (ids.length() > 0) {
				new JSONLoader.Builder(getActivity()).setURL(JSONControlURL.getFilmViewList(ids)).setID(REQ_FILM_ONLINE).setOnJSONCallbackListener(this).build().execute();
			}
		}
	}

	/**
	 * If Remove Items has virtual files then split to virtualList(for server delete), btRemoveList(for NX delete)
	 */
	public byte[] makeRemoveList() {
		int onLineDeleteCount = 0;
		if (mRemoveList != null) {
			int valuePoint = 0;
			byte[] tempArr = null;
			ArrayList<FilmData> btRemoveList = new ArrayList<FilmData>(); // for NX delete algorithm
			if (mVirtualRemoveList != null) {
				mVirtualRemoveList.clear();
			}
			for (FilmData filmData : mRemoveList) {
				if (!filmData.isHistory()) {
					btRemoveList.add(filmData);
				} else {
					mVirtualRemoveList.add(filmData);
				}
			}

			if (btRemoveList.size() == 0) {
				return null;
			}

			int fullLength = ((btRemoveList.size() * 2) * 4);	// 1 Items use 8byte
			byte[] sendingDataBuff = new byte[fullLength];

			tempArr = new byte[4];
			for (FilmData filmData : btRemoveList){
				// The 4-byte buffer is zeroed before each value because getLittleEndian writes
				// into it.
				Arrays.fill(tempArr, (byte) 0);
				System.arraycopy(BTUtil.getInstance().getLittleEndian(filmData.getPresetNumber(), tempArr), 0, sendingDataBuff, valuePoint, 4);
				valuePoint += 4;
				Arrays.fill(tempArr, (byte) 0);
				System.arraycopy(BTUtil.getInstance().getLittleEndian(filmData.getPresetId(), tempArr), 0, sendingDataBuff, valuePoint, 4);
				valuePoint += 4;
				onLineDeleteCount++;
			}
			Trace.w("makeRemoveList fullLength = " + fullLength + " onLineDeleteCount = " + onLineDeleteCount);
			return sendingDataBuff;
		} else {
			return null;
		}
	}
	@Override
	public void onBluetoothPSReturnStateReceive(int requestId, int funcNum, int PSReturnState, SparseArray<Integer> receiveDataUpload) {
		Trace.v("onBluetoothPSReturnStateReceive requestId : " + requestId + ", funcNum : " + funcNum + ", PSReturnState : " + PSReturnState);
		// A response addressed to the detail view is handled here when no FilmDetailView is open,
		// or when a download response's film has a different web id from the last tapped one.
		if (requestId == BTUtil.SENDER_REQ_DETAIL_VIEW) {
			boolean isFinishFilmDetailView = true;
			for (PsmBaseActivity ac : PsmBaseActivity.getActivityList()) {
				if (ac instanceof FilmDetailView) {
					isFinishFilmDetailView = false;
				}
			}

			if (isFinishFilmDetailView) {
				Trace.v("Change RequestId : Finished DetailView");
				requestId = BTUtil.SENDER_REQ_LIST_FRAGMENT;
			} else if (funcNum == BTUtil.FILM_SYNC_RECEIVE_PRESET_DOWN || funcNum == BTUtil.FILM_SYNC_RECEIVE_PRESET_DOWN_USING_JSON) {
				// DetailView's active film data is not match with btResponse's local id.
				int tempLocalId = receiveDataUpload.get(2); // bt response local id
				/*
				 * detailview | bt response | last web id |
				 * 		1			1				1			detailview's last dashboard film
				 * 		1			1				2			detailview's new film data
				 * 		1			2				1			detailview's hold film data
				 *
				 * 		3			1				1			detailview's new film data
				 */
				int btWebId = FilmDao.getInstance().getWebIdForLocalId(tempLocalId);
				if (btWebId != getLastWebId()) {
					Trace.v("bt tempLocalId : " + tempLocalId);
					Trace.v("bt webId : " + FilmDao.getInstance().getWebIdForLocalId(tempLocalId));
					Trace.v("last webId : " + getLastWebId());
					Trace.v("Change RequestId : bt response != detailview");
					requestId = BTUtil.SENDER_REQ_LIST_FRAGMENT;
				}
			}
		}
		
		if (requestId == BTUtil.SENDER_REQ_LIST_FRAGMENT) {
			switch (funcNum) {
			case BTUtil.FILM_SYNC_RECEIVE_PRESET_DOWN:
			case BTUtil.FILM_SYNC_RECEIVE_PRESET_DOWN_USING_JSON:
				{
					// Local id is at key 2; the boxed web id makes remove drop it by value.
					int localId = receiveDataUpload.get(2);
					int webId = FilmDao.getInstance().getWebIdForLocalId(localId);
					ProSuggestMarket.getDownloadingFilmCollections().remove(Integer.valueOf(webId));
					// State 1 saves preset id (key 1) and preset number (key 0), drops the history
					// entry, redraws and renames any temp thumbnail. Any other state deletes the
					// film and shows the camera-full toast.
					if (PSReturnState == 1) {
						Trace.e("onBluetoothPSReturnStateReceive RECEIVEDATA_APPLOCALID = " + String.valueOf(receiveDataUpload.get(2)));
						Trace.e("onBluetoothPSReturnStateReceive RECEIVEDATA_CUSTOMID = " + String.valueOf(receiveDataUpload.get(1)));
						Trace.e("onBluetoothPSReturnStateReceive RECEIVEDATA_PRESETNUM = " + String.valueOf(receiveDataUpload.get(0)));
						int presetId = receiveDataUpload.get(1);
						int presetNum = receiveDataUpload.get(0);
						FilmDao.getInstance().updateFilmDownload(localId, presetId, presetNum);
						removeHistoryItem(webId);
						onDataChanged(0);
						if (isAvailableCustomTempImage(localId)) {
							Utils.renameFile(getThumbnailImageTempPath(localId), getCustomImagePath(presetId));
						}
					} else {
						Trace.w("down film fail");
						onFilmSaveFail(localId);
						showCameraMaximumFilmToast();
					}
					handleFragmentCompareNotify();
				}
				break;
			case BTUtil.FILM_SYNC_RECEIVE_PRESET_DELET:
			case BTUtil.FILM_SYNC_RECEIVE_PRESET_DELET_USING_JSON:
				// On success, removeFilms gets the response map, so films whose preset id matches
				// key 4 or key 6 stay selected; on failure the popup depends on the error state.
				if (PSReturnState == 1) {
					removeFilms(receiveDataUpload);	// check whose Fault data is appID 1,2 receiveDataUpload variables
				} else {
					Trace.w("delete film fail");
					if (PSReturnState == BTUtil.PS_RETURN_DEL_ERR1 || PSReturnState == BTUtil.PS_RETURN_DEL_ERR2) {
						showUsingFilmFailPopup();
					} else {
						showDeletFailPopup();
					}
				}
				break;
			case BTUtil.FILM_SYNC_RECEIVE_PRESET_UP:
			case BTUtil.FILM_SYNC_RECEIVE_PRESET_UP_USING_JSON:
					// Acts only while an upload is pending: state 1 records success, state 0
					// deletes the film on the server, and both ids are cleared in every case.
					if (tempWebID != 0) {
						if (PSReturnState == 1) {
							uploadSuccess(tempLocalIDUpload, tempWebID);
						} else if (PSReturnState == 0) {
							removeUploadFailFilm(tempWebID);
						}
						tempLocalIDUpload = 0;
						tempWebID = 0;
					}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onBluetoothPSResponseErrorReceive(int requestId, int funcNum) {
		// Any camera response error shows a toast and closes all activities.
		Trace.e("onBluetoothPSResponseErrorReceive() requestId = " + requestId + ", funcNum = " + funcNum);
		PsmToast.makeText(getActivity(), R.string.no_response_from_camera, Toast.LENGTH_SHORT).show();
		ProSuggestMarket.finishAllActivity();
	}

	private void showDeletFailPopup() {
		CommonPopup.showPopupMessage(getActivity(), R.string.psm_popup_delete_film, R.string.psm_popup_delete_fail);
	}

	private void showUsingFilmFailPopup() {
		CommonPopup.showPopupMessage(getActivity(), R.string.psm_popup_delete_film, R.string.psm_popup_message_using_film_delete_fail);
	}

	private void showUsingPreloadFilmFailPopup() {
		CommonPopup.showPopupMessage(getActivity(), R.string.psm_popup_delete_film, R.string.psm_popup_message_using_preload_film_delete_fail);
	}

	private void showCameraMaximumFilmToast() {
		PsmToast.makeText(getActivity(), R.string.psm_toast_camera_maxnum_film, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Deletes the film whose camera save failed, then redraws and notifies.
	 */
	public void onFilmSaveFail(int localId) {
		Trace.e("onFilmSaveFail() presetId =" + localId);
		FilmData filmData = FilmDao.getInstance().getBean(localId);
		Trace.e("onFilmSaveFail() filmData.getWebId() =" + filmData.getWebId());
		if (!deleteFilmDB(filmData)) {
			Trace.e("ERROR_REMOVE_FILM_TO_DATABASE ");
		}
		onDataChanged(0);
		handleFragmentUpdate(0, 1);
	}

	/**
	 * Toggles the checkbox, then rebuilds the selection from scratch: every selectable film,
	 * meaning custom number 0 and made id other than 0x9999, is checked when the box is checked,
	 * or none.
	 */
	private class AllSelectionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			getAllSelectionCheckBox().setChecked(!getAllSelectionCheckBox().isChecked());
			mRemoveList.clear();
			for (Object obj : getListData()) {
				FilmData filmData = (FilmData) obj;
				if (filmData.getCustomNum() == 0 && filmData.getMadeId() != 0x9999) {
					filmData.setChecked(getAllSelectionCheckBox().isChecked());
					if (getAllSelectionCheckBox().isChecked()) {
						mRemoveList.add(filmData);
					}
				}
			}
			setDataGridView(false);	// check selection_mode flag position.must be after "setDataGridView"
			setActionModeTitle(mRemoveList.size());
			drawActionbarIcon();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Trace.v("onActivityResult requestCode : " + requestCode + " resultCode : " + resultCode);
		// Only RESULT_OK results are handled. The detail view may return a web id to drop from
		// history before history is reloaded; the edit screen triggers a redraw, and the film with
		// the returned local id is sent to the camera.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_MY_FILM_STATUS) {
				if (data != null && data.getIntExtra("webId", -1) != -1) {
					int webId = data.getIntExtra("webId", -1);
					if (webId != -1) {
						removeHistoryItem(webId);
					}
				}
				
				Trace.d("refreshMyFilmList onActivityResult getHistoryFilms");
				getHistoryFilms();
			} else if(requestCode == FilmMyListFragment.REQ_FILM_EDIT) {
				refreshMyFilmList();
				if (data != null) {
					int localId = data.getIntExtra("localId", -1);
					if (localId != -1) {
						FilmData filmData = FilmDao.getInstance().getBean(localId);
						BTUtil.getInstance().send(BTUtil.FILM_SYNC_REQ_PRESET_UP, BTUtil.SENDER_REQ_LIST_FRAGMENT, filmData);
					}
				}
			}
		}
	}
}
