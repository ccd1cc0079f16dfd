/*
 * Modal dialog for editing a mind-map diagram's properties, grouped by a tree of group keys on the
 * left with one PropertyPanel per group in the centre. Selecting a tree row shows that group's
 * panel, creating and building it on first use and caching it in panelMap, so edits survive
 * switching groups. Apply writes only the visible panel's changed values, while OK merges the
 * changes of all cached panels. Both paths write inside a model transaction and then ask the
 * diagram refresher to redraw. The caller reads getResult after the dialog hides.
 */
package net.dalvavo.jomt.jview;

import app.mindmap.ui.DiagramElementProps;
import app.mindmap.ui.ResourceManager;
import app.mindmap.ui.StringListUtil;
import app.mindmap.ui.LookAndFeelUtil;
import app.ui.property.AppContext;
import app.mindmap.ui.ProjectContext;
import app.mindmap.ui.ResourceBundleHolder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.notation.mindmap.MMDiagram;

public class MindmapPropertiesDialog extends BaseDialog implements ActionListener, TreeSelectionListener {

	/**
	 * SerialVersionUID default
	 */
	private static final long serialVersionUID = -1268425682911110009L;

	public static final int OK_OPTION = 1;
	public static final int CANCEL_OPTION = 2;

	/**
	 * Starts as CANCEL_OPTION, so a dialog hidden by any path other than the OK button reports a
	 * cancel.
	 */
	private int result = CANCEL_OPTION;

	private JLabel descriptionLabel;
	private PropertyPanel currentPanel;
	/**
	 * Keyed by the untranslated group label from the resource list, plus an empty-string entry for
	 * the placeholder panel made in createMainPanel.
	 */
	private Map<String, PropertyPanel> panelMap = new HashMap<>();
	private JPanel contentPanel;
	private JTree groupTree;
	private JScrollPane scrollPane;

	private ProjectModel model = null;
	private MMDiagram diagram = null;

	/**
	 * The tree is built before the main panel, but both must exist before selectAllRows, because
	 * each selection event swaps panels inside contentPanel.
	 */
	public MindmapPropertiesDialog(final Frame frame, MMDiagram diagram) {
		super(frame, true);

		this.diagram = diagram;

		// Initialize the model
		model = ProjectContext.instance.getCurrentProject().model;

		// Initialize the GUI
		JTree tree = createTree();
		contentPanel = createMainPanel();
		JPanel buttonPanel = createButtonPanel();

		Container pane = getContentPane();
		pane.add(new JScrollPane(tree), BorderLayout.WEST);
		pane.add(contentPanel, BorderLayout.CENTER);
		pane.add(buttonPanel, BorderLayout.SOUTH);

		setTitle(ResourceBundleHolder.getResources().getString("ui.dialog.mindmap_properties.title"));

		// Selecting the rows creates each selected group's panel, so panelMap is filled before the
		// width is measured. The loop ends on row 0, so the first group is the one left on screen.
		selectAllRows(tree);

		// Adjust width
		int width = maxPreferredWidth(panelMap) + 50;
		// Applied to the scroll pane of the currently shown panel. For example, panels 300 and 420
		// pixels wide give 470.
		scrollPane.setPreferredSize(new Dimension(width, scrollPane.getPreferredSize().height));

		pack();
		setLocationRelativeTo(frame);
	}

	private void selectAllRows(JTree tree) {
		// Counts down so that the last selection, and the panel left visible, is row 0. The first
		// pass uses an index equal to the row count.
		for (int i = tree.getRowCount(); i >= 0; i--) {
			tree.setSelectionRow(i);
		}
	}

	/**
	 * @return Maximum width of value which is set to preferred size of component.
	 */
	private int maxPreferredWidth(Map<String, PropertyPanel> map) {
		// Includes the unbuilt placeholder panel stored under the empty key. An empty map gives 0.
		int size = 0;
		for (String key : map.keySet()) {
			PropertyPanel panel = map.get(key);
			size = Math.max(size, panel.getPreferredSize().width);
		}

		return size;
	}



	private JTree createTree() {
		// Each label is both the panel key and the text key for its display name.
		String[] lbls = StringListUtil.split(ResourceManager.getInstance().getValue("ui.mindmapprop.group"));
		GroupItem[] items = new GroupItem[lbls.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new GroupItem(lbls[i], localize(lbls[i]));
		}

		// JTree(Object[]) puts each item under a hidden root as a leaf whose user object is the
		// GroupItem, which valueChanged relies on when it casts.
		groupTree = new JTree(items);

		// Hide the leaf icons
		DefaultTreeCellRenderer tree_renderer = new DefaultTreeCellRenderer();
		tree_renderer.setLeafIcon(null);
		groupTree.setCellRenderer(tree_renderer);

		groupTree.setBorder(BorderFactory.createLoweredBevelBorder());
		// Single selection means each event carries exactly one group path.
		groupTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		groupTree.getSelectionModel().addTreeSelectionListener(this);

		return groupTree;
	}

	private static String localize(String key) {
		return ResourceManager.getInstance().getText(key);
	}

	private JPanel createMainPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout());
		// A line border in the panel's own background colour acts as 5 pixels of padding.
		mainPanel.setBorder(BorderFactory.createLineBorder(mainPanel.getBackground(), 5));

		descriptionLabel = new JLabel("");
		if (LookAndFeelUtil.isWindows()) {
			Color c = new Color(0xc8, 0xc8, 0xff);
			descriptionLabel.setBackground(c);
		} else {
			Color mac_colorList = UIManager.getColor("List.selectionForeground");
			Color mac_bgList = UIManager.getColor("List.selectionBackground");
			descriptionLabel.setForeground(mac_colorList);
			descriptionLabel.setBackground(mac_bgList);
		}

		descriptionLabel.setOpaque(true);

		// The placeholder panel is never built and is replaced on the first group selection. It
		// stays in panelMap, so resetAll and applyAllChanges also visit it.
		currentPanel = createPropertyPanel("");
		currentPanel.setDiagram(diagram);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton button = new JButton(ResourceBundleHolder.getResources().getString("projectview.button.apply.label"));
		button.setActionCommand("APPLY");
		button.addActionListener(this);
		buttonPanel.add(button);

		button = new JButton(ResourceBundleHolder.getResources().getString("projectview.button.restore_defaults.label"));
		button.setActionCommand("DEFAULT");
		button.addActionListener(this);
		buttonPanel.add(button);

		mainPanel.add(descriptionLabel, BorderLayout.NORTH);

		scrollPane = new JScrollPane(currentPanel);
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		mainPanel.doLayout();

		return mainPanel;
	}

	private PropertyPanel createPropertyPanel(String group) {
		PropertyPanel panel = new PropertyPanel(group);
		panelMap.put(group, panel);
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton button = new JButton(ResourceBundleHolder.getResources().getString("projectview.button.ok.label"));
		button.setActionCommand("OK");
		button.addActionListener(this);

		JButton cancelButton = new JButton(ResourceBundleHolder.getResources().getString("projectview.button.cancel.label"));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		// The resource holder decides the platform-style order of the OK and Cancel buttons.
		if(ResourceBundleHolder.isCancelButtonFirst()) {
			panel.add(cancelButton);
			panel.add(button);
		} else {
			panel.add(button);
			panel.add(cancelButton);
		}

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(new JSeparator(), BorderLayout.NORTH);
		buttonPanel.add(panel, BorderLayout.SOUTH);

		return buttonPanel;
	}

	private void showGroup(String key) {
		updateDescription(key);
		showPropertyPanel(key);
		// The layout and repaint calls are needed because showPropertyPanel swaps the centre
		// component of an already visible panel.
		contentPanel.doLayout();
		currentPanel.doLayout();
		contentPanel.repaint();
	}

	private void updateDescription(String key) {
		descriptionLabel.setText(localize(key));
	}

	private void showPropertyPanel(String key) {
		// A cached panel is reused as is, keeping unapplied edits. Only a new panel gets the
		// diagram and is built.
		PropertyPanel panel = panelMap.get(key);
		if (panel == null) {
			panel = createPropertyPanel(key);
			panel.setDiagram(diagram);
			panel.buildPanel();
		}
		contentPanel.remove(scrollPane);
		// A new scroll pane is made on each switch, replacing the field that the constructor's
		// width adjustment used.
		scrollPane = new JScrollPane(panel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(70);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		currentPanel = panel;
	}

	public void resetAll() {

		if (panelMap == null || panelMap.isEmpty()) {
			return;
		}

		// reset is called on each cached panel, including the placeholder, and nothing is written
		// to the model.
		for (PropertyPanel panel : panelMap.values()) {
			panel.reset();
		}
	}

	public int getResult() {
		return result;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("OK")) {
			result = OK_OPTION;
			// All changes are written before the dialog hides, so getResult returning OK_OPTION
			// means the diagram is already updated.
			applyAllChanges();
			setVisible(false);
		} else if (cmd.equals("CANCEL")) {
			result = CANCEL_OPTION;
			setVisible(false);
		} else if (cmd.equals("APPLY")) {
			applyChanges();
		} else if (cmd.equals("DEFAULT")) {
			restoreDefaults();
		}
	}

	private void applyChanges() {
		// Only the visible group is applied, and an empty change map starts no transaction. After
		// writing, the panel is rebuilt so it shows the stored values.
		Map<String, String> map = currentPanel.getChangedValues();
		if (!map.isEmpty()) {
			model.beginTransaction();
			applyProperties(map);
			currentPanel.buildPanel();
			doLayout();
			currentPanel.doLayout();
			contentPanel.doLayout();
			repaint();
			validate();
			notifyDiagramChanged(diagram);
			model.endTransaction();
		}
	}

	private void notifyDiagramChanged(MMDiagram diagram) {
		DiagramRefresher refresher = AppContext.instance.getDiagramRefresher();
		// If no refresher is registered, the refresh is skipped and the model changes still stand.
		if (refresher != null) {
			refresher.refresh();
		}
	}

	private void applyAllChanges() {
		Map<String, String> map = new HashMap<String, String>();
		for (PropertyPanel panel : panelMap.values()) {
			Map<String, String> changedMap = panel.getChangedValues();
			// Maps are merged in HashMap order, so if two panels report the same key, the panel
			// visited last wins.
			map.putAll(changedMap);
		}
		if (!map.isEmpty()) {
			model.beginTransaction();
			applyProperties(map);
			notifyDiagramChanged(diagram);
			model.endTransaction();
		}
	}

	private void applyProperties(Map<String, String> changes) {
		Iterator<Map.Entry<String, String>> itr = changes.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<String, String> ent = itr.next();
			String key = ent.getKey();
			String newValue = ent.getValue();
			// Each entry is written to the diagram viewed as a DiagramElement, one property at a
			// time within the caller's transaction.
			DiagramElementProps.setProperty((DiagramElement) diagram, key, newValue);
		}
	}

	private void restoreDefaults() {
		// This affects only the visible panel's own keys. Other groups keep their current edits.
		currentPanel.loadValues(currentPanel.groupKeys);
	}

	private class GroupItem {

		public String key;
		public String displayName;

		public GroupItem(String key, String displayName) {
			this.key = key;
			this.displayName = displayName;
		}

		@Override
		public String toString() {
			// The tree renderer shows the localized name, while key stays the lookup value.
			return displayName;
		}
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
		GroupItem item = (GroupItem) node.getUserObject();
		showGroup(item.key);
	}

	public void updateUI() {
		SwingUtilities.updateComponentTreeUI(this.getContentPane());
	}

	public void keyPressed(KeyEvent e) {
		// Escape behaves like the Cancel button: it sets the result and hides without applying
		// changes.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			result = CANCEL_OPTION;
			setVisible(false);
		}
	}
}
