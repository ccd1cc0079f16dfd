package net.dalvavo.jomt.jview;

/**
 * The display options of a diagram view that commands switch for the time they run: the mode
 * the view redraws in (mode 2 while a command's transaction ends), whether the visibility of
 * names is kept, whether the layout is adjusted automatically, and whether the options are in
 * force at all. {@link #update()} applies them to the view.
 */
public class DiagramOptions {

    private final Runnable redraw;

    private int mode;

    private boolean enabled = true;

    private boolean keepVisibility;

    private boolean autoAdjust = true;

    private boolean centered;

    /**
     * @param redraw redraws the view with the options; run by {@link #update()}
     */
    public DiagramOptions(Runnable redraw) {
        this.redraw = redraw;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setKeepVisibility(boolean keepVisibility) {
        this.keepVisibility = keepVisibility;
    }

    public void setAutoAdjust(boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
    }

    /** Whether message ends are anchored at the middle of what they connect. */
    public boolean isCentered() {
        return centered;
    }

    /** Redraws the view with the options as they are now. */
    public void update() {
        redraw.run();
    }
}
