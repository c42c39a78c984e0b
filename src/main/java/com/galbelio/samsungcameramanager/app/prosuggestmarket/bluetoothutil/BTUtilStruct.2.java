package com.galbelio.samsungcameramanager.app.prosuggestmarket.bluetoothutil;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;

import java.util.Arrays;

/**
 * Builds the byte packets sent over Bluetooth. Every packet starts with an 8-byte header: the
 * function number, then the total packet length, each as a 4-byte little-endian int. The payload
 * depends on the function number. Function numbers 255 and 0 send one int, 1 sends the header
 * alone, 4 sends a fixed 752-byte settings struct, and 3 sends the same struct followed by a
 * thumbnail. Cases 3 and 4 write the struct field by field in the same order. The receiver reads
 * it by position, so a field added, removed or moved in one case must change in the other too, and
 * the 752 must change with it.
 */
public class BTUtilStruct extends BTUtil {

     // Every packet starts with the function number and the total packet length, both 4-byte little endian.
     @Override
     public synchronized byte[] makeSendingData(int funcNum, BTUtil.film data, byte[] thumbNail){
         // Each call allocates its own buffer and returns it, so the caller owns the result. The
         // method is synchronized on this instance, so calls from different threads run one at a
         // time. Every array allocated here starts zeroed, so any byte the code does not write
         // goes out as 0.
         byte[] buff = null;
         int size;
         int idx = 0;
         byte[] temp = null;


         // The function number picks both the payload layout and the length written into the
         // header.
         Trace.d( "makeSendingData funcNum = " + funcNum );
         switch (funcNum) {
             case 255 : {
                 Trace.w("in FILM_SYNC_REQ_AUTO_POWER_ON" );
                 // 12 bytes: the 8-byte header plus one 4-byte int payload.
                 size = 8 + 4;
                 buff = new byte[size];
                 temp = new byte[4];
                 idx = 0;
                 // The function number 255 goes out as the little-endian bytes FF 00 00 00.
                 System.arraycopy(getLittleEndian(funcNum, temp), 0, buff, idx, 4); //0
                 idx += 4;

                 Arrays.fill(temp, (byte) 0);
                 // The length field holds the whole packet, header included: 12 here, sent as 0C
                 // 00 00 00.
                 System.arraycopy(getLittleEndian(size, temp), 0, buff, idx, 4); //4
                 idx += 4;

                 Arrays.fill(temp, (byte) 0);
                 // The payload is the constant 1 at offset 8. It is the last field, so idx stays
                 // at 8 and the final log reports 8, not 12.
                 System.arraycopy(getLittleEndian(1, temp), 0, buff, idx, 4); //8


                 break;
             }
             case 0 : {
                 // Same 12-byte shape as case 255, but the payload comes from getAutoOffState().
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

                 // The value from getAutoOffState() is read at the moment the packet is built, not
                 // when it is sent.
                 System.arraycopy(getLittleEndian(getAutoOffState(), temp), 0, buff, idx, 4); //8

                 break;
             }
             case 1 : {
                 // Header only: the length field says 8 and no payload follows.
                 size = 8 ;
                 buff = new byte[size];
                 temp = new byte[4];
                 idx = 0;

                 System.arraycopy(getLittleEndian(funcNum, temp), 0, buff, idx, 4); //0
                 idx += 4;
                 Arrays.fill(temp, (byte)0);

                 // idx is not advanced after this last write, so the final log reports 4 for this
                 // case.
                 System.arraycopy(getLittleEndian(size, temp), 0, buff, idx, 4); //4
                 break;
             }
             case 3: {
                 // A null struct gives no packet at all.
                 if (data == null) {
                     Trace.e("received data is null");
                     // buff is still null here, so the caller gets null. This return also skips
                     // the size log at the end of the method.
                     return buff;
                 }
                 // fixed 752-byte struct followed by the thumbnail
                 size = mThumbnailImage.length + 752;
                 // The struct part fills bytes 0 to 751 and the thumbnail starts at 752.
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
                 // Any title shorter than 52 bytes is padded with zeros, because the buffer starts
                 // zeroed. getBytes() uses the platform's default charset, so the byte count can
                 // be larger than the character count.
                 System.arraycopy(tem, 0, buff, idx, tem.length);
                 idx += 52;


                 // A fresh temp array here, unlike case 4 where the last one from the header is
                 // reused. From here on every field is a 4-byte little-endian int, and temp is
                 // zeroed between fields before it is reused.
                 temp = new byte[4];
                 // mode sits at offset 60: the 8-byte header plus the 52-byte title.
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


                 // The 16 wb_info ints start at offset 96, after the 9 shooting ints (60 + 9 * 4).
                 // They run through offset 159.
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


                 // The pw_info block starts at offset 160, with picture_wizard at 160 and
                 // off_color at 164.
                 System.arraycopy(getLittleEndian(data.pw_info.picture_wizard, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 System.arraycopy(getLittleEndian(data.pw_info.off_color, temp), 0, buff, idx, 4);
                 idx += 4;
                 Arrays.fill(temp, (byte)0);


                 // Thirteen r/g/b triples follow, from standard through c4, covering offsets 168
                 // to 323 (13 * 12 = 156 bytes). off has a single off_color value, not a triple.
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

                 // The saturation run starts at offset 324. It has 14 entries, off through classic
                 // and then c1 to c4, and ends at 379.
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

                 // The sharpness run takes offsets 380 to 435, in the same 14-entry order as
                 // saturation.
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


                 // The contrast run takes offsets 436 to 491, in the same order again.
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


                 // The hue run takes offsets 492 to 547. That ends the pw_info block: 97 ints in
                 // all.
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


                 // smart_filter is at offset 548. The seven ints from smart_filter to touch_af
                 // take 548 to 575.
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


                 // The five selection AF ints take offsets 576 to 595.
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

                 // The five multi AF ints take offsets 596 to 615.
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



                 // The timer, continuous-frame, burst and drive_set_conti ints take offsets 616 to
                 // 643.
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


                     // The six brk_info ints take offsets 644 to 667.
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

                     // quality is at 668, bulb at 672 and preset_num at 676.
                     System.arraycopy(getLittleEndian(data.quality, temp), 0, buff, idx, 4);
                     idx += 4;
                     Arrays.fill(temp, (byte)0);


                     System.arraycopy(getLittleEndian(data.bulb, temp), 0, buff, idx, 4);
                     idx += 4;
                     Arrays.fill(temp, (byte)0);


                     System.arraycopy(getLittleEndian(data.preset_num, temp), 0, buff, idx, 4);
                     idx += 4;
                     Arrays.fill(temp, (byte)0);

                     // custom_id is at 680, applocal_id at 684 and server_id at 688. These three
                     // are logged on the way out.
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


                     // made_id is at 692. It is the last int before the second string field.
                     System.arraycopy(getLittleEndian(data.made_id, temp), 0, buff, idx, 4);
                     idx += 4;

                 // the sample image name takes a fixed 52-byte field
                 tem = data.sample_img.getBytes();
                 // sample_img fills offsets 696 to 747. A shorter name is zero-padded, the same as
                 // the title.
                 System.arraycopy(tem, 0, buff, idx, tem.length);
                 idx += 52;

                 Arrays.fill(temp, (byte)0);

                 // custom_num takes the last 4 struct bytes, 748 to 751, so idx reaches exactly
                 // 752 here.
                 System.arraycopy(getLittleEndian(data.custom_num, temp), 0, buff, idx, 4);
                 idx += 4;

                 // The thumbnail bytes are copied unchanged, starting at offset 752.
                 System.arraycopy(thumbNail, 0, buff, idx, thumbNail.length);
                 // idx is set to the full packet length only for the log below. For a 10,000-byte
                 // thumbnail it reads 10,752.
                 idx = thumbNail.length + 752;
                 // The thumbnail is also saved to a local file, keyed by applocal_id. This happens
                 // while building the packet, so it happens whether or not the packet is ever
                 // sent.
                 saveJpgFileDown(data.applocal_id, thumbNail);
                 Trace.w("makeSendingData total send data size : valuePoint = " + idx + " thumbNail.length = " + thumbNail.length);
                 break;
             }
             case 4: {
                 // As in case 3, a null struct means no packet is built and null is returned.
                 if (data == null) {
                     Trace.e("received data is null");
                     return buff;
                 }

                 // The struct alone with no thumbnail. This is the same 752 that case 3 adds to
                 // the thumbnail length: 8 header bytes + 52 + 52 string bytes + 160 ints * 4.
                 size = 752;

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
                 // Same 52-byte title field as case 3, zero-padded when shorter.
                 System.arraycopy(tem, 0, buff, idx, tem.length);
                 idx += 52;


                 // From here the int fields follow the same order and offsets as case 3. mode is
                 // at offset 60.
                 temp = new byte[4];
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


                 // The wb_info block starts at offset 96, the same as in case 3.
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


                 // pw_info starts at offset 160. The color, saturation, sharpness, contrast and
                 // hue runs follow at 168, 324, 380, 436 and 492, as in case 3.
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



                 // The saturation run starts at offset 324, after the thirteen color triples.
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


                 // The sharpness run takes offsets 380 to 435.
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



                 // The contrast run takes offsets 436 to 491.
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



                 // The hue run takes offsets 492 to 547.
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



                 // smart_filter is at offset 548, directly after the last hue value.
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

                 // The brk_info block takes offsets 644 to 667.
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


                 // The id fields are at the same offsets as in case 3: custom_id 680, applocal_id
                 // 684, server_id 688, made_id 692.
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
                 // server_id is logged together with the running offset. At this point the log
                 // shows 692.
                 Trace.e("makeSendingData upload data.server_id = " + data.server_id + " valuePoint = " + idx);

                 Arrays.fill(temp, (byte)0);

                 System.arraycopy(getLittleEndian(data.made_id, temp), 0, buff, idx, 4);
                 idx += 4;

                 // the sample image name takes a fixed 52-byte field
                 tem = data.sample_img.getBytes();
                 // sample_img fills offsets 696 to 747, zero-padded when shorter.
                 System.arraycopy(tem, 0, buff, idx, tem.length);
                 idx += 52;

                 Arrays.fill(temp, (byte)0);
                 // custom_num closes the struct at offset 748, so idx ends at 752, equal to size.
                 System.arraycopy(getLittleEndian(data.custom_num, temp), 0, buff, idx, 4);
                 idx += 4;

                 // For a correctly built struct this logs 752. Any other value means the field
                 // list no longer matches the fixed size.
                 Trace.w("makeSendingData struct total size : valuePoint = " + idx);
                 break;
             }
             default:
                 break;
         }
         // idx holds the offset just past the last write each case counted. That gives 8 for cases
         // 255 and 0, 4 for case 1, the full length for case 3 and 752 for case 4, so it is not
         // always the packet length.
         Trace.w("total send data size : valuePoint = " + idx + " sendingDataBuff size = " + buff.length);
         return buff;
     }


}
