/*
 * Creates and opens an on-device SQLite database that holds one wide film table plus a set of
 * small film-group tables, one per constant of the nested enum. The nested helper builds every
 * table on first open. When the stored schema version differs from the one declared here, the
 * helper drops every table and builds it again, so no data survives a version change. Callers must
 * call open() before getDb() or printTable(), because both use the connection that open() stores.
 * The enum both names the group tables and drives the loops that create and drop them, so adding a
 * constant adds a table.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public class Database {
	public static final String MYFILM_TABLE_NAME 					= "myfilm";				//film table name
	private static final String FILM_GROUP_BASE_NAME				= "filmgroup";
	private static final String DATABASE_NAME       				= "psm";	
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the database file; raising
	 * it makes the next open run onUpgrade, which deletes all rows in every table.
	 */
	private static final int DATABASE_VERSION						= 21;
	/**
	 * values() builds a new array on every call, so the constants are read once here and the loops
	 * in onCreate and onUpgrade reuse the array. With 13 constants, a fresh database gets 13 group
	 * tables besides the film table.
	 */
	private static final FILM_GROUP_TABLE[] FILM_GROUP_INDEX		= FILM_GROUP_TABLE.values(); 
	
	/**
	 * Set by open(); it stays null until then, and close() checks for that.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * Writable connection taken from the helper in open(); getDb() and printTable() read it, so
	 * both need open() to have run first.
	 */
	private SQLiteDatabase mDb; 
	
	/**
	 * Kept from the constructor and used only when open() builds the helper.
	 */
	private Context mContext								= null;
	
	/**
	 * Format string whose %s is replaced by the table name before execution; onCreate fills it
	 * with MYFILM_TABLE_NAME. local_id is the autoincrement key. Numeric columns default to 0 or
	 * 1, except the per-style hue, saturation, sharpness and contrast columns, which default to
	 * 10, so a row inserted with few values still gets those defaults.
	 */
	private static final String CREATE_TABLE_FILM		=  "CREATE TABLE %s ("
				+ 	"local_id INTEGER PRIMARY KEY AUTOINCREMENT, "  
				+ 	"web_id NUMERIC DEFAULT (0), "   
				+  	"preset_id NUMERIC DEFAULT (0), "   
				+  	"preset_num NUMERIC DEFAULT (0), "
				+ 	"made_id NUMERIC DEFAULT (0), "
				+ 	"is_custom_pro NUMERIC DEFAULT (0), "
				+ 	"custom_num NUMERIC DEFAULT (0), "  
				+ 	"film_name TEXT, "
				+ 	"description TEXT, "
				+ 	"film_category NUMERIC DEFAULT (1), "	
				+ 	"film_category_name TEXT, "			
				+ 	"reg_date NUMERIC DEFAULT (0), "	
				+ 	"reg_date_str TEXT, "	
				+ 	"download_cnt NUMERIC DEFAULT (0), "	
				+ 	"rate_cnt NUMERIC DEFAULT (0), "
				+ 	"maker_group NUMERIC DEFAULT (0), "	
				+ 	"maker TEXT, "	
				+ 	"maker_name TEXT, "	
				+ 	"before_image_url TEXT, "	
				+ 	"after_image_url TEXT, "
				+ 	"thumbnail_image_url TEXT, "
				+ 	"film_date NUMERIC DEFAULT (0), "
				+ 	"film_date_str TEXT, "
				+ 	"weather_icon NUMERIC DEFAULT (1), "
				+ 	"weather_temp NUMERIC DEFAULT (1), "									
				+ 	"weather_temp_gubun NUMERIC DEFAULT (1), "		
				+ 	"weather_temp_h NUMERIC DEFAULT (1), "				
				+ 	"weather_temp_l NUMERIC DEFAULT (1), "
				+ 	"GPS TEXT, "	
				+ 	"tripod_recommend NUMERIC DEFAULT (1), "				
				+ 	"tripod_recommend_str TEXT, "					
				+ 	"lens NUMERIC DEFAULT (1), "			
				+ 	"lens_str TEXT, "	
				+ 	"focal_length NUMERIC DEFAULT (1), "	
				+ 	"focus NUMERIC DEFAULT (0), "	
				+ 	"AV NUMERIC DEFAULT (0), "	
				+ 	"TV NUMERIC DEFAULT (0), "
				+ 	"SV NUMERIC DEFAULT (0), "
				+ 	"EV NUMERIC DEFAULT (0), "
				+ 	"AV_str TEXT, "
				+ 	"TV_str TEXT, "
				+ 	"SV_str TEXT, "		
				+ 	"EV_str TEXT, "
				+ 	"condition NUMERIC DEFAULT (1), "
				+ 	"g_hue NUMERIC DEFAULT (1), "
				+ 	"g_saturation NUMERIC DEFAULT (1), "				
				+ 	"p_hue TEXT, "		
				+ 	"p_saturation TEXT, "		
				+ 	"contrast NUMERIC DEFAULT (1), "
				+ 	"sharpness NUMERIC DEFAULT (1), "		
				+ 	"special_effect NUMERIC DEFAULT (1), "
				+ 	"special_effect_str TEXT, "
				+ 	"flash NUMERIC DEFAULT (1), "
				+ 	"flash_str TEXT, "	
				+ 	"system_expert_mode NUMERIC DEFAULT (1), "	
				+ 	"film_type NUMERIC DEFAULT (1), "	
				+ 	"color_temperature NUMERIC DEFAULT (1), "	
				+ 	"RGB_R NUMERIC DEFAULT (1), "	
				+ 	"RGB_G NUMERIC DEFAULT (1), "	
				+ 	"RGB_B NUMERIC DEFAULT (1), "	
				+ 	"R_histogram TEXT, "	
				+ 	"G_histogram TEXT, "	
				+ 	"B_histogram TEXT, "
				+ 	"filmgroup_colortone NUMERIC DEFAULT (0), "	
				+ 	"filmgroup_colortone_r NUMERIC DEFAULT (0), " 
				+ 	"filmgroup_colortone_g NUMERIC DEFAULT (0), " 
				+ 	"filmgroup_colortone_b NUMERIC DEFAULT (0), " 
				+ 	"filmgroup_sharpness NUMERIC DEFAULT (0), "
				+ 	"filmgroup_contrast NUMERIC DEFAULT (0), "
				+ 	"filmgroup_hue NUMERIC DEFAULT (0), "
				+ 	"filmgroup_saturation NUMERIC DEFAULT (0), "
				+ 	"filmgroup_p_hue NUMERIC DEFAULT (0), " 
				+ 	"filmgroup_p_saturation NUMERIC DEFAULT (0), "
				+ 	"filmgroup_special NUMERIC DEFAULT (0), "
				+ 	"filmgroup_aperture NUMERIC DEFAULT (0), " 
				+ 	"filmgroup_shutter NUMERIC DEFAULT (0), "
				+ 	"filmgroup_EV NUMERIC DEFAULT (0), " 
				+ 	"white_balance NUMERIC DEFAULT (0), "			
				+ 	"language TEXT, "
				+ 	"debug TEXT, "				
				+ 	"film_style NUMERIC DEFAULT (0), "
				+ 	"downloaded NUMERIC DEFAULT (0), "
				+ 	"liked NUMERIC DEFAULT (0), "			
				+ 	"created NUMERIC DEFAULT (0), "				
				+ 	"uploaded NUMERIC DEFAULT (0), "
				+ 	"initialize NUMERIC DEFAULT (0), "
				+ 	"sort_index NUMERIC DEFAULT (0), "
				+ 	"suggested NUMERIC DEFAULT (1), "
				+ 	"wait NUMERIC DEFAULT (0), "
				+ 	"rate_score NUMERIC DEFAULT (0), "
				+ 	"model_name TEXT, "
				+ 	"sales_code TEXT,"
				
				+   "ranking NUMERIC DEFAULT (0), "
				+   "rated NUMERIC DEFAULT (0), "
				+   "my_rate_score NUMERIC DEFAULT (0), "
				+   "downloader TEXT, "
				+   "downloaded_date NUMERIC DEFAULT (0), "

				+ 	"iso_1_3 NUMERIC DEFAULT (0), "
				+ 	"metering NUMERIC DEFAULT (0), "
				+ 	"drive NUMERIC DEFAULT (0), "
				+ 	"hdr NUMERIC DEFAULT (0), "
				+ 	"wb_info_type NUMERIC DEFAULT (0), "
				+ 	"wb_info_cwb_red NUMERIC DEFAULT (0), "
				+ 	"wb_info_cwb_green NUMERIC DEFAULT (0), "
				+ 	"wb_info_cwb_blue NUMERIC DEFAULT (0), "
				+ 	"wb_info_auto_xy NUMERIC DEFAULT (0), "
				+ 	"wb_info_auto_tungsten_xy NUMERIC DEFAULT (0), "
				+ 	"wb_info_daylight_xy NUMERIC DEFAULT (0), "
				+ 	"wb_info_cloudy_xy NUMERIC DEFAULT (0), "
				+ 	"wb_info_flu_w_xy NUMERIC DEFAULT (0), "
				+ 	"wb_info_flu_n_xy NUMERIC DEFAULT (0), "
				+ 	"wb_info_flu_d_xy NUMERIC DEFAULT (0), "
				+ 	"wb_info_tungsten_xy NUMERIC DEFAULT (0), "
				+ 	"wb_info_flash_xy NUMERIC DEFAULT (0), "
				+ 	"wb_info_cwb_xy NUMERIC DEFAULT (0), "
				+ 	"wb_info_k_xy NUMERIC DEFAULT (0), "
				+ 	"picture_wizard NUMERIC DEFAULT (0), "
				+ 	"off_color NUMERIC DEFAULT (0), "
				+ 	"standard_color_R NUMERIC DEFAULT (0), "
				+ 	"vivid_color_R NUMERIC DEFAULT (0), "
				+ 	"portrait_color_R NUMERIC DEFAULT (0), "
				+ 	"land_color_R NUMERIC DEFAULT (0), "
				+ 	"forest_color_R NUMERIC DEFAULT (0), "
				+ 	"retro_color_R NUMERIC DEFAULT (0), "
				+ 	"cool_color_R NUMERIC DEFAULT (0), "
				+ 	"calm_color_R NUMERIC DEFAULT (0), "
				+ 	"classic_color_R NUMERIC DEFAULT (0), "
				+ 	"c1_color_R NUMERIC DEFAULT (0), "
				+ 	"c2_color_R NUMERIC DEFAULT (0), "
				+ 	"c3_color_R NUMERIC DEFAULT (0), "
				+ 	"c4_color_R NUMERIC DEFAULT (0), "
				
				+ 	"standard_color_G NUMERIC DEFAULT (0), "
				+ 	"vivid_color_G NUMERIC DEFAULT (0), "
				+ 	"portrait_color_G NUMERIC DEFAULT (0), "
				+ 	"land_color_G NUMERIC DEFAULT (0), "
				+ 	"forest_color_G NUMERIC DEFAULT (0), "
				+ 	"retro_color_G NUMERIC DEFAULT (0), "
				+ 	"cool_color_G NUMERIC DEFAULT (0), "
				+ 	"calm_color_G NUMERIC DEFAULT (0), "
				+ 	"classic_color_G NUMERIC DEFAULT (0), "
				+ 	"c1_color_G NUMERIC DEFAULT (0), "
				+ 	"c2_color_G NUMERIC DEFAULT (0), "
				+ 	"c3_color_G NUMERIC DEFAULT (0), "
				+ 	"c4_color_G NUMERIC DEFAULT (0), "
				
				+ 	"standard_color_B NUMERIC DEFAULT (0), "
				+ 	"vivid_color_B NUMERIC DEFAULT (0), "
				+ 	"portrait_color_B NUMERIC DEFAULT (0), "
				+ 	"land_color_B NUMERIC DEFAULT (0), "
				+ 	"forest_color_B NUMERIC DEFAULT (0), "
				+ 	"retro_color_B NUMERIC DEFAULT (0), "
				+ 	"cool_color_B NUMERIC DEFAULT (0), "
				+ 	"calm_color_B NUMERIC DEFAULT (0), "
				+ 	"classic_color_B NUMERIC DEFAULT (0), "
				+ 	"c1_color_B NUMERIC DEFAULT (0), "
				+ 	"c2_color_B NUMERIC DEFAULT (0), "
				+ 	"c3_color_B NUMERIC DEFAULT (0), "
				+ 	"c4_color_B NUMERIC DEFAULT (0), "
				
				+ 	"off_hue NUMERIC DEFAULT (10), "
				+ 	"standard_hue NUMERIC DEFAULT (10), "
				+ 	"vivid_hue NUMERIC DEFAULT " 			
						+ "(10), "
				+ 	"portrait_hue NUMERIC DEFAULT "			
						+ "(10), "
				+ 	"land_hue NUMERIC DEFAULT "				
						+ "(10), "
				+ 	"forest_hue NUMERIC DEFAULT "		
						+ "(10), "
				+ 	"retro_hue NUMERIC DEFAULT "		
						+ "(10), "
				+ 	"cool_hue NUMERIC DEFAULT "			
						+ "(10), "
				+ 	"calm_hue NUMERIC DEFAULT "				
						+ "(10), "
				+ 	"classic_hue NUMERIC DEFAULT "			
						+ "(10), "
				+ 	"c1_hue NUMERIC DEFAULT (10), "
				+ 	"c2_hue NUMERIC DEFAULT (10), "
				+ 	"c3_hue NUMERIC DEFAULT (10), "
				+ 	"c4_hue NUMERIC DEFAULT (10), "
				
				+ 	"off_saturation NUMERIC DEFAULT " 			
						+ "(10), "
				+ 	"standard_saturation NUMERIC DEFAULT " 		
						+ "(10), "
				+ 	"vivid_saturation NUMERIC DEFAULT " 			
						+ "(10), "
				+ 	"portrait_saturation NUMERIC DEFAULT "			
						+ "(10), "
				+ 	"land_saturation NUMERIC DEFAULT "				
						+ "(10), "
				+ 	"forest_saturation NUMERIC DEFAULT "		
						+ "(10), "
				+ 	"retro_saturation NUMERIC DEFAULT "				
					+ "(10), "
				+ 	"cool_saturation NUMERIC DEFAULT "				
					+ "(10), "
				+ 	"calm_saturation NUMERIC DEFAULT "				
					+ "(10), "
				+ 	"classic_saturation NUMERIC DEFAULT "		
					+ "(10), "
				+ 	"c1_saturation NUMERIC DEFAULT (10), "
				+ 	"c2_saturation NUMERIC DEFAULT (10), "
				+ 	"c3_saturation NUMERIC DEFAULT (10), "
				+ 	"c4_saturation NUMERIC DEFAULT (10), "
				
				+ 	"off_sharpness NUMERIC DEFAULT " 				
						+ "(10), "
				+ 	"standard_sharpness NUMERIC DEFAULT "		
						+ "(10), "
				+ 	"vivid_sharpness NUMERIC DEFAULT "				
						+ "(10), "
				+ 	"portrait_sharpness NUMERIC DEFAULT "			
						+ "(10), "
				+ 	"land_sharpness NUMERIC DEFAULT "	
						+ "(10), "
				+ 	"forest_sharpness NUMERIC DEFAULT "			
						+ "(10), "
				+ 	"retro_sharpness NUMERIC DEFAULT "				
						+ "(10), "
				+ 	"cool_sharpness NUMERIC DEFAULT "				
						+ "(10), "
				+ 	"calm_sharpness NUMERIC DEFAULT "				
						+ "(10), "
				+ 	"classic_sharpness NUMERIC DEFAULT "			
						+ "(10), "
				+ 	"c1_sharpness NUMERIC DEFAULT (10), "
				+ 	"c2_sharpness NUMERIC DEFAULT (10), "
				+ 	"c3_sharpness NUMERIC DEFAULT (10), "
				+ 	"c4_sharpness NUMERIC DEFAULT (10), "
				
				+ 	"off_contrast NUMERIC DEFAULT (10), "
				+ 	"standard_contrast NUMERIC DEFAULT "			
						+ "(10), "
				+ 	"vivid_contrast NUMERIC DEFAULT "				
						+ "(10), "
				+ 	"portrait_contrast NUMERIC DEFAULT "				
						+ "(10), "
				+ 	"land_contrast NUMERIC DEFAULT "				
						+ "(10), "
				+ 	"forest_contrast NUMERIC DEFAULT "			
						+ "(10), "
				+ 	"retro_contrast NUMERIC DEFAULT "				
						+ "(10), "
				+ 	"cool_contrast NUMERIC DEFAULT "				
						+ "(10), "
				+ 	"calm_contrast NUMERIC DEFAULT "				
						+ "(10), "
				+ 	"classic_contrast NUMERIC DEFAULT "			
						+ "(10), "
				+ 	"c1_contrast NUMERIC DEFAULT (10), "
				+ 	"c2_contrast NUMERIC DEFAULT (10), "
				+ 	"c3_contrast NUMERIC DEFAULT (10), "
				+ 	"c4_contrast NUMERIC DEFAULT (10), "

				+ 	"flash_ev NUMERIC DEFAULT (0), "	
			
				+	"af_area NUMERIC DEFAULT (0), "
				+	"photosize NUMERIC DEFAULT (0), "

				+ 	"touch_af NUMERIC DEFAULT (0), "	
				+ 	"selection_af_pos_x NUMERIC DEFAULT (0), "	
				+ 	"selection_af_pos_y NUMERIC DEFAULT (0), "	
				+ 	"selection_af_width NUMERIC DEFAULT (0), "	
				+ 	"selection_af_height NUMERIC DEFAULT (0), "

				+ 	"selection_af_box_size NUMERIC DEFAULT (0), "

				+ 	"multi_af_pos_x NUMERIC DEFAULT (0), "
				+ 	"multi_af_pos_y NUMERIC DEFAULT (0), "
				+ 	"multi_af_width NUMERIC DEFAULT (0), "
				+ 	"multi_af_height NUMERIC DEFAULT (0), "

				+ 	"multi_af_box_size NUMERIC DEFAULT (0), "
				
				+ 	"timer_time NUMERIC DEFAULT (0), "	
				+ 	"timer_count NUMERIC DEFAULT (0), "
				+ 	"timer_interval NUMERIC DEFAULT (0), "

				+ 	"counti_h_frame NUMERIC DEFAULT (0), "
				+ 	"counti_n_frame NUMERIC DEFAULT (0), "
				
				+ 	"burst_frame NUMERIC DEFAULT (0), "
				
				+ 	"drive_set_conti NUMERIC DEFAULT (0), "
				
				+	"type NUMERIC DEFAULT (0), "
				
				+ 	"aebrk_detial NUMERIC DEFAULT (0), "
				
				+ 	"wbbrk_detial NUMERIC DEFAULT (0), "
				
				+ 	"pzbrk_detial  NUMERIC DEFAULT (0), "
				
				+ 	"depthbrk_detial NUMERIC DEFAULT (0), "

				+ 	"afbrk_detial NUMERIC DEFAULT (0), "
				
				+ 	"quality NUMERIC DEFAULT (0), "
				
				+ 	"bulb NUMERIC DEFAULT (0), "
				+ 	"project_name TEXT, "
				+ 	"fw_dev_ver TEXT, "
				+ 	"fw_user_ver TEXT "
				+ ")";		
	
	/**
	 * Also a format string: each group table gets an autoincrement key plus a group_index and a
	 * group_count column that starts at 0.
	 */
	private static final String CREATE_TABLE_FILM_GROUP = "CREATE TABLE %s (" +
			"no INTEGER PRIMARY KEY autoincrement, " +
			"group_index NUMERIC DEFAULT (0)," +
			"group_count NUMERIC DEFAULT (0)" +
		");";	

	/**
	 * Opens the file named by DATABASE_NAME at version DATABASE_VERSION and decides whether the
	 * create path or the upgrade path runs when the connection is first obtained.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			// Any exception is printed and rethrown, so the helper does not report the database
			// as created.
			try
			{
				// The film table is created first, then the group tables; the order has no
				// dependency, since no foreign keys link them.
				db.execSQL(String.format(CREATE_TABLE_FILM, MYFILM_TABLE_NAME));	//create film table
				
				// Each pass creates one group table and seeds it, so a new database holds 13
				// tables of 5 rows each, 65 rows in all, each with group_count 0.
				for(FILM_GROUP_TABLE film_group_table : FILM_GROUP_INDEX )
				{
					db.execSQL(String.format(CREATE_TABLE_FILM_GROUP, film_group_table.getTableName()));	//create film group table
					for (int cnt = 0; cnt < 5; cnt++)						//one row per group index 0~4
					{
						// Locale.US keeps %d in ASCII digits whatever the device's default locale
						// is, so the SQL literal stays a plain number.
						db.execSQL(String.format(Locale.US, "insert into %s (group_index, group_count) values(%d, 0);", film_group_table.getTableName(),cnt));	
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			try
			{
				Trace.w("Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
				
				// IF EXISTS lets the drop succeed even when a table was never created, for example
				// after an earlier create that stopped part way.
				db.execSQL("DROP TABLE IF EXISTS " + MYFILM_TABLE_NAME);
				for(FILM_GROUP_TABLE film_group_table : FILM_GROUP_INDEX )
				{
					// Group table names come from the enum as it stands now, so the loop drops
					// tables under their current names.
					db.execSQL(String.format("DROP TABLE IF EXISTS %s", film_group_table.getTableName()));
				}
				
				// Rebuilds the same schema and seed rows as a fresh install. A failure here is
				// rethrown by onCreate and then caught below.
				onCreate(db);
			} catch (Exception e) {
				// Exceptions are only printed here, not rethrown, so the upgrade returns normally
				// even if a drop or create failed.
				e.printStackTrace();
			}
		}
	}
	
	//Constructor
	public Database(Context context) {
		mContext = context;
	}
	
	//Database Open
	protected Database open() throws SQLException 
	{
		mDbHelper = new DatabaseHelper(mContext);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	//Database Close
	protected void close() 
	{
		if(mDbHelper != null)
			mDbHelper.close();
	}

	//get Sqlite Database
	public SQLiteDatabase getDb()
	{
		return mDb;
	}
	
	//Print Table
	public void printTable(String tableName)
	{
		Cursor cursor = mDb.query(tableName, new String[] {"*"}, null, null, null, null, null);
		if (cursor != null) 
		{
			int line_cnt = 0;
			// moveToNext() starts before the first row, so the loop visits each row once and does
			// nothing for an empty table.
			while( cursor.moveToNext() )
			{
				String line_str= line_cnt + " # ";
				for (int cnt = 0; cnt < cursor.getColumnCount() ; cnt++) {
					// The string is rebuilt on each concatenation, so the cost grows with the
					// column count. The film table has well over a hundred columns.
					line_str += cursor.getColumnName(cnt) + " : " + cursor.getString(cnt) + ", ";
				}
				Trace.v(line_str);
				line_cnt++;
			}
			// The cursor is closed only after every row has been read.
			cursor.close();
		}
	}
	
	/**
	 * Each constant names one group table as the prefix filmgroup plus its suffix, so
	 * FILM_GROUP_SHUTTER maps to "filmgroup_shutter". The declaration order is the order in which
	 * onCreate creates the tables.
	 */
	public static enum FILM_GROUP_TABLE
	{
		FILM_GROUP_SHARPNESS 				("_sharpness"),
		FILM_GROUP_CONTRAST					("_contrast"),
		FILM_GROUP_SATURATION				("_saturation"),
		
		FILM_GROUP_COLOR_TONE_R				("_color_tone_r"),
		FILM_GROUP_COLOR_TONE_G				("_color_tone_g"),
		FILM_GROUP_COLOR_TONE_B				("_color_tone_b"),
		
		FILM_GROUP_HUE						("_hue"),
		FILM_GROUP_PRIMARY_SATURATION_USE	("_primary_saturation_use"),
		FILM_GROUP_PRIMARY_HUE_USE			("_primary_hue_use")	,
		
		FILM_GROUP_SPECIAL					("_special"),
		FILM_GROUP_SHUTTER					("_shutter"),
		FILM_GROUP_APERTURE					("_aperture"),
		FILM_GROUP_EV						("_ev");
		
		/**
		 * Holds the full table name, prefix included, once the constructor has run.
		 */
		private String tableName = "";
		
		private FILM_GROUP_TABLE(String tableName)
		{
			this.tableName = FILM_GROUP_BASE_NAME + tableName;
		}
		/**
		 * Enum constants are single shared instances, so a new name applies to every later
		 * getTableName() call in the process, including the ones in onCreate and onUpgrade. The
		 * prefix is added here too, so callers pass only the suffix.
		 */
		public void setTableName(String tableName)
		{
			this.tableName = FILM_GROUP_BASE_NAME + tableName;
		}
		/**
		 * Returns the full name, for example "filmgroup_ev" for FILM_GROUP_EV.
		 */
		public String getTableName()
		{
			return this.tableName;
		}
	}
}
