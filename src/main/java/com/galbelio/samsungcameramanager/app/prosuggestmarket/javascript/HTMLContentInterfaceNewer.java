/*
 * Marks processHTML with @JavascriptInterface so a WebView page script can call it; the behaviour
 * is the parent's.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.javascript;

import android.webkit.JavascriptInterface;

public class HTMLContentInterfaceNewer extends HTMLContentInterface {
	@Override
	@JavascriptInterface
	public void processHTML(String html) {
		super.processHTML(html);
	}
}
