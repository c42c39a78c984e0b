/*
 * Loads the terms page into a hidden-after-load WebView and shows its text in a TextView. On page
 * finish a script passes document.body.innerText to the HTMLContentInterface registered as
 * HTMLOUT, which calls back onContentParseComplete; the text view then replaces the web view.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.PsmBaseActivity;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.javascript.HTMLContentInterface;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.javascript.HTMLContentInterfaceNewer;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.javascript.HTMLContentInterfaceOld;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONControlURL;

/**
 * The market's terms and conditions from the film server. The page loads in a WebView; once
 * loaded, its script hands the page's text to HTMLContentInterface, and the text is shown in the
 * market's own text style in place of the page.
 */
public class TermsAndConditionsActivity extends PsmBaseActivity implements HTMLContentInterface.OnJavascriptInterface {
	public static final String JAVASCRIPT_NAME = "HTMLOUT";

	private WebView mWebView;
	private TextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.psm_terms_and_conditions);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		mWebView = (WebView) findViewById(R.id.psm_terms_webview);
		mTextView = (TextView) findViewById(R.id.psm_terms_text);
		// From API level 17 only methods annotated @JavascriptInterface are reachable from page
		// script, so the class for that level is chosen.
		HTMLContentInterface content = Build.VERSION.SDK_INT >= 17 ? new HTMLContentInterfaceNewer() : new HTMLContentInterfaceOld();
		content.setOnJavascriptInterface(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Registered before loading, under the name the script in onPageFinished calls; changing
		// one name needs the other changed too.
		mWebView.addJavascriptInterface(content, JAVASCRIPT_NAME);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs in the loaded page and hands its visible text to the registered object.
				view.loadUrl("javascript:window." + JAVASCRIPT_NAME + ".processHTML(document.body.innerText);");
			}
		});
		mWebView.loadUrl(JSONControlURL.getTermsUrl());
	}

	@Override
	public void onContentParseComplete(final String content) {
		// WebView calls JavaScript interface methods off the UI thread, so the views are changed
		// on it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTextView.setText(content);
				mTextView.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onContentParseError(Exception e) {
		// A failure is only logged; the web view stays visible showing the page itself.
		e.printStackTrace();
	}
}
