package net.dalvavo.golf.control;

/**
 * The first listener of every input handler: it passes each fired event to the CommandManager,
 * which runs the command it names.
 */
public class EventDispatcher implements InputListener {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    @Override
    public void handleEvent(InputEvent event) {
        CommandManager.getInstance().dispatch(event);
    }
}
