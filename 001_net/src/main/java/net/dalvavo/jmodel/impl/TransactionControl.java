package net.dalvavo.jmodel.impl;

/**
 * Whether transaction control is on. A redo replays changes recorded earlier, so it turns the
 * control off while it runs and back on afterwards.
 */
public final class TransactionControl {

    /** True while transaction control is on. */
    public static volatile boolean enabled = true;

    private TransactionControl() {
    }
}
