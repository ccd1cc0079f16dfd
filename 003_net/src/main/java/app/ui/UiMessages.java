/*
 * Holds localized UI label and tooltip strings as public static fields. They are filled when the
 * class is first loaded, by the static initializer's call to NlsSupport with the bundle name, this
 * class and a plug-in id.
 */
package app.ui;

import org.eclipse.osgi.util.NLS;

public class UiMessages extends NLS {
  private static final String MESSAGES_BUNDLE = "net.dalvavo.ui.messages"; //$NON-NLS-1$

  static {
    // initialize resource bundle
    NlsSupport.initializeMessages(MESSAGES_BUNDLE, UiMessages.class, "net.dalvavo.ui");
  }

  /**
   * Private, because the class only holds static values.
   */
  private UiMessages() {
  }

  public static String property_view_tab_profile_label;
  public static String property_view_tab_profile_selection_label;
  public static String property_view_table_header_profile_name_label;
  public static String property_view_table_header_profile_uri_label;
  public static String property_view_tab_stereotypes_label;
  public static String button_import_label;
  public static String button_delete_label;

  public static String button_ok_label;
  public static String button_cancel_label;

  public static String overlay_map_show_tooltip;
  public static String overlay_map_hide_tooltip;
}
