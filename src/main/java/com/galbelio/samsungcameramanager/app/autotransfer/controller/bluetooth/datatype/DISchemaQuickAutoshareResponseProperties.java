/*
 * Turns an error code string into the result part of a quick-autoshare response tagged
 * "q-autoshare-rsp"; toString prints all fields by reflection.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth.datatype;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class DISchemaQuickAutoshareResponseProperties implements Serializable {

    private static final long serialVersionUID = 5870363860653900026L;

    public DISchemaQuickAutoshareResponseProperties(String errorCode) {
        String enume = "";
        String description = "";

        // Only the exact code "100" counts as success: "100" gives ("success", "100") while "203"
        // gives ("failure", "203"). A null code throws NullPointerException because equals is
        // called on it.
        if (errorCode.equals("100")) {
            enume = "success";
            description = "100";
        } else {
            enume = "failure";
            description = errorCode;
        }

        setMsgId("q-autoshare-rsp");
        setResult(new DISchemaResult(enume, description));
    }

    private String msgId;
    private DISchemaResult result;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public DISchemaResult getResult() {
        return result;
    }

    public void setResult(DISchemaResult result) {
        this.result = result;
    }

    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
