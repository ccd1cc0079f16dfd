/*
 * Modal dialog that lets the user pick attributes and operations of one classifier presentation
 * from two lists stacked in a split pane. The constructor stores the presentation, and initTabs
 * builds the attribute panel through the overridable createAttributePanel and the operation panel
 * as an OperationTablePanel. layoutTabs then gives each list a header with its own select-all
 * toggle and puts the split pane and the OK/Cancel row into mainPanel. All button clicks go to
 * actionPerformed, which sets accepted or forwards select and deselect calls to the matching panel
 * when it is a SelectableList.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.MessageResources;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import net.dalvavo.jmodel.ClassifierPresentation;

public class AttributeOperationDialog extends BaseDialog implements
		ActionListener {

	private static final long serialVersionUID = -5267850672598248774L;

	protected boolean accepted = false;
	protected JButton attributeSelectAllButton = null;
	protected JButton operationSelectAllButton = null;
	protected JButton okButton = null;
	protected JButton cancelButton = null;
	protected JPanel attributePanel = null;
	protected JPanel operationPanel = null;
	protected JSplitPane splitPane = null;
	private JPanel mainPanel = null;
	/**
	 * Source of both lists; it must be set before initTabs builds the panels.
	 */
	protected ClassifierPresentation classifierPresentation = null;

	public AttributeOperationDialog(JFrame owner,
			ClassifierPresentation classifierPresentation) {
		super(owner, true);

		// mainPanel and classifierPresentation must exist before initTabs runs, because the panels
		// are built from the presentation and layoutTabs adds everything to mainPanel.
		mainPanel = new JPanel(new BorderLayout());
		this.classifierPresentation = classifierPresentation;
		initTabs();
	}

	protected void initTabs() {

		attributePanel = createAttributePanel();

		operationPanel = new OperationTablePanel(classifierPresentation);

		layoutTabs(attributePanel, operationPanel);
	}

	/**
	 * Creates the table panel listing the attributes.
	 */
	protected PropertyTablePanel createAttributePanel() {

		return new PropertyTablePanel(classifierPresentation);
	}

	public List<Object> getSelectedAttributes() {
		// Returns null when attributePanel is not a SelectableList; getSelectedOperations does the
		// same for the operation panel.
		if (attributePanel instanceof SelectableList) {
			return ((SelectableList) attributePanel).getSelectedItems();
		}
		return null;
	}

	public List<Object> getSelectedOperations() {
		if (operationPanel instanceof SelectableList) {
			return ((SelectableList) operationPanel).getSelectedItems();
		}
		return null;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == okButton) {
			accepted = true;
			setVisible(false);
			dispose();
		} else if (source == cancelButton) {
			accepted = false;
			setVisible(false);
			dispose();
		} else if (source == attributeSelectAllButton) {
			if (attributeSelectAllButton.getText().equals(translate("projectview.button.select_all.label"))) {
				selectAllAttributes();
				attributeSelectAllButton.setText(translate("projectview.button.deselect_all.label"));
			} else {
				deselectAllAttributes();
				attributeSelectAllButton.setText(translate("projectview.button.select_all.label"));
			}
		} else if (source == operationSelectAllButton) {
			if (operationSelectAllButton.getText().equals(translate("projectview.button.select_all.label"))) {
				selectAllOperations();
				operationSelectAllButton.setText(translate("projectview.button.deselect_all.label"));
			} else {
				deselectAllOperations();
				operationSelectAllButton.setText(translate("projectview.button.select_all.label"));
			}
		}

	}

	protected void deselectAllAttributes() {
		if (attributePanel instanceof SelectableList) {
			((SelectableList) attributePanel).deselectAll();
		}
	}

	protected void selectAllAttributes() {
		if (attributePanel instanceof SelectableList) {
			((SelectableList) attributePanel).selectAll();
		}
	}

	protected void deselectAllOperations() {
		if (operationPanel instanceof SelectableList) {
			((SelectableList) operationPanel).deselectAll();
		}
	}

	protected void selectAllOperations() {
		if (operationPanel instanceof SelectableList) {
			((SelectableList) operationPanel).selectAll();
		}
	}

	public boolean isAccepted() {
		return accepted;
	}

	/**
	 * Get the translation for the specified key. If there is no
	 * translation, the key itself is returned.
	 * 
	 * @param key
	 *            The key name of the text you want to translate
	 * @return The translated text
	 */
	protected String translate(String key) {
		String str = MessageResources.getInstance().getString(key);
		if (str == null) {
			return key;
		}
		return str;
	}

	protected void createAttributeSelectAllButton() {
		// Both toggle buttons start with the select-all label, which is the state actionPerformed
		// checks on the first click.
		attributeSelectAllButton = new JButton(
				translate("projectview.button.select_all.label"));
		attributeSelectAllButton.addActionListener(this);
	}

	protected void createOperationSelectAllButton() {
		operationSelectAllButton = new JButton(
				translate("projectview.button.select_all.label"));
		operationSelectAllButton.addActionListener(this);
	}

	protected String getAttributeTabLabel() {
		return translate("projectview.tab.attribute.label");
	}

	protected String getOperationTabLabel() {
		return translate("projectview.tab.operation.label");
	}

	protected void layoutTabs(JPanel attributePanel, JPanel operationPanel) {
		// Both select-all buttons must exist before createTabPanel places them. createButtonPanel,
		// called below, assigns the okButton and cancelButton that actionPerformed compares
		// against.
		createAttributeSelectAllButton();
		createOperationSelectAllButton();

		// A space is prepended to the header text, so the label does not touch the panel's left
		// edge.
		JPanel attributeTabPanel = createTabPanel(attributePanel, " "
				+ getAttributeTabLabel(), attributeSelectAllButton);
		JPanel operationTabPanel = createTabPanel(operationPanel, " "
				+ getOperationTabLabel(), operationSelectAllButton);

		splitPane = new JSplitPane();
		// Attributes sit on top and operations below.
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setDividerSize(5);
		// The attribute list starts with the top 170 pixels, and the operation list takes the rest
		// of the height.
		splitPane.setDividerLocation(170);
		splitPane.setTopComponent(attributeTabPanel);
		splitPane.setBottomComponent(operationTabPanel);

		JPanel buttonPanel = createButtonPanel();
		mainPanel.add("Center", splitPane);
		mainPanel.add("South", buttonPanel);
		getContentPane().add(mainPanel);

		// A fixed size is used instead of pack, so the dialog opens at 500 by 400 pixels whatever
		// the lists' preferred sizes are.
		setSize(500, 400);
	}

	private JPanel createTabPanel(JPanel listPanel, String label,
			JButton selectAllButton) {

		// The header row holds the label on the left and the select-all button on the right. The
		// list sits below it and fills the remaining space.
		JPanel tabPanel = new JPanel(new BorderLayout());
		JPanel northPanel = new JPanel(new BorderLayout());
		JLabel labelHeader = new JLabel(label);
		northPanel.add("West", labelHeader);
		northPanel.add("East", selectAllButton);
		tabPanel.add("North", northPanel);
		tabPanel.add("Center", listPanel);
		return tabPanel;
	}

	protected JPanel createButtonPanel() {
		// GridLayout(1, 0) keeps one row with as many columns as there are buttons, so OK and
		// Cancel get equal widths.
		JPanel rtnPanel = new JPanel(new GridLayout(1, 0));
		okButton = new JButton(translate("projectview.button.ok.label"));
		cancelButton = new JButton(translate("projectview.button.cancel.label"));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// button order depends on the platform convention
		if (MessageResources.isReverseButtonOrder()) {
			rtnPanel.add(cancelButton);
			rtnPanel.add(okButton);
		} else {
			rtnPanel.add(okButton);
			rtnPanel.add(cancelButton);
		}
		return rtnPanel;
	}

	public void keyPressed(KeyEvent e) {
		// Escape closes the dialog like Cancel and leaves accepted false.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			accepted = false;
			setVisible(false);
			dispose();
		}
	}

}
