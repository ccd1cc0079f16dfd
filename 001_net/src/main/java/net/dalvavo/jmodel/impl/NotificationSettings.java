package net.dalvavo.jmodel.impl;

/**
 * Whether presentations tell their listeners about changes. Commands that make many changes at
 * once, such as dropping several elements, turn it off meanwhile.
 */
public final class NotificationSettings {
    public static boolean enabled = true;

    private NotificationSettings() {
    }
}
