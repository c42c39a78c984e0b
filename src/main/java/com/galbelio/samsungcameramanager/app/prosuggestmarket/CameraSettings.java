/*
 * Turns numeric camera setting codes into localized display labels. Each group of public int
 * constants is the code space for one setting, and each getter switches over its group's codes and
 * calls getString on the Activity passed to the constructor. The groups reuse the same small
 * numbers, so a code only means something to the getter for its own group: DRIVE_BURST (3) passed
 * to getMeteringResourceString falls to the default and yields the multi metering label. Unknown
 * codes give an empty string for special effects and expert mode, and the group's default label
 * for the other settings.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import android.app.Activity;

import com.galbelio.samsungcameramanager.R;

/**
 * The methods resolve strings only through mActivityContext, so callers construct it directly with
 * the activity whose resources supply the labels.
 */
public class CameraSettings extends Activity {	
	/**
	 * film magic value
	 */
	public static final int FILM_STYLE_SMART_MODE = 2;
	/**
	 * Special effect codes 0 to 8, read by getSpecialEffectResourceString.
	 */
	public static final int SPECIAL_EFFECT_OFF = 0;
	public static final int SPECIAL_EFFECT_VIGNETTING = 1;
	public static final int SPECIAL_EFFECT_MINIATURE_H = 2;
	public static final int SPECIAL_EFFECT_MINIATURE_V = 3;
	public static final int SPECIAL_EFFECT_WATERCOLOR = 4;
	public static final int SPECIAL_EFFECT_COLOR_RED = 5;
	public static final int SPECIAL_EFFECT_COLOR_GREEN = 6;
	public static final int SPECIAL_EFFECT_COLOR_BLUE = 7;
	public static final int SPECIAL_EFFECT_COLOR_YELLOW = 8;

	/**
	 * expert magic value
	 */
	public static final int SYSTEM_EXPERT_MODE_eUS_DIAL_MODE_AUTO = 0;
	public static final int SYSTEM_EXPERT_MODE_PROGRAM = 1 ;
	public static final int SYSTEM_EXPERT_MODE_APERTURE_PRIORITY = 2 ;
	public static final int SYSTEM_EXPERT_MODE_SHUTTER_SPEED_PRIORITY = 3 ;
	public static final int SYSTEM_EXPERT_MODE_MANUAL_MODE = 4 ;
	public static final int SYSTEM_EXPERT_MODE_eUS_DIAL_MODE_I = 5;
	public static final int SYSTEM_EXPERT_MODE_eUS_DIAL_MODE_WIFI = 6;
	public static final int SYSTEM_EXPERT_MODE_eUS_DIAL_MODE_SMART_PRO = 7;
	public static final int SYSTEM_EXPERT_MODE_eUS_DIAL_MODE_CUSTOM_1 = 8;
	public static final int SYSTEM_EXPERT_MODE_eUS_DIAL_MODE_CUSTOM_2 = 9;

	
	/**
	 * WHITE_BALANCE value
	 */
	public static final int WHITE_BALANCE_AUTO = 0;
	public static final int WHITE_BALANCE_AUTO_TUNGSTEN = 1;
	public static final int WHITE_BALANCE_TUNGSTEN = 2;
	public static final int WHITE_BALANCE_DAYLIGHT = 3;
	public static final int WHITE_BALANCE_CLOUDY = 4;
	public static final int WHITE_BALANCE_FLUORESCENT_W = 5;
	public static final int WHITE_BALANCE_FLUORESCENT_N = 6;
	public static final int WHITE_BALANCE_FLUORESCENT_D = 7;
	public static final int WHITE_BALANCE_FLASH = 8;
	public static final int WHITE_BALANCE_CUSTOM = 9;
	public static final int WHITE_BALANCE_K = 10;

	/**
	 * Picture Wizard value
	 */
	public static final int PICTURE_WIZARD_OFF = 0;
	public static final int PICTURE_WIZARD_STANDARD = 1;
	public static final int PICTURE_WIZARD_CLASSIC = 2;
	public static final int PICTURE_WIZARD_VIVID = 3;
	public static final int PICTURE_WIZARD_PORTRAIT = 4;
	public static final int PICTURE_WIZARD_LANDSCAPE = 5;
	public static final int PICTURE_WIZARD_FOREST = 6;
	public static final int PICTURE_WIZARD_RETRO = 7;
	public static final int PICTURE_WIZARD_COOL = 8;
	public static final int PICTURE_WIZARD_CALM = 9;
	public static final int PICTURE_WIZARD_CUSTOM_01 = 10;
	public static final int PICTURE_WIZARD_CUSTOM_02 = 11;
	public static final int PICTURE_WIZARD_CUSTOM_03 = 12;
	public static final int PICTURE_WIZARD_CUSTOM_PRO = 13;

	/**
	 * Drive value
	 */
	public static final int DRIVE_SINGLE = 0;
	public static final int DRIVE_CONTINUOUS_HIGH = 1;
	public static final int DRIVE_CONTINUOUS_NORMAL = 2;
	public static final int DRIVE_BURST = 3;
	public static final int DRIVE_TIMER = 4;
	public static final int DRIVE_AE_BRK = 5;
	public static final int DRIVE_WB_BRK = 6;
	public static final int DRIVE_PW_BRK = 7;
	public static final int DRIVE_DEPTH_BRK = 8;
	public static final int DRIVE_AF_BRK = 9;	
	
	/**
	 * METERING value
	 */
	public static final int METERING_MULTI = 0;
	public static final int METERING_CENTER = 1;
	public static final int METERING_SPOT = 2;

	
	/**
	 * AF mode
	 */
	public static final int AF_MODE_AF = 0;// Auto Focus
	public static final int AF_MODE_MF = 1;
	public static final int AF_MODE_SINGLE_AF = 2;// Single Focus
	public static final int AF_MODE_CONTI_AF = 3;// Continuous Auto Focus
	public static final int AF_MODE_MANUAL_FOCUS = 4;
	public static final int AF_MODE_ACTIVE_FOCUS = 5;
	
	/**
	 * AF Area
	 */
	public static final int AF_AREA_SELECTION = 0;// MRC_AFAREA_SELECTION
	public static final int AF_AREA_MULTI = 1;// MRC_AFAREA_MULTI
	public static final int AF_AREA_FACE_DETECTION = 2;// MRC_AFAREA_FD
	public static final int AF_AREA_SELF_FACE_DETECTION = 3;// MRC_AFAREA_SELFFD
	public static final int AF_AREA_ZONE = 4;// MRC_AFAREA_ZONE
	
	/**
	 * Every getter dereferences this field, so a null activity passed to the constructor makes
	 * each lookup throw NullPointerException.
	 */
	private Activity mActivityContext = null;
	/**
	 * Only stores the activity, so the object is ready for lookups as soon as it is constructed.
	 */
	public  CameraSettings( Activity activity ) {
		mActivityContext = activity;
	}

	/**
	 * Maps codes 0 to 8 to effect labels; for example, 4 gives psm_SPECIAL_EFFECT_WATERCOLOR.
	 */
	public String getSpecialEffectResourceString (int effectMode) {
		// Every case and the default assign resString, so the returned value always comes from the
		// switch.
		String resString = new String();
		
		switch (effectMode) {
		case SPECIAL_EFFECT_OFF:
			// getString resolves through the activity's resources, so the label follows that
			// activity's current locale configuration.
			resString = mActivityContext.getString(R.string.psm_SPECIAL_EFFECT_OFF);
			break;
		case SPECIAL_EFFECT_VIGNETTING:
			resString = mActivityContext.getString(R.string.psm_SPECIAL_EFFECT_VIGNETTING);
			break;
		case SPECIAL_EFFECT_MINIATURE_H:
			resString = mActivityContext.getString(R.string.psm_SPECIAL_EFFECT_MINIATURE_H);
			break;
		case SPECIAL_EFFECT_MINIATURE_V:
			resString = mActivityContext.getString(R.string.psm_SPECIAL_EFFECT_MINIATURE_V);
			break;
		case SPECIAL_EFFECT_WATERCOLOR:
			resString = mActivityContext.getString(R.string.psm_SPECIAL_EFFECT_WATERCOLOR);
			break;
		case SPECIAL_EFFECT_COLOR_RED:
			resString = mActivityContext.getString(R.string.psm_SPECIAL_EFFECT_COLOR_RED);
			break;
		case SPECIAL_EFFECT_COLOR_GREEN:
			resString = mActivityContext.getString(R.string.psm_SPECIAL_EFFECT_COLOR_GREEN);
			break;
		case SPECIAL_EFFECT_COLOR_BLUE:
			resString = mActivityContext.getString(R.string.psm_SPECIAL_EFFECT_COLOR_BLUE);
			break;
		case SPECIAL_EFFECT_COLOR_YELLOW:
			resString = mActivityContext.getString(R.string.psm_SPECIAL_EFFECT_COLOR_YELLOW);
			break;
		// Codes outside 0 to 8, such as 9 or -1, return an empty string rather than a fallback
		// label, unlike the white balance and later getters.
		default:
			resString = "";
			break;
		}
		
		return resString;
	}
		
	/**
	 * Same lookup pattern for shooting dial codes 0 to 9; for example, 3 gives the shutter speed
	 * priority label.
	 */
	public String getSystemExpertMode(int expertMode) {
		String resString = new String();
		
		switch (expertMode) {
		case SYSTEM_EXPERT_MODE_eUS_DIAL_MODE_AUTO:
			//Auto:
			resString = mActivityContext.getString(R.string.psm_system_expert_eus_dial_mode_auto);
			break;
		case SYSTEM_EXPERT_MODE_PROGRAM:
			//P
			resString = mActivityContext.getString(R.string.psm_system_expert_program);
			break;
		case SYSTEM_EXPERT_MODE_APERTURE_PRIORITY:
			//A
			resString = mActivityContext.getString(R.string.psm_system_expert_aperture_priority);
			break;
		case SYSTEM_EXPERT_MODE_SHUTTER_SPEED_PRIORITY:
			//S
			resString = mActivityContext.getString(R.string.psm_system_expert_shutter_speed_priority);
			break;
		case SYSTEM_EXPERT_MODE_MANUAL_MODE:
			resString = mActivityContext.getString(R.string.psm_system_expert_manual);
			break;
		case SYSTEM_EXPERT_MODE_eUS_DIAL_MODE_I:
			//I
			resString = mActivityContext.getString(R.string.psm_system_expert_eus_dial_mode_i);
			break;
		case SYSTEM_EXPERT_MODE_eUS_DIAL_MODE_WIFI:
			//WIFI
			resString = mActivityContext.getString(R.string.psm_system_expert_eus_dial_mode_wifi);
			break;
		case SYSTEM_EXPERT_MODE_eUS_DIAL_MODE_SMART_PRO:
			//Smart Pro
			resString = mActivityContext.getString(R.string.psm_system_expert_eus_dial_mode_smart_pro);
			break;
		case SYSTEM_EXPERT_MODE_eUS_DIAL_MODE_CUSTOM_1:
			//Custom1:
			resString = mActivityContext.getString(R.string.psm_system_expert_eus_dial_mode_custom_1);
			break;
		case SYSTEM_EXPERT_MODE_eUS_DIAL_MODE_CUSTOM_2:
			//Custom2:
			resString = mActivityContext.getString(R.string.psm_system_expert_eus_dial_mode_custom_2);
			break;
		// An unknown mode, for example 10, returns an empty string.
		default:
			resString = "";
			break;
		}
		
		return resString;
	}
	
	
	/**
	 * Codes 0 to 10 map to white balance labels; WHITE_BALANCE_FLUORESCENT_N reads the
	 * psm_WB_FLUORESCENT_NW resource.
	 */
	public String getWhiteBalanceResourceString (int wbMode ) {
		String resString = new String();
		switch (wbMode) {
		case WHITE_BALANCE_AUTO:
			resString = mActivityContext.getString(R.string.psm_WB_AUTO);
			break;
		case WHITE_BALANCE_AUTO_TUNGSTEN:
			resString = mActivityContext.getString(R.string.psm_WB_AUTO_TUNGSTEN);
			break;
		case WHITE_BALANCE_TUNGSTEN:
			resString = mActivityContext.getString(R.string.psm_WB_TUNGSTEN);
			break;
		case WHITE_BALANCE_DAYLIGHT:
			resString = mActivityContext.getString(R.string.psm_WB_DAYLIGHT);
			break;
		case WHITE_BALANCE_CLOUDY:
			resString = mActivityContext.getString(R.string.psm_WB_CLOUDY);
			break;
		case WHITE_BALANCE_FLUORESCENT_W:
			resString = mActivityContext.getString(R.string.psm_WB_FLUORESCENT_W);
			break;
		case WHITE_BALANCE_FLUORESCENT_N:
			resString = mActivityContext.getString(R.string.psm_WB_FLUORESCENT_NW);
			break;
		case WHITE_BALANCE_FLUORESCENT_D:
			resString = mActivityContext.getString(R.string.psm_WB_FLUORESCENT_D);
			break;
		case WHITE_BALANCE_FLASH:
			resString = mActivityContext.getString(R.string.psm_WB_FLASH_WB);
			break;
		case WHITE_BALANCE_CUSTOM:
			resString = mActivityContext.getString(R.string.psm_WB_CUSTOM);
			break;
		case WHITE_BALANCE_K:
			resString = mActivityContext.getString(R.string.psm_WB_K);
			break;
		// Unknown codes, for example 11, get the auto label, so the result cannot tell an unknown
		// code from WHITE_BALANCE_AUTO.
		default:
			resString = mActivityContext.getString(R.string.psm_WB_AUTO);
			break;			
		}
		return resString;
	}
	
	/**
	 * Codes 0 to 13 map to Picture Wizard labels, and the three custom slots and the pro slot each
	 * have their own resource.
	 */
	public String getPictureWizardResourceString(int pictureWizardMode)	{
		String resString = new String();
		
		switch (pictureWizardMode) {
		case PICTURE_WIZARD_OFF:
			resString = mActivityContext.getString(R.string.psm_picture_wizard_off);
			break;
		case PICTURE_WIZARD_STANDARD:
			resString = mActivityContext.getString(R.string.psm_picture_wizard_standard);
			break;
		case PICTURE_WIZARD_CLASSIC:
			resString = mActivityContext.getString(R.string.psm_picture_wizard_classic);
			break;
		case PICTURE_WIZARD_VIVID:
			resString = mActivityContext.getString(R.string.psm_picture_wizard_vivid);
			break;
		case PICTURE_WIZARD_PORTRAIT:
			resString = mActivityContext.getString(R.string.psm_picture_wizard_portrait);
			break;
		case PICTURE_WIZARD_LANDSCAPE:
			resString = mActivityContext.getString(R.string.psm_picture_wizard_landscape);
			break;
		case PICTURE_WIZARD_FOREST:
			resString = mActivityContext.getString(R.string.psm_picture_wizard_forest);
			break;
		case PICTURE_WIZARD_RETRO:
			resString = mActivityContext.getString(R.string.psm_picture_wizard_retro);
			break;
		case PICTURE_WIZARD_COOL:
			resString = mActivityContext.getString(R.string.psm_picture_wizard_cool);
			break;
		case PICTURE_WIZARD_CALM:
			resString = mActivityContext.getString(R.string.psm_picture_wizard_calm);
			break;
		case PICTURE_WIZARD_CUSTOM_01:
			resString = mActivityContext.getString(R.string.psm_picture_wizard_custom01);
			break;
		case PICTURE_WIZARD_CUSTOM_02:
			resString = mActivityContext.getString(R.string.psm_picture_wizard_custom02);
			break;
		case PICTURE_WIZARD_CUSTOM_03:
			resString = mActivityContext.getString(R.string.psm_picture_wizard_custom03);
			break;
		case PICTURE_WIZARD_CUSTOM_PRO:
			resString = mActivityContext.getString(R.string.psm_picture_wizard_customPRO);
			break;
		// Out-of-range codes such as 14 fall back to the off label, the same string returned for
		// PICTURE_WIZARD_OFF.
		default:
			resString = mActivityContext.getString(R.string.psm_picture_wizard_off);
			break;
		}
		return resString;
	}
	
	/**
	 * Codes 0 to 9 map to drive labels, and each of the bracketing codes 5 to 9 has its own
	 * resource.
	 */
	public String getDriveResourceString(int driveMode) {
		String resString = new String();		

		switch (driveMode) {
		case DRIVE_SINGLE:
			resString = mActivityContext.getString(R.string.psm_drive_single_shot);
			break;
		case DRIVE_CONTINUOUS_HIGH:
			resString = mActivityContext.getString(R.string.psm_drive_continuous_high);
			break;
		case DRIVE_CONTINUOUS_NORMAL:
			resString = mActivityContext.getString(R.string.psm_drive_continuous_normal);
			break;
		case DRIVE_BURST:
			resString = mActivityContext.getString(R.string.psm_drive_burst_shot_fps);
			break;
		case DRIVE_TIMER:
			resString = mActivityContext.getString(R.string.psm_drive_timer);
			break;
		case DRIVE_AE_BRK:
			resString = mActivityContext.getString(R.string.psm_drive_ae_bkt);
			break;
		case DRIVE_WB_BRK:
			resString = mActivityContext.getString(R.string.psm_drive_wb_bkt);
			break;
		case DRIVE_PW_BRK:
			resString = mActivityContext.getString(R.string.psm_drive_pw_bkt);
			break;
		case DRIVE_DEPTH_BRK:
			resString = mActivityContext.getString(R.string.psm_drive_depth_bkt);
			break;
		case DRIVE_AF_BRK:
			resString = mActivityContext.getString(R.string.psm_drive_af_bkt);
			break;
		// Unknown drive codes fall back to the single shot label, the same string returned for
		// DRIVE_SINGLE.
		default:
			resString = mActivityContext.getString(R.string.psm_drive_single_shot);
			break;
		}
		return resString;
	}
	
	/**
	 * Three metering codes; for example, 1 gives psm_M_CENTER_WEIGHTED.
	 */
	public String getMeteringResourceString(int meteringMode) {
		String resString = new String();
		
		switch(meteringMode) {
		case METERING_MULTI:
			resString = mActivityContext.getString(R.string.psm_M_MULTI);
			break;
		case METERING_CENTER:
			resString = mActivityContext.getString(R.string.psm_M_CENTER_WEIGHTED);
			break;
		case METERING_SPOT:
			resString = mActivityContext.getString(R.string.psm_M_SPOT);
			break;
		// Any other code, for example 3, reports multi metering.
		default:
			resString = mActivityContext.getString(R.string.psm_M_MULTI);
			break;			
		}
		return resString;
	}
	
	/**
	 * Six AF mode codes map to focus labels, each read from its own resource.
	 */
	public String getAFModeResourceString(int afMode) {
		String resString = new String();
		
		switch(afMode) {
		case AF_MODE_AF:
			resString = mActivityContext.getString(R.string.psm_F_AUTOFOCUS);
			break;
		case AF_MODE_MF:
			resString = mActivityContext.getString(R.string.psm_F_MACRO);
			break;
		case AF_MODE_SINGLE_AF:
			resString = mActivityContext.getString(R.string.psm_F_AF_SINGLE);
			break;
		case AF_MODE_CONTI_AF:
			resString = mActivityContext.getString(R.string.psm_F_AF_CONTINUOUS);
			break;
		case AF_MODE_MANUAL_FOCUS:
			resString = mActivityContext.getString(R.string.psm_F_AF_MANUAL);
			break;
		case AF_MODE_ACTIVE_FOCUS:
			resString = mActivityContext.getString(R.string.psm_F_AF_ACTIVE);
			break;
		// Unknown codes get the single AF label, not the label for AF_MODE_AF (0).
		default:
			resString = mActivityContext.getString(R.string.psm_F_AF_SINGLE);
			break;
		}
		return resString;
	}
	
	/**
	 * Five AF area codes, 0 to 4; for example, 2 gives the face detection label from
	 * psm_af_area_fd.
	 */
	public String getAFAreaResourceString(int afArea) {
		String resString = new String();
		
		switch(afArea) {
		case AF_AREA_SELECTION:
			resString = mActivityContext.getString(R.string.psm_af_area_selection);
			break;
		case AF_AREA_MULTI:
			resString = mActivityContext.getString(R.string.psm_af_area_multi);
			break;
		case AF_AREA_FACE_DETECTION:
			resString = mActivityContext.getString(R.string.psm_af_area_fd);
			break;
		case AF_AREA_SELF_FACE_DETECTION:
			resString = mActivityContext.getString(R.string.psm_af_area_selffd);
			break;
		case AF_AREA_ZONE:
			resString = mActivityContext.getString(R.string.psm_af_area_zone);
			break;
		// Unknown codes fall back to the selection label shared with AF_AREA_SELECTION.
		default:
			resString = mActivityContext.getString(R.string.psm_af_area_selection);
			break;
		}
		return resString;
	}
	
}
