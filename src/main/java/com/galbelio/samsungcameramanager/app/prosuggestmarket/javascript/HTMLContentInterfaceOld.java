/*
 * Overrides processHTML without the bridge annotation and simply defers to the parent.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.javascript;

public class HTMLContentInterfaceOld extends HTMLContentInterface {
	@Override
	public void processHTML(String html) {
		super.processHTML(html);
	}
}
