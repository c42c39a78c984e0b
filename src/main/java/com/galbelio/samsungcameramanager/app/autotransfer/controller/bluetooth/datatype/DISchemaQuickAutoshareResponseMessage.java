package com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth.datatype;

import java.io.Serializable;

/**
 * The "q-autoshare-rsp" the phone answers a received screennail with, built from the result code
 * ("100" is success).
 */
public class DISchemaQuickAutoshareResponseMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private DISchemaQuickAutoshareResponseProperties properties;

    public DISchemaQuickAutoshareResponseMessage(String errorCode) {
        properties = new DISchemaQuickAutoshareResponseProperties(errorCode);
    }

    public DISchemaQuickAutoshareResponseProperties getProperties() {
        return properties;
    }
}
