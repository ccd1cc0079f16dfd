package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Lays a property grid out row by row: addRow puts the components side by side under the
 * previous row, the last one taking the rest of the line.
 */
public class PropertyGridLayout extends GridBagLayout {

    private static final long serialVersionUID = 1L;

    private int rows = 0;

    public void addRow(Container parent, Component[] components) {
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            if (component == null) {
                continue;
            }
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = i;
            gbc.gridy = rows;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(2, 4, 2, 4);
            if (i == components.length - 1) {
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.weightx = 1.0;
            }
            setConstraints(component, gbc);
            parent.add(component);
        }
        rows++;
    }
}
