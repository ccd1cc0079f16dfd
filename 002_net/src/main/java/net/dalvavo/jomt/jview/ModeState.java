package net.dalvavo.jomt.jview;

/**
 * The mode an editor is in, as a number the editor reads when it redraws. Commands that change
 * many shapes switch to mode 2 while their transaction ends and then restore the mode they found.
 */
public class ModeState {

    private int mode;

    public ModeState() {
    }

    public ModeState(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
