package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.Area;

import org.eclipse.uml2.uml.State;

/**
 * A state. A composite state is split into regions below its name compartment: one above the
 * other (rows, direction 0) or side by side (columns, direction 1). The dividers are kept as
 * offsets from the start of the region area (key "region.offsets").
 */
public interface StatePresentation extends StateVertexPresentation {

    /** The smallest size of a region. */
    double MIN_REGION_SIZE = 20.0;

    /** The state shown; null when there is none. */
    default State getState() {
        return getModel() instanceof State ? (State) getModel() : null;
    }

    /** The same as getState. */
    default State getStateModel() {
        return getState();
    }

    /** The state that owns the regions (orthogonal when it has more than one); the same as getState. */
    default State getRegion() {
        return getState();
    }

    /** The number of regions; at least one. */
    default int getRegionCount() {
        State state = getState();
        return state == null ? 1 : Math.max(1, state.getRegions().size());
    }

    /**
     * 1: regions may be added side by side (AddVerticalRegionCommand), to a state not divided yet
     * (which gets two, as the popup offers), to one split in rows (laid side by side with the new
     * one) and to one whose regions lie side by side.
     */
    default int getRegionDirection() {
        return 1;
    }

    /** True when the regions lie side by side, false when they lie one above the other. */
    private boolean sideBySide() {
        return "1".equals(getStyleMap().get("region.direction"));
    }

    default int getRowCount() {
        return !sideBySide() ? getRegionCount() : 1;
    }

    default int getColumnCount() {
        return sideBySide() ? getRegionCount() : 1;
    }

    /** The same as getRowCount. */
    default int countHorizontalRegions() {
        return getRowCount();
    }

    /**
     * The regions of a horizontal split: all of them, since a horizontal split is made only on a
     * state not divided yet (AddHorizontalRegionCommand), and more regions are added side by side.
     */
    default int getHorizontalRegionCount() {
        return getRegionCount();
    }

    /** The same as getColumnCount. */
    default int countVerticalRegions() {
        return getColumnCount();
    }

    /** The same as getColumnCount. */
    default int getVerticalRegionCount() {
        return getColumnCount();
    }

    /** The area below the name compartment that the regions share. */
    default Area getRegionArea() {
        double top = getY() + getRowHeight();
        return new Area(getX(), top, getWidth(), Math.max(0, getY() + getHeight() - top));
    }

    /** The offsets of the dividers from the start of the region area (one less than the regions). */
    default List<Double> getRegionOffsets() {
        List<Double> offsets = new ArrayList<Double>();
        String value = getStyleMap().get("region.offsets");
        if (value != null && !value.isEmpty()) {
            for (String part : value.split(",")) {
                try {
                    offsets.add(Double.valueOf(part.trim()));
                } catch (NumberFormatException e) {
                    // a broken entry is dropped; the missing dividers are laid out evenly
                }
            }
        }
        int dividers = getRegionCount() - 1;
        Area area = getRegionArea();
        double size = !sideBySide() ? area.getHeight() : area.getWidth();
        while (offsets.size() < dividers) {
            offsets.add(size * (offsets.size() + 1) / getRegionCount());
        }
        return new ArrayList<Double>(offsets.subList(0, dividers));
    }

    private void setRegionOffsets(List<Double> offsets) {
        StringBuilder value = new StringBuilder();
        for (Double offset : offsets) {
            if (value.length() > 0) {
                value.append(',');
            }
            value.append(offset);
        }
        getStyleMap().put("region.offsets", value.toString());
    }

    /** The dividers between rows; none when the regions lie side by side. */
    default List<Double> getRowBoundaries() {
        return !sideBySide() ? getRegionOffsets() : new ArrayList<Double>();
    }

    /** The dividers between columns; none when the regions lie one above the other. */
    default List<Double> getColumnBoundaries() {
        return sideBySide() ? getRegionOffsets() : new ArrayList<Double>();
    }

    /** The same as getRowBoundaries. */
    default List<Double> getYOffsets() {
        return getRowBoundaries();
    }

    /** The same as getColumnBoundaries. */
    default List<Double> getXOffsets() {
        return getColumnBoundaries();
    }

    private List<Double> sizes(List<Double> offsets, double total) {
        List<Double> sizes = new ArrayList<Double>();
        double previous = 0;
        for (Double offset : offsets) {
            sizes.add(offset - previous);
            previous = offset;
        }
        sizes.add(total - previous);
        return sizes;
    }

    /** The heights of the rows, top to bottom. */
    default List<Double> getRowHeights() {
        return sizes(getRowBoundaries(), getRegionArea().getHeight());
    }

    /** The widths of the columns, left to right. */
    default List<Double> getColumnWidths() {
        return sizes(getColumnBoundaries(), getRegionArea().getWidth());
    }

    /** The bounds of region i (1 for the first). */
    default Area getRegionBounds(int i) {
        Area area = getRegionArea();
        List<Double> offsets = getRegionOffsets();
        if (offsets.isEmpty()) {
            return area;
        }
        double start = i <= 1 ? 0 : offsets.get(Math.min(i - 2, offsets.size() - 1));
        double end = i - 1 < offsets.size() ? offsets.get(Math.max(i - 1, 0))
                : (!sideBySide() ? area.getHeight() : area.getWidth());
        if (!sideBySide()) {
            return new Area(area.getX(), area.getY() + start, area.getWidth(), end - start);
        }
        return new Area(area.getX() + start, area.getY(), end - start, area.getHeight());
    }

    private double dividerLimit(int i, boolean min) {
        List<Double> offsets = getRegionOffsets();
        Area area = getRegionArea();
        double total = !sideBySide() ? area.getHeight() : area.getWidth();
        if (offsets.isEmpty()) {
            return min ? -Double.MAX_VALUE : Double.MAX_VALUE;
        }
        double low = i <= 0 ? 0 : offsets.get(Math.min(i - 1, offsets.size() - 1));
        double high = i + 1 < offsets.size() ? offsets.get(i + 1) : total;
        double origin = !sideBySide() ? area.getY() : area.getX();
        return origin + (min ? low + MIN_REGION_SIZE : high - MIN_REGION_SIZE);
    }

    /** The leftmost x divider i (0 for the first) may be dragged to. */
    default double getDividerMinX(int i) {
        return dividerLimit(i, true);
    }

    /** The rightmost x divider i may be dragged to. */
    default double getDividerMaxX(int i) {
        return dividerLimit(i, false);
    }

    /** The highest y divider i may be dragged to. */
    default double getDividerMinY(int i) {
        return dividerLimit(i, true);
    }

    /** The lowest y divider i may be dragged to. */
    default double getDividerMaxY(int i) {
        return dividerLimit(i, false);
    }

    /** Spreads the regions evenly over the region area. */
    default void layoutRegions() {
        getStyleMap().remove("region.offsets");
        setRegionOffsets(getRegionOffsets());
    }

    /** Lays the regions out side by side, evenly. */
    default void arrangeVerticalRegions() {
        getStyleMap().put("region.direction", "1");
        layoutRegions();
    }

    /** Drops the divider above (or left of) region i (0 for the first); the one below when i is 0. */
    default void removeRegionBoundsAt(int i) {
        List<Double> offsets = getRegionOffsets();
        if (offsets.isEmpty()) {
            return;
        }
        offsets.remove(Math.max(0, Math.min(i == 0 ? 0 : i - 1, offsets.size() - 1)));
        setRegionOffsets(offsets);
        if (offsets.isEmpty()) {
            // undivided again: the next split lies as its own item makes it
            getStyleMap().remove("region.direction");
        }
    }

    /** The same as removeRegionBoundsAt. */
    default void removeRegionAt(int i) {
        removeRegionBoundsAt(i);
    }

    /** Whether the entry, do and exit actions are shown. */
    default boolean isActionVisible() {
        return !"false".equals(getStyleMap().get("action.visibility"));
    }

    default void setActionVisible(boolean visible) {
        getStyleMap().put("action.visibility", String.valueOf(visible));
    }

    default void setActionVisibility(String visibility) {
        getStyleMap().put("action.visibility", visibility);
    }
}
