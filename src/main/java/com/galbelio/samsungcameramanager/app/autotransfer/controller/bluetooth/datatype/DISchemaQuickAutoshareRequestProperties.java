/*
 * Describes the properties of a quick-autoshare request message. The no-arg constructor fills
 * every field with a fixed type/value pair, so a new instance is complete without further setter
 * calls. Setters let a caller replace any part afterwards, and toString lists all fields by
 * reflection.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth.datatype;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class DISchemaQuickAutoshareRequestProperties implements Serializable {

    private static final long serialVersionUID = 896554779396890826L;

    public DISchemaQuickAutoshareRequestProperties() {
        // Each pair below gives a type name ("string" or "number") and a default value as text;
        // url and shot default to "1", photo and count to "0".
        setMsgId("q-autoshare-req");
        setUrl(new DISchemaUrl("string", "1"));
        setPhoto(new DISchemaPhoto("number", "0"));
        setShot(new DISchemaShot("string", "1"));
        setCount(new DISchemaCount("number", "0"));
    }

    private String msgId;
    private DISchemaUrl url;
    private DISchemaPhoto photo;
    private DISchemaShot shot;
    private DISchemaCount count;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public DISchemaUrl getUrl() {
        return url;
    }

    public void setUrl(DISchemaUrl url) {
        this.url = url;
    }

    public DISchemaPhoto getPhoto() {
        return photo;
    }

    public void setPhoto(DISchemaPhoto photo) {
        this.photo = photo;
    }

    public DISchemaShot getShot() {
        return shot;
    }

    public void setShot(DISchemaShot shot) {
        this.shot = shot;
    }

    public DISchemaCount getCount() {
        return count;
    }

    public void setCount(DISchemaCount count) {
        this.count = count;
    }

    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
