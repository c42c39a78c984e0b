/*
 * Stand-in for the Samsung Accessory SDK (not on any package registry): written from the app's
 * calls. An app's agent: it finds the peers in range and opens service connections to them. Its
 * answers arrive on the main thread, as the framework's would.
 */
package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;

public abstract class SAAgent extends Service {
	public static final int PEER_AGENT_FOUND = 0;
	public static final int CONNECTION_SUCCESS = 0;
	public static final int CONNECTION_FAILURE_PEER_AGENT_UNREACHABLE = 1030;

	private final String mName;
	private final Class<? extends SASocket> mSocketClass;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	protected SAAgent(String name, Class<? extends SASocket> socketClass) {
		mName = name;
		mSocketClass = socketClass;
	}

	protected abstract void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);

	protected abstract void onServiceConnectionResponse(SASocket socket, int result);

	protected abstract void onServiceConnectionRequested(SAPeerAgent peerAgent);

	/** Each peer in range is reported once; with none in range, nothing is reported. */
	protected void findPeerAgents() {
		for (final SAPeerAgent peer : SAPeerAgent.inRange()) {
			mHandler.post(new Runnable() {
				public void run() {
					onFindPeerAgentResponse(peer, PEER_AGENT_FOUND);
				}
			});
		}
	}

	protected void requestServiceConnection(final SAPeerAgent peerAgent) {
		mHandler.post(new Runnable() {
			public void run() {
				connect(peerAgent);
			}
		});
	}

	protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
		requestServiceConnection(peerAgent);
	}

	private void connect(SAPeerAgent peerAgent) {
		SASocket theirs = peerAgent.accept();
		if (theirs == null) {
			onServiceConnectionResponse(null, CONNECTION_FAILURE_PEER_AGENT_UNREACHABLE);
			return;
		}
		SASocket mine = newSocket();
		SASocket.link(mine, theirs, peerAgent);
		onServiceConnectionResponse(mine, CONNECTION_SUCCESS);
	}

	/** The socket class may be an inner class of the agent: then it is built for this agent. */
	private SASocket newSocket() {
		try {
			Constructor<?> constructor = mSocketClass.getDeclaredConstructors()[0];
			constructor.setAccessible(true);
			if (constructor.getParameterTypes().length == 1) {
				return (SASocket) constructor.newInstance(this);
			}
			return (SASocket) constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(mName + ": cannot make a " + mSocketClass.getName(), e);
		}
	}
}
