package net.dalvavo.jomt.jview;

import app.menu.handlers.AdapterFactories;
import app.ui.property.AdapterFactoryProvider;
import app.menu.handlers.ColorFormatter;
import common.ComparisonTreeModel;
import app.ui.property.AppContext;
import app.menu.handlers.MatchTreeViewerBuilder;
import app.menu.handlers.ViewerType;
import app.NoCaret;
import common.ProjectSide;
import common.SubTreeAdapterFactory;
import common.WrappingTextArea;

import com.google.common.base.Strings;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import net.dalvavo.emf.edit.EditMessages;
import net.dalvavo.emf.edit.provider.swing.JTreeAdapters;
import net.dalvavo.jomt.jcontrol.ExportProjectDifferenceToCSVCommand;
import net.dalvavo.jomt.jcontrol.ExportProjectDifferenceToDOTCommand;
import net.dalvavo.jomt.jutil.BackgroundRunner;
import net.dalvavo.project.Project;
import app.mindmap.ui.ProjectContext;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.DifferenceSource;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.scope.IComparisonScope;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A combined tree panel containing both sides of a comparison.
 *
 */
public class CompareTreePanel extends JPanel implements ItemSelectable, ActionListener {
    /** Logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(CompareTreePanel.class);

    /** For {@link java.io.Serializable}. */
    private static final long serialVersionUID = 1L;

    // ===================================
    // Constants
    // ===================================

    private static final String SELECT_ALL_ACTION_COMMAND = "SelectAll";
    /**
     * Action commands for toolbar buttons. Only Export and Graphviz buttons are created in this
     * class.
     */
    private static final String DESELECT_ALL_ACTION_COMMAND = "DeselectAll";
    private static final String EXPORT_ACTION_COMMAND = "Export";
    private static final String GRAPHVIZ_ACTION_COMMAND = "Graphviz";
    private static final String SELECT_SUBTREE_ACTION_COMMAND = "SelectSubTree";

    // ===================================
    // Instance Fields
    // ===================================

    protected final IComparisonScope comparisonScope;
    protected final Comparison comparison;

    /**
     * Multicaster chain built by addItemListener/removeItemListener. It is null while no listener
     * is registered.
     */
    transient ItemListener itemListener;
    /**
     * Last node pressed in either tree. It is compared by identity in setSelectedObject.
     */
    protected Object selectedObject;
    JTree leftTree;
    JTree rightTree;

    /**
     * Creates a new tree panel for the given comparison.
     *
     * @param scope
     *            the scope of comparison
     * @param comparison
     *            the comparison to display
     */
    public CompareTreePanel(IComparisonScope scope, Comparison comparison) {
        super(new BorderLayout());

        this.comparisonScope = scope;
        this.comparison = comparison;

        init();
    }

    /**
     * Disposes any resources allocated by this tree and its controls.
     *
     * @see java.awt.Container#removeNotify()
     */
    @Override
    public void removeNotify() {
        super.removeNotify();
        // Runs on every removal from a displayable hierarchy, not only on final disposal.
        MatchTreeViewerBuilder.disposeTree(leftTree);
        MatchTreeViewerBuilder.disposeTree(rightTree);
    }

    /**
     * Returns any currently selected object. The returned array either contains
     * the current selection or is {@code null}.
     *
     * @see java.awt.ItemSelectable#getSelectedObjects()
     * @return either {@code null} or an array containing exactly one object
     */
    @Override
    public Object[] getSelectedObjects() {
        return this.selectedObject != null ? new Object[] { this.selectedObject } : null;
    }

    /**
     * If the passed-in item listener is not {@code null} and not identical to an
     * already registered listener, then the passed-in listener is registered by
     * this item selectable. The listener will subsequently be notified of
     * selections of objects in the tree panel of this item selectable.
     *
     * @see java.awt.ItemSelectable#addItemListener(java.awt.event.ItemListener)
     * @param l
     *            an item listener
     */
    @Override
    public void addItemListener(ItemListener l) {
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    /**
     * If the passed-in listener was registered via an earlier call to
     * {@link #addItemListener(ItemListener)} on this item selectable, then it is
     * removed from the set of registered listeners of this item selectable.
     * Otherwise it is simply ignored.
     *
     * @see java.awt.ItemSelectable#removeItemListener(java.awt.event.ItemListener)
     * @param l
     *            an item listener
     */
    @Override
    public void removeItemListener(ItemListener l) {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    /**
     * Handles button clicks in the tree panel of this item selectable.
     * <ul>
     * <li>When a <em>Export</em> button is clicked, exports data to csv file.</li>
     * </ul>
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     * @param e
     *            the action event to handle
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        switch (Strings.nullToEmpty(e.getActionCommand())) {
        case EXPORT_ACTION_COMMAND:
            exportCsv();
            break;
        case GRAPHVIZ_ACTION_COMMAND:
            exportGraphviz();
            break;
        case SELECT_ALL_ACTION_COMMAND:
        case DESELECT_ALL_ACTION_COMMAND:
        // SelectAll, DeselectAll and unknown commands, including null (mapped to ""), are ignored.
        default:
            break;
        case SELECT_SUBTREE_ACTION_COMMAND:
            setSubTreeSelected(e.getSource());
            break;
        }
    }

    private void setSubTreeSelected(Object source) {
        AdapterFactory factory = JTreeAdapters.getAdapterFactory(rightTree);
        // Only applies when the right tree uses a SubTreeAdapterFactory and the event comes from a
        // check box. Its checked state becomes the sub-tree selection mode.
        if(factory instanceof SubTreeAdapterFactory && source instanceof JCheckBox) {
            ((SubTreeAdapterFactory)factory).setSubTreeSelection(((JCheckBox)source).isSelected());
            TreePath[] selectionPaths = rightTree.getSelectionPaths();
            if(selectionPaths == null || selectionPaths.length == 0) {
                return;
            }
            // Clearing first makes the re-applied paths a real selection change. Setting the same
            // paths again alone would fire no selection event, and listeners would not see the new
            // mode.
            Object previousSelection = selectedObject;
            rightTree.setSelectionPath(null);
            rightTree.setSelectionPaths(selectionPaths);
            setSelectedObject(previousSelection);
        }
    }

    /**
     * Dumps differences to CSV file.
     *
     */
    private void exportCsv() {
        EList<Diff> differences = this.comparison.getDifferences();
        ExportProjectDifferenceToCSVCommand command = new ExportProjectDifferenceToCSVCommand(differences);
        command.execute();
    }

    private void exportGraphviz() {
        EList<Diff> differences = this.comparison.getDifferences();
        ExportProjectDifferenceToDOTCommand command = new ExportProjectDifferenceToDOTCommand(differences);
        command.execute();
    }

    /**
     * Determine whether the given diff is one-sided or not. A diff is considered to
     * be one-sided if it is attached to an element that is added or deleted.
     *
     * @param diff
     *            the diff to be determined
     * @return {@code true} if the given diff is one-sided, {@code false} otherwise
     */
    protected boolean isOneSided(Diff diff) {
        // LEFT-sourced DELETE and ADD from any other source are one-sided. Every other diff counts
        // as one-sided only when its match has no left element; a diff without a match never does.
        if (diff.getSource() == DifferenceSource.LEFT) {
            if (diff.getKind() == DifferenceKind.DELETE) {
                return true;
            }
        } else {
            if (diff.getKind() == DifferenceKind.ADD) {
                return true;
            }
        }

        Match match = diff.getMatch();
        return match != null && match.getLeft() == null;
    }

    /**
     * Sets the currently selected object and notifies registered listeners.
     *
     * @param selectedObject
     *            the new selection
     */
    protected void setSelectedObject(Object selectedObject) {
        // Identity check: re-pressing the same node fires nothing.
        if (this.selectedObject == selectedObject) {
            return;
        }

        Object oldSelection = this.selectedObject;
        this.selectedObject = selectedObject;
        // The field is updated even when no listener is registered. Listeners see DESELECTED for
        // the old object before SELECTED for the new one.
        if (itemListener != null) {
            if (oldSelection != null) {
                LOGGER.debug("Firing deselected event: {}", oldSelection);
                final ItemEvent deselectEvent = new ItemEvent(this, ItemEvent.ITEM_FIRST, oldSelection,
                        ItemEvent.DESELECTED);
                itemListener.itemStateChanged(deselectEvent);
            }

            if (selectedObject != null) {
                LOGGER.debug("Firing selected event: {}", selectedObject);
                final ItemEvent selectEvent = new ItemEvent(this, ItemEvent.ITEM_FIRST, selectedObject,
                        ItemEvent.SELECTED);
                itemListener.itemStateChanged(selectEvent);
            }
        }
    }

    /**
     * Notifies registered listeners with the custom state change {@code 16},
     * used for double clicks on a tree node.
     */
    protected void fireItemEvent(int id, Object selectedObject) {
        // The state change 16 is read by CompareDialog's item listener as a double click.
        if (itemListener != null) {
            final ItemEvent event = new ItemEvent(this, id, selectedObject, Long.valueOf(16L)
                    .intValue());
            itemListener.itemStateChanged(event);
        }
    }

    protected void init() {
        // The toolbar with summary and export buttons exists only when debugging is enabled.
        if (AppContext.debugMode) {
            add(BorderLayout.NORTH, createToolbar());
        }
        add(BorderLayout.CENTER, createTreePanels());
    }

    /**
     * Creates and returns the toolbar for the current tree panel.
     *
     * @return the toolbar
     * @see #createSummaryArea()
     */
    protected Component createToolbar() {
        final JButton btnExport = new JButton("\u30c7\u30d0\u30c3\u30b0\u51fa\u529b");
        btnExport.setActionCommand(EXPORT_ACTION_COMMAND);
        btnExport.addActionListener(this);
        final JButton btnGraphviz = new JButton("\u30c7\u30d0\u30c3\u30b0\u51fa\u529b(Graphviz)");
        btnGraphviz.setActionCommand(GRAPHVIZ_ACTION_COMMAND);
        btnGraphviz.addActionListener(this);

        final JPanel rightPart = new JPanel(new FlowLayout());
        rightPart.setBackground(getBackground());
        rightPart.setOpaque(true);
        rightPart.add(btnExport);

        rightPart.add(btnGraphviz);

        final JPanel toolbar = new JPanel(new BorderLayout());
        toolbar.add(BorderLayout.CENTER, createSummaryArea());
        toolbar.add(BorderLayout.EAST, rightPart);

        return toolbar;
    }

    protected Component createSummaryArea() {
        WrappingTextArea result = new WrappingTextArea();
        // Set while a refresh is queued, so a burst of notifications triggers only one rebuild of
        // the summary text.
        final AtomicBoolean refreshDirty = new AtomicBoolean();
        result.setEditable(false);
        result.setCaret(new NoCaret());
        result.setLineWrap(true);
        result.setOpaque(false);
        result.setText(buildSummaryText(comparison));

        IChangeNotifier notifier = (IChangeNotifier) AdapterFactories.adapt(comparison);
        notifier.addListener(notification -> {
            if (isSummaryRefreshNeeded(notification) && refreshDirty.compareAndSet(false, true)) {
                BackgroundRunner.runLater(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the flag before rebuilding lets a notification that arrives
                        // during the rebuild queue another refresh.
                        if (refreshDirty.compareAndSet(true, false)) {
                            result.setText(buildSummaryText(comparison));
                        }
                    }
                });
            }
        });
        return result;
    }

    protected String buildSummaryText(Comparison c) {

        int modCount = 0;
        int unmatchCount = 0;

        final String fmt = " ";

        return MessageFormat.format(fmt, modCount, unmatchCount);
    }

    protected boolean isSummaryRefreshNeeded(Notification notification) {
        // Default implementation never requires a refresh
        return false;
    }

    protected Component createTreePanels() {
        // Both builders get the same map, so the left and right trees share one map of factories
        // keyed by side.
        Map<ViewerType, AdapterFactory> factoryMap = new HashMap<ViewerType, AdapterFactory>();
        MatchTreeViewerBuilder<?> leftTreeViewer = createTreeAdapter(factoryMap, ProjectSide.LEFT);
        MatchTreeViewerBuilder<?> rightTreeViewer = createTreeAdapter(factoryMap, ProjectSide.RIGHT);

        leftTree = leftTreeViewer.buildTree();
        rightTree = rightTreeViewer.buildTree();

        // Each listener is registered on one tree and drives the other: listenerLeft watches the
        // left tree and updates the right tree, and vice versa.
        TreeSyncListener listenerLeft = new TreeSyncListener(rightTree);
        TreeSyncListener listenerRight = new TreeSyncListener(leftTree);

        leftTree.addTreeExpansionListener(listenerLeft);
        leftTree.addTreeSelectionListener(listenerLeft);
        leftTree.addMouseListener(listenerLeft);

        rightTree.addTreeExpansionListener(listenerRight);
        rightTree.addTreeSelectionListener(listenerRight);
        rightTree.addMouseListener(listenerRight);

        final JPanel treePanels = new JPanel();
        treePanels.setLayout(new GridLayout(1, 2));

        final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
        // Extra width is split evenly between the two trees.
        splitPane.setResizeWeight(0.5);

        splitPane.setLeftComponent(createTreePanel(leftTree, comparisonScope.getLeft(), ProjectSide.LEFT));
        splitPane.setRightComponent(createTreePanel(rightTree, comparisonScope.getRight(), ProjectSide.RIGHT));

        treePanels.add(splitPane);

        return treePanels;
    }

    protected Component createTreePanel(JTree jtree, Notifier left, ProjectSide side) {
        // Used for both sides despite the parameter name. For the right side the right-hand
        // notifier is passed in.
        Project localProject = ProjectContext.forNotifier(left).getProject();

        final JPanel treePanel = new JPanel(new BorderLayout());
        final JTextArea infoPane = new WrappingTextArea();
        infoPane.setEditable(false);
        infoPane.setCaret(new NoCaret());
        infoPane.setLineWrap(true);
        infoPane.setBackground(getBackground());
        // String.valueOf turns a null project name into "null" instead of throwing.
        String line1 = String.valueOf(localProject.getName());

        // Only the left side is prefixed with the working-project label.
        if (side == ProjectSide.LEFT) {
            String nowEditing = EditMessages.Compare_workingProject_dialogTitle;
            line1 = nowEditing + " " + line1;
        }
        infoPane.setText(ColorFormatter.format(line1));
        // A minimum width of 50 lets the split pane shrink this side without the text area
        // blocking it.
        infoPane.setMinimumSize(new Dimension(50, 0));
        treePanel.add(BorderLayout.NORTH, infoPane);
        treePanel.add(BorderLayout.CENTER, new JScrollPane(jtree));

        return treePanel;
    }

    protected MatchTreeViewerBuilder<?> createTreeAdapter(Map<ViewerType, AdapterFactory> factoryMap, ProjectSide side ) {
        Notifier project = side.getNotifier(comparisonScope);
        ProjectContext dalvavo = ProjectContext.forNotifier(project);
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(project);
        AdapterFactory subTreeAdapterFactory = AdapterFactoryProvider.create(domain, "net.dalvavo.CompareTree");
        // Trees built here must use a ComparisonTreeModel; mirrorPath casts to it.
        return MatchTreeViewerBuilder.create(domain, factoryMap, comparison, side)
                .withAdapterFactory(subTreeAdapterFactory)
                .addElement(dalvavo.getProject())
                .initialize();
    }

    /**
     * Mirrors expansion, collapse and single selection from the tree it is registered on onto the
     * opposite tree held in tree. The press and double-click events it forwards go to the
     * enclosing panel.
     */
    private class TreeSyncListener implements MouseListener, TreeExpansionListener, TreeSelectionListener {
        protected JTree tree;

        public TreeSyncListener(JTree otherTree) {
            this.tree = otherTree;
        }

        /**
         * Called whenever an item in the tree has been expanded. The equivalent path is
         * also expanded in the mirror tree view.
         *
         * @param event
         */
        @Override
        public void treeExpanded(TreeExpansionEvent event) {
            TreePath refPath = event.getPath();
            TreePath mirrorPath = mirrorPath(tree, refPath);

            if (mirrorPath != null) {
                // The mirrored expansion fires the other tree's listener in turn, which targets
                // the tree that started it.
                tree.expandPath(mirrorPath);
            }
        }

        /**
         * Called whenever an item in the tree has been collapsed. The equivalent path
         * is also collapsed in the mirror tree view.
         *
         * @param event
         */
        @Override
        public void treeCollapsed(TreeExpansionEvent event) {
            TreePath refPath = event.getPath();
            TreePath mirrorPath = mirrorPath(tree, refPath);

            if (mirrorPath != null) {
                tree.collapsePath(mirrorPath);
            }
        }

        @Override
        public void valueChanged(TreeSelectionEvent event) {
            JTree selectedTree = (JTree) event.getSource();
            TreePath[] selectedPaths = selectedTree.getSelectionPaths();

            // Only a single selection is mirrored; multi-selections are left alone. An empty
            // selection clears the panel's selected object.
            if (selectedPaths != null && selectedPaths.length == 1) {
                TreePath selectedPath = selectedPaths[0];
                TreePath mirroredPath = mirrorPath(tree, selectedPath);

                TreePath[] mirrorSelectionPath = tree.getSelectionPaths();
                // Skips the update when the other tree already shows exactly the mirrored path,
                // which stops the two listeners from re-selecting each other. A null mirroredPath
                // clears the other tree's selection.
                if (!(mirrorSelectionPath != null && mirrorSelectionPath.length == 1
                        && mirrorSelectionPath[0].equals(mirroredPath))) {
                    tree.setSelectionPath(mirroredPath);
                    tree.scrollPathToVisible(mirroredPath);
                }
            } else if (selectedPaths == null) {
                setSelectedObject(null);
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            final Object source = e.getSource();
            // Only a double click on a node forwards the custom event; clicks on empty space are
            // ignored.
            if (e.getClickCount() == 2 && source instanceof JTree) {
                final TreePath path = ((JTree) source).getPathForLocation(e.getX(), e.getY());
                if (path != null) {
                    fireItemEvent(e.getID(), path.getLastPathComponent());
                    e.consume();
                }
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            final Object source = e.getSource();
            if (source instanceof JTree) {
                final TreePath path = ((JTree) source).getPathForLocation(e.getX(), e.getY());
                if (path != null) {
                    // Selection is reported on press, so a double click's SELECTED event has
                    // already been delivered when the double-click event arrives.
                    setSelectedObject(path.getLastPathComponent());
                    e.consume();
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

        /**
         * Returns the path in the given tree that is equivalent to the given path.
         *
         * @param tree
         *            the tree
         * @param selected
         *            the selected tree element
         * @return the equivalent path in the given tree
         */
        protected TreePath mirrorPath(JTree tree, TreePath selected) {
            Object elem = selected.getLastPathComponent();
            ComparisonTreeModel treeModel = (ComparisonTreeModel) tree.getModel();
            return treeModel.findMirrorPath(elem);
        }
    }
}
