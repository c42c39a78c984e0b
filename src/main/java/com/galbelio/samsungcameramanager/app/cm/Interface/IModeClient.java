/*
 * Declares the two callbacks a mode client implements: start a sub-application by mode, or say
 * goodbye.
 */
package com.galbelio.samsungcameramanager.app.cm.Interface;

public interface IModeClient {

	public void runSubApplication(int mode);

	public void runByebye();

}
