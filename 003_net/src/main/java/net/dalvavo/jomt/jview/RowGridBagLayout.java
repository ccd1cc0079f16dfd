/*
 * Fills a GridBagLayout row by row, keeping the next cell position itself and reusing one
 * constraints object for every component. Callers register a component here before adding it to a
 * panel that uses this layout. A component flagged as end of line closes the row.
 */
package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class RowGridBagLayout extends GridBagLayout {

    private static final long serialVersionUID = -7505273433009696593L;

    protected GridBagConstraints constraints = null;

    protected int gridX; // exists so that the programmer doesn't need
                        // to increment the X or Y value

    protected int gridY; // exists so that the programmer doesn't need
                    // to increment the X or Y value

    public RowGridBagLayout() {
        super();
        constraints = new GridBagConstraints();
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        gridX = 0;
        gridY = 0;
    }

    public void addComponent(Component comp, int cells, boolean eol) {
        addComponentWithWeight(comp ,cells, -1.0, eol);
    }

    /**
     * Weight -1.0 means choose by span: 1 cell gets 0.2, 2 cells get 1.0 and 3 cells get 0.2. Any
     * other span keeps the weightx left by the previous call, since the constraints object is
     * shared. GridBagLayout stores a copy on setConstraints, so for an end-of-line component the
     * second call replaces the first with a width of REMAINDER.
     */
    public void addComponentWithWeight(Component comp, int cells, double weight, boolean eol) {
		constraints.gridwidth = cells;
        constraints.gridx = gridX;
        constraints.gridy = gridY;
        
		if (weight != -1.0 ) {
			constraints.weightx = weight;
		} else if (cells == 1) {
			constraints.weightx = 0.2;
		} else if (cells == 2) {
			constraints.weightx = 1.0;
		} else if (cells == 3) {
			constraints.weightx = 0.2;
		}
		setConstraints(comp, constraints);
		gridX += cells;
		if(eol) {
			gridY++;
			gridX = 0;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
		}
		setConstraints(comp, constraints);
	}
    

	/**
	 * The label takes one cell. A non-null component takes two and ends the row, while a null
	 * component leaves the row open for the next addition.
	 */
	public void addLabeledPair(JPanel panel, Component label, Component component) {
        addComponent(label, 1, false);
        panel.add(label);
        if(component != null) {
            addComponent(component, 2, true);
            panel.add(component);
        }
    }

    public void addFullRow(JPanel panel, Component comp) {
        addComponent(comp, 3, true);
        panel.add(comp);
    }

    /**
     * Component i spans i + 1 cells, so three components span 1, 2 and 3 cells, starting at
     * columns 0, 1 and 3; only the last one ends the row. A null or empty array adds nothing.
     */
    public void addRowOf(JPanel panel, Component[] components) {
        if(components == null || components.length == 0) return;
        for(int i = 0; i < components.length; i++) {
            boolean eol = (i == components.length - 1);
            addComponent(components[i], i + 1, eol);
            panel.add(components[i]);
        }
    }
    
}
