package com.cn.rennevel;

/**
 * Drawable resource ids for this package, one static final int per drawable. Each value reads as
 * 0xPPTTEEEE: package byte 0x7f, type byte 0x02 shared by every entry here, and a 16-bit entry
 * index. Because the fields are compile-time constants, Java copies their values into every class
 * that reads them, and they can serve as switch case labels. A class compiled against an older
 * copy of this table therefore keeps the old numbers until it is recompiled as well.
 */
public final class R$drawable {
	/**
	 * Entry indexes start at 0 and run with no gaps, in ascending order of field name. The leading
	 * underscore sorts before any lowercase letter ('_' is 0x5F, 'a' is 0x61), so this entry takes
	 * index 0. Adding or removing a drawable anywhere shifts the id of every later name, so these
	 * ids should not be kept anywhere that outlives a build, such as preferences or a database.
	 */
	public static final int _sound_ico=0x7f020000;
	/**
	 * A name that is a prefix of another sorts first, so a_z gets 0x7f020001 and a_z_click the
	 * next value, 0x7f020002.
	 */
	public static final int a_z=0x7f020001;
	public static final int a_z_click=0x7f020002;
	public static final int about_us_logo=0x7f020003;
	public static final int about_us_qq=0x7f020004;
	public static final int about_us_qq_bg=0x7f020005;
	public static final int account_btn=0x7f020006;
	public static final int add_contact=0x7f020007;
	public static final int add_group_bg=0x7f020008;
	public static final int add_group_bg_normal=0x7f020009;
	public static final int add_group_bg_pressed=0x7f02000a;
	public static final int alipay_code=0x7f02000b;
	public static final int back=0x7f02000c;
	public static final int back_button=0x7f02000d;
	public static final int back_button_down=0x7f02000e;
	public static final int back_button_up=0x7f02000f;
	public static final int back_focused=0x7f020010;
	public static final int back_top=0x7f020011;
	public static final int bg_sms_contact_btn=0x7f020012;
	public static final int bg_sms_input=0x7f020013;
	public static final int bg_sms_normal=0x7f020014;
	public static final int bg_sms_pressed=0x7f020015;
	public static final int bg_sms_send_normal=0x7f020016;
	public static final int bg_sms_send_pressed=0x7f020017;
	public static final int bg_tab_dial_pressed_up=0x7f020018;
	public static final int black_bg=0x7f020019;
	public static final int bln_top_c=0x7f02001a;
	public static final int bottom_bar=0x7f02001b;
	public static final int btn_call=0x7f02001c;
	public static final int btn_close=0x7f02001d;
	public static final int btn_dial_call_focused=0x7f02001e;
	public static final int btn_dial_call_pre=0x7f02001f;
	public static final int btn_dial_call_pre2=0x7f020020;
	public static final int btn_more=0x7f020021;
	public static final int btn_return=0x7f020022;
	public static final int btn_style_one_disabled=0x7f020023;
	public static final int btn_style_one_focused=0x7f020024;
	public static final int btn_style_one_normal=0x7f020025;
	public static final int btn_style_one_pressed=0x7f020026;
	public static final int btn_style_red=0x7f020027;
	public static final int btn_style_two_focused=0x7f020028;
	public static final int btn_style_two_normal=0x7f020029;
	public static final int btn_style_two_pressed=0x7f02002a;
	public static final int btn_style_zero_focused=0x7f02002b;
	public static final int btn_style_zero_normal=0x7f02002c;
	public static final int btn_style_zero_pressed=0x7f02002d;

	public static final int button_blue=0x7f02002e;
	public static final int call_backe_bottom_bg_selector=0x7f02002f;
	public static final int call_connect_bg=0x7f020030;
	public static final int call_connect_light=0x7f020031;
	public static final int call_ic=0x7f020032;
	public static final int call_log_type_all=0x7f020033;
	public static final int call_log_type_in=0x7f020034;
	public static final int call_log_type_miss=0x7f020035;
	public static final int call_log_type_out=0x7f020036;

	public static final int call_middle_phone=0x7f020037;
	public static final int call_title_bar=0x7f020038;
	public static final int callback_bottom_bg=0x7f020039;
	public static final int callback_bottom_bg_sel=0x7f02003a;
	public static final int check_box=0x7f02003b;
	public static final int check_btn=0x7f02003c;
	public static final int check_btn_bg=0x7f02003d;
	public static final int check_btn_click=0x7f02003e;
	public static final int check_false=0x7f02003f;
	public static final int check_true=0x7f020040;

	public static final int close_kb=0x7f020041;
	public static final int combo_indicator_down=0x7f020042;
	public static final int common_ok_btn=0x7f020043;
	public static final int common_ok_btn_normal=0x7f020044;
	public static final int common_ok_btn_press=0x7f020045;
	public static final int common_title_bg=0x7f020046;
	public static final int contact_item_img_popup_phone_un=0x7f020047;
	public static final int create_new_group=0x7f020048;
	
	/**
	 * dial_delete through dial_delete4 are adjacent, 0x7f020049 to 0x7f02004d, in suffix order,
	 * because the unsuffixed name is a prefix of the others.
	 */
	public static final int dial_delete=0x7f020049;
	public static final int dial_delete1=0x7f02004a;
	public static final int dial_delete2=0x7f02004b;
	public static final int dial_delete3=0x7f02004c;
	public static final int dial_delete4=0x7f02004d;
	public static final int dial_input=0x7f02004e;
	public static final int dial_input_bg=0x7f02004f;
	public static final int dial_input_bg2=0x7f020050;
	public static final int dial_input_focused=0x7f020051;
	public static final int dial_input_state=0x7f020052;

	/**
	 * dialj_ic, dialj_ic1 and dialj_ic2 are consecutive (0x7f020053 to 0x7f020055), as are the
	 * dialx_ic group at 0x7f02005d to 0x7f02005f. Any code that steps from one variant to the next
	 * by adding 1 depends on no other name sorting between them.
	 */
	public static final int dialj_ic=0x7f020053;
	public static final int dialj_ic1=0x7f020054;
	public static final int dialj_ic2=0x7f020055;
	public static final int dialog_bg_click=0x7f020056;
	public static final int dialog_bg_normal=0x7f020057;
	public static final int dialog_button_colorlist=0x7f020058;
	public static final int dialog_button_submit=0x7f020059;
	public static final int dialog_cut_line=0x7f02005a;
	public static final int dialog_split_h=0x7f02005b;
	public static final int dialog_split_v=0x7f02005c;

	public static final int dialx_ic=0x7f02005d;
	public static final int dialx_ic1=0x7f02005e;
	public static final int dialx_ic2=0x7f02005f;
	public static final int dic_background=0x7f020060;

	public static final int edit=0x7f020061;

	public static final int et_dialog_botton_bg_click=0x7f020062;
	public static final int et_dialog_botton_bg_normal=0x7f020063;
	public static final int et_dialog_botton_onlyone=0x7f020064;
	public static final int et_dialog_button_left=0x7f020065;
	public static final int et_dialog_button_left_click=0x7f020066;
	public static final int et_dialog_button_right=0x7f020067;
	public static final int et_dialog_button_right_click=0x7f020068;
	public static final int et_dialog_input=0x7f020069;
	public static final int et_dialog_middle_bg=0x7f02006a;
	public static final int et_dialog_title=0x7f02006b;
	public static final int et_dialog_vertical_line=0x7f02006c;

	public static final int ewm=0x7f02006d;
	public static final int gl_image=0x7f02006e;
	public static final int guide_bg=0x7f02006f;
	public static final int guide_bg_all=0x7f020070;
	public static final int guide_bg_half=0x7f020071;
	public static final int guide_bg_title=0x7f020072;
	public static final int guide_tip3=0x7f020073;

	public static final int horizontal_line=0x7f020074;

	public static final int hostcall_headimg=0x7f020075;

	public static final int ic_calllog_call_active=0x7f020076;
	public static final int ic_calllog_call_btn=0x7f020077;
	public static final int ic_calllog_call_normal=0x7f020078;
	public static final int ic_calllog_incomming_active=0x7f020079;
	public static final int ic_calllog_incomming_normal=0x7f02007a;
	public static final int ic_calllog_missed_normal=0x7f02007b;
	public static final int ic_calllog_missed_voip_pre=0x7f02007c;
	public static final int ic_calllog_outgoing_active=0x7f02007d;
	public static final int ic_calllog_outgoing_nomal=0x7f02007e;
	public static final int ic_checkbox_checked=0x7f02007f;
	public static final int ic_checkbox_unchecked=0x7f020080;
	public static final int ic_dialog_load=0x7f020081;
	public static final int ic_launcher=0x7f020082;
	public static final int ic_preference_first_normal=0x7f020083;
	public static final int ic_preference_first_pressed=0x7f020084;
	public static final int ic_preference_last_normal=0x7f020085;
	public static final int ic_preference_last_pressed=0x7f020086;
	public static final int ic_preference_normal=0x7f020087;
	public static final int ic_preference_pressed=0x7f020088;
	public static final int ic_preference_single_normal=0x7f020089;
	public static final int ic_preference_single_pressed=0x7f02008a;
	public static final int image_progress=0x7f02008b;
	public static final int item_bg_whilt=0x7f02008c;
	public static final int line=0x7f02008d;

	public static final int login_edit_normal=0x7f02008e;
	public static final int login_edit_pressed=0x7f02008f;
	public static final int login_editbox=0x7f020090;
	public static final int main_bg=0x7f020091;
	public static final int main_tab_anim_light=0x7f020092;
	public static final int main_tab_bg=0x7f020093;
	public static final int menu_bg_normal2=0x7f020094;
	public static final int menu_bg_pressed=0x7f020095;
	public static final int menu_btn_bg=0x7f020096;

	public static final int menu_fold=0x7f020097;
	public static final int menu_fold_ori=0x7f020098;
	public static final int menu_fold_sel=0x7f020099;

	public static final int menu_item_bg=0x7f02009a;
	public static final int menu_item_bg_sel=0x7f02009b;
	public static final int menu_item_bg_sel_off=0x7f02009c;
	public static final int menu_unfold=0x7f02009d;
	public static final int menu_unfold_ori=0x7f02009e;
	public static final int menu_unfold_sel=0x7f02009f;
	public static final int mm_listitem=0x7f0200a0;
	public static final int mm_listitem_grey_normal=0x7f0200a1;
	public static final int mm_listitem_pressed=0x7f0200a2;
	public static final int mm_submenu=0x7f0200a3;
	public static final int mm_submenu_normal=0x7f0200a4;
	public static final int mm_submenu_pressed=0x7f0200a5;

	public static final int mm_title_btn_compose_normal=0x7f0200a6;
	public static final int mm_title_btn_focused=0x7f0200a7;
	public static final int mm_title_btn_keyboard_normal=0x7f0200a8;
	public static final int mm_title_btn_normal=0x7f0200a9;
	public static final int mm_title_btn_pressed=0x7f0200aa;
	public static final int more=0x7f0200ab;
	public static final int multi_button=0x7f0200ac;

	public static final int new_sms_btn=0x7f0200ad;

	/**
	 * The thirty digit ids come in consecutive groups of three. num{d}_ic{v} equals 0x7f0200ae +
	 * 3*d + v, where v is 0 for the plain name, 1 for ic1 and 2 for ic2. For example, num7_ic is
	 * 0x7f0200ae + 21 = 0x7f0200c3, and num9_ic2 is 0x7f0200ae + 29 = 0x7f0200cb. That arithmetic
	 * holds only while no other drawable name sorts between num0_ic and num9_ic2.
	 */
	public static final int num0_ic=0x7f0200ae;
	public static final int num0_ic1=0x7f0200af;
	public static final int num0_ic2=0x7f0200b0;
	public static final int num1_ic=0x7f0200b1;
	public static final int num1_ic1=0x7f0200b2;
	public static final int num1_ic2=0x7f0200b3;
	public static final int num2_ic=0x7f0200b4;
	public static final int num2_ic1=0x7f0200b5;
	public static final int num2_ic2=0x7f0200b6;
	public static final int num3_ic=0x7f0200b7;
	public static final int num3_ic1=0x7f0200b8;
	public static final int num3_ic2=0x7f0200b9;
	public static final int num4_ic=0x7f0200ba;
	public static final int num4_ic1=0x7f0200bb;
	public static final int num4_ic2=0x7f0200bc;
	public static final int num5_ic=0x7f0200bd;
	public static final int num5_ic1=0x7f0200be;
	public static final int num5_ic2=0x7f0200bf;
	public static final int num6_ic=0x7f0200c0;
	public static final int num6_ic1=0x7f0200c1;
	public static final int num6_ic2=0x7f0200c2;
	public static final int num7_ic=0x7f0200c3;
	public static final int num7_ic1=0x7f0200c4;
	public static final int num7_ic2=0x7f0200c5;
	public static final int num8_ic=0x7f0200c6;
	public static final int num8_ic1=0x7f0200c7;
	public static final int num8_ic2=0x7f0200c8;
	public static final int num9_ic=0x7f0200c9;
	public static final int num9_ic1=0x7f0200ca;
	public static final int num9_ic2=0x7f0200cb;

	public static final int peer_headimg=0x7f0200cc;
	public static final int popup_bg=0x7f0200cd;

	public static final int preference_first_item=0x7f0200ce;
	public static final int preference_item=0x7f0200cf;
	public static final int preference_last_item=0x7f0200d0;
	public static final int preference_single_item=0x7f0200d1;
	public static final int progress_round=0x7f0200d2;
	public static final int recharge_bg_color=0x7f0200d3;
	public static final int recharge_money_yellow_bg=0x7f0200d4;

	/**
	 * refesh and refresh are separate entries with separate ids, 0x7f0200d5 and 0x7f0200d7. A
	 * lookup by one spelling never yields the other.
	 */
	public static final int refesh=0x7f0200d5;
	public static final int refesh_focused=0x7f0200d6;
	public static final int refresh=0x7f0200d7;
	public static final int refresh_button=0x7f0200d8;
	public static final int refresh_push=0x7f0200d9;
	public static final int search_bar_bg=0x7f0200da;
	public static final int search_bar_edit_bg=0x7f0200db;
	public static final int search_bar_edit_normal=0x7f0200dc;
	public static final int search_bar_edit_pressed=0x7f0200dd;
	public static final int search_bar_icon_normal=0x7f0200de;
	public static final int service_num=0x7f0200df;
	public static final int service_num_bg=0x7f0200e0;
	public static final int service_num_click=0x7f0200e1;

	public static final int setting_about_us=0x7f0200e2;
	public static final int setting_answer_num=0x7f0200e3;
	public static final int setting_answer_num_focused=0x7f0200e4;
	public static final int setting_answer_num_ic=0x7f0200e5;
	public static final int setting_app_store=0x7f0200e6;
	public static final int setting_area_code_ic=0x7f0200e7;
	public static final int setting_auto_call=0x7f0200e8;
	public static final int setting_auto_call_focused=0x7f0200e9;

	public static final int setting_balance=0x7f0200ea;
	public static final int setting_balance_bg=0x7f0200eb;
	public static final int setting_balance_click=0x7f0200ec;
	public static final int setting_balance_focused=0x7f0200ed;
	public static final int setting_btn=0x7f0200ee;
	public static final int setting_call_auto_ic=0x7f0200ef;
	public static final int setting_charge_info=0x7f0200f0;
	public static final int setting_exit=0x7f0200f1;
	public static final int setting_exit_focused=0x7f0200f2;
	public static final int setting_feedback=0x7f0200f3;

	public static final int setting_get_pwd=0x7f0200f4;
	public static final int setting_help=0x7f0200f5;
	public static final int setting_login_out_ic=0x7f0200f6;
	public static final int setting_modify_pwd=0x7f0200f7;
	public static final int setting_msg_center=0x7f0200f8;
	public static final int setting_phone_num=0x7f0200f9;
	public static final int setting_recommend=0x7f0200fa;
	public static final int setting_service=0x7f0200fb;

	public static final int setting_show_num=0x7f0200fc;

	public static final int setting_sip_call=0x7f0200fd;
	public static final int setting_sip_call_focused=0x7f0200fe;
	public static final int setting_sip_call_ic=0x7f0200ff;
	public static final int setting_update=0x7f020100;
	public static final int setting_user_info=0x7f020101;

	public static final int sms_add_select_contact_btn=0x7f020102;
	public static final int sms_edit_lxrbg=0x7f020103;
	public static final int sort_icon_bg_click=0x7f020104;
	public static final int spinner_bg=0x7f020105;

	public static final int support_card_bk=0x7f020106;
	public static final int support_card_extend_bk=0x7f020107;
	public static final int support_card_extend_bk_click=0x7f020108;

	public static final int support_card_extend_src=0x7f020109;
	public static final int support_explanatory_bk=0x7f02010a;
	public static final int tab_address_normal=0x7f02010b;
	public static final int tab_address_pressed=0x7f02010c;
	public static final int tab_bg=0x7f02010d;
	public static final int tab_chongzhi_normal=0x7f02010e;
	public static final int tab_chongzhi_pressed=0x7f02010f;
	public static final int tab_contact_normal=0x7f020110;
	public static final int tab_contact_selected=0x7f020111;

	public static final int tab_dial_normal=0x7f020112;
	public static final int tab_dial_pressed=0x7f020113;
	public static final int tab_dial_selected=0x7f020114;

	public static final int tab_settings_normal=0x7f020115;
	public static final int tab_settings_pressed=0x7f020116;
	public static final int tip_green_icon=0x7f020117;

	public static final int tip_icon=0x7f020118;
	public static final int title=0x7f020119;
	public static final int title_background=0x7f02011a;
	public static final int title_bar=0x7f02011b;
	public static final int title_btn_right=0x7f02011c;
	public static final int title_line=0x7f02011d;
	public static final int title_text_bg=0x7f02011e;
	public static final int top_bar_bg=0x7f02011f;
	public static final int top_focused=0x7f020120;
	public static final int top_normal=0x7f020121;
	public static final int touxiang=0x7f020122;
	public static final int umeng_common_gradient_green=0x7f020123;
	public static final int umeng_common_gradient_orange=0x7f020124;
	public static final int umeng_common_gradient_red=0x7f020125;
	public static final int umeng_fb_arrow_right=0x7f020126;
	public static final int umeng_fb_back_normal=0x7f020127;
	public static final int umeng_fb_back_selected=0x7f020128;
	public static final int umeng_fb_back_selector=0x7f020129;
	public static final int umeng_fb_bar_bg=0x7f02012a;
	public static final int umeng_fb_btn_bg_selector=0x7f02012b;
	public static final int umeng_fb_conversation_bg=0x7f02012c;
	public static final int umeng_fb_gradient_green=0x7f02012d;
	public static final int umeng_fb_gradient_orange=0x7f02012e;
	public static final int umeng_fb_gray_frame=0x7f02012f;
	public static final int umeng_fb_list_item=0x7f020130;
	public static final int umeng_fb_list_item_pressed=0x7f020131;
	public static final int umeng_fb_list_item_selector=0x7f020132;
	public static final int umeng_fb_logo=0x7f020133;

	public static final int umeng_fb_point_new=0x7f020134;
	public static final int umeng_fb_point_normal=0x7f020135;
	public static final int umeng_fb_reply_left_bg=0x7f020136;
	public static final int umeng_fb_reply_right_bg=0x7f020137;
	public static final int umeng_fb_see_list_normal=0x7f020138;
	public static final int umeng_fb_see_list_pressed=0x7f020139;
	public static final int umeng_fb_see_list_selector=0x7f02013a;
	public static final int umeng_fb_statusbar_icon=0x7f02013b;

	public static final int umeng_fb_submit_selector=0x7f02013c;
	public static final int umeng_fb_tick_normal=0x7f02013d;
	public static final int umeng_fb_tick_selected=0x7f02013e;
	public static final int umeng_fb_tick_selector=0x7f02013f;
	public static final int umeng_fb_top_banner=0x7f020140;

	public static final int umeng_fb_user_bubble=0x7f020141;
	public static final int umeng_fb_write_normal=0x7f020142;
	public static final int umeng_fb_write_pressed=0x7f020143;
	public static final int umeng_fb_write_selector=0x7f020144;
	public static final int umeng_update_btn_check_off_focused_holo_light=0x7f020145;
	public static final int umeng_update_btn_check_off_holo_light=0x7f020146;
	public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f020147;
	public static final int umeng_update_btn_check_on_focused_holo_light=0x7f020148;
	public static final int umeng_update_btn_check_on_holo_light=0x7f020149;
	public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f02014a;
	public static final int umeng_update_button_cancel_bg_focused=0x7f02014b;
	public static final int umeng_update_button_cancel_bg_normal=0x7f02014c;
	public static final int umeng_update_button_cancel_bg_selector=0x7f02014d;
	public static final int umeng_update_button_cancel_bg_tap=0x7f02014e;
	public static final int umeng_update_button_check_selector=0x7f02014f;
	public static final int umeng_update_button_close_bg_selector=0x7f020150;
	public static final int umeng_update_button_ok_bg_focused=0x7f020151;
	public static final int umeng_update_button_ok_bg_normal=0x7f020152;
	public static final int umeng_update_button_ok_bg_selector=0x7f020153;
	public static final int umeng_update_button_ok_bg_tap=0x7f020154;
	public static final int umeng_update_close_bg_normal=0x7f020155;
	public static final int umeng_update_close_bg_tap=0x7f020156;
	public static final int umeng_update_dialog_bg=0x7f020157;
	public static final int umeng_update_title_bg=0x7f020158;
	public static final int umeng_update_wifi_disable=0x7f020159;
	public static final int waitting=0x7f02015a;
	public static final int waitting_back=0x7f02015b;
	/**
	 * This is the last entry. Index 0x15c is 348, so the table holds 349 drawables, and no field
	 * here carries a type-0x02 id above 0x7f02015c.
	 */
	public static final int welcome=0x7f02015c;
}
