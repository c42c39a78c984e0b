/*
 * Shows transfer progress in a dialog: a per-file section (name, downloaded and total size, bar),
 * an overall section (index of count, size, bar), a thumbnail and a warning label. initContent
 * runs from onCreate before the parent's onCreate and binds the widgets of the
 * ml_custom_progress_dialog layout to fields. Callers then push values through the setters, which
 * also keep counts and maxima in int fields for the getters. Byte sizes arrive as decimal strings
 * and are shown through humanReadableByteCountUint. A back press is passed on to the optional
 * DailogBackPressCallback.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseGalleryActivity;
import com.galbelio.samsungcameramanager.app.pullservice.service.mobilelink.ImageLoader;
import com.galbelio.samsungcameramanager.provider.DatabaseMedia;
import com.galbelio.samsungcameramanager.view.RecycleImageView;

public class CustomSaveProgressDialog extends CustomDialog {

	private RecycleImageView showPicture;
	private TextView movieWarning;
	
	private TextView ml_partInfo_fileName;
	private TextView ml_partInfo_downloadedSize;
	private TextView ml_partInfo_fileSize;
	private ProgressBar ml_partInfo_progressBar;
	private LinearLayout ml_totalInfo;
	private LinearLayout ml_PartInfo_size;
    private TextView ml_totalInfo_currentIndex;
    private TextView ml_totalInfo_totalCount;
    private LinearLayout ml_totalInfo_size;
    private TextView ml_totalInfo_currentDownloadedSize;
    private TextView ml_totalInfo_totalSize;
    private ProgressBar ml_totalInfo_progressBar;
    
    /**
     * Copies of the values pushed into the widgets, so the getters answer even before the widgets
     * are bound; all start at zero.
     */
    private int mPartialMax = 0;
    private int mPartialProgress = 0;
    private int mTotalMax = 0;
    private int mTotalProgress = 0;
    private int mTotalCount = 0;
    private int mTotalCurrentIndex = 0;
    /**
     * The raw decimal string last given to setTotalSize, kept unformatted for getTotalSize; null
     * until that call.
     */
    private String mTotalFileSize = null;
    /**
     * Only stored and returned here; nothing in this class reads it to change behaviour.
     */
    private boolean mIsResizeMode = false;
    
    /**
     * Null when the one-argument constructor is used, in which case back presses notify no one.
     */
    DailogBackPressCallback dailogBackPressCallback;
	
	public CustomSaveProgressDialog(Context context) {
		super(context);
	}
	
	public CustomSaveProgressDialog(Context context, DailogBackPressCallback back ) {
		super(context);
		
		dailogBackPressCallback = back;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Widgets are bound before the parent's onCreate runs; the setters without a null check
		// rely on this having happened first.
		initContent();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Parent handling runs first, then the callback is told true.
		super.onBackPressed();
		
		if (dailogBackPressCallback != null)
			dailogBackPressCallback.callback(true);
	}
	
	private void initContent() {
		setView(R.layout.ml_custom_progress_dialog);
		
		showPicture = (RecycleImageView) mView.findViewById(R.id.showPicture);
		movieWarning = (TextView)mView.findViewById(R.id.movie_warning);
		
		ml_partInfo_fileName = (TextView) mView
				.findViewById(R.id.ml_partInfo_fileName);
		ml_partInfo_downloadedSize = (TextView) mView
				.findViewById(R.id.ml_partInfo_downloadedSize);
		ml_partInfo_fileSize = (TextView) mView
				.findViewById(R.id.ml_partInfo_fileSize);
		ml_partInfo_progressBar = (ProgressBar) mView
				.findViewById(R.id.ml_partInfo_progressBar);

		ml_totalInfo = (LinearLayout) mView
				.findViewById(R.id.ml_totalInfo);
		ml_PartInfo_size = (LinearLayout) mView
				.findViewById(R.id.ml_PartInfo_size);

		ml_totalInfo_currentIndex = (TextView) mView
				.findViewById(R.id.ml_totalInfo_currentIndex);
		ml_totalInfo_totalCount = (TextView) mView
				.findViewById(R.id.ml_totalInfo_totalCount);
		ml_totalInfo_size = (LinearLayout) mView
				.findViewById(R.id.ml_totalInfo_size);
		ml_totalInfo_currentDownloadedSize = (TextView) mView
				.findViewById(R.id.ml_totalInfo_currentDownloadedSize);
		ml_totalInfo_totalSize = (TextView) mView
				.findViewById(R.id.ml_totalInfo_totalSize);
		ml_totalInfo_progressBar = (ProgressBar) mView
				.findViewById(R.id.ml_totalInfo_progressBar);
	}
	
	/**
	 * Two loader types: this one takes a URL and an activity, the overload below a DatabaseMedia;
	 * both draw into the same showPicture view.
	 */
	public void setPicture(String url, Activity context, ImageLoader il) {
		il.setImage(url, context, showPicture, null);
	}

	public void setPicture(DatabaseMedia media, com.galbelio.samsungcameramanager.util.ImageLoader il) {
		il.loadImage(media, showPicture);
	}

	public void setPartialTitle(String title) {
		if(ml_partInfo_fileName != null) ml_partInfo_fileName.setText(title);
	}
	
	/**
	 * As with the other guarded setters, a value set before onCreate is kept only in the field;
	 * this class does not apply it to the bar later.
	 */
	public void setPartialMax(int max) {
		mPartialMax = max;
		if(ml_partInfo_progressBar != null) {
			ml_partInfo_progressBar.setMax(max);
		}
	}
	
	public int getPartialMax() {
		return mPartialMax;
	}
	
	public void setPartialProgress(int progress) {
		mPartialProgress = progress;
		if(ml_partInfo_progressBar != null) {
			ml_partInfo_progressBar.setProgress(progress);
		}
	}

	public int getPartialProgress() {
		return mPartialProgress;
	}
	
	/**
	 * Writes the same label as setPartialTitle, but without its null check.
	 */
	public void setPartialDownloadingFileName(String fileName){
		ml_partInfo_fileName.setText(fileName);
	}
	
	public String getPartialDownloadingFileName() {
		return (String) ml_partInfo_fileName.getText();
	}
	
	/**
	 * The text must parse as a decimal long; Long.parseLong throws NumberFormatException for null
	 * or non-numeric text. For example, "2048" is shown as "2.0 kB".
	 */
	public void setPartialDownloadedSize(String downloadingSize){
		if(ml_partInfo_downloadedSize != null)
			ml_partInfo_downloadedSize.setText(humanReadableByteCountUint(Long.parseLong(downloadingSize)));
	}
	
	/**
	 * Unlike the downloaded-size setter there is no null check, so a call before onCreate throws.
	 */
	public void setPartialFileSize(String fileSize){
		ml_partInfo_fileSize.setText(humanReadableByteCountUint(Long.parseLong(fileSize)));		
	}
	
	public void setTotalCurrentIndex(int num) {
		mTotalCurrentIndex = num;
		ml_totalInfo_currentIndex.setText(String.valueOf(num));
	}
	/**
	 * Only switches GONE to VISIBLE; a label that is INVISIBLE stays so.
	 */
	public void setWarning(){
		
		if(movieWarning.getVisibility() == View.GONE)
			movieWarning.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Only switches VISIBLE to GONE, the counterpart of setWarning.
	 */
	public void removeWarning(){
		
		if(movieWarning.getVisibility() == View.VISIBLE)
			movieWarning.setVisibility(View.GONE);
		
	}
		
	
	public int getTotalCurrentIndex() {
		return mTotalCurrentIndex;
	}
	
	public void setTotalCount(int count){
		mTotalCount = count;
		ml_totalInfo_totalCount.setText(String.valueOf(count));
	}
	
	public int getTotalCount() {
		return mTotalCount;
	}
	
	public void setTotalMax(int max) {
		mTotalMax = max;
		if(ml_totalInfo_progressBar != null) {
			ml_totalInfo_progressBar.setMax(max);
		}
	}
	
	public int getTotalMax() {
		return mTotalMax;
	}
	
	public void setTotalProgress(int progress) {
		mTotalProgress = progress;
		if(ml_totalInfo_progressBar != null) {
			ml_totalInfo_progressBar.setProgress(progress);
		}
	}
	
	public int getTotalProgress() {
		return mTotalProgress;
	}

	public void setTotalCurrentDownloadedSize(String downloadSize){
		ml_totalInfo_currentDownloadedSize.setText(humanReadableByteCountUint(Long.parseLong(downloadSize)));
	}
	
	public void setTotalSize(String size) {
		mTotalFileSize = size;
		ml_totalInfo_totalSize.setText(humanReadableByteCountUint(Long.parseLong(size)));
	}
	
	public String getTotalSize(){
		return mTotalFileSize;
	}

	/**
	 * GONE hides the whole total block and its bar and frees their space; either widget may be
	 * missing without error.
	 */
	public void setTotalInvisible(){
		if(ml_totalInfo != null) ml_totalInfo.setVisibility(View.GONE);
		if(ml_totalInfo_progressBar != null) ml_totalInfo_progressBar.setVisibility(View.GONE);
	}

	/**
	 * INVISIBLE keeps the row's space, so the layout does not shift; setPartialInvisible works the
	 * same way.
	 */
	public void setTotalSizeInvisible() {
		ml_totalInfo_size.setVisibility(View.INVISIBLE);
	}
	
	public boolean getIsResizeMode() {
		return mIsResizeMode;
	}

	public void setIsResizeMode(boolean mIsResizeMode) {
		this.mIsResizeMode = mIsResizeMode;
	}

	public void setPartialInvisible() {
		ml_PartInfo_size.setVisibility(View.INVISIBLE);
	}
	
	public void setPartialVisible() {
		ml_PartInfo_size.setVisibility(View.VISIBLE);
	}

	/**
	 * Follows BaseGalleryActivity.SCREEN_ORIENTATION: landscape removes the thumbnail and portrait
	 * shows it. Any other value leaves it as it is.
	 */
	public void thumbVisibility(){
		
		if(BaseGalleryActivity.SCREEN_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE){
			
			showPicture.setVisibility(View.GONE);
			
		}else if(BaseGalleryActivity.SCREEN_ORIENTATION == Configuration.ORIENTATION_PORTRAIT ){
			
			showPicture.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Uses decimal units (1000, not 1024); exp is the whole number of thousand-steps in bytes and
	 * picks the prefix. Example: 1500 gives exp 1, prefix k, and 1500/1000 gives "1.5 kB". Values
	 * under 1000, negatives included, print unchanged with " B". The decimal separator follows the
	 * default locale.
	 */
	public String humanReadableByteCountUint(long bytes) {
	    int unit = 1000;
	    if (bytes < unit) return bytes + " B";
	    int exp = (int) (Math.log(bytes) / Math.log(unit));
	    String pre = ("kMGTPE").charAt(exp-1) + "";
	    return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}
	
	/**
	 * Same scaling with no unit label, e.g. 2500000 gives exp 2 and "2.5"; values under 1000 print
	 * as plain integers.
	 */
	public String humanReadableByteCount(long bytes) {
	    int unit = 1000;
	    if (bytes < unit) return bytes + "";
	    int exp = (int) (Math.log(bytes) / Math.log(unit));
	    return String.format("%.1f", bytes / Math.pow(unit, exp));
	}
}
