/*
 * Declares a contract for connecting through a given proxy address, name and port and for
 * disconnecting.
 */
package com.galbelio.samsungcameramanager.app.pullservice.controller;

public interface Controller {
    public void connect(String proxyIp, String proxyName, int port);
    public void disconnect();
}
