/*
 * Jackson bean for the camera's q-autoshare-req. The mapper fills it through the no-argument
 * constructor and setProperties, and unknown JSON keys are skipped rather than raising an error.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth.datatype;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A "q-autoshare-req" the camera sends before the bytes of a screennail:
 * {"properties":{"msgId":"q-autoshare-req","url":{..},"photo":{..},"shot":{..},"count":{..}}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DISchemaQuickAutoshareRequestMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the JSON has no "properties" object.
     */
    private DISchemaQuickAutoshareRequestProperties properties;

    public DISchemaQuickAutoshareRequestMessage() {
    }

    public DISchemaQuickAutoshareRequestProperties getProperties() {
        return properties;
    }

    public void setProperties(DISchemaQuickAutoshareRequestProperties properties) {
        this.properties = properties;
    }
}
