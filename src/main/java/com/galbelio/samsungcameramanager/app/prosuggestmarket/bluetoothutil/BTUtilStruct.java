/*
 * Encodes film-sync requests into fixed-layout byte packets, hands them to BTEventListnerManager
 * on the SAP_PROSUGGEST_CHANNELID channel, and decodes the replies that come back. Each send
 * overload records the function number in mBTState and may queue a request ID before
 * makeSendingData builds the bytes. Incoming buffers go first through bufferingData, which tracks
 * a receiving state, calls parseReceivedDataHead for the header and gathers the body into the
 * inherited mReceivedDataBuff. parseReceivedData then reads film structs or a JPG from that field
 * and reports to listeners. Outgoing ints are encoded with getLittleEndian, incoming ones decoded
 * with getBigEndian, and one film struct takes 744 bytes in both directions.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.bluetoothutil;

import com.galbelio.samsungcameramanager.app.btm.Interface.BTEventListnerManager;
import com.galbelio.samsungcameramanager.app.btm.Interface.IBTEventListner;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.FilmDao;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.FilmData;

import java.util.Arrays;

/**
 * State shared between calls is inherited from BTUtil: the request-ID queue, mBTState, the
 * mThumbnailImage field, the two JPG request queues and the mReceivedData fields, which the
 * receive methods write in one call and read in a later one. makeSendingData,
 * parseReceivedDataHead and parseReceivedData are synchronized on this instance; send,
 * bufferingData and the JPG queue methods are not, so they are not serialized against those.
 */
public class BTUtilStruct extends BTUtil {
    /**
     * Passes -1 as the request ID, which the three-argument overload treats as "no ID", so this
     * path never adds anything to mRequestIDQueue. Everything else, including the mBTState update,
     * the packet build and the confirmResponseMessage calls, is the same as in the three-argument
     * form.
     */
    @Override
    public boolean send(int funcNum, FilmData filmData) {
        Trace.v("BTUtilStruct  : send(int funcNum, FilmData filmData)");
        return send(funcNum, -1, filmData);
    }

    /**
     * Queues the request ID, records funcNum in mBTState, then builds and sends one packet and
     * returns the result of BTEventListnerManager.send. For a funcNum outside the five handled
     * cases nothing is built or sent and false comes back, yet the ID has already been queued and
     * mBTState already changed, so those side effects happen before the function number is
     * checked.
     */
    @Override
    public boolean send(int funcNum, int requestId, FilmData filmData) {
        Trace.v("BTUtilStruct  : send(int funcNum, int requestId, FilmData filmData)");
        // -1 is the only value treated as "no ID"; any other value, negatives included, is queued,
        // and the same ID sent twice is queued twice because duplicates are not filtered.
        if (requestId != -1) {
            mRequestIDQueue.offer(requestId);
        }
        Trace.v("Queue size : " + mRequestIDQueue.size() + " / " + requestId);
        boolean isSendData = false;
        // Set before the switch and before the send, so mBTState names this request even when the
        // send returns false or the function number is not handled.
        mBTState = funcNum;

        switch (funcNum) {
            // The power-off and power-on requests carry no film and no thumbnail; the one int in
            // their payload is produced inside makeSendingData, so both null arguments here are
            // expected.
            case BTUtil.FILM_SYNC_REQ_AUTO_POWER_OFF:
                isSendData = BTEventListnerManager.getInstance().send(IBTEventListner.SAP_PROSUGGEST_CHANNELID,
                        makeSendingData(funcNum, null, null));
                break;
            // The list request is header only, so there is no film to convert and no thumbnail to
            // pass.
            case BTUtil.FILM_SYNC_REQ_LIST:
                isSendData = BTEventListnerManager.getInstance().send(IBTEventListner.SAP_PROSUGGEST_CHANNELID,
                        makeSendingData(funcNum, null, null));
                // Only the list and preset requests call confirmResponseMessage, and they call it
                // whether or not the send succeeded; the two power requests skip it.
                confirmResponseMessage(funcNum);
                break;
            case BTUtil.FILM_SYNC_REQ_PRESET_DOWN:
                // The thumbnail goes into the mThumbnailImage field rather than a local because
                // makeSendingData sizes the case-3 packet from that field; the same array is
                // passed as its thumbNail argument, so the packet size and the bytes copied at its
                // end agree.
                mThumbnailImage = getThumbnailImageUrlFromFilmData(filmData);
                // falls through: request 3 is sent like request 4, with its thumbnail
            case BTUtil.FILM_SYNC_REQ_PRESET_UP:
                // Argument evaluation is left to right, so convertFilmDataToStruct runs before
                // makeSendingData. In case 4 the field is passed as the thumbnail, but the upload
                // branch of makeSendingData never reads that argument, so whatever an earlier
                // case-3 send left in the field does not reach the upload packet.
                isSendData = BTEventListnerManager.getInstance().send(IBTEventListner.SAP_PROSUGGEST_CHANNELID,
                        makeSendingData(funcNum, convertFilmDataToStruct(funcNum, filmData), mThumbnailImage));
                confirmResponseMessage(funcNum);
                break;
            // The power-on request sends no film data and, like power-off, does not call
            // confirmResponseMessage.
            case BTUtil.FILM_SYNC_REQ_AUTO_POWER_ON:
                isSendData = BTEventListnerManager.getInstance().send(IBTEventListner.SAP_PROSUGGEST_CHANNELID,
                        makeSendingData(funcNum, null, null));
                break;
            // Unhandled function numbers land here: isSendData stays false, no packet is built,
            // and the return value tells the caller nothing was sent.
            default:
                break;
        }
        Trace.i("send : success = " + isSendData + " funcNum = " + funcNum);
        return isSendData;
    }

    /**
     * Delegates with -1 so no request ID is queued. sendRequestJPG uses this overload with a null
     * removeList, which is only read by the delete branch of makeSendingData.
     */
    @Override
    public boolean send(int funcNum, int custom_id, int applocal_id, byte[] removeList) {
        Trace.v("BTUtilStruct  : send(int funcNum, int custom_id, int applocal_id, byte[] removeList)");
        return send(funcNum, -1, custom_id, applocal_id, removeList);
    }

    /**
     * Unlike the film overload this one has no switch: it sends whatever makeSendingData returns
     * for funcNum and calls confirmResponseMessage every time, so the choice of packet layout
     * rests entirely on makeSendingData.
     */
    @Override
    public boolean send(int funcNum, int requestId, int custom_id, int applocal_id, byte[] removeList) {
        Trace.v("BTUtilStruct  : send(int funcNum, int requestId, int custom_id, int applocal_id, byte[] removeList)");
        if (requestId != -1) {
            mRequestIDQueue.offer(requestId);
        }
        Trace.v("Queue size : " + mRequestIDQueue.size() + " / " + requestId);

        // As in the film overload, mBTState records this request before the send result is known.
        mBTState = funcNum;

        boolean isSendData = BTEventListnerManager.getInstance().send(IBTEventListner.SAP_PROSUGGEST_CHANNELID,
                makeSendingData(funcNum, custom_id, applocal_id, removeList));
        // Called after the send whatever its result, so the response check is started even when
        // the channel reported failure.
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
        // Write cursor into sendingDataBuff; each int field advances it by Integer.SIZE / 8, which
        // is 4, so the fields land at offsets 0, 4, 8 and 12.
        int valuePoint = 0;
        // Scratch array for one encoded int, reused for each field and zeroed between uses so no
        // byte of the previous value remains before getLittleEndian fills it again.
        byte[] tempArr = new byte[Integer.SIZE / 8];

        switch (funcNum) {
            case BTUtil.FILM_SYNC_REQ_PRESET:
                // Fixed 16-byte packet: a 4-byte code, a 4-byte length, then the two IDs.
                // removeList is not read in this case, so callers such as sendRequestJPG may pass
                // null.
                sendingDataBuff = new byte[16];
                // main code
                System.arraycopy(getLittleEndian(2, tempArr), 0, sendingDataBuff, valuePoint, tempArr.length);
                valuePoint += Integer.SIZE / 8;
                // length
                Arrays.fill(tempArr, (byte) 0);
                // The length field is the fixed 16 and counts the header as well as the two IDs.
                System.arraycopy(getLittleEndian(16, tempArr), 0, sendingDataBuff, valuePoint, tempArr.length);
                valuePoint += Integer.SIZE / 8;
                // uuid custom_id
                Arrays.fill(tempArr, (byte) 0);
                // custom_id lands at offset 8 and is written as given, with no range check, so
                // negative IDs are sent unchanged.
                System.arraycopy(getLittleEndian(custom_id, tempArr), 0, sendingDataBuff, valuePoint, tempArr.length);
                valuePoint += Integer.SIZE / 8;
                Trace.d("makeSendingData send data custom_id = " + custom_id);
                //uuid applocal_id
                Arrays.fill(tempArr, (byte) 0);
                // applocal_id fills the last 4 bytes at offset 12; the cursor is not advanced
                // afterwards because nothing follows it.
                System.arraycopy(getLittleEndian(applocal_id, tempArr), 0, sendingDataBuff, valuePoint, tempArr.length);
                Trace.d("makeSendingData send data applocal_id = " + applocal_id);
                break;
            case BTUtil.FILM_SYNC_REQ_PRESET_DELET: {
                // Packet length is the 8 header bytes plus the raw removeList bytes, e.g. a 6-byte
                // list gives a 14-byte packet whose length field reads 14. removeList must be
                // non-null here, unlike in the case above.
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
                // Recomputes the cursor as the full packet size only for the log below; at this
                // point it equals size.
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

    /**
     * Builds the byte packets sent over Bluetooth. Every packet starts with an 8-byte header: the
     * function number, then the total packet length, each as a 4-byte little-endian int. The payload
     * depends on the function number. Function numbers 255 and 0 send one int, 1 sends the header
     * alone, 4 sends a fixed 752-byte settings struct, and 3 sends the same struct followed by a
     * thumbnail. Cases 3 and 4 write the struct field by field in the same order. The receiver reads
     * it by position, so a field added, removed or moved in one case must change in the other too, and
     * the 752 must change with it.
     */
     // Every packet starts with the function number and the total packet length, both 4-byte little endian.
     @Override
     public synchronized byte[] makeSendingData(int funcNum, BTUtil.film data, byte[] thumbNail){
         // Stays null for an unhandled function number and for a null film in cases 3 and 4, which
         // return it before any allocation.
         byte[] buff = null;
         int size;
         // Write cursor into buff; in cases 3 and 4 it reaches 752 at the end of the struct, and
         // the thumbnail in case 3 starts there.
         int idx = 0;
         byte[] temp = null;


         Trace.d( "makeSendingData funcNum = " + funcNum );
         switch (funcNum) {
             // Power-on packet: 12 bytes, the header plus the literal 1 at offset 8, whatever the
             // current auto-off state is.
             case BTUtil.FILM_SYNC_REQ_AUTO_POWER_ON : {
                 Trace.w("in FILM_SYNC_REQ_AUTO_POWER_ON" );
                 // 8 header bytes plus one 4-byte value, so the length field reads 12.
                 size = 8 + 4;
                 buff = new byte[size];
                 temp = new byte[4];
                 idx = 0;
                 System.arraycopy(getLittleEndian(funcNum, temp), 0, buff, idx, 4); //0
                 idx += 4;

                 Arrays.fill(temp, (byte) 0);
                 System.arraycopy(getLittleEndian(size, temp), 0, buff, idx, 4); //4
                 idx += 4;

                 Arrays.fill(temp, (byte) 0);
                 System.arraycopy(getLittleEndian(1, temp), 0, buff, idx, 4); //8


                 break;
             }
             // Same 12-byte shape as power-on, but the value at offset 8 is read from
             // getAutoOffState() when the packet is built instead of being fixed.
             case BTUtil.FILM_SYNC_REQ_AUTO_POWER_OFF : {
                 size = 8 + 4;
                 buff = new byte[size];
                 temp = new byte[4];
                 idx = 0;
                 System.arraycopy(getLittleEndian(funcNum, temp), 0, buff, idx, 4); //0
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(size, temp), 0, buff, idx, 4); //4
                 idx += 4;
                 Arrays.fill(temp, (byte) 0);

                 // getAutoOffState() is read once here, so a state change after this call does not
                 // alter a packet already built.
                 System.arraycopy(getLittleEndian(getAutoOffState(), temp), 0, buff, idx, 4); //8

                 break;
             }
             // The list request is header only: 8 bytes whose length field reads 8.
             case BTUtil.FILM_SYNC_REQ_LIST : {
                 size = 8 ;
                 buff = new byte[size];
                 temp = new byte[4];
                 idx = 0;

                 System.arraycopy(getLittleEndian(funcNum, temp), 0, buff, idx, 4); //0
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(size, temp), 0, buff, idx, 4); //4
                 break;
             }
             case BTUtil.FILM_SYNC_REQ_PRESET_DOWN: {
                 // A null film returns null before mThumbnailImage is touched or any buffer
                 // allocated.
                 if (data == null) {
                     Trace.e("received data is null");
                     return buff;
                 }
                 // fixed 752-byte struct followed by the thumbnail
                 size = mThumbnailImage.length + 752;
                 // Size comes from the mThumbnailImage field while the bytes copied at the end
                 // come from the thumbNail argument; send passes the field for both, and any other
                 // caller must pass an array of the same length. For a 10,000-byte thumbnail the
                 // packet is 10,752 bytes.
                 buff = new byte[size];
                 temp = new byte[4];
                 idx = 0;
                 System.arraycopy(getLittleEndian(funcNum, temp), 0, buff, idx, 4); //0
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 // The length field holds the whole packet, thumbnail included, not just the
                 // struct, so the receiver can tell where the thumbnail ends.
                 System.arraycopy(getLittleEndian(size, temp), 0, buff, idx, 4); //4
                 idx += 4;


                 byte[] tem = null;
                 // the title takes a fixed 52-byte field
                 tem = data.title.getBytes();
                 // getBytes uses the platform default charset. The cursor then advances 52 bytes
                 // whatever the encoded length, so a shorter title leaves the rest of the field
                 // zero from the newly allocated array, and the encoded title has to fit in 52
                 // bytes to stay clear of the fields written after it.
                 System.arraycopy(tem, 0, buff, idx, tem.length);
                 idx += 52;


                 // A fresh scratch array; from here each int field is 4 bytes and the first, mode,
                 // lands at offset 60, right after the 8-byte header and the 52-byte title.
                 temp = new byte[4];
                 // mode at offset 60; av_index, tv_index, iso, iso_1_3, ev_step, metering, drive
                 // and hdr follow at 64, 68, 72, 76, 80, 84, 88 and 92.
                 System.arraycopy(getLittleEndian(data.mode, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.av_index, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.tv_index, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.iso, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.iso_1_3, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.ev_step, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.metering, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.drive, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.hdr, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 // White-balance block: 16 ints from offset 96 to 159, with type and k_value
                 // first, then the three custom gains and eleven xy values.
                 System.arraycopy(getLittleEndian(data.wb_info.type, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.k_value, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.cwb_red, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.cwb_green, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.cwb_blue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.auto_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.auto_tungsten_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.daylight_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.cloudy_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.flu_w_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.flu_n_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.flu_d_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.tungsten_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.flash_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.wb_info.cwb_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.k_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 // Picture-wizard block starts at offset 160 with the selected picture_wizard
                 // value, then off_color at 164.
                 System.arraycopy(getLittleEndian(data.pw_info.picture_wizard, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.off_color, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 // Color triples run in the fixed preset order standard, vivid, portrait, land,
                 // forest, retro, cool, calm, classic, then c1 to c4: 13 triples, 39 ints, from
                 // offset 168 to 323.
                 System.arraycopy(getLittleEndian(data.pw_info.standard_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.standard_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.standard_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.vivid_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.vivid_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.vivid_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.portrait_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.portrait_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.portrait_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.land_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.land_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.land_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.forest_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.forest_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.forest_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.retro_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.retro_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.retro_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.cool_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.cool_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.cool_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.calm_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.calm_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.calm_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.classic_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.classic_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.classic_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c1_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c1_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c1_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c2_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c2_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c2_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c3_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c3_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c3_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c4_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c4_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c4_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 // Saturation: one int per preset in the same preset order but starting with off,
                 // 14 ints from offset 324 to 379.
                 System.arraycopy(getLittleEndian(data.pw_info.off_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.standard_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.vivid_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.portrait_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.land_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.forest_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.retro_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.cool_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.calm_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.classic_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c1_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c2_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c3_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c4_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 // Sharpness: 14 ints from offset 380 to 435, in the same order as saturation.
                 System.arraycopy(getLittleEndian(data.pw_info.off_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.standard_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.vivid_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.portrait_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.land_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.forest_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.retro_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.cool_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.calm_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.classic_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c1_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c2_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c3_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c4_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 // Contrast: 14 ints from offset 436 to 491, same order again.
                 System.arraycopy(getLittleEndian(data.pw_info.off_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.standard_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.vivid_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.portrait_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.land_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.forest_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.retro_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.cool_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.calm_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.classic_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c1_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c2_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c3_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c4_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 // Hue: 14 ints from offset 492 to 547, which ends the picture-wizard block of 97
                 // ints.
                 System.arraycopy(getLittleEndian(data.pw_info.off_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.standard_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.vivid_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.portrait_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.land_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.forest_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.retro_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.cool_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.calm_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.classic_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c1_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c2_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c3_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c4_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 // smart_filter at 548, then flash, flash_ev, af_mode, af_area, photosize and
                 // touch_af at 552 through 572.
                 System.arraycopy(getLittleEndian(data.smart_filter, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.flash, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.flash_ev, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.af_mode, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.af_area, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.photosize, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.touch_af, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 // Selection-AF rectangle: x, y, width, height and box size at offsets 576 to 592.
                 System.arraycopy(getLittleEndian(data.selection_af_pos_x, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.selection_af_pos_y, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.selection_af_width, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.selection_af_height, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.selection_af_box_size, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 // Multi-AF rectangle with the same five fields at offsets 596 to 612.
                 System.arraycopy(getLittleEndian(data.multi_af_pos_x, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.multi_af_pos_y, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.multi_af_width, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.multi_af_height, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.multi_af_box_size, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);



                 // Timer and continuous-shooting settings: seven ints from timer_time at 616
                 // through drive_set_conti at 640.
                 System.arraycopy(getLittleEndian(data.timer_time, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.timer_count, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.timer_interval, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.counti_h_frame, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.counti_n_frame, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.burst_frame, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.drive_set_conti, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                     // Bracketing: brk_info.type then five detail values, at offsets 644 to 664.
                     System.arraycopy(getLittleEndian(data.brk_info.type, temp), 0, buff, idx, 4);
                     idx += 4;
                     Arrays.fill(temp, (byte)0);


                     System.arraycopy(getLittleEndian(data.brk_info.aebrk_detial, temp), 0, buff, idx, 4);
                     idx += 4;
                     Arrays.fill(temp, (byte)0);

                     System.arraycopy(getLittleEndian(data.brk_info.wbbrk_detial, temp), 0, buff, idx, 4);
                     idx += 4;
                     Arrays.fill(temp, (byte)0);


                     System.arraycopy(getLittleEndian(data.brk_info.pzbrk_detial, temp), 0, buff, idx, 4);
                     idx += 4;
                     Arrays.fill(temp, (byte)0);


                     System.arraycopy(getLittleEndian(data.brk_info.depthbrk_detial, temp), 0, buff, idx, 4);
                     idx += 4;
                     Arrays.fill(temp, (byte)0);


                     System.arraycopy(getLittleEndian(data.brk_info.afbrk_detial, temp), 0, buff, idx, 4);
                     idx += 4;
                     Arrays.fill(temp, (byte)0);

                     // quality at 668, bulb at 672 and preset_num at 676.
                     System.arraycopy(getLittleEndian(data.quality, temp), 0, buff, idx, 4);
                     idx += 4;
                     Arrays.fill(temp, (byte)0);


                     System.arraycopy(getLittleEndian(data.bulb, temp), 0, buff, idx, 4);
                     idx += 4;
                     Arrays.fill(temp, (byte)0);


                     System.arraycopy(getLittleEndian(data.preset_num, temp), 0, buff, idx, 4);
                     idx += 4;
                     Arrays.fill(temp, (byte)0);

                     // custom_id at 680, applocal_id at 684 and server_id at 688;
                     // parseReceivedData reads these same struct positions into setPresetId,
                     // setLocalId and setWebId.
                     System.arraycopy(getLittleEndian(data.custom_id, temp), 0, buff, idx, 4);
                     idx += 4;
                     Trace.e("makeSendingData download data.custom_id = " + data.custom_id );
                     Arrays.fill(temp, (byte)0);


                     System.arraycopy(getLittleEndian(data.applocal_id, temp), 0, buff, idx, 4);
                     idx += 4;
                     Trace.e("makeSendingData download data.applocal_id = " + data.applocal_id );
                     Arrays.fill(temp, (byte)0);



                     System.arraycopy(getLittleEndian(data.server_id, temp), 0, buff, idx, 4);
                     idx += 4;
                     Trace.e("makeSendingData download data.server_id = " + data.server_id );

                     Arrays.fill(temp, (byte)0);


                     // made_id at 692 closes the int fields: 159 ints from offset 60, which is the
                     // 4 * 159 in FILM_STRUCT_LENGTH.
                     System.arraycopy(getLittleEndian(data.made_id, temp), 0, buff, idx, 4);
                     idx += 4;

                 // the sample image name takes a fixed 52-byte field
                 tem = data.sample_img.getBytes();
                 // sample_img takes offsets 696 to 747 under the same 52-byte rule as the title;
                 // the 52 bytes are reserved even for an empty name.
                 System.arraycopy(tem, 0, buff, idx, tem.length);
                 idx += 52;

                 Arrays.fill(temp, (byte)0);

                 // custom_num at 748 brings idx to exactly 752, the struct end and the offset
                 // where the thumbnail begins.
                 System.arraycopy(getLittleEndian(data.custom_num, temp), 0, buff, idx, 4);
                 idx += 4;

                 // Copies the thumbnail from offset 752 to the end of the packet, with no length
                 // field of its own; the receiver finds its end from the total length in the
                 // header.
                 System.arraycopy(thumbNail, 0, buff, idx, thumbNail.length);
                 idx = thumbNail.length + 752;
                 // Building the download packet also saves the thumbnail through saveJpgFileDown
                 // under the film's applocal_id, so each call to this branch has that side effect
                 // before the packet reaches the channel.
                 saveJpgFileDown(data.applocal_id, thumbNail);
                 Trace.w("makeSendingData total send data size : valuePoint = " + idx + " thumbNail.length = " + thumbNail.length);
                 break;
             }
             // Upload packet: the same struct as case 3 with no thumbnail, so the size and the
             // length field are both 752 and the thumbNail argument is not read.
             case BTUtil.FILM_SYNC_REQ_PRESET_UP: {
                 if (data == null) {
                     Trace.e("received data is null");
                     return buff;
                 }

                 size = 752;

                 // Fixed size means the buffer is zeroed up front, so the unused tail of the title
                 // and sample_img fields goes out as zeros.
                 buff = new byte[size];
                 temp = new byte[4];
                 idx = 0;
                 System.arraycopy(getLittleEndian(funcNum, temp), 0, buff, idx, 4); //0
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(size, temp), 0, buff, idx, 4); //4
                 idx += 4;

                 byte[] tem = null;

                 // the title takes a fixed 52-byte field
                 tem = data.title.getBytes();
                 // Same 52-byte title rule as in case 3; mode again lands at offset 60.
                 System.arraycopy(tem, 0, buff, idx, tem.length);
                 idx += 52;


                 temp = new byte[4];
                 // mode here is read back by parseReceivedData as setSystemExpertMode, and iso
                 // three fields later as setSV: the two sides pair fields by position, not by
                 // name.
                 System.arraycopy(getLittleEndian(data.mode, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.av_index, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.tv_index, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.iso, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.iso_1_3, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.ev_step, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.metering, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.drive, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.hdr, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.type, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 // k_value is the position parseReceivedData stores with setColorTemperature.
                 System.arraycopy(getLittleEndian(data.wb_info.k_value, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.cwb_red, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.cwb_green, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.cwb_blue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.auto_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.auto_tungsten_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.daylight_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.cloudy_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);



                 System.arraycopy(getLittleEndian(data.wb_info.flu_w_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.flu_n_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.flu_d_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.tungsten_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.flash_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.cwb_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.wb_info.k_xy, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 // picture_wizard at offset 160 pairs with setPictureWizard on the receiving side,
                 // which also reads the 97-int block in this same order.
                 System.arraycopy(getLittleEndian(data.pw_info.picture_wizard, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.off_color, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.standard_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.standard_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.standard_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.vivid_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.vivid_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.vivid_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.portrait_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.portrait_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.portrait_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.land_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.land_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.land_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.forest_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.forest_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.forest_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.retro_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.retro_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.retro_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.cool_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.cool_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.cool_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.calm_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.calm_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.calm_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.classic_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.classic_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.classic_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c1_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c1_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c1_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c2_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c2_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c2_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c3_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c3_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c3_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c4_color_r, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c4_color_g, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c4_color_b, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);



                 // The saturation, sharpness, contrast and hue groups each hold 14 ints in the
                 // order off, standard, vivid, portrait, land, forest, retro, cool, calm, classic,
                 // c1, c2, c3, c4.
                 System.arraycopy(getLittleEndian(data.pw_info.off_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.standard_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.vivid_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.portrait_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.land_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.forest_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.retro_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.cool_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.calm_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.classic_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c1_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c2_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c3_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.pw_info.c4_saturation, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.off_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.standard_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.vivid_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.portrait_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.land_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.forest_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.retro_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.cool_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.calm_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.classic_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c1_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c2_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c3_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c4_sharpness, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);



                 System.arraycopy(getLittleEndian(data.pw_info.off_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.standard_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.vivid_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.portrait_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.land_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.forest_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.retro_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.cool_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.calm_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.classic_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c1_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c2_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c3_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c4_contrast, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);



                 System.arraycopy(getLittleEndian(data.pw_info.off_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.standard_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.vivid_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.portrait_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.land_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.forest_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.retro_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.cool_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.calm_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.classic_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c1_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c2_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c3_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.pw_info.c4_hue, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);



                 // smart_filter pairs with setSpecialEffect and af_mode with setFocus on the
                 // receiving side.
                 System.arraycopy(getLittleEndian(data.smart_filter, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.flash, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.flash_ev, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.af_mode, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.af_area, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.photosize, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.touch_af, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.selection_af_pos_x, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.selection_af_pos_y, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.selection_af_width, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.selection_af_height, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.selection_af_box_size, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.multi_af_pos_x, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.multi_af_pos_y, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.multi_af_width, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.multi_af_height, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.multi_af_box_size, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 // timer_time begins the seven timer and continuous-shooting ints at offset 616,
                 // as in case 3.
                 System.arraycopy(getLittleEndian(data.timer_time, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.timer_count, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.timer_interval, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.counti_h_frame, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.counti_n_frame, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.burst_frame, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.drive_set_conti, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 // Bracketing type and five details, offsets 644 to 664, read back through
                 // setBrkType and the five detail setters.
                 System.arraycopy(getLittleEndian(data.brk_info.type, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.brk_info.aebrk_detial, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.brk_info.wbbrk_detial, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.brk_info.pzbrk_detial, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.brk_info.depthbrk_detial, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.brk_info.afbrk_detial, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.quality, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.bulb, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.preset_num, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 // custom_id, applocal_id and server_id come back on receipt as preset ID, local
                 // ID and web ID respectively.
                 System.arraycopy(getLittleEndian(data.custom_id, temp), 0, buff, idx, 4);
                 idx += 4;
                 Trace.e("makeSendingData upload data.custom_id = " + data.custom_id );
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.applocal_id, temp), 0, buff, idx, 4);
                 idx += 4;
                 Trace.e("makeSendingData upload data.applocal_id = " + data.applocal_id );
                 Arrays.fill(temp, (byte)0);




                 System.arraycopy(getLittleEndian(data.server_id, temp), 0, buff, idx, 4);
                 idx += 4;
                 // The logged cursor reads 692 here, the offset just after server_id.
                 Trace.e("makeSendingData upload data.server_id = " + data.server_id + " valuePoint = " + idx);

                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.made_id, temp), 0, buff, idx, 4);
                 idx += 4;

                 // the sample image name takes a fixed 52-byte field
                 tem = data.sample_img.getBytes();
                 System.arraycopy(tem, 0, buff, idx, tem.length);
                 // sample_img at 696, the same field parseReceivedData steps over without storing.
                 idx += 52;

                 Arrays.fill(temp, (byte)0);
                 System.arraycopy(getLittleEndian(data.custom_num, temp), 0, buff, idx, 4);
                 idx += 4;

                 // Logs 752 when the fields above are all present; any other value means this
                 // branch, case 3 and the size constant no longer line up.
                 Trace.w("makeSendingData struct total size : valuePoint = " + idx);
                 break;
             }
             default:
                 break;
         }
         Trace.w("total send data size : valuePoint = " + idx + " sendingDataBuff size = " + buff.length);
         return buff;
     }
    /**
     * Accumulates one incoming buffer and returns a complete packet only when one is ready,
     * otherwise null. The receiving state is 0 when a new packet's header is expected and is set
     * to 3 when a packet completes; the preset-image path also uses 1 after the header and 2 while
     * body chunks arrive. The array returned is the mReceivedDataBuff field itself, which
     * parseReceivedData then reads.
     */
    @Override
    public byte[] bufferingData(int funcNum, byte[] buff) {
        // Null input returns null and leaves the receiving state, the cursor and the stored header
        // values untouched.
        if (null == buff) {
            return null;
        }
        int buffLength = buff.length;

        byte[] returnBuff = null;
        switch (funcNum) {
            // List and delete replies must arrive whole in one buffer; a partial delivery is
            // rejected below instead of being joined with later buffers.
            case BTUtil.FILM_SYNC_RECEIVE_LIST:
            case BTUtil.FILM_SYNC_RECEIVE_PRESET_DELET:
                // Any nonzero state, including the 3 left by a completed packet, makes this buffer
                // ignored with null returned until the state is back at 0.
                if (0 != getBTDataReceivingState()) {
                    break;
                }
                parseReceivedDataHead(funcNum, buff);
                // Struct versions above 2 are refused: a version of 3 sets the auto-off state to
                // PS_RETURN_BT_STRUCT_ERR and puts the receiving state back to 0 so the next
                // buffer is taken as a new header.
                if (2 < mReceivedDataStructV) {
                    setAutoOffState(BTUtil.PS_RETURN_BT_STRUCT_ERR);
                    setBTDataReceivingState(0);
                    // discard the data read so far
                    break;
                }
                // Only a return state other than PS_RETURN_FALSE and PS_RETURN_DATA_ERR lets the
                // body be kept; those two reset the receiving state to 0 and return null.
                if (mReceivedDataPSReturnState != BTUtil.PS_RETURN_FALSE
                        && mReceivedDataPSReturnState != BTUtil.PS_RETURN_DATA_ERR) {
                    // The buffer must match the header's total size exactly: a list reply with two
                    // films declares 28 + 2 * 744 = 1,516 and only a 1,516-byte buffer is
                    // accepted. A short buffer is an error here, not the start of a chunked
                    // transfer.
                    if (buffLength > mReceivedDataTotalSize || buffLength < mReceivedDataTotalSize) {
                        setAutoOffState(BTUtil.PS_RETURN_BT_DATA_ERR);
                        setBTDataReceivingState(0);
                        break;
                    }
                    // A new array is allocated for each accepted packet, so an array returned by
                    // an earlier call keeps its contents.
                    mReceivedDataBuff = new byte[mReceivedDataTotalSize];
                    if (buffLength == mReceivedDataTotalSize) {
                        setBTDataReceivingState(3);
                        // Copies to mTotalReceivingDataValuePoint, which the completion and
                        // overflow paths of the preset case reset to 0, so the packet normally
                        // starts at index 0.
                        System.arraycopy(buff, 0, mReceivedDataBuff, mTotalReceivingDataValuePoint, mReceivedDataTotalSize);
                        mTotalReceivingDataValuePoint = 0;
                        returnBuff = mReceivedDataBuff;
                    }
                } else {
                    setBTDataReceivingState(0);
                }
                break;

            // Preset image data may span several buffers. The first buffer, taken while the state
            // is 0, carries the header with the expected total; later buffers are appended until
            // that total is reached.
            case BTUtil.FILM_SYNC_RECEIVE_PRESET:
                // Any nonzero state skips the header step and sends the buffer straight to the
                // append below.
                if (0 == getBTDataReceivingState()) {
                    // parseReceivedDataHead has no branch for this function number, so only the
                    // function number and total size are read from this header.
                    parseReceivedDataHead(funcNum, buff);
                    // A first buffer longer than the declared total is an error; equal means the
                    // whole packet arrived at once, shorter starts a chunked transfer.
                    if (mReceivedDataTotalSize < buffLength) {
                        setAutoOffState(BTUtil.PS_RETURN_BT_DATA_ERR);
                        setBTDataReceivingState(0);
                        break;
                    }
                    // State 1: header seen, body still being gathered.
                    setBTDataReceivingState(1);
                    mReceivedDataBuff = new byte[mReceivedDataTotalSize];
                    // Whole packet in one buffer: it is copied and returned at once, and the state
                    // jumps from 1 to 3.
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
                    // Overflowing the declared total abandons the transfer: error auto-off state,
                    // receiving state 0 and cursor 0, so the next buffer must begin a new packet
                    // with its own header.
                    setAutoOffState(BTUtil.PS_RETURN_BT_DATA_ERR);
                    setBTDataReceivingState(0);
                    mTotalReceivingDataValuePoint = 0;
                    break;
                }

                // Example: a declared total of 1,000 arriving as 400, 400 and 200 bytes. The first
                // call parses the header, allocates 1,000 bytes and reaches here with the cursor
                // at 0; the cursor then goes 400, 800, 1,000, and the third call returns the
                // filled buffer.
                System.arraycopy(buff, 0, mReceivedDataBuff, mTotalReceivingDataValuePoint, buffLength);
                mTotalReceivingDataValuePoint += buffLength;
                // The transfer ends when the cursor equals the declared total; the buffer is
                // returned and the cursor reset for the next packet, while the state stays 3 until
                // it is set back to 0.
                if ((buffLength == mReceivedDataTotalSize && 0 != getBTDataReceivingState())
                        || mTotalReceivingDataValuePoint == mReceivedDataTotalSize) {
                    setBTDataReceivingState(3);
                    mTotalReceivingDataValuePoint = 0;
                    returnBuff = mReceivedDataBuff;
                    break;
                }

                // State 2 marks that body data past a bare header has arrived; a first buffer of 8
                // bytes or fewer leaves the state at 1, and the next buffer over 8 bytes moves it
                // to 2.
                if (8 < buffLength && 1 == getBTDataReceivingState()) {
                    setBTDataReceivingState(2);
                }
                break;
            // Preset download and upload replies carry only a header, whose fields are consumed
            // and passed to listeners inside parseReceivedDataHead, so these cases never return a
            // buffer.
            case BTUtil.FILM_SYNC_RECEIVE_PRESET_DOWN:
            case BTUtil.FILM_SYNC_RECEIVE_PRESET_UP:
                if (0 != getBTDataReceivingState()) {
                    break;
                }
                parseReceivedDataHead(funcNum, buff);
                // A buffer shorter than the declared total is logged and the state stays 0, so the
                // next buffer is parsed as a fresh header; the header has already been parsed and
                // listeners notified by then.
                if (buffLength < mReceivedDataTotalSize) {
                    Trace.w("bufferingData receive data error !!! ");
                    break;
                }
                // State 3 makes later buffers for these two functions be ignored until the state
                // is reset.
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
        // On null, or on a buffer under 8 bytes, the method returns without touching any
        // mReceivedData field, so values from the previous packet stay in place.
        if (null == buff) {
            Trace.e("received data is null");

            return;
        }
        if (!hasBytes(buff, 0, 8)) {
            Trace.e("received data is too short");
            return;
        }

        int valuePoint = 0;
        // Scratch array for one int, decoded with getBigEndian, while outgoing packets are encoded
        // with getLittleEndian.
        byte[] tempArr = new byte[4];
        // func number
        System.arraycopy(buff, valuePoint, tempArr, 0,
                4);
        valuePoint += 4;
        // The function number inside the data is stored separately from the funcNum argument; the
        // switch below goes by the argument, not by this value.
        mReceivedDataFuncNum = getBigEndian(tempArr);

        // total size
        Arrays.fill(tempArr, (byte) 0);
        System.arraycopy(buff, valuePoint, tempArr, 0,
                4);
        valuePoint += 4;
        // The total size counts the whole packet including this header, which is why bufferingData
        // compares it directly with buffer lengths.
        mReceivedDataTotalSize = getBigEndian(tempArr);
        Trace.d("FuncNum:" + mReceivedDataFuncNum + ", total_length:" + mReceivedDataTotalSize);
        switch (funcNum) {
            case BTUtil.FILM_SYNC_RECEIVE_LIST:
                // List replies need 20 bytes after the header: a 12-byte model name, the struct
                // version and the film count, which puts the first film struct at offset 28.
                if (!hasBytes(buff, valuePoint, 20)) {
                    Trace.e("received data is too short");
                    return;
                }
                // modelName
                tempArr = new byte[12];
                System.arraycopy(buff, valuePoint, tempArr, 0, 12);
                valuePoint += 12;
                // Decoded with the default charset and trimmed; String.trim removes NUL padding as
                // well as spaces, since both are at or below U+0020.
                mReceivedDataModelName = new String(tempArr, 0, 12).trim();

                // StructV
                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                valuePoint += 4;
                // bufferingData rejects list and delete replies whose struct version here is above
                // 2.
                mReceivedDataStructV = getBigEndian(tempArr);
                // StructFilmNum
                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                valuePoint += 4;
                // Number of 744-byte film structs parseReceivedData will try to read from the
                // assembled buffer.
                mReceivedDataStructFilmNum = getBigEndian(tempArr);

                // With zero films the parse loop would report nothing, so completion is reported
                // here with no film and the final flag set.
                if (mReceivedDataStructFilmNum == 0) {
                    notifyWorkComplete(null, true);
                }
                break;

            case BTUtil.FILM_SYNC_RECEIVE_PRESET_DOWN:
                // Download replies need 16 bytes after the header: the return state and three
                // values stored in upload slots 0, 1 and 2.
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
                // Listeners get the function number, the return state and the clone of the upload
                // map; slots this reply does not write keep whatever earlier replies stored in
                // them.
                this.notifyPSReturnStateReceive(funcNum, mReceivedDataPSReturnState,mReceivedDataUpload.clone());

                break;
            case BTUtil.FILM_SYNC_RECEIVE_PRESET_DELET:
                // Delete replies need 12 bytes after the header: return state, struct version and
                // film count, which gives the 20-byte offset where parseReceivedData starts their
                // structs.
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
                // The film count is copied from offset 16 before valuePoint is moved, so the jump
                // to the fixed offset does not change which bytes it is read from.
                System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                // the custom settings start at a fixed offset
                valuePoint = 20 + 744;
                mReceivedDataStructFilmNum = getBigEndian(tempArr);

                // The return state decides how many trailing ints are read from offset 764, which
                // is 20 header bytes plus one 744-byte struct: 1 clears slots 3 to 6, DEL_ERR1
                // reads two ints into slots 3 and 4, DEL_ERR2 reads four into slots 3 to 6, and
                // any other state leaves those slots as earlier replies set them.
                switch (mReceivedDataPSReturnState)
                {
                    case 1:
                        mReceivedDataUpload.put(3, 0);
                        mReceivedDataUpload.put(4, 0);
                        mReceivedDataUpload.put(5, 0);
                        mReceivedDataUpload.put(6, 0);
                        break;
                    case BTUtil.PS_RETURN_DEL_ERR2:
                    case BTUtil.PS_RETURN_DEL_ERR1:
                        // The length check runs before any read, so a short buffer returns without
                        // notifying and leaves slots 3 to 6 unchanged, although the return state,
                        // struct version and film count have already been updated.
                        if (!hasBytes(buff, valuePoint, mReceivedDataPSReturnState == BTUtil.PS_RETURN_DEL_ERR2 ? 16 : 8)) {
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

                        // Slots 5 and 6 are zeroed first so a DEL_ERR1 reply does not leave values
                        // from an earlier DEL_ERR2 reply in them.
                        mReceivedDataUpload.put(5, 0);
                        mReceivedDataUpload.put(6, 0);
                        if(mReceivedDataPSReturnState == BTUtil.PS_RETURN_DEL_ERR2)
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

                // Listeners are notified for every delete reply that passes the length checks,
                // including return states the switch above does not handle.
                this.notifyPSReturnStateReceive(funcNum,mReceivedDataPSReturnState,mReceivedDataUpload.clone());
                break;
            case BTUtil.FILM_SYNC_RECEIVE_PRESET_UP:
                // Upload replies need only one int after the header.
                if (!hasBytes(buff, valuePoint, 4)) {
                    Trace.e("received data is too short");
                    return;
                }

                Arrays.fill(tempArr, (byte) 0);
                System.arraycopy(buff, valuePoint, tempArr, 0, 4);
                valuePoint += 4;
                mReceivedDataPSReturnState = getBigEndian(tempArr);
                // The same int is stored both as the return state and in upload slot 2, so
                // listeners receive it twice.
                mReceivedDataUpload.put(2,getBigEndian(tempArr));
                Trace.v("mReceivedDataUpload" + " APPLOCALID : " + String.valueOf(mReceivedDataUpload.get(2)));

                this.notifyPSReturnStateReceive(funcNum,mReceivedDataPSReturnState,mReceivedDataUpload.clone());

                break;
        }
        // Logs the model name, version and film count even when this reply did not set them, so
        // those values may come from an earlier packet.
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

    /**
     * Tells whether length bytes exist from offset. Writing the test as buff.length - offset >=
     * length avoids the int overflow that offset + length could reach; e.g. a 20-byte buffer with
     * offset 8 passes for length 12 and fails for 13. buff must be non-null, which every caller
     * checks first.
     */
    private static boolean hasBytes(byte[] buff, int offset, int length) {
        return offset >= 0 && length >= 0 && buff.length - offset >= length;
    }

	/**
	 * Size of one film struct as makeSendingData writes it and parseReceivedData reads it: a
	 * 52-byte title, 159 ints, a 52-byte text field and custom_num, 744 bytes in all; with the
	 * 8-byte header this is the 752 used for uploads.
	 */
	private static final int FILM_STRUCT_LENGTH = 52 + 4 * 159 + 52 + 4;

	/**
	 * 解析蓝牙接收到的数据
	 */
	@Override
	public synchronized void parseReceivedData(int funcNum, byte[] buff){
		// Reads mReceivedDataBuff as assembled by bufferingData, not buff, which is only checked
		// for null; the film count and total size it relies on come from the last
		// parseReceivedDataHead call, so those two calls must come first.
		if(buff == null){
			Trace.e("received data is null");
		}else{
			int valuePoint = 0;
			switch(funcNum){
			case BTUtil.FILM_SYNC_RECEIVE_LIST:
			case BTUtil.FILM_SYNC_RECEIVE_PRESET_DELET:
				// Film structs start right after each reply's header: 28 bytes for a list reply
				// (header, model name, version, count) and 20 for a delete reply (header, return
				// state, version, count).
				if(BTUtil.FILM_SYNC_RECEIVE_LIST == funcNum){
					valuePoint = 28;
				}else if(BTUtil.FILM_SYNC_RECEIVE_PRESET_DELET == funcNum){
					valuePoint = 20;
				}
				// Each struct must fit in the buffer before it is read. A 1,516-byte list reply
				// holds structs at 28 and 772; a third would need bytes up to 2,260, so the loop
				// logs and stops even if the header's film count is higher.
				for(int i=0; i<mReceivedDataStructFilmNum; ++i){
					if(valuePoint < 0 || mReceivedDataBuff.length - valuePoint < FILM_STRUCT_LENGTH){
						Trace.e("parseReceivedData struct[" + i + "] exceeds received data length " + mReceivedDataBuff.length);
						break;
					}
					FilmData data = new FilmData();
					byte[] tempArr = new byte[52];
					// The 52-byte title gets the same default-charset decoding and trimming as the
					// model name.
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setFilmName(new String(tempArr, 0, 52).trim());
					tempArr = new byte[4];
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					// Fields are read in the order makeSendingData writes them, each into the
					// setter at the same position; renaming a setter leaves the wire layout
					// unchanged, but reordering these reads shifts every later field.
					data.setSystemExpertMode(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setAV(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setTV(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setSV(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setIso1Divider3(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setEV(getBigEndian(tempArr));

					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setMetering(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setDrive(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setHdr(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					// White-balance block, 16 ints; the k_value position is stored through
					// setColorTemperature.
					data.setWbInfoType(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setColorTemperature(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWbInfoCwbRed(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWbInfoCwbGreen(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWbInfoCwbBlue(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWbInfoAutoXY(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWbInfoAutoTungstenXY(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWbInfoDaylightXY(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWbInfoCloudyXY(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWbInfoFluWXY(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWbInfoFluNXY(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWbInfoFluDXY(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWbInfoTungstenXY(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWbInfoFlashXY(getBigEndian(tempArr));

					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWbInfoCwbXY(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWbInfoKXY(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					// Picture-wizard block: the selection, off_color, 39 color values, then 14
					// each of saturation, sharpness, contrast and hue, 97 ints in all.
					data.setPictureWizard(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setOffColor(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setStandardColorR(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setStandardColorG(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setStandardColorB(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setVividColorR(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setVividColorG(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setVividColorB(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setPortraitColorR(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setPortraitColorG(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setPortraitColorB(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setLandColorR(getBigEndian(tempArr));

					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setLandColorG(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setLandColorB(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setForestColorR(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setForestColorG(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setForestColorB(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setRetroColorR(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setRetroColorG(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setRetroColorB(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCoolColorR(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCoolColorG(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCoolColorB(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCalmColorR(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCalmColorG(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCalmColorB(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setClassicColorR(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setClassicColorG(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setClassicColorB(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC1ColorR(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC1ColorG(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC1ColorB(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC2ColorR(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC2ColorG(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC2ColorB(getBigEndian(tempArr));

					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC3ColorR(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC3ColorG(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC3ColorB(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC4ColorR(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC4ColorG(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC4ColorB(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setOffSaturation(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setStandardSaturation(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setVividSaturation(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setPortraitSaturation(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setLandSaturation(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setForestSaturation(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setRetroSaturation(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCoolSaturation(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCalmSaturation(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setClassicSaturation(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC1Saturation(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC2Saturation(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC3Saturation(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC4Saturation(getBigEndian(tempArr));

					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setOffSharpness(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setStandardSharpness(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setVividSharpness(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setPortraitSharpness(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setLandSharpness(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setForestSharpness(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setRetroSharpness(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCoolSharpness(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCalmSharpness(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setClassicSharpness(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC1Sharpness(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC2Sharpness(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC3Sharpness(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC4Sharpness(getBigEndian(tempArr));

					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setOffContrast(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setStandardContrast(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setVividContrast(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setPortraitContrast(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setLandContrast(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setForestContrast(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setRetroContrast(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCoolContrast(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCalmContrast(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setClassicContrast(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC1Contrast(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC2Contrast(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC3Contrast(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC4Contrast(getBigEndian(tempArr));

					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setOffHue(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setStandardHue(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setVividHue(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setPortraitHue(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setLandHue(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setForestHue(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setRetroHue(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCoolHue(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCalmHue(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setClassicHue(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC1Hue(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC2Hue(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC3Hue(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setC4Hue(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					// The smart_filter position is stored as the special effect, and the af_mode
					// position two fields later as setFocus.
					data.setSpecialEffect(getBigEndian(tempArr));

					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setFlash(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setFlashEV(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setFocus(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setAfArea(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setPhotoSize(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setTouchAf(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					// Selection-AF and multi-AF rectangles, five ints each, in the order x, y,
					// width, height, box size.
					data.setSelectionAfPosX(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setSelectionAfPosY(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setSelectionAfWidth(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setSelectionAfHeight(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setSelectionAfBoxSize(getBigEndian(tempArr));

					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setMultiAfPosX(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setMultiAfPosY(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setMultiAfWidth(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setMultiAfHeight(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setMultiAfBoxSize(getBigEndian(tempArr));

					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setTimerTime(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setTimerCount(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setTimerInterval(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCountiHFrame(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCountiNFrame(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setBurstFrame(getBigEndian(tempArr));

					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setDriveSetConti(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setBrkType(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setAebrkDetial(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWbbrkDetial(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setPzbrkDetial(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setDepthbrkDetial(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setAfbrkDetial(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setQuality(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setBulb(getBigEndian(tempArr));

					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					// preset_num, custom_id, applocal_id, server_id and made_id arrive as preset
					// number, preset ID, local ID, web ID and made ID.
					data.setPresetNumber(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setPresetId(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setLocalId(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setWebId(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setMadeId(getBigEndian(tempArr));

					// Steps over the 52-byte field that makeSendingData fills with sample_img so
					// custom_num is read from the right offset; the text itself is not stored on
					// data.
					tempArr = new byte[52];
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, 52);
					valuePoint += 52;
					
					tempArr = new byte[4];
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					data.setCustomNum(getBigEndian(tempArr));
					
					// The logged value is measured from 28, so for list replies it shows each
					// struct's end from the body start, e.g. 744 then 1,488; for delete replies it
					// reads 8 less.
					Trace.d("parseReceivedData struct[" + i + "] size = valuePoint = " + (valuePoint - 28));
					// One notifyWorkComplete call per struct read; only the struct at the last
					// index of the film count passes true as the final flag.
					if(i == mReceivedDataStructFilmNum-1){
						notifyWorkComplete(data, true);
					}else{
						notifyWorkComplete(data, false);
					}
				}
				break;
			case BTUtil.FILM_SYNC_RECEIVE_PRESET:
				valuePoint = 8;//customId之后为jpg数据
				// At least 12 bytes are needed for the header and the custom ID before anything is
				// read.
				if(mReceivedDataBuff.length < valuePoint + 4){
					Trace.e("parseReceivedData received data too short: " + mReceivedDataBuff.length);
					break;
				}
				byte[] tempArr = new byte[4];
				System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
				valuePoint += tempArr.length;
				// The custom ID sits at offset 8; image bytes follow from offset 12 up to the
				// declared total.
				int customId = getBigEndian(tempArr);
				Trace.w("parseReceivedData custom_id = " + customId);
				// The image is saved only when the ID is non-negative and the declared total lies
				// between 12 and the buffer length; a total of 5,012 in a 5,012-byte buffer yields
				// a 5,000-byte image, and a total of exactly 12 yields an empty one. Bytes past
				// the declared total are left out.
				if(customId >= 0 && mReceivedDataTotalSize >= valuePoint
						&& mReceivedDataTotalSize <= mReceivedDataBuff.length){
					Trace.d("Inside FILM_SYNC_RECEIVE_PRESET total_length:"+mReceivedDataTotalSize);
					tempArr = new byte[mReceivedDataTotalSize - valuePoint];
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					// saveJpgFile receives the custom ID and the bare image bytes with the header
					// and ID stripped.
					saveJpgFile(customId, tempArr);
					Trace.e("prasing receive data jpg size = " + tempArr.length);
					
				}else{
					// A bad ID or length sends the ID, together with the prosuggest ID that
					// FilmDao returns for it, to storRequestJPGList through BTUtil.getInstance()
					// rather than this object.
					Trace.w("parseReceivedData custom_id error.");
					//id异常，处理jpg错误机制
					BTUtil.getInstance().storRequestJPGList(customId,
							FilmDao.getInstance().getProsuggestId(customId));
					// Sends function 1 with no film through the two-argument overload, so no
					// request ID is queued; the packet built is whichever case send handles for
					// that number.
					send(1, null);
				}
				
				break;
			}
		}
	}

	/**
	 * The fields are those of the JSON protocol; only the "receive a film" code differs (3 here,
	 * 259 there).
	 */
	@Override
	public film convertFilmDataToStruct(int funcNum, FilmData filmData) {
		// Creates a new BTUtilJson on every call and lets it build the film, replacing only the
		// download function number; every other funcNum is passed through unchanged.
		return new BTUtilJson().convertFilmDataToStruct(funcNum == BTUtil.FILM_SYNC_REQ_PRESET_DOWN ? BTUtil.FILM_SYNC_REQ_PRESET_DOWN_USING_JSON : funcNum, filmData);
	}

	/**
	 * Checks only the custom-ID queue; sendRequestJPG polls both queues together, one entry from
	 * each per call.
	 */
	@Override
	public boolean isRequestJPGCustomIDQueueEmpty() {
		return requestJPGCustomIDQueue.isEmpty();
	}

	@Override
	public void sendRequestJPG() {
		// Sends at most one JPG request per call, so the queues are drained only by calling again.
		if (requestJPGCustomIDQueue.size() > 0) {
			Trace.v("sendRequestJPG Request queue size : " + requestJPGCustomIDQueue.size() + " / "
					+ requestJPGLocalIDQueue.size());
			// Polls one custom ID and the local ID at the same position, which depends on both
			// queues being filled in pairs, and sends function 2 through the four-argument send:
			// no request ID is queued and makeSendingData gets a null removeList, which only its
			// delete branch reads.
			send(2, requestJPGCustomIDQueue.poll().intValue(), requestJPGLocalIDQueue.poll().intValue(), null);
			// Once the custom-ID queue is empty both queues are cleared, so the local-ID queue
			// cannot keep entries with no matching custom ID.
			if (requestJPGCustomIDQueue.isEmpty()) {
				requestJPGCustomIDQueue.clear();
				requestJPGLocalIDQueue.clear();
			}
		}
	}
}
