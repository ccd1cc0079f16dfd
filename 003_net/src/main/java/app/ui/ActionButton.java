package app.ui;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JButton;

/**
 * A button of a property panel that runs a command. All such buttons are enabled and disabled
 * together, through their shared action.
 */
public class ActionButton extends JButton {

    private static final long serialVersionUID = 1L;

    private static final Map<ActionButton, Boolean> BUTTONS = Collections.synchronizedMap(new WeakHashMap<>());

    private static final SharedAction SHARED = new SharedAction();

    public ActionButton(String text) {
        super(text);
        BUTTONS.put(this, Boolean.TRUE);
        setEnabled(SHARED.isEnabled());
    }

    public static SharedAction getSharedAction() {
        return SHARED;
    }

    /**
     * The enabled state that all action buttons share.
     */
    public static final class SharedAction {

        private volatile boolean enabled = true;

        private SharedAction() {
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            ActionButton[] buttons;
            synchronized (BUTTONS) {
                buttons = BUTTONS.keySet().toArray(new ActionButton[0]);
            }
            for (ActionButton button : buttons) {
                button.setEnabled(enabled);
            }
        }
    }
}
