/*
 * Holds the shared state and protocol-independent plumbing of a Bluetooth link that syncs camera
 * presets, leaving message framing and parsing to subclasses. getInstance builds a JSON-protocol
 * instance and sends a list request. If no JSON list reply has set the active flag within five
 * seconds, it swaps in a struct-protocol instance and resends the list request in struct form.
 * Requests arm timeout messages on a Handler and replies cancel them; results reach registered
 * observers through the same Handler, so callbacks run on that Handler's thread. Static fields
 * (observers, states, the singleton) outlive an instance swap, while per-instance queues and
 * buffers do not.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.bluetoothutil;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.CommonPreferences;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.FilmData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.IOUtils;

/**
 * Subclasses supply the wire format; getInstance creates a BTUtilJson first and may replace it
 * with a BTUtilStruct.
 */
public abstract class BTUtil {
    /**
     * resetParsedInfo zeroes this together with the other received-data counters.
     */
    public int mTotalReceivingDataValuePoint = 0;
    byte[] mThumbnailImage = null;
    /**
     * Key indices for received values; getC1Num and getC2Num read mReceivedDataUpload at the C1
     * and C2 custom-id keys.
     */
    public static final int RECEIVEDATA_PRESETNUM = 0;  //(int)
    public static final int RECEIVEDATA_CUSTOMID = 1;  //(int)
    public static final int RECEIVEDATA_APPLOCALID = 2;  //(int) for get Jpeg Request 
    public static final int RECEIVEDATA_C1_PRESET_NUM = 3;  //(int) for up/down Request 
    public static final int RECEIVEDATA_C1_CUSTOMID = 4;  //(int)
    public static final int RECEIVEDATA_C2_PRESET_NUM = 5;  //(int) for up/down Request 
    public static final int RECEIVEDATA_C2_CUSTOMID = 6;  //(int)   

    /**
     * Message.what codes handled by BluetoothUtilHandler. The first three carry results posted by
     * the notify methods. The four *_ERR codes are response timeouts, armed by
     * confirmResponseMessage and cancelled by removeResponseConfirmMessage.
     */
    public static final int MSG_BT_WORK_COMPLETE = 0;  //(int)
    public static final int MSG_BT_JPEG_RECEIVE = 1;  //(int)
    public static final int MSG_BT_PSRETURNSTATE_RECEIVE = 2;  //(int)
    public static final int MSG_BT_RESPONSE_LIST_ERR = 3;  //(int)
    public static final int MSG_BT_RESPONSE_PRESET_DOWN_ERR = 4;  //(int)
    public static final int MSG_BT_RESPONSE_PRESET_UP_ERR = 5;  //(int)
    public static final int MSG_BT_RESPONSE_DELET_ERR = 6;  //(int)


    /**
     * requestId values given to observers; handleWorkCompleteNotification and handleJpegReceive
     * always pass SENDER_REQ_NONE.
     */
    public static final int SENDER_REQ_NONE = -1;  //(int)
    public static final int SENDER_REQ_DETAIL_VIEW = 0xff01;  //(int)
    public static final int SENDER_REQ_LIST_FRAGMENT = 0xff02;  //(int)

    /**
     * Stages of assembling a received message, kept in the static mBTDataReceivingState so the
     * stage survives a swap of the singleton.
     */
    public static final int RECEIVINGDATA_STATE_NOT_ENOUGH = 0;  //(int)
    public static final int RECEIVINGDATA_STATE_HEAD = 1;  //(int)
    public static final int RECEIVINGDATA_STATE_FILM = 2;  //(int)
    public static final int RECEIVINGDATA_STATE_COMPLETE = 3;  //(int)



    /**
     * Result codes from the camera. PS_RETURN_RESUME and PS_RETURN_TRUE share the value 1, so a
     * received 1 cannot tell them apart. PS_RETURN_BT_RES_ERR is what a response timeout writes
     * into mAutoOffState.
     */
    public static final byte PS_RETURN_RESUME = 1;      //(byte)resume , update 
    public static final byte PS_RETURN_TRUE = 1;        //(byte)
    public static final byte PS_RETURN_FALSE = -1;      //(byte)
    public static final byte PS_RETURN_SYSTEM_ERR = 0;  //(byte)
    public static final byte PS_RETURN_DATA_ERR = -2;   //(byte)
    public static final byte PS_RETURN_STRUCT_ERR = -3; //(byte)
    public static final byte PS_RETURN_JPG_ERR = -4;    //(byte)
    public static final byte PS_RETURN_PRESETN_ERR = -5;//(byte)
    public static final byte PS_RETURN_LOCALN_ERR = -6; //(byte)	
    public static final byte PS_RETURN_DEL_ERR1 = -7;   //(byte)
    public static final byte PS_RETURN_DEL_ERR2 = -8;   //(byte)
    public static final byte PS_RETURN_BT_RES_ERR = -10;   //(byte)
    public static final byte PS_RETURN_BT_DATA_ERR = -11;   //(byte)
    public static final byte PS_RETURN_BT_STRUCT_ERR = -12;   //(byte)
    /**
     * Delay between confirmResponseMessage arming a timeout and that timeout firing.
     */
    public static final int MSG_BT_RESPONSE_WAIT_TIME = 10000;      //(int) msec
    /**
     * How long getInstance waits for a JSON list reply before falling back to the struct protocol.
     */
    public static final int JSON_STRUCT_PROTOCOL_SELECTION_WAIT_TIME = 5000;      //(int) msec
    /**
     * Set by init; the fallback in getInstance copies it into the struct instance it creates, so
     * init must have run on the JSON instance by then.
     */
    protected Context mContext = null;
    /**
     * Per instance, so a freshly created instance starts false; getFuncNumFromReceivedDataHead
     * sets it true when a JSON list reply arrives.
     */
    protected boolean is_json_api_active = false;
    /**
     * Static. True from the moment getInstance creates an instance until its delayed
     * protocol-selection runnable has run; while it is true, createInstanceAndSync sends nothing
     * itself.
     */
    public static boolean isWaitingForJsonAPI = true;

    // to get result from notify receive data
    public interface OnBluetoothWorkCallback {
        /**
         * complete is true only when notifyWorkComplete was given isLastFilm true, carried through
         * msg.arg1 as 1.
         */
        public abstract void onBluetoothWorkComplete(int requestId, FilmData filmData, boolean complete);

        /**
         * When the call comes from saveJpgFile, custom_id is the requestID given to it and uri is
         * the absolute path of the written file.
         */
        public abstract void onBluetoothJpegReceive(int requestId, int custom_id, String uri);

        /**
         * requestId is the oldest entry of mRequestIDQueue, or -1 when that queue is empty.
         */
        public abstract void onBluetoothPSReturnStateReceive(int requestId, int funcNum, int PSReturnState, SparseArray<Integer> receiveDataUpload);

        /**
         * funcNum here is the timeout message code (a MSG_BT_RESPONSE_*_ERR value), not a
         * FILM_SYNC code.
         */
        public abstract void onBluetoothPSResponseErrorReceive(int requestId, int funcNum);

    }

    // BT request type
    public static final int FILM_SYNC_REQ_AUTO_POWER_OFF = 0;                   //(int)
    /**
     * Struct-protocol function numbers: each receive code is 0x1000 plus its request code, e.g.
     * FILM_SYNC_RECEIVE_LIST 0x1001 answers FILM_SYNC_REQ_LIST 1.
     */
    public static final int FILM_SYNC_REQ_LIST = 1;                             //(int)
    public static final int FILM_SYNC_REQ_PRESET = 2;                           //(int)
    public static final int FILM_SYNC_REQ_PRESET_DOWN = 3;          //(int)
    public static final int FILM_SYNC_REQ_PRESET_UP = 4;            //(int)
    public static final int FILM_SYNC_REQ_PRESET_DELET = 5;       //(int)
    public static final int FILM_SYNC_REQ_AUTO_POWER_ON = 0x000000FF;           //(int)
    public static final int FILM_SYNC_RECEIVE_LIST = 0x00001001;                //(int)
    public static final int FILM_SYNC_RECEIVE_PRESET = 0x00001002;              //(int)
    public static final int FILM_SYNC_RECEIVE_PRESET_DOWN = 0x00001003;           //(int)
    public static final int FILM_SYNC_RECEIVE_PRESET_UP = 0x00001004;            //(int)
    public static final int FILM_SYNC_RECEIVE_PRESET_DELET = 0x00001005;            //(int)

    /**
     * convertStructFuncToJsonFunc maps each struct code above onto its counterpart in this block.
     */
    public static final int FILM_SYNC_REQ_AUTO_POWER_OFF_USING_JSON = 0x100;                   //(int) 256 = 0 + 256
    public static final int FILM_SYNC_REQ_LIST_USING_JSON = 0x101;                             //(int) 257 = 1 + 256
    public static final int FILM_SYNC_REQ_PRESET_USING_JSON = 0x102;                           //(int)
    public static final int FILM_SYNC_REQ_PRESET_DOWN_USING_JSON = 0x103;          //(int)
    public static final int FILM_SYNC_REQ_PRESET_UP_USING_JSON = 0x104;            //(int)
    public static final int FILM_SYNC_REQ_PRESET_DELET_USING_JSON = 0x105;        //(int)
    public static final int FILM_SYNC_REQ_AUTO_POWER_ON_USING_JSON = 0x1FF;           //(int)  511 = ff + 256
    public static final int FILM_SYNC_RECEIVE_LIST_USING_JSON = 0x1101;                //(int) 4353 = 4097 + 256, Receive Film list status 
    public static final int FILM_SYNC_RECEIVE_PRESET_USING_JSON = 0x1102;              //(int) 4354 = 4098 + 256, filmFetch
    public static final int FILM_SYNC_RECEIVE_PRESET_DOWN_USING_JSON = 0x1103;  //(int)  4355 = 4099 + 256, Down
    public static final int FILM_SYNC_RECEIVE_PRESET_UP_USING_JSON = 0x1104;      //(int)  4356 = 4100 + 256, UP
    public static final int FILM_SYNC_RECEIVE_PRESET_DELET_USING_JSON = 0x1105; //(int)  4357 = 4101 + 256, Delete

    public static final int STRUCT_VERSION = 2;

    public static final int STRUCT_FILM_SIZE = 744;
    public static final int STRING_LEN = 52;



    /**
     * Starts as PS_RETURN_TRUE until a subclass records a return state.
     */
    public int getPSReturnState() {
        return mReceivedDataPSReturnState;
    }

    /*
     * used to set bluetooth state
     */
    public void setBTState(int state) {
        // mBTState is static, so the value is shared by every instance, including one created
        // after a protocol swap.
        mBTState = state;
    }

    /*
     * used to get bluetooth state
     */
    public int getBTState() {
        return mBTState;
    }

    /*
     * convert from Byte array(big endian) to integer value
     */
    public static int getBigEndian(byte[] v) {
        // Requires v.length >= 4. arr is filled in reverse, so v[3] becomes the high byte and v[0]
        // the low byte: {0x01, 0x11, 0x00, 0x00} gives arr {0, 0, 0x11, 0x01} and the result
        // 0x1101, which is FILM_SYNC_RECEIVE_LIST_USING_JSON. Masking with 0xFF keeps a negative
        // byte from sign-extending into the upper bits.
        int checkBit = 0xFF;
        int[] arr = new int[4];
        int add = 0;
        for (int i = 0; i < INT_VALUE; i++) {
            arr[i] = v[INT_VALUE - 1 - i] & checkBit;
        }

        for (int i = 0; i < INT_VALUE; i++) {
            add = (arr[0] << 24) + (arr[1] << 16) + (arr[2] << 8) + (arr[3] << 0);
        }

        return add;
    }

    /* 
     * convert integer value to byte array(little endian) after calculation process 
     */
    public static byte[] getLittleEndian(int v, byte[] buff) {
        // Puts v's low byte in buff[0] and its high byte in buff[3], the inverse of getBigEndian:
        // getBigEndian(getLittleEndian(x, b)) returns x. buff must hold at least 4 bytes; it is
        // filled in place and returned.
        buff[3] = (byte) ((v >>> 24) & 0xFF);
        buff[2] = (byte) ((v >>> 16) & 0xFF);
        buff[1] = (byte) ((v >>> 8) & 0xFF);
        buff[0] = (byte) ((v >>> 0) & 0xFF);
        return buff;
    }

    public void setBTDataReceivingState(int state) {
        // Static, so the stage is shared across instances; values are the RECEIVINGDATA_STATE_*
        // constants.
        mBTDataReceivingState = state;
    }

    public int getBTDataReceivingState() {
        return mBTDataReceivingState;
    }

    public void resetDeviceChanged() {
        // Clearing the singleton makes the next getInstance restart protocol selection with a new
        // JSON instance; this object keeps its handler and queues but is no longer returned.
        Trace.v("inside BTUtil resetDeviceChanged()");
        mReceivedDataModelName = null;
        instance_BTUtil = null;
    }

    public static synchronized BTUtil getInstance() {

        // Only the first call, or the first after resetDeviceChanged, builds an instance. The JSON
        // instance is stored before the calls below, so the nested getInstance calls return it
        // instead of recursing.
        if (instance_BTUtil == null) {
            Trace.v("#####_ BTUtil getInstance() : ");
            instance_BTUtil = new BTUtilJson();
            BTUtil.getInstance().is_json_api_active = false;
            // Selection stays pending until the delayed runnable below has run.
            isWaitingForJsonAPI = true;
            // Probes with a JSON list request; a JSON reply sets is_json_api_active through
            // getFuncNumFromReceivedDataHead.
            BTUtil.getInstance().send(BTUtil.FILM_SYNC_REQ_LIST_USING_JSON, null);
            // use handler instead of locking since the sender is silent if protocol is struct.
            // wait for the json api active result
            android.os.Handler h = new android.os.Handler();
            // new Handler() takes the calling thread's Looper, so the first getInstance must run
            // on a thread that has one; the runnable runs on that same thread after 5000 ms.
            h.postDelayed(new Runnable() {
                public void run() {
                    // No JSON list reply in time: cancel the JSON list timeout, replace the
                    // singleton with a struct instance carrying the same Context, and resend the
                    // list request in struct form. Observers stay registered because their list is
                    // static.
                    if (!BTUtil.getInstance().isJSONApiActive()) {
                        Trace.d("Creating BTutilStruct");
                        BTUtil.getInstance().removeResponseConfirmMessage(BTUtil.FILM_SYNC_REQ_LIST_USING_JSON);
                        Context tmp_c = BTUtil.instance_BTUtil.mContext;
                        BTUtil.instance_BTUtil = new BTUtilStruct();
                        BTUtil.instance_BTUtil.init(tmp_c);
                        BTUtil.getInstance().setIsJsonApiActive(false);
                        BTUtil.getInstance().send(BTUtil.FILM_SYNC_REQ_LIST, null);
                    }
                    Trace.d("Waiting for isWaitingForJsonAPI done");
                    // Cleared on both paths, so createInstanceAndSync sends list requests itself
                    // from now on.
                    isWaitingForJsonAPI = false;
                }
            }, JSON_STRUCT_PROTOCOL_SELECTION_WAIT_TIME);

        }

        return instance_BTUtil;
    }

    public static synchronized BTUtil createInstanceAndSync() {
        // With an instance present and selection finished, send FILM_SYNC_REQ_LIST. With no
        // instance, getInstance below creates one and its probe requests the list. While selection
        // is pending nothing extra is sent, since the probe or the fallback already asks for the
        // list.
        if (instance_BTUtil != null) {
            if (isWaitingForJsonAPI == false) {
                Trace.d("before  BTUtil.getInstance().createInstanceAndSync(); from BTUtil");
                BTUtil.getInstance().send(BTUtil.FILM_SYNC_REQ_LIST, null);
                Trace.d("after  BTUtil.getInstance().createInstanceAndSync(); from BTUtil");
            }
        }
        return getInstance();
    }

    public boolean isJSONApiActive() {
        return is_json_api_active;
    }

    public void setIsJsonApiActive(boolean is_active) {
        is_json_api_active = is_active;
    }


    /**
     * Static and copy-on-write: registrations survive a singleton swap, and the notify loops
     * iterate a snapshot, so an observer may register or unregister during a callback without a
     * ConcurrentModificationException.
     */
    protected static final CopyOnWriteArrayList<OnBluetoothWorkCallback> BLUETOOTH_WORK_OBSERVERS =
            new CopyOnWriteArrayList<OnBluetoothWorkCallback>();



    /**
     * Byte width of an int on the wire; getBigEndian and getFuncNumFromReceivedDataHead read this
     * many bytes.
     */
    public static final int INT_VALUE = 4;  //(int)
    protected static final int HEAD_SIZE_MIN = 8;  //(int)
    public static final int MODEL_STRING_LEN = 12;  //(int)


    /**
     * Static like the other state fields, so a protocol swap keeps the value.
     */
    protected static int mBTState = 1;

    /**
     * volatile so writes are seen across threads; getInstance's runnable and resetDeviceChanged
     * write it outside the synchronized methods.
     */
    protected static volatile BTUtil instance_BTUtil = null;
    protected static int mBTDataReceivingState = RECEIVINGDATA_STATE_NOT_ENOUGH;  //(int)

    /**
     * Preference key shared by setCurConnectedBTMacAddressNum and getCurConnectedBTMacAddressNum.
     */
    protected static final String KEY_CUR_BT_MAC_ADDRESS = "pref_cur_bt_mac_address";

    public byte[] mReceivedDataBuff;

    protected int mReceivedDataTotalSize;

    protected int mReceivedDataFuncNum;
    /**
     * Cleared by resetDeviceChanged; while it is null, getModelName falls back to the connected
     * device's name.
     */
    protected String mReceivedDataModelName = null;
    protected int mReceivedDataStructV;
    protected int mReceivedDataStructFilmNum;
    /**
     * FIFO of request ids. Each return-state or timeout notification polls one, so ids are matched
     * to replies strictly in arrival order.
     */
    protected Queue<Integer> mRequestIDQueue = new LinkedList<Integer>();

    protected int mReceivedDataPSReturnState = PS_RETURN_TRUE;

    /**
     * Runs on mHandler's thread. Returning false lets the Handler's own handleMessage run as well,
     * and for the plain Handler used here that does nothing.
     */
    protected class BluetoothUtilHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BT_WORK_COMPLETE:
                    handleWorkCompleteNotification((FilmData) msg.obj, (msg.arg1 == 1) ? true : false);
                    break;
                case MSG_BT_JPEG_RECEIVE:
                    handleJpegReceive(msg.arg1, (String) msg.obj);
                    break;
                case MSG_BT_PSRETURNSTATE_RECEIVE:
                    handlePSReturnStateNotification(msg.arg1, msg.arg2, (SparseArray<Integer>) msg.obj);
                    break;
                case MSG_BT_RESPONSE_LIST_ERR:
                case MSG_BT_RESPONSE_PRESET_DOWN_ERR:
                case MSG_BT_RESPONSE_PRESET_UP_ERR:
                case MSG_BT_RESPONSE_DELET_ERR:
                    // A timeout fired: tell observers, with the timeout code as funcNum, then mark
                    // a response error. The state returns to PS_RETURN_TRUE only when a later
                    // reply cancels a still-pending timeout.
                    handlePSResponseErrorNotification(msg.what);
                    setAutoOffState(PS_RETURN_BT_RES_ERR);
                    break;
            }
            return false;
        }
    }

    /**
     * Request and receive codes of both protocols map to the same timeout, so a reply cancels the
     * timeout its request armed. The auto-off state is restored to PS_RETURN_TRUE only if a
     * timeout was still pending. Codes outside these four groups, such as FILM_SYNC_REQ_PRESET, do
     * nothing.
     */
    public void removeResponseConfirmMessage(final int funcNum) {
        switch (funcNum) {
            case FILM_SYNC_REQ_LIST:
            case FILM_SYNC_REQ_LIST_USING_JSON:
            case FILM_SYNC_RECEIVE_LIST:
            case FILM_SYNC_RECEIVE_LIST_USING_JSON:
                if (mHandler.hasMessages(MSG_BT_RESPONSE_LIST_ERR)) {
                    mHandler.removeMessages(MSG_BT_RESPONSE_LIST_ERR);
                    setAutoOffState(PS_RETURN_TRUE);
                }
                break;
            case FILM_SYNC_REQ_PRESET_DOWN:
            case FILM_SYNC_REQ_PRESET_DOWN_USING_JSON:
            case FILM_SYNC_RECEIVE_PRESET_DOWN:
            case FILM_SYNC_RECEIVE_PRESET_DOWN_USING_JSON:
                if (mHandler.hasMessages(MSG_BT_RESPONSE_PRESET_DOWN_ERR)) {
                    mHandler.removeMessages(MSG_BT_RESPONSE_PRESET_DOWN_ERR);
                    setAutoOffState(PS_RETURN_TRUE);
                }
                break;
            case FILM_SYNC_REQ_PRESET_UP:
            case FILM_SYNC_REQ_PRESET_UP_USING_JSON:
            case FILM_SYNC_RECEIVE_PRESET_UP:
            case FILM_SYNC_RECEIVE_PRESET_UP_USING_JSON:
                if (mHandler.hasMessages(MSG_BT_RESPONSE_PRESET_UP_ERR)) {
                    mHandler.removeMessages(MSG_BT_RESPONSE_PRESET_UP_ERR);
                    setAutoOffState(PS_RETURN_TRUE);
                }
                break;
            case FILM_SYNC_REQ_PRESET_DELET:
            case FILM_SYNC_REQ_PRESET_DELET_USING_JSON:
            case FILM_SYNC_RECEIVE_PRESET_DELET:
            case FILM_SYNC_RECEIVE_PRESET_DELET_USING_JSON:
                if (mHandler.hasMessages(MSG_BT_RESPONSE_DELET_ERR)) {
                    mHandler.removeMessages(MSG_BT_RESPONSE_DELET_ERR);
                    setAutoOffState(PS_RETURN_TRUE);
                }
                break;
        }
    }


    /**
     * Created with the instance, so it binds to the Looper of the thread that constructs the
     * instance, and the Handler constructor throws where there is none. All timeout messages and
     * observer callbacks run on that thread.
     */
    protected Handler mHandler = new Handler(new BluetoothUtilHandler());
    /**
     * PS_RETURN_TRUE normally, PS_RETURN_BT_RES_ERR after a response timeout.
     */
    protected int mAutoOffState = PS_RETURN_TRUE;

    public void setAutoOffState(int autoOffState) {
        mAutoOffState = autoOffState;
    }

    public int getAutoOffState() {
        return mAutoOffState;
    }

    /**
     * Received values keyed by the RECEIVEDATA_* constants; getC1Num and getC2Num read from it.
     */
    protected SparseArray<Integer> mReceivedDataUpload = new SparseArray<Integer>();
    // for matching request jpeg with preset list
    protected Queue<Integer> requestJPGCustomIDQueue = new LinkedList<Integer>();
    /**
     * storRequestJPGList fills this in step with requestJPGCustomIDQueue, so entries at the same
     * position belong to one request.
     */
    protected Queue<Integer> requestJPGLocalIDQueue = new LinkedList<Integer>();


    public static int getFuncNumFromReceivedDataHead(byte[] buff) {

        int funcNum = 0;

        // Returns 0 for a null buffer or one shorter than 4 bytes. Otherwise it returns the first
        // 4 bytes decoded by getBigEndian, e.g. 01 11 00 00 gives 0x1101.
        if (buff != null && buff.length >= INT_VALUE) {
            byte[] tempArr = new byte[INT_VALUE];

            System.arraycopy(buff, 0, tempArr, 0, INT_VALUE);
            funcNum = getBigEndian(tempArr);

            // a JSON list response means the camera speaks the JSON protocol
            if (BTUtil.getInstance().isJSONApiActive() == false && funcNum == BTUtil.FILM_SYNC_RECEIVE_LIST_USING_JSON) {
                // Calling getInstance here creates the singleton, and starts protocol selection,
                // if none exists yet.
                BTUtil.getInstance().setIsJsonApiActive(true);
            }
        } else {
            Trace.e("received data is null");
        }

        return funcNum;
    }

    protected void handleWorkCompleteNotification(FilmData filmData, boolean isLastFilm) {
        // Reached only through MSG_BT_WORK_COMPLETE, so it runs on mHandler's thread.
        Iterator<OnBluetoothWorkCallback> iter = BLUETOOTH_WORK_OBSERVERS.iterator();

        while (iter.hasNext()) {
            OnBluetoothWorkCallback observer = iter.next();
            observer.onBluetoothWorkComplete(SENDER_REQ_NONE, filmData, isLastFilm);
        }
    }

    protected void handleJpegReceive(int custom_id, String uri) {
        Iterator<OnBluetoothWorkCallback> iter = BLUETOOTH_WORK_OBSERVERS.iterator();

        while (iter.hasNext()) {
            OnBluetoothWorkCallback observer = iter.next();
            observer.onBluetoothJpegReceive(SENDER_REQ_NONE, custom_id, uri);
        }
    }

    protected void handlePSReturnStateNotification(int funcNum, int PSReturnState, SparseArray<Integer> receiveDataUpload) {
        Iterator<OnBluetoothWorkCallback> iter = BLUETOOTH_WORK_OBSERVERS.iterator();
        // Polled once per notification, not per observer, so every observer sees the same id and
        // exactly one queue entry is consumed; -1 when the queue is empty.
        int requestId = -1;
        if (mRequestIDQueue != null && mRequestIDQueue.size() > 0) {
            requestId = mRequestIDQueue.poll();
        }
        Trace.v("Return request id : " + requestId);

        while (iter.hasNext()) {
            OnBluetoothWorkCallback observer = iter.next();
            observer.onBluetoothPSReturnStateReceive(requestId, funcNum, PSReturnState, receiveDataUpload);
        }
    }

    protected void handlePSResponseErrorNotification(int funcNum) {
        // funcNum is a MSG_BT_RESPONSE_*_ERR code; like the return-state path, this consumes one
        // queued request id.
        Iterator<OnBluetoothWorkCallback> iter = BLUETOOTH_WORK_OBSERVERS.iterator();
        int requestId = -1;
        if (mRequestIDQueue != null && mRequestIDQueue.size() > 0) {
            requestId = mRequestIDQueue.poll();
        }
        Trace.v("Return request id : " + requestId);

        while (iter.hasNext()) {
            OnBluetoothWorkCallback observer = iter.next();
            observer.onBluetoothPSResponseErrorReceive(requestId, funcNum);
        }
    }

    public void notifyWorkComplete(FilmData filmData, boolean isLastFilm) {
        // Posting instead of calling handleWorkCompleteNotification directly delivers callbacks on
        // mHandler's thread whatever thread calls this.
        Message msg = new Message();
        msg.what = MSG_BT_WORK_COMPLETE;
        msg.arg1 = isLastFilm ? 1 : 0;
        msg.obj = filmData;
        mHandler.sendMessage(msg);
    }

    public void notifyJpegReceive(int custom_id, String uri) {
        Message msg = new Message();
        msg.what = MSG_BT_JPEG_RECEIVE;
        // custom_id travels in arg1 and the path in obj; handleJpegReceive unpacks them in that
        // order.
        msg.arg1 = custom_id;
        msg.obj = uri;
        mHandler.sendMessage(msg);
    }

    public void notifyPSReturnStateReceive(int funcNum, int PSReturnState, SparseArray<Integer> receiveDataUpload) {
        Message msg = new Message();
        // funcNum goes in arg1 and the return state in arg2. The SparseArray is passed by
        // reference, so changes made to it before the message is handled are what observers see.
        msg.what = MSG_BT_PSRETURNSTATE_RECEIVE;
        msg.arg1 = funcNum;
        msg.arg2 = PSReturnState;
        msg.obj = receiveDataUpload;
        mHandler.sendMessage(msg);
    }

    public void registerBluetoothWorker(OnBluetoothWorkCallback observer) {
        // Adding the same observer twice makes it receive every notification twice, and one
        // unregister removes only one of the two entries.
        BLUETOOTH_WORK_OBSERVERS.add(observer);
    }

    public void unregisterBluetoothWorker(OnBluetoothWorkCallback observer) {
        BLUETOOTH_WORK_OBSERVERS.remove(observer);
    }


    public abstract void sendRequestJPG();


    public void init(Context context) {
        // Must run before saveJpgFile, saveJpgFileDown or the struct fallback in getInstance, all
        // of which read mContext.
        mContext = context;
    }


    /**
     * start the response timeout for the given BT request
     *
     * @param funcNum: determine BT request number
     */

    protected void confirmResponseMessage(final int funcNum) {
        // Cancelling first means a repeated request restarts its timer instead of arming a second
        // timeout.
        removeResponseConfirmMessage(funcNum);

        // Only list, preset-down, preset-up and delete requests get a timeout; other codes arm
        // nothing.
        switch (funcNum) {
            case FILM_SYNC_REQ_LIST:
            case FILM_SYNC_REQ_LIST_USING_JSON:
                mHandler.sendEmptyMessageDelayed(MSG_BT_RESPONSE_LIST_ERR, MSG_BT_RESPONSE_WAIT_TIME);
                break;

            case FILM_SYNC_REQ_PRESET_DOWN:
            case FILM_SYNC_REQ_PRESET_DOWN_USING_JSON:
                mHandler.sendEmptyMessageDelayed(MSG_BT_RESPONSE_PRESET_DOWN_ERR, MSG_BT_RESPONSE_WAIT_TIME);
                break;

            case FILM_SYNC_REQ_PRESET_UP:
            case FILM_SYNC_REQ_PRESET_UP_USING_JSON:
                mHandler.sendEmptyMessageDelayed(MSG_BT_RESPONSE_PRESET_UP_ERR, MSG_BT_RESPONSE_WAIT_TIME);
                break;
            case FILM_SYNC_REQ_PRESET_DELET:
            case FILM_SYNC_REQ_PRESET_DELET_USING_JSON:
                mHandler.sendEmptyMessageDelayed(MSG_BT_RESPONSE_DELET_ERR, MSG_BT_RESPONSE_WAIT_TIME);
                break;
        }

    }

    public String createName(final int requestID, long dateTaken) {
        // hh is the 12-hour hour field and SSS adds milliseconds; the date text uses the default
        // locale while String.format uses Locale.US. requestID 7 gives a name of the form
        // NX_CustomPreset_7_<date>_<time>_<millis>.jpg.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss_SSS");
        return String.format(Locale.US, "NX_CustomPreset_%d_%s.jpg", requestID, sdf.format(dateTaken));
    }

    public String createNameDown(final int requestID, long dateTaken) {
        // Same pattern as createName with the NX_CustomTemp prefix; saveJpgFileDown uses it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss_SSS");
        return String.format(Locale.US, "NX_CustomTemp_%d_%s.jpg", requestID, sdf.format(dateTaken));
    }

    public int getC1Num() {
        // Requires a value stored under RECEIVEDATA_C1_CUSTOMID: SparseArray.get returns null for
        // a missing key, and unboxing that null throws NullPointerException.
        return mReceivedDataUpload.get(BTUtil.RECEIVEDATA_C1_CUSTOMID);
    }

    public int getC2Num() {
        // Same requirement as getC1Num, for the RECEIVEDATA_C2_CUSTOMID key.
        return mReceivedDataUpload.get(BTUtil.RECEIVEDATA_C2_CUSTOMID);
    }


    /**
     * Writes into the app's private files directory. Observers hear of the file only when it
     * was fully written and closed; an IOException skips the notification.
     */
    public void saveJpgFile(final int requestID, byte[] jpgBuff) {
        // The current time in the name keeps files from repeated requests with the same id apart,
        // down to the millisecond.
        final String fileName = createName(requestID, System.currentTimeMillis());

        FileOutputStream outputStream = null;
        boolean written = false;
        File dir = mContext.getFilesDir();

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(mContext.getFilesDir(), fileName);

        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(jpgBuff);
            // Set only after write returns, so a failed write still closes the stream but sends no
            // notification.
            written = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                    if (written) {
                        notifyJpegReceive(requestID, file.getAbsolutePath());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same file handling as saveJpgFile under an NX_CustomTemp name, but observers are not told of
     * the file and its path is not returned.
     */
    public void saveJpgFileDown(final int requestID, byte[] jpgBuff) {
        final String fileName = createNameDown(requestID, System.currentTimeMillis());

        FileOutputStream outputStream = null;
        File dir = mContext.getFilesDir();

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(mContext.getFilesDir(), fileName);

        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(jpgBuff);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public abstract void parseReceivedDataHead(int length, final byte[] buffer);


    /**
     * make receiving buffer from data of selected data size
     *
     * @param length : data size received from connected smart device
     * @param buffer : data buffer to be read
     */
    public abstract byte[] bufferingData(int length, final byte[] buffer);

    public abstract boolean isRequestJPGCustomIDQueueEmpty();


    public byte[] getThumbnailImageUrlFromFilmData(FilmData filmData) {

        byte[] image = null;
        try {
            // An IOException is logged and null is returned.
            image = getThumbnail(filmData.getThumbnailImageUrl());
        } catch (IOException e) {

            e.printStackTrace();
        }
        return image;
    }


    public byte[] getThumbnail(String fName) throws IOException {
        // Treats the thumbnail URL as a local file path and reads the whole file into memory.
        InputStream is = new BufferedInputStream(new FileInputStream(fName));
        byte[] imageData = IOUtils.toByteArray(is);
        is.close();
        return imageData;
    }


    /**
     * make sending buffer data for smart phone to send to camera
     *
     * @param f       : type of BT request to be sent to camera
     * @param filmNo  : unique number of film to be used to make send buffer data
     * @param records : additional id of the request
     * @param buf     extra buffer to be added to buffer data
     */
    public abstract byte[] makeSendingData(final int f, final int filmNo, final int records, final byte[] buf);

    /**
     * Overload taking a film struct, the type convertFilmDataToStruct returns.
     */
    public abstract byte[] makeSendingData(int f, film selectedFilm, byte[] buf);


    /**
     * send a BT request to the camera
     *
     * @param f    determine BT request number
     * @param item film data to be sent
     */
    public abstract boolean send(int f, FilmData item);

    public abstract boolean send(int f, int id, FilmData item);

    public abstract boolean send(int f, int film_num, int customid, int applocalid, byte[] buf);

    public abstract boolean send(int f, int custom_id, int applocalid, byte[] buf);

    /**
     * convert received buffer into appropriate struct data type. This function
     * should be used when it is sure that received data form is the struct.
     *
     * @param len : data size received from connected smart device
     * @param buf : data buffer to be read
     */
    public abstract void parseReceivedData(int len, final byte[] buf);


    /*
     * get model name from received data, with the parenthesis removed
     */
    public String getModelName() {

        // Prefers the model name received from the camera. Double quotes are removed and
        // everything from the first '(' on is cut, unless '(' is the first character. Example:
        // "Model X (1A)" becomes Model X. The connected device name is used only when that leaves
        // an empty string, up to its '(' if it has one, with spaces removed. The result is
        // URI-encoded, so Model X comes back as
        // Model%20X.
        String modelName = "";

        Trace.v("###### MODEL : mReceivedDataModelName : " + mReceivedDataModelName);

        // Fetched up front, but used only when the received model name leaves an empty string.
        BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
        if (mReceivedDataModelName != null) {
            modelName = mReceivedDataModelName.replace("\"", "");
            Trace.v("mReceivedDataModelName : " + modelName);
        }

        try {
            final int startIndex = modelName.indexOf('(');
            // startIndex > 0 skips both a missing '(' (-1) and a leading '(' (0), the case that
            // would otherwise leave an empty name.
            if (startIndex > 0) {
                modelName = modelName.substring(0, startIndex).trim();
            }
        } catch (Exception e) {
        }

        if (modelName == null || modelName.length() == 0) {
            if (device != null) {
                // Example: device name "Cam 1 (AB)" has cut 6, substring "Cam 1 ", and becomes
                // "Cam1" once spaces are removed.
                int cut = device.getName().indexOf("(");
                modelName = (cut < 0 ? device.getName() : device.getName().substring(0, cut)).replace(" ", "");
            }
        }
        Trace.v("modelName : " + modelName);
        modelName = Uri.encode(modelName);
        Trace.v("###### MODEL : modelName : " + modelName);

        return modelName;
    }

    public void storRequestJPGList(int customID, int localID) {
        // Both queues get one entry per call, keeping them the same length and order.
        requestJPGCustomIDQueue.offer(customID);
        requestJPGLocalIDQueue.offer(localID);
    }

    public void removeRequestJPGList(int customID, int localID) {
        // The queues are typed as Queue, so remove(customID) boxes the int and removes the first
        // equal value, not an index. Each removal returns false and leaves its queue unchanged
        // when the value is absent, independently of the other.
        boolean isRemoveCustomQueue = requestJPGCustomIDQueue.remove(customID);
        boolean isRemoveLocalQueue = requestJPGLocalIDQueue.remove(localID);
        Trace.v("isRemoveCustomQueue : " + isRemoveCustomQueue + ", customID");
        Trace.v("isRemoveLocalQueue : " + isRemoveLocalQueue + ", localID");
    }

    /*
     * clear parsed data and reset receive data state, so ready to check to receive new filmdata
     */
    public void resetParsedInfo() {
        // Leaves mReceivedDataBuff, mReceivedDataModelName and the request queues untouched; only
        // these five numbers are zeroed.
        mReceivedDataTotalSize = 0;

        mReceivedDataFuncNum = 0;

        mReceivedDataStructV = 0;

        mReceivedDataStructFilmNum = 0;

        mTotalReceivingDataValuePoint = 0;
    }

    /*
     * get bluetooth address of the connected camera
     */

    public String getConnectedDeviceUid() {
        // Empty string, not null, when no camera is connected.
        String deviceUid = "";

        if(BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo() != null)
        {
            BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();

            deviceUid =device.getAddress();
        }

        return deviceUid;
    }


    /*
     * save bluetooth device address to shared preference
     */
    public void setCurConnectedBTMacAddressNum( String num )
    {
        // Stored through CommonPreferences under KEY_CUR_BT_MAC_ADDRESS, so the value outlives
        // this instance.
        CommonPreferences.getInstance().setStringPreferences( KEY_CUR_BT_MAC_ADDRESS, num );
    }

    /*
     * read bluetooth device address from shared preference
     */
    public String getCurConnectedBTMacAddressNum()
    {
        return CommonPreferences.getInstance().getStringPreferences( KEY_CUR_BT_MAC_ADDRESS );
    }


    /*
     * map a struct protocol function number to its JSON protocol counterpart
     */
    public static int convertStructFuncToJsonFunc (int funcNum)
    {
        // Each mapped code gains 0x100: FILM_SYNC_RECEIVE_PRESET_DOWN 0x1003 becomes 0x1103. Codes
        // without a struct case, including ones already in JSON form, come back unchanged.
        int ret_funcNum = funcNum;

        switch (funcNum) {
            case     BTUtil.FILM_SYNC_REQ_AUTO_POWER_OFF	:
                ret_funcNum =  BTUtil.FILM_SYNC_REQ_AUTO_POWER_OFF_USING_JSON;
                break;
            case     BTUtil.FILM_SYNC_REQ_LIST	:
                ret_funcNum =  BTUtil.FILM_SYNC_REQ_LIST_USING_JSON;
                break;
            case     BTUtil.FILM_SYNC_REQ_PRESET	:
                ret_funcNum =  BTUtil.FILM_SYNC_REQ_PRESET_USING_JSON;
                break;
            case     BTUtil.FILM_SYNC_REQ_PRESET_DOWN	:
                ret_funcNum =  BTUtil.FILM_SYNC_REQ_PRESET_DOWN_USING_JSON;
                break;
            case     BTUtil.FILM_SYNC_REQ_PRESET_UP	:
                ret_funcNum =  BTUtil.FILM_SYNC_REQ_PRESET_UP_USING_JSON;
                break;
            case     BTUtil.FILM_SYNC_REQ_PRESET_DELET	:
                ret_funcNum =  BTUtil.FILM_SYNC_REQ_PRESET_DELET_USING_JSON;
                break;
            case     BTUtil.FILM_SYNC_REQ_AUTO_POWER_ON	:
                ret_funcNum =  BTUtil.FILM_SYNC_REQ_AUTO_POWER_ON_USING_JSON;
                break;
            case     BTUtil.FILM_SYNC_RECEIVE_LIST	:
                ret_funcNum =  BTUtil.FILM_SYNC_RECEIVE_LIST_USING_JSON;
                break;
            case     BTUtil.FILM_SYNC_RECEIVE_PRESET	:
                ret_funcNum =  BTUtil.FILM_SYNC_RECEIVE_PRESET_USING_JSON;
                break;
            case     BTUtil.FILM_SYNC_RECEIVE_PRESET_DOWN	:
                ret_funcNum =  BTUtil.FILM_SYNC_RECEIVE_PRESET_DOWN_USING_JSON;
                break;
            case     BTUtil.FILM_SYNC_RECEIVE_PRESET_UP	:
                ret_funcNum =  BTUtil.FILM_SYNC_RECEIVE_PRESET_UP_USING_JSON;
                break;
            case     BTUtil.FILM_SYNC_RECEIVE_PRESET_DELET	:
                ret_funcNum =  BTUtil.FILM_SYNC_RECEIVE_PRESET_DELET_USING_JSON;
                break;
            default:
                break;
        }

        Trace.d("conver structFunc:" + funcNum + " ToJsonFunc:" + ret_funcNum);
        return ret_funcNum;

    }


    /**
     * Inner, non-static class, so creating one needs an enclosing BTUtil, e.g. instance.new
     * film(). convertFilmDataToStruct returns it. Fields are package-private except the
     * white-balance and picture-wizard groups.
     */
    public class film {

        int custom_id;
        int applocal_id;
        int server_id;
        int made_id;
        int custom_num;
        int preset_num;
        int av_index;
        int tv_index;
        /**
         * String fields start empty rather than null.
         */
        String title = new String();

        int timer_interval;
        int timer_count;
        int timer_time;


        int mode;
        int af_mode;

        int af_area;
        int multi_af_pos_x;
        int multi_af_pos_y;


        int multi_af_width;
        int multi_af_height;
        int multi_af_box_size;
        int selection_af_pos_x;
        int selection_af_pos_y;
        int selection_af_width;
        int selection_af_height;
        int selection_af_box_size;
        int touch_af;


        int iso;
        int iso_1_3;
        int photosize;
        int quality;
        int drive;
        int drive_set_conti;
        int burst_frame;
        int counti_n_frame;
        int counti_h_frame;
        int ev_step;
        int metering;
        int hdr;
        int smart_filter;
        int flash_ev;
        int bulb;

        /**
         * Each film gets its own nested groups, created along with it.
         */
        public tagCustomWB wb_info = new tagCustomWB();
        public tagCustomPW pw_info = new tagCustomPW();
        tagCustomBRK brk_info = new tagCustomBRK();

        String sample_img = new String();
        int flash;
        String project_name = new String();
        String fw_dev_ver = new String();
        String fw_user_ver = new String();

    }

    /**
     * Inner class like film, so it also needs an enclosing BTUtil instance; film's field
     * initializer supplies one implicitly.
     */
    public class tagCustomWB
    {
        int type;
        int k_xy;
        int k_value;
        int auto_xy;
        int daylight_xy;
        int cloudy_xy;
        int flash_xy;
        int tungsten_xy;
        int flu_n_xy;
        int flu_d_xy;
        int flu_w_xy;
        int auto_tungsten_xy;
        int cwb_xy;

        int cwb_red;	
        int cwb_green;	
        int cwb_blue;	
    }

    /**
     * Per-style contrast, saturation, sharpness, colour and hue groups, held in film.pw_info.
     */
    public class tagCustomPW
    {
        int off_contrast;
        int off_saturation;
        int off_sharpness;
        int off_color;
        int off_hue;

        int standard_contrast;
        int standard_saturation;
        int standard_sharpness;
        int standard_color_r;	
        int standard_color_g;	
        int standard_color_b;	
        int standard_hue;		

        int vivid_contrast;
        int vivid_saturation;
        int vivid_sharpness;
        int vivid_color_r;	
        int vivid_color_g;
        int vivid_color_b;
        int vivid_hue;

        int portrait_contrast;
        int portrait_saturation;
        int portrait_sharpness;
        int portrait_color_r;
        int portrait_color_g;
        int portrait_color_b;
        int portrait_hue;

        int land_contrast;
        int land_saturation;
        int land_sharpness;
        int land_color_r;	
        int land_color_g;
        int land_color_b;
        int land_hue;

        int forest_contrast;
        int forest_saturation;
        int forest_sharpness;
        int forest_color_r;	
        int forest_color_g;
        int forest_color_b;
        int forest_hue;

        int retro_contrast;
        int retro_saturation;
        int retro_sharpness;
        int retro_color_r;	
        int retro_color_g;
        int retro_color_b;
        int retro_hue;

        int cool_contrast;
        int cool_saturation;
        int cool_sharpness;
        int cool_color_r;
        int cool_color_g;
        int cool_color_b;
        int cool_hue;			

        int calm_contrast;
        int calm_saturation;
        int calm_sharpness;
        int calm_color_r;	
        int calm_color_g;
        int calm_color_b;
        int calm_hue;

        int classic_contrast;
        int classic_saturation;
        int classic_sharpness;
        int classic_color_r;	
        int classic_color_g;
        int classic_color_b;
        int classic_hue;

        int picture_wizard;
        int c1_contrast;
        int c1_saturation;
        int c1_sharpness;
        int c1_color_r;
        int c1_color_g;
        int c1_color_b;
        int c1_hue;

        int c2_contrast;
        int c2_saturation;
        int c2_sharpness;
        int c2_color_r;
        int c2_color_g;
        int c2_color_b;
        int c2_hue;

        int c3_contrast;
        int c3_saturation;
        int c3_sharpness;
        int c3_color_r;
        int c3_color_g;
        int c3_color_b;
        int c3_hue;

        int c4_contrast;
        int c4_saturation;
        int c4_sharpness;
        int c4_color_r;	
        int c4_color_g;
        int c4_color_b;
        int c4_hue;
    }

    /**
     * Held in film.brk_info, which, unlike wb_info and pw_info, is visible only within this
     * package.
     */
    public class tagCustomBRK
    {
        int type;
        int aebrk_detial;
        int wbbrk_detial;
        int afbrk_detial;
        int pzbrk_detial;
        int depthbrk_detial;
    }


    /**
     * Builds the struct-side film for function f from the app-side FilmData.
     */
    public abstract film convertFilmDataToStruct(final int f, FilmData filmData);

}
