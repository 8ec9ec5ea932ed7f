/*
 * Holds int ids for menu resources, consecutive from 2131623936 to 2131623944 in field order.
 */
package app.camera;

/**
 * Menu resource ids.
 */
public final class MenuIds {
    public static final int cgallery_menu_bottom_nav = 2131623936;
    public static final int cgallery_menu_deatil_bottom_more = 2131623937;
    public static final int cgallery_menu_detail_toolbar = 2131623938;
    public static final int cgallery_menu_detail_toolbar_simple = 2131623939;
    public static final int cgallery_menu_main_selected = 2131623940;
    public static final int cgallery_menu_main_toolbar = 2131623941;
    public static final int cgallery_menu_main_toolbar_simple = 2131623942;
    public static final int editor_toolbar_menu = 2131623943;
    /**
     * Set in the static block rather than inline, so it is not a compile-time constant and cannot
     * serve as a switch case label.
     */
    public static final int main;

    static {
        main = 2131623944;
    }
}
