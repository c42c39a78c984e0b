package com.galbelio.samsungcameramanager;

public final class R {

    public static final class dimen {
        public static final int cm_main_marginLeft = 0x7f0a0112;

        public static final int home_list_left_side_marginLeft_Right = 0x7f0a0115;

        public static final int home_list_right_side_marginLeft_Right = 0x7f0a0114;

        public static final int image_viewer_layout_marginleft = 0x7f0a0111;

        public static final int image_viewer_icon_continuous_height_width = 0x7f0a0110;
        public static final int image_viewer_icon_continuous_layout_marginleft = 0x7f0a010e;
        public static final int image_viewer_icon_continuous_layout_margintop = 0x7f0a010f;

        public static final int gallery_child_list_item_check_box_left = 0x7f0a01c5;
        public static final int gallery_child_list_item_check_box_top = 0x7f0a01c6;
        public static final int gallery_child_list_item_check_box_width = 0x7f0a01c3;
        public static final int gallery_child_list_item_check_box_height = 0x7f0a01c4;

        public static final int gallery_child_list_item_gallery_child_list_item_layout_padding =0x7f0a01bd;

        public static final int gallery_child_list_item_icon_continuous_layout_marginleft = 0x7f0a011d;
        public static final int gallery_child_list_item_icon_continuous_layout_margintop = 0x7f0a011e;

        public static final int gallery_last_child_height = 0x7f0a01b9;

        public static final int gallery_group_list_item_group_list_title_top = 0x7f0a01c1;
        public static final int gallery_group_list_item_group_list_title_textview_height = 0x7f0a01c2;
        public static final int gallery_group_list_item_group_list_check_box_width = 0x7f0a01be;
        public static final int gallery_group_list_item_group_list_check_box_height = 0x7f0a01bf;

        public static final int gallery_group_list_item_gallery_group_list_item_layout = 0x7f0a01ba;
        public static final int gallery_group_list_item_gallery_group_list_item_layout_left = 0x7f0a01bb;

        public static final int gallery_group_list_item_group_list_title_left_with_checkbox = 0x7f0a010b;
        public static final int gallery_group_list_item_group_list_title_left = 0x7f0a010a;

        
        /** Dialog_custom Title  */
        public static final int dialog_custom_title_margin_top = 0x7f0a00fe;
        public static final int dialog_custom_title_textSize = 0x7f0a00fd;
        public static final int dialog_custom_title_height = 0x7f0a00ff;
        public static final int dialog_custom_title_paddingBottom = 0x7f0a0104;
        public static final int dialog_custom_neutral_button_textSize = 0x7f0a0101;
        public static final int dialog_custom_neutral_button_height = 0x7f0a0102;
        public static final int dialog_custom_title_paddingTop =0x7f0a0103;
        public static final int dialog_custom_title_paddingLeft =0x7f0a0105;
        public static final int dialog_custom_title_paddingRight =0x7f0a0106;
        /** Dialog_custom ContentMessage  */
        public static final int dialog_custom_message_textSize = 0x7f0a017c;
        public static final int dialog_custom_message_paddingBottom = 0x7f0a017e;
        public static final int dialog_custom_message_paddingTop = 0x7f0a017d;
        public static final int dialog_custom_ll_width = 0x7f0a017f;
        public static final int dialog_custom_list_height = 0x7f0a0100;

        public static final int cm_main_progressbar_h_w = 0x7f0a0319;
        public static final int cm_main_progressbar_margin_right = 0x7f0a031a;
        public static final int cm_main_progressbar_text_height = 0x7f0a031b;
        public static final int cm_main_sub_title_height = 0x7f0a0315;
        public static final int cm_main_sub_title_padding_bottom = 0x7f0a0316;
        public static final int cm_main_sub_title_padding_left = 0x7f0a0317;
        public static final int cm_main_sub_title_text_size = 0x7f0a0318;
        
        public static final int custom_dialog_button_margin = 0x7f0a031c;

        public static final int psm_actionbar_height = 0x7f0a0001;

        public static final int psm_actionbar_btn_width = 0x7f0a0002;

        public static final int psm_actionbar_btn_height = 0x7f0a0003;

        public static final int psm_actionbar_title_left_margin = 0x7f0a0004;

        public static final int psm_actionbar_title_right_margin = 0x7f0a0005;

        public static final int psm_actionbar_title_max_width = 0x7f0a0006;

        public static final int psm_actionbar_title_font_size = 0x7f0a0007;

        public static final int psm_actionbar_button_font_size = 0x7f0a0008;

        public static final int psm_actionmode_title_font_size = 0x7f0a0009;

        public static final int psm_actionmode_title_left_margin = 0x7f0a000a;

        public static final int psm_actionbar_tab_text_size = 0x7f0a000b;

        public static final int psm_actionbar_popupmenu_dropDownVerticalOffset = 0x7f0a000c;

        public static final int psm_edittext_left_right_padding = 0x7f0a000d;

        public static final int psm_edittext_basic_text_size = 0x7f0a000e;

        public static final int psm_edittext_singleline_min_height = 0x7f0a000f;

        public static final int psm_edittext_multiline_min_height = 0x7f0a0010;

        public static final int psm_line_size = 0x7f0a0000;

        public static final int psm_list_category_thumbnail_width = 0x7f0a003d;

        public static final int psm_list_category_thumbnail_height = 0x7f0a003e;

        public static final int psm_list_category_name_left_padding = 0x7f0a003f;

        public static final int psm_list_category_blind_width = 0x7f0a0040;

        public static final int psm_list_category_name_text_size = 0x7f0a0049;

        public static final int psm_list_button_width = 0x7f0a0043;
        public static final int psm_list_button_height = 0x7f0a0044;
        public static final int psm_list_film_btn_image_left_margin = 0x7f0a0030;

        public static final int psm_list_film_btn_bottom_padding = 0x7f0a002f;

        public static final int psm_commonpopup_width = 0x7f0a004a;

        public static final int psm_commonpopup_title_text_size = 0x7f0a004b;

        public static final int psm_commonpopup_title_min_left = 0x7f0a004d;

        public static final int psm_commonpopup_title_left_padding = 0x7f0a004c;

        public static final int psm_commonpopup_description_text_size = 0x7f0a004e;

        public static final int psm_commonpopup_bottom_height = 0x7f0a004f;

        public static final int psm_commonpopup_button_text_size = 0x7f0a0050;

        public static final int psm_commonpopup_button_horizontal_left_padding = 0x7f0a0051;

        public static final int psm_commonpopup_button_horizontal_right_padding = 0x7f0a0052;

        public static final int psm_commonpopup_button_horizontal_top_padding = 0x7f0a0053;

        public static final int psm_commonpopup_button_horizontal_bottom_padding = 0x7f0a0054;

        public static final int psm_commonpopup_button_vertical_left_padding = 0x7f0a0055;

        public static final int psm_commonpopup_progress_height = 0x7f0a0056;

        public static final int psm_commonpopup_progress_left_margin = 0x7f0a0057;

        public static final int psm_commonpopup_progress_right_margin = 0x7f0a0058;

        public static final int psm_commonpopup_progress_top_margin = 0x7f0a0059;

        public static final int psm_commonpopup_progress_bottom_margin = 0x7f0a005a;

        //rate popup
        public static final int psm_commonpopup_rate_left_padding = 0x7f0a005c;
        public static final int psm_commonpopup_rate_right_padding = 0x7f0a005d;

        public static final int psm_commonpopup_rate_top_padding = 0x7f0a005e;
        public static final int psm_commonpopup_rate_bottom_padding = 0x7f0a005b;

        public static final int psm_commonpopup_rate_star_height = 0x7f0a005f;

        public static final int psm_commonpopup_rate_description_top_margin = 0x7f0a0060;

        public static final int psm_commonpopup_description_max_height = 0x7f0a011b;

        public static final int psm_commonpopup_description_horizontal_max_height = 0x7f0a011c;

        public static final int psm_film_report_view_name_min_height=0x7f0a00eb;
        public static final int psm_film_report_view_name_margin_left=0x7f0a00ec;
        public static final int psm_film_report_view_name_margin_right=0x7f0a00ed;

        public static final int psm_film_creation_textview_font_size=0x7f0a00ee;
        public static final int psm_film_creation_textview_bottom_margin=0x7f0a00ef;
        public static final int psm_film_creation_textview_top_margin=0x7f0a00f0;
        public static final int psm_film_creation_line_top_margin=0x7f0a00f1;

        public static final int psm_film_detail_margin_top = 0x7f0a0064;

        public static final int psm_film_detail_image_top_margin = 0x7f0a0065;

        public static final int psm_film_detail_image_bottom_margin = 0x7f0a0066;

        public static final int psm_film_detail_total_ratingbar_bottom_margin = 0x7f0a0067;

        public static final int psm_film_detail_before_after_text_height = 0x7f0a0068;
        public static final int psm_film_detail_before_after_text_left_padding = 0x7f0a0069;
        public static final int psm_film_detail_before_after_text_right_padding = 0x7f0a006a;

        public static final int psm_film_detail_before_after_text_size = 0x7f0a006b;

        public static final int psm_film_detail_margin_left_right = 0x7f0a0063;

        public static final int psm_film_detail_rate_bottom_margin = 0x7f0a006c;

        public static final int psm_film_detail_rate_text_bottom_margin = 0x7f0a006d;

        public static final int psm_film_detail_rate_text_size = 0x7f0a006e;

        public static final int psm_film_detail_divider_height = 0x7f0a008d;

        public static final int psm_film_detail_description_title_bottom_margin = 0x7f0a0070;

        public static final int psm_film_detail_description_title_text_size = 0x7f0a0071;

        public static final int psm_film_detail_description_text_size = 0x7f0a0073;

        public static final int psm_film_detail_description_line_spacing_extra = 0x7f0a0072;

        public static final int psm_film_detail_description_bottom_margin = 0x7f0a006f;

        public static final int psm_film_detail_film_info_text_size = 0x7f0a0078;

        public static final int psm_film_detail_film_info_exception_image_width = 0x7f0a0079;

        public static final int psm_film_detail_film_info_exception_image_height = 0x7f0a007a;

        public static final int psm_film_detail_film_info_exception_image_left_margin = 0x7f0a007b;

        public static final int psm_film_detail_film_info_exception_image_right_margin = 0x7f0a007c;

        public static final int psm_film_detail_film_info_exception_image_top_margin = 0x7f0a007d;

        public static final int psm_film_detail_film_info_exception_text_size = 0x7f0a007f;

        public static final int psm_film_detail_film_info_exception_line_spacing_extra = 0x7f0a007e;

        public static final int psm_film_detail_film_info_bottom_margin = 0x7f0a0074;
        public static final int psm_film_detail_film_info_title_bottom_margin = 0x7f0a0075;
        public static final int psm_film_detail_film_info_title_text_size = 0x7f0a0076;
        public static final int psm_film_detail_film_info_line_spacing_extra = 0x7f0a0077;

        public static final int psm_film_detail_more_text_bottom_margin = 0x7f0a0080;
        public static final int psm_film_detail_more_text_size = 0x7f0a0081;
        public static final int psm_film_detail_more_button_bottom_margin = 0x7f0a0082;
        public static final int psm_film_detail_more_button_min_height = 0x7f0a0083;
        public static final int psm_film_detail_more_button_bottom_padding = 0x7f0a0084;
        public static final int psm_film_detail_more_button_left_padding = 0x7f0a0085;
        public static final int psm_film_detail_more_button_right_padding = 0x7f0a0086;
        public static final int psm_film_detail_more_button_top_padding = 0x7f0a0087;
        public static final int psm_film_detail_more_button_text_size = 0x7f0a0088;

        public static final int psm_film_detail_report_button_bottom_padding = 0x7f0a0089;
        public static final int psm_film_detail_report_button_top_padding = 0x7f0a008a;
        public static final int psm_film_detail_report_title_text_size = 0x7f0a008b;
        public static final int psm_film_detail_report_text_size = 0x7f0a008c;

        public static final int gallery_fragment_empty_view_layout_marginTop = 0x7f0a00fb;

        public static final int gallery_fragment_empty_view_layout_width = 0x7f0a00fc;

        public static final int gallery_fragment_empty_view_textSize = 0x7f0a00fa;

        public static final int gallery_child_list_item_zoom_button_right_bottom = 0x7f0a01c9;
        public static final int gallery_child_list_item_zoom_button_width_height = 0x7f0a01ca;

        public static final int gallery_child_list_item_icon_transfer_complete_left_bottom = 0x7f0a01c7;
        public static final int gallery_child_list_item_icon_transfer_complete_width_height = 0x7f0a01c8;

        public static final int gallery_group_list_item_group_list_title_textsize = 0x7f0a010c;

        public static final int gallery_group_list_item_group_list_number_textsize = 0x7f0a010d;

        public static final int gallery_group_list_item_gallery_group_list_item_layout_right = 0x7f0a0323;

        public static final int gallery_group_list_item_gallery_group_list_item_layout_bottom = 0x7f0a01bc;

        public static final int gallery_spinner_action_popup_window_padding_x = 0x7f0a02e3;
        
        public static final int gallery_spinner_action_popup_window_padding_y = 0x7f0a02e4;
        
        public static final int gallery_spinner_action_popup_window_padding = 0x7f0a02e5;

//       btconnecting
        public static final int font_size_btconnecting_activity_btCMState_title = 0x7f0a0206;
        public static final int font_size_btconnecting_activity_tv_mysmartphone_title = 0x7f0a0207;
        public static final int btconnecting_activity_tv_mysmartphone_paddingTop = 0x7f0a0204;
        public static final int btconnecting_activity_tv_mysmartphone_leading = 0x7f0a02c0;
        public static final int font_size_action_bar_button_title = 0x7f0a01f6;
        public static final int font_size_action_bar_title = 0x7f0a01f5;
        public static final int cm_main_list_item_height = 0x7f0a01f0;
        public static final int cm_main_list_item_padding_left = 0x7f0a01f1;
        public static final int cm_main_list_item_padding_right = 0x7f0a01f2;
        public static final int cm_main_list_item_text_size = 0x7f0a01f3;
        public static final int cm_main_sub_title_padding_top = 0x7f0a01db;
        
        public static final int dialog_wait_wifidirect_camera_phone_progress_marginTop =0x7f0a02a1;
        public static final int dialog_wait_wifidirect_camera_phone_progress_marginLeft =0x7f0a02a2;
        public static final int dialog_wait_wifidirect_camera_phone_progress_marginRight =0x7f0a02a3;
        
        public static final int dialog_wait_wifidirect_tv_cm_wait_wifidirect_target_mac_paddingTop =0x7f0a02a4;
        public static final int dialog_wait_wifidirect_tv_cm_wait_wifidirect_target_mac_paddingBottom =0x7f0a02a5;
        public static final int dialog_wait_wifidirect_tv_cm_wait_wifidirect_target_mac_textSize =0x7f0a02a6;
        
        public static final int dialog_help_nfc_connection_guide_animation_view_width =0x7f0a0325;
        public static final int dialog_help_nfc_connection_guide_animation_view_height =0x7f0a0326;
        public static final int dialog_help_nfc_connection_guide_tv_paddingLeft =0x7f0a0327;
        public static final int dialog_help_nfc_connection_guide_tv_paddingBottom =0x7f0a0328;
        public static final int dialog_help_nfc_connection_guide_animation_view_marginBottom =0x7f0a0329;
        public static final int dialog_custom_progress_fl_minWidth =0x7f0a032a;
        public static final int dialog_custom_progress_message_marginLeft =0x7f0a0313;
        public static final int dialog_custom_progress_padding =0x7f0a0314;
        public static final int dialog_custom_progress_progressbar_width =0x7f0a0312;
        public static final int dialog_custom_progress_message_text_size =0x7f0a02ce;
        public static final int dialog_custom_progress_style_spenner_layout_padding_top=0x7f0a02a8;
        public static final int dialog_custom_progress_style_spenner_layout_padding_bottom=0x7f0a02a9;
        
        public static final int gallery_group_list_item_group_list_check_box_margin_top=0x7f0a01c0;
        
        public static final int dialog_nfc_connection_guide_tv_paddingTop=0x7f0a0168;
        public static final int dialog_nfc_connection_guide_tv_paddingBottom=0x7f0a0169;
        public static final int dialog_nfc_connection_guide_tv_paddingLeft=0x7f0a016a;
        public static final int dialog_nfc_connection_guide_tv_paddingRight=0x7f0a016b;
        
        
        public static final int dialog_nfc_connection_guide_animation_view_width=0x7f0a016c;
        public static final int dialog_nfc_connection_guide_animation_view_height=0x7f0a016d;
        public static final int dialog_nfc_connection_guide_animation_view_marginTop=0x7f0a016e;
        
        public static final int dialog_nfc_connection_guide_animation_view_marginBottom=0x7f0a016f;
        public static final int dialog_nfc_connection_guide_animation_view_marginLeft=0x7f0a0170;
        public static final int dialog_nfc_connection_guide_animation_view_marginRight=0x7f0a0171;
        
        public static final int dialog_nfc_connection_guide_ll_paddingBottom=0x7f0a0165;
        public static final int dialog_nfc_connection_guide_ll_marginLeft=0x7f0a0166;
        public static final int dialog_nfc_connection_guide_ll_marginRight=0x7f0a0167;
        
        public static final int dialog_popup_nfc_connection_guide_ll_width=0x7f0a0109;
        
        public static final int dialog_popup_nfc_connection_guide_ll_paddingLeft=0x7f0a018b;
        
        public static final int dialog_popup_nfc_connection_guide_ll_marginBottom=0x7f0a018a;
        public static final int dialog_popup_nfc_connection_guide_ll_height=0x7f0a0189;
        public static final int dialog_popup_nfc_connection_guide_animation_view_width=0x7f0a0184;
        public static final int dialog_popup_nfc_connection_guide_animation_view_height=0x7f0a0185;
        public static final int dialog_popup_nfc_connection_guide_animation_view_marginLeft=0x7f0a0187;
        public static final int dialog_popup_nfc_connection_guide_animation_view_marginRight=0x7f0a0188;
        public static final int dialog_popup_nfc_connection_guide_animation_view_marginBottom=0x7f0a0186;
        public static final int dialog_popup_nfc_connection_guide_text_view_marginLeft=0x7f0a018c;
        
        public static final int dialog_popup_nfc_connection_guide_tv_paddingTop=0x7f0a0180;
        public static final int dialog_popup_nfc_connection_guide_tv_paddingBottom=0x7f0a0181;
        public static final int dialog_popup_nfc_connection_guide_tv_paddingLeft=0x7f0a0182;
        public static final int dialog_popup_nfc_connection_guide_tv_paddingRight=0x7f0a0183;
        
        
        //notice dialog custom
        public static final int notice_tv_textsize=0x7f0a02be;
        public static final int notice_button_textsize=0x7f0a02c1;
        
        public static final int notice_cb_show_layout_height=0x7f0a02cb;
        public static final int notice_layout_button_layout_height=0x7f0a02cd;
        public static final int notice_tv_layout_marginBottom=0x7f0a02cc;
        
        
        public static final int ml_custom_progress_dialog_showPicture_width=0x7f0a018e;
        public static final int ml_custom_progress_dialog_showPicture_height=0x7f0a018f;
        public static final int ml_custom_progress_dialog_ll_width=0x7f0a018d;
        public static final int ml_custom_progress_dialog_ll_marginTop=0x7f0a0190;
        public static final int ml_custom_progress_dialog_ml_PartInfo_marginTop=0x7f0a0191;
        public static final int ml_custom_progress_dialog_ml_PartInfo_height=0x7f0a0192;
        public static final int ml_custom_progress_dialog_ml_PartInfo_marginBottom=0x7f0a0193;
        public static final int ml_custom_progress_dialog_ml_partInfo_progressBar_marginLeft=0x7f0a0194;
        public static final int ml_custom_progress_dialog_ml_partInfo_progressBar_marginTop=0x7f0a0195;
        public static final int ml_custom_progress_dialog_ml_partInfo_progressBar_height=0x7f0a0197;
        public static final int ml_custom_progress_dialog_ml_partInfo_fileName_textSize=0x7f0a0196;
        public static final int ml_custom_progress_dialog_ll_height=0x7f0a0198;
        
        
        public static final int land_ml_custom_progress_dialog_ll_marginTop=0x7f0a032d;
        public static final int land_ml_custom_progress_dialog_ml_PartInfo_marginTop=0x7f0a032e;
        public static final int land_ml_custom_progress_dialog_ml_PartInfo_marginBottom=0x7f0a032f;
        public static final int land_ml_custom_progress_dialog_ml_partInfo_progressBar_marginLeft=0x7f0a0330;
        public static final int land_ml_custom_progress_dialog_ml_partInfo_fileName_textSize =0x7f0a0331;
        
        
        public static final int land_ml_custom_progress_dialog_showPicture_width=0x7f0a032b;
        public static final int land_ml_custom_progress_dialog_showPicture_height=0x7f0a032c;
        public static final int gallery_select_popup_window_width=0x7f0a0322;
        public static final int gallery_child_list_item_padding =0x7f0a0321;
        
        public static final int gallery_fragment_empty_view_layout_margintop=0x7f0a0324;
        
        public static final int gallery_full_image_bottom_thumbnail_height=0x7f0a02cf;
        public static final int gallery_full_image_bottom_thumbnail_margin_bottom=0x7f0a02d0;
        
        
        //full_image
        public static final int gallary_bottom_thumb_width=0x7f0a02e1;
        public static final int gallary_bottom_thumnail_margin=0x7f0a02e2;
        
        public static final int port_actionbar_custom_height=0x7f0a01cd;
        public static final int port_actionbar_custom_marginLeft=0x7f0a01cc;
        public static final int port_actionbar_custom_left=0x7f0a01cb;
        public static final int port_actionbar_custom_text_left=0x7f0a01ce;
        public static final int port_actionbar_custom_right=0x7f0a01cf;
        public static final int port_actionbar_custom_textsize=0x7f0a01d0;
        
        public static final int land_actionbar_custom_left=0x7f0a01d1;
        public static final int land_actionbar_custom_right=0x7f0a01d2;
        public static final int land_actionbar_custom_textsize=0x7f0a01d3;

        public static final int inbound_transfer_row_marginBottom=0x7f0a02e6;
        public static final int inbound_transfer_row_height=0x7f0a02e7;
        public static final int inbound_transfer_row_paddingLeft=0x7f0a02e8;
        public static final int inbound_transfer_row_paddingRight=0x7f0a02e9;
        public static final int inbound_image_name_height=0x7f0a02ea;
        public static final int inbound_image_name_textSize=0x7f0a02eb;
        public static final int inbound_image_name_marginBottom=0x7f0a02ec;
        public static final int inbound_camera_name_height=0x7f0a02ed;
        public static final int inbound_camera_name_textSize=0x7f0a02ee;

        public static final int llrvf_smart_panel_shutterSpeed_w=0x7f0a012d;
        public static final int llrvf_smart_panel_shutterSpeed_h=0x7f0a012e;

        public static final int psm_detailview_half_size = 0x7f0a008e;
        public static final int psm_detailview_sample_image_width = 0x7f0a008f;
        public static final int psm_detailview_sample_image_height = 0x7f0a0090;
        public static final int psm_detailview_top_date_text_size = 0x7f0a0091;
        public static final int psm_detailview_top_title_download_count_text_left_margin = 0x7f0a0092;
        public static final int psm_detailview_top_title_download_count_text_right_margin = 0x7f0a0093;
        public static final int psm_detailview_top_title_download_count_text_drawable_padding = 0x7f0a0094;
        public static final int psm_detailview_top_title_download_count_text_size = 0x7f0a0095;
        public static final int psm_detailview_top_title_text_size = 0x7f0a0096;
        public static final int psm_detailview_top_maker_text_size = 0x7f0a0097;
        public static final int psm_detailview_top_maker_group_left_margin = 0x7f0a0098;
        public static final int psm_detailview_top_maker_group_text_size = 0x7f0a0099;
        public static final int psm_detailview_top_rate_top_margin = 0x7f0a009a;
        public static final int psm_detailview_top_rate_rating_height = 0x7f0a009b;
        public static final int psm_detailview_top_rate_rating_bottom_marging = 0x7f0a009c;
        public static final int psm_detailview_top_rate_rating_top_margin = 0x7f0a009d;
        public static final int psm_detailview_top_rate_rating_count_left_margin = 0x7f0a009e;
        public static final int psm_detailview_top_rate_rating_count_text_size = 0x7f0a009f;
        public static final int psm_detailview_top_button_min_height = 0x7f0a00a0;
        public static final int psm_detailview_top_button_image_width = 0x7f0a00a1;
        public static final int psm_detailview_top_button_image_height = 0x7f0a00a2;
        public static final int psm_detailview_top_button_progress_right_padding = 0x7f0a00a3;
        public static final int psm_detailview_top_button_progress_bar_height = 0x7f0a00a4;
        public static final int psm_detailview_top_button_progress_bar_right_margin = 0x7f0a00a5;
        
    }
}
