/*
 * Holds one menu identifier, assigned when the class initializes.
 */
package app.editor.layer;

public final class MenuResources {
  public static final int editor_toolbar_menu;

  static {
    editor_toolbar_menu = 2131623943;
  }
}
