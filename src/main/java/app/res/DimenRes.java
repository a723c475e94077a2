/*
 * Holds int identifiers for dimension resources, one public static final field per name, to pass
 * wherever an integer resource ID is expected. The values rise strictly in declaration order,
 * which is alphabetical by name, so no two fields share a number. Most fields get their value in
 * the declaration. Twelve are blank finals that get theirs in the static initializer at the end,
 * which makes them plain static reads rather than compile-time constants. No method reads or
 * changes any field, and the fields are linked to one another only through this numbering.
 */
package app.res;

/**
 * The class holds only static fields and declares no methods, so an instance would carry no state;
 * it is used only through its fields.
 */
public final class DimenRes {
    
    /**
     * This field is set from a constant expression, so it is a compile-time constant: code that
     * names it gets the number copied in when that code is compiled. Changing the number here
     * therefore needs every user recompiled. Such a field can appear in switch case labels and
     * annotation values. Counting the static-block values, the first run goes from 2131165228 to
     * 2131165305 without a gap.
     */
    public static final int abc_action_bar_content_inset_material=2131165228;
    
    public static final int abc_action_bar_content_inset_with_nav=2131165229;
    
    public static final int abc_action_bar_default_height_material=2131165230;
    
    public static final int abc_action_bar_default_padding_end_material=2131165231;
    
    public static final int abc_action_bar_default_padding_start_material=2131165232;
    
    public static final int abc_action_bar_elevation_material=2131165233;
    
    public static final int abc_action_bar_icon_vertical_padding_material=2131165234;
    
    public static final int abc_action_bar_overflow_padding_end_material=2131165235;
    
    public static final int abc_action_bar_overflow_padding_start_material=2131165236;
    
    /**
     * This field has no initializer, so Java's definite-assignment rules require the static block
     * to assign it exactly once; dropping that line, or assigning it twice, fails to compile.
     * Because it is not a constant variable, it cannot label a switch case or fill an annotation
     * element, and every read goes through the field after class initialization.
     */
    public static final int abc_action_bar_stacked_max_height;
    
    public static final int abc_action_bar_stacked_tab_max_width;
    
    public static final int abc_action_bar_subtitle_bottom_margin_material=2131165239;
    
    public static final int abc_action_bar_subtitle_top_margin_material=2131165240;
    
    public static final int abc_action_button_min_height_material=2131165241;
    
    public static final int abc_action_button_min_width_material=2131165242;
    
    public static final int abc_action_button_min_width_overflow_material=2131165243;
    
    public static final int abc_alert_dialog_button_bar_height=2131165244;
    
    public static final int abc_alert_dialog_button_dimen=2131165245;
    
    public static final int abc_button_inset_horizontal_material=2131165246;
    
    public static final int abc_button_inset_vertical_material=2131165247;
    
    public static final int abc_button_padding_horizontal_material=2131165248;
    
    public static final int abc_button_padding_vertical_material=2131165249;
    
    /**
     * This is another blank final. Its value, 2131165250, sits between its neighbours 2131165249
     * and 2131165252, which keeps the ascending order even though the value is written far below.
     */
    public static final int abc_cascading_menus_min_smallest_width;
    
    public static final int abc_config_prefDialogWidth;
    
    public static final int abc_control_corner_material=2131165252;
    
    public static final int abc_control_inset_material=2131165253;
    
    public static final int abc_control_padding_material=2131165254;
    
    public static final int abc_dialog_corner_radius_material=2131165255;
    
    public static final int abc_dialog_fixed_height_major=2131165256;
    
    public static final int abc_dialog_fixed_height_minor=2131165257;
    
    public static final int abc_dialog_fixed_width_major=2131165258;
    
    public static final int abc_dialog_fixed_width_minor=2131165259;
    
    public static final int abc_dialog_list_padding_bottom_no_buttons=2131165260;
    
    public static final int abc_dialog_list_padding_top_no_title=2131165261;
    
    public static final int abc_dialog_min_width_major=2131165262;
    
    public static final int abc_dialog_min_width_minor=2131165263;
    
    public static final int abc_dialog_padding_material=2131165264;
    
    public static final int abc_dialog_padding_top_material=2131165265;
    
    public static final int abc_dialog_title_divider_material=2131165266;
    
    public static final int abc_disabled_alpha_material_dark=2131165267;
    
    public static final int abc_disabled_alpha_material_light=2131165268;
    
    /**
     * Both dropdown padding-and-width blank finals take 2131165269 and 2131165270, filling the
     * slot between 2131165268 above and 2131165271 below.
     */
    public static final int abc_dropdownitem_icon_width;
    
    public static final int abc_dropdownitem_text_padding_left;
    
    public static final int abc_dropdownitem_text_padding_right=2131165271;
    
    public static final int abc_edit_text_inset_bottom_material=2131165272;
    
    public static final int abc_edit_text_inset_horizontal_material=2131165273;
    
    public static final int abc_edit_text_inset_top_material=2131165274;
    
    public static final int abc_floating_window_z=2131165275;
    
    public static final int abc_list_item_height_large_material=2131165276;
    
    public static final int abc_list_item_height_material=2131165277;
    
    public static final int abc_list_item_height_small_material=2131165278;
    
    public static final int abc_list_item_padding_horizontal_material=2131165279;
    
    public static final int abc_panel_menu_list_width=2131165280;
    
    public static final int abc_progress_bar_height_material=2131165281;
    
    /**
     * The two search-view blank finals receive 2131165282 and 2131165283, between the constant
     * 2131165281 above and 2131165284 below.
     */
    public static final int abc_search_view_preferred_height;
    
    public static final int abc_search_view_preferred_width;
    
    public static final int abc_seekbar_track_background_height_material=2131165284;
    
    public static final int abc_seekbar_track_progress_height_material=2131165285;
    
    public static final int abc_select_dialog_padding_start_material=2131165286;
    
    public static final int abc_switch_padding=2131165287;
    
    public static final int abc_text_size_body_1_material=2131165288;
    
    public static final int abc_text_size_body_2_material=2131165289;
    
    public static final int abc_text_size_button_material=2131165290;
    
    public static final int abc_text_size_caption_material=2131165291;
    
    public static final int abc_text_size_display_1_material=2131165292;
    
    public static final int abc_text_size_display_2_material=2131165293;
    
    public static final int abc_text_size_display_3_material=2131165294;
    
    public static final int abc_text_size_display_4_material=2131165295;
    
    public static final int abc_text_size_headline_material=2131165296;
    
    public static final int abc_text_size_large_material=2131165297;
    
    public static final int abc_text_size_medium_material=2131165298;
    
    public static final int abc_text_size_menu_header_material=2131165299;
    
    public static final int abc_text_size_menu_material=2131165300;
    
    public static final int abc_text_size_small_material=2131165301;
    
    public static final int abc_text_size_subhead_material=2131165302;
    
    public static final int abc_text_size_subtitle_material_toolbar=2131165303;
    
    public static final int abc_text_size_title_material=2131165304;
    
    public static final int abc_text_size_title_material_toolbar=2131165305;
    
    /**
     * The numbering jumps from 2131165305 above to 2131165315 here and then runs to 2131165321. No
     * field in this class holds the values in between, so arithmetic on these IDs across groups
     * does not land on a declared field.
     */
    public static final int compat_button_inset_horizontal_material=2131165315;
    
    public static final int compat_button_inset_vertical_material=2131165316;
    
    public static final int compat_button_padding_horizontal_material=2131165317;
    
    public static final int compat_button_padding_vertical_material=2131165318;
    
    public static final int compat_control_corner_material=2131165319;
    
    public static final int compat_notification_large_icon_max_height=2131165320;
    
    public static final int compat_notification_large_icon_max_width=2131165321;
    
    /**
     * The numbers jump again, to 2131165373 and 2131165374. The highlight and hint fields that
     * follow continue at 2131165382 through 2131165388.
     */
    public static final int disabled_alpha_material_dark=2131165373;
    
    public static final int disabled_alpha_material_light=2131165374;
    
    public static final int highlight_alpha_material_colored=2131165382;
    
    public static final int highlight_alpha_material_dark=2131165383;
    
    public static final int highlight_alpha_material_light=2131165384;
    
    public static final int hint_alpha_material_dark=2131165385;
    
    public static final int hint_alpha_material_light=2131165386;
    
    public static final int hint_pressed_alpha_material_dark=2131165387;
    
    public static final int hint_pressed_alpha_material_light=2131165388;
    
    /**
     * The notification fields run without a gap from 2131165565 to 2131165579.
     */
    public static final int notification_action_icon_size=2131165565;
    
    public static final int notification_action_text_size=2131165566;
    
    public static final int notification_big_circle_margin=2131165567;
    
    public static final int notification_content_margin_start=2131165568;
    
    public static final int notification_large_icon_height=2131165569;
    
    public static final int notification_large_icon_width=2131165570;
    
    public static final int notification_main_column_padding_top=2131165571;
    
    public static final int notification_media_narrow_margin=2131165572;
    
    public static final int notification_right_icon_size=2131165573;
    
    public static final int notification_right_side_padding_top=2131165574;
    
    public static final int notification_small_icon_background_padding=2131165575;
    
    public static final int notification_small_icon_size_as_large=2131165576;
    
    public static final int notification_subtext_size=2131165577;
    
    public static final int notification_top_pad=2131165578;
    
    public static final int notification_top_pad_large_text=2131165579;
    
    /**
     * This is the last run, 2131165590 to 2131165597; four of its eight fields are blank finals
     * assigned in the static block.
     */
    public static final int tooltip_corner_radius=2131165590;
    
    public static final int tooltip_horizontal_padding=2131165591;
    
    public static final int tooltip_margin=2131165592;
    
    public static final int tooltip_precise_anchor_extra_offset;
    
    public static final int tooltip_precise_anchor_threshold;
    
    public static final int tooltip_vertical_padding=2131165595;
    
    public static final int tooltip_y_offset_non_touch;
    
    public static final int tooltip_y_offset_touch;
    
    static {
        // The block runs once, when the class is initialized on its first active use, such as the
        // first read of one of these twelve fields. Reading a field that has an initializer does
        // not trigger it, since those are constants. Each assignment must match one blank final
        // above. The order of the assignments does not matter, because nothing reads the fields
        // while the block runs.
        abc_action_bar_stacked_max_height=2131165237;
        abc_action_bar_stacked_tab_max_width=2131165238;
        abc_cascading_menus_min_smallest_width=2131165250;
        abc_config_prefDialogWidth=2131165251;
        abc_dropdownitem_icon_width=2131165269;
        abc_dropdownitem_text_padding_left=2131165270;
        abc_search_view_preferred_height=2131165282;
        abc_search_view_preferred_width=2131165283;
        tooltip_precise_anchor_extra_offset=2131165593;
        tooltip_precise_anchor_threshold=2131165594;
        // These two values, 2131165596 and 2131165597, are the largest in the class and come right
        // after tooltip_vertical_padding's 2131165595.
        tooltip_y_offset_non_touch=2131165596;
        tooltip_y_offset_touch=2131165597;
    }
}
