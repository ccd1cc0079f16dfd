package app.menu.handlers;

/**
 * State of the running program that changes how models are edited.
 */
public class RuntimeState {

    /**
     * True while model changes are made without transactions; the presenters made meanwhile join
     * no transaction context.
     */
    public static volatile boolean transactionsDisabled;

    private RuntimeState() {
    }
}
