/*
 * Declares localized message strings as public static fields; the static initializer runs once on
 * class load and asks MessageInitializer to fill them from the bundle named by BUNDLE_NAME, after
 * which callers read the fields directly.
 */
package net.dalvavo.jomt.jcontrol;

import app.MessageInitializer;

import org.eclipse.osgi.util.NLS;

public class JcontrolMessages extends NLS {
    /**
     * Base name of the message bundle passed to MessageInitializer in the static block.
     */
    private static final String BUNDLE_NAME = "net.dalvavo.jomt.jcontrol.messages";

    public static String set_font_command_tell_font_size_error_message;

    public static String check_version_timeout_message;

    public static String check_version_not_found_message;

    public static String check_version_server_error_message;

    public static String check_version_response_error_message;

    public static String show_latest_version_message;

    public static String diagram_diff_show_delete_rect;

    public static String diagram_diff_show_add_rect;

    public static String diagram_diff_show_change_rect;


    static {
        /* sets initial values */
        MessageInitializer.initializeMessages(BUNDLE_NAME, JcontrolMessages.class, "net.dalvavo.core.app");
    }

    /**
     * Private so the class stays a holder of static fields and is never instantiated.
     */
    private JcontrolMessages() {
    }

}
