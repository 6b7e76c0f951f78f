/*
 * Holds a fixed table of named int identifiers for dimension values: one public static final int
 * per name, in a class that cannot be instantiated or subclassed. Callers read a field such as
 * R$dimen.mtrl_btn_corner_radius and pass the int to whatever lookup consumes it. The class has no
 * state beyond these constants and no method that does any work. Each field is a constant
 * expression, so Java copies its value into every caller at compile time. Changing a number here
 * therefore has no effect on classes compiled against the old value until those classes are
 * rebuilt.
 */
package me.relex.circleindicator;

/**
 * The class is final, has a private constructor and declares only static fields, so it serves
 * purely as a namespace. Its name contains a dollar sign as an ordinary identifier character, so
 * Java source must refer to it by exactly that spelling, R$dimen, not as a nested class of some R.
 */
public final class R$dimen {
    /**
     * Values rise strictly down the list and no two are equal, so each name maps to one distinct
     * int. Code should compare against the named field, never against a literal such as
     * 0x7f070002. Because these are compile-time constants, they can also serve as case labels in
     * a switch over an int identifier.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f070002;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f070003;
    public static final int abc_action_bar_default_height_material = 0x7f070004;
    public static final int abc_action_bar_default_padding_end_material = 0x7f070005;
    public static final int abc_action_bar_default_padding_start_material = 0x7f070006;
    public static final int abc_action_bar_elevation_material = 0x7f070007;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f070008;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f070009;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f07000a;
    public static final int abc_action_bar_stacked_max_height = 0x7f07000b;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f07000c;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07000d;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f07000e;
    public static final int abc_action_button_min_height_material = 0x7f07000f;
    public static final int abc_action_button_min_width_material = 0x7f070010;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070011;
    public static final int abc_alert_dialog_button_bar_height = 0x7f070012;
    public static final int abc_alert_dialog_button_dimen = 0x7f070013;
    public static final int abc_button_inset_horizontal_material = 0x7f070014;
    public static final int abc_button_inset_vertical_material = 0x7f070015;
    public static final int abc_button_padding_horizontal_material = 0x7f070016;
    public static final int abc_button_padding_vertical_material = 0x7f070017;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f070018;
    public static final int abc_config_prefDialogWidth = 0x7f070019;
    public static final int abc_control_corner_material = 0x7f07001a;
    public static final int abc_control_inset_material = 0x7f07001b;
    public static final int abc_control_padding_material = 0x7f07001c;
    public static final int abc_dialog_corner_radius_material = 0x7f07001d;
    public static final int abc_dialog_fixed_height_major = 0x7f07001e;
    public static final int abc_dialog_fixed_height_minor = 0x7f07001f;
    public static final int abc_dialog_fixed_width_major = 0x7f070020;
    public static final int abc_dialog_fixed_width_minor = 0x7f070021;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070022;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070023;
    public static final int abc_dialog_min_width_major = 0x7f070024;
    public static final int abc_dialog_min_width_minor = 0x7f070025;
    public static final int abc_dialog_padding_material = 0x7f070026;
    public static final int abc_dialog_padding_top_material = 0x7f070027;
    public static final int abc_dialog_title_divider_material = 0x7f070028;
    public static final int abc_disabled_alpha_material_dark = 0x7f070029;
    public static final int abc_disabled_alpha_material_light = 0x7f07002a;
    public static final int abc_dropdownitem_icon_width = 0x7f07002b;
    public static final int abc_dropdownitem_text_padding_left = 0x7f07002c;
    public static final int abc_dropdownitem_text_padding_right = 0x7f07002d;
    public static final int abc_edit_text_inset_bottom_material = 0x7f07002e;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f07002f;
    public static final int abc_edit_text_inset_top_material = 0x7f070030;
    public static final int abc_floating_window_z = 0x7f070031;
    public static final int abc_list_item_height_large_material = 0x7f070032;
    public static final int abc_list_item_height_material = 0x7f070033;
    public static final int abc_list_item_height_small_material = 0x7f070034;
    public static final int abc_list_item_padding_horizontal_material = 0x7f070035;
    public static final int abc_panel_menu_list_width = 0x7f070036;
    public static final int abc_progress_bar_height_material = 0x7f070037;
    public static final int abc_search_view_preferred_height = 0x7f070038;
    public static final int abc_search_view_preferred_width = 0x7f070039;
    public static final int abc_seekbar_track_background_height_material = 0x7f07003a;
    public static final int abc_seekbar_track_progress_height_material = 0x7f07003b;
    public static final int abc_select_dialog_padding_start_material = 0x7f07003c;
    /**
     * The value jumps from 0x7f07003c on the line above to 0x7f070040 here. Neighbouring fields
     * are therefore not neighbouring integers, and no identifier can be reached by adding an
     * offset to another.
     */
    public static final int abc_switch_padding = 0x7f070040;
    public static final int abc_text_size_body_1_material = 0x7f070041;
    public static final int abc_text_size_body_2_material = 0x7f070042;
    public static final int abc_text_size_button_material = 0x7f070043;
    public static final int abc_text_size_caption_material = 0x7f070044;
    public static final int abc_text_size_display_1_material = 0x7f070045;
    public static final int abc_text_size_display_2_material = 0x7f070046;
    public static final int abc_text_size_display_3_material = 0x7f070047;
    public static final int abc_text_size_display_4_material = 0x7f070048;
    public static final int abc_text_size_headline_material = 0x7f070049;
    public static final int abc_text_size_large_material = 0x7f07004a;
    public static final int abc_text_size_medium_material = 0x7f07004b;
    public static final int abc_text_size_menu_header_material = 0x7f07004c;
    public static final int abc_text_size_menu_material = 0x7f07004d;
    public static final int abc_text_size_small_material = 0x7f07004e;
    public static final int abc_text_size_subhead_material = 0x7f07004f;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f070050;
    public static final int abc_text_size_title_material = 0x7f070051;
    public static final int abc_text_size_title_material_toolbar = 0x7f070052;
    /**
     * Another gap, from 0x7f070052 to 0x7f070055. Names run in alphabetical order, and that order
     * matches the ascending order of the values, which makes a field easy to find by name but says
     * nothing about the numbers between two entries.
     */
    public static final int action_bar_size = 0x7f070055;
    public static final int appcompat_dialog_background_inset = 0x7f07005a;
    public static final int cardview_compat_inset_shadow = 0x7f07006c;
    public static final int cardview_default_elevation = 0x7f07006d;
    public static final int cardview_default_radius = 0x7f07006e;
    /**
     * Here the value jumps from 0x7f07006e to 0x7f0701ab. Nothing in the class relates a field to
     * the size of the gap before it.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f0701ab;
    public static final int compat_button_inset_vertical_material = 0x7f0701ac;
    public static final int compat_button_padding_horizontal_material = 0x7f0701ad;
    public static final int compat_button_padding_vertical_material = 0x7f0701ae;
    public static final int compat_control_corner_material = 0x7f0701af;
    public static final int compat_notification_large_icon_max_height = 0x7f0701b0;
    public static final int compat_notification_large_icon_max_width = 0x7f0701b1;
    public static final int default_dimension = 0x7f0701be;
    public static final int design_appbar_elevation = 0x7f0701c1;
    public static final int design_bottom_navigation_active_item_max_width = 0x7f0701c2;
    public static final int design_bottom_navigation_active_item_min_width = 0x7f0701c3;
    public static final int design_bottom_navigation_active_text_size = 0x7f0701c4;
    public static final int design_bottom_navigation_elevation = 0x7f0701c5;
    public static final int design_bottom_navigation_height = 0x7f0701c6;
    public static final int design_bottom_navigation_icon_size = 0x7f0701c7;
    public static final int design_bottom_navigation_item_max_width = 0x7f0701c8;
    public static final int design_bottom_navigation_item_min_width = 0x7f0701c9;
    /**
     * The value moves from 0x7f0701c9 to 0x7f0701cb, skipping one inside the
     * design_bottom_navigation group. Even names sharing a prefix are not numbered contiguously,
     * so stepping through a prefix group by incrementing from its first value would land on an int
     * that names no field here.
     */
    public static final int design_bottom_navigation_margin = 0x7f0701cb;
    public static final int design_bottom_navigation_shadow_height = 0x7f0701cc;
    public static final int design_bottom_navigation_text_size = 0x7f0701cd;
    public static final int design_bottom_sheet_elevation = 0x7f0701ce;
    public static final int design_bottom_sheet_modal_elevation = 0x7f0701cf;
    public static final int design_bottom_sheet_peek_height_min = 0x7f0701d0;
    public static final int design_fab_border_width = 0x7f0701d1;
    public static final int design_fab_elevation = 0x7f0701d2;
    public static final int design_fab_image_size = 0x7f0701d3;
    public static final int design_fab_size_mini = 0x7f0701d4;
    public static final int design_fab_size_normal = 0x7f0701d5;
    public static final int design_fab_translation_z_hovered_focused = 0x7f0701d6;
    public static final int design_fab_translation_z_pressed = 0x7f0701d7;
    public static final int design_navigation_elevation = 0x7f0701d8;
    public static final int design_navigation_icon_padding = 0x7f0701d9;
    public static final int design_navigation_icon_size = 0x7f0701da;
    public static final int design_navigation_item_horizontal_padding = 0x7f0701db;
    public static final int design_navigation_item_icon_padding = 0x7f0701dc;
    /**
     * The same happens in the design_navigation group, from 0x7f0701dc to 0x7f0701de. A loop over
     * that group's range would likewise hit a value with no matching field.
     */
    public static final int design_navigation_max_width = 0x7f0701de;
    public static final int design_navigation_padding_bottom = 0x7f0701df;
    public static final int design_navigation_separator_vertical_padding = 0x7f0701e0;
    public static final int design_snackbar_action_inline_max_width = 0x7f0701e1;
    public static final int design_snackbar_action_text_color_alpha = 0x7f0701e2;
    public static final int design_snackbar_background_corner_radius = 0x7f0701e3;
    public static final int design_snackbar_elevation = 0x7f0701e4;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f0701e5;
    public static final int design_snackbar_max_width = 0x7f0701e6;
    public static final int design_snackbar_min_width = 0x7f0701e7;
    public static final int design_snackbar_padding_horizontal = 0x7f0701e8;
    public static final int design_snackbar_padding_vertical = 0x7f0701e9;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f0701ea;
    public static final int design_snackbar_text_size = 0x7f0701eb;
    public static final int design_tab_max_width = 0x7f0701ec;
    public static final int design_tab_scrollable_min_width = 0x7f0701ed;
    public static final int design_tab_text_size = 0x7f0701ee;
    public static final int design_tab_text_size_2line = 0x7f0701ef;
    public static final int design_textinput_caption_translate_y = 0x7f0701f0;
    public static final int disabled_alpha_material_dark = 0x7f0701fa;
    public static final int disabled_alpha_material_light = 0x7f0701fb;
    public static final int fastscroll_default_thickness = 0x7f070228;
    public static final int fastscroll_margin = 0x7f070229;
    public static final int fastscroll_minimum_range = 0x7f07022a;
    public static final int highlight_alpha_material_colored = 0x7f070238;
    public static final int highlight_alpha_material_dark = 0x7f070239;
    public static final int highlight_alpha_material_light = 0x7f07023a;
    public static final int hint_alpha_material_dark = 0x7f07023b;
    public static final int hint_alpha_material_light = 0x7f07023c;
    public static final int hint_pressed_alpha_material_dark = 0x7f07023d;
    public static final int hint_pressed_alpha_material_light = 0x7f07023e;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f070244;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f070245;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f070246;
    /**
     * material_emphasis_disabled is 0x7f070418 and the next field is 0x7f07041a, another
     * single-value gap inside one prefix group.
     */
    public static final int material_emphasis_disabled = 0x7f070418;
    public static final int material_emphasis_high_type = 0x7f07041a;
    public static final int material_emphasis_medium = 0x7f07041b;
    /**
     * These two fields differ only by the _override suffix and hold different ints, 0x7f070426 and
     * 0x7f070427, so they are not interchangeable.
     */
    public static final int material_text_view_test_line_height = 0x7f070426;
    public static final int material_text_view_test_line_height_override = 0x7f070427;
    public static final int mtrl_alert_dialog_background_inset_bottom = 0x7f070451;
    public static final int mtrl_alert_dialog_background_inset_end = 0x7f070452;
    public static final int mtrl_alert_dialog_background_inset_start = 0x7f070453;
    public static final int mtrl_alert_dialog_background_inset_top = 0x7f070454;
    public static final int mtrl_alert_dialog_picker_background_inset = 0x7f070455;
    public static final int mtrl_badge_horizontal_edge_offset = 0x7f070456;
    public static final int mtrl_badge_long_text_horizontal_padding = 0x7f070457;
    public static final int mtrl_badge_radius = 0x7f070458;
    public static final int mtrl_badge_text_horizontal_edge_offset = 0x7f070459;
    public static final int mtrl_badge_text_size = 0x7f07045a;
    public static final int mtrl_badge_with_text_radius = 0x7f07045d;
    /**
     * Field names mix underscore-separated words with camel case, as here. Java names are
     * case-sensitive, so references must match this spelling exactly. The same holds for
     * abc_config_prefDialogWidth, the mtrl_tooltip entries and test_mtrl_calendar_day_cornerSize.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f07045e;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 0x7f07045f;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f070460;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f070461;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f070462;
    public static final int mtrl_bottomappbar_height = 0x7f070463;
    public static final int mtrl_btn_corner_radius = 0x7f070464;
    public static final int mtrl_btn_dialog_btn_min_width = 0x7f070465;
    public static final int mtrl_btn_disabled_elevation = 0x7f070466;
    public static final int mtrl_btn_disabled_z = 0x7f070467;
    public static final int mtrl_btn_elevation = 0x7f070468;
    public static final int mtrl_btn_focused_z = 0x7f070469;
    public static final int mtrl_btn_hovered_z = 0x7f07046a;
    public static final int mtrl_btn_icon_btn_padding_left = 0x7f07046b;
    public static final int mtrl_btn_icon_padding = 0x7f07046c;
    public static final int mtrl_btn_inset = 0x7f07046d;
    public static final int mtrl_btn_letter_spacing = 0x7f07046e;
    /**
     * The value skips 0x7f07046f between mtrl_btn_letter_spacing and this field, so the mtrl_btn
     * group is not a contiguous run either.
     */
    public static final int mtrl_btn_padding_bottom = 0x7f070470;
    public static final int mtrl_btn_padding_left = 0x7f070471;
    public static final int mtrl_btn_padding_right = 0x7f070472;
    public static final int mtrl_btn_padding_top = 0x7f070473;
    public static final int mtrl_btn_pressed_z = 0x7f070474;
    public static final int mtrl_btn_stroke_size = 0x7f070476;
    public static final int mtrl_btn_text_btn_icon_padding = 0x7f070477;
    public static final int mtrl_btn_text_btn_padding_left = 0x7f070478;
    public static final int mtrl_btn_text_btn_padding_right = 0x7f070479;
    public static final int mtrl_btn_text_size = 0x7f07047a;
    public static final int mtrl_btn_z = 0x7f07047b;
    /**
     * The mtrl_calendar fields begin at 0x7f07047d, one past a skipped value after mtrl_btn_z.
     * From here through mtrl_calendar_year_width the values do run without gaps, but code should
     * not rely on that.
     */
    public static final int mtrl_calendar_action_height = 0x7f07047d;
    public static final int mtrl_calendar_action_padding = 0x7f07047e;
    public static final int mtrl_calendar_bottom_padding = 0x7f07047f;
    public static final int mtrl_calendar_content_padding = 0x7f070480;
    public static final int mtrl_calendar_day_corner = 0x7f070481;
    public static final int mtrl_calendar_day_height = 0x7f070482;
    public static final int mtrl_calendar_day_horizontal_padding = 0x7f070483;
    public static final int mtrl_calendar_day_today_stroke = 0x7f070484;
    public static final int mtrl_calendar_day_vertical_padding = 0x7f070485;
    public static final int mtrl_calendar_day_width = 0x7f070486;
    public static final int mtrl_calendar_days_of_week_height = 0x7f070487;
    public static final int mtrl_calendar_dialog_background_inset = 0x7f070488;
    public static final int mtrl_calendar_header_content_padding = 0x7f070489;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 0x7f07048a;
    public static final int mtrl_calendar_header_divider_thickness = 0x7f07048b;
    public static final int mtrl_calendar_header_height = 0x7f07048c;
    public static final int mtrl_calendar_header_height_fullscreen = 0x7f07048d;
    public static final int mtrl_calendar_header_selection_line_height = 0x7f07048e;
    public static final int mtrl_calendar_header_text_padding = 0x7f07048f;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 0x7f070490;
    public static final int mtrl_calendar_header_toggle_margin_top = 0x7f070491;
    public static final int mtrl_calendar_landscape_header_width = 0x7f070492;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f070493;
    public static final int mtrl_calendar_month_horizontal_padding = 0x7f070494;
    public static final int mtrl_calendar_month_vertical_padding = 0x7f070495;
    public static final int mtrl_calendar_navigation_bottom_padding = 0x7f070496;
    public static final int mtrl_calendar_navigation_height = 0x7f070497;
    public static final int mtrl_calendar_navigation_top_padding = 0x7f070498;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 0x7f070499;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f07049a;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f07049b;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f07049c;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 0x7f07049d;
    public static final int mtrl_calendar_text_input_padding_top = 0x7f07049e;
    public static final int mtrl_calendar_title_baseline_to_top = 0x7f07049f;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f0704a0;
    public static final int mtrl_calendar_year_corner = 0x7f0704a1;
    public static final int mtrl_calendar_year_height = 0x7f0704a2;
    public static final int mtrl_calendar_year_horizontal_padding = 0x7f0704a3;
    public static final int mtrl_calendar_year_vertical_padding = 0x7f0704a4;
    public static final int mtrl_calendar_year_width = 0x7f0704a5;
    public static final int mtrl_card_checked_icon_margin = 0x7f0704a6;
    public static final int mtrl_card_checked_icon_size = 0x7f0704a7;
    public static final int mtrl_card_corner_radius = 0x7f0704a8;
    public static final int mtrl_card_dragged_z = 0x7f0704a9;
    public static final int mtrl_card_elevation = 0x7f0704aa;
    public static final int mtrl_card_spacing = 0x7f0704ab;
    public static final int mtrl_chip_pressed_translation_z = 0x7f0704ac;
    public static final int mtrl_chip_text_size = 0x7f0704ad;
    public static final int mtrl_edittext_rectangle_top_offset = 0x7f0704ae;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 0x7f0704af;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f0704b0;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f0704b1;
    public static final int mtrl_extended_fab_bottom_padding = 0x7f0704b2;
    public static final int mtrl_extended_fab_corner_radius = 0x7f0704b3;
    public static final int mtrl_extended_fab_disabled_elevation = 0x7f0704b4;
    public static final int mtrl_extended_fab_disabled_translation_z = 0x7f0704b5;
    public static final int mtrl_extended_fab_elevation = 0x7f0704b6;
    public static final int mtrl_extended_fab_end_padding = 0x7f0704b7;
    public static final int mtrl_extended_fab_end_padding_icon = 0x7f0704b8;
    public static final int mtrl_extended_fab_icon_size = 0x7f0704b9;
    public static final int mtrl_extended_fab_icon_text_spacing = 0x7f0704ba;
    public static final int mtrl_extended_fab_min_height = 0x7f0704bb;
    public static final int mtrl_extended_fab_min_width = 0x7f0704bc;
    public static final int mtrl_extended_fab_start_padding = 0x7f0704bd;
    public static final int mtrl_extended_fab_start_padding_icon = 0x7f0704be;
    public static final int mtrl_extended_fab_top_padding = 0x7f0704bf;
    public static final int mtrl_extended_fab_translation_z_base = 0x7f0704c0;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 0x7f0704c1;
    public static final int mtrl_extended_fab_translation_z_pressed = 0x7f0704c2;
    public static final int mtrl_fab_elevation = 0x7f0704c3;
    public static final int mtrl_fab_min_touch_target = 0x7f0704c4;
    public static final int mtrl_fab_translation_z_hovered_focused = 0x7f0704c5;
    public static final int mtrl_fab_translation_z_pressed = 0x7f0704c6;
    public static final int mtrl_high_ripple_default_alpha = 0x7f0704c7;
    public static final int mtrl_high_ripple_focused_alpha = 0x7f0704c8;
    public static final int mtrl_high_ripple_hovered_alpha = 0x7f0704c9;
    public static final int mtrl_high_ripple_pressed_alpha = 0x7f0704ca;
    public static final int mtrl_large_touch_target = 0x7f0704cb;
    public static final int mtrl_low_ripple_default_alpha = 0x7f0704cc;
    public static final int mtrl_low_ripple_focused_alpha = 0x7f0704cd;
    public static final int mtrl_low_ripple_hovered_alpha = 0x7f0704ce;
    public static final int mtrl_low_ripple_pressed_alpha = 0x7f0704cf;
    public static final int mtrl_min_touch_target_size = 0x7f0704d0;
    /**
     * The value moves from 0x7f0704d0 to 0x7f0704d3, a two-value gap at the start of the
     * mtrl_navigation group.
     */
    public static final int mtrl_navigation_elevation = 0x7f0704d3;
    public static final int mtrl_navigation_item_horizontal_padding = 0x7f0704d4;
    public static final int mtrl_navigation_item_icon_padding = 0x7f0704d5;
    public static final int mtrl_navigation_item_icon_size = 0x7f0704d6;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 0x7f0704d7;
    public static final int mtrl_navigation_item_shape_vertical_margin = 0x7f0704d8;
    /**
     * The value moves from 0x7f0704d8 to 0x7f0704f0. Several values fall between these two fields
     * with no name in this class, so a switch over these constants must expect ints that match no
     * case.
     */
    public static final int mtrl_shape_corner_size_large_component = 0x7f0704f0;
    public static final int mtrl_shape_corner_size_medium_component = 0x7f0704f1;
    public static final int mtrl_shape_corner_size_small_component = 0x7f0704f2;
    public static final int mtrl_slider_halo_radius = 0x7f0704f3;
    public static final int mtrl_slider_label_padding = 0x7f0704f4;
    public static final int mtrl_slider_label_radius = 0x7f0704f5;
    public static final int mtrl_slider_label_square_side = 0x7f0704f6;
    public static final int mtrl_slider_thumb_elevation = 0x7f0704f7;
    public static final int mtrl_slider_thumb_radius = 0x7f0704f8;
    public static final int mtrl_slider_track_height = 0x7f0704f9;
    public static final int mtrl_slider_track_side_padding = 0x7f0704fa;
    public static final int mtrl_slider_track_top = 0x7f0704fb;
    public static final int mtrl_slider_widget_height = 0x7f0704fc;
    public static final int mtrl_snackbar_action_text_color_alpha = 0x7f0704fd;
    public static final int mtrl_snackbar_background_corner_radius = 0x7f0704fe;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 0x7f0704ff;
    public static final int mtrl_snackbar_margin = 0x7f070500;
    /**
     * The value moves from 0x7f070500 to 0x7f070503, skipping two between the snackbar and switch
     * entries.
     */
    public static final int mtrl_switch_thumb_elevation = 0x7f070503;
    public static final int mtrl_textinput_box_corner_radius_medium = 0x7f070504;
    public static final int mtrl_textinput_box_corner_radius_small = 0x7f070505;
    public static final int mtrl_textinput_box_label_cutout_padding = 0x7f070506;
    public static final int mtrl_textinput_box_stroke_width_default = 0x7f070507;
    public static final int mtrl_textinput_box_stroke_width_focused = 0x7f070508;
    public static final int mtrl_textinput_counter_margin_start = 0x7f070509;
    public static final int mtrl_textinput_end_icon_margin_start = 0x7f07050a;
    public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f07050b;
    public static final int mtrl_textinput_start_icon_margin_end = 0x7f07050c;
    public static final int mtrl_toolbar_default_height = 0x7f07050d;
    public static final int mtrl_tooltip_arrowSize = 0x7f07050e;
    public static final int mtrl_tooltip_cornerSize = 0x7f07050f;
    public static final int mtrl_tooltip_minHeight = 0x7f070510;
    public static final int mtrl_tooltip_minWidth = 0x7f070511;
    public static final int mtrl_tooltip_padding = 0x7f070512;
    public static final int mtrl_transition_shared_axis_slide_distance = 0x7f070513;
    public static final int notification_action_icon_size = 0x7f070514;
    public static final int notification_action_text_size = 0x7f070515;
    public static final int notification_big_circle_margin = 0x7f070516;
    public static final int notification_content_margin_start = 0x7f070517;
    public static final int notification_large_icon_height = 0x7f070518;
    public static final int notification_large_icon_width = 0x7f070519;
    public static final int notification_main_column_padding_top = 0x7f07051a;
    public static final int notification_media_narrow_margin = 0x7f07051b;
    public static final int notification_right_icon_size = 0x7f07051c;
    public static final int notification_right_side_padding_top = 0x7f07051d;
    public static final int notification_small_icon_background_padding = 0x7f07051e;
    public static final int notification_small_icon_size_as_large = 0x7f07051f;
    public static final int notification_subtext_size = 0x7f070520;
    /**
     * The value moves from 0x7f070520 on the line above to 0x7f070523, another two-value gap
     * within the notification group.
     */
    public static final int notification_top_pad = 0x7f070523;
    public static final int notification_top_pad_large_text = 0x7f070524;
    /**
     * The value moves from 0x7f070524 to 0x7f0705e8, the widest jump near the end of the list.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 0x7f0705e8;
    /**
     * The tooltip fields run from 0x7f070631 to 0x7f070638 without gaps, but that is local to this
     * block and not a rule the rest of the class follows.
     */
    public static final int tooltip_corner_radius = 0x7f070631;
    public static final int tooltip_horizontal_padding = 0x7f070632;
    public static final int tooltip_margin = 0x7f070633;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f070634;
    public static final int tooltip_precise_anchor_threshold = 0x7f070635;
    public static final int tooltip_vertical_padding = 0x7f070636;
    public static final int tooltip_y_offset_non_touch = 0x7f070637;
    public static final int tooltip_y_offset_touch = 0x7f070638;

    /**
     * The private constructor stops code outside the class from creating instances. With no other
     * constructor declared, the fields are reachable only through the class name.
     */
    private R$dimen() {
    }
}
