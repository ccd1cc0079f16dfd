package net.dalvavo.jomt.jview;

/**
 * The display mode of a window's editor: a {@link ModeState} as the window hands it out.
 */
public class ViewMode extends ModeState {

    public ViewMode() {
    }

    public ViewMode(int mode) {
        super(mode);
    }
}
