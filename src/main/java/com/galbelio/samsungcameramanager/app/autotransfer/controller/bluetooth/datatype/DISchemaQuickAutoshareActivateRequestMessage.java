package com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth.datatype;

import java.io.Serializable;

/**
 * The "cmd-req" that turns "as-activate" on (download of the originals starts) or off.
 */
public class DISchemaQuickAutoshareActivateRequestMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private DISchemaQuickAutoshareActivateRequestProperties properties;

    public DISchemaQuickAutoshareActivateRequestMessage(boolean activate) {
        properties = new DISchemaQuickAutoshareActivateRequestProperties(activate);
    }

    public DISchemaQuickAutoshareActivateRequestProperties getProperties() {
        return properties;
    }
}
