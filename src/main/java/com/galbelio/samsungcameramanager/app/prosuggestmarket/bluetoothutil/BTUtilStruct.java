package com.galbelio.samsungcameramanager.app.prosuggestmarket.bluetoothutil;

import com.galbelio.samsungcameramanager.app.btm.Interface.BTEventListnerManager;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.FilmData;

import java.util.Arrays;

/**
 * Builds the binary request messages and sends them over Bluetooth channel 130.
 */
public class BTUtilStruct extends BTUtil {

    @Override
    public boolean send(int funcNum, FilmData filmData) {
        Trace.v("BTUtilStruct  : send(int funcNum, FilmData filmData)");
        return send(funcNum, -1, filmData);
    }

    @Override
    public boolean send(int funcNum, int requestId, FilmData filmData) {
        Trace.v("BTUtilStruct  : send(int funcNum, int requestId, FilmData filmData)");
        // A requestId of -1 means no id, so only real ids are queued, in send order.
        if (requestId != -1) {
            mRequestIDQueue.offer(requestId);
        }
        Trace.v("Queue size : " + mRequestIDQueue.size() + " / " + requestId);
        boolean isSendData = false;
        // mBTState takes funcNum before sending, even for codes that this method does not send.
        mBTState = funcNum;

        // Only codes 1, 3 and 4 are followed by confirmResponseMessage; 0 and 255 are not. Any
        // other code sends nothing and returns false.
        switch (funcNum) {
            case 0:
                isSendData = BTEventListnerManager.getInstance().send(130,
                        makeSendingData(funcNum, null, null));
                break;
            case 1:
                isSendData = BTEventListnerManager.getInstance().send(130,
                        makeSendingData(funcNum, null, null));
                confirmResponseMessage(funcNum);
                break;
            case 3:
                mThumbnailImage = getThumbnailImageUrlFromFilmData(filmData);
                // falls through: request 3 is sent like request 4, with its thumbnail
            case 4:
                // For code 4 the thumbnail is whatever mThumbnailImage holds, and only code 3 sets
                // it.
                isSendData = BTEventListnerManager.getInstance().send(130,
                        makeSendingData(funcNum, convertFilmDataToStruct(funcNum, filmData), mThumbnailImage));
                confirmResponseMessage(funcNum);
                break;
            case 255:
                isSendData = BTEventListnerManager.getInstance().send(130,
                        makeSendingData(funcNum, null, null));
                break;
            default:
                break;
        }
        Trace.i("send : success = " + isSendData + " funcNum = " + funcNum);
        return isSendData;
    }

    @Override
    public boolean send(int funcNum, int custom_id, int applocal_id, byte[] removeList) {
        Trace.v("BTUtilStruct  : send(int funcNum, int custom_id, int applocal_id, byte[] removeList)");
        // Passes requestId -1, so nothing is queued.
        return send(funcNum, -1, custom_id, applocal_id, removeList);
    }

    @Override
    public boolean send(int funcNum, int requestId, int custom_id, int applocal_id, byte[] removeList) {
        Trace.v("BTUtilStruct  : send(int funcNum, int requestId, int custom_id, int applocal_id, byte[] removeList)");
        if (requestId != -1) {
            mRequestIDQueue.offer(requestId);
        }
        Trace.v("Queue size : " + mRequestIDQueue.size() + " / " + requestId);

        mBTState = funcNum;

        boolean isSendData = BTEventListnerManager.getInstance().send(130,
                makeSendingData(funcNum, custom_id, applocal_id, removeList));
        confirmResponseMessage(funcNum);
        Trace.i("send : success = " + isSendData + " funcNum = " + funcNum);
        return isSendData;
    }

    /**
     * makeSendingData : byte[] buf.
     *
     * @param funcNum
     * @param custom_id
     * @param applocal_id
     * @param removeList
     * @return byte[] buf, or null for an unsupported funcNum
     */
    @Override
    public synchronized byte[] makeSendingData(int funcNum, int custom_id, int applocal_id, byte[] removeList) {
        byte[] sendingDataBuff = null;  //send data
        Trace.d("makeSendingData funcNum = " + funcNum);
        int valuePoint = 0;
        // One 4-byte int buffer, reused for each field and zeroed before each reuse.
        byte[] tempArr = new byte[Integer.SIZE / 8];

        switch (funcNum) {
            case 2:
                // Four little-endian ints at offsets 0, 4, 8 and 12: code 2, length 16 (which
                // counts the whole message), custom_id and applocal_id.
                sendingDataBuff = new byte[16];
                // main code
                System.arraycopy(getLittleEndian(2, tempArr), 0, sendingDataBuff, valuePoint, tempArr.length);
                valuePoint += Integer.SIZE / 8;
                // length
                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(getLittleEndian(16, tempArr), 0, sendingDataBuff, valuePoint, tempArr.length);
                valuePoint += Integer.SIZE / 8;
                // uuid custom_id
                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(getLittleEndian(custom_id, tempArr), 0, sendingDataBuff, valuePoint, tempArr.length);
                valuePoint += Integer.SIZE / 8;
                Trace.d("makeSendingData send data custom_id = " + custom_id);
                //uuid applocal_id
                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(getLittleEndian(applocal_id, tempArr), 0, sendingDataBuff, valuePoint, tempArr.length);
                Trace.d("makeSendingData send data applocal_id = " + applocal_id);
                break;
            case 5: {
                // An 8-byte header (code 5, then the total length) is followed by removeList. For
                // example, a 10-byte removeList gives an 18-byte buffer whose length field is 18.
                // removeList must not be null.
                int size = removeList.length + 8;
                sendingDataBuff = new byte[size];
                //uuid main code
                System.arraycopy(getLittleEndian(5, tempArr), 0, sendingDataBuff, valuePoint, tempArr.length);
                valuePoint += Integer.SIZE / 8;
                //uuid length
                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(getLittleEndian(size, tempArr), 0, sendingDataBuff, valuePoint, tempArr.length);
                valuePoint += Integer.SIZE / 8;
                //remove application array
                System.arraycopy(removeList, 0, sendingDataBuff, valuePoint, removeList.length);
                // This equals size and is only logged.
                valuePoint = removeList.length + 8;
                Trace.w("makeSendingData send data removeList.length = " + removeList.length);
                Trace.w("makeSendingData total send data size = " + valuePoint); //size
                break;
            }
            default:
                break;
        }
        return sendingDataBuff;
    }

}
