package net.dalvavo.jomt.jview;

import javax.swing.JComboBox;

/**
 * The combo box of the property views. While property panels update their fields from the model,
 * they switch the events of all these combo boxes off through the shared switch of getInstance,
 * so the update is not taken for the user's choice.
 */
public class BaseComboBox<E> extends JComboBox<E> {

    private static final long serialVersionUID = 1L;

    private static final EventSwitch EVENTS = new EventSwitch();

    /** The switch of the action events of every BaseComboBox. */
    public static EventSwitch getInstance() {
        return EVENTS;
    }

    @Override
    protected void fireActionEvent() {
        if (EVENTS.isEnabled()) {
            super.fireActionEvent();
        }
    }

    /** Turns the action events of the combo boxes on and off. */
    public static final class EventSwitch {
        private volatile boolean enabled = true;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
