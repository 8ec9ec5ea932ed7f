/*
 * Holds seven public compile-time int constants numbered consecutively from 2131623936 to
 * 2131623942, all below the smallest value in DrawableResources, so the two tables never collide.
 */
package gallery.launcher;

public final class MenuResources {
  public static final int cgallery_menu_bottom_nav = 2131623936;

  public static final int cgallery_menu_deatil_bottom_more = 2131623937;

  public static final int cgallery_menu_detail_toolbar = 2131623938;

  public static final int cgallery_menu_detail_toolbar_simple = 2131623939;

  public static final int cgallery_menu_main_selected = 2131623940;

  public static final int cgallery_menu_main_toolbar = 2131623941;

  public static final int cgallery_menu_main_toolbar_simple = 2131623942;
}
