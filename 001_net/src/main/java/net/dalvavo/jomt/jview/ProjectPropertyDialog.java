/*
 * Modal dialog for editing project properties. A tree on the left lists property groups: a "Basic"
 * group read from the message-bundle entry named by groupKey, plus facet groups from
 * FacetRegistry. Selecting a leaf shows that group's property grid in the center. Grids are built
 * on the first visit and cached in panelsByGroup under their group key. OK saves every cached grid
 * in one transaction with the facet grid first, Apply saves only the shown grid, and Cancel or
 * Escape just hides the dialog. Saving writes values into facet or project preferences, may reset
 * active facets after asking the user, and then rebuilds the facet groups in the tree.
 */
package net.dalvavo.jomt.jview;

import common.ProjectCommands;
import common.PropertyCommand;
import app.menu.handlers.CommandRunner;
import app.menu.handlers.ResourceScope;
import app.menu.handlers.Messages;
import app.menu.handlers.ColorFormatter;
import net.dalvavo.golf.widget.ColorValue;
import common.IconLibrary;
import app.menu.handlers.ProjectHolder;
import common.ProjectOptions;
import app.menu.handlers.MessageResources;

import com.google.common.base.Objects;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.widget.WidgetPackage;
import app.ui.property.PropertyValues;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.model.extension.ExtensionFactory;
import net.dalvavo.model.extension.Preferences;
import net.dalvavo.project.Facet;
import net.dalvavo.jmodel.FacetRegistry;
import net.dalvavo.project.PreferenceContainer;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectResolver;

import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.edit.domain.EditingDomain;

public class ProjectPropertyDialog extends BaseDialog
		implements ActionListener, TreeSelectionListener {

	private static final long serialVersionUID = 7155134689947493289L;

	public static final int RESULT_OK = 1;
	public static final int RESULT_CANCEL = 2;

	/**
	 * Gap kept on each side of the widest grid when the center scroll pane is sized in the
	 * constructor.
	 */
	private final int margin = IconLibrary.toScreenPixels(6);

	/**
	 * Holds the dialog most recently built by open; each open call replaces it.
	 */
	private static ProjectPropertyDialog instance = null;

	/**
	 * Starts as RESULT_CANCEL and becomes RESULT_OK only when OK is pressed.
	 */
	private int result = RESULT_CANCEL;

	/**
	 * Bundle key whose value lists the keys of the "Basic" group; hasFacetGroup searches the same
	 * list.
	 */
	private String groupKey = "";

	/**
	 * Cache of grids by group key. The "" entry is the empty placeholder from createContentPanel.
	 * maxPreferredWidth, resetPanels and saveAll iterate every entry, the placeholder included.
	 */
	private Map<String, AbstractPropertyGrid> panelsByGroup = new HashMap<String, AbstractPropertyGrid>();

	private JLabel headerLabel;
	private AbstractPropertyGrid currentPanel;
	private JPanel centerPanel;
	private JTree tree;

	private JScrollPane scrollPane;

	/**
	 * Cleared by savePanel when the user declines the facet reset, so that OK keeps the dialog
	 * open. actionPerformed sets it back to true afterwards.
	 */
	private boolean closeAfterOk = true;
	/**
	 * Set once the facet reset command has run; after the commit it triggers a flush of the
	 * project context and is cleared again.
	 */
	private boolean reloadRequired = false;

	/**
	 * createContentPanel must run before expandTree. Selecting leaves fires valueChanged, which
	 * uses headerLabel, centerPanel and scrollPane. That selection also builds the grid of every
	 * reachable group, so the width computed afterwards covers all of them.
	 */
	protected ProjectPropertyDialog(Frame parent, String groupKey) {
		super(parent, true);
		this.groupKey = groupKey;
		tree = createTree();
		centerPanel = createContentPanel();
		JPanel buttonPanel = createButtonPanel();

		Container contentPane = getContentPane();
		contentPane.add(new JScrollPane(tree), BorderLayout.WEST);
		contentPane.add(centerPanel, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		setTitle(MessageResources.current().getString("ui.dialog.project_property.title"));

		expandTree(tree);

		// diff is the width the scroll pane adds around its grid. Example: pane 320 and grid 300
		// give diff 20; with the widest grid at 500 and margin 6, the pane gets 500 + 20 + 12 =
		// 532.
		int diff = scrollPane.getPreferredSize().width - currentPanel.getPreferredSize().width;
		int width = maxPreferredWidth(panelsByGroup) + diff + margin * 2;
		scrollPane.setPreferredSize(new Dimension(width, scrollPane.getPreferredSize().height));
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Three passes. Every leaf is selected in turn so that each group's grid gets built. Rows are
	 * then expanded from the last to the first, so that rows opened below do not shift the indices
	 * still to be visited. Finally the first leaf is selected, so the dialog opens on it.
	 */
	private void expandTree(JTree tree) {
		Object root = tree.getModel().getRoot();
		if (root instanceof DefaultMutableTreeNode) {
			selectLeaves(((DefaultMutableTreeNode) root).children());
		}
		for (int rowCount = tree.getRowCount(); rowCount >= 0; rowCount--) {
			tree.expandRow(rowCount);
		}
		if (root instanceof TreeNode) {
			selectFirstLeaf((TreeNode) root);
		}
	}

	/**
	 * Depth-first walk that selects each leaf it reaches and descends into every non-leaf;
	 * children that are not TreeNodes are skipped.
	 */
	private void selectLeaves(Enumeration<?> enumeration) {
		while (enumeration.hasMoreElements()) {
			Object child = enumeration.nextElement();
			if (!(child instanceof TreeNode)) {
				continue;
			}

			TreeNode node = (TreeNode) child;
			if (node.isLeaf()) {
				selectNode(node);
			} else {
				selectLeaves(node.children());
			}
		}
	}

	/**
	 * Follows first children down to a leaf. Nothing is selected when the root has no children.
	 */
	private void selectFirstLeaf(TreeNode parent) {
		if (parent.getChildCount() > 0) {
			TreeNode first = parent.getChildAt(0);
			if (first.isLeaf()) {
				selectNode(first);
			} else {
				selectFirstLeaf(first);
			}
		}
	}

	/**
	 * DefaultMutableTreeNode gets its full path from the root, which the tree needs in order to
	 * locate it. Other node types get a one-element path.
	 */
	private void selectNode(TreeNode node) {
		TreePath path = new TreePath(node);
		if (node instanceof DefaultMutableTreeNode) {
			path = new TreePath(((DefaultMutableTreeNode) node).getPath());
		}
		tree.setSelectionPath(path);
	}

	/**
	 * Widest preferred width among the cached grids, or 0 when none are cached.
	 */
	private int maxPreferredWidth(Map<String, AbstractPropertyGrid> panelsByGroup) {
		int result = 0;
		for (String key : panelsByGroup.keySet()) {
			AbstractPropertyGrid panel = panelsByGroup.get(key);
			result = Math.max(result, panel.getPreferredSize().width);
		}
		return result;
	}

	/**
	 * The root is hidden, so the "Basic" group and the facet groups appear as top-level rows. The
	 * selection listener is added only after populateTree, so building the tree fires no selection
	 * events.
	 */
	private JTree createTree() {
		DefaultMutableTreeNode parent = new DefaultMutableTreeNode();

		List<TreeItem> groups = createItems(Messages.instance.currentBundle().getString(groupKey));
		DefaultMutableTreeNode basicGroup = new DefaultMutableTreeNode("Basic");
		for (TreeItem item : groups) {
			basicGroup.add(new DefaultMutableTreeNode(item));
		}
		parent.add(basicGroup);

		tree = new JTree(parent);
		populateTree(tree);

		DefaultTreeCellRenderer cellRenderer = new DefaultTreeCellRenderer();
		cellRenderer.setLeafIcon(null);
		tree.setCellRenderer(cellRenderer);
		tree.setBorder(BorderFactory.createLoweredBevelBorder());
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.getSelectionModel().addTreeSelectionListener(this);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		return tree;
	}

	/**
	 * Runs at construction and again after each save, adding facet groups through the model so
	 * that an already shown tree updates. Without a facet group in groupKey's list, every
	 * FacetRegistry group that has items is appended.
	 */
	private void populateTree(JTree tree) {
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) treeModel.getRoot();

		Map<String, String> groups = FacetRegistry.getGroups();
		boolean hasFacetGroup = hasFacetGroup();

		for (String label : groups.keySet()) {
			if (hasFacetGroup) {
				// with a facet group, a group is only shown while its facet flag is on
				String key = findPropertyKey(label);
				if (key == null) {
					continue;
				}
				boolean booleanValue = PropertyValues.isBooleanValue(key);

				// Of the flag-on and node-present cases, only flag on with no node falls through
				// to be added. Flag off with a node removes it, and flag off with no node, or flag
				// on with a node, leave the tree as is.
				DefaultMutableTreeNode node = findChildNode(parent, label);
				if (!booleanValue && node != null) {
					treeModel.removeNodeFromParent(node);
					continue;

				} else if (!booleanValue || node != null) {
					continue;
				}
			}

			// The group's value is a key list split by ColorFormatter.split. A group with no keys
			// gets no node.
			List<TreeItem> groupItems = createItems(groups.get(label));
			if (groupItems.isEmpty()) {
				continue;
			}

			DefaultMutableTreeNode group = new DefaultMutableTreeNode(label);
			for (TreeItem item : groupItems) {
				group.add(new DefaultMutableTreeNode(item));
			}
			// insertNodeInto appends as the root's last child and notifies the model's listeners;
			// expandPath then shows the new leaves.
			treeModel.insertNodeInto(group, parent, parent.getChildCount());
			tree.expandPath(new TreePath(group.getPath()));
		}
	}

	/**
	 * True only when groupKey's bundle list contains the literal facet group key.
	 */
	private boolean hasFacetGroup() {
		String[] groups = ColorFormatter.split(Messages.instance.currentBundle().getString(groupKey));
		for (String group : groups) {
			if ("ui.sysprop.group.facet".equals(group)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Searches only direct children, matching on the user object's toString: the label for group
	 * nodes and for TreeItem. Returns null when nothing matches.
	 */
	private DefaultMutableTreeNode findChildNode(DefaultMutableTreeNode parent, String label) {
		for (int index = 0; index < parent.getChildCount(); index++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(index);
			Object userObject = child.getUserObject();
			if (userObject == null) {
				continue;
			}
			String childName = userObject.toString();
			if (label.equals(childName)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Maps each known property key through PropertyValues.findPropertyKey and returns the first
	 * one whose translation equals the label. Returns null when none matches, and populateTree
	 * then skips the group.
	 */
	private String findPropertyKey(String label) {
		for (String key : PropertyValues.getPropertyKeys()) {
			String propertyKey = PropertyValues.findPropertyKey(key);
			if (label.equals(translate(propertyKey))) {
				return propertyKey;
			}
		}
		return null;
	}

	private static String translate(String key) {
		return Messages.instance.translate(key);
	}

	/**
	 * A null list gives an empty list. Otherwise each split key is paired with its translated
	 * label for display.
	 */
	private List<TreeItem> createItems(String keys) {
		if (keys == null) {
			return Collections.emptyList();
		}
		List<TreeItem> result = new ArrayList<TreeItem>();
		for (String key : ColorFormatter.split(keys)) {
			TreeItem item = new TreeItem(key, translate(key));
			result.add(item);
		}
		return result;
	}

	/**
	 * The line border in the panel's own background color acts as 5-pixel padding. Apply and
	 * Restore act only on whichever grid is current when they are clicked.
	 */
	private JPanel createContentPanel() {
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createLineBorder(
				contentPanel.getBackground(), 5));

		headerLabel = new JLabel("");
		if (ResourceScope.isDarkTheme()) {
			// Only the background is set in the dark theme; the foreground keeps the look-and-feel
			// default.
			Color headerBack = new Color(200, 200, 255); // lavender
			headerLabel.setBackground(headerBack);
		} else {
			Color headerFore = UIManager.getColor("List.selectionForeground");
			Color headerBack = UIManager.getColor("List.selectionBackground");
			headerLabel.setForeground(headerFore);
			headerLabel.setBackground(headerBack);
		}
		headerLabel.setOpaque(true);

		// Registers an empty grid under "" in panelsByGroup. It stays cached and takes part in
		// resetPanels and saveAll.
		currentPanel = createPanel("");

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton applyButton = new JButton(MessageResources.current().getString(
				"projectview.button.apply.label"));
		applyButton.setActionCommand("APPLY");
		applyButton.addActionListener(this);
		buttonPanel.add(applyButton);

		JButton restoreButton = new JButton(MessageResources.current().getString(
				"projectview.button.restore_defaults.label"));
		restoreButton.setActionCommand("DEFAULT");
		restoreButton.addActionListener(this);
		buttonPanel.add(restoreButton);

		contentPanel.add(headerLabel, BorderLayout.NORTH);

		scrollPane = new JScrollPane(currentPanel);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);

		contentPanel.doLayout();
		return contentPanel;
	}

	/**
	 * Every group uses a StylePropertyPanel. An empty key gives an empty item list, and a later
	 * call with the same key replaces the cached grid. The values are loaded by switchPanel, not
	 * here.
	 */
	private AbstractPropertyGrid createPanel(String groupKey) {
		AbstractPropertyGrid propertyPanel = new StylePropertyPanel();
		List<String> items = new ArrayList<String>();
		if (!groupKey.equals("")) {
			String str = Messages.instance.getValue(groupKey);
			String[] strs = ColorFormatter.split(str);
			for (int index = 0; index < strs.length; index++) {
				items.add(strs[index]);
			}
		}
		propertyPanel.setItems(items);

		panelsByGroup.put(groupKey, propertyPanel);
		return propertyPanel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton okButton = new JButton(MessageResources.current().getString(
				"projectview.button.ok.label"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton(MessageResources.current().getString(
				"projectview.button.cancel.label"));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		// The OK and Cancel order is swapped for right-to-left locales.
		if (MessageResources.isRightToLeft()) {
			panel.add(cancelButton);
			panel.add(okButton);
		} else {
			panel.add(okButton);
			panel.add(cancelButton);
		}

		JPanel result = new JPanel(new BorderLayout());
		result.add(new JSeparator(), BorderLayout.NORTH);
		result.add(panel, BorderLayout.SOUTH);

		return result;
	}

	/**
	 * The grid is swapped before the three layouts run, so that they measure the new scroll pane
	 * and grid.
	 */
	private void showGroup(String groupKey) {
		updateHeader(groupKey);
		switchPanel(groupKey);
		centerPanel.doLayout();
		scrollPane.doLayout();
		currentPanel.doLayout();
		centerPanel.repaint();
	}

	private void updateHeader(String key) {
		headerLabel.setText(translate(key));
	}

	/**
	 * The first visit builds and loads the grid. Later visits reuse the cached one, so unsaved
	 * edits survive switching groups. The scroll pane is replaced each time, and currentPanel is
	 * updated for Apply and Restore.
	 */
	private void switchPanel(String groupKey) {
		AbstractPropertyGrid propertyPanel = panelsByGroup.get(groupKey);

		if (propertyPanel == null) {
			propertyPanel = createPanel(groupKey);
			propertyPanel.reloadValues();
		}
		centerPanel.remove(scrollPane);

		scrollPane = new JScrollPane(propertyPanel);
		centerPanel.add(scrollPane, BorderLayout.CENTER);
		currentPanel = propertyPanel;
	}

	public static ProjectPropertyDialog openDefault(Frame parent) {
		return open(parent, "ui.project_properties.group");
	}

	/**
	 * Constructing the dialog already builds the grid of every group in the tree, so the reset
	 * here reaches all of them. Making the dialog visible is left to the caller.
	 */
	public static ProjectPropertyDialog open(Frame parent, String groupKey) {
		instance = new ProjectPropertyDialog(parent, groupKey);
		instance.resetPanels();
		return instance;
	}

	/**
	 * Calls reset on every cached grid; does nothing when the cache is empty.
	 */
	public void resetPanels() {
		if (panelsByGroup == null || panelsByGroup.isEmpty()) {
			return;
		}
		for (AbstractPropertyGrid panel : panelsByGroup.values()) {
			panel.reset();
		}
	}

	public int getResult() {
		return result;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("OK")) {
			result = RESULT_OK;
			saveAll();
			if (closeAfterOk) {
				setVisible(false);
			} else {
				refreshPanels();
				closeAfterOk = true; // @see savePanel
			}

		} else if (command.equals("CANCEL")) {
			result = RESULT_CANCEL;
			setVisible(false);

		} else if (command.equals("APPLY")) {
			applyChanges();

		} else if (command.equals("DEFAULT")) {
			restoreDefaults();
		}
	}

	/**
	 * No transaction is open here, so savePanel opens, commits or aborts its own.
	 */
	private void applyChanges() {
		savePanel(currentPanel);
		refreshPanels();
	}

	private void refreshPanels() {
		currentPanel.reloadValues();
		doLayout();
		currentPanel.doLayout();
		centerPanel.doLayout();
		repaint();
	}

	/**
	 * All grids share one transaction. Because it is already open, savePanel neither commits nor
	 * aborts, and it rethrows failures, which are caught here and abort the whole save. The commit
	 * happens only when at least one grid reported a change. Messages.refresh runs even after an
	 * error.
	 */
	private void saveAll() {
		TransactionContext transaction = ProjectHolder.current.getContext().transaction;
		Cursor backup = getCursor();
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			transaction.beginTransaction();

			boolean modified = false;
			// the facet panel is saved before all others
			AbstractPropertyGrid facetPanel = panelsByGroup.get("ui.sysprop.group.facet");
			if (facetPanel != null) {
				modified |= savePanel(facetPanel);
			}

			for (AbstractPropertyGrid panel : panelsByGroup.values()) {
				// Skips the facet grid so it is not saved a second time.
				if (panel.equals(facetPanel)) {
					continue;
				}
				modified |= savePanel(panel);
			}
			if (modified) {
				transaction.commit();
			} else {
				transaction.abortTransaction();
			}

			// Flushing only after the commit lets the reloaded context see the reset facets.
			if (reloadRequired) {
				ProjectHolder.current.getContext().flush();
				reloadRequired = false;
			}
		} catch (ModelException e) {
			ErrorReporter.report(e);
			transaction.abortTransaction();
		} catch (Exception e) {
			ErrorReporter.report(e);
			transaction.abortTransaction();
		} finally {
			setCursor(backup);
		}
		Messages.instance.refresh();
	}

	/**
	 * Works inside the caller's transaction or opens its own, and commits or aborts only its own.
	 * A facet grid may first trigger a confirmed facet reset. Values are then split between facet
	 * and project preferences, and a project command runs. Returns whether any value changed.
	 * Declining the reset returns false before the tree is rebuilt.
	 */
	private boolean savePanel(AbstractPropertyGrid panel) {
		Map<String, Object> values = panel.getValues();
		TransactionContext transaction = ProjectHolder.current.getContext().transaction;
		boolean originallyInTransaction = transaction.isInTransaction();
		boolean modified = false;
		Cursor backup = getCursor();
		try {
			if (!originallyInTransaction) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				transaction.beginTransaction();
			}

			EditingDomain theEDomain = transaction.getDomain();
			Project project = ProjectResolver.fromResourceSet(theEDomain.getResourceSet());

			// Only the facet group's grid can trigger a facet reset.
			if (panel.equals(panelsByGroup.get("ui.sysprop.group.facet"))) {
				PropertyCommand command = buildFacetReset(values, theEDomain, project);
				if (command != null) {
					// YES runs the reset and marks a reload. Any other answer shows a notice,
					// aborts only a transaction opened here, keeps OK from closing and saves
					// nothing from this grid.
					boolean reset = ErrorReporter.ask("app", "ask_reset_active_facet_for_prj_property.message") == JOptionPane.YES_OPTION; //$NON-NLS-1$
					if (reset) {
						CommandRunner.run(command);
						reloadRequired = true;
						modified = true;
					} else {
						ErrorReporter.cancelNotice("app", "cancel_reset_active_facet_for_prj_property.message"); //$NON-NLS-1$
						if (!originallyInTransaction) {
							transaction.abortTransaction();
						}
						closeAfterOk = false;
						return false;
					}
				}
			}

			// Starts from all default keys and removes each facet's own keys, so a key owned by
			// any facet is never written to project preferences. Example: defaults {a, b, c} and a
			// facet owning {b} send b to the facet and a, c to the project.
			Set<String> remainingKeys = new HashSet<String>(
					Messages.instance.currentBundle().getDefaultKeys());
			for (Facet facet : project.getFacets()) {
				Set<String> fKeys = FacetRegistry.getPreferences(facet).keySet();
				remainingKeys.removeAll(fKeys);

				modified |= applyPreferences(values, facet, fKeys);
			}
			modified |= applyPreferences(values, project, remainingKeys);

			boolean allowUndo = true;
			// Runs whether or not anything changed.
			CommandRunner.run(ProjectCommands.create(theEDomain, project, allowUndo));

			if (!originallyInTransaction) {
				if (modified) {
					transaction.commit();
				} else {
					transaction.abortTransaction();
				}

				if (reloadRequired) {
					ProjectHolder.current.getContext().flush();
					reloadRequired = false;
				}
			}
		} catch (ModelException e) {
			// Inside the caller's transaction, failures are rethrown so that saveAll aborts
			// everything. Otherwise they are reported here and the own transaction is aborted.
			if (originallyInTransaction) {
				throw e;
			}
			ErrorReporter.report(e);
			transaction.abortTransaction();
		} catch (Exception e) {
			if (originallyInTransaction) {
				throw e;
			}
			ErrorReporter.report(e);
			transaction.abortTransaction();
		} finally {
			if (!originallyInTransaction) {
				setCursor(backup);
			}
		}
		// Runs after success or after a reported error, so facet groups follow the newly saved
		// flags.
		populateTree(tree);
		return modified;
	}

	/**
	 * Turns the grid values into booleans under their preference keys. Null values are skipped,
	 * and any text other than "true" becomes false. Returns null when the grid is empty or the
	 * command cannot execute.
	 */
	private PropertyCommand buildFacetReset(Map<String, Object> values, EditingDomain theEDomain, Project project) {
		if (values.isEmpty()) {
			return null;
		}
		List<String> keys = PropertyValues.getPropertyKeys();
		Map<String, Boolean> newValues = new HashMap<String, Boolean>();
		for (String key : values.keySet()) {
			Object object = values.get(key);
			if (object == null) {
				continue;
			}
			newValues.put(PropertyValues.toPreferenceKey(key), Boolean.valueOf(object.toString()));
		}

		PropertyCommand command = PropertyCommand.create(theEDomain, project, keys, newValues,
				ProjectOptions.defaults());
		if (command.canExecute()) {
			return command;
		}
		return null;
	}

	/**
	 * Creates a Preferences object on the container when it has none. Only entries whose key is in
	 * keys are handled. Colors are compared as ColorValue. Other values are compared as text
	 * against both the displayed value and the stored preference. Returns whether anything was
	 * written.
	 */
	private boolean applyPreferences(Map<String, Object> values,
			PreferenceContainer container, Set<String> keys) {
		Preferences preferences = container.getPreferences();
		if (preferences == null) {
			preferences = ExtensionFactory.INSTANCE.createPreferences();
			container.setPreferences(preferences);
		}

		boolean modified = false;
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			String key = entry.getKey();
			Object newValue = entry.getValue();

			if (!keys.contains(key)) {
				continue;

			} else if (newValue instanceof Color) {
				Color rgb = (Color) newValue;
				EDataType dataType = WidgetPackage.Literals.COLOR;

				Object oldValue = preferences.getValue(key, dataType, null);
				ColorValue theNewValue = new ColorValue(rgb);
				if (isDifferent(oldValue, theNewValue)) {
					preferences.setValue(key, dataType, theNewValue);
					modified = true;
				}

			} else {
				String valueText = PropertyValues.getValueText(key);
				String newText = newValue.toString();

				// A change event fires only when the new text differs from the displayed value.
				boolean changed = differs(key, valueText, newText);
				if (changed) {
					Messages.instance.firePropertyChange(key, valueText, newText);
				}

				// The store is also written when only the stored copy differs. Example: displayed
				// "10", stored null and new "10" fire no event but still write.
				changed |= differs(key, preferences.getStringValue(key), newText);
				if (changed) {
					preferences.setStringValue(key, newText);
				}
				modified |= changed;
				// Flag keys notify on every pass, changed or not, and pass the negation of the new
				// flag as the old value.
				if (ProjectHolder.current != null && PropertyValues.isFlagKey(key)) {
					Boolean newFlag = Boolean.valueOf(newText);
					ProjectHolder.current.notifyFlag(key, !newFlag, newFlag);
				}
			}
		}
		return modified;
	}

	/**
	 * Null-safe comparison: two nulls count as equal.
	 */
	private boolean isDifferent(Object oldRGB, Object newRGB) {
		return !Objects.equal(oldRGB, newRGB);
	}

	/**
	 * Keys ending in ".alpha" compare case-insensitively when both values are non-null, so "FF"
	 * and "ff" count as equal. All other keys compare exactly.
	 */
	private boolean differs(String key, String oldValue, String newValue) {
		if (key.endsWith(".alpha") && oldValue != null && newValue != null) {
			return isDifferent(oldValue.toLowerCase(), newValue.toLowerCase());
		}
		return isDifferent(oldValue, newValue);
	}

	/**
	 * Resets only the shown grid, and only on screen; nothing is stored until OK or Apply.
	 */
	private void restoreDefaults() {
		currentPanel.restoreDefaults();
		currentPanel.updateLayout();
	}

	@Override
	public void valueChanged(TreeSelectionEvent event) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
		Object object = node.getUserObject();
		if (node.isLeaf()) {
			if (node.getParent().getParent() != null) {
				TreeItem item = (TreeItem) object;
				showGroup(item.key);
			}

		} else {
			headerLabel.setText((String) object);
			centerPanel.remove(scrollPane);
			centerPanel.repaint();
		}
	}

	/**
	 * toString returns the translated label for the tree, while key stays available for looking up
	 * the group.
	 */
	private class TreeItem {
		public String key;
		public String label;

		public TreeItem(String key, String label) {
			this.key = key;
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/**
	 * Reapplies the current look and feel to every component in the content pane.
	 */
	public void updateUi() {
		SwingUtilities.updateComponentTreeUI(getContentPane());
	}

	public void keyPressed(KeyEvent e) {
		// Escape behaves like Cancel.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			result = RESULT_CANCEL;
			setVisible(false);
		}
	}
}
