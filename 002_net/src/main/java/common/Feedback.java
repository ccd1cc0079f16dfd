package common;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * The feedback a mode gives the user for a gesture it refuses.
 */
public final class Feedback {

    private Feedback() {
    }

    /** Sounds the system beep; nothing in a headless run. */
    public static void beep() {
        if (!GraphicsEnvironment.isHeadless()) {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
