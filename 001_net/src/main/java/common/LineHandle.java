package common;

/**
 * A handle on a point of a line: the index tells which point of the line it moves.
 */
public class LineHandle extends Handle {

    private int index = -1;

    /** The index of the line point the handle moves; -1 when not set. */
    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }
}
