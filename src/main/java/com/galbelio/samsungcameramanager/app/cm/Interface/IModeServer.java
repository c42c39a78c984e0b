/*
 * Declares the server-side counterpart with the same two calls: run a sub-application by mode, and
 * bye-bye.
 */
package com.galbelio.samsungcameramanager.app.cm.Interface;

public interface IModeServer {

	public void runSubApplication(int mode);

	public void runByebye();

}
