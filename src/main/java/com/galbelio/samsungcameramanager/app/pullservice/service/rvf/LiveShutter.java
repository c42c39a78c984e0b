/*
 * Runs the live view screen over the shared UPNPController: onCreate installs its handlers on the
 * controller and on its DeviceController, then asks for the live information of a link that is
 * already up or starts a connect. An alive notice also asks for it, and its result sets the zoom
 * bar, fills the settings panel once and starts a thread that fetches frames from the stream URL
 * for the GL renderer or the image view. A successful shot stores its URL for saving; a byebye, or
 * three failed frames in a row, stops the stream and ends the screen through onLinkLost.
 */
package com.galbelio.samsungcameramanager.app.pullservice.service.rvf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.localgallery.LocalGallery;
import com.galbelio.samsungcameramanager.app.pullservice.controller.DeviceController;
import com.galbelio.samsungcameramanager.app.pullservice.controller.UPNPController;
import com.galbelio.samsungcameramanager.app.pullservice.service.ml.configuration.manager.SMLConfigurationManager;
import com.galbelio.samsungcameramanager.app.pullservice.service.mobilelink.ImageLoader;
import com.galbelio.samsungcameramanager.app.pullservice.service.mobilelink.MobileLink;
import com.galbelio.samsungcameramanager.app.pullservice.util.PUtils;
import com.galbelio.samsungcameramanager.dialog.CustomSaveProgressDialog;
import com.galbelio.samsungcameramanager.util.Trace;
import com.galbelio.samsungcameramanager.widget.smartpanel.MenuItem;
import com.galbelio.samsungcameramanager.widget.smartpanel.SmartPanel;
import com.galbelio.samsungcameramanager.widget.zoombar.OnZoomClickListener;
import com.galbelio.samsungcameramanager.widget.zoombar.ZoomBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live viewfinder: joins the camera as the live view over the shared UPnP link (or takes the
 * link that is up), shows the camera's live frames, and sends the shutter, the zoom and the
 * shooting settings. On link loss it tells the other screens ("action_disconnect") and closes.
 */
public class LiveShutter extends Activity {
	/**
	 * Passed to PUtils.getAgent to build the client agent that connect sends in its search.
	 */
	private static final String TAG_AGENT = "SEC_RVF_";
	private static final List<String> WHEEL_SETTINGS = Arrays.asList("ISO", "EV");
	/**
	 * Pause in milliseconds after each frame fetch, so frames are asked for at most about ten
	 * times a second.
	 */
	private static final int FRAME_INTERVAL = 100;
	/**
	 * Consecutive failed fetches that count as a lost link; one good frame resets the count.
	 */
	private static final int FRAME_FAILURES_TO_LOSE_LINK = 3;
	private static final int REQUEST_LOCAL_GALLERY = 1;

	private UPNPController mUpnpController;
	private DeviceController mDeviceController;
	private ImageView mLiveView;
	private GLSurfaceView mGLView;
	private LiveRenderer mRenderer;
	private TextView mStatus;
	private ZoomBar mZoomBar;
	private SmartPanel mSmartPanel;
	private String mLastShotURL;
	/**
	 * Written on the UI thread and read by the frame thread before each fetch, so a new stream URL
	 * takes effect from the next frame.
	 */
	private volatile String mStreamURL;
	/**
	 * Stop flag for the frame thread, cleared from the UI thread on leaving or on losing the link;
	 * the thread checks it before each fetch.
	 */
	private volatile boolean mStreaming;
	private boolean mSettingsShown;

	private final Handler mDeviceNotifyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPNPController.CONNECTOR_ON_ALIVE) {
				// The link is up: its live information drives the rest of the screen setup.
				mDeviceController.doAction(DeviceController.GET_LIVE_INFORMATION, null);
			} else if (msg.what == UPNPController.CONNECTOR_ON_BYEBYE) {
				onLinkLost();
			}
		}
	};

	private final Handler mDeviceControlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Odd values are finished actions whose id is half the value rounded down, so 7 gives
			// 3, and their Boolean obj tells whether the action succeeded; even values are
			// ignored.
			if (msg.what % 2 == 0) {
				return;
			}
			int id = msg.what / 2;
			boolean result = (Boolean) msg.obj;
			if (id == DeviceController.GET_LIVE_INFORMATION && result) {
				showLiveInformation();
			} else if (id == DeviceController.SHOT) {
				if (result) {
					// The save button is enabled here, once a shot has left a URL to save.
					mLastShotURL = mDeviceController.getAction(id).getArgumentValue("ShotURL");
					findViewById(R.id.rvf_save).setEnabled(true);
				} else {
					Toast.makeText(LiveShutter.this, R.string.rvf_shot_failed_msg, Toast.LENGTH_SHORT).show();
				}
			} else if (id == DeviceController.ZOOM && result) {
				// The zoom the camera reports corrects the bar after each zoom request.
				mZoomBar.setProgress(mDeviceController.getAction(id).getArgumentIntegerValue("Zoom"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rvf_live_shutter);
		mLiveView = (ImageView) findViewById(R.id.rvf_live_view);
		// 0x20000 is major version 2 in the upper 16 bits of reqGlEsVersion.
		if (((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000) {
			// Where the device has OpenGL ES 2, the frames are drawn by the GL renderer in the same place.
			mGLView = new GLSurfaceView(this);
			// The GL view takes the image view's id, index and layout params; mLiveView is then
			// out of the layout and is used only when mRenderer is null.
			mGLView.setId(mLiveView.getId());
			mGLView.setEGLContextClientVersion(2);
			mRenderer = new LiveRenderer(this);
			mGLView.setRenderer(mRenderer);
			// Draws only when showFrame calls requestRender, once for each received frame.
			mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			ViewGroup parent = (ViewGroup) mLiveView.getParent();
			parent.addView(mGLView, parent.indexOfChild(mLiveView), mLiveView.getLayoutParams());
			parent.removeView(mLiveView);
		}
		mStatus = (TextView) findViewById(R.id.rvf_live_status);
		mSmartPanel = (SmartPanel) findViewById(R.id.rvf_smart_panel);
		mZoomBar = (ZoomBar) findViewById(R.id.rvf_zoom_bar);
		mZoomBar.setOnZoomClickListener(new OnZoomClickListener() {
			@Override
			public boolean onZoomInClick() {
				// Button steps go through zoomTo, so nothing is sent past either end of the range.
				return zoomTo(mZoomBar.getProgress() + 1);
			}

			@Override
			public boolean onZoomOutClick() {
				return zoomTo(mZoomBar.getProgress() - 1);
			}
		});
		mZoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Dragging sends one zoom request, when the finger is lifted, not one per change.
				mDeviceController.doAction(DeviceController.ZOOM, String.valueOf(seekBar.getProgress()));
			}
		});
		findViewById(R.id.rvf_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveLastShot();
			}
		});
		findViewById(R.id.rvf_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCameraFiles();
			}
		});
		findViewById(R.id.rvf_shutter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeviceController.doAction(DeviceController.SHOT, null);
			}
		});

		// The handlers are installed before connect so that its first alive or byebye notice
		// reaches this screen.
		mUpnpController = UPNPController.getInstance();
		mUpnpController.setDeviceNotifyEventHandler(mDeviceNotifyHandler);
		mDeviceController = mUpnpController.getDeviceController();
		mDeviceController.setHandler(mDeviceControlHandler);
		if (mUpnpController.isConnected()) {
			mDeviceController.doAction(DeviceController.GET_LIVE_INFORMATION, null);
		} else {
			mUpnpController.connect(PUtils.getAgent(getApplicationContext(), TAG_AGENT), "manual", 1900);
		}
	}

	/** To the camera's files over the same link: MobileLink asks the camera to change over and shows the last shot. */
	private void showCameraFiles() {
		// Stops the frame thread before this screen finishes; lastShotURL is "" when no shot was
		// taken here.
		mStreaming = false;
		startActivity(new Intent(this, MobileLink.class).putExtra("requestServiceChange", "changeToML")
				.putExtra("lastShotURL", mLastShotURL != null ? mLastShotURL : ""));
		finish();
	}

	/** A step within the camera's range; nothing is sent at the ends. */
	private boolean zoomTo(int level) {
		// With a maximum of 10, levels 0 to 10 are sent; 11 or -1 returns false and sends nothing.
		if (level < 0 || level > mZoomBar.getMax()) {
			return false;
		}
		mDeviceController.doAction(DeviceController.ZOOM, String.valueOf(level));
		return true;
	}

	private void showLiveInformation() {
		org.cybergarage.upnp.Action info = mDeviceController.getAction(DeviceController.GET_LIVE_INFORMATION);
		mZoomBar.setMax(info.getArgumentIntegerValue("ZoomMax"));
		mZoomBar.setProgress(info.getArgumentIntegerValue("Zoom"));
		// The settings panel is built from the first live information only; later replies update
		// the zoom and the stream URL.
		if (!mSettingsShown) {
			mSettingsShown = true;
			mSmartPanel.initData(settingItems(info.getArgumentValue("Settings")));
		}
		mStreamURL = info.getArgumentValue("StreamURL");
		// One frame thread at a time: a repeated live information reply only changes the URL that
		// it reads.
		if (!mStreaming) {
			mStreaming = true;
			new Thread(mFrameReader, "live frames").start();
		}
	}

	/** One menu item a line "name=value:value1,value2,..."; the camera hears each choice. */
	private ArrayList<MenuItem> settingItems(String settings) {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		MenuItem.OnValueSelectedListener listener = new MenuItem.OnValueSelectedListener() {
			@Override
			public void onValueSelected(MenuItem item, int index) {
				mDeviceController.doAction(DeviceController.SET_SETTING, item.getName() + "=" + item.getValues()[index]);
			}
		};
		for (String line : settings.split("\n")) {
			int equals = line.indexOf('='), colon = line.indexOf(':');
			// Skips lines without '=', or whose ':' is missing (indexOf -1) or comes before '='.
			if (equals < 0 || colon < equals) {
				continue;
			}
			String name = line.substring(0, equals);
			String[] values = line.substring(colon + 1).split(",");
			// "ISO=200:100,200,400" gives name ISO, values 100, 200, 400 and index 1; a current
			// value not in the list selects the first.
			int selected = Math.max(0, Arrays.asList(values).indexOf(line.substring(equals + 1, colon)));
			items.add(new MenuItem(WHEEL_SETTINGS.contains(name) ? SmartPanel.ViewType.WHEEL : SmartPanel.ViewType.BUTTON,
					name, values, selected, listener));
		}
		return items;
	}

	private final Runnable mFrameReader = new Runnable() {
		@Override
		public void run() {
			int failures = 0;
			while (mStreaming) {
				final Bitmap frame = readFrame(mStreamURL);
				failures = frame == null ? failures + 1 : 0;
				// Three nulls in a row end the thread and report a byebye on the notify handler,
				// which runs onLinkLost on the UI thread.
				if (failures >= FRAME_FAILURES_TO_LOSE_LINK) {
					mStreaming = false;
					mDeviceNotifyHandler.sendEmptyMessage(UPNPController.CONNECTOR_ON_BYEBYE);
					return;
				}
				if (frame != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showFrame(frame);
						}
					});
				}
				try {
					Thread.sleep(FRAME_INTERVAL);
				} catch (InterruptedException e) {
					// An interrupt ends the thread without reporting a lost link.
					return;
				}
			}
		}
	};

	private static Bitmap readFrame(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// With both timeouts set, a dead link fails each fetch within seconds instead of
			// holding the frame thread.
			connection.setConnectTimeout(2000);
			connection.setReadTimeout(2000);
			try (InputStream in = connection.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			Trace.e(Trace.Tag.ML, "live frame: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void showFrame(Bitmap frame) {
		if (mStatus.getVisibility() == View.VISIBLE) {
			mStatus.setVisibility(View.GONE);
		}
		if (mRenderer != null) {
			mRenderer.setFrame(frame);
			mGLView.requestRender();
		} else {
			mLiveView.setImageBitmap(frame);
		}
	}

	/** Copies the last shot to the phone, showing its progress, then opens it in LocalGallery. */
	private void saveLastShot() {
		final String url = mLastShotURL;
		// The file takes the name after the URL's last '/', so ".../SAM_0001.JPG" is saved as
		// SAM_0001.JPG; mLastShotURL is set by the shot result that enables the save button.
		final File file = new File(PUtils.getDefaultStorage(), url.substring(url.lastIndexOf('/') + 1));
		final CustomSaveProgressDialog dialog = new CustomSaveProgressDialog(this);
		dialog.setTitle(R.string.rvf_saving);
		dialog.show();
		dialog.setTotalInvisible();
		dialog.setPartialTitle(file.getName());
		dialog.setPicture(url, this, new ImageLoader());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean saved = download(url, file, dialog);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (saved) {
							// On success the path is recorded as the last save and LocalGallery
							// opens on it; its answer comes back in onActivityResult.
							SMLConfigurationManager.getInstance(getApplicationContext()).setLastSaveFileName(file.getPath());
							startActivityForResult(new Intent(LiveShutter.this, LocalGallery.class)
									.putExtra(LocalGallery.EXTRA_LAST_SAVE_FILENAME, file.getPath()), REQUEST_LOCAL_GALLERY);
						} else {
							Toast.makeText(LiveShutter.this, R.string.rvf_save_msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}, "save to phone").start();
	}

	private boolean download(String url, File file, final CustomSaveProgressDialog dialog) {
		HttpURLConnection connection = null;
		boolean writing = false;
		try {
			file.getParentFile().mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			// -1 when the camera sends no length; the progress maximum is set from it as it is.
			final int length = connection.getContentLength();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				// Set once the output file is open, so only a download that began writing deletes
				// its partial file on failure.
				writing = true;
				byte[] buffer = new byte[8192];
				int total = 0;
				for (int read; (read = in.read(buffer)) > 0; total += read) {
					out.write(buffer, 0, read);
					// Counts this chunk too, since total grows only after the loop body: chunks of
					// 8192, 8192 and 100 bytes report 8192, 16384 and 16484.
					final int progress = total + read;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.setPartialMax(length);
							dialog.setPartialProgress(progress);
						}
					});
				}
			}
			return true;
		} catch (Exception e) {
			Trace.e(Trace.Tag.ML, "save " + url + ": " + e);
			if (writing) {
				file.delete();
			}
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// LocalGallery answers "goto_rvf" (stay here) or "goto_ml" (to the camera's files).
		if (requestCode == REQUEST_LOCAL_GALLERY && data != null && "goto_ml".equals(data.getStringExtra("request_code"))) {
			showCameraFiles();
		}
	}

	private void onLinkLost() {
		mStreaming = false;
		mUpnpController.disconnect();
		// Limited to this package, so only this app's receivers hear of the disconnect.
		sendBroadcast(new Intent("action_disconnect").setPackage(getPackageName()));
		Toast.makeText(this, R.string.rvf_appclose_by_network, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The GLSurfaceView is told of resume and pause so that its render thread follows the
		// activity.
		if (mGLView != null) {
			mGLView.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (mGLView != null) {
			mGLView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mStreaming = false;
		// Clears the notify handler only while it is still this screen's, so a screen that has
		// since registered its own keeps it.
		if (mUpnpController.getDeviceNotifyEventHandler() == mDeviceNotifyHandler) {
			mUpnpController.setDeviceNotifyEventHandler(null);
		}
		super.onDestroy();
	}
}
