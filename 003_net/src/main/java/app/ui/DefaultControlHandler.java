package app.ui;

import java.util.Objects;

import net.dalvavo.golf.control.ControlHandler;

/**
 * The control handler of a controllable node.
 */
public class DefaultControlHandler implements ControlHandler {

    /** The node this handler controls. */
    protected final ControllableNotifier notifier;

    public DefaultControlHandler(ControllableNotifier notifier) {
        this.notifier = Objects.requireNonNull(notifier, "notifier");
    }

}
