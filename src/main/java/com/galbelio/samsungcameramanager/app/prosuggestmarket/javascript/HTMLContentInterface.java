/*
 * Receives page HTML through a WebView script bridge and forwards it unchanged to the one
 * registered listener. An exception thrown by the listener's completion callback is sent back to
 * that same listener as a parse error.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.javascript;

public class HTMLContentInterface {
	private OnJavascriptInterface mOnJavascriptInterface = null;

	public interface OnJavascriptInterface {
		public void onContentParseError(Exception e);

		public void onContentParseComplete(String content);
	}

	public void setOnJavascriptInterface(OnJavascriptInterface onJavascriptInterface) {
		mOnJavascriptInterface = onJavascriptInterface;
	}

	public void processHTML(String html) {
		try {
			if (mOnJavascriptInterface != null)
				mOnJavascriptInterface.onContentParseComplete(html);
		} catch (Exception e) {
			if (mOnJavascriptInterface != null)
				mOnJavascriptInterface.onContentParseError(e);
		}
	}
}
