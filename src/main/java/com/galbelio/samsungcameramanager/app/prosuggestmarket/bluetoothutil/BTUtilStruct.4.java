package com.galbelio.samsungcameramanager.app.prosuggestmarket.bluetoothutil;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.FilmDao;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.FilmData;

import java.util.Arrays;

/**
 * Parses film structs and preset JPEG payloads received over Bluetooth. parseReceivedData is
 * synchronized, so calls on one instance run one at a time over the inherited receive fields.
 * Function numbers other than 4097, 4098 and 4101 match no case and do nothing.
 */
public class BTUtilStruct extends BTUtil {
	/**
	 * Size of one film struct: a 52-byte name, 159 four-byte ints, a 52-byte block that is
	 * skipped, and the 4-byte CustomNum, so 52 + 636 + 52 + 4 = 744 bytes. It must match the reads
	 * in parseReceivedData exactly. Adding, removing or reordering a field there shifts every
	 * later offset, so this sum must change with it.
	 */
	private static final int FILM_STRUCT_LENGTH = 52 + 4 * 159 + 52 + 4;

	/**
	 * 解析蓝牙接收到的数据
	 */
	@Override
	public synchronized void parseReceivedData(int funcNum, byte[] buff){
		// Only buff is checked for null here. Everything parsed below is read from
		// mReceivedDataBuff and sized by mReceivedDataStructFilmNum or mReceivedDataTotalSize.
		if(buff == null){
			Trace.e("received data is null");
		}else{
			int valuePoint = 0;
			switch(funcNum){
			// Both commands share the same struct layout; only the offset of the first struct
			// differs.
			case 4097:
			case 4101:
				if(4097 == funcNum){
					// Command 4097 has a 28-byte header before the first struct, so struct i
					// starts at 28 + 744 * i. The second struct starts at 772.
					valuePoint = 28;
				}else if(4101 == funcNum){
					// Command 4101 has a 20-byte header instead, so struct i starts at 20 + 744 *
					// i, for example 764 for the second struct.
					valuePoint = 20;
				}
				// A count of zero or less runs no iterations, so nothing is notified.
				for(int i=0; i<mReceivedDataStructFilmNum; ++i){
					// Checks that the whole 744-byte struct fits before any field is read, so no
					// arraycopy in the body can run past the buffer. Writing it as a subtraction
					// avoids the int overflow that valuePoint + FILM_STRUCT_LENGTH could hit. When
					// a struct does not fit, it and every later struct are dropped.
					if(valuePoint < 0 || mReceivedDataBuff.length - valuePoint < FILM_STRUCT_LENGTH){
						Trace.e("parseReceivedData struct[" + i + "] exceeds received data length " + mReceivedDataBuff.length);
						break;
					}
					// A new FilmData is built for each struct because each one is handed to
					// notifyWorkComplete.
					FilmData data = new FilmData();
					byte[] tempArr = new byte[52];
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					// The name is decoded with the platform default charset. trim() drops leading
					// and trailing characters up to U+0020, which includes NUL, so zero bytes
					// after a short name are removed.
					data.setFilmName(new String(tempArr, 0, 52).trim());
					// From here to MadeId every field is a 4-byte int read through getBigEndian.
					// Field k starts at struct offset 52 + 4 * k, so SystemExpertMode is at 52 and
					// MadeId, field 158, is at 684.
					tempArr = new byte[4];
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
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
					// Fields 6 to 22, struct offsets 76 to 140, hold metering, drive, HDR and the
					// white balance values.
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
					data.setPictureWizard(getBigEndian(tempArr));
					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					// OffColor is a single value. The color fields that follow are R, G, B triples
					// for 13 styles, Standard through C4: fields 27 to 65, offsets 160 to 312.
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
					// Saturation, sharpness, contrast and hue follow as blocks of 14 ints each, in
					// the same style order with Off first. Saturation is fields 66 to 79, at
					// offsets 316 to 368.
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
					// SpecialEffect, field 122 at offset 540, comes right after the last hue
					// value.
					data.setSpecialEffect(getBigEndian(tempArr));

					Arrays.fill(tempArr, (byte)0);
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					// Fields 123 to 133, offsets 544 to 584, hold flash, focus, photo size and the
					// selection AF box.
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
					// Fields 139 to 144, offsets 608 to 628, hold the timer and frame count
					// values.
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
					// The last five ints are fields 154 to 158 at offsets 668 to 684, and MadeId
					// ends at 688.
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

					// These 52 bytes, struct offsets 688 to 739, are read but not stored.
					// Advancing valuePoint past them keeps CustomNum at offset 740.
					tempArr = new byte[52];
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, 52);
					valuePoint += 52;
					
					tempArr = new byte[4];
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					valuePoint += tempArr.length;
					// CustomNum sits at struct offset 740 and ends the struct at 744, which is
					// where the next struct begins.
					data.setCustomNum(getBigEndian(tempArr));
					
					Trace.d("parseReceivedData struct[" + i + "] size = valuePoint = " + (valuePoint - 28));
					// Only the struct at index mReceivedDataStructFilmNum - 1 is sent with true.
					// If the loop stops early on short data, every notification carries false.
					if(i == mReceivedDataStructFilmNum-1){
						notifyWorkComplete(data, true);
					}else{
						notifyWorkComplete(data, false);
					}
				}
				break;
			case 4098:
				// The custom id occupies bytes 8 to 11 of the buffer.
				valuePoint = 8;//customId之后为jpg数据
				// Fewer than 12 bytes cannot hold the custom id, so nothing is saved and nothing
				// is requested.
				if(mReceivedDataBuff.length < valuePoint + 4){
					Trace.e("parseReceivedData received data too short: " + mReceivedDataBuff.length);
					break;
				}
				byte[] tempArr = new byte[4];
				System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
				valuePoint += tempArr.length;
				int customId = getBigEndian(tempArr);
				Trace.w("parseReceivedData custom_id = " + customId);
				// The copy below needs 12 <= mReceivedDataTotalSize <= buffer length. Outside that
				// range the array size would be negative or the copy would read past the buffer. A
				// total of exactly 12 saves an empty array.
				if(customId >= 0 && mReceivedDataTotalSize >= valuePoint
						&& mReceivedDataTotalSize <= mReceivedDataBuff.length){
					Trace.d("Inside FILM_SYNC_RECEIVE_PRESET total_length:"+mReceivedDataTotalSize);
					// The JPEG length is the total minus the 12 leading bytes; for example, a
					// total of 5012 gives 5000 bytes.
					tempArr = new byte[mReceivedDataTotalSize - valuePoint];
					System.arraycopy(mReceivedDataBuff, valuePoint, tempArr, 0, tempArr.length);
					saveJpgFile(customId, tempArr);
					Trace.e("prasing receive data jpg size = " + tempArr.length);
					
				}else{
					// Every failed check above ends up here, including a negative id. The id goes
					// unchanged to getProsuggestId and storRequestJPGList, and then send(1, null)
					// is called.
					Trace.w("parseReceivedData custom_id error.");
					//id异常，处理jpg错误机制
					BTUtil.getInstance().storRequestJPGList(customId,
							FilmDao.getInstance().getProsuggestId(customId));
					send(1, null);
				}
				
				break;
			}
		}
	}
}
