/*
 * Modal dialog that lists diagrams in a DiagramListPanel. The superclass constructor calls the
 * empty initPanel before this constructor body runs, so the layout is built afterwards in
 * buildLayout, where the constructor's flags are available.
 */
package net.dalvavo.jomt.jview;

import common.IconLibrary;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ClassifierSelectionDialog extends AbstractSelectionDialog {


	private static final long serialVersionUID = -5692623932598735477L;

	public ClassifierSelectionDialog(JFrame owner, boolean allowDeselectAll,
			boolean showSelectAll, boolean selectAllOnOpen) {
		super(owner);
		buildLayout(allowDeselectAll, showSelectAll, selectAllOnOpen);
	}

	protected void buildLayout(boolean allowDeselectAll, boolean showSelectAll,
			boolean selectAllOnOpen) {
				JPanel mainPanel = new JPanel(new BorderLayout());
				// The flags go only to the DiagramListPanel; the inherited allowDeselectAll and
				// showSelectAll fields keep their defaults.
				contentPanel = new DiagramListPanel(
						false, allowDeselectAll,
						showSelectAll, selectAllOnOpen);
				contentPanel.setPreferredSize(new Dimension(IconLibrary.scale(650),
						contentPanel.getPreferredSize().height));
				JPanel buttonPanel = createButtonPanel();
				mainPanel.add("Center", contentPanel);
				mainPanel.add("South", buttonPanel);
				getContentPane().add(mainPanel);
				// Works only after createButtonPanel has created the button. The simulated click
				// passes through actionPerformed, selecting every item when the panel is a
				// SelectableList and relabelling the button deselect-all.
				selectAllButton.doClick();
				pack();
			}

	protected void initPanel() {
	}

}
