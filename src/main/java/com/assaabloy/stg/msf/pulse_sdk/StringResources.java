/*
 * Holds a fixed table of named int identifiers, one per string the program can refer to, as public
 * static final fields with no methods and no mutable state, so there is no call order or shared
 * data to manage. Callers read a field and pass its int wherever a string identifier is expected.
 * Across the 391 fields the values rise strictly from 2131755008 to 2131755468, so no two names
 * share a number. That span holds 461 values, which leaves 70 numbers with no name here. Names run
 * in character-code order that matches value order, with the two capitalized names first.
 */
package com.assaabloy.stg.msf.pulse_sdk;

/**
 * String resource identifiers.
 */
public final class StringResources {

    /**
     * Each field is static, final and set from an int literal, which makes it a compile-time
     * constant in Java. The compiler copies the number into every class that reads it, so a
     * changed value here reaches other classes only once they are recompiled. Reading such a field
     * also does not trigger initialization of this class.
     */
    public final static int DataReadDBTag = 2131755008;
    /**
     * Because these values are constant expressions they can serve as case labels in a switch.
     * Since every value here is distinct, a switch naming any set of these fields compiles. Two
     * fields with equal values in one switch would be rejected as duplicate labels.
     */
    public final static int Todo = 2131755009;
    /**
     * From here down to app_name the values step by exactly one. The run goes from 2131755010 to
     * 2131755040, which is 31 fields over 30 steps, so any field in it can be reached by counting
     * lines from this one.
     */
    public final static int abc_action_bar_home_description = 2131755010;
    public final static int abc_action_bar_up_description = 2131755011;
    public final static int abc_action_menu_overflow_description = 2131755012;
    public final static int abc_action_mode_done = 2131755013;
    public final static int abc_activity_chooser_view_see_all = 2131755014;
    public final static int abc_activitychooserview_choose_application = 2131755015;
    public final static int abc_capital_off = 2131755016;
    public final static int abc_capital_on = 2131755017;
    public final static int abc_menu_alt_shortcut_label = 2131755018;
    public final static int abc_menu_ctrl_shortcut_label = 2131755019;
    public final static int abc_menu_delete_shortcut_label = 2131755020;
    public final static int abc_menu_enter_shortcut_label = 2131755021;
    public final static int abc_menu_function_shortcut_label = 2131755022;
    public final static int abc_menu_meta_shortcut_label = 2131755023;
    public final static int abc_menu_shift_shortcut_label = 2131755024;
    public final static int abc_menu_space_shortcut_label = 2131755025;
    public final static int abc_menu_sym_shortcut_label = 2131755026;
    public final static int abc_prepend_shortcut_label = 2131755027;
    public final static int abc_search_hint = 2131755028;
    public final static int abc_searchview_description_clear = 2131755029;
    public final static int abc_searchview_description_query = 2131755030;
    public final static int abc_searchview_description_search = 2131755031;
    public final static int abc_searchview_description_submit = 2131755032;
    public final static int abc_searchview_description_voice = 2131755033;
    public final static int abc_shareactionprovider_share_with = 2131755034;
    public final static int abc_shareactionprovider_share_with_application = 2131755035;
    public final static int abc_toolbar_collapse_description = 2131755036;
    public final static int abort = 2131755037;
    public final static int advance_login_enabled = 2131755038;
    public final static int advanced_user_label = 2131755039;
    public final static int app_name = 2131755040;
    /**
     * available_device is 2131755042, two above app_name, so 2131755041 has no field. Mapping that
     * number back to a name through this class finds nothing.
     */
    public final static int available_device = 2131755042;
    public final static int back_label = 2131755043;
    public final static int boot_description = 2131755044;
    public final static int boot_device = 2131755045;
    public final static int boot_proceed = 2131755046;
    public final static int boot_process = 2131755047;
    public final static int boot_redirect_msg = 2131755048;
    public final static int bootload_description = 2131755049;
    public final static int bootload_message = 2131755050;
    public final static int bootloader_device = 2131755051;
    public final static int bootloader_process = 2131755052;
    /**
     * cancel is 2131755054, one step past bootloader_process at 2131755052, so 2131755053 has no
     * name. Code that walks the values by adding one must expect such holes.
     */
    public final static int cancel = 2131755054;
    public final static int cancel_boot_operation = 2131755055;
    public final static int cancel_bootloader_operation = 2131755056;
    public final static int cancel_config_operation = 2131755057;
    public final static int cancel_reset_operation = 2131755058;
    public final static int cancel_usb_upgrade_operation = 2131755059;
    /**
     * checking_connection at 2131755063 follows 2131755059, so the three values 2131755060 through
     * 2131755062 belong to no field here.
     */
    public final static int checking_connection = 2131755063;
    /**
     * collect_audit_trails is 2131755066, which leaves 2131755064 and 2131755065 without a name
     * between it and checking_connection.
     */
    public final static int collect_audit_trails = 2131755066;
    /**
     * This entry is 2131755068, which skips 2131755067. From here through debug_seosid at
     * 2131755094 the values again climb by one per line.
     */
    public final static int com_mixpanel_android_close = 2131755068;
    public final static int com_mixpanel_android_done = 2131755069;
    public final static int com_mixpanel_android_notification_image = 2131755070;
    public final static int common_google_play_services_unknown_issue = 2131755071;
    public final static int config_app_label = 2131755072;
    public final static int configuration_completed = 2131755073;
    public final static int configuration_in_progress = 2131755074;
    public final static int configuration_label = 2131755075;
    public final static int configuration_process = 2131755076;
    public final static int configure_device = 2131755077;
    public final static int configure_lock = 2131755078;
    public final static int configure_updater_text = 2131755079;
    public final static int connect_lock_with_adapter = 2131755080;
    public final static int connect_usbadapter_label = 2131755081;
    public final static int connection_failed = 2131755082;
    public final static int connection_success = 2131755083;
    public final static int contact_label = 2131755084;
    public final static int contact_label_normal = 2131755085;
    public final static int continue_anyway = 2131755086;
    public final static int customer_name = 2131755087;
    public final static int customer_object = 2131755088;
    public final static int customers = 2131755089;
    public final static int cylinder_not_connected_msg = 2131755090;
    public final static int debug_endpointId = 2131755091;
    public final static int debug_mode_label = 2131755092;
    public final static int debug_mode_text = 2131755093;
    public final static int debug_seosid = 2131755094;
    /**
     * dialog_loading_conf_msg is 2131755096, so 2131755095 falls between it and debug_seosid with
     * no field.
     */
    public final static int dialog_loading_conf_msg = 2131755096;
    public final static int done = 2131755097;
    public final static int emptystring = 2131755098;
    public final static int endpoint_setup = 2131755099;
    public final static int error_connect_usbadapter = 2131755100;
    /**
     * error_initialize_usbadapter is 2131755102 while error_connect_usbadapter is 2131755100. The
     * value 2131755101 between them is not named.
     */
    public final static int error_initialize_usbadapter = 2131755102;
    public final static int error_msg_for_lock_updater = 2131755103;
    public final static int error_msg_invitation_code = 2131755104;
    /**
     * failed_to_configure_cylinder jumps from 2131755104 to 2131755108, leaving the three values
     * 2131755105 through 2131755107 unnamed.
     */
    public final static int failed_to_configure_cylinder = 2131755108;
    public final static int fetch_key_label = 2131755109;
    public final static int fetching_sites = 2131755110;
    /**
     * home is 2131755118, seven above fetching_sites at 2131755110. The values 2131755111 through
     * 2131755117 have no field in this class.
     */
    public final static int home = 2131755118;
    /**
     * initailize_usb_attached is 2131755121, skipping 2131755119 and 2131755120. It then starts a
     * one-step run that ends at model, 2131755138.
     */
    public final static int initailize_usb_attached = 2131755121;
    public final static int install = 2131755122;
    public final static int installation = 2131755123;
    public final static int installed = 2131755124;
    public final static int installed_label = 2131755125;
    public final static int installed_time = 2131755126;
    public final static int installer_label = 2131755127;
    public final static int instruction = 2131755128;
    public final static int integration_env = 2131755129;
    public final static int loading = 2131755130;
    public final static int location = 2131755131;
    public final static int lock_label = 2131755132;
    public final static int login = 2131755133;
    public final static int login_successful = 2131755134;
    public final static int logo_subtitle_text = 2131755135;
    public final static int logout_error_msg = 2131755136;
    public final static int maintenance_device = 2131755137;
    public final static int model = 2131755138;
    /**
     * This is the widest break in the table: 2131755173 follows model at 2131755138. That leaves
     * 34 values, 2131755139 through 2131755172, with no name. Of the 70 unnamed values in the
     * overall range, 34 sit here.
     */
    public final static int nav_drawer_help_and_instruction = 2131755173;
    public final static int nav_drawer_item_customer = 2131755174;
    public final static int nav_drawer_item_home = 2131755175;
    public final static int nav_drawer_logout = 2131755176;
    public final static int nav_drawer_privacy = 2131755177;
    public final static int nav_drawer_read_diagnostics = 2131755178;
    public final static int nav_drawer_read_serial_number = 2131755179;
    public final static int nav_drawer_setting = 2131755180;
    public final static int nav_drawer_share_logs = 2131755181;
    public final static int navigation_drawer_closed = 2131755182;
    public final static int navigation_drawer_opened = 2131755183;
    public final static int network_error = 2131755184;
    public final static int networkreaderscheme = 2131755185;
    public final static int new_keyring_warning = 2131755186;
    public final static int next = 2131755187;
    public final static int nfc_abort_common_msg = 2131755188;
    public final static int nfc_abort_msg = 2131755189;
    public final static int nfc_alert_msg = 2131755190;
    public final static int no = 2131755191;
    public final static int no_config_title = 2131755192;
    public final static int no_configure_device_text = 2131755193;
    public final static int no_device_text = 2131755194;
    public final static int no_errors = 2131755195;
    public final static int no_need_advance_login_enabled = 2131755196;
    public final static int not_implemented_text = 2131755197;
    public final static int not_installed = 2131755198;
    public final static int ok = 2131755199;
    public final static int ongoing_bootprocess = 2131755200;
    public final static int ongoing_configuration = 2131755201;
    public final static int ongoing_upgradation = 2131755202;
    /**
     * pending_configuration is 2131755208, so the five values 2131755203 through 2131755207 after
     * ongoing_upgradation have no field.
     */
    public final static int pending_configuration = 2131755208;
    public final static int place_phone_text_for_pandora = 2131755209;
    public final static int place_phone_text_for_yale = 2131755210;
    public final static int please_connect_with_cylinder = 2131755211;
    public final static int proceed_for_next_step = 2131755212;
    public final static int prod_environment = 2131755213;
    public final static int progress_text_for_customer = 2131755214;
    /**
     * read_audit_trail is 2131755216, which skips 2131755215 after progress_text_for_customer.
     */
    public final static int read_audit_trail = 2131755216;
    public final static int read_diagnostics = 2131755217;
    public final static int reconfigure_device = 2131755218;
    public final static int requesting_configuration_card = 2131755219;
    public final static int requesting_setup_card = 2131755220;
    public final static int reset_description = 2131755221;
    public final static int reset_device = 2131755222;
    public final static int reset_device_text = 2131755223;
    public final static int retry_dialog_button2_text = 2131755224;
    public final static int retry_dialog_message2 = 2131755225;
    public final static int retry_dialog_title = 2131755226;
    public final static int search_menu_title = 2131755227;
    public final static int searchwithname = 2131755228;
    public final static int select_msfss_enviro_label = 2131755229;
    public final static int select_search_field = 2131755230;
    public final static int selected_device = 2131755231;
    public final static int seos_hce_aid_description = 2131755232;
    public final static int seos_hce_description = 2131755233;
    public final static int serial_number = 2131755234;
    public final static int session_expired_message = 2131755235;
    public final static int session_expired_title = 2131755236;
    public final static int setup_done_successfully = 2131755237;
    public final static int site_object = 2131755238;
    public final static int site_title = 2131755239;
    public final static int sites_label = 2131755240;
    public final static int skip = 2131755241;
    public final static int skip_limited_functionality_warning = 2131755242;
    public final static int start_configuration = 2131755243;
    public final static int status_bar_notification_info_overflow = 2131755244;
    /**
     * Values follow name order, not the meaning of any word inside a name. step_three_device_conf
     * is 2131755245, one below step_two_device_conf at 2131755246, so neither can be derived from
     * the other by arithmetic.
     */
    public final static int step_three_device_conf = 2131755245;
    public final static int step_two_device_conf = 2131755246;
    public final static int surface_treatment = 2131755247;
    public final static int system_pending_label = 2131755248;
    public final static int tag_nav_drawer_main_entry = 2131755249;
    public final static int tag_nav_drawer_special_entry = 2131755250;
    public final static int text_abort_maintenance = 2131755251;
    public final static int text_abort_serial_process = 2131755252;
    public final static int text_access_battery_low = 2131755253;
    public final static int text_access_battery_replaced = 2131755254;
    public final static int text_access_blocklist_full = 2131755255;
    public final static int text_access_blocklisted = 2131755256;
    public final static int text_access_denied = 2131755257;
    public final static int text_access_empty = 2131755258;
    public final static int text_access_failed_unlock = 2131755259;
    public final static int text_access_grant = 2131755260;
    public final static int text_access_internal_error = 2131755261;
    public final static int text_access_lock_jammed = 2131755262;
    public final static int text_access_na = 2131755263;
    /**
     * The values in this run follow the character order of the suffixes. For example eighty is
     * 2131755264 and zero is 2131755268, while zero_five (2131755269) comes before zero_one
     * (2131755271). None of these identifiers can be computed from the number word in its name.
     */
    public final static int text_access_reason_eighty = 2131755264;
    public final static int text_access_reason_eighty_seven = 2131755265;
    public final static int text_access_reason_eighty_three = 2131755266;
    public final static int text_access_reason_eighty_two = 2131755267;
    public final static int text_access_reason_zero = 2131755268;
    public final static int text_access_reason_zero_five = 2131755269;
    public final static int text_access_reason_zero_four = 2131755270;
    public final static int text_access_reason_zero_one = 2131755271;
    public final static int text_access_reason_zero_seven = 2131755272;
    public final static int text_access_reason_zero_six = 2131755273;
    public final static int text_access_reason_zero_three = 2131755274;
    public final static int text_access_reason_zero_two = 2131755275;
    public final static int text_access_system_event = 2131755276;
    public final static int text_access_tampering = 2131755277;
    public final static int text_advanced_operation = 2131755278;
    public final static int text_all_devices = 2131755279;
    /**
     * text_apply_filters is 2131755281, two above text_all_devices at 2131755279, so 2131755280 is
     * left without a name.
     */
    public final static int text_apply_filters = 2131755281;
    public final static int text_applying_data = 2131755282;
    /**
     * text_apr (2131755283) and text_aug (2131755286) sit apart here because ordering is by name.
     * Identifiers for the text_ entries with short three- or four-letter suffixes are not a
     * contiguous block.
     */
    public final static int text_apr = 2131755283;
    public final static int text_audit_trail_header = 2131755284;
    public final static int text_audit_trail_progress = 2131755285;
    public final static int text_aug = 2131755286;
    public final static int text_boot_complete = 2131755287;
    public final static int text_boot_failed = 2131755288;
    public final static int text_boot_lock = 2131755289;
    public final static int text_boot_success = 2131755290;
    public final static int text_cat_lock = 2131755291;
    public final static int text_cat_updater = 2131755292;
    public final static int text_checking_firmware = 2131755293;
    public final static int text_com_failure = 2131755294;
    public final static int text_communication_failed = 2131755295;
    public final static int text_config_failed = 2131755296;
    public final static int text_configuration = 2131755297;
    public final static int text_configuration_failed = 2131755298;
    public final static int text_configuration_success = 2131755299;
    public final static int text_configure_complete = 2131755300;
    public final static int text_configure_lock = 2131755301;
    public final static int text_configured = 2131755302;
    public final static int text_configured_successfully = 2131755303;
    public final static int text_connected = 2131755304;
    public final static int text_connection_failed = 2131755305;
    public final static int text_counters_header = 2131755306;
    public final static int text_credential = 2131755307;
    public final static int text_cylinder_latest_firmware = 2131755308;
    public final static int text_cylinder_not_supported = 2131755309;
    public final static int text_cylinder_not_supported_boot = 2131755310;
    public final static int text_cylinder_repeat_inter_message = 2131755311;
    public final static int text_cylinder_repeat_inter_message_upgrade = 2131755312;
    public final static int text_cylinder_status = 2131755313;
    public final static int text_cylinder_status_replacer = 2131755314;
    public final static int text_cylinder_upgrade_failure = 2131755315;
    public final static int text_cylinder_upgrade_not_proceed = 2131755316;
    public final static int text_dec = 2131755317;
    public final static int text_desktop_updater = 2131755318;
    public final static int text_detail = 2131755319;
    public final static int text_device = 2131755320;
    public final static int text_device_category = 2131755321;
    public final static int text_device_category_detail = 2131755322;
    public final static int text_device_name = 2131755323;
    public final static int text_device_type = 2131755324;
    public final static int text_device_type_detail = 2131755325;
    public final static int text_endpoint_id = 2131755326;
    public final static int text_errors = 2131755327;
    /**
     * text_failed_reason is 2131755329 while text_errors is 2131755327, so 2131755328 has no
     * field.
     */
    public final static int text_failed_reason = 2131755329;
    public final static int text_failed_setup_card = 2131755330;
    /**
     * text_feb is 2131755331, which is lower than text_jan at 2131755342. Adding an offset to one
     * of these fields does not yield another.
     */
    public final static int text_feb = 2131755331;
    public final static int text_fetching_data = 2131755332;
    public final static int text_fetching_device_details = 2131755333;
    public final static int text_filters = 2131755334;
    public final static int text_firmware_version = 2131755335;
    public final static int text_firmware_version_detail = 2131755336;
    public final static int text_get_data = 2131755337;
    public final static int text_get_data_failed = 2131755338;
    public final static int text_get_data_failed_message = 2131755339;
    public final static int text_get_data_successfully = 2131755340;
    public final static int text_getting_data = 2131755341;
    /**
     * text_jan, text_july and text_june are consecutive, 2131755342 to 2131755344, because their
     * names sort next to each other. That adjacency comes only from name order.
     */
    public final static int text_jan = 2131755342;
    public final static int text_july = 2131755343;
    public final static int text_june = 2131755344;
    public final static int text_loading_upgrade = 2131755345;
    public final static int text_lock_connected = 2131755346;
    public final static int text_loding_boot = 2131755347;
    public final static int text_loding_upgrade = 2131755348;
    public final static int text_logout_message = 2131755349;
    public final static int text_maintenance_card = 2131755350;
    public final static int text_maintenance_progress = 2131755351;
    public final static int text_mar = 2131755352;
    public final static int text_may = 2131755353;
    public final static int text_navigation_bootloader = 2131755354;
    public final static int text_navigation_upgrade_usb_firmware = 2131755355;
    /**
     * text_nfc_completed is 2131755358, so 2131755356 and 2131755357 have no name after
     * text_navigation_upgrade_usb_firmware.
     */
    public final static int text_nfc_completed = 2131755358;
    public final static int text_nfc_data = 2131755359;
    public final static int text_nfc_desktop = 2131755360;
    public final static int text_nfc_done = 2131755361;
    public final static int text_nfc_fetch_msg = 2131755362;
    public final static int text_nfc_in_progress = 2131755363;
    public final static int text_nfc_placement = 2131755364;
    public final static int text_nfc_progress_msg = 2131755365;
    public final static int text_nfc_restart = 2131755366;
    public final static int text_nfc_retry = 2131755367;
    public final static int text_nfc_updater_reset = 2131755368;
    public final static int text_no_audit_log = 2131755369;
    public final static int text_no_diagnose = 2131755370;
    public final static int text_not_boot = 2131755371;
    public final static int text_not_configured = 2131755372;
    public final static int text_not_connected = 2131755373;
    public final static int text_not_reset = 2131755374;
    public final static int text_not_serial = 2131755375;
    public final static int text_not_update = 2131755376;
    public final static int text_not_upgrade = 2131755377;
    /**
     * text_nov (2131755378) and text_oct (2131755379) are neighbors here only because their names
     * sort side by side.
     */
    public final static int text_nov = 2131755378;
    public final static int text_oct = 2131755379;
    public final static int text_pandora_lock = 2131755380;
    public final static int text_pending_configuration = 2131755381;
    public final static int text_pending_devices = 2131755382;
    public final static int text_pending_removal_modified = 2131755383;
    public final static int text_pending_update = 2131755384;
    public final static int text_permission_denied = 2131755385;
    public final static int text_permission_denied_diagnose = 2131755386;
    public final static int text_phone_placement = 2131755387;
    public final static int text_phone_with_usb = 2131755388;
    public final static int text_pro_device_type = 2131755389;
    public final static int text_process_next_serial = 2131755390;
    public final static int text_read_audit_process = 2131755391;
    public final static int text_read_audit_trail = 2131755392;
    public final static int text_read_cylinder = 2131755393;
    public final static int text_read_diagnostics = 2131755394;
    public final static int text_read_failed = 2131755395;
    /**
     * text_remove_adapter is 2131755397, one past the unnamed 2131755396 that follows
     * text_read_failed.
     */
    public final static int text_remove_adapter = 2131755397;
    public final static int text_repeat_process = 2131755398;
    public final static int text_reset_complete = 2131755399;
    public final static int text_reset_failed = 2131755400;
    public final static int text_reset_filters = 2131755401;
    public final static int text_reset_in_progress = 2131755402;
    public final static int text_reset_lock = 2131755403;
    public final static int text_reset_process = 2131755404;
    public final static int text_reset_success = 2131755405;
    public final static int text_restart_audit_trail = 2131755406;
    public final static int text_restart_button = 2131755407;
    public final static int text_restart_maintenance = 2131755408;
    public final static int text_restart_process = 2131755409;
    public final static int text_restart_reading = 2131755410;
    public final static int text_search_hint = 2131755411;
    public final static int text_seos_id = 2131755412;
    public final static int text_sep = 2131755413;
    public final static int text_serial = 2131755414;
    public final static int text_serial_complete = 2131755415;
    public final static int text_serial_header = 2131755416;
    public final static int text_serial_header_adapter = 2131755417;
    public final static int text_serial_number = 2131755418;
    public final static int text_serial_process = 2131755419;
    public final static int text_serial_progress = 2131755420;
    public final static int text_serial_repeat = 2131755421;
    public final static int text_serial_success = 2131755422;
    public final static int text_setup_failed = 2131755423;
    public final static int text_status = 2131755424;
    public final static int text_status_detail = 2131755425;
    /**
     * text_step_1, text_step_1_2 and text_step_2_2 hold 2131755426, 2131755427 and 2131755428.
     * Character order puts the underscore-suffixed names after the bare one.
     */
    public final static int text_step_1 = 2131755426;
    public final static int text_step_1_2 = 2131755427;
    public final static int text_step_2_2 = 2131755428;
    public final static int text_unplug = 2131755429;
    public final static int text_update_complete = 2131755430;
    public final static int text_update_failed = 2131755431;
    public final static int text_update_lock = 2131755432;
    public final static int text_update_success = 2131755433;
    public final static int text_upgrade_adapter_firmware = 2131755434;
    public final static int text_upgrade_button = 2131755435;
    public final static int text_upgrade_complete = 2131755436;
    public final static int text_upgrade_connection_failed = 2131755437;
    public final static int text_upgrade_failed = 2131755438;
    public final static int text_upgrade_lock = 2131755439;
    public final static int text_upgrade_success = 2131755440;
    public final static int text_usb_restart_app_warning = 2131755441;
    public final static int text_usb_upgrade_not_supported = 2131755442;
    /**
     * text_warning_message is 2131755446, leaving 2131755443 through 2131755445 unnamed after
     * text_usb_upgrade_not_supported. It is the last break in the table.
     */
    public final static int text_warning_message = 2131755446;
    /**
     * The four typeface_ entries run from 2131755447 to 2131755450 and are plain int identifiers
     * like every other field here. Reading one gives only the number, not anything it refers to.
     */
    public final static int typeface_opensans_bold = 2131755447;
    public final static int typeface_opensans_light = 2131755448;
    public final static int typeface_opensans_regular = 2131755449;
    public final static int typeface_roboto_medium = 2131755450;
    public final static int unable_to_connect_device = 2131755451;
    public final static int unable_to_connect_pandora = 2131755452;
    public final static int unable_to_connect_serial = 2131755453;
    public final static int unable_to_fetch_setupcard_backend = 2131755454;
    public final static int unable_to_fetch_setupcard_seos = 2131755455;
    public final static int unable_to_identify = 2131755456;
    public final static int update_status_error_msg = 2131755457;
    public final static int updgrade_message = 2131755458;
    public final static int upgrade_devices = 2131755459;
    public final static int upgrade_redirect_msg = 2131755460;
    public final static int upgrade_success_msg = 2131755461;
    public final static int upgrade_usb_redirect_msg = 2131755462;
    public final static int upgraded_msg = 2131755463;
    public final static int usb_updgrade_message = 2131755464;
    public final static int usb_upgrade_unplug_msg = 2131755465;
    public final static int warning_header = 2131755466;
    public final static int yes = 2131755467;
    /**
     * This is the highest value in the class, 2131755468. Integer.MAX_VALUE is 2147483647, so
     * adding more than 15728179 to it in int arithmetic wraps to a negative number.
     */
    public final static int you_currently_have_no_customer = 2131755468;

}
