/*
 * Lets the user edit their profile name, website, description and picture, then posts the changes
 * to a server. UserData comes from the launching intent, or from saved state after recreation, and
 * inputData copies it into the fields. Three flags, changePicture, hasPicture and deletePicture,
 * decide which image parameter updateProfile sends. A picture change runs through a chain of
 * activity results: a camera or album pick, then a crop activity whose returned bitmap becomes
 * profileBitmap. A response without an error code goes back to the caller as the "resultString"
 * extra with RESULT_OK, and a device-disconnect broadcast closes the screen.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.PsmBaseActivity;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.PostParameter;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.UserData;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONControlURL;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileEditView extends PsmBaseActivity implements View.OnClickListener, JSONLoader.OnJSONCallbackListener {

	private ImageView profileImageView = null;
	private View profileImagePlusView = null;
	private EditText userNameEditText = null;
	private EditText webSiteEditText = null;
	private EditText aboutEditText = null;

	private UserData userData;
	private DisplayImageOptions options;

	private View cancelButton;
	private View saveButton;

	/**
	 * Cropped bitmap from the crop activity; inputData shows it ahead of the server image URL, and
	 * it survives recreation through onSaveInstanceState.
	 */
	private Bitmap profileBitmap = null;
	
	private Dialog mDialog = null;
	
	/**
	 * Request id passed to JSONLoader so onJSONResult can match the update response.
	 */
	private final static int REQ_MYPROFILE_UPDATE = -3000;
	
	/**
	 * Set only by a successful crop result; makes updateProfile upload the saved image file.
	 */
	private boolean changePicture = false;
	/**
	 * Set only when the server image finishes loading, so removal is requested only if a server
	 * picture was actually shown.
	 */
	private boolean hasPicture = false;
	/**
	 * Set by dialog item 0; cleared by nothing here, but updateProfile checks changePicture first,
	 * so a later crop still uploads.
	 */
	private boolean deletePicture = false;
	// BroadcastReceiver
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes only for the disconnect action with a true "device-disconnect" extra; a
			// missing extra defaults to false and is ignored.
			if(intent != null) {
				Trace.v("onReceive : "+intent.getAction());
				if("android.intent.prosuggestmarket.devicedisconnect".equals(intent.getAction())) {
					if(intent.getBooleanExtra("device-disconnect",false)) {
						finish();
					}
				}
			}
		}
	};
	
	// BroadcastReceiver 등록
	private void initBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.prosuggestmarket.devicedisconnect");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		addActivity(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// Saved state wins over the intent so the picked bitmap, pending camera URI and flags
		// survive recreation, for example while the camera app is in front.
		if(savedInstanceState != null) {
			userData = (UserData) savedInstanceState.getSerializable("userData");
			profileBitmap = (Bitmap) savedInstanceState.getParcelable("profileBitmap");
			imageCaptureUri = (Uri) savedInstanceState.getParcelable("imageCaptureUri");
			changePicture = savedInstanceState.getBoolean("changePicture", false);
			hasPicture = savedInstanceState.getBoolean("hasPicture", false);
			deletePicture = savedInstanceState.getBoolean("deletePicture", false);
		} else {
			userData = (UserData) getIntent().getSerializableExtra("userData");
		}
		setContentView(R.layout.psm_myprofile_edit);
		//브로드 케스트 리시버 등록
		initBroadcastReceiver();
		getActionBar().setCustomView(R.layout.psm_top_button_layout);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Called last, after the content view and the custom action bar view exist, because init
		// looks up views in both.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		removeActivity(this);
		// unregisterReceiver throws if the receiver is not registered; the catch keeps onDestroy
		// going so super.onDestroy still runs.
		try {
			//브로드 케스트 리시버 해제
			unregisterReceiver(mBroadcastReceiver);
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added; returning true still lets the menu be shown.
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("userData", userData);
		// Bitmap and URI are written only when non-null; on restore getParcelable returns null for
		// the missing key, which matches the field default.
		if(profileBitmap != null)
			outState.putParcelable("profileBitmap", profileBitmap);
		if(imageCaptureUri != null)
			outState.putParcelable("imageCaptureUri", imageCaptureUri);
		outState.putBoolean("changePicture", changePicture);
		outState.putBoolean("hasPicture", hasPicture);
		outState.putBoolean("deletePicture", deletePicture);
		super.onSaveInstanceState(outState);
	}

	private void initImageLoaderDisplayOptions() {
		// Memory and disk caching, with a placeholder during loading and for an empty URI, fading
		// in over 400 ms.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.showImageForEmptyUri(R.drawable.psm_pro_suggest_market_image)
		.showImageOnLoading(R.drawable.psm_pro_suggest_market_image)
		.displayer(new FadeInBitmapDisplayer(400, true, false, false))
		.build();
	}

	@Override
	protected void init() {
		initImageLoaderDisplayOptions();
		profileImageView = (ImageView) findViewById(R.id.psm_myprofile_image);
		profileImagePlusView = (View) findViewById(R.id.psm_myprofile_image_plus);
		userNameEditText = (EditText) findViewById(R.id.psm_myprofile_user_name);
		webSiteEditText = (EditText) findViewById(R.id.psm_myprofile_website);
		aboutEditText = (EditText) findViewById(R.id.psm_myprofile_about);

		cancelButton = getActionBar().getCustomView().findViewById(R.id.psm_top_button_first);
		saveButton = getActionBar().getCustomView().findViewById(R.id.psm_top_button_second);

		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		profileImageView.setOnClickListener(this);

		// Without UserData the screen closes and inputData is never called, so it can assume
		// userData is non-null.
		if(userData == null) {
			Trace.e("UserData NULL ERROR");
			finish();
		} else {
			inputData();
		}
	}

	private void inputData() {
		// A local cropped bitmap comes first, then the server image URL unless the user chose to
		// delete it. With neither, the plus marker shows.
		if(profileBitmap != null) {
			profileImageView.setImageBitmap(profileBitmap);
			profileImagePlusView.setVisibility(View.GONE);
		} else if(!deletePicture && userData.getProfileIMG() != null && userData.getProfileIMG().trim().length() > 0) {
			ImageLoader.getInstance().displayImage(userData.getProfileIMG(), profileImageView, options, new LoadingListener());
		} else {
			profileImagePlusView.setVisibility(View.VISIBLE);
		}

		// The user ID is the fallback when the name is null or blank, e.g. a name of "  " shows
		// the ID instead.
		String printName = userData.getUserID();
		if(userData.getUserName() != null && userData.getUserName().trim().length() > 0) {
			printName = userData.getUserName();
		}
		userNameEditText.setText(printName);
		webSiteEditText.setText(userData.getWebsiteURL());
		aboutEditText.setText(userData.getDescription());
	}

	@Override
	public void onJSONResult(JSONLoader.JSONResult result) {
		if(result != null) {
			switch(result.getId()) {
			case REQ_MYPROFILE_UPDATE:
				// 결과에 에러가 없으면 결과를 돌려주고 종료
				try {
					// Success means the response JSON lacks an "error_code" key; an error response
					// or unparsable text only logs and keeps the screen open.
					JSONObject data = new JSONObject(result.getResultString());
					if(!data.has("error_code")) {
						Intent i = new Intent();
						i.putExtra("resultString", result.getResultString());
						setResult(RESULT_OK, i);
						finish();
					} else {
						Trace.v("MY PROFILE UPDATE ERROR");
						Trace.v(result.getResultString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
			}
		}
	}

	@Override
	public void onJSONProcess(JSONLoader.JSONResult result) {
	}

	@Override
	public void onJSONError(JSONLoader.JSONResult result, Exception e) {
	}

	@Override
	public void onJSONStart() {
	}

	@Override
	public void onJSONComplete() {
	}

	@Override
	public void onJSONCancel() {
	}

	/**
	 * Hides the plus marker and sets hasPicture only on a completed load; a failed load leaves
	 * hasPicture false, so a later delete sends no removal request.
	 */
	private class LoadingListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			profileImagePlusView.setVisibility(View.GONE);
			hasPicture = true;
		}
	}
    
    @Override
    public void onClick(View v) {
		if(v == profileImageView) {
			// Builds a new dialog only when none is showing, so repeated taps do not stack
			// dialogs.
			if(mDialog == null || !mDialog.isShowing()) {
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
				mBuilder.setItems(R.array.psm_selection_from_image,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							switch(which) {
							case 0:
								// Clearing changePicture and profileBitmap makes updateProfile
								// send a removal instead of an upload.
								deletePicture = true;
								changePicture = false;
								profileBitmap = null;
								profileImageView.setImageResource(R.drawable.psm_no_profile);
								profileImagePlusView.setVisibility(View.VISIBLE);
								break;
							case 1:
								doTakePhotoAction();
								break;
							case 2:
								doTakeAlbumAction();
								break;
							default:
							    dialog.dismiss();
								break;
							}
						}
					});
				
				mBuilder.setCancelable(true);
				mBuilder.setTitle(R.string.psm_myprofile_popup_title);
				mDialog = mBuilder.create();
		        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
		            @Override
		            public void onShow(DialogInterface dialogInterface) {
		            }
		        });

				mDialog.show();
			}
		} else if (v == cancelButton) {
			// Leaves without sending anything to the server.
			setResult(RESULT_CANCELED);
			finish();
    	} else if (v == saveButton) {
    		updateProfile();
    	}
    }

    /*
     * actionImageCapture 임시파일 URI
     */
    private Uri imageCaptureUri = null;

	private static final int PICK_FROM_CAMERA= 0;
	private static final int PICK_FROM_ALBUM = 1;
	private static final int CROP_FROM_CAMERA = 2;

	private void updateProfile() {
		// The current ImageView bitmap is always written to the files directory as
		// myprofileIMG.jpg, but the path is sent only when changePicture is true.
		String imgURL = saveImageFile((BitmapDrawable) profileImageView.getDrawable(), "myprofileIMG", false);

		ArrayList<PostParameter> postParameters = new ArrayList<PostParameter>();
		postParameters.add(new PostParameter("user_name", userNameEditText.getText().toString()));
		// At most one image parameter is added: an upload takes priority, then removal, which
		// needs both a loaded server image and a delete choice; otherwise the picture is left
		// unchanged.
		if(changePicture)
			postParameters.add(new PostParameter("user_profile_img", imgURL, 1001, "image/jpg"));
		else if(hasPicture && deletePicture)
			postParameters.add(new PostParameter("user_profile_img_remove", "1"));
		postParameters.add(new PostParameter("user_website_url", webSiteEditText.getText().toString()));
		postParameters.add(new PostParameter("user_description", aboutEditText.getText().toString()));


		JSONControlURL.setUserInfo(postParameters);

		new JSONLoader.Builder(this)
		.setURL(JSONControlURL.getMyprofileUpdateUrl())
		.setID(REQ_MYPROFILE_UPDATE)
		.setPostData(postParameters)
		.setType(JSONLoader.TYPE.POST)
		.setOnJSONCallbackListener(this)
		.enableCancelProgress()
		.build().execute();
	}

	/**
	 * Writes the bitmap as JPEG and returns the absolute path, or null if opening or writing
	 * fails; with a null bitmap an empty file is still created and its path returned.
	 */
	private String saveImageFile(BitmapDrawable d, String name, boolean thumb) {
		Bitmap b = null;
		if(d != null) b = d.getBitmap();
		String fileInfo = null;
		try {
			String dirPath = getApplicationContext().getFilesDir().getAbsolutePath()+"/";
			File f = new File(dirPath+name+".jpg");
			FileOutputStream fo;
			fo = new FileOutputStream(f);
			if (b != null) {
				if(thumb) {
					// Thumbnail mode scales to 80*4 = 320 pixels square at quality 30; full mode
					// keeps the size at quality 90.
					b = Bitmap.createScaledBitmap(b, 80*4, 80*4, true);

					b.compress(Bitmap.CompressFormat.JPEG, 30, fo);
				} else {
					b.compress(Bitmap.CompressFormat.JPEG, 90, fo);
				}
			}
			fo.close();	
			fileInfo = f.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileInfo;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Cancelled or failed results are ignored, so an aborted pick or crop leaves the previous
    	// state intact.
    	if (resultCode != RESULT_OK) {
    		return;
    	}
    	
    	// Every successful step clears the bitmap, and only a crop result sets it again.
    	profileBitmap = null;

    	switch (requestCode) {
    	case PICK_FROM_CAMERA: {
    		// 카메라에서 가져온 사진 선택 결과 처리
    		// 메트릭스 크롭 명령

    		//		 INTENT SEND 후 CROP 설정
    		Intent intent = new Intent("com.android.camera.action.CROP");
    		// Crops the file the camera wrote to imageCaptureUri into a 320 by 320 square (aspect
    		// 1:1), returned as a bitmap in the "data" extra.
    		intent.setDataAndType(imageCaptureUri, "image/*");
    		intent.putExtra("outputX", 320);
    		intent.putExtra("outputY", 320);
    		intent.putExtra("aspectX", 1);
    		intent.putExtra("aspectY", 1);
    		intent.putExtra("scale", true);
    		intent.putExtra("return-data", true);
    		intent.putExtra("return-uri", true);
    		intent.putExtra("noFaceDetection", true);
    		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    		startActivityForResult(intent, CROP_FROM_CAMERA);

    		break;
    	}
    	case PICK_FROM_ALBUM: {
    		// 앨범에서 선택한 그림파일을 Cropper에 보내줌.
    		Uri pickedUri = data.getData();
    		// Cleared so the crop step does not delete the user's album picture as if it were a
    		// camera temp file.
    		imageCaptureUri = null;
    		Intent intent = new Intent("com.android.camera.action.CROP");
    		intent.setDataAndType(pickedUri, "image/*");
    		intent.putExtra("outputX", 320);		// 크롭한 이미지의 x축 크기, 결과물의 크기
    		intent.putExtra("outputY", 320);		// 크롭한 이미지의 y축 크기
    		intent.putExtra("aspectX", 1);		// 크롭 영역의 x축 비율
    		intent.putExtra("aspectY", 1);		// 마찬 y
    		intent.putExtra("scale", true);
    		intent.putExtra("return-data", true);
    		intent.putExtra("return-uri", true);
    		intent.putExtra("noFaceDetection", true);
    		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    		// Both the camera and album routes return through the same crop request code.
    		startActivityForResult(intent, CROP_FROM_CAMERA);
    		break;
    	}
        case CROP_FROM_CAMERA: {
        	//  크롭하고온 이미지를 출력.
        	Bundle extras = data.getExtras();

        	// The cropped bitmap is read from the "data" extra; without extras the view keeps its
        	// old image but changePicture is still set below.
        	if (extras != null) {
        		Bitmap photo = extras.getParcelable("data");
        		profileImageView.setImageBitmap(photo);
        		profileBitmap = photo;
        	}

        	// 임시 파일 삭제
        	if (imageCaptureUri != null) {
        		// Only camera captures leave a temp file; the URI is cleared so a later crop will
        		// not try to delete it again.
        		File f = new File(imageCaptureUri.getPath());
        		if (f.exists()) {
        			f.delete();
        		}
        		imageCaptureUri = null;
        	}
        	changePicture = true;
        	break;
        }
    	default : break;
    	}
    }

    private void doTakePhotoAction() {
    	Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	// A millisecond timestamp gives a unique name such as tmp_<millis>.jpg in the external
    	// storage root.
    	long time = System.currentTimeMillis();
    	String url = "tmp_"+String.valueOf(time)+".jpg";
    	imageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
    	i.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
    	startActivityForResult(i, PICK_FROM_CAMERA);
    }

    private void doTakeAlbumAction() {
    	// 앨범호출
    	Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    	i.setType(MediaStore.Images.Media.CONTENT_TYPE);
    	i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    	startActivityForResult(i, PICK_FROM_ALBUM);
    }
}
