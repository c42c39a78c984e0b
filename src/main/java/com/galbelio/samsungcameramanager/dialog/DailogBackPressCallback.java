package com.galbelio.samsungcameramanager.dialog;

/**
 * <p>
 * Notified when a dialog is closed with the back key.
 * </p>
 */
public interface DailogBackPressCallback {

	/**
	 * CustomSaveProgressDialog passes true after its own back handling has run.
	 */
	void callback (Boolean b);

}
