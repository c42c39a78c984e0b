/*
 * Client-side helper that starts, cancels and tracks film downloads in FilmDownloadService. One
 * shared instance keeps the context given to init, which must be called before the other methods.
 * startServiceBind binds once, registering mCallbcak when the connection is made, and then sends
 * one start intent per film. Results that arrive over the binder are passed to a main-looper
 * handler, which hands each one to the listener stored under the same hashCode. When the service
 * reports it has nothing left to do, unbindCallBack unbinds, so the next start binds again.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.SparseArray;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.ProSuggestMarket;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;

public class FilmDownloadServiceAssist {
	private static volatile FilmDownloadServiceAssist instance = null;

	private static Context sContext = null;

	private IRemoteService mService;

	/**
	 * Listeners keyed by the hashCode sent with each request; a later put with the same key
	 * replaces the earlier listener.
	 */
	private SparseArray<OnFilmDownloadAssistCallBack> mCallBackHashMap = new SparseArray<OnFilmDownloadAssistCallBack>();
	/**
	 * True only while a bind has succeeded and has not been undone; it prevents binding twice.
	 */
	private boolean mIsBinding = false;
	
	private FilmDownloadServiceAssist() {
		
	}
	
	public static FilmDownloadServiceAssist getInstance() {
		if (instance == null) {
			instance = new FilmDownloadServiceAssist();
		}
		return instance;
	}
	
	public void init(Context context) {
		sContext = context;
	}
	
	public void putOnJSONCallBackListener(int hashCode, OnFilmDownloadAssistCallBack l) {
		mCallBackHashMap.put(hashCode, l);
	}

	public void unBindService() {
		try {
			if (mIsBinding) {
				sContext.unbindService(mConntection);
				mIsBinding = false;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void startServiceBind(int hashCode, int webId) {
		Trace.v("before isBinding : " + mIsBinding);
		if (!mIsBinding) {
			Intent objIntent = new Intent(sContext, FilmDownloadService.class);
			objIntent.setAction(FilmDownloadService.INTENT_ACTION);
			// bindService returns false if the service cannot be bound, which leaves mIsBinding
			// false so the next call tries again.
			mIsBinding = sContext.bindService(objIntent, mConntection, Context.BIND_AUTO_CREATE);
		}
		Trace.v("after isBinding : " + mIsBinding);
		// The web id is recorded as downloading before the request is sent.
		ProSuggestMarket.getDownloadingFilmCollections().add(webId);
		Intent intent = new Intent(sContext, FilmDownloadService.class);
		intent.putExtra("hashCode", hashCode);
		intent.putExtra("webId", webId);
		// Starting the service as well as binding it keeps it alive after unbinding, until it
		// stops itself.
		sContext.startService(intent);
	}

	public void cancelDownload(int hashCode, int webId) {
		Intent intent = new Intent(sContext, FilmDownloadService.class);
		intent.putExtra("hashCode", hashCode);
		intent.putExtra("webId", webId);
		// The service cancels the loader whose tag has this web id.
		intent.putExtra("cancel", true);
		
		sContext.startService(intent);
	}

	private ServiceConnection mConntection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (mService != null) {
				try {
					mService.unregisterCallback(mCallbcak);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service != null) {
				mService = IRemoteService.Stub.asInterface(service);
				try {
					// Registers for results as soon as the binder arrives.
					mService.registerCallback(mCallbcak);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}
	};

	private IRemoteServiceCallback mCallbcak = new IRemoteServiceCallback.Stub() {

		@Override
		public void completeDownload(int hashCode, int value, boolean lastDownload, int errorCode) throws RemoteException {
			// This method runs on a binder thread, so the values are packed into a message and
			// handled on the main thread.
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("hashCode", hashCode);
			bundle.putInt("value", value);
			bundle.putInt("errorCode", errorCode);
			bundle.putBoolean("lastDownload", lastDownload);
			msg.setData(bundle);
			mDownloadCompleteHandler.sendMessage(msg);
		}

		@Override
		public void unbindCallBack() throws RemoteException {
			unBindService(); 
		}
	};

	public Handler mDownloadCompleteHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int hashCode = bundle.getInt("hashCode");
			int value = bundle.getInt("value");
			int errorCode = bundle.getInt("errorCode");
			boolean lastDownload = bundle.getBoolean("lastDownload");

			// A result whose hashCode has no listener is dropped.
			OnFilmDownloadAssistCallBack cb = mCallBackHashMap.get(hashCode);
			
			if (cb != null)
				cb.onFilmDownloadComplete(value, lastDownload, errorCode, false);

		}
	};

	public interface OnFilmDownloadAssistCallBack {
		public void onFilmDownloadComplete(int value, boolean lastDownload, int errorCode, boolean fromService);
	}
}
