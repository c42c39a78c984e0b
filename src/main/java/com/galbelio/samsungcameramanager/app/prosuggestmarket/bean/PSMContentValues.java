/*
 * Wraps an Android ContentValues so that integer and long reads give 0, and string reads give an
 * empty string, wherever the wrapped getter returns null.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.bean;

import android.content.ContentValues;

public class PSMContentValues {
    private String EMPTY = "";

    private ContentValues values;

    public PSMContentValues(ContentValues values) {
        this.values = values;
    }

    public int getAsInteger(String key) {
        Integer value = values.getAsInteger(key);
        return value != null ? value : 0;

    }

    public long getAsLong(String key) {
        Long value = values.getAsLong(key);
        return value != null ? value : 0;
    }

    public String getAsString(String key) {
        String value = values.getAsString(key);
        return value != null ? value.toString() : EMPTY;
    }

    /**
     * Unlike the other getters, this one applies no default, so a missing key returns null.
     */
    public Boolean getAsBoolean(String key) {
        return values.getAsBoolean(key);
    }

}
