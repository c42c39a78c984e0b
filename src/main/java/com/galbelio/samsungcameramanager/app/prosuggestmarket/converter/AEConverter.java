package com.galbelio.samsungcameramanager.app.prosuggestmarket.converter;

import java.util.Locale;

/**
 * Converts camera settings between the indexes of one camera model ("model" indexes, what the
 * camera sends and takes) and the model-independent ("common") indexes the DB and the film server
 * keep, and gives the common indexes' display text.
 * For the categorical settings (mode, flash, effect, AF) each model has a list: the model index is
 * the position in it, the value the common index. A common index the model lacks falls back to the
 * first entry of the model's list. The ordered settings (ISO, EV, shutter speed, aperture, colour
 * temperature) share their common index with every NX model; for EK_GN120 and SM_C115 ADSmartConvert
 * snaps them to the nearest value that model can set.
 */
public class AEConverter {
	public enum MODEL { NX1, NX500, NXMINI2, EK_GN120, SM_C115 }

	public enum TABLE { SYSTEM_EXPERT_MODE, COLOR_TEMPERATURE, SPECIAL_EFFECT, FLASH, AF_AREA_MODE, AF_AREA_RESOURCE, EV, SHUTTER_SPEED, APERTURE, ISO }

	public enum TYPE { STRING }

	private static final String[] SYSTEM_EXPERT_MODE = { "Auto", "P", "A", "S", "M", "i-Function", "Wi-Fi", "Smart", "Custom 1", "Custom 2" };
	private static final String[] SPECIAL_EFFECT = { "Off", "Vignetting", "Miniature (horizontal)", "Miniature (vertical)", "Watercolor",
			"Color (red)", "Color (green)", "Color (blue)", "Color (yellow)" };
	private static final String[] FLASH = { "Off", "Smart flash", "Auto", "Red-eye", "Fill-in", "Fill-in red", "1st curtain", "2nd curtain" };
	private static final String[] AF_AREA_MODE = { "AF", "MF", "Single AF", "Continuous AF", "Manual focus", "Active focus" };
	private static final String[] AF_AREA_RESOURCE = { "Selection AF", "Multi AF", "Face detection AF", "Self-shot AF", "Zone AF" };
	private static final String[] ISO = { "Auto", "100", "125", "160", "200", "250", "320", "400", "500", "640", "800", "1000", "1250",
			"1600", "2000", "2500", "3200", "4000", "5000", "6400", "8000", "10000", "12800", "16000", "20000", "25600" };
	private static final int SHUTTER_SPEED_COUNT = 108;
	private static final int EV_COUNT = 101;
	private static final int COLOR_TEMPERATURE_COUNT = 76;

	private static AEConverter sInstance;
	private MODEL mModel = MODEL.NX1;

	public static synchronized AEConverter getInstance() {
		if (sInstance == null) {
			sInstance = new AEConverter();
		}
		return sInstance;
	}

	public void setModel(MODEL model) {
		mModel = model;
	}

	/** Position = model index, value = common index, for the current model; null for an ordered table. */
	private int[] modelList(TABLE table) {
		boolean full = mModel == MODEL.NX1 || mModel == MODEL.NX500;
		boolean mini = mModel == MODEL.NXMINI2;
		switch (table) {
		case SYSTEM_EXPERT_MODE:
			return full ? range(10) : mini ? new int[] { 0, 1, 2, 3, 4, 7 } : new int[] { 0, 1, 2, 3, 4 };
		case SPECIAL_EFFECT:
			return full || mini ? range(9) : new int[] { 0, 1, 4 };
		case FLASH:
			return full ? range(8) : mini ? new int[] { 0, 2, 3, 4, 5 } : new int[] { 0, 2, 4 };
		case AF_AREA_MODE:
			return full ? new int[] { 2, 3, 4, 5 } : new int[] { 0, 1 };
		case AF_AREA_RESOURCE:
			return full ? range(5) : mini ? new int[] { 0, 1, 2, 3 } : new int[] { 0, 1, 2 };
		default:
			return null;
		}
	}

	private static int[] range(int n) {
		int[] list = new int[n];
		for (int i = 0; i < n; i++) {
			list[i] = i;
		}
		return list;
	}

	private static int position(int[] list, int value) {
		for (int i = 0; i < list.length; i++) {
			if (list[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public int convertCommonIndexToModelIndex(TABLE table, int commonIndex) {
		int[] list = modelList(table);
		if (list == null) {
			return nearestOrdered(table, commonIndex);
		}
		int position = position(list, commonIndex);
		return position < 0 ? 0 : position;
	}

	/** The common index of a model index; an index the model doesn't have gives its first entry. */
	private int modelToCommon(TABLE table, int modelIndex) {
		int[] list = modelList(table);
		return modelIndex >= 0 && modelIndex < list.length ? list[modelIndex] : list[0];
	}

	/** The common index itself when the current model has it, else the nearest one it has. */
	private int available(TABLE table, int commonIndex) {
		int[] list = modelList(table);
		if (list == null) {
			return nearestOrdered(table, commonIndex);
		}
		return list[convertCommonIndexToModelIndex(table, commonIndex)];
	}

	private int nearestOrdered(TABLE table, int commonIndex) {
		if (mModel != MODEL.EK_GN120 && mModel != MODEL.SM_C115) {
			return commonIndex;
		}
		ADSmartConvert smart = ADSmartConvert.getInstance();
		switch (table) {
		case ISO:
			return smart.convertApproxSV(commonIndex, mModel);
		case EV:
			return smart.convertApproxEV(commonIndex, mModel);
		case SHUTTER_SPEED:
			return smart.convertApproxTV(commonIndex, mModel);
		case APERTURE:
			return smart.convertApproxAV(commonIndex, mModel);
		default:
			return commonIndex;
		}
	}

	public String convertCommonIndexToModelStringValue(TABLE table, int commonIndex) {
		return (String) getCommonData(TYPE.STRING, table, available(table, commonIndex));
	}

	/** The display text of a common index; "-" for one outside the table. */
	public Object getCommonData(TYPE type, TABLE table, int index) {
		switch (table) {
		case SYSTEM_EXPERT_MODE:
			return text(SYSTEM_EXPERT_MODE, index);
		case SPECIAL_EFFECT:
			return text(SPECIAL_EFFECT, index);
		case FLASH:
			return text(FLASH, index);
		case AF_AREA_MODE:
			return text(AF_AREA_MODE, index);
		case AF_AREA_RESOURCE:
			return text(AF_AREA_RESOURCE, index);
		case ISO:
			return text(ISO, index);
		case EV:
			// 50 is 0 EV, in tenths: 53 is +0.3
			return index < 0 || index >= EV_COUNT ? "-" : String.format(Locale.US, "%+.1f", (index - 50) / 10f).replace("+0.0", "0.0");
		case SHUTTER_SPEED:
			return shutterSpeed(index);
		case APERTURE:
			// the aperture's common value is its F-number times ten
			return index < 10 ? "-" : String.format(Locale.US, "F%.1f", index / 10f);
		case COLOR_TEMPERATURE:
			return index < 0 || index >= COLOR_TEMPERATURE_COUNT ? "-" : (2500 + index * 100) + "K";
		default:
			return "-";
		}
	}

	private static String text(String[] table, int index) {
		return index < 0 || index >= table.length ? "-" : table[index];
	}

	/** Sixth-stop steps from 30 s (index 0); the indexes past 102 are bulb settings. */
	private static String shutterSpeed(int index) {
		if (index < 0 || index >= SHUTTER_SPEED_COUNT) {
			return "-";
		}
		if (index > ADSmartConvert.TV_CONV_THD) {
			return "Bulb";
		}
		double seconds = 30 / Math.pow(2, index / 6.0);
		if (seconds >= 1) {
			return String.format(Locale.US, seconds >= 10 ? "%.0f\"" : "%.1f\"", seconds);
		}
		return "1/" + Math.round(1 / seconds);
	}

	public int getCommonIndexForModelAvailableSystemExpertMode(int commonIndex) {
		return available(TABLE.SYSTEM_EXPERT_MODE, commonIndex);
	}

	public int getCommonIndexForModelAvailableISO(int commonIndex) {
		return available(TABLE.ISO, commonIndex);
	}

	public int getCommonIndexForModelAvailableFlash(int commonIndex) {
		return available(TABLE.FLASH, commonIndex);
	}

	public int getCommonIndexForModelAvailableSpecialEffect(int commonIndex) {
		return available(TABLE.SPECIAL_EFFECT, commonIndex);
	}

	public int getCommonIndexForModelAvailableAFArea(int commonIndex) {
		return available(TABLE.AF_AREA_RESOURCE, commonIndex);
	}

	public int getCommonIndexForModelAvailableAFMode(int commonIndex) {
		return available(TABLE.AF_AREA_MODE, commonIndex);
	}

	public int getModelToCommonSystemExpertMode(int modelIndex) {
		return modelToCommon(TABLE.SYSTEM_EXPERT_MODE, modelIndex);
	}

	public int getModelToCommonAFMode(int modelIndex) {
		return modelToCommon(TABLE.AF_AREA_MODE, modelIndex);
	}

	/** Colour temperature keeps one scale on every model. */
	public int getModelToCommonColorTemperature(int modelIndex) {
		return modelIndex;
	}

	public int getModelToCommonSpecialEffect(int modelIndex) {
		return modelToCommon(TABLE.SPECIAL_EFFECT, modelIndex);
	}

	public int getModelToCommonFlash(int modelIndex) {
		return modelToCommon(TABLE.FLASH, modelIndex);
	}

	public int getModelToCommonAFArea(int modelIndex) {
		return modelToCommon(TABLE.AF_AREA_RESOURCE, modelIndex);
	}
}
