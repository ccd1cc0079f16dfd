package common;

/**
 * Arrow keys move by one unit.
 */
public class FreeKeyStrategy extends KeyDragStrategy {

    @Override
    protected double stepTo(final double value, final int sign, final boolean horizontal) {
        return value + sign;
    }
}
