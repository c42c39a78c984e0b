/*
 * Runs one HTTP request on an AsyncTask worker and reports through OnJSONCallbackListener.
 * onPreExecute shows the enabled dialogs and calls onJSONStart. doInBackground fills a JSONResult
 * from request() and turns any exception into the result's error. onPostExecute or onCancelled
 * then closes the dialogs and informs the listener. Settings are read only when the task runs, so
 * the Builder or setters must be used before execute().
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.network;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.PostParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Asks the film server for one URL in the background and hands the text of the answer to its
 * listener on the main thread. A POST sends its PostParameters as a form, or as a multipart form
 * when one of them is a file. With background-process return the listener also gets the answer
 * on the worker thread (onJSONProcess) before the main thread does.
 */
public class JSONLoader extends AsyncTask<String, Void, JSONLoader.JSONResult> {
	/**
	 * When no type is set, request() picks POST if post data was given, else GET.
	 */
	public enum TYPE { GET, POST }

	/**
	 * Call order: onJSONStart on the main thread, then onJSONProcess on the worker only with
	 * background-process return, then onJSONError or onJSONResult followed by onJSONComplete on
	 * the main thread. After cancellation the listener gets onJSONCancel instead of all three.
	 */
	public interface OnJSONCallbackListener {
		void onJSONStart();
		void onJSONComplete();
		void onJSONError(JSONResult result, Exception e);
		void onJSONCancel();
		void onJSONProcess(JSONResult result);
		void onJSONResult(JSONResult result);
	}

	/**
	 * The id and object are passed through unchanged, so one listener serving several requests can
	 * tell them apart.
	 */
	public static class JSONResult {
		private final int mId;
		private final Object mObject;
		/**
		 * Stays "" when the request fails.
		 */
		private String mResultString = "";
		/**
		 * Has no getter; the listener receives it as onJSONError's second argument.
		 */
		private Exception mException;

		JSONResult(int id, Object object) {
			mId = id;
			mObject = object;
		}

		public int getId() {
			return mId;
		}

		public String getResultString() {
			return mResultString;
		}

		public Object getObject() {
			return mObject;
		}
	}

	/**
	 * Every setter writes into the same loader, and build() returns that instance rather than a
	 * copy.
	 */
	public static class Builder {
		private final JSONLoader mLoader;

		public Builder(Context context) {
			mLoader = new JSONLoader(context);
		}

		/** A loader without screen (for a service): it shows no dialog. */
		public Builder(boolean noScreen) {
			mLoader = new JSONLoader(null);
		}

		public Builder setURL(String url) {
			mLoader.setURL(url);
			return this;
		}

		public Builder setID(int id) {
			mLoader.setID(id);
			return this;
		}

		public Builder setType(TYPE type) {
			mLoader.mType = type;
			return this;
		}

		public Builder setObject(Object object) {
			mLoader.setObject(object);
			return this;
		}

		public Builder setPostData(ArrayList<PostParameter> postData) {
			mLoader.setPostData(postData);
			return this;
		}

		public Builder setOnJSONCallbackListener(OnJSONCallbackListener listener) {
			mLoader.setOnJSONCallbackListener(listener);
			return this;
		}

		public Builder enableBackgroundProcessReturn() {
			mLoader.enableBackgroundProcessReturn();
			return this;
		}

		public Builder enableLoading() {
			mLoader.enableLoading();
			return this;
		}

		public Builder enableCancelProgress() {
			mLoader.enableCancelProgress();
			return this;
		}

		/**
		 * A titleRes of 0 leaves the dialog without a title, because onPreExecute sets it only
		 * when non-zero.
		 */
		public Builder enableCancelProgress(int titleRes) {
			mLoader.enableCancelProgress();
			mLoader.mCancelTitleRes = titleRes;
			return this;
		}

		public JSONLoader build() {
			return mLoader;
		}
	}

	/**
	 * Separates the multipart parts; the content of a part must not contain it.
	 */
	private static final String BOUNDARY = "----PsmFormBoundary7d2a91";

	/**
	 * Null means onPreExecute shows no dialog at all.
	 */
	private final Context mContext;
	private String mURL = "";
	private int mId;
	private TYPE mType;
	private Object mObject;
	private ArrayList<PostParameter> mPostData;
	private OnJSONCallbackListener mListener;
	private boolean mBackgroundProcess;
	private boolean mLoading;
	private boolean mCancelProgress;
	private int mCancelTitleRes;
	private ProgressDialog mLoadingDialog;
	private ProgressDialog mCancelProgressBar;

	public JSONLoader(Context context) {
		mContext = context;
	}

	/**
	 * A null URL becomes "". new URL("") then throws in request(), and the listener gets
	 * onJSONError.
	 */
	public void setURL(String url) {
		mURL = url == null ? "" : url;
	}

	public String getURL() {
		return mURL;
	}

	public void setID(int id) {
		mId = id;
	}

	public void setObject(Object object) {
		mObject = object;
	}

	public Object getObject() {
		return mObject;
	}

	public void setPostData(ArrayList<PostParameter> postData) {
		mPostData = postData;
	}

	public void setOnJSONCallbackListener(OnJSONCallbackListener listener) {
		mListener = listener;
	}

	public void enableBackgroundProcessReturn() {
		mBackgroundProcess = true;
	}

	public void enableLoading() {
		mLoading = true;
	}

	public void enableCancelProgress() {
		mCancelProgress = true;
	}

	/**
	 * Null until onPreExecute creates it, and stays null without a context or with cancel progress
	 * disabled.
	 */
	public Dialog getCancelProgressBar() {
		return mCancelProgressBar;
	}

	/** Stops the request; the listener gets onJSONCancel instead of a result. */
	public void cancelJson() {
		// cancel(true) interrupts the worker and makes AsyncTask call onCancelled instead of
		// onPostExecute. Dismissing here closes the dialog at once; the second dismissal in
		// onCancelled finds nothing showing.
		cancel(true);
		dismissDialogs();
	}

	@Override
	protected void onPreExecute() {
		if (mContext != null && mLoading) {
			// Indeterminate and not cancelable, so only cancelJson or the end of the task closes
			// it.
			mLoadingDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.psm_loading), true, false);
		}
		if (mContext != null && mCancelProgress) {
			mCancelProgressBar = new ProgressDialog(mContext);
			if (mCancelTitleRes != 0) {
				mCancelProgressBar.setTitle(mCancelTitleRes);
			}
			mCancelProgressBar.setMessage(mContext.getString(R.string.psm_loading));
			// Back press or touching outside fires the cancel listener, which cancels the request
			// itself, not just the dialog.
			mCancelProgressBar.setCancelable(true);
			mCancelProgressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelJson();
				}
			});
			mCancelProgressBar.show();
		}
		if (mListener != null) {
			mListener.onJSONStart();
		}
	}

	@Override
	protected JSONResult doInBackground(String... params) {
		// The result is built before the request, so onPostExecute always receives a non-null
		// result, even on failure.
		JSONResult result = new JSONResult(mId, mObject);
		try {
			result.mResultString = request();
			// Runs on the worker thread and is skipped once the task is cancelled. An exception
			// thrown by the listener here is caught below and reported through onJSONError.
			if (mBackgroundProcess && mListener != null && !isCancelled()) {
				mListener.onJSONProcess(result);
			}
		} catch (Exception e) {
			Trace.e("JSONLoader " + mURL + " : " + e);
			result.mException = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(JSONResult result) {
		// The dialogs close before the listener runs.
		dismissDialogs();
		if (mListener == null) {
			return;
		}
		// Exactly one of onJSONError or onJSONResult runs, and onJSONComplete follows in both
		// cases.
		if (result.mException != null) {
			mListener.onJSONError(result, result.mException);
		} else {
			mListener.onJSONResult(result);
		}
		mListener.onJSONComplete();
	}

	@Override
	protected void onCancelled(JSONResult result) {
		// A cancelled task never calls onJSONComplete.
		dismissDialogs();
		if (mListener != null) {
			mListener.onJSONCancel();
		}
	}

	private void dismissDialogs() {
		// Either dialog may be null when it was not enabled or there is no context.
		for (Dialog dialog : new Dialog[] { mLoadingDialog, mCancelProgressBar }) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	private String request() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(mURL).openConnection();
		// A connect timeout after 15 s or a read timeout after 30 s throws, which becomes
		// onJSONError.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		// An explicit type wins. For example, setPostData with an empty list and no type still
		// gives a POST with an empty form body.
		TYPE type = mType != null ? mType : mPostData != null ? TYPE.POST : TYPE.GET;
		try {
			if (type == TYPE.POST) {
				connection.setDoOutput(true);
				boolean multipart = false;
				// A single file parameter switches the whole body to multipart.
				for (PostParameter parameter : postData()) {
					multipart |= parameter.getType() == PostParameter.TYPE_FILE;
				}
				connection.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
						: "application/x-www-form-urlencoded; charset=utf-8");
				// The stream is closed, ending the body, before the response code is read.
				try (OutputStream out = connection.getOutputStream()) {
					if (multipart) {
						writeMultipart(out);
					} else {
						writeForm(out);
					}
				}
			}
			// Any status but 200, including 201 or 204, is treated as an error.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + mURL);
			}
			try (InputStream in = connection.getInputStream()) {
				// The body is decoded as UTF-8 whatever charset the response declares.
				return new String(readAll(in), "UTF-8");
			}
		} finally {
			// Runs on success and on every exception.
			connection.disconnect();
		}
	}

	private ArrayList<PostParameter> postData() {
		// An empty list when nothing was set lets the callers loop without null checks.
		return mPostData != null ? mPostData : new ArrayList<PostParameter>();
	}

	private void writeForm(OutputStream out) throws IOException {
		StringBuilder form = new StringBuilder();
		for (PostParameter parameter : postData()) {
			// Pairs are joined with '&'. For example, a=1 and b="x y" give "a=1&b=x+y".
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(parameter.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(parameter.getValue()), "UTF-8"));
		}
		out.write(form.toString().getBytes("UTF-8"));
	}

	/** A file part whose file is missing is left out. */
	private void writeMultipart(OutputStream out) throws IOException {
		for (PostParameter parameter : postData()) {
			boolean file = parameter.getType() == PostParameter.TYPE_FILE;
			// A null path is skipped as well, before any byte of the part is written.
			if (file && (parameter.getValue() == null || !new File(parameter.getValue()).isFile())) {
				continue;
			}
			StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(parameter.getName()).append('"');
			if (file) {
				// Only the file's last path segment is sent as the filename. The CRLF ends the
				// disposition line so the content type gets its own header line.
				head.append("; filename=\"").append(new File(parameter.getValue()).getName()).append("\"\r\n")
						.append("Content-Type: ").append(parameter.getContentType());
			}
			// Ends the last header line and adds the blank line that separates the headers from
			// the content.
			head.append("\r\n\r\n");
			out.write(head.toString().getBytes("UTF-8"));
			if (file) {
				try (InputStream in = new FileInputStream(parameter.getValue())) {
					// The whole file is read into memory before it is written.
					out.write(readAll(in));
				}
			} else {
				out.write(String.valueOf(parameter.getValue()).getBytes("UTF-8"));
			}
			// Each part's content ends with CRLF ahead of the next boundary line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		// Written even when every part was skipped, so the body then holds only this closing line.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	/**
	 * Reads in 8 KiB chunks until read returns -1, keeping the whole stream in memory.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toByteArray();
	}
}
