package com.galbelio.samsungcameramanager;

public final class R {
	public static final class dimen {
		public static final int rvf_dialog_land_margin=0x7f0a0116;
		public static final int rvf_dialog_port_margin=0x7f0a0117;	
		public static final int rvf_dialog_land_top_bottom_margin=0x7f0a0118;
		
		public static final int rvf_back_imgbtn_h=0x7f0a0125;		
		public static final int rvf_back_imgbtn_w=0x7f0a0126;	
		
		public static final int rvf_linlay_back_p_h=0x7f0a011f;	
		public static final int rvf_smart_h=0x7f0a0120;
		public static final int rvf_linlay_back_h=0x7f0a0121;	
		public static final int rvf_linlay_back_p_b=0x7f0a0122;
		public static final int rvf_linlay_back_p_t=0x7f0a0123;
		public static final int rvf_linlay_back_p_l=0x7f0a0124;
		public static final int rvf_linlay_settings_shutter_p_h=0x7f0a0127;
		public static final int rvf_linlay_padding_b=0x7f0a0128;
		public static final int rvf_linlay_w=0x7f0a0129;
		public static final int rvf_actionbar_height=0x7f0a0119;
		public static final int rvf_ScrollView_w=0x7f0a0149;	
		
		public static final int rvf_setting_bg_line_h_row1=0x7f0a0146; 
		public static final int rvf_setting_bg_line_h_row2=0x7f0a0145; 
		public static final int rvf_setting_bg_line_h_row3=0x7f0a0147; 
		
		public static final int rvf_setting_bg_line_h_middle=0x7f0a0148; 
		
		public static final int rvf_divider=0x7f0a013b;
		public static final int rvf_divider_mid_h=0x7f0a013c;
		public static final int rvf_divider_h=0x7f0a013d;
		public static final int rvf_divider_margin=0x7f0a013e;
		
		public static final int rvf_af_extend_w=0x7f0a014d;
		public static final int rvf_af_extend_h=0x7f0a014e;
		public static final int rvf_af_extend_w_l=0x7f0a014f;  
		public static final int rvf_af_extend_h_l=0x7f0a0150;  
		
		public static final int rvf_af_extend_w_full=0x7f0a02c9;
		public static final int rvf_af_extend_h_full=0x7f0a02ca;
		
		public static final int rvf_mode_h_w=0x7f0a0286;
		public static final int rvf_mode_textsize=0x7f0a0287;
		public static final int rvf_mode_text_paddingBottom=0x7f0a0288;
		public static final int rvf_custom_dialog_list_text=0x7f0a0240;
		
		public static final int rvf_menuTop_bar_w = 0x7f0a027f;
		public static final int rvf_menuTop_bar_h = 0x7f0a027e;
		public static final int rvf_menuTop_bar_paddingTop = 0x7f0a02f3;
		
		public static final int rvf_menu_popup_layout_marginTop = 0x7f0a027d;
		public static final int rvf_option_w		 = 0x7f0a0280;
		public static final int rvf_list_h		 = 0x7f0a0281;
		
		public static final int rvf_menuTitle_h = 0x7f0a0284;
		public static final int rvf_menuTitle_paddingLeft = 0x7f0a0282;
		public static final int rvf_menuTitle_paddingTop = 0x7f0a0283;
		public static final int rvf_menuTitle_textSize = 0x7f0a0285;
		//mode setting
		public static final int rvf_picker_textView_shutterspeed_w = 0x7f0a0277;
		public static final int rvf_picker_textView_aperture_w     = 0x7f0a0278;
		public static final int rvf_picker_textView_ev_w           = 0x7f0a0279;
		public static final int rvf_picker_textView_iso_w          = 0x7f0a027a;
		public static final int rvf_picker_textView_mode           = 0x7f0a027b;
		public static final int rvf_picker_bar_w		      = 0x7f0a0274;
		public static final int rvf_picker_w		      = 0x7f0a0275;
		public static final int rvf_picker_h		      = 0x7f0a0276;
		public static final int rvf_picker_div_bar_w                	= 0x7f0a027c;
	    public static final int rvf_Expart_control_popup_mainlayout_marginTop = 0x7f0a0272;
		//record time
 	    public static final int rvf_rec_time_all_textsize           = 0x7f0a026a;
 	    public static final int rvf_rec_time_layout_marginRight     = 0x7f0a0268;
 	    public static final int rvf_rec_time_layout_marginTop       = 0x7f0a0269;
 	    public static final int rvf_rec_icon_w_h                    = 0x7f0a026b;
 	    public static final int rvf_rec_icon_marginRight            = 0x7f0a026d;
	    public static final int rvf_rec_icon_marginTop              = 0x7f0a026c;
	    public static final int rvf_rec_icon_marginLeft             = 0x7f0a0301;
		//menu
	    public static final int rvf_menu_icon_h_w                    = 0x7f0a023b;
	    public static final int rvf_menu_icon_margin_r               = 0x7f0a023d;
	    public static final int rvf_menu_icon_margin_t               = 0x7f0a023e;
	    public static final int rvf_menu_icon_margin_b               = 0x7f0a023f;
	    public static final int rvf_menu_icon_margin_l               = 0x7f0a023c;
	    public static final int rvf_menu_select_icon_h_w              = 0x7f0a0241;
	    public static final int rvf_menu_select_icon_margin_r         = 0x7f0a0243;
	    public static final int rvf_menu_select_icon_margin_t         = 0x7f0a0244;
	    public static final int rvf_menu_select_icon_margin_b         = 0x7f0a0245;
	    public static final int rvf_menu_select_icon_margin_l         = 0x7f0a0242;
		public static final int rvf_custom_dialog_list_menu_layout_w = 0x7f0a0232;
	    public static final int rvf_itemListView_divider              = 0x7f0a0238;
		public static final int rvf_custom_dialog_list_menu_item_layout_w = 0x7f0a0239;
		public static final int rvf_custom_dialog_list_menu_item_layout_h = 0x7f0a023a;
	    //itemTitle
		public static final int rvf_itemtitle_h                = 0x7f0a0233;
		public static final int rvf_itemtitle_padding_l               = 0x7f0a0234;
		public static final int rvf_itemtitle_padding_t               = 0x7f0a0235;
		public static final int rvf_itemtitle_padding_b               = 0x7f0a0236;
		public static final int rvf_itemtitle_text_size               = 0x7f0a0237;
		//zoom bar
        public static final int rvf_custom_main_zoom_bar_layout          = 0x7f0a0255;
        public static final int rvf_custom_main_zoom_bar_layout_paddingLeft = 0x7f0a0256;
        public static final int rvf_custom_main_zoom_bar_layout_w = 0x7f0a02f6;
        
        //smart panel
        public static final int rvf_smart_panel_all_button_h_w = 0x7f0a0254;
        public static final int rvf_manu_button_up_hight_layout          = 0x7f0a0251;
        public static final int rvf_manu_button_hight_layout          = 0x7f0a0250;
        public static final int rvf_manu_button_padding          = 0x7f0a0252; 
        public static final int rvf_manu_button_paddingtop          = 0x7f0a0253; 
        
	    //gallery
        public static final int rvf_gallery_h_w						= 0x7f0a025b;
        public static final int rvf_gallery_thumbnail_h_w			= 0x7f0a025c;
        public static final int rvf_gallery_layout_w           	 	= 0x7f0a025d;
        public static final int rvf_gallery_layout_paddingLeft       = 0x7f0a025e;
	    //metering spot
        public static final int rvf_metering_spot_frame_w				         = 0x7f0a024a;
        public static final int rvf_metering_spot_frame_h				         = 0x7f0a024b;
        public static final int rvf_metering_spot_frame_full_w		  	         = 0x7f0a0248;
        public static final int rvf_metering_spot_frame_full_h		             = 0x7f0a0249;
        
        //mode button
        public static final int rvf_mode_button_paddingLeft				        = 0x7f0a0262;
        public static final int rvf_shutter_camcorder_button_paddingLeft				        = 0x7f0a0261;
        public static final int rvf_mode_camcorder_button_h_w				        = 0x7f0a0260;
        
        //rec stop
        public static final int rvf_rec_stop_button_marginLeft   	            =0x7f0a025f;
      
        //rec time text
        public static final int rvf_rec_title_REC_marginRigh           	      	  =0x7f0a0265;
        public static final int rvf_rec_title_REC_marginTop           	      	  =0x7f0a0266;
        public static final int rvf_rec_title_REC_textsize              	      =0x7f0a0267;
        
        //rec icon layout
        public static final int rvf_Control_btn_layout_h_w				    	  =0x7f0a0259;
        public static final int rvf_Control_btn_buttom_layout			    	  =0x7f0a025a;
		public static final int rvf_gallery_layout_paddingButton				   =0x7f0a02f9;
        public static final int rvf_custom_main_zoom_bar_layout_paddingTop				      =0x7f0a02f7;
		public static final int rvf_camera_btn_af_layout_w				   =0x7f0a02f1;
		
		public static final int rvf_rec_title_REC_marginLeft				   =0x7f0a02ff;
		public static final int rvf_mode_mode_button_h_w				   =0x7f0a02fa;
		public static final int rvf_rec_icon_textView1_h				   =0x7f0a0300;
		public static final int rvf_rec_iconn_marginTop				   =0x7f0a02fe;
		public static final int rvf_rec_time_h                     =0x7f0a0302;
		
		public static final int rvf_menu_popup_layout_marginLeft	= 0x7f0a02f2;
		
	    //camera af button
        public static final int rvf_camera_btn_af_h_w				    	  =0x7f0a0263;
        public static final int rvf_camera_btn_af_paddingTop			    	  =0x7f0a0264;
		
        //listview divider
        public static final int rvf_setting_divider_h_1     =0x7f0a0335;
        public static final int rvf_setting_divider_h_11     =0x7f0a0336;
        
		//expert control ui
		public static final int rvf_picker_bar_h                      =0x7f0a0273;
		public static final int rvf_Expart_control_all_textsize  	  =0x7f0a0270;
		
		//smart panel text
		public static final int rvf_smart_panel_fixed_text_height_single     =0x7f0a013f;
		public static final int rvf_smart_panel_variable_text_height_single =0x7f0a0141;
		public static final int rvf_smart_panel_fixed_text_height_double     =0x7f0a0140;
		public static final int rvf_smart_panel_variable_text_height_double =0x7f0a0142;
		public static final int rvf_smart_panel_fixed_text_size =0x7f0a0143;
		
		//drive button popup
		public static final int rvf_drive_button_manu_popup_margintop           = 0x7f0a0305;
		public static final int rvf_drive_button_manu_popup_marginleft          = 0x7f0a0298;
		
		//flash button popup
		public static final int rvf_flash_button_manu_popup_margintop           = 0x7f0a0304;
		public static final int rvf_flash_button_manu_popup_margintop_small           = 0x7f0a0303;
		public static final int rvf_flash_button_manu_popup_marginleft          = 0x7f0a0297;
		
		//photosize button popup
		public static final int rvf_photosize_button_manu_popup_margintop           = 0x7f0a0306;
		public static final int rvf_photosize_button_manu_popup_marginleft          = 0x7f0a0299;
		
		//camcorder button
		public static final int rvf_mode_button_paddingBottom           							   = 0x7f0a02fb;
		public static final int rvf_shutter_button_paddingBottom           							   = 0x7f0a02fc;
		public static final int rvf_camcorder_button_paddingBottom           							   = 0x7f0a02fd;
		
		/*custom diaog 3*/
		public static final int rvf_custom_dialog3_ll_width					   = 0x7f0a0172;
		public static final int rvf_custom_dialog3_rvf_infotext2_paddingTop = 0x7f0a0173;
		public static final int rvf_custom_dialog3_rvf_infotext2_paddingBottom = 0x7f0a0174;
		public static final int rvf_custom_dialog3_rvf_infotext2_paddingLeft    =0x7f0a0175;
		public static final int rvf_custom_dialog3_rvf_infotext2_paddingRight     =0x7f0a0176;
		public static final int rvf_custom_dialog3_ll_paddingBottom  = 0x7f0a0177;
		public static final int rvf_custom_dialog3_ll_paddingLeft= 0x7f0a0178;
		public static final int rvf_custom_dialog3_rvf_noticecheckbox_width= 0x7f0a0179;
		public static final int rvf_custom_dialog3_rvf_noticecheckbox_height= 0x7f0a017a;
		public static final int rvf_custom_dialog3_tv_marginLeft= 0x7f0a017b;
		

		public static final int push_noti_indicator_height = 0x7f0a0199;
		public static final int push_noti_indicator_push_status_icon_wrapper_width = 0x7f0a019a;
		public static final int push_noti_indicator_push_status_icon_wrapper_height = 0x7f0a019b;
		public static final int push_noti_indicator_push_status_icon_width = 0x7f0a019c;
		public static final int push_noti_indicator_push_status_icon_height = 0x7f0a019d;
		public static final int push_noti_indicator_push_status_icon_marginLeft = 0x7f0a019e;
		public static final int push_noti_indicator_push_status_text_wrapper_height = 0x7f0a019f;
		public static final int push_noti_indicator_push_status_text_wrapper_marginLeft = 0x7f0a01a0;
		public static final int push_noti_indicator_progress_push_status_text_wrapper_marginLeft = 0x7f0a01a1;
		public static final int push_noti_indicator_push_status_text_wrapper_marginRight = 0x7f0a01a2;
		public static final int push_noti_indicator_progress_push_status_text_wrapper_marginRight = 0x7f0a01a3;
		public static final int push_noti_indicator_progress_push_status_text_wrapper_inner_marginTop = 0x7f0a01a4;
		public static final int push_noti_indicator_progress_push_status_text_wrapper_inner_marginRight = 0x7f0a01a5;
		public static final int push_noti_indicator_progress_push_status_text_wrapper_inner_marginBottom = 0x7f0a01a6;
		public static final int push_noti_indicator_progress_push_status_text_wrapper_inner_marginLeft = 0x7f0a01a7;
		public static final int push_noti_indicator_push_status_text_height = 0x7f0a01a8;
		public static final int push_noti_indicator_push_status_text_size = 0x7f0a01a9;
		public static final int push_noti_indicator_push_status_text_marginTop = 0x7f0a01aa;
		public static final int push_noti_indicator_push_status_text_marginBottom = 0x7f0a01ab;
		public static final int push_noti_indicator_progress_push_status_percentage_marginTop = 0x7f0a01ac;
		public static final int push_noti_indicator_progress_push_status_percentage_height = 0x7f0a01ad;
		public static final int push_noti_indicator_progress_push_status_percentage_text_size = 0x7f0a01ae;
		public static final int push_noti_indicator_push_status_text2_size = 0x7f0a01b1;
		public static final int push_noti_indicator_push_status_text2_height = 0x7f0a01af;
		public static final int push_noti_indicator_push_status_text2_marginBottom = 0x7f0a01b0;
		public static final int push_noti_indicator_progress_push_status_progress_height = 0x7f0a01b2;
		public static final int push_noti_indicator_progress_push_status_progress_marginBottom = 0x7f0a01b3;
		public static final int push_noti_indicator_progress_push_status_count_height = 0x7f0a01b4;
		public static final int push_noti_indicator_progress_push_status_count_marginRight = 0x7f0a01b5;
		public static final int push_noti_indicator_progress_push_status_count_marginBottom = 0x7f0a01b6;
		public static final int push_noti_indicator_progress_push_status_count_text_size = 0x7f0a01b7;
		
		public static final int push_noti_indicator_progress_push_status_text_marginLeft = 0x7f0a031f;
		public static final int push_noti_indicator_progress_push_status_text_marginTop = 0x7f0a031d;
		public static final int push_noti_indicator_progress_push_status_text_marginBottom = 0x7f0a031e;

		public static final int push_noti_indicator_progress_push_status_count_textsize = 0x7f0a0320;

		public static final int psm_list_film_thumbnail_width=0x7f0a0024;	
		public static final int psm_list_film_thumbnail_height=0x7f0a0025;
		public static final int psm_list_film_image_mask_width=0x7f0a0026;
		public static final int psm_list_film_image_mask_height=0x7f0a0027;
		public static final int psm_list_film_image_check_box_left_margin=0x7f0a0029;
		public static final int psm_list_film_image_check_box_right_margin=0x7f0a002a;
		public static final int psm_list_film_image_mask_bottom_margin=0x7f0a0028;
		public static final int psm_list_film_image_check_box_height=0x7f0a002b;
		public static final int psm_list_film_image_check_box_width=0x7f0a002c;
		public static final int psm_list_film_btn_width=0x7f0a002d;
		public static final int psm_list_film_btn_right_margin=0x7f0a002e;	
		public static final int psm_list_film_name_text_right_margin=0x7f0a0032;
		public static final int psm_list_film_name_left_margin=0x7f0a0031;
		public static final int psm_list_film_name_bottom_margin=0x7f0a0033;
		public static final int psm_list_film_name_text_min_height=0x7f0a0034;
		public static final int psm_list_film_maker_bottom_margin=0x7f0a0035;
		public static final int psm_list_film_maker_min_height=0x7f0a0036;
		public static final int psm_list_film_category_bottom_margin=0x7f0a0037;	
		public static final int psm_list_film_category_min_height=0x7f0a0038;
		public static final int psm_list_film_rating_height=0x7f0a0039;
		public static final int psm_list_film_rating_bottom_margin=0x7f0a003a;
		public static final int psm_list_film_rating_top_margin=0x7f0a003b;
		public static final int psm_list_film_divider_height=0x7f0a003c;
		
		public static final int psm_myprofile_image_width=0x7f0a00a7;
		public static final int psm_myprofile_image_height=0x7f0a00a8;
		public static final int psm_myprofile_margin_top=0x7f0a00a6;
		public static final int psm_myprofile_user_name_top_margin=0x7f0a00a9;
		public static final int psm_myprofile_user_name_text_size=0x7f0a00aa;
		public static final int psm_myprofile_user_name_body_top_margin=0x7f0a00ab;
		public static final int psm_myprofile_user_name_body_min_height=0x7f0a00ac;
		public static final int psm_myprofile_user_name_body_level_left_margin=0x7f0a00ad;
		public static final int psm_myprofile_user_name_body_level_right_margin=0x7f0a00ae;
		public static final int psm_myprofile_user_name_body_level_text_size=0x7f0a00af;
		public static final int psm_myprofile_user_name_body_text_size=0x7f0a00b0;
		
		public static final int psm_list_film_name_text_size=0x7f0a0045;
		public static final int psm_list_film_maker_text_size=0x7f0a0046;
		public static final int psm_myprofile_website_top_margin=0x7f0a00b1;
		public static final int psm_myprofile_website_title_text_size=0x7f0a00b2;
		public static final int psm_myprofile_website_body_top_margin=0x7f0a00b3;
		public static final int psm_myprofile_website_body_min_height=0x7f0a00b4;
		public static final int psm_myprofile_website_body_text_size=0x7f0a00b5;
		
		public static final int psm_myprofile_about_top_margin=0x7f0a00b6;
		public static final int psm_myprofile_about_title_text_size=0x7f0a00b7;
		public static final int psm_myprofile_about_body_top_margin=0x7f0a00b8;	
		public static final int psm_myprofile_about_body_min_height=0x7f0a00b9;
		public static final int psm_myprofile_about_body_text_size=0x7f0a00ba;
		
		public static final int psm_myprofile_more_title_bottom_margin=0x7f0a00bb;
		public static final int psm_myprofile_more_title_text_size=0x7f0a00bc;
		public static final int psm_myprofile_more_button_bottom_margin=0x7f0a00bd;
		public static final int psm_myprofile_more_button_min_height=0x7f0a00be;
		public static final int psm_myprofile_more_button_bottom_padding=0x7f0a00bf;
		public static final int psm_myprofile_more_button_left_padding=0x7f0a00c0;
		public static final int psm_myprofile_more_button_right_padding=0x7f0a00c1;
		public static final int psm_myprofile_more_button_top_padding=0x7f0a00c2;
		public static final int psm_myprofile_more_button_text_size=0x7f0a00c3;
		
		public static final int psm_myprofile_edit_padding_top=0x7f0a00c4;
		public static final int psm_myprofile_edit_image_width=0x7f0a00c5;
		public static final int psm_myprofile_edit_image_height=0x7f0a00c6;
		public static final int psm_myprofile_edit_image_plus_bottom_margin=0x7f0a00c7;
		public static final int psm_myprofile_edit_image_plus_left_margin=0x7f0a00c8;
		public static final int psm_myprofile_edit_title_top_margin=0x7f0a00c9;
		public static final int psm_myprofile_edit_title_text_size=0x7f0a00ca;
		public static final int psm_myprofile_edit_body_top_margin=0x7f0a00cb;
		public static final int psm_myprofile_edit_body_min_height=0x7f0a00cc;
		public static final int psm_myprofile_edit_body_left_padding=0x7f0a00cd;	
		public static final int psm_myprofile_edit_body_right_padding=0x7f0a00ce;	
		public static final int psm_myprofile_edit_body_text_size=0x7f0a00cf;	
		public static final int psm_myprofile_edit_body_divider_top_margin=0x7f0a00d1;	
		public static final int psm_myprofile_edit_body_divider_height=0x7f0a00d0;	
		public static final int psm_myprofile_edit_website_title_top_margin=0x7f0a00d2;	
		public static final int psm_myprofile_edit_website_title_text_size=0x7f0a00d3;	
		public static final int psm_myprofile_edit_website_body_top_margin=0x7f0a00d4;
		public static final int psm_myprofile_edit_website_body_min_height=0x7f0a00d5;
		public static final int psm_myprofile_edit_website_body_left_padding=0x7f0a00d6;
		public static final int psm_myprofile_edit_website_body_right_padding=0x7f0a00d7;
		public static final int psm_myprofile_edit_website_body_text_size=0x7f0a00d8;	
		public static final int psm_myprofile_edit_website_body_divider_top_margin=0x7f0a00da;	
		public static final int psm_myprofile_edit_website_body_divider_height=0x7f0a00d9;	
		public static final int psm_myprofile_edit_about_title_top_margin=0x7f0a00db;
		public static final int psm_myprofile_edit_about_title_text_size=0x7f0a00dc;
		public static final int psm_myprofile_edit_about_body_top_margin=0x7f0a00dd;
		public static final int psm_myprofile_edit_about_body_min_height=0x7f0a00de;
		public static final int psm_myprofile_edit_about_body_left_padding=0x7f0a00df;
		public static final int psm_myprofile_edit_about_body_right_padding=0x7f0a00e0;
		public static final int psm_myprofile_edit_about_body_text_size=0x7f0a00e1;
		public static final int psm_myprofile_edit_about_body_divider_top_margin=0x7f0a00e3;
		public static final int psm_myprofile_edit_about_body_divider_height=0x7f0a00e2;
		
		public static final int psm_loading_dialog_width=0x7f0a00e4;
		public static final int psm_loading_dialog_progressbar_width=0x7f0a00e5;
		public static final int psm_loading_dialog_progressbar_height=0x7f0a00e6;
		public static final int psm_loading_dialog_progressbar_botttom_margin=0x7f0a00e7;
		public static final int psm_loading_dialog_progressbar_top_margin=0x7f0a00e8;
		public static final int psm_loading_dialog_text_left_margin=0x7f0a00e9;
		public static final int psm_loading_dialog_text_size=0x7f0a00ea;
		
		public static final int psm_list_progress_width=0x7f0a0041;	
		public static final int psm_list_progress_height=0x7f0a0042;
		public static final int psm_select_all_checkbox_height=0x7f0a0020;	
		public static final int psm_select_all_checkbox_layout_height=0x7f0a001e;	
		public static final int psm_select_all_checkbox_width=0x7f0a001f;	
		public static final int psm_select_all_checkbox_left_padding=0x7f0a0021;	
		public static final int psm_select_all_checkbox_left_margin=0x7f0a0022;	
		public static final int psm_select_all_checkbox_font_size=0x7f0a0023;
		public static final int psm_terms_and_conditions_text_height=0x7f0a0062;
		public static final int psm_terms_and_conditions_text_size=0x7f0a0061;
		public static final int psm_no_items_text_size=0x7f0a0018;
		public static final int psm_list_item_height=0x7f0a001a;
	    public static final int psm_spinner_singleline_height=0x7f0a0011;
	    public static final int psm_spinner_dropdown_height=0x7f0a0012;
	    public static final int psm_spinner_dropdown_font_size=0x7f0a0013;
	    public static final int psm_spinner_dropdown_left_right_padding=0x7f0a0014;
	    public static final int psm_suggest_image_text_height=0x7f0a0015;
	    public static final int psm_suggest_image_text_size=0x7f0a0016;
	    public static final int psm_suggest_image_text_left_padding=0x7f0a0017;
	    public static final int psm_network_unavailable_text_size=0x7f0a0019;
	    public static final int psm_network_unavailable_retry_button_top_margin=0x7f0a001b;
	    public static final int psm_network_unavailable_retry_button_min_width=0x7f0a001c;
	    public static final int psm_network_unavailable_retry_button_min_height=0x7f0a001d;
	    
	    public static final int psm_toast_left_right_margin=0x7f0a00f2;
	    public static final int psm_toast_top_bottom_margin=0x7f0a00f3;
	    public static final int psm_toast_text_size=0x7f0a00f4;

		public static final int psm_list_film_download_wait_text_size=0x7f0a0048;
		public static final int psm_list_film_category_text_size=0x7f0a0047;
		public static final int psm_myprofile_user_name_left_margin=0x7f0a011a;

		public static final int row_share_via_layout_height=0x7f0a02d6;
		public static final int row_share_via_layout_width=0x7f0a02d5;
		public static final int row_share_via_textview_layout_height=0x7f0a02d8;
		public static final int row_share_via_textsize=0x7f0a02d7;
	}
}
