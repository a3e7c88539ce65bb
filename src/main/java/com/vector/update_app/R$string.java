/*
 * Maps each named string entry to a fixed integer, so callers can pass a field instead of a raw
 * number. Every member is a static final int set from a literal, so the Java compiler copies each
 * value into any class that reads it. Changing a value here reaches those callers only after they
 * are recompiled as well. The class is final with a private constructor, so it is reached only
 * through its static fields.
 */
package com.vector.update_app;

public final class R$string {
    /**
     * All values in this class are distinct and rise in declaration order. Since each is a plain
     * int, the type system cannot stop a number from another such table being passed where one of
     * these is expected.
     */
    public static final int abc_action_bar_home_description = 2131886109;
    public static final int abc_action_bar_up_description = 2131886110;
    public static final int abc_action_menu_overflow_description = 2131886111;
    public static final int abc_action_mode_done = 2131886112;
    public static final int abc_activity_chooser_view_see_all = 2131886113;
    public static final int abc_activitychooserview_choose_application = 2131886114;
    public static final int abc_capital_off = 2131886115;
    public static final int abc_capital_on = 2131886116;
    public static final int abc_menu_alt_shortcut_label = 2131886117;
    public static final int abc_menu_ctrl_shortcut_label = 2131886118;
    public static final int abc_menu_delete_shortcut_label = 2131886119;
    public static final int abc_menu_enter_shortcut_label = 2131886120;
    public static final int abc_menu_function_shortcut_label = 2131886121;
    public static final int abc_menu_meta_shortcut_label = 2131886122;
    public static final int abc_menu_shift_shortcut_label = 2131886123;
    public static final int abc_menu_space_shortcut_label = 2131886124;
    public static final int abc_menu_sym_shortcut_label = 2131886125;
    public static final int abc_prepend_shortcut_label = 2131886126;
    public static final int abc_search_hint = 2131886127;
    public static final int abc_searchview_description_clear = 2131886128;
    public static final int abc_searchview_description_query = 2131886129;
    public static final int abc_searchview_description_search = 2131886130;
    public static final int abc_searchview_description_submit = 2131886131;
    public static final int abc_searchview_description_voice = 2131886132;
    public static final int abc_shareactionprovider_share_with = 2131886133;
    public static final int abc_shareactionprovider_share_with_application = 2131886134;
    public static final int abc_toolbar_collapse_description = 2131886135;
    public static final int app_install = 2131886144;
    public static final int app_name = 2131886146;
    public static final int cancel_download = 2131886200;

    public static final int download_success = 2131886371;

    public static final int downloading = 2131886372;

    public static final int later_to_say = 2131886434;
    public static final int net_work_error = 2131886532;
    public static final int new_version = 2131886534;
    public static final int path_error = 2131886558;
    public static final int right_now_upgrade = 2131886643;
    public static final int search_menu_title = 2131886659;
    public static final int start_download = 2131886888;
    public static final int start_reload = 2131886890;
    public static final int status_bar_notification_info_overflow = 2131886891;


    /**
     * Blocks instantiation, even from inside the package, since the class keeps no instance state.
     */
    private R$string() {
    }

}
