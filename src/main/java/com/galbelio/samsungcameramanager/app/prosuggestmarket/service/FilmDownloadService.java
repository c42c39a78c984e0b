/*
 * Runs film downloads as an Android service that can be both started and bound. Each start intent
 * that carries a web id either creates and runs a GET JSONLoader for that film or cancels the
 * running loader that matches it, and running loaders are kept in downloadLoaders. The loader
 * callbacks save the film through Utils and report a result code to every client registered
 * through the binder, or send a sticky broadcast when no client is registered. Each loader that
 * finishes, fails or is cancelled is removed from the list, and once the list is empty the service
 * stops itself and asks clients to unbind.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Utils;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONControlURL;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONLoader;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class FilmDownloadService extends Service implements JSONLoader.OnJSONCallbackListener {
	public static final String INTENT_ACTION = "com.galbelio.samsungcameramanager.app.prosuggestmarket.service.FilmDownloadService";
	public static final String ACTION_FILM_DOWNLOAD = "android.intent.action.FilmDownloadService";
	
	/**
	 * Request id given to each download loader; onJSONResult only acts on results that carry this
	 * id.
	 */
	private static final int ID_JSON_DOWNLOAD = 1001;
	
	/**
	 * Result codes that may be passed to clients in completeDownload and in the broadcast's
	 * errorCode extra; a nonzero error_code from the server is forwarded alongside them as it is.
	 */
	public static final int ERROR_CODE_DELETED = 101;
	public static final int ERROR_CODE_DOWNLOAD_FAIL = 1002;
	public static final int ERROR_CODE_IMAGE_DOWNLOAD_FAIL = 1003;
	public static final int ERROR_CODE_COMMON_FAIL = 1004;
	public static final int ERROR_CDDE_DUPLICATE_FILM = 1005;	//This film is already exist
	public static final int SUCCESS = 0;
	
	/**
	 * Loaders still running. The list is created lazily in onStartCommand, and every loader
	 * callback comes from a loader started there.
	 */
	private ArrayList<JSONLoader> downloadLoaders = null;
	/**
	 * Clients registered through mBinder. RemoteCallbackList drops clients whose process dies, and
	 * each beginBroadcast must be paired with a finishBroadcast.
	 */
	private final RemoteCallbackList<IRemoteServiceCallback> callbacks = new RemoteCallbackList<IRemoteServiceCallback>();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (callbacks != null) {
			// Unregisters all clients so that no further callbacks reach them.
			callbacks.kill();
			Trace.v("callback kill");
		}
		Trace.d("service destroy");
		super.onDestroy();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Trace.d("service unBind");
		return super.onUnbind(intent);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		if (intent != null) {
			Trace.v("In : " + intent.getAction());
			// Only an intent whose action is INTENT_ACTION gets the binder; any other action binds
			// to nothing.
			if (intent.getAction().equals(INTENT_ACTION))
				return mBinder;
		}
		return null;
	}
	
	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is replaced by an empty one, whose webId defaults to -1, so nothing is
		// started or cancelled.
		if (intent == null)
			intent = new Intent();
		
		if (downloadLoaders == null)
			downloadLoaders = new ArrayList<JSONLoader>();
		
		// hashCode is only carried through to the completion report so the client can find its
		// listener; webId selects the film.
		int hashCode = intent.getIntExtra("hashCode", 0);
		Trace.v("hashCode : " + hashCode);
		boolean isCancel = intent.getBooleanExtra("cancel", false);
		
		int webId = intent.getIntExtra("webId", -1);
		if (webId != -1) {
			if (isCancel) {
				Trace.v("cancel start : " + webId);
				// The web id is boxed to an Integer and matched against each loader's CallBackTag
				// in getJSONLoader.
				cancelJSONLoader(webId);
			} else {
				Trace.v("Add And Start : " + webId);
				// The CallBackTag travels with the request so the callbacks can tell which client
				// and which film a result belongs to.
				JSONLoader loader = new JSONLoader.Builder(true).setURL(JSONControlURL.getFilmDownloadUrl(webId)).setID(
						ID_JSON_DOWNLOAD).setObject(new CallBackTag(hashCode, webId)).setType(JSONLoader.TYPE.GET)
				.setOnJSONCallbackListener(this).enableBackgroundProcessReturn().build();

				loader.execute(new String[0]);
				downloadLoaders.add(loader);
			}
		}
		
		// If the process is killed, the system restarts the service and redelivers the intent,
		// which starts that request again.
		return Service.START_REDELIVER_INTENT;
	}
	
	/**
	 * Stops the loader for the given tag or web id, drops it from the list, then checks whether
	 * the service can stop.
	 */
	private void cancelJSONLoader(Object object) {
		JSONLoader loader = getJSONLoader(object);
		if (loader != null) {
			loader.cancelJson();
			downloadLoaders.remove(loader);
		}
		finishService();
	}
	
	private void removeJSONLoader(Object object) {
		JSONLoader loader = getJSONLoader(object);
		if (loader != null) {
			downloadLoaders.remove(loader);
		}
		finishService();
	}
	
	/**
	 * Returns the first loader whose object is the same instance as the argument, or, for an
	 * Integer argument, the first whose CallBackTag has that web id. Returns null if none matches.
	 */
	private JSONLoader getJSONLoader(Object object) {
		JSONLoader loader = null;
		Iterator<JSONLoader> iter = downloadLoaders.iterator();
		while (iter.hasNext()) {
			loader = iter.next();
			if (loader.getObject() == object)
				return loader;
			// A cancel request identifies the loader by its web id
			if (object instanceof Integer && loader.getObject() instanceof CallBackTag
					&& ((CallBackTag) loader.getObject()).getWebId() == (Integer) object)
				return loader;
		}
		return null;
	}
	
	private void finishService() {
		Trace.v("kobi downloadLoaders.size() : " + downloadLoaders.size()); 
		// With no loader left, the service stops and every registered client is told to unbind;
		// while any loader remains, nothing happens.
		if (downloadLoaders.size() == 0) {
			stopSelf();
			try {
				int N = callbacks.beginBroadcast();
				try {
					for (int i = 0; i < N; i++) {
						callbacks.getBroadcastItem(i).unbindCallBack();
					}
				} finally {
					callbacks.finishBroadcast();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onJSONResult(JSONLoader.JSONResult result) {
		if (result == null) {
			Trace.v("Result Null");
			throw new NullPointerException();
		}
		
		try {
			
			if (callbacks != null) {
				// N is the number of registered clients. When it is zero, the result goes out as a
				// sticky broadcast instead.
				int N = callbacks.beginBroadcast();
				Trace.v("kobi. callback begin broadcast : " + N);
				if (result != null) {
					boolean lastDownload = true;
					switch (result.getId()) {
					case ID_JSON_DOWNLOAD:
						// The finishing loader is still in the list here, so a size of one means
						// it is the last. With two loaders running, the first one to finish
						// reports false.
						lastDownload = downloadLoaders.size() == 1;
						CallBackTag callBackTag = null;
						if (result.getObject() instanceof CallBackTag)
							callBackTag = (CallBackTag) result.getObject();
						JSONObject obj = new JSONObject(result.getResultString());
						
						// A nonzero error_code from the server is forwarded to clients unchanged,
						// and the film is not saved.
						if(obj.optInt("error_code") != 0){
							Trace.v("kobi.obj.optString : " + obj.optString("error_code"));
							Trace.v("errorCode  : " + obj.optInt("error_code"));
							
							for (int i = 0; i < N; i++) {
								callbacks.getBroadcastItem(i).completeDownload(callBackTag.getHashCode(), callBackTag.getWebId(), lastDownload,
										obj.optInt("error_code"));
							}
							if (N == 0) {	//	No callback registered, broadcast instead
								sendStickyBroadcast(getFilmDownloadServiceIntent(callBackTag.getHashCode(), callBackTag.getWebId(), lastDownload, obj
										.optInt("error_code")));
							}
							break;
						}
						
						// Saves the downloaded film and yields the code that is reported to
						// clients.
						int resultCode = Utils.downloadFilm(this, result);
						for (int i = 0; i < N; i++) {
							callbacks.getBroadcastItem(i).completeDownload(callBackTag.getHashCode(), callBackTag.getWebId(), lastDownload,
									resultCode);
						}
						if (N == 0) {	//	No callback registered, broadcast instead
							sendStickyBroadcast(getFilmDownloadServiceIntent(callBackTag.getHashCode(), callBackTag.getWebId(), lastDownload, resultCode));
						}
						break;
					}
				}
				if (N != 0)
					callbacks.finishBroadcast();
			}
			// Removes the loader by the same tag instance that was given to it; this may stop the
			// service.
			if (result != null && result.getObject() != null)
				removeJSONLoader(result.getObject());
		} catch (Exception e) {
			onJSONError(result, e);
		}
		
		
	}
	
	@Override
	public void onJSONError(JSONLoader.JSONResult result, Exception e) {
		e.printStackTrace();
		try {
			if (callbacks != null) {
				// Uses the same last-download rule as onJSONResult.
				boolean lastDownload = downloadLoaders.size() == 1;
				CallBackTag callBackTag = null;
				if (result.getObject() instanceof CallBackTag)
					callBackTag = (CallBackTag) result.getObject();
				// Closes a broadcast that onJSONResult or onJSONProcess may have left open when it
				// threw, so that beginBroadcast below can start a new one. If no broadcast is
				// open, the failure is ignored.
				try{						
					callbacks.finishBroadcast();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
				int N = callbacks.beginBroadcast();
				try {
					for (int i = 0; i < N; i++) {
						callbacks.getBroadcastItem(i)
								.completeDownload(callBackTag.getHashCode(), callBackTag.getWebId(), lastDownload, ERROR_CODE_COMMON_FAIL);
					}
				} finally {
					if (N != 0)
						callbacks.finishBroadcast();
				}
				if (N == 0) {	//	No callback registered, broadcast instead
					sendStickyBroadcast(getFilmDownloadServiceIntent(callBackTag.getHashCode(), callBackTag.getWebId(), lastDownload, ERROR_CODE_COMMON_FAIL));
				}
				
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Cancels and removes the failed loader, which may stop the service.
		cancelJSONLoader(result.getObject());
	}
	
	@Override
	public void onJSONProcess(JSONLoader.JSONResult result) {
		if (result == null) {
			Trace.v("Result Null");
			throw new NullPointerException();
		}

		try {
			// Only a failed image download is handled here: it reports
			// ERROR_CODE_IMAGE_DOWNLOAD_FAIL and cancels the loader.
			if (Utils.downloadFilmImageOnly(this, result) == false) {
				// Notify error msg;
				Trace.v("Download fail json result : " + result.getResultString());

				
				if (callbacks != null) {
					boolean lastDownload = downloadLoaders.size() == 1;
					CallBackTag callBackTag = null;
					if (result.getObject() instanceof CallBackTag)
						callBackTag = (CallBackTag) result.getObject();
					int N = callbacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						callbacks.getBroadcastItem(i).completeDownload(callBackTag.getHashCode(), callBackTag.getWebId(), lastDownload,
								ERROR_CODE_IMAGE_DOWNLOAD_FAIL);
					}
					if (N == 0) {	//	No callback registered, broadcast instead
						sendStickyBroadcast(getFilmDownloadServiceIntent(callBackTag.getHashCode(), callBackTag.getWebId(), lastDownload, ERROR_CODE_IMAGE_DOWNLOAD_FAIL));
					} else {
						callbacks.finishBroadcast();
					}
					
					cancelJSONLoader(result.getObject());
				}
			}
		} catch (Exception e) {
			onJSONError(result, e);
		}
	}

	@Override
	public void onJSONStart() {
	}

	@Override
	public void onJSONComplete() {
	}
	
	@Override
	public void onJSONCancel() {
		Trace.v("onJSONCancel()");
	}
	
	/**
	 * Builds the broadcast sent when no client is bound; its extras mirror the completeDownload
	 * arguments.
	 */
	public static Intent getFilmDownloadServiceIntent(int hashCode, int webId, boolean lastDownload, int errorCode) {
		Intent intent = new Intent(ACTION_FILM_DOWNLOAD);
		intent.putExtra("hashCode", hashCode);
		intent.putExtra("webId", webId);
		intent.putExtra("lastDownload", lastDownload);
		intent.putExtra("errorCode", errorCode);
		
		return intent;
	}
	
	
	/**
	 * Pairs the client's listener key with the film's web id for one loader.
	 */
	private class CallBackTag {
		private int hashCode;
		private int webId;
		
		public CallBackTag(int hashCode, int webId) {
			this.hashCode = hashCode;
			this.webId = webId;
		}
		
		public int getHashCode() {
			return hashCode;
		}
		public int getWebId() {
			return webId;
		}
	}
	
	/**
	 * Binder returned by onBind. Clients register here to receive completeDownload and
	 * unbindCallBack, and a null callback is refused with false.
	 */
	private final IRemoteService.Stub mBinder = new IRemoteService.Stub() {	//	Binding Activity ==> FilmDownloadService

		@Override
		public boolean unregisterCallback(IRemoteServiceCallback callback) throws RemoteException {
			boolean result = false;
			if (callback != null)
				result = callbacks.unregister(callback);
			return result;
		}

		@Override
		public boolean registerCallback(IRemoteServiceCallback callback) throws RemoteException {
			boolean result = false;
			if (callback != null)
				result = callbacks.register(callback);
			return result;
		}
	};

}
