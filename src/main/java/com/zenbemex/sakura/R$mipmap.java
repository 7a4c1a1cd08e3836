/*
 * Maps each mipmap image resource name to the int id that Android resource lookups take, as a
 * table of 292 constants with no behavior. Every value shares the high half 0x7f0c and differs
 * only in its low 16 bits, which run from 0x0000 to 0x0123 without gaps. The ids rise in the
 * sorted order of the names. Callers read a field by name and pass the number on. There is no
 * shared mutable state and no call order to keep.
 */
package com.zenbemex.sakura;

/**
 * The class is final, has a private constructor and holds only static final fields, so it serves
 * purely as a read-only namespace. Values are fixed once the class initializes and are never
 * reassigned, so reading them needs no locking.
 */
public final class R$mipmap {
  /**
   * Every field is a compile-time constant (a static final int set from a literal), so javac
   * copies the number into each class that reads it. Editing a value here leaves already-built
   * callers holding the old number until they are recompiled. This first entry has low half
   * 0x0000.
   */
  public static final int btn_pause = 0x7f0c0000;
  public static final int btn_play = 0x7f0c0001;
  /**
   * Ids follow the names compared character by character. check_box_selected (0x0002) comes before
   * checkbox_checked (0x0004) because '_' (0x5F) sorts below 'b' (0x62). So both check_box_ names
   * take 0x0002 and 0x0003 before either checkbox_ name.
   */
  public static final int check_box_selected = 0x7f0c0002;
  public static final int check_box_unselected = 0x7f0c0003;
  public static final int checkbox_checked = 0x7f0c0004;
  public static final int checkbox_normal = 0x7f0c0005;
  public static final int comment_background = 0x7f0c0006;
  public static final int default_load_image = 0x7f0c0007;
  public static final int default_load_round_image = 0x7f0c0008;
  public static final int dot_foused = 0x7f0c0009;
  public static final int dot_normal = 0x7f0c000a;
  public static final int dub_play_btn = 0x7f0c000b;
  public static final int grid_camera = 0x7f0c000c;
  /**
   * A name that is a prefix of another sorts first. So ic_app_logo gets 0x000d, and
   * ic_app_logo_foreground and ic_app_logo_round follow at 0x000e and 0x000f.
   */
  public static final int ic_app_logo = 0x7f0c000d;
  public static final int ic_app_logo_foreground = 0x7f0c000e;
  public static final int ic_app_logo_round = 0x7f0c000f;
  public static final int ic_app_notify_logo = 0x7f0c0010;
  public static final int ic_error = 0x7f0c0011;
  public static final int ic_no_data = 0x7f0c0012;
  public static final int ic_no_network = 0x7f0c0013;
  public static final int ic_player_center_start = 0x7f0c0014;
  /**
   * All icon_ names come after all ic_ names because '_' (0x5F) is below 'o' (0x6F). The first
   * one, icon_bubbles_mainblue, is 0x0015, one past ic_player_center_start at 0x0014.
   */
  public static final int icon_bubbles_mainblue = 0x7f0c0015;
  public static final int icon_collect_dub_detail = 0x7f0c0016;
  public static final int icon_course_download = 0x7f0c0017;
  public static final int icon_course_download_continue = 0x7f0c0018;
  public static final int icon_course_download_finish = 0x7f0c0019;
  public static final int icon_course_download_pause = 0x7f0c001a;
  public static final int icon_course_download_wait = 0x7f0c001b;
  public static final int icon_course_play = 0x7f0c001c;
  public static final int icon_dynamic_record_voice_red = 0x7f0c001d;
  public static final int icon_dynamic_voice = 0x7f0c001e;
  public static final int icon_enter_white_small = 0x7f0c001f;
  public static final int icon_more_black = 0x7f0c0020;
  public static final int icon_no_content = 0x7f0c0021;
  public static final int icon_no_resource = 0x7f0c0022;
  public static final int icon_page_load_error = 0x7f0c0023;
  public static final int icon_page_refresh = 0x7f0c0024;
  public static final int icon_pay_success = 0x7f0c0025;
  public static final int icon_return_black = 0x7f0c0026;
  public static final int icon_return_white = 0x7f0c0027;
  public static final int icon_search = 0x7f0c0028;
  public static final int icon_share_group2 = 0x7f0c0029;
  public static final int icon_share_private = 0x7f0c002a;
  /**
   * The low half is simply the entry's position counted from zero: icon_share_qq at 0x002b is
   * entry 43, the 44th constant in the class.
   */
  public static final int icon_share_qq = 0x7f0c002b;
  public static final int icon_share_qzone = 0x7f0c002c;
  public static final int icon_share_sinaweibo = 0x7f0c002d;
  public static final int icon_share_wechat = 0x7f0c002e;
  public static final int icon_share_wechatmoments = 0x7f0c002f;
  public static final int icon_speak_collect_small_false = 0x7f0c0030;
  public static final int icon_speak_collect_small_true = 0x7f0c0031;
  public static final int icon_speak_conllection = 0x7f0c0032;
  public static final int icon_speak_listen = 0x7f0c0033;
  public static final int icon_speak_lock = 0x7f0c0034;
  public static final int icon_speak_play = 0x7f0c0035;
  public static final int icon_speak_play_disable = 0x7f0c0036;
  public static final int icon_speak_playing = 0x7f0c0037;
  public static final int icon_speak_record_delete_disable = 0x7f0c0038;
  public static final int icon_speak_record_delete_enable = 0x7f0c0039;
  public static final int icon_speak_slow = 0x7f0c003a;
  public static final int icon_speak_start_record_false = 0x7f0c003b;
  public static final int icon_speak_talk = 0x7f0c003c;
  public static final int icon_to_more_blue = 0x7f0c003d;
  public static final int icon_to_more_gray = 0x7f0c003e;
  public static final int icon_to_more_red = 0x7f0c003f;
  public static final int icon_to_more_white = 0x7f0c0040;
  /**
   * img_expiry (0x0041) follows icon_to_more_white (0x0040) because, after the shared 'i', 'm'
   * (0x6D) sorts above 'c' (0x63).
   */
  public static final int img_expiry = 0x7f0c0041;
  public static final int imgpk_icon_tips_dialog = 0x7f0c0042;
  public static final int iv_fm_download = 0x7f0c0043;
  public static final int play_btn = 0x7f0c0044;
  public static final int refresh_head_arrow = 0x7f0c0045;
  /**
   * The twelve refresh_loading frames sit at consecutive ids 0x0046 through 0x0051, so frame n (1
   * to 12) has the value 0x7f0c0045 + n; frame 12 is 0x7f0c0045 + 12 = 0x7f0c0051. The zero
   * padding keeps frame 10 after frame 09 in sorted order, whereas an unpadded "10" would sort
   * before "2". This arithmetic holds only while no other name sorts between the frames, so
   * referring to the fields is sturdier than computing ids.
   */
  public static final int refresh_loading01 = 0x7f0c0046;
  public static final int refresh_loading02 = 0x7f0c0047;
  public static final int refresh_loading03 = 0x7f0c0048;
  public static final int refresh_loading04 = 0x7f0c0049;
  public static final int refresh_loading05 = 0x7f0c004a;
  public static final int refresh_loading06 = 0x7f0c004b;
  public static final int refresh_loading07 = 0x7f0c004c;
  public static final int refresh_loading08 = 0x7f0c004d;
  public static final int refresh_loading09 = 0x7f0c004e;
  public static final int refresh_loading10 = 0x7f0c004f;
  public static final int refresh_loading11 = 0x7f0c0050;
  public static final int refresh_loading12 = 0x7f0c0051;
  /**
   * The sk_ block starts here at 0x0052 (82 in decimal) and runs to sk_login_bg at 0x0112 (274),
   * which makes 193 entries.
   */
  public static final int sk_bg_app_index = 0x7f0c0052;
  public static final int sk_bg_grammar_cover_img = 0x7f0c0053;
  public static final int sk_bg_home_grammar_course = 0x7f0c0054;
  public static final int sk_bg_home_vip = 0x7f0c0055;
  public static final int sk_bg_popularize_detail = 0x7f0c0056;
  public static final int sk_bg_question_library_vip = 0x7f0c0057;
  public static final int sk_bg_question_vip = 0x7f0c0058;
  public static final int sk_bg_user_vip = 0x7f0c0059;
  public static final int sk_bg_vip = 0x7f0c005a;
  public static final int sk_bg_vip_introduce = 0x7f0c005b;
  /**
   * sk_bg_welcome takes 0x005c, and its numbered variants 1, 2 and 3 follow at 0x005d to 0x005f,
   * since the bare name is a prefix of each.
   */
  public static final int sk_bg_welcome = 0x7f0c005c;
  public static final int sk_bg_welcome1 = 0x7f0c005d;
  public static final int sk_bg_welcome2 = 0x7f0c005e;
  public static final int sk_bg_welcome3 = 0x7f0c005f;
  /**
   * The sk_bg_ names fill 0x0052 to 0x005f (14 entries) before sk_ic_ begins at 0x0060, because
   * 'b' sorts below 'i'.
   */
  public static final int sk_ic_add_audio_introduce = 0x7f0c0060;
  /**
   * sk_ic_ali_pay (0x0061) and sk_ic_pay_ali (0x00cb) are separate entries far apart, because an
   * id depends only on the spelling of its name.
   */
  public static final int sk_ic_ali_pay = 0x7f0c0061;
  public static final int sk_ic_answer_right = 0x7f0c0062;
  public static final int sk_ic_answer_sheet = 0x7f0c0063;
  public static final int sk_ic_app_icon_small = 0x7f0c0064;
  public static final int sk_ic_app_logo = 0x7f0c0065;
  public static final int sk_ic_app_portrait_lock = 0x7f0c0066;
  public static final int sk_ic_audio_anim = 0x7f0c0067;
  public static final int sk_ic_audio_player = 0x7f0c0068;
  public static final int sk_ic_belong_orz = 0x7f0c0069;
  public static final int sk_ic_bottom_tag_red = 0x7f0c006a;
  public static final int sk_ic_break_through_success = 0x7f0c006b;
  public static final int sk_ic_business_cooperation = 0x7f0c006c;
  public static final int sk_ic_change_voice_boy = 0x7f0c006d;
  public static final int sk_ic_change_voice_girl = 0x7f0c006e;
  public static final int sk_ic_check_normal = 0x7f0c006f;
  public static final int sk_ic_check_yes = 0x7f0c0070;
  public static final int sk_ic_class_default_head = 0x7f0c0071;
  public static final int sk_ic_close_page = 0x7f0c0072;
  public static final int sk_ic_close_page_white = 0x7f0c0073;
  public static final int sk_ic_close_question_stem = 0x7f0c0074;
  public static final int sk_ic_close_word_detail_right = 0x7f0c0075;
  public static final int sk_ic_close_word_detail_wrong = 0x7f0c0076;
  public static final int sk_ic_collection_white = 0x7f0c0077;
  /**
   * Order follows spelling, not meaning. sk_ic_compulsory_course_one, _three and _two get 0x0078,
   * 0x0079 and 0x007a, so the id order does not match the counting order one, two, three.
   */
  public static final int sk_ic_compulsory_course_one = 0x7f0c0078;
  public static final int sk_ic_compulsory_course_three = 0x7f0c0079;
  public static final int sk_ic_compulsory_course_two = 0x7f0c007a;
  public static final int sk_ic_core_vocabulary = 0x7f0c007b;
  public static final int sk_ic_count_down = 0x7f0c007c;
  public static final int sk_ic_count_up = 0x7f0c007d;
  public static final int sk_ic_course_lecturer = 0x7f0c007e;
  public static final int sk_ic_course_normal = 0x7f0c007f;
  public static final int sk_ic_course_sakura_price = 0x7f0c0080;
  public static final int sk_ic_course_selected = 0x7f0c0081;
  public static final int sk_ic_course_video_play = 0x7f0c0082;
  public static final int sk_ic_curr_level = 0x7f0c0083;
  public static final int sk_ic_customer_service = 0x7f0c0084;
  public static final int sk_ic_delete_icon = 0x7f0c0085;
  /**
   * _normal sorts before _selected, so each such pair sits at adjacent ids with normal first. For
   * example, sk_ic_discovery_normal is 0x0086 and sk_ic_discovery_selected is 0x0087; the mine
   * pair likewise sits at 0x00b5 and 0x00b6.
   */
  public static final int sk_ic_discovery_normal = 0x7f0c0086;
  public static final int sk_ic_discovery_selected = 0x7f0c0087;
  public static final int sk_ic_edt_white = 0x7f0c0088;
  public static final int sk_ic_enter_white = 0x7f0c0089;
  public static final int sk_ic_error_correction = 0x7f0c008a;
  public static final int sk_ic_exam_exercise_mode = 0x7f0c008b;
  public static final int sk_ic_exam_focus_mode = 0x7f0c008c;
  public static final int sk_ic_exam_listen = 0x7f0c008d;
  public static final int sk_ic_exam_listen_detail_pause = 0x7f0c008e;
  public static final int sk_ic_exam_listen_detail_play = 0x7f0c008f;
  public static final int sk_ic_exam_pause = 0x7f0c0090;
  public static final int sk_ic_exam_project_all = 0x7f0c0091;
  public static final int sk_ic_exam_project_content = 0x7f0c0092;
  public static final int sk_ic_exam_project_listen = 0x7f0c0093;
  public static final int sk_ic_exam_project_normal = 0x7f0c0094;
  public static final int sk_ic_exam_record = 0x7f0c0095;
  public static final int sk_ic_exam_result_content_bg = 0x7f0c0096;
  public static final int sk_ic_exam_transcript = 0x7f0c0097;
  public static final int sk_ic_exclusive_link = 0x7f0c0098;
  public static final int sk_ic_goods_course = 0x7f0c0099;
  public static final int sk_ic_goto_gray_small = 0x7f0c009a;
  public static final int sk_ic_grading_grammar_training = 0x7f0c009b;
  public static final int sk_ic_grading_n1_figure = 0x7f0c009c;
  public static final int sk_ic_grading_n2_figure = 0x7f0c009d;
  public static final int sk_ic_grammar_share_white = 0x7f0c009e;
  public static final int sk_ic_home_award = 0x7f0c009f;
  public static final int sk_ic_home_normal = 0x7f0c00a0;
  public static final int sk_ic_home_sakura_coin = 0x7f0c00a1;
  public static final int sk_ic_home_selected = 0x7f0c00a2;
  public static final int sk_ic_home_vip = 0x7f0c00a3;
  public static final int sk_ic_imitate_paper = 0x7f0c00a4;
  public static final int sk_ic_invite_teacher_title = 0x7f0c00a5;
  public static final int sk_ic_is_question_library_vip = 0x7f0c00a6;
  public static final int sk_ic_is_update = 0x7f0c00a7;
  public static final int sk_ic_is_vip = 0x7f0c00a8;
  public static final int sk_ic_is_vip_small = 0x7f0c00a9;
  public static final int sk_ic_last_white = 0x7f0c00aa;
  public static final int sk_ic_left_tag = 0x7f0c00ab;
  public static final int sk_ic_left_tag_white = 0x7f0c00ac;
  public static final int sk_ic_level_award = 0x7f0c00ad;
  public static final int sk_ic_listen_book_test = 0x7f0c00ae;
  public static final int sk_ic_login_hw = 0x7f0c00af;
  public static final int sk_ic_login_number = 0x7f0c00b0;
  public static final int sk_ic_login_phone = 0x7f0c00b1;
  public static final int sk_ic_login_qq = 0x7f0c00b2;
  public static final int sk_ic_login_weixin = 0x7f0c00b3;
  public static final int sk_ic_look_earnings = 0x7f0c00b4;
  public static final int sk_ic_mine_normal = 0x7f0c00b5;
  public static final int sk_ic_mine_selected = 0x7f0c00b6;
  public static final int sk_ic_mock_question_bank = 0x7f0c00b7;
  public static final int sk_ic_more_big = 0x7f0c00b8;
  public static final int sk_ic_more_big_transparent = 0x7f0c00b9;
  public static final int sk_ic_my_class = 0x7f0c00ba;
  public static final int sk_ic_my_collection = 0x7f0c00bb;
  public static final int sk_ic_my_course = 0x7f0c00bc;
  public static final int sk_ic_my_courses = 0x7f0c00bd;
  public static final int sk_ic_my_orders = 0x7f0c00be;
  public static final int sk_ic_my_reports = 0x7f0c00bf;
  public static final int sk_ic_my_wrong_topic = 0x7f0c00c0;
  public static final int sk_ic_next_white = 0x7f0c00c1;
  public static final int sk_ic_no_login = 0x7f0c00c2;
  public static final int sk_ic_no_permission = 0x7f0c00c3;
  public static final int sk_ic_no_vip = 0x7f0c00c4;
  public static final int sk_ic_order_has_pay = 0x7f0c00c5;
  public static final int sk_ic_order_no_pay = 0x7f0c00c6;
  public static final int sk_ic_orz_course = 0x7f0c00c7;
  public static final int sk_ic_paraphrase_audio_pause = 0x7f0c00c8;
  public static final int sk_ic_paraphrase_audio_play = 0x7f0c00c9;
  public static final int sk_ic_past_real_questions = 0x7f0c00ca;
  public static final int sk_ic_pay_ali = 0x7f0c00cb;
  public static final int sk_ic_pay_hw = 0x7f0c00cc;
  public static final int sk_ic_pay_no_select = 0x7f0c00cd;
  public static final int sk_ic_pay_select = 0x7f0c00ce;
  public static final int sk_ic_pay_wx = 0x7f0c00cf;
  public static final int sk_ic_play_voice_boy = 0x7f0c00d0;
  public static final int sk_ic_play_voice_girl = 0x7f0c00d1;
  public static final int sk_ic_portrait_pendant_selected = 0x7f0c00d2;
  public static final int sk_ic_private_letter = 0x7f0c00d3;
  public static final int sk_ic_psw_hint = 0x7f0c00d4;
  public static final int sk_ic_psw_show = 0x7f0c00d5;
  public static final int sk_ic_query_describe_red = 0x7f0c00d6;
  public static final int sk_ic_question_answer = 0x7f0c00d7;
  public static final int sk_ic_question_bank = 0x7f0c00d8;
  public static final int sk_ic_question_library_vip_give_coin = 0x7f0c00d9;
  public static final int sk_ic_question_library_vip_privilege = 0x7f0c00da;
  public static final int sk_ic_real_paper = 0x7f0c00db;
  public static final int sk_ic_recommend_japan_xiu = 0x7f0c00dc;
  public static final int sk_ic_red_to_small = 0x7f0c00dd;
  public static final int sk_ic_resource_refresh = 0x7f0c00de;
  public static final int sk_ic_return_white = 0x7f0c00df;
  public static final int sk_ic_reward = 0x7f0c00e0;
  public static final int sk_ic_sakura_coin = 0x7f0c00e1;
  /**
   * sk_ic_sakura_coin sits at 0x00e1, just before its sized variants _12px, _16px and _20px
   * (0x00e2 to 0x00e4). These precede _white (0x00e5) because digits sort below letters.
   */
  public static final int sk_ic_sakura_coin_12px = 0x7f0c00e2;
  public static final int sk_ic_sakura_coin_16px = 0x7f0c00e3;
  public static final int sk_ic_sakura_coin_20px = 0x7f0c00e4;
  public static final int sk_ic_sakura_coin_white = 0x7f0c00e5;
  public static final int sk_ic_save_img = 0x7f0c00e6;
  public static final int sk_ic_settings = 0x7f0c00e7;
  public static final int sk_ic_share_app = 0x7f0c00e8;
  public static final int sk_ic_share_app_logo = 0x7f0c00e9;
  public static final int sk_ic_share_copy_link = 0x7f0c00ea;
  public static final int sk_ic_share_red = 0x7f0c00eb;
  public static final int sk_ic_share_white = 0x7f0c00ec;
  public static final int sk_ic_share_white_big = 0x7f0c00ed;
  public static final int sk_ic_speak_dub_small = 0x7f0c00ee;
  public static final int sk_ic_student_attendances = 0x7f0c00ef;
  public static final int sk_ic_student_works = 0x7f0c00f0;
  /**
   * sk_ic_study_eighth_grade (0x00f1), _ninth_grade (0x00f2) and _seventh_grade (0x00f3) are
   * likewise in alphabetical order, not grade order.
   */
  public static final int sk_ic_study_eighth_grade = 0x7f0c00f1;
  public static final int sk_ic_study_ninth_grade = 0x7f0c00f2;
  public static final int sk_ic_study_seventh_grade = 0x7f0c00f3;
  public static final int sk_ic_study_test_f = 0x7f0c00f4;
  public static final int sk_ic_study_test_g = 0x7f0c00f5;
  public static final int sk_ic_super_vip_member = 0x7f0c00f6;
  public static final int sk_ic_teacher_wallet = 0x7f0c00f7;
  public static final int sk_ic_top_tag_black = 0x7f0c00f8;
  public static final int sk_ic_top_tag_white = 0x7f0c00f9;
  public static final int sk_ic_uee_bec = 0x7f0c00fa;
  public static final int sk_ic_uee_breakthrough = 0x7f0c00fb;
  public static final int sk_ic_uee_grammar_test = 0x7f0c00fc;
  public static final int sk_ic_uee_individual_training = 0x7f0c00fd;
  public static final int sk_ic_uee_simulation_test = 0x7f0c00fe;
  /**
   * Here the low half crosses a byte boundary: 0x7f0c00ff is followed by 0x7f0c0100 on the next
   * line. The high half 0x7f0c stays the same because the position lives in the full low 16 bits.
   */
  public static final int sk_ic_unfold_question_stem = 0x7f0c00ff;
  public static final int sk_ic_unfold_word_detail_right = 0x7f0c0100;
  public static final int sk_ic_unfold_word_detail_wrong = 0x7f0c0101;
  public static final int sk_ic_up_black = 0x7f0c0102;
  public static final int sk_ic_up_down = 0x7f0c0103;
  public static final int sk_ic_video_player = 0x7f0c0104;
  public static final int sk_ic_vip_dialog_icon = 0x7f0c0105;
  public static final int sk_ic_vip_enter = 0x7f0c0106;
  public static final int sk_ic_vip_give_coin = 0x7f0c0107;
  public static final int sk_ic_vip_order = 0x7f0c0108;
  public static final int sk_ic_vip_price_small = 0x7f0c0109;
  public static final int sk_ic_vip_tag_normal = 0x7f0c010a;
  public static final int sk_ic_vip_tag_selected = 0x7f0c010b;
  public static final int sk_ic_voice_delete = 0x7f0c010c;
  public static final int sk_ic_voice_play_type = 0x7f0c010d;
  public static final int sk_ic_welcome_app_logo = 0x7f0c010e;
  public static final int sk_ic_welcome_logo = 0x7f0c010f;
  public static final int sk_icon_remove_small = 0x7f0c0110;
  public static final int sk_icon_tips_dialog = 0x7f0c0111;
  public static final int sk_login_bg = 0x7f0c0112;
  /**
   * skt_ names follow every sk_ name because '_' (0x5F) sorts below 't' (0x74). The first one
   * takes 0x0113, one past sk_login_bg at 0x0112.
   */
  public static final int skt_ic_clear_unred_message = 0x7f0c0113;
  public static final int skt_ic_create_group = 0x7f0c0114;
  public static final int skt_ic_delete_small = 0x7f0c0115;
  public static final int skt_ic_exam_record_small = 0x7f0c0116;
  public static final int skt_ic_filter = 0x7f0c0117;
  public static final int skt_ic_filter_black = 0x7f0c0118;
  public static final int skt_ic_group_add_member = 0x7f0c0119;
  public static final int skt_ic_group_detail_and_setting = 0x7f0c011a;
  public static final int skt_ic_group_remove_member = 0x7f0c011b;
  public static final int skt_ic_income_breakdown = 0x7f0c011c;
  public static final int skt_ic_my_group = 0x7f0c011d;
  public static final int skt_ic_text_clear = 0x7f0c011e;
  public static final int skt_ic_withdrawal_details = 0x7f0c011f;
  public static final int skt_ic_yes = 0x7f0c0120;
  /**
   * sw_ follows skt_ because 'w' sorts above 'k'. The remaining names that do not start with s
   * then finish the table in sorted order.
   */
  public static final int sw_ic_binding_phone_logo = 0x7f0c0121;
  public static final int text_indicator = 0x7f0c0122;
  /**
   * welcome ends the table at low half 0x0123, which is 291, so the class holds 292 ids with no
   * gaps. Any code that stores a raw number instead of naming the field depends on these exact
   * positions.
   */
  public static final int welcome = 0x7f0c0123;

  /**
   * This constructor blocks instantiation. There is no instance state, so callers only ever read
   * the static fields.
   */
  private R$mipmap() {}
}
