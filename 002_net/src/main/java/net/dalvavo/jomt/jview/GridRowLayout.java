package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * A grid bag laid out row by row: each component is added with its share of the row's width,
 * its share of the height, and whether it ends its row.
 */
public class GridRowLayout extends GridBagLayout {

    private static final long serialVersionUID = 1L;

    /**
     * Sets the constraints of the component; it is added to the container afterwards.
     *
     * @param weightX its share of the extra width of the row
     * @param weightY its share of the extra height
     * @param endOfRow whether the component is the last one of its row
     */
    public void addComponent(Component component, int weightX, double weightY, boolean endOfRow) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.weightx = weightX;
        constraints.weighty = weightY;
        constraints.gridwidth = endOfRow ? GridBagConstraints.REMAINDER : 1;
        setConstraints(component, constraints);
    }
}
