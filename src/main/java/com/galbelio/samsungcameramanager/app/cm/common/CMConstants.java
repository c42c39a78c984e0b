/*
 * Holds the Trace tags that the connection manager passes to its log calls, such as Trace.d.
 */
package com.galbelio.samsungcameramanager.app.cm.common;

import com.galbelio.samsungcameramanager.util.Trace;

public class CMConstants {
	public static final Trace.Tag TAG_NAME = Trace.Tag.CM;
	public static final Trace.Tag TAG_NAME_BT = Trace.Tag.BT;
	public static final Trace.Tag TAG_NAME_SAP = Trace.Tag.SAP;
}
