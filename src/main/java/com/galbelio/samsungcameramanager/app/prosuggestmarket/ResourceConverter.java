/*
 * Resolves text references of the form "@type/name" to app resources by name through
 * Resources.getIdentifier. checkResourceType parses the reference and stores the name in an
 * instance field, and the getters look up that stored name, so each getter must follow a check on
 * the same instance. The singleton shares that field between all callers, and every lookup failure
 * gives a default value instead of an exception. A reference with the "dimension" prefix is looked
 * up under the "dimen" resource type.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceConverter {

    /**
     * getInstance(Context) keeps the first context it receives. Later contexts are ignored once an
     * instance exists.
     */
    private static volatile ResourceConverter instance = null;

    private Context mContext = null;
    private String mResourceValue = "";

    public enum TYPE {
        UNKNOWN, STRING, INTEGER, DIMENSION, DRAWABLE
    }

    public ResourceConverter() {}

    public ResourceConverter(Context c) {
        mContext = c;
    }

    public static ResourceConverter getInstance(Context c) {
        if (instance == null) {
            instance = new ResourceConverter(c);
        }
        return instance;
    }

    /**
     * Throws until getInstance(Context) has been called at least once.
     */
    public static ResourceConverter getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("Not initialized");
        }
        return instance;
    }

    public TYPE checkResourceType(String srcStr) {
        TYPE retType = TYPE.UNKNOWN;

        try {
            // A null or empty input returns UNKNOWN and leaves mResourceValue unchanged.
            if (srcStr == null || (srcStr != null && (srcStr.equals("") || srcStr.equals(null)))) {
                return TYPE.UNKNOWN;
            }

            // Example: "@string/title" gives type "string", stores "title" and returns STRING.
            // With no '/', indexOf returns -1, substring throws, and the catch returns UNKNOWN. An
            // unknown type such as "@color/x" still stores "x".
            if (!srcStr.substring(0, 1).contains("@")) {
                retType = TYPE.UNKNOWN;
            } else {
                String type = srcStr.substring(1, srcStr.indexOf("/"));
                mResourceValue = srcStr.substring(srcStr.indexOf("/") + 1);

                if (type.equals("string")) {
                    retType = TYPE.STRING;
                } else if (type.equals("integer")) {
                    retType = TYPE.INTEGER;
                } else if (type.equals("dimension")) {
                    retType = TYPE.DIMENSION;
                } else if (type.equals("drawable")) {
                    retType = TYPE.DRAWABLE;
                } else {
                    retType = TYPE.UNKNOWN;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            retType = TYPE.UNKNOWN;
        }

        return retType;
    }

    public String getString() {
        String ret = "";

        try {
            // getIdentifier returns 0 when no resource matches, getString(0) then throws, and the
            // catch returns "". The other getters fall back the same way to 0, 0.0f or null.
            ret = mContext.getResources().getString(
                    mContext.getResources().getIdentifier(mResourceValue, "string", mContext.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        }

        return ret;
    }

    public int getInteger() {
        int ret = 0;
        try {
            ret = mContext.getResources().getInteger(
                    mContext.getResources().getIdentifier(mResourceValue, "integer", mContext.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
            ret = 0;
        }

        return ret;
    }

    public float getDimension() {
        float ret = 0.0f;

        try {
            ret = mContext.getResources().getDimension(
                    mContext.getResources().getIdentifier(mResourceValue, "dimen", mContext.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
            ret = 0.0f;
        }

        return ret;
    }

    @SuppressWarnings("deprecation")
    public Drawable getDrawable() {
        Drawable ret = null;

        try {
            ret = mContext.getResources().getDrawable(
                    mContext.getResources().getIdentifier(mResourceValue, "drawable", mContext.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }
}
