/*
 * Builds the payload of a command request that turns quick autoshare on or off. The message id is
 * fixed to "cmd-req" and the chosen verb is wrapped in a DISchemaAction. toString dumps all fields
 * by reflection for logging.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth.datatype;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class DISchemaQuickAutoshareActivateRequestProperties implements Serializable {

    private static final long serialVersionUID = 8105227188181340579L;

    public DISchemaQuickAutoshareActivateRequestProperties(boolean activate) {
        // true maps to "execute" and false to "dismiss"; the description stays "as-activate" in
        // both cases.
        String enume = (activate == true) ? "execute" : "dismiss";
        String description = "as-activate";

        setMsgId("cmd-req");
        setAction(new DISchemaAction(enume, description));
    }

    private String msgId;
    private DISchemaAction action;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public DISchemaAction getAction() {
        return action;
    }

    public void setAction(DISchemaAction action) {
        this.action = action;
    }

    public String toString() {
        return ReflectionToStringBuilder.toString(this);

    }
}
