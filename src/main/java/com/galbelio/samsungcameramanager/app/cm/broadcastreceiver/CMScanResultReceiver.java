/*
 * Reacts to Wi-Fi scan-result broadcasts by picking camera soft APs out of the scan and storing
 * them on the running CMService. With that list it either runs the sub-application type check,
 * when already connected to a managed camera network, or hands the scanned APs that match managed
 * ones to CMCameraAPConnector. Everything depends on the CMService singleton: nothing happens
 * while it is absent, its scanning is stopped or a sub-application is alive. The service also
 * holds the connection attempt counter that this receiver raises after each handoff and checks to
 * notify the main screen. When the service's list is empty,
 * CMEnableAllApsAfterConnecting.enalbleNOTCameraAps is called instead.
 */
package com.galbelio.samsungcameramanager.app.cm.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.connector.CMCameraAPConnector;
import com.galbelio.samsungcameramanager.app.cm.connector.CMEnableAllApsAfterConnecting;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.manager.DatabaseManager;
import com.galbelio.samsungcameramanager.provider.DatabaseAP;
import com.galbelio.samsungcameramanager.util.Trace;

import java.util.ArrayList;
import java.util.List;

public class CMScanResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Any other action on this receiver is ignored.
        if (!WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            return;
        }

        Trace.d(CMConstants.TAG_NAME, "WifiManager.SCAN_RESULTS_AVAILABLE_ACTION!!!");

        // All three guards run before any Wi-Fi call, so later getInstance() calls in this method
        // assume the service exists.
        if (CMService.getInstance() != null && CMService.getInstance().isWifiScanStop()) {
            Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver, return01");
            return;
        } else if (CMService.getInstance() == null) {
            Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver, return02");
            return;
        } else if (CMService.getInstance().isSubAppAlive()) {
            Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver, return03");
            return;
        }

        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        ConnectivityManager connectivitymanager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        List<ScanResult> srs = wifiManager.getScanResults();

        // 상황에 따라 null 이 나올 수 있다.
        List<ScanResult> cameraSrs = new ArrayList<ScanResult>();
        // When getScanResults gives null or nothing, cameraSrs stays an empty list, so the service
        // is still given an empty list rather than null.
        if (srs != null && srs.size() > 0) {
            cameraSrs = CMUtil.selectCameraSoftAP(context, srs);
        }

        Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver : ~~~~~~~~~~~~~~~~~~~~~~~~~ scan count : " + cameraSrs.size());

        // Set cameraSrs on the service.

        CMService.getInstance().setScannedList(cameraSrs);

        // From here on the method works on what the service returns, not on the local selection.
        cameraSrs = CMService.getInstance().getScannedList();

        // cameraSrs 가 null이 나올 수 도 있음.
        if (cameraSrs != null && cameraSrs.size() > 0) {

            // 탬플릿이랑 비교해야 하니까 1번만 불러옴.
            ArrayList<DatabaseAP> managedAPs = DatabaseManager.fetchAllForAP(context);

            // Reassigned to the sorted result from CMUtil.sort, which the matching loop below
            // walks.
            cameraSrs = CMUtil.sort(cameraSrs);

            WifiInfo info = wifiManager.getConnectionInfo();

            if (info != null) {
                DetailedState state = WifiInfo.getDetailedStateOf(info.getSupplicantState());

                Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver : ~~~~~~~~~~~~~~~~~~~~~~~~~ state : " + state
                        + ", ssid : " + info.getSSID());

                NetworkInfo networkInfo = connectivitymanager
                        .getActiveNetworkInfo();

                if (networkInfo != null) {

                    DetailedState state_connectivitymanager = networkInfo.getDetailedState();

                    Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver : ~~~~~~~~~~~~~~~~~~~~~~~~~ state_connectivitymanager : "
                            + state_connectivitymanager);
                    Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver : ~~~~~~~~~~~~~~~~~~~~~~~~~ state_wifimanager : " + state);

                    // Both the connectivity layer and the supplicant must report CONNECTED; if
                    // either is not connected, the code goes on to try a connection.
                    if (state_connectivitymanager == DetailedState.CONNECTED && state == DetailedState.CONNECTED) {
                        // The static flag is only written in this branch; it is true only if the
                        // SSID passes both the DSC prefix check and the managed-SSID check, and a
                        // false value falls through to the connection attempt.
                        CMService.IS_WIFI_CONNECTED = CMUtil.supportDSCPrefix(info.getSSID()) && CMUtil.isManagedSSID(context, info.getSSID());
                        if (CMService.IS_WIFI_CONNECTED) {
                            Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver : CMMainActivity.IS_CONNECTED!!!");
                            if (CMService.getInstance() != null) {

                                CMService.getInstance().checkSubApplicationType();
                            }
                            return;
                        }
                    }
                }
            }
            
            // Returns before any matching, counting or connector call when
            // CMUtil.isAvailableConnect says no.
            boolean isAvailable = CMUtil.isAvailableConnect(context, wifiManager);

            if (!isAvailable) {
                return;
            }

            // 관리되는 AP 의 SSID 와 스캔된 카메라 AP 의 SSID 를 비교해본다.
            List<ScanResult> tempList = new ArrayList<ScanResult>();
            if (managedAPs != null && managedAPs.size() > 0) {
                // Every managed AP is compared with every scanned camera AP; with 2 managed APs
                // and 3 scan results that is 6 comparisons.
                for (int i = 0; i < managedAPs.size(); i++) {
                    for (int j = 0; j < cameraSrs.size(); j++) {
                        Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver, managedAPs.get(" + i + ").getCameraSSID() = "
                                + managedAPs.get(i).getSSID() + ", cameraSrs.get("
                                + j + ").SSID = " + cameraSrs.get(j).SSID);

                        // A scan result is added once per managed entry whose SSID equals it, so
                        // results follow the managed-list order.
                        if (managedAPs.get(i).getSSID().equals(cameraSrs.get(j).SSID)) {
                            tempList.add(cameraSrs.get(j));
                        }
                    }
                }
            }

            Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver, ConnectionTryCount = " 
                    + CMService.getInstance().mConnectionTryCount);
            
            // Notify the main screen once the connection has been tried 6 times.
            if (CMService.getInstance().mConnectionTryCount == 6) {
                CMUtil.sendBroadCastToMain(context, "com.galbelio.samsungcameramanager.extravalue.WIFI_CONNECT_FAILED");
            }

            if (tempList.size() > 0) {
                    
                Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver : ~~~~~~~~~~~~~~~~~~~~~~~~~ call connector ");

                // The counter rises only here, after a handoff, so scans with no matching managed
                // AP do not count as attempts.
                CMCameraAPConnector.getInstance().setSr(tempList, context, wifiManager);
                CMService.getInstance().mConnectionTryCount++;

            }

        } else if (cameraSrs != null && cameraSrs.size() == 0) {

            // Reached only when the service returned a non-null, empty list.
            Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver : ~~~~~~~~~~~~~~~~~~~~~~~~~ cameraSrs.size() is 0,  enalbleAllAps.");

            CMEnableAllApsAfterConnecting.enalbleNOTCameraAps(context);
        }
    }
}
