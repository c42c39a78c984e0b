/*
 * Holds one advanced-search category that Gson fills from the JSON keys q_key, text and
 * short_text. It exposes plain getters and setters. Each field starts as an empty string, so a key
 * absent from the JSON leaves "" instead of null.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdvanceSearchCategory implements Serializable {

    @SerializedName("q_key")
    private String q_key = "";
    @SerializedName("text")
    private String text = "";
    @SerializedName("short_text")
    private String short_text = "";

    public String getQ_key() {
        return q_key;
    }

    public String getText() {
        return text;
    }

    public String getShort_text() {
        return short_text;
    }

    public void setQ_key(String q_key) {
        this.q_key = q_key;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setShort_text(String short_text) {
        this.short_text = short_text;
    }
}
