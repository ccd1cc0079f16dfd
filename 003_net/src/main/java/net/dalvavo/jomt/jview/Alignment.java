/*
 * Provides a fixed set of alignment and orientation constants and maps their names to them. The
 * private constructor keeps the eleven constants as the only instances, so callers can compare
 * alignments with ==.
 */
package net.dalvavo.jomt.jview;

public class Alignment {

    public static final Alignment NORTH = new Alignment();

    public static final Alignment SOUTH = new Alignment();

    public static final Alignment EAST = new Alignment();

    public static final Alignment WEST = new Alignment();

    public static final Alignment CENTER = new Alignment();

    public static final Alignment TOP = new Alignment();

    public static final Alignment LEFT = new Alignment();

    public static final Alignment RIGHT = new Alignment();

    public static final Alignment BOTTOM = new Alignment();

    public static final Alignment HORIZONTAL = new Alignment();

    public static final Alignment VERTICAL = new Alignment();

	/**
	 * Accepts a name only in all-capitals or all-lowercase form, so "North" or any unknown name
	 * returns null. A null argument throws NullPointerException at the first equals call. Checks
	 * run in declaration order and stop at the first match.
	 */
	public static Alignment fromName(String value) {
        Alignment result = null;
        if (value.equals("NORTH") || value.equals("north")) {
            result = NORTH;
        } else
        if (value.equals("SOUTH") || value.equals("south")) {
            result = SOUTH;
        } else
        if (value.equals("EAST") || value.equals("east")) {
            result = EAST;
        } else
        if (value.equals("WEST") || value.equals("west")) {
            result = WEST;
        } else
        if (value.equals("CENTER") || value.equals("center")) {
            result = CENTER;
        } else
        if (value.equals("TOP") || value.equals("top")) {
            result = TOP;
        } else
        if (value.equals("LEFT") || value.equals("left")) {
            result = LEFT;
        } else
        if (value.equals("RIGHT") || value.equals("right")) {
            result = RIGHT;
        } else
        if (value.equals("BOTTOM") || value.equals("bottom")) {
            result = BOTTOM;
        } else
        if (value.equals("VERTICAL") || value.equals("vertical")) {
            result = VERTICAL;
        } else
        if (value.equals("HORIZONTAL") || value.equals("horizontal")) {
            result = HORIZONTAL;
        }
        return result;
	}
	
    private Alignment() {
    }
}
