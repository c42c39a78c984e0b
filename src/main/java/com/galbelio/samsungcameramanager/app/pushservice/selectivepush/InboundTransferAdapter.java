/*
 * Binds the list of received transfers to list rows. Each row shows the file name, a play icon for
 * ".mp4" names, a size string formatted with SI units, the receive time and the camera name. Row
 * views are recycled, with their child views cached in a ViewHolder. A thumbnail is decoded by a
 * background task that is linked to its ImageView through the view's tag, so a recycled row never
 * shows a stale picture.
 */
package com.galbelio.samsungcameramanager.app.pushservice.selectivepush;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.pullservice.util.CommonUtils;
import com.galbelio.samsungcameramanager.util.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InboundTransferAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * This is the caller's list object itself, so the activity's changes appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<SPService.InboundTrans> mInboundTransList;
	ContentResolver mContentResolver;
	private static LayoutInflater inflater = null;

	/**
	 * Builds the thumbnail folder path under the external storage root; this method does not
	 * create the folder.
	 */
	public static String getThumbStorage() {
		String sPath = Environment.getExternalStorageDirectory().getPath()
				+ "/.SamsungCameraManager/LazyList";

		return sPath;
	}

	public InboundTransferAdapter(Activity activity, ArrayList<SPService.InboundTrans> mInboundTrans) {
		this.mActivity = activity;
		this.mInboundTransList = mInboundTrans;
		this.mContentResolver = mActivity.getContentResolver();

		inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mInboundTransList.size();
	}

	@Override
	public SPService.InboundTrans getItem(int interger) {
		return mInboundTransList.get(interger);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes whenever rows are inserted or removed above
		// it.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder the_vh = null;

		// A row is inflated only when no recycled view is passed in; a recycled view carries its
		// ViewHolder in its tag, so the findViewById lookups run once per row view.
		if (view == null)
		{
			view = inflater.inflate(R.layout.inbound_transfer_row, parent, false);

			the_vh = new ViewHolder();
			the_vh.InboundImageName = (TextView)view.findViewById(R.id.inbound_image_name);
			the_vh.InboundCameraName = (TextView)view.findViewById(R.id.inbound_camera_name);
			the_vh.InboundImageSize = (TextView)view.findViewById(R.id.inbound_image_size);
			the_vh.InboundImageDate = (TextView)view.findViewById(R.id.inbound_image_date);
			the_vh.InboundImage = (ImageView)view.findViewById(R.id.inbound_image);
			the_vh.PlayIcon = (ImageView) view.findViewById(R.id.inbound_icon_play);
			view.setTag(the_vh);
		}

		else
			the_vh = (ViewHolder)view.getTag();

		SPService.InboundTrans mInboundTrans = mInboundTransList.get(position);
		// A null entry skips binding, so the row keeps whatever it showed before.
		if(mInboundTrans != null){

			the_vh.InboundImageName.setText(new File(mInboundTrans.fileName).getName());

			// The icon is set in both branches because a recycled row may still be showing it from
			// an earlier ".mp4" entry.
			if (new File(mInboundTrans.fileName).getName().toLowerCase().contains(".mp4")) {
				the_vh.PlayIcon.setVisibility(View.VISIBLE);
			}

			else
				the_vh.PlayIcon.setVisibility(View.GONE);

			// getting inbound image size and convert it to readable format
			final String ib_file_size_received = String.format(
					mActivity.getResources().getString(R.string.ib_file_size_received) , humanReadableByteCountUint(mInboundTrans.fileSize));

			// ib_file_size_received is a format string that takes the size text, for example "1.5
			// kB" for 1500 bytes.
			the_vh.InboundImageSize.setText(""+ib_file_size_received);
			the_vh.InboundImageDate.setText(mInboundTrans.recvTime);
			the_vh.InboundCameraName.setText("From "+mInboundTrans.cameraName);


			// loading inbound image
			try {
				// Thumbnail failures are only printed, so the row keeps its placeholder image.
				loadThumb(the_vh.InboundImage , mContentResolver , mInboundTrans.fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return view;
	}

	static class ViewHolder
	{
		TextView InboundImageName;
		ImageView InboundImage;
		TextView InboundImageSize;
		TextView InboundImageDate;
		TextView InboundCameraName;
		ImageView PlayIcon;
	}

	/*** load bitmap - thumbnail ****/
	private void loadThumb(final ImageView image_view,
            final ContentResolver content_resolver, final String the_path) {

        // The ImageView's tag holds its current loader; a recycled row cancels the earlier task so
        // that task does not load the picture for the old entry.
        Object old_task = image_view.getTag();
        if (old_task instanceof BitmapLoaderTask) {
            ((BitmapLoaderTask) old_task).cancel(true);
        }
        // The placeholder stays visible until decoding finishes.
        image_view.setImageResource(R.drawable.sc_quick_panel_icon_image);
        final BitmapLoaderTask the_BitmapLoader_task = new BitmapLoaderTask(image_view, content_resolver, the_path);
        image_view.setTag(the_BitmapLoader_task);
        // Runs on the DUAL_THREAD_EXECUTOR of the project's own AsyncTask class.
        the_BitmapLoader_task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
    }

	static class BitmapLoaderTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held weakly so that a pending decode does not keep a discarded row view alive.
         */
        private final WeakReference<ImageView> imageViewReference;
        String mPath;

        public BitmapLoaderTask(ImageView imageView, ContentResolver content_resolver, String the_path) {
        	imageViewReference = new WeakReference<ImageView>(imageView);
        	this.mPath = the_path;
        }

        @Override
        // Decode image in background.
        protected Bitmap doInBackground(String... params) {
            Bitmap the_bitmap = null;
            try {
            	// Decode errors leave the result null, and onPostExecute ignores a null result.
            	the_bitmap = CommonUtils.decodeThumb(mPath);
            } catch (Exception e) {
            	e.printStackTrace();
            }
            return the_bitmap;
        }

        @Override
        // Once complete, see if ImageView is still around and set bitmap.
        protected void onPostExecute(Bitmap the_bitmap) {
            if (imageViewReference != null && the_bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                // The tag check drops the result of a task that was replaced after the view was
                // rebound to another row.
                if (imageView != null && imageView.getTag() == this) {
                	imageView.setImageBitmap(the_bitmap);
                }
            }
        }
    }

	// formats a byte count with SI (1000-based) units
	public String humanReadableByteCountUint(long n) {
		String str_result = "";

		int unit = 1000;

		if (n < unit)
			str_result = Long.toString(n) + " B";
		else {
			// exp is the whole power of 1000 the value reaches. For n = 1500, log gives about
			// 1.06, so exp = 1, the prefix is 'k' and the text is "1.5 kB". For 2500000, exp = 2
			// and the text is "2.5 MB". Values below 1000 take the " B" branch, so 999 gives "999
			// B".
			int exp = (int) (Math.log(n) / Math.log(unit));
			String pre = Character.toString("kMGTPE".charAt(exp - 1));
			str_result = String.format("%.1f %sB", n / Math.pow(unit, exp), pre);
		}

		return str_result;
	}
}
