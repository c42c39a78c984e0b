package com.galbelio.samsungcameramanager.app.prosuggestmarket.bluetoothutil;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;

import java.util.Arrays;

public class BTUtilStruct extends BTUtil {

    @Override
    public byte[] bufferingData(int funcNum, byte[] buff) {
        if (null == buff) {
            return null;
        }
        int buffLength = buff.length;

        byte[] returnBuff = null;
        switch (funcNum) {
            case 4097:
            case 4101:
                if (0 != getBTDataReceivingState()) {
                    break;
                }
                parseReceivedDataHead(funcNum, buff);
                if (2 < mReceivedDataStructV) {
                    setAutoOffState(-12);
                    setBTDataReceivingState(0);
                    // discard the data read so far
                    break;
                }
                if (mReceivedDataPSReturnState != -1
                        && mReceivedDataPSReturnState != -2) {
                    if (buffLength > mReceivedDataTotalSize || buffLength < mReceivedDataTotalSize) {
                        setAutoOffState(-11);
                        setBTDataReceivingState(0);
                        break;
                    }
                    mReceivedDataBuff = new byte[mReceivedDataTotalSize];
                    if (buffLength == mReceivedDataTotalSize) {
                        setBTDataReceivingState(3);
                        System.arraycopy(buff, 0, mReceivedDataBuff, mTotalReceivingDataValuePoint, mReceivedDataTotalSize);
                        mTotalReceivingDataValuePoint = 0;
                        returnBuff = mReceivedDataBuff;
                    }
                } else {
                    setBTDataReceivingState(0);
                }
                break;

            case 4098:
                if (0 == getBTDataReceivingState()) {
                    parseReceivedDataHead(funcNum, buff);
                    if (mReceivedDataTotalSize < buffLength) {
                        setAutoOffState(-11);
                        setBTDataReceivingState(0);
                        break;
                    }
                    setBTDataReceivingState(1);
                    mReceivedDataBuff = new byte[mReceivedDataTotalSize];
                    if (buffLength == mReceivedDataTotalSize) {
                        setBTDataReceivingState(3);
                        System.arraycopy(buff, 0, mReceivedDataBuff, mTotalReceivingDataValuePoint, mReceivedDataTotalSize);
                        mTotalReceivingDataValuePoint = 0;
                        returnBuff = mReceivedDataBuff;
                        break;
                    }
                }
                // append this chunk to the data received so far
                if (mTotalReceivingDataValuePoint + buffLength > mReceivedDataTotalSize) {
                    setAutoOffState(-11);
                    setBTDataReceivingState(0);
                    break;
                }

                System.arraycopy(buff, 0, mReceivedDataBuff, mTotalReceivingDataValuePoint, buffLength);
                mTotalReceivingDataValuePoint += buffLength;
                if ((buffLength == mReceivedDataTotalSize && 0 != getBTDataReceivingState())
                        || mTotalReceivingDataValuePoint == mReceivedDataTotalSize) {
                    setBTDataReceivingState(3);
                    mTotalReceivingDataValuePoint = 0;
                    returnBuff = mReceivedDataBuff;
                    break;
                }

                if (8 < buffLength && 1 == getBTDataReceivingState()) {
                    setBTDataReceivingState(2);
                }
                break;
            case 4099:
            case 4100:
                if (0 != getBTDataReceivingState()) {
                    break;
                }
                parseReceivedDataHead(funcNum, buff);
                if (buffLength < mReceivedDataTotalSize) {
                    Trace.w("bufferingData receive data error !!! ");
                    break;
                }
                setBTDataReceivingState(3);
                break;
            default:
                break;
        }
        return returnBuff;
    }

    /**
     * Parses the header of received data: a 4-byte function number, a 4-byte total size,
     * followed by fields that depend on the function number.
     */
    @Override
    public synchronized void parseReceivedDataHead(int funcNum, byte[] buff) {
        if (null == buff) {
            Trace.e("received data is null");

            return;
        }
        if (!hasBytes(buff, 0, 8)) {
            Trace.e("received data is too short");
            return;
        }

        int valuePoint = 0;
        byte[] tempArr = new byte[4];
        // func number
        System.arraycopy(buff, valuePoint, tempArr, 0,
                4);
        valuePoint += 4;
        mReceivedDataFuncNum = getBigEndian(tempArr);

        // total size
        Arrays.fill(tempArr, (byte) 0);
        System.arraycopy(buff, valuePoint, tempArr, 0,
                4);
        valuePoint += 4;
        mReceivedDataTotalSize = getBigEndian(tempArr);
        Trace.d("FuncNum:" + mReceivedDataFuncNum + ", total_length:" + mReceivedDataTotalSize);
        switch (funcNum) {
            case 4097:
                if (!hasBytes(buff, valuePoint, 20)) {
                    Trace.e("received data is too short");
                    return;
                }
                // modelName
                tempArr = new byte[12];
                System.arraycopy(buff, valuePoint, tempArr, 0, 12);
                valuePoint += 12;
                mReceivedDataModelName = new String(tempArr, 0, 12).trim();

                // StructV
                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                valuePoint += 4;
                mReceivedDataStructV = getBigEndian(tempArr);
                // StructFilmNum
                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                valuePoint += 4;
                mReceivedDataStructFilmNum = getBigEndian(tempArr);

                if (mReceivedDataStructFilmNum == 0) {
                    notifyWorkComplete(null, true);
                }
                break;

            case 4099:
                if (!hasBytes(buff, valuePoint, 16)) {
                    Trace.e("received data is too short");
                    return;
                }
                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                valuePoint += 4;
                mReceivedDataPSReturnState = getBigEndian(tempArr);

                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                valuePoint += 4;
                mReceivedDataUpload.put(0, getBigEndian(tempArr));

                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                valuePoint += 4;
                mReceivedDataUpload.put(1, getBigEndian(tempArr));

                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                valuePoint += 4;
                mReceivedDataUpload.put(2 , getBigEndian(tempArr));
                Trace.v("mReceivedDataUpload" + " APPLOCALID : " + String.valueOf(mReceivedDataUpload.get(2)));
                this.notifyPSReturnStateReceive(funcNum, mReceivedDataPSReturnState,mReceivedDataUpload.clone());

                break;
            case 4101:
                if (!hasBytes(buff, valuePoint, 12)) {
                    Trace.e("received data is too short");
                    return;
                }
                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                valuePoint += 4;
                mReceivedDataPSReturnState = getBigEndian(tempArr);
                Trace.e("parseReceivedDataHead mReceivedDataPSReturnState = " + mReceivedDataPSReturnState);

                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                valuePoint += 4;
                mReceivedDataStructV = getBigEndian(tempArr);

                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                // the custom settings start at a fixed offset
                valuePoint = 20 + 744;
                mReceivedDataStructFilmNum = getBigEndian(tempArr);

                switch (mReceivedDataPSReturnState)
                {
                    case 1:
                        mReceivedDataUpload.put(3, 0);
                        mReceivedDataUpload.put(4, 0);
                        mReceivedDataUpload.put(5, 0);
                        mReceivedDataUpload.put(6, 0);
                        break;
                    case -8:
                    case -7:
                        if (!hasBytes(buff, valuePoint, mReceivedDataPSReturnState == -8 ? 16 : 8)) {
                            Trace.e("received data is too short");
                            return;
                        }

                        Arrays.fill(tempArr, (byte) 0);
                        System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                        valuePoint += 4;
                        mReceivedDataUpload.put(3, getBigEndian(tempArr));

                        Arrays.fill(tempArr, (byte) 0);
                        System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                        valuePoint += 4;
                        mReceivedDataUpload.put(4, getBigEndian(tempArr));

                        mReceivedDataUpload.put(5, 0);
                        mReceivedDataUpload.put(6, 0);
                        if(mReceivedDataPSReturnState == -8)
                        {
                            Arrays.fill(tempArr, (byte) 0);
                            System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                            valuePoint += 4;
                            mReceivedDataUpload.put(5, getBigEndian(tempArr));

                            Arrays.fill(tempArr, (byte) 0);
                            System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                            valuePoint += 4;
                            mReceivedDataUpload.put(6, getBigEndian(tempArr));
                        }

                        break;
                }
                String.format("mReceivedDataUpload"
                                + " RECEIVEDATA_C1_PRESET_NUM : %s, RECEIVEDATA_C1_CUSTOMID : %s, " +
                                "RECEIVEDATA_C2_PRESET_NUM : %s, RECEIVEDATA_C2_CUSTOMID : %s ",
                        mReceivedDataUpload.get(3),
                        mReceivedDataUpload.get(4),
                        mReceivedDataUpload.get(5),
                        mReceivedDataUpload.get(6));

                this.notifyPSReturnStateReceive(funcNum,mReceivedDataPSReturnState,mReceivedDataUpload.clone());
                break;
            case 4100:
                if (!hasBytes(buff, valuePoint, 4)) {
                    Trace.e("received data is too short");
                    return;
                }

                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                valuePoint += 4;
                mReceivedDataPSReturnState = getBigEndian(tempArr);
                mReceivedDataUpload.put(2,getBigEndian(tempArr));
                Trace.v("mReceivedDataUpload" + " APPLOCALID : " + String.valueOf(mReceivedDataUpload.get(2)));

                this.notifyPSReturnStateReceive(funcNum,mReceivedDataPSReturnState,mReceivedDataUpload.clone());

                break;
        }
        Trace.d(
                "mTotalReceivedDataFuncNum = "
                        + mReceivedDataFuncNum
                        + " mReceivedDataTotalSize = "
                        + mReceivedDataTotalSize
                        + " mReceivedDataModelName = "
                        + mReceivedDataModelName
                        + " mReceivedDataStructV = "
                        + mReceivedDataStructV
                        + " mReceivedDataStructFilmNum = "
                        + mReceivedDataStructFilmNum
                        + " mReceivedDataPSReturnState = "
                        + mReceivedDataPSReturnState);
    }

    private static boolean hasBytes(byte[] buff, int offset, int length) {
        return offset >= 0 && length >= 0 && buff.length - offset >= length;
    }

}
