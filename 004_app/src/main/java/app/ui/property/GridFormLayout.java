package app.ui.property;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The grid of the rows of a property panel, with short ways to place a component by the number
 * of cells it spans.
 */
public class GridFormLayout extends GridBagLayout {

    private static final long serialVersionUID = 1L;

    /**
     * Places the component over the cells, stretched across them but not taking extra width;
     * lastInRow ends the row after it.
     */
    public void setConstraints(Component component, int cells, boolean lastInRow) {
        setWeightedConstraints(component, cells, 0.0, lastInRow);
    }

    /**
     * Places the component over the cells, taking extra width by the weight; lastInRow ends the
     * row after it.
     */
    public void setWeightedConstraints(Component component, int cells, double weight, boolean lastInRow) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = lastInRow ? GridBagConstraints.REMAINDER : cells;
        c.weightx = weight;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 4);
        setConstraints(component, c);
    }
}
