/*
 * Callback interface that receives a command as an untyped Object.
 */
package com.galbelio.samsungcameramanager.app.pullservice.util;

public interface CommandRequestListener {
	void onCommand(Object t);
}
