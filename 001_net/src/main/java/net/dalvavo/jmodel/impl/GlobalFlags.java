package net.dalvavo.jmodel.impl;

/**
 * Switches of the presentations that hold for the whole program.
 */
public final class GlobalFlags {
    /**
     * While true, presentations adjust the layout around them when they change (for example,
     * nested presentations follow their owner). Commands that lay out many presentations at once
     * turn it off meanwhile.
     */
    public static boolean enabled = true;

    private GlobalFlags() {
    }
}
