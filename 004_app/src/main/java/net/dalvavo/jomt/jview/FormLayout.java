package net.dalvavo.jomt.jview;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;

/**
 * The layout of settings forms: a grid bag whose rows the form adds one entry at a time.
 */
public class FormLayout extends GridRowLayout {

    private static final long serialVersionUID = 1L;

    /** Adds the components to the container as one row of the form; the last one ends the row. */
    public void addComponents(Container parent, JComponent... components) {
        for (int i = 0; i < components.length; i++) {
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridwidth = i == components.length - 1 ? GridBagConstraints.REMAINDER : 1;
            setConstraints(components[i], constraints);
            parent.add(components[i]);
        }
    }
}
