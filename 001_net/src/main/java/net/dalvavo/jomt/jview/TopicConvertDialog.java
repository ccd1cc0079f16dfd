/*
 * Builds a modal dialog for choosing which mindmap topics to convert to UML and which hyperlink
 * options to apply. The constructor creates the topic selection panel, then assembles it with a
 * three-row checkbox group and an OK/Cancel row. Each checkbox starts from a stored Messages
 * preference. On OK, the panel's selection and the checkbox states are captured into fields that
 * the caller reads after the dialog closes, and the states are written back to Messages.
 * Subclasses can replace the panel, labels, layout and checkbox setup through the protected hooks.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Dialog to confirm the selection and options for converting mindmap topics
 * to UML
 *
 */
public class TopicConvertDialog extends BaseDialog implements ActionListener {
	private static final long serialVersionUID = 4792522259503894632L;

	protected MindmapTopicConvertPanel topicSelectionPanel;

	protected JCheckBox copyToModelCheckBox;
	protected JCheckBox topicToModelCheckBox;
	protected JCheckBox topicToElementCheckBox;
	protected JCheckBox modelToTopicCheckBox;

	protected String selectedText;

	/**
	 * Updated both when the checkbox is toggled and on OK.
	 */
	protected boolean copyLinkToModel;

	/**
	 * These three flags are only set by saveSelection on OK; before that, or after Cancel, they
	 * stay false.
	 */
	protected boolean topicToModelSelected;
	protected boolean topicToElementSelected;
	protected boolean modelToTopicSelected;

	/**
	 * @param targets topics to convert
	 */
	public TopicConvertDialog(JFrame owner, List<MMTopicShape> targets) {
		super(owner, true);
		// Must run before initContent, which sizes and places topicSelectionPanel; subclasses
		// override the factory to supply their own panel.
		createTopicSelectionPanel(targets);
		initContent(targets);
	}

	protected void initContent(List<MMTopicShape> targets) {

		topicSelectionPanel.setPreferredSize(new Dimension(500, 150));

		boolean disabledLink = isLinkDisabled(targets);
		JPanel hyperLinkPanel = createHyperlinkPanel(disabledLink);
		JPanel center = new JPanel(new BorderLayout());
		center.add(topicSelectionPanel, BorderLayout.CENTER);
		center.add(hyperLinkPanel, BorderLayout.SOUTH);

		// create button panel
		JPanel buttonPanel = createButtonPanel();

		JPanel content = new JPanel(new BorderLayout());
		content.add(BorderLayout.CENTER, center);
		content.add(BorderLayout.SOUTH, buttonPanel);

		this.getContentPane().add(content);
		this.setTitle(getDialogTitle());

		// Sizes the window to the panels, with the selection panel asking for 500x150.
		pack();
	}

	private boolean isLinkDisabled(List<MMTopicShape> targets) {
		// Always false here, so every link checkbox starts enabled.
		return false;
	}

	private JPanel createHyperlinkPanel(boolean disabledLink) {
		// The checkboxes must exist before the add methods below, which add the fields as they
		// are.
		initTopicToModelCheckBox(disabledLink);
		initTopicToElementCheckBox(disabledLink);
		initModelToTopicCheckBox();

		JPanel hyperLinkPanel = new JPanel(createGridLayout());
		addTopicToModelCheckBox(hyperLinkPanel);
		addTopicToElementCheckBox(hyperLinkPanel);
		addModelToTopicCheckBox(hyperLinkPanel);

		JPanel hyperLinkPanelWrapper = new JPanel(new BorderLayout());
		hyperLinkPanelWrapper.add(hyperLinkPanel, BorderLayout.CENTER);
		hyperLinkPanelWrapper.setBorder(BorderFactory.createTitledBorder(
				new CompoundBorder(new LineBorder(Color.GRAY), null),
				getMessage("ui.mindmap_topic_uml_convert_dialog.group.hyperlink.label")));
		return hyperLinkPanelWrapper;
	}

	protected JPanel createButtonPanel() {
		// copy to model check box
		copyToModelCheckBox = new JCheckBox(getCopyToModelLabel());
		copyToModelCheckBox.setActionCommand("CopyToModel");
		copyToModelCheckBox.addActionListener(this);
		// Starts from the preference that the OK handler saves.
		copyToModelCheckBox.setSelected(Messages.instance.getBoolean("convert_model.copy_link_source_to_target_model"));

		JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton ok = new JButton(getMessage("projectview.button.ok.label"));
		ok.setActionCommand("OK");
		ok.addActionListener(this);

		JButton cancel = new JButton(getMessage("projectview.button.cancel.label"));
		cancel.setActionCommand("CANCEL");
		cancel.addActionListener(this);

		// Swaps OK and Cancel when the resources ask for the reversed order.
		if (MessageResources.isReverseButtonOrder()) {
			okCancelPanel.add(cancel);
			okCancelPanel.add(ok);
		} else {
			okCancelPanel.add(ok);
			okCancelPanel.add(cancel);
		}

		// wrapper panel
		JPanel buttonPanelWrapper = new JPanel(new BorderLayout());
		buttonPanelWrapper.add(copyToModelCheckBox, BorderLayout.WEST);
		buttonPanelWrapper.add(okCancelPanel, BorderLayout.EAST);
		return buttonPanelWrapper;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getActionCommand().equals("OK")) {

			// The selection is collected and saved before validation, so the getters hold the
			// latest values even when invalid input keeps the dialog open.
			topicSelectionPanel.collectSelection();
			saveSelection();
			// Only valid input closes the dialog; the checkbox preferences below are still saved
			// either way.
			if(topicSelectionPanel.isInputValid()) {
				dispose();
			}

			//Save the state of the check boxes.
			if(topicToModelCheckBox != null) {
				Messages.instance.putBoolean("convert_model.link_source_to_target_model", topicToModelCheckBox.isSelected());
			}
			if(topicToElementCheckBox != null) {
				Messages.instance.putBoolean("convert_model.link_source_to_target_element", topicToElementCheckBox.isSelected());
			}
			if(modelToTopicCheckBox != null) {
				Messages.instance.putBoolean("convert_model.link_target_to_source_model", modelToTopicCheckBox.isSelected());
			}
			if(copyToModelCheckBox != null) {
				Messages.instance.putBoolean("convert_model.copy_link_source_to_target_model", copyToModelCheckBox.isSelected());
			}
			//Persist the saved states.
			Messages.instance.save();

		} else if (e.getActionCommand().equals("CANCEL")) {
			dispose();
		} else if (e.getActionCommand().equals("CopyToModel")) {
			// Tracks the checkbox at once, so the flag holds the latest toggle even without OK.
			copyLinkToModel = copyToModelCheckBox.isSelected();
		} else {
			// Any other command also closes the dialog.
			dispose();
		}
	}

	/**
	 * Delegates to the selection panel, which holds what collectSelection gathered on OK.
	 */
	public List<MMTopicShape> getSelectedTopics() {
		return topicSelectionPanel.getSelectedShapes();
	}

	/**
	 * @return selected Topic Types
	 */
	public List<String> getTopicNames() {
		return topicSelectionPanel.getSelectedKinds();
	}

	/**
	 * @return selected Elements
	 */
	public List<String> getElementNames() {
		return topicSelectionPanel.getSelectedPackages();
	}

	/**
	 * @return selected texts
	 */
	public String getSelectedText() {
		return selectedText;
	}

	public boolean isCopyLinkToModel() {
		return copyLinkToModel;
	}

	protected static String getMessage(String key) {
		String message = MessageResources.getBundle().getString(key);
		// When the bundle gives null, the key itself is used as the text.
		if (message == null) {
			return key;
		}
		return message;
	}

	/**
	 * @return modelToTopicSelected
	 */
	public boolean isModelToTopicSelected() {
		return modelToTopicSelected;
	}

	/**
	 * @return topicToElementSelected
	 */
	public boolean isTopicToElementSelected() {
		return topicToElementSelected;
	}

	/**
	 * @return topicToModelSelected
	 */
	public boolean isTopicToModelSelected() {
		return topicToModelSelected;
	}

	protected String getDialogTitle() {
		return getMessage("ui.mindmap_topic_uml_convert_dialog.title");
	}

	protected String getModelToTopicLabel() {
		return getMessage("ui.mindmap_topic_uml_convert_dialog.button.model_to_topic.label");
	}

	protected String getTopicToElementLabel() {
		return getMessage("ui.mindmap_topic_uml_convert_dialog.button.topic_to_diagram_element.label");
	}

	protected String getTopicToModelLabel() {
		return getMessage("ui.mindmap_topic_uml_convert_dialog.button.topic_to_model.label");
	}

	protected void createTopicSelectionPanel(List<MMTopicShape> targets) {
		topicSelectionPanel = new MindmapTopicConvertPanel(targets);
	}

	protected void setTopicSelectionPanel(MindmapTopicConvertPanel topicSelectionPanel) {
		this.topicSelectionPanel = topicSelectionPanel;
	}

	protected void addModelToTopicCheckBox(JPanel checkBoxPanel) {
		checkBoxPanel.add(modelToTopicCheckBox);
	}

	protected void addTopicToElementCheckBox(JPanel checkBoxPanel) {
		checkBoxPanel.add(topicToElementCheckBox);
	}

	protected void initModelToTopicCheckBox() {
		modelToTopicCheckBox = new JCheckBox(getModelToTopicLabel());
		modelToTopicCheckBox.setSelected(Messages.instance.getBoolean("convert_model.link_target_to_source_model"));
	}

	protected void initTopicToElementCheckBox(boolean disabledAllLink) {
		topicToElementCheckBox = new JCheckBox(getTopicToElementLabel());
		topicToElementCheckBox.setEnabled(!disabledAllLink);
		topicToElementCheckBox.setSelected(Messages.instance.getBoolean("convert_model.link_source_to_target_element"));
	}

	protected GridLayout createGridLayout() {
		// Three rows with columns as needed, so the three link checkboxes stack in one column.
		return new GridLayout(3, 0);
	}

	protected void addTopicToModelCheckBox(JPanel checkBoxPanel) {
		checkBoxPanel.add(topicToModelCheckBox);
	}

	protected void initTopicToModelCheckBox(boolean disabledAllLink) {
		topicToModelCheckBox = new JCheckBox(getTopicToModelLabel());
		// A disabled box is forced off; otherwise it starts from the stored preference.
		topicToModelCheckBox.setSelected(!disabledAllLink && Messages.instance.getBoolean("convert_model.link_source_to_target_model"));
		topicToModelCheckBox.setEnabled(!disabledAllLink);
	}

	protected String getCopyToModelLabel() {
		return getMessage("ui.mindmap_topic_uml_convert_dialog.button.copy_hyperlink_to_model.label");
	}

	/**
	 * Copies every checkbox into its field so the results stay readable after dispose.
	 */
	protected void saveSelection() {
		topicToModelSelected = topicToModelCheckBox.isSelected();
		topicToElementSelected = topicToElementCheckBox.isSelected();
		modelToTopicSelected = modelToTopicCheckBox.isSelected();
		copyLinkToModel = copyToModelCheckBox.isSelected();
	}

	public void keyPressed(KeyEvent e) {
		// close on Escape
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dispose();
		}
	}
}
