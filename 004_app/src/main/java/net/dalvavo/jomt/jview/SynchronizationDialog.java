/*
 * A modal dialog for editing a Synchronization: the user picks a target object in a project tree
 * and a synchronization rule from a chooser. Building the layout creates the tree (preselecting
 * the current target), then the rule panel, then the OK and Cancel buttons. Each tree selection
 * sets the target on the synchronization right away, then keeps or replaces the rule and refreshes
 * the OK button. The rule is committed only by OK, which also sets the result that callers read
 * through getResult after the modal dialog returns.
 */
package net.dalvavo.jomt.jview;

import common.ConfigurableRuleCellEditor;
import common.RuleCellEditor;
import common.RuleChooser;
import common.RuleMatcher;
import app.ui.property.TreeViewerFactory;
import app.ui.property.AdapterFactoryProvider;
import app.ui.property.DialogCloseListener;
import app.ui.property.IconCache;
import app.ui.property.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.dalvavo.emf.edit.provider.swing.AdapterTreeModel;
import net.dalvavo.emf.edit.provider.swing.DomainEditorContext;
import net.dalvavo.emf.edit.provider.swing.EditorContext;
import net.dalvavo.emf.edit.provider.swing.TreeSupport;
import net.dalvavo.golf.control.EventSources;
import net.dalvavo.jomt.jview.swing.ModelTreeRenderer;
import net.dalvavo.jomt.jview.swing.TreeViewerSupport;
import net.dalvavo.model.extension.ExtensionPackage;
import net.dalvavo.model.extension.Synchronization;
import net.dalvavo.model.extension.SynchronizationRule;
import net.dalvavo.model.extension.provider.ExtensionEditPlugin;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectManager;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class SynchronizationDialog extends JDialog {
	private static final long serialVersionUID = 5340619427955524854L;
	private TransactionalEditingDomain editingDomain;
	private AdapterFactory adapterFactory;
	private EditorContext ruleEditor;

	private EObject contextObject;
	private Synchronization synchronization;
	private JTree syncTree;
	private RuleChooser ruleChooser;
	private ModelTreeRenderer treeModelAdapter;
	/**
	 * Stays CANCEL_OPTION unless OkAction runs, so Cancel and closing the window both report
	 * cancel.
	 */
	int result = JOptionPane.CANCEL_OPTION;

	public SynchronizationDialog(Frame owner, TransactionalEditingDomain editingDomain,
			AdapterFactory adapterFactory, EObject contextObject, Synchronization synchronization) {
		super(owner);
		addWindowListener(new DialogCloseListener());
		DialogDecorator.decorate((RootPaneContainer) this);

		this.editingDomain = editingDomain;
		this.adapterFactory = adapterFactory;
		this.contextObject = contextObject;
		this.synchronization = synchronization;

		setTitle(getString("projectview.tab.sync.label"));
		buildLayout();
		// Runs after buildLayout has packed the dialog, so the final size is known when centring
		// on the owner.
		setLocationRelativeTo(getOwner());
	}

	@Override
	public void pack() {
		super.pack();
		// buildLayout calls pack, so this size adjustment also applies during construction.
		DialogDecorator.adjustSize(this);
	}

	@Override
	public void dispose() {
		// Each resource is nulled after release, so a second dispose call skips it instead of
		// releasing twice.
		if (syncTree != null) {
			TreeViewerSupport.release(syncTree);
			TreeSupport.release(syncTree);
			syncTree = null;
		}
		if (ruleEditor != null) {
			ruleEditor.dispose();
			ruleEditor = null;
		}
		if (treeModelAdapter != null) {
			treeModelAdapter.dispose();
			treeModelAdapter = null;
		}
		super.dispose();
	}

	public int getResult() {
		return result;
	}

	private void buildLayout() {
		// Being modal, setVisible(true) blocks the caller until OK or Cancel hides the dialog.
		setModal(true);

		// Must run before createButtonPanel, because OkAction's constructor registers on syncTree
		// and reads ruleChooser, and both are created here.
		JPanel contentPane = createContentPanel();
		JPanel buttonPane = createButtonPanel();
		JPanel mainPane = new JPanel(new BorderLayout());
		mainPane.add(contentPane, BorderLayout.CENTER);
		mainPane.add(buttonPane, BorderLayout.SOUTH);

		getContentPane().add(mainPane);

		pack();
	}

	private JPanel createContentPanel() {
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(createTreePane(), BorderLayout.CENTER);
		contentPane.add(createRulePanel(), BorderLayout.SOUTH);
		return contentPane;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPane = new JPanel(new GridLayout());
		JButton but1 = new JButton(new OkAction());
		JButton but2 = new JButton(new CancelAction());
		// Only the placement flips; OK stays the default button for Enter either way.
		if (Resources.isButtonOrderReversed()) {
			buttonPane.add(but2);
			buttonPane.add(but1);
		}
		else {
			buttonPane.add(but1);
			buttonPane.add(but2);
		}
		getRootPane().setDefaultButton(but1);
		return buttonPane;
	}

	private JComponent createTreePane() {
		Project project = ProjectManager.getProject(editingDomain.getResourceSet());
		// This local shadows the field: the tree uses the factory looked up for the editing
		// domain, while rule editing and matching use the factory given to the constructor.
		AdapterFactory adapterFactory =
				AdapterFactoryProvider.getAdapterFactory(editingDomain, "net.dalvavo.HyperlinkTree");
		TreeViewerFactory factory =
				TreeViewerFactory.create(editingDomain).adapterFactory(
						adapterFactory).input(project)
						.rootVisible(false);
		syncTree = factory.createTree();

		syncTree.setShowsRootHandles(true);
		TreeSelectionModel selModel = syncTree.getSelectionModel();
		selModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		AdapterTreeModel adapterTreeModel = (AdapterTreeModel) syncTree.getModel();

		// Preselects the current target before OkAction registers its listener, so this initial
		// selection does not call selectObject.
		syncTree.setSelectionPath(adapterTreeModel.getTreePath(synchronization.getTarget()));
		
		this.treeModelAdapter = new ModelTreeRenderer(adapterTreeModel);
		
		new TreeViewerSupport(syncTree);

		JScrollPane scrollPane = new JScrollPane(syncTree);
		// Base size 480 by 320, scaled by IconCache to match the icon scaling.
		int w = IconCache.scale(480);
		int h = IconCache.scale(320);
		scrollPane.setPreferredSize(new Dimension(w, h));
		return scrollPane;
	}

	private JComponent createRulePanel() {
		JLabel label =
				new JLabel(ExtensionEditPlugin.INSTANCE.getString("_UI_Synchronization_rule_feature"));

		ruleEditor = new DomainEditorContext(editingDomain, adapterFactory);
		ruleChooser =
				RuleChooser.create(ruleEditor, synchronization,
						ExtensionPackage.Literals.SYNCHRONIZATION__RULE);
		RuleCellEditor cellEditor = ruleChooser.getCellEditor();
		// Only a configurable cell editor can be switched to editable; other editors are used as
		// returned.
		if (cellEditor instanceof ConfigurableRuleCellEditor) {
			ConfigurableRuleCellEditor e = (ConfigurableRuleCellEditor) cellEditor;
			e.setEditable(true);
		}

		int b = IconCache.scale(5);
		JPanel rulePanel = new JPanel(new BorderLayout(b, b));
		rulePanel.add(label, BorderLayout.WEST);
		rulePanel.add(ruleChooser.createComponent(getOwner()), BorderLayout.CENTER);

		return rulePanel;
	}

	// Keeps the chosen rule while it still applies to the new selection, otherwise picks the first applicable one.
	private void selectObject(EObject selObject) {
		synchronization.setTarget(selObject);

		RuleCellEditor cellEditor = ruleChooser.getCellEditor();
		SynchronizationRule rule = (SynchronizationRule) cellEditor.getCellEditorValue();
		// The empty branch keeps a current rule that still matches the new target and context
		// object.
		if (rule != null && RuleMatcher.matches(adapterFactory, rule, selObject, contextObject)) {
		}
		else {
			rule = null;
			List<SynchronizationRule> rules =
					RuleMatcher.findRules(adapterFactory, editingDomain.getResourceSet(),
							selObject, contextObject);
			// Takes only the first matching rule; an empty list leaves rule null, which then
			// disables OK.
			for (SynchronizationRule r : rules) {
				rule = r;
				break;
			}
			cellEditor.setCellEditorValue(rule);
		}
	}

	static String getString(String key) {
		// Falls back to the key itself when the lookup yields null.
		return Objects.toString(Resources.getBundle().getString(key), key);
	}

	/**
	 * Inner class because it needs syncTree, ruleChooser and result; it acts as both the OK button
	 * action and the tree's selection listener.
	 */
	public class OkAction extends AbstractAction implements TreeSelectionListener {
		private static final long serialVersionUID = -1919573789063315855L;

		public OkAction() {
			super(getString("projectview.button.ok.label"));
			this.putValue(Action.SHORT_DESCRIPTION,
					getString("projectview.button.ok.tooltip"));

			syncTree.addTreeSelectionListener(this);
			update();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Commits the chosen rule before the result is set and the dialog is torn down.
			ruleChooser.commit();
			result = JOptionPane.OK_OPTION;
			setVisible(false);
			// dispose releases the tree, the rule editor context and the renderer.
			dispose();
		}

		@Override
		public void valueChanged(TreeSelectionEvent e) {
			TreePath lead = e.getNewLeadSelectionPath();
			// A null lead path means the selection was cleared; then target, rule and button state
			// stay unchanged.
			if (lead != null) {
				Object selected = lead.getLastPathComponent();
				// Tree nodes that are not EObjects are ignored.
				if (selected instanceof EObject) {
					selectObject((EObject) selected);
					update();
				}
			}
		}

		private void update() {
			// OK is enabled only while a rule is chosen, for example after selectObject found no
			// matching rule it becomes disabled.
			boolean enabled = (ruleChooser.getCellEditor().getCellEditorValue() != null);
			setEnabled(enabled);
		}

	}

	/**
	 * Static and independent of dialog state: it finds the enclosing window from the event source,
	 * so result is left at CANCEL_OPTION.
	 */
	public static class CancelAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public CancelAction() {
			super(getString("projectview.button.cancel.label"));
			this.putValue(SHORT_DESCRIPTION,
					getString("projectview.button.cancel.tooltip"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			Component src = EventSources.getSourceComponent(event);
			if (src != null) {
				// The ancestor lookup returns null when the source is not inside a window, and
				// then nothing happens.
				Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, src);
				if (window != null) {
					window.setVisible(false);
					// Only Dialog windows are disposed; any other window is just hidden.
					if (window instanceof Dialog) {
						((Dialog) window).dispose();
					}
				}
			}
		}
	}
}
