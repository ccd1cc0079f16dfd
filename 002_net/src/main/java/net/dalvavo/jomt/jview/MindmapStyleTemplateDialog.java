/*
 * Lets the user pick, create, rename, remove, import and export mindmap style templates, and edit
 * their properties one group at a time. The group tree on the left and the template combo box at
 * the top both lead to showStylePanel. That method keeps one PropertyGroupPanel per template key
 * and group in stylePanels and swaps it into the center scroll pane. Apply writes the visible
 * panel's changes into the selected template, and OK writes those of every cached panel of the
 * current template. Both then push the template onto the diagram inside one modelEditor
 * transaction, or call the template's apply() when no diagram is given.
 */
package net.dalvavo.jomt.jview;

import app.mindmap.ui.DiagramElementProps;
import app.mindmap.ui.ResourceManager;
import app.mindmap.ui.StringListUtil;
import app.mindmap.ui.LookAndFeelUtil;
import common.DpiUtil;
import app.ui.property.AppContext;
import app.mindmap.ui.ProjectContext;
import app.mindmap.ui.ResourceBundleHolder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import net.dalvavo.golf.model.ModelEditor;
import net.dalvavo.golf.widget.FileChooser;
import net.dalvavo.jmodel.MindmapStyleTemplate;
import net.dalvavo.jmodel.StyleTemplate;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

public class MindmapStyleTemplateDialog extends BaseDialog implements
		ActionListener, TreeSelectionListener {

	private static final long VERSION_ID = -748257742915132523L;
	private JComboBox<StyleTemplate> templateComboBox;
	private JButton renameButton;
	private JButton removeButton;
	private JButton exportButton;
	private JLabel descriptionLabel;
	private JScrollPane styleScrollPane;
	/**
	 * Panel shown in the center scroll pane; Apply reads changes from this panel only.
	 */
	private PropertyGroupPanel currentPanel;
	private JPanel centerPanel;
	/**
	 * Cache of group panels keyed as template key, a dot, then group key, e.g. "t1.font"; panels
	 * of earlier templates stay cached, and saveAllPanels filters them by the current prefix.
	 */
	private Map<String, PropertyGroupPanel> stylePanels = new HashMap<String, PropertyGroupPanel>();
	/**
	 * Starts as the selected template's name in init but is later set to getKey() in the Combo
	 * branch; it is the prefix for every stylePanels lookup.
	 */
	private String currentTemplateName = "";
	/**
	 * Key of the group chosen in the tree; empty until the tree's first selection event.
	 */
	private String selectedGroup = "";
	private List<MindmapStyleTemplate> templates = new ArrayList<MindmapStyleTemplate>();
	private MindmapStyleTemplate selectedTemplate = null;
	/**
	 * When null, applying only calls the template's apply(); otherwise property values are written
	 * into this diagram.
	 */
	private MMDiagram diagram = null;
	/**
	 * Taken from the current project view and used to wrap diagram updates in one transaction.
	 */
	private ModelEditor modelEditor = null;

	/**
	 * The Main Dialog for mindmap style
	 *
	 * @param templates
	 *            style template list
	 */
	public MindmapStyleTemplateDialog(JFrame owner, List<MindmapStyleTemplate> templates,
			MindmapStyleTemplate selectedTemplate, MMDiagram diagram) {
		super(owner, true);
		init(owner, templates, selectedTemplate, diagram);
	}

	private void init(JFrame owner, List<MindmapStyleTemplate> templates,
			MindmapStyleTemplate selectedTemplate, MMDiagram diagram) {
		this.selectedTemplate = selectedTemplate;
		this.templates = templates;
		this.currentTemplateName = this.selectedTemplate.getName();
		this.diagram = diagram;
		// Without a current view, modelEditor stays null.
		if (ProjectContext.project.getCurrentView() != null)
			this.modelEditor = ProjectContext.project.getCurrentView().modelEditor;
		// The center panel is built before the combo box is filled, so the first tree selection
		// and the initial panel exist before any Combo event arrives.
		JPanel topPanel = createTopPanel();
		JPanel centerPanel = createCenterPanel();
		JPanel buttonPanel = createButtonPanel();
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(topPanel, BorderLayout.NORTH);
		c.add(centerPanel, BorderLayout.CENTER);
		c.add(buttonPanel, BorderLayout.SOUTH);
		setTitle(localize("ui.set_mindmap_style_template_dialog.label"));
		// Fixes the width at 500 pixels scaled for screen DPI, keeping the height the layout
		// computed.
		styleScrollPane.setPreferredSize(new Dimension(DpiUtil.scale(500),
				(int) styleScrollPane.getPreferredSize().getHeight()));
		pack();
		setLocationRelativeTo(owner);

		// Filling happens after pack. The first addItem into the empty combo box selects that
		// item, and setSelectedItem on the matching name selects again; both fire a Combo action,
		// so actionPerformed loads the panel for the template and sets the button states.
		for (MindmapStyleTemplate t : templates) {
			templateComboBox.addItem(t);
			if (t.getName().equals(this.selectedTemplate.getName())) {
				templateComboBox.setSelectedItem(t);
			}
		}
	}

	/**
	 * OK and Cancel share this dialog as their listener and are told apart by action command;
	 * right-to-left locales put Cancel first.
	 */
	private JPanel createButtonPanel() {
		String ok = "projectview.button.ok.label";
		JButton okButton = new JButton(localize(ok));
		okButton.setToolTipText(localize(ok));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		String cl = "projectview.button.cancel.label";
		JButton cancelButton = new JButton(localize(cl));
		cancelButton.setToolTipText(localize(cl));
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if (ResourceBundleHolder.isRightToLeft()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}
		JPanel p = new JPanel(new BorderLayout());
		p.add(new JSeparator(), BorderLayout.NORTH);
		p.add(buttonPanel, BorderLayout.SOUTH);
		return p;
	}

	private JPanel createCenterPanel() {
		JTree groupTree = createGroupTree();
		centerPanel = createPreviewPanel();

		JPanel p = new JPanel(new BorderLayout());
		p.add("West", new JScrollPane(groupTree));
		p.add("Center", centerPanel);
		// The first row is selected only after the preview panel exists, because that selection
		// calls valueChanged, which swaps panels inside centerPanel.
		groupTree.setSelectionRow(0);
		return p;
	}

	/**
	 * Builds the right-hand area: a description strip on top, the style panel in a scroll pane,
	 * and an Apply button below.
	 */
	private JPanel createPreviewPanel() {
		JPanel p = new JPanel(new BorderLayout());
		// A line border painted in the panel's own background color works as a 5-pixel margin.
		p.setBorder(BorderFactory.createLineBorder(p.getBackground(), 5));
		descriptionLabel = new JLabel("");

		// In the dark theme only the background is set, to a light blue, and the foreground keeps
		// its default; otherwise the list selection colors are used.
		if (LookAndFeelUtil.isDarkTheme()) {
			Color darkBlue = new Color(200, 200, 255);
			descriptionLabel.setBackground(darkBlue);
		} else {
			Color foreground = UIManager.getColor("List.selectionForeground");
			Color background = UIManager.getColor("List.selectionBackground");
			descriptionLabel.setForeground(foreground);
			descriptionLabel.setBackground(background);
		}
		// JLabel paints its background only when opaque, so without this the colors above would
		// not show.
		descriptionLabel.setOpaque(true);
		// Placeholder panel with an empty group and no parent, cached under currentTemplateName
		// plus a lone dot; the first tree selection replaces it.
		currentPanel = createStylePanel("", null);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton button = new JButton(ResourceBundleHolder.getBundle()
				.getString("projectview.button.apply.label"));
		button.setActionCommand("Apply");
		button.addActionListener(this);
		buttonPanel.add(button);

		p.add(descriptionLabel, BorderLayout.NORTH);
		styleScrollPane = new JScrollPane(currentPanel);
		p.add(styleScrollPane, BorderLayout.CENTER);
		p.add(buttonPanel, BorderLayout.SOUTH);
		p.doLayout();
		return p;
	}

	/**
	 * Tree entry that pairs a group key with its display label; toString supplies the label the
	 * tree renders, and valueChanged reads the key.
	 */
	private class GroupNode {

		public String key;
		public String label;

		public GroupNode(String key, String label) {
			this.key = key;
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/**
	 * Group keys come from one resource string split into a list; JTree(Object[]) wraps each node
	 * as a leaf under a hidden root, so the tree shows a flat list.
	 */
	private JTree createGroupTree() {
		String gList = ResourceManager.getInstance().getString(
				"ui.mindmapprop.group");
		String[] groups = StringListUtil.split(gList);
		GroupNode[] nodes = new GroupNode[groups.length];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = new GroupNode(groups[i], getDescription(groups[i]));
		}

		JTree theGroupTree = new JTree(nodes);
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		renderer.setLeafIcon(null);
		theGroupTree.setCellRenderer(renderer);

		theGroupTree.setBorder(BorderFactory.createLoweredBevelBorder());

		// Keeps one group active at a time, which is all showStylePanel can display.
		theGroupTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		theGroupTree.getSelectionModel().addTreeSelectionListener(this);

		return theGroupTree;

	}

	/**
	 * Rename, Remove and Export are kept in fields because setButtonsEnabled turns them off for
	 * read-only templates; New and Import stay local and remain enabled.
	 */
	private JPanel createTopPanel() {
		JLabel templateComboBoxLabel = new JLabel(
				localize("ui.set_mindmap_style_template_dialog.text.select_template.label"));
		String co = "Combo";
		templateComboBox = new JComboBox<StyleTemplate>();
		templateComboBox.setPreferredSize(new Dimension(50, 20));
		templateComboBox.setToolTipText(localize(co));
		templateComboBox.setActionCommand(co);
		templateComboBox.addActionListener(this);
		String re = "projectview.button.rename.label";
		renameButton = new JButton(localize(re));
		renameButton.setToolTipText(localize(re));
		renameButton.setActionCommand("Rename");
		renameButton.addActionListener(this);
		String removeKey = "projectview.button.remove.label";
		removeButton = new JButton(localize(removeKey));
		removeButton.setToolTipText(localize(removeKey));
		removeButton.setActionCommand("Remove");
		removeButton.addActionListener(this);
		String newKey = "projectview.button.new.label";
		JButton newButton = new JButton(localize(newKey));
		newButton.setToolTipText(localize(newKey));
		newButton.setActionCommand("New");
		newButton.addActionListener(this);
		String importKey = "projectview.button.import.label";
		JButton importButton = new JButton(localize(importKey));
		importButton.setToolTipText(localize(importKey));
		importButton.setActionCommand("Import");
		importButton.addActionListener(this);
		String exportKey = "projectview.button.export.label";
		exportButton = new JButton(localize(exportKey));
		exportButton.setToolTipText(localize(exportKey));
		exportButton.setActionCommand("Export");
		exportButton.addActionListener(this);

		// Each component is registered with GridRowLayout and then added to the panel, in this
		// order: label, combo box, Rename, Remove, New, Import, Export.
		GridRowLayout gridRowLayout = new GridRowLayout();
		JPanel topPanel = new JPanel(gridRowLayout);
		gridRowLayout.addComponent(templateComboBoxLabel, 1, 1.0, true);
		topPanel.add(templateComboBoxLabel);
		gridRowLayout.addComponent(templateComboBox, 1, 1.0, false);
		topPanel.add(templateComboBox);
		gridRowLayout.addComponent(renameButton, 2, 1.0, false);
		topPanel.add(renameButton);
		gridRowLayout.addComponent(removeButton, 3, 1.0, true);
		topPanel.add(removeButton);
		gridRowLayout.addComponent(newButton, 1, 1.0, false);
		topPanel.add(newButton);
		gridRowLayout.addComponent(importButton, 2, 1.0, false);
		topPanel.add(importButton);
		gridRowLayout.addComponent(exportButton, 3, 1.0, true);
		topPanel.add(exportButton);

		return topPanel;
	}

	private String localize(String s) {
		// ---- look for the localized string corresponding to the key,
		// ---- falling back to the key itself.
		String ret = ResourceBundleHolder.getBundle().getString(s);
		if (ret == null) {
			return s;
		} else {
			return ret;
		}
	}

	/**
	 * Action performer method when events are raised.
	 *
	 * @param e
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Every command first re-reads the combo selection, so Rename, Remove, Export, OK and
		// Apply act on whichever template the combo box shows.
		selectedTemplate = (MindmapStyleTemplate) templateComboBox.getSelectedItem();

		// Combo fires on every selection change, including those made by init, import, create and
		// remove.
		if ("Combo".equals(e.getActionCommand())) {
			String selectedTemplateKey = selectedTemplate.getKey();
			// The panel is swapped only when the key differs from the one shown; reselecting the
			// same template keeps its panel and its unsaved edits.
			if (!selectedTemplateKey.equals(currentTemplateName)) {
				// The name is updated first because showStylePanel looks up and caches panels
				// under it.
				currentTemplateName = selectedTemplateKey;
				updateDescription(selectedGroup);
				showStylePanel(selectedGroup, selectedTemplate);
				currentPanel.setKeyPrefix(selectedTemplateKey);
				refreshCenter();
			}
			// Button states are refreshed even when the template did not change.
			if (selectedTemplate.isReadOnly()) {
				setButtonsEnabled(false);
			} else {
				setButtonsEnabled(true);
			}
		} else if ("New".equals(e.getActionCommand())) {
			createTemplate();
		} else if ("Remove".equals(e.getActionCommand())) {
			removeTemplate(this.selectedTemplate);
		} else if ("Rename".equals(e.getActionCommand())) {
			renameTemplate(this.selectedTemplate);
		} else if ("Import".equals(e.getActionCommand())) {
			importTemplate();
		} else if ("Export".equals(e.getActionCommand())) {
			exportTemplate(this.selectedTemplate);
		} else if ("OK".equals(e.getActionCommand())) {

			// OK saves all cached panels of the current template and applies them before hiding
			// the dialog.
			saveAllPanels(this.selectedTemplate);
			setVisible(false);
		} else if ("Cancel".equals(e.getActionCommand())) {
			// Cancel only hides the dialog; changes already written by Apply stay in the template.
			setVisible(false);
		} else if ("Apply".equals(e.getActionCommand())) {
			applyChanges(selectedTemplate);
		}
	}

	private void setButtonsEnabled(boolean enabled) {
		renameButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		exportButton.setEnabled(enabled);
	}

	/**
	 * Apply changes
	 *
	 * @param currentTemplate
	 */
	private void applyChanges(MindmapStyleTemplate currentTemplate) {
		// Only the visible group's panel is read, so edits in other groups wait for OK. An empty
		// map skips setProperties, but the template is still applied.
		Map map = currentPanel.collectChangedValues();
		if (!map.isEmpty()) {
			currentTemplate.setProperties(map, null);
		}
		applyToDiagram();
	}

	private void applyToDiagram() {
		// Without a diagram, the template is applied through its own apply() and the rest is
		// skipped.
		if (diagram == null) {
			this.selectedTemplate.apply();
		} else {
			// Returns without changing anything, before a transaction is opened, when no style
			// folder is set or the combo's selection has an empty key.
			if (this.getStyleFolder() == null
					|| this.getStyleFolder().equals("")
					|| this.getSelectedKey().equals("")) {
				return;
			}
			// All property writes and shape resets below sit in one modelEditor transaction,
			// closed at the end.
			modelEditor.beginTransaction();
			String[] builtIns = ResourceManager.getInstance().getStringArray(
					"mindmap_style.built_in.template");
			String selectedT = this.getSelectedKey();
			for (int i = 0; i < builtIns.length; i++) {
				// The new value comes from the template property named as key, a dot, then the
				// built-in name; e.g. key "t1" and name "p" read "t1.p".
				String newValue = ResourceManager.getInstance().getTemplateProperty(
						selectedT + "." + builtIns[i]);
				List elements = ResourceManager.findTopics(
						diagram, builtIns[i]);
				List cElements = ResourceManager.findConnectors(
						diagram, builtIns[i]);
				// For topics, the value is read before and after the write as a number so existing
				// topics can be resized by the change. For example, an old "20" and a new "30"
				// pass 20.0 and 30.0 to resizeElements. The stored value must therefore parse as a
				// double.
				if (!elements.isEmpty()) {
					double oldHeight = Double.parseDouble(DiagramElementProps
							.getValue(diagram, builtIns[i]));
					DiagramElementProps.setValue(diagram, builtIns[i], newValue);
					double newHeight = Double.parseDouble(DiagramElementProps
							.getValue(diagram, builtIns[i]));

					ResourceManager.resizeElements(elements, oldHeight,
							newHeight);
				} else if (!cElements.isEmpty()) {
					// For connectors, the old and new strings go to replaceValues for the
					// connectors that use this property.
					String oldValue = DiagramElementProps.getValue(diagram,
							builtIns[i]);
					DiagramElementProps.setValue(diagram, builtIns[i], newValue);
					String newValue2 = DiagramElementProps.getValue(diagram,
							builtIns[i]);
					ResourceManager.replaceValues(cElements, builtIns[i],
									oldValue, newValue2);
				} else {
					// When no topic or connector matches, only the diagram-level value is set.
					DiagramElementProps.setValue(diagram, builtIns[i], newValue);
				}
			}
			// Clears fixed size on every descendant of the root and of each floating topic; the
			// root and floating topics themselves are not touched, since resetShapeTree starts at
			// the children.
			resetShapeTree(diagram.getRootTopic());

			Iterator<MMTopicShape> ite = diagram.getFloatingTopics()
					.iterator();
			for (; ite.hasNext();) {
				MMTopicShape topShape = ite.next();
				resetShapeTree(topShape);
			}
			modelEditor.endTransaction();
		}
	}

	/**
	 * Depth-first recursion, so a deep topic tree means a deep call stack.
	 */
	private void resetShapeTree(MMTopicShape topic) {
		for (Iterator<MMTopicShape> ite = topic.getChildren().iterator(); ite
				.hasNext();) {
			MMTopicShape childTopic = ite.next();
			childTopic.setFixedSize(false);
			resetShapeTree(childTopic);
		}
	}

	/**
	 * Reads the combo box directly, so it matches selectedTemplate only after actionPerformed has
	 * refreshed that field.
	 */
	private String getSelectedKey() {
		return ((MindmapStyleTemplate) templateComboBox
				.getSelectedItem()).getKey();
	}

	private String getStyleFolder() {
		return ResourceManager.getInstance().getStyleFolder();
	}

	/**
	 * Applies the changes of all group panels to the template and the diagram.
	 */
	private void saveAllPanels(MindmapStyleTemplate currentTemplate) {
		// Gathers changes from every cached panel whose key starts with the current prefix plus a
		// dot, so panels of other templates are ignored. If two panels report the same property,
		// the entry later in HashMap order wins.
		Map newMap = new HashMap();
		Iterator<Map.Entry<String, PropertyGroupPanel>> ite = stylePanels.entrySet().iterator();
		for (; ite.hasNext();) {
			Map.Entry<String, PropertyGroupPanel> entry = ite.next();
			if (!entry.getKey().startsWith(currentTemplateName + ".")) {
				continue;
			}
			PropertyGroupPanel spanel = entry.getValue();
			newMap.putAll(spanel.collectChangedValues());
		}
		if (!newMap.isEmpty()) {
			currentTemplate.setProperties(newMap, null);
		}
		applyToDiagram();
	}

	private void exportTemplate(MindmapStyleTemplate template) {
		// Repeats until an export leaves the file on disk or the user cancels the chooser; a
		// missing file after exportTo shows a failure message and asks again.
		while (true) {
			File saveFile = chooseExportFile();
			if (saveFile == null) {
				return;
			}
			template.exportTo(saveFile.getAbsolutePath());
			if (saveFile.exists()) {
				return;
			} else {
				ExceptionLogger.showMessage("app", "tell_save_fail.message");
			}
		}
	}

	private File chooseExportFile() {
		// Loops until a writable target is chosen or the user cancels. Both the chosen file and
		// the name with ".properties" appended are checked for write access, because appending can
		// point at a different file.
		while (true) {
			File selectedFile = showSaveDialog();
			if (selectedFile == null) {
				return null;
			}
			if (selectedFile.exists() && !selectedFile.canWrite()) {
				ExceptionLogger.showMessage("app", "read_only.message");
				continue;
			}
			String fileName = selectedFile.getAbsolutePath();

			// The suffix test ignores case, so "style.PROPERTIES" is kept while "style" becomes
			// "style.properties".
			if (!fileName.toLowerCase().endsWith(".properties")) {
				fileName += ".properties";
			}
			File file = new File(fileName);
			if (file.exists() && !file.canWrite()) {
				ExceptionLogger.showMessage("app", "read_only.message");
				continue;
			}
			if (!file.exists()) {
				return file;
			} else {
				// Yes returns the file, No asks for another file and Cancel returns null; any
				// other answer returns the file as Yes does.
				int ret = ExceptionLogger.showOptions("app",
						"ask_overwrite_file.message");
				if (ret == JOptionPane.YES_OPTION) {
					return file; // yes

				} else if (ret == JOptionPane.NO_OPTION) {
					continue; // no

				} else if (ret == JOptionPane.CANCEL_OPTION) {
					return null; // cancel

				} else {
					return file;
				}
			}
		}
	}

	private File showSaveDialog() {
		// The chosen file's parent becomes the next default directory for both choosers.
		String lastDirectory = AppContext.getLastDirectory();
		FileChooser dlg = ColorPalette.getInstance().createFileChooser(lastDirectory, "save file");
		dlg.addFilter("properties", "Properties Files ");
		boolean selected = dlg.showSaveDialog();

		if (selected) {
			File selectedFile = dlg.getSelectedFile();
			AppContext.setLastDirectory(selectedFile.getParent());
			return selectedFile;
		}
		return null;
	}

	/**
	 * Unreadable files show a warning and nothing is added. The imported template is added to the
	 * combo box and selected, which fires Combo and shows its panel, before it joins the templates
	 * list.
	 */
	private void importTemplate() {
		File importFile = showOpenDialog();
		if (importFile == null) {
			return;
		}
		if (!importFile.canRead()) {
			ExceptionLogger.showWarning("app", "tell_open_fail.message");
			return;
		}
		MindmapStyleTemplate t = MindmapStyleTemplate.importFrom(importFile.getAbsolutePath());
		templateComboBox.addItem(t);
		templateComboBox.setSelectedItem(t);
		templates.add(t);

	}

	private File showOpenDialog() {
		String lastDirectory = AppContext.getLastDirectory();
		FileChooser dlg = ColorPalette.getInstance().createFileChooser(lastDirectory, "open file");
		dlg.addFilter("properties", "Properties Files ");
		boolean selected = dlg.showOpenDialog();
		if (selected) {
			File selectedFile = dlg.getSelectedFile();
			if (selectedFile == null) {
				return null;
			}
			String fileName = selectedFile.getAbsolutePath();
			// As in export, the suffix is appended when missing; the result may name a file that
			// does not exist, and importTemplate then reports it as unreadable, since canRead is
			// false for such a file.
			if (!fileName.toLowerCase().endsWith(".properties")) {
				fileName += ".properties";
				selectedFile = new File(fileName);
			}
			return selectedFile;
		}
		return null;

	}

	/**
	 * The name dialog checks uniqueness against templates. After confirmation, the entered name is
	 * stored, the template is saved and the combo box's UI is refreshed.
	 */
	private void renameTemplate(MindmapStyleTemplate template) {
		TemplateNameDialog diaog = new TemplateNameDialog(this, template,
				this.templates);
		diaog.setTitle(localize("ui.rename_mindmap_style_template_dialog.title"));
		diaog.setVisible(true);
		if (diaog.isConfirmed()
				&& !template.getName().equals(diaog.getName())) {
			template.setName(diaog.getTemplateName());
			template.save();
			templateComboBox.updateUI();

		}
	}

	private void removeTemplate(MindmapStyleTemplate template) {
		// Any answer other than 0 from the confirmation leaves everything unchanged.
		if (ExceptionLogger.confirm("app",
				"remove_usecase_description_template.message") != 0)
			return;
		// The index is taken before removal so the previous entry can be selected afterwards.
		int selectedIndex = templateComboBox.getSelectedIndex();
		templateComboBox.removeItem(template);
		// Selects the previous entry in the list; removing the first entry keeps the model's choice.
		if (selectedIndex > 0) {
			templateComboBox.setSelectedIndex(selectedIndex - 1);
		}
		// The template leaves both the list and its storage; if it was the current one, the
		// default template is applied in its place.
		templates.remove(template);
		template.remove();
		if (template.isCurrent()) {
			applyTemplate(MindmapStyleTemplate.getDefault());
		}
	}

	private void applyTemplate(MindmapStyleTemplate template) {
		template.apply();
	}

	/**
	 * The dialog returns the new name and the chosen parent. The template is added to the combo
	 * box and selected, which fires Combo, then appended to templates and saved.
	 */
	private void createTemplate() {
		NewMindmapStyleDialog dialog = new NewMindmapStyleDialog(this,
				this.templates);
		dialog.setVisible(true);
		// ---- If the new template is confirmed,
		if (dialog.isConfirmed()) {
			Object[] result = dialog.getResult();
			MindmapStyleTemplate newTemplate = newTemplate((String) result[0], result[1]);
			templateComboBox.addItem(newTemplate);
			templateComboBox.setSelectedItem(newTemplate);
			templates.add(newTemplate);
			newTemplate.save();
		}

	}

	private MindmapStyleTemplate newTemplate(String name, Object selectedParent) {
		MindmapStyleTemplate parent = null;
		// Any parent choice that is not a MindmapStyleTemplate, including null, yields a template
		// with no parent.
		if (selectedParent instanceof MindmapStyleTemplate) {
			parent = (MindmapStyleTemplate) selectedParent;
		}
		return new MindmapStyleTemplate(name, parent);
	}

	/**
	 * Creates a panel for the current template and group and caches it under currentTemplateName,
	 * a dot and the group, e.g. "t1.font"; an existing entry with that key is replaced.
	 */
	private PropertyGroupPanel createStylePanel(String group, MindmapStyleTemplate parent) {
		PropertyGroupPanel pp = new PropertyGroupPanel(currentTemplateName,
				group, parent);
		stylePanels.put(currentTemplateName + "." + group, pp);
		return pp;
	}

	private String getDescription(String group) {
		return ResourceManager.getInstance().getDescription(group);
	}

	private void updateDescription(String group) {
		descriptionLabel.setText(getDescription(group));
	}

	/**
	 * Reuses the cached panel or creates one; only new panels are rebuilt, so a revisited group
	 * keeps its unsaved edits.
	 */
	private void showStylePanel(String group, MindmapStyleTemplate parent) {
		PropertyGroupPanel pp = stylePanels.get(currentTemplateName + "." + group);

		if (pp == null) {
			pp = createStylePanel(group, parent);
			pp.rebuild();
		}
		// Each call wraps the panel in a new scroll pane, so the old one is removed first to leave
		// a single component in the center.
		centerPanel.remove(styleScrollPane);
		styleScrollPane = new JScrollPane(pp);
		// Scrolls 70 pixels per unit step.
		styleScrollPane.getVerticalScrollBar().setUnitIncrement(70);
		centerPanel.add(styleScrollPane, BorderLayout.CENTER);
		currentPanel = pp;
		// The parent argument is the selected template; a read-only template gets a fully disabled
		// panel.
		if (parent.isReadOnly()) {
			currentPanel.setAllEnabled(false);
		} else {
			currentPanel.setAllEnabled(true);
		}
	}

	/**
	 * Lays out, repaints and validates after a panel swap so the new scroll pane appears.
	 */
	private void refreshCenter() {
		centerPanel.doLayout();
		currentPanel.doLayout();
		centerPanel.repaint();
		centerPanel.validate();
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// A JTree built from an array wraps each GroupNode in a DefaultMutableTreeNode, so the
		// user object is the GroupNode.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath()
				.getLastPathComponent();
		GroupNode gnode = (GroupNode) node.getUserObject();
		selectedGroup = gnode.key;

		updateDescription(selectedGroup);
		// Shows the chosen group for the selected template, reusing its cached panel if one
		// exists.
		showStylePanel(selectedGroup, selectedTemplate);
		refreshCenter();
	}

	/**
	 * Escape hides the dialog without saving, like Cancel.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			setVisible(false);
		}
	}

}
