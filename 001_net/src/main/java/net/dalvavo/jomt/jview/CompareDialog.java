/*
 * Shows a modal dialog that places a two-sided comparison tree above an optional
 * diagram-difference pane and offers merge and close buttons. The constructor checks its scope and
 * comparison, then initLayout builds the tree panel, the vertical split and the button row. The
 * tree panel's item events decide which match is kept in selectedMatch and whether the diagram
 * pane is shown. showDiagram swaps the split's lower component and the toggle button's label
 * together, so actionPerformed can read the label to learn which way the next click goes. Merging
 * first compares the facet names of both sides, then hands the comparison to a modal merge dialog
 * and closes this one if that merge succeeded.
 */
package net.dalvavo.jomt.jview;

import common.IconLibrary;
import common.MessageLabels;
import app.menu.handlers.MessageResources;
import app.menu.handlers.Preferences2;
import common.RootPaneHolder;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.FacetRegistry;
import net.dalvavo.notation.TableView;
import net.dalvavo.project.Facet;
import app.mindmap.ui.ProjectContext;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.scope.IComparisonScope;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class CompareDialog extends JDialog implements ActionListener {
    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unused")
    private static final int SPLIT_MODE = 2;

    protected final IComparisonScope comparisonScope;
    protected final Comparison comparison;

    /**
     * The last selected match whose present sides are both non-table diagrams, and the match the
     * diagram toggle opens; null when the selection is anything else.
     */
    private Match selectedMatch = null;
    /**
     * The upper part holds the comparison trees and the lower (right) component is the diagram
     * pane; whether that component is non-null is how the dialog knows a diagram is showing.
     */
    final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
    /**
     * Its label doubles as state: showDiagram sets it to the open or close text, and
     * actionPerformed reads it back to choose what a click does.
     */
    final JButton openDiagramButton = new JButton();

    /**
     * Set by each merge call and kept after the merge dialog closes, so getMergeDialog returns the
     * latest one, or null before any merge.
     */
    private EasyMergeDialog mergeDialog;

    /**
     * Creates a new compare dialog which will visualize the differences between
     * the resources comprised by the given {@link IComparisonScope} and that
     * were determined to be in the given {@link Comparison}.
     *
     * @param parent
     *            the parent frame for this shell, or {@code null}
     * @param scope
     *            the scope of comparison that resulted in the given
     *            {@code comparison}
     * @param comparison
     *            the comparison who's differences are to be visualized
     * @param useDefaultSize
     *            whether to use the default size instead of a size derived
     *            from the owner's bounds
     * @param mergeDisabled
     *            whether to omit the merge button
     * @throws NullPointerException
     *             if either {@code scope} or {@code comparison} are {@code null}
     */
    public CompareDialog(Frame parent, IComparisonScope scope, Comparison comparison,
                         final boolean useDefaultSize, final boolean mergeDisabled) {
        super(parent, true);
        DialogUtil.initRootPane(this);
        // Both are checked here because initLayout, called below, builds the tree panel from them.
        this.comparisonScope = Objects.requireNonNull(scope, "scope");
        this.comparison = Objects.requireNonNull(comparison, "comparison");

        setTitle(getString("ui.compare_project_dialog.title"));
        initLayout(useDefaultSize, mergeDisabled);
    }

    @Override
    public void pack() {
        super.pack();
        // Runs after the superclass has sized the dialog to its preferred size, so the adjustment
        // works on the packed bounds.
        DialogUtil.adjustBounds(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A null command becomes empty and, like any unknown command, falls to the default branch,
        // which merges.
        switch (Strings.nullToEmpty(e.getActionCommand())) {
        case "Merge":
            merge();
            break;
        case "Cancel":
            dispose();
            break;
        case "CompareDiagram":
            // The current label tells whether the diagram is closed (open it for selectedMatch) or
            // open (close it); a label matching neither does nothing.
            if (MessageLabels.CompareDialog_OpenCompareDiagram_label.equals(openDiagramButton.getText())) {
                showDiagram(selectedMatch);
            } else if (MessageLabels.CompareDialog_CloseCompareDiagram_label.equals(openDiagramButton.getText())) {
                showDiagram(null);
            }
            break;
        default:
            merge();
            break;
        }
    }

    protected void initLayout(final boolean useDefaultSize, final boolean mergeDisabled) {
        final CompareTreePanel comparePanel = new CompareTreePanel(comparisonScope, comparison);
        final JPanel outerPanel = new JPanel(new GridLayout(1, 2));
        outerPanel.setBorder(new EmptyBorder(2, 2, 2, 2));

        splitPane.setLeftComponent(comparePanel);
        // Gives 30% of any extra height to the tree panel and 70% to the diagram pane.
        splitPane.setResizeWeight(0.3);
        outerPanel.add(BorderLayout.CENTER, splitPane);

        getContentPane().add(BorderLayout.CENTER, outerPanel);
        getContentPane().add(BorderLayout.SOUTH, createButtonPanel(mergeDisabled));
        if (useDefaultSize) {
            setSize(getDefaultSize());
        } else {
            // Without the default size the dialog takes five sixths of the owner's width and
            // height; for example, an owner of 1200 by 900 gives 1000 by 750.
            Rectangle bounds = getOwner().getBounds();
            setSize((int) (bounds.getWidth() * 5.0 / 6.0), (int) (bounds.getHeight() * 5.0 / 6.0));
        }
        comparePanel.addItemListener(e -> {
            // Read before any change, so a newly selected diagram match is shown at once only if a
            // diagram pane was already open.
            boolean showDiagram = splitPane.getRightComponent() != null;
            // Only SELECTED events change the state; the DESELECTED event that the tree panel
            // fires for the old item is ignored.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                if (e.getItem() instanceof Match) {
                    Match match = (Match) e.getItem();
                    EObject left = match.getLeft();
                    EObject right = match.getRight();
                    // Each side must be absent or a diagram that is not a table view, so an added
                    // or deleted diagram also qualifies; a match with a table view or non-diagram
                    // side falls through.
                    if ((left == null || left instanceof Diagram && !(left instanceof TableView))
                            && (right == null || right instanceof Diagram && !(right instanceof TableView))) {
                        selectedMatch = match;
                        if (showDiagram) {
                            showDiagram(selectedMatch);
                        }
                        openDiagramButton.setEnabled(true);
                        return;
                    }
                }
                // Any other selection clears the remembered match, closes the diagram pane and
                // disables the toggle.
                selectedMatch = null;
                showDiagram(selectedMatch);
                openDiagramButton.setEnabled(false);
            }
            // state change fired by the tree panel on a double click
            if (e.getStateChange() == Long.valueOf(16L).intValue()) {
                // A double click toggles the pane: it closes the pane when open, otherwise opens
                // selectedMatch, which just keeps it closed when null.
                if (showDiagram) {
                    showDiagram(null);
                } else {
                    showDiagram(selectedMatch);
                }
            }
        });
    }

    private void showDiagram(Match selectMatch) {
        // Null closes the pane and resets the label to the open text; any other match replaces the
        // lower component with a new diff panel for it.
        if (selectMatch == null) {
            splitPane.setRightComponent(null);
            openDiagramButton.setText(MessageLabels.CompareDialog_OpenCompareDiagram_label);
            return;
        }
        RootPaneHolder rootPaneHolder = new RootPaneHolder(getRootPane());
        splitPane.setRightComponent(new DiagramDiffPanel(rootPaneHolder, selectMatch));
        openDiagramButton.setText(MessageLabels.CompareDialog_CloseCompareDiagram_label);
    }

    protected void merge() {
        // Merging is refused with a message when the facet check fails, and no merge dialog is
        // created.
        if (!hasSameFacets(comparisonScope.getLeft(), comparisonScope.getRight())) {
            ErrorReporter.showMessage("app", "cannot_merge_because_of_facet_diff.message");
            return;
        }

        // The merge dialog works in the transactional editing domain of the left side.
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(comparisonScope.getLeft());
        mergeDialog = new EasyMergeDialog(this, domain, comparison);
        mergeDialog.setLocationRelativeTo(this);
        mergeDialog.setModal(true);
        // Because the merge dialog is modal, this call blocks until it closes, so isMerged is read
        // only after the user finishes.
        mergeDialog.setVisible(true);
        // When no merge happened this dialog stays open, so the user can try again or close it.
        if (mergeDialog.isMerged()) {
            setVisible(false);
            dispose();
        }
    }

    private boolean hasSameFacets(Notifier source, Notifier target) {
        List<String> sourceFacets = getFacetNames(source);
        List<String> targetFacets = getFacetNames(target);
        // True when every target facet name is also on the source side; for example, source [a, b]
        // with target [a] passes, but target [a, c] fails, and an empty target list always passes.
        return sourceFacets.containsAll(targetFacets);
    }

    private List<String> getFacetNames(Notifier notifier) {
        List<String> facetNames = new ArrayList<String>();
        // Without an editing domain the notifier contributes no facets, so an empty list is
        // returned.
        EditingDomain editingDomain = AdapterFactoryEditingDomain.getEditingDomainFor(notifier);
        if (editingDomain == null) {
            return facetNames;
        }
        ProjectContext dalvavo = ProjectContext.forResourceSet(editingDomain.getResourceSet());
        for (Facet f : dalvavo.getFacets()) {
            String facetName = f.getSymbolicName();
            // Only names known to the registry are collected; unknown facets are skipped, so they
            // never affect the merge check.
            if (FacetRegistry.getKnownFacetNames().contains(facetName)) {
                facetNames.add(facetName);
            }
        }
        return facetNames;
    }

    private Component createButtonPanel(boolean mergeDisabled) {
        FlowLayout layout = new FlowLayout();
        JPanel left = new JPanel(layout);
        // The toggle starts with the open label and disabled; the tree item listener enables it
        // once a diagram match is selected.
        openDiagramButton.setText(MessageLabels.CompareDialog_OpenCompareDiagram_label);
        openDiagramButton.setActionCommand("CompareDiagram");
        openDiagramButton.addActionListener(this);
        openDiagramButton.setEnabled(false);
        left.add(openDiagramButton);

        JPanel right = new JPanel(layout);
        right.setBackground(getBackground());
        right.setOpaque(true);
        // With merging disabled, only the close button is added to the right panel.
        if (!mergeDisabled) {
            JButton btnMerge = new JButton(MessageLabels.CompareDialog_merge_label);
            btnMerge.setActionCommand("Merge");
            btnMerge.addActionListener(this);
            right.add(btnMerge);
        }

        JButton btnCancel = new JButton(getString("projectview.button.close.label"));
        btnCancel.setActionCommand("Cancel");
        btnCancel.addActionListener(this);
        right.add(btnCancel);

        final JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(BorderLayout.WEST, left);
        buttonPanel.add(BorderLayout.EAST, right);
        return buttonPanel;
    }

    private static String getString(String id) {
        Preferences2 resource = MessageResources.getInstance();
        // Falls back to the key itself when the resources have no string for it, so a missing
        // entry shows the key rather than null.
        return MoreObjects.firstNonNull(resource.getString(id), id);
    }

    private Dimension getDefaultSize() {
        // The base size of 900 by 600 is scaled by the icon scale and rounded up; for example,
        // scale 1.25 gives 1125 by 750.
        final double scale= IconLibrary.getScale();
        int width= (int)Math.ceil(900 * scale);
        int height= (int)Math.ceil(600 * scale);
        return new Dimension(width, height);
    }

    public EasyMergeDialog getMergeDialog() {
        return this.mergeDialog;
    }

}
