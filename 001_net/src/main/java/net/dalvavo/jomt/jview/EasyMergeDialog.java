/*
 * Dialog that lets the user pick one of two merge modes for an EMF Compare comparison, then runs
 * the merge into a transactional editing domain as a background MergeJob. The Merge button reads
 * the selected radio button and calls startMerge, which filters the comparison's differences by
 * kind; the button then schedules the job. While the job runs, both buttons are disabled and the
 * close box does nothing; when it finishes, the dialog sets merged, hides and disposes itself.
 * startMerge also pauses the active diagram edit session, may close all diagram editors, and
 * afterwards refreshes either the viewers or the current project. DifferenceKindFilter gives
 * differences under added, deleted or changed activity, state chart and interaction diagrams their
 * diagram's kind.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.AdapterFactories;
import app.ui.property.AppContext;
import app.menu.handlers.CommandRunner2;
import core.CompareMessages;
import core.DifferenceFilter;
import app.menu.handlers.EditSession;
import app.menu.handlers.ErrorUtil;
import common.IconLibrary;
import core.MergeJob;
import app.menu.handlers.MessageResources;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ResourceScope;

import com.google.common.base.MoreObjects;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.control.EventUtil;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLInteractionDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jcontrol.CloseAllDiagramEditorCommand;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.impl.NotificationImpl;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.ViewerNotification;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class EasyMergeDialog extends JDialog {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Holds the two mode radio buttons; their action commands, "KeepBase" or "KeepRef", tell
     * MergeAction which mode was chosen.
     */
    private ButtonGroup modeGroup;

    /**
     * The domain and the comparison are set once by onValidEditingDomainAndComparison and are
     * never null afterwards.
     */
    private TransactionalEditingDomain editingDomain;

    private Comparison comparison;

    /**
     * Set to true only by the job-done listener in MergeAction; it stays false if the dialog is
     * cancelled or closed before a merge.
     */
    private boolean merged;

    public EasyMergeDialog(JFrame owner, TransactionalEditingDomain targetDomain,
            Comparison comparison) {
        super(owner);
        // A null domain or comparison throws NullPointerException with the message "domain" or
        // "comparison" before any component is built.
        onValidEditingDomainAndComparison(targetDomain, comparison);
        layoutComponents();
    }

    public EasyMergeDialog(JDialog owner, TransactionalEditingDomain targetDomain,
            Comparison comparison) {
        super(owner);
        onValidEditingDomainAndComparison(targetDomain, comparison);
        layoutComponents();
    }

    @Override
    public void pack() {
        super.pack();

        // Repositions the dialog every time it is packed, including the pack at the end of
        // layoutComponents.
        DialogUtil.adjustLocation(this);
    }

    private void onValidEditingDomainAndComparison(TransactionalEditingDomain targetDomain,
            Comparison comparison) {
        this.editingDomain = Objects.requireNonNull(targetDomain, "domain");
        this.comparison = Objects.requireNonNull(comparison, "comparison");
    }
    
    public boolean isMerged() {
        return merged;
    }

    private void layoutComponents() {
        DialogUtil.installKeyBindings((RootPaneContainer) this);
        setTitle(translate("ui.easy_merge_dialog.title"));

        JPanel mainPanel = createOptionsPanel();
        JPanel buttonPanel = createButtonPanel();

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(mainPanel, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(panel);

        pack();
    }

    private JPanel createOptionsPanel() {

        JLabel chooseMergeLabel = new JLabel(translate("ui.easy_merge_dialog.choose_merge.label"));

        JRadioButton keepBaseRadioButton =
                new JRadioButton(translate("ui.easy_merge_dialog.button.easy_merge_keep_base.label"));
        keepBaseRadioButton.setActionCommand("KeepBase");
        if (!ResourceScope.isFocusPainted()) {
            keepBaseRadioButton.setFocusPainted(false);
        }

        JRadioButton keepRefRadioButton =
                new JRadioButton(translate("ui.easy_merge_dialog.button.easy_merge_keep_reference.label"));
        keepRefRadioButton.setActionCommand("KeepRef");
        if (!ResourceScope.isFocusPainted()) {
            keepRefRadioButton.setFocusPainted(false);
        }

        // 1. Group the radio buttons.
        modeGroup = new ButtonGroup();
        modeGroup.add(keepBaseRadioButton);
        modeGroup.add(keepRefRadioButton);

        // Keep reference is the default, so pressing Merge without choosing runs the wider,
        // non-easy merge.
        keepRefRadioButton.setSelected(true);

        // 2. Create option panel
        JPanel optionPanel = new JPanel(new GridLayout(3, 1));
        optionPanel.add(chooseMergeLabel);
        optionPanel.add(keepBaseRadioButton);
        optionPanel.add(keepRefRadioButton);
        return optionPanel;
    }

    private JPanel createButtonPanel() {

        JPanel buttonPanel = new JPanel(new GridLayout());

        // OK-Button and Cancel-Button
        CancelAction cancelAction = new CancelAction();
        JButton cancel = new JButton(cancelAction);
        JButton merge = new JButton(new MergeAction(cancelAction));
        merge.setActionCommand("Merge");
        cancel.setActionCommand("Cancel");

        // Add buttons on panel
        if (MessageResources.isReverseButtonOrder()) {
            buttonPanel.add(cancel);
            buttonPanel.add(merge);
        } else {
            buttonPanel.add(merge);
            buttonPanel.add(cancel);
        }

        // The default close is turned off so that the listener below can refuse to close while
        // cancel is disabled.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() { 
            @Override
            public void windowClosing(WindowEvent e) {
                // Cancel is disabled while a merge is running
                if(cancelAction.isEnabled()){
                dispose();
                }
            }
        });

        return buttonPanel;
    }


    protected Dimension defaultSize() {
        // A base size of 450 by 200, passed through IconLibrary.scale.
        return new Dimension(IconLibrary.scale(450), IconLibrary.scale(200));
    }

    private static String translate(String key) {
        // Falls back to the key itself when no message is found, so labels are never null.
        return MoreObjects.firstNonNull(MessageResources.getInstance().getString(key), key);
    }

    /**
     * Builds a merge job but does not schedule it; the caller must schedule it, as MergeAction
     * does. With easyMerge true only DELETE differences are merged, otherwise every difference
     * except ADD; each kind is decided by DifferenceKindFilter.
     */
    public static MergeJob startMerge(TransactionalEditingDomain targetDomain, Comparison comparison, boolean easyMerge) {
        List d =  Collections.emptyList();
        DifferenceKindFilter filter = new DifferenceKindFilter(comparison, differenceKinds(easyMerge));
        List differences = (List) comparison.getDifferences().stream().filter(filter).collect(Collectors.toList());

        MergeJob mergeJob = new MergeJob(targetDomain, d, differences);

        // prepare for merge on editor view in AppContext.EDITING mode
        EditSession editing = getActiveJob();
        // An enabled edit session of the active diagram view is disabled while the job runs and
        // re-enabled by a job-done listener; a disabled or missing session is left alone.
        if (editing != null && editing.isEnabled()) {
            editing.setEnabled(false);
            mergeJob.addJobChangeListener(CommandRunner2.jobDoneListener((Consumer<IJobChangeEvent>) event -> editing.setEnabled(true), true));
        }

        // Outside compare-only mode all diagram editors are closed before the merge, and the
        // current project is refreshed after it.
        if (!ErrorUtil.compareOnly) {
            CommandManager.getInstance().execute(new CloseAllDiagramEditorCommand());
        }

        // Runs after the job completes; in compare-only mode it fires a ViewerNotification through
        // the domain's adapter factory, provided the factory is an IChangeNotifier.
        CommandRunner2.whenDone(mergeJob, true).thenRun(() -> {
            if (ErrorUtil.compareOnly) {
                // refresh viewers through the adapter factory
                AdapterFactory adapterFactory = AdapterFactories.getAdapterFactory(targetDomain);
                if (adapterFactory instanceof IChangeNotifier) {
                    // Event type 0 with the domain as both notifier and value; the null element
                    // and both true flags of ViewerNotification request a content and label
                    // refresh of the whole viewer.
                    NotificationImpl notification = new NotificationImpl(0, targetDomain, targetDomain);

                    ViewerNotification viewerNotification = new ViewerNotification(notification, null, true, true);

                    ((IChangeNotifier)adapterFactory).fireNotifyChanged(viewerNotification);
                }
            } else {
                // refresh the current project
                ProjectModel m = ProjectHolder.INSTANCE.getCurrentProject();
                if (m != null) {
                    m.refresh();
                }
            }
        });
        
        return mergeJob;
    }

    /**
     * Example: easyMerge true gives {DELETE}; false gives {DELETE, CHANGE, MOVE}, the complement
     * of ADD within DifferenceKind.
     */
    private static Set<DifferenceKind> differenceKinds(boolean easyMerge) {
        if (easyMerge) {
            return EnumSet.of(DifferenceKind.DELETE);
        }
        return EnumSet.complementOf(EnumSet.of(DifferenceKind.ADD));
    }

    private static EditSession getActiveJob() {
        // Returns null when no diagram view is active in editing mode.
        DiagramView f = AppContext.EDITING.getActiveDiagramView();
        if (f != null) {
            return f.getEditor().getEditSession();
        }
        return null;
    }

    /**
     * Precomputes a kind per Match for matches of activity, state chart and interaction diagrams
     * and of their owned elements. These kinds override the one the base DifferenceFilter would
     * compute.
     */
    private static class DifferenceKindFilter extends DifferenceFilter {
        private final Map<Match, DifferenceKind> kindsByMatch;

        private Comparison comparison;

        private DifferenceKindFilter(Comparison comparison, Set<DifferenceKind> kinds) {
            super(kinds);
            // IdentityHashMap keys on the Match objects themselves, not on their equals.
            this.kindsByMatch = new IdentityHashMap<>();
            this.comparison = comparison;
            TreeIterator iterator = comparison.eAllContents();
            // Depth-first walk of the comparison that descends only through Match objects and
            // stops below any match it registers; nested matches below a registered diagram are
            // covered later by the container walk in findKind.
            while (iterator.hasNext()) {
                EObject object = (EObject) iterator.next();
                if (object instanceof Match) {
                    Match match = (Match) object;
                    // skip the subtree of a registered match
                    if (registerMatch(match)) {
                        iterator.prune();
                    }
                } else {
                    // only matches are traversed
                    iterator.prune();
                }
            }
        }

        /**
         * Walks up the containment chain of the object while the containers are Match objects and
         * returns the first registered kind. For example, a difference inside the match of a
         * deleted activity diagram reports DELETE whatever its own kind. If no enclosing match is
         * registered, it defers to the base switch.
         */
        protected DifferenceKind findKind(EClass eClass, EObject eObject) {
            // use the kind registered for an enclosing match
            EObject o = eObject.eContainer();
            while (o instanceof Match) {
                DifferenceKind kind = kindsByMatch.get(o);
                if (kind != null) {
                    return kind;
                }
                o = o.eContainer();
            }
            return (DifferenceKind) super.doSwitch(eClass, eObject);
        }

        /**
         * Classifies a match by its sides: both present gives CHANGE, right only gives DELETE,
         * left only gives ADD, and neither registers nothing. The match, and the match of each
         * owned element, is stored with that kind only when the chosen side is one of the three
         * diagram types. The return value tells the constructor whether to prune the subtree.
         */
        private boolean registerMatch(Match match) {
            boolean registered = false;
            EObject target;
            DifferenceKind kind;
            EObject left = match.getLeft();
            EObject right = match.getRight();
            if (left != null && right != null) {
                target = left;
                kind = DifferenceKind.CHANGE;
            } else if (right != null) {
                target = right;
                kind = DifferenceKind.DELETE;
            } else if (left == null) {
                // A match with neither side returns false, so the constructor still visits its
                // children.
                return registered;
            } else {
                target = left;
                kind = DifferenceKind.ADD;
            }

            if (target instanceof UMLActivityDiagram || target instanceof UMLStateChartDiagram || target instanceof UMLInteractionDiagram) {
                kindsByMatch.put(match, kind);
                for (Object element : ((Diagram)target).getOwnedElements()) {
                    Match elementMatch = comparison.getMatch((EObject) element);
                    // Owned elements that have no match in the comparison are skipped.
                    if (elementMatch != null) {
                        kindsByMatch.put(elementMatch, kind);
                    }
                }
                registered = true;
            }

            return registered;
        }

        @Override
        protected Object doSwitch(EClass theEClass, EObject theEObject) {
            // Routes the base switch to findKind, so registered kinds take priority over the
            // computed ones.
            return findKind(theEClass, theEObject);
        }
    }

    /**
     * An inner class so that it can read modeGroup, editingDomain and comparison and set merged on
     * the enclosing dialog.
     */
    private class MergeAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private final Action cancelAction;
        /**
         * The running job; null before the first merge and again once it finishes.
         */
        private MergeJob mergeJob;

        public MergeAction(Action cancelAction) {
            super(translate("projectview.button.ok.label"));
            putValue(SHORT_DESCRIPTION, translate("projectview.button.ok.tooltip"));
            this.cancelAction = cancelAction;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Reads the selected button's command: "KeepBase" selects the easy merge of deletions
            // only, "KeepRef" the wider merge.
            boolean easyMerge = "KeepBase".equals(modeGroup.getSelection().getActionCommand());

            mergeJob = startMerge(editingDomain, comparison, easyMerge);
            // Disabling both actions prevents a second merge and, through the close handler,
            // prevents closing the dialog while the job runs.
            setEnabled(false);
            cancelAction.setEnabled(false);

            // When the job is done, merged is set, both actions are re-enabled and the dialog is
            // hidden and disposed.
            mergeJob.addJobChangeListener(CommandRunner2.jobDoneListener((Consumer<IJobChangeEvent>) event -> {
                merged = true;
                mergeJob = null;
                setEnabled(true);
                cancelAction.setEnabled(true);
                // close easy dialog
                EasyMergeDialog.this.setVisible(false);
                EasyMergeDialog.this.dispose();
            }, true));
            mergeJob.setProperty(CommandRunner2.MESSAGE_PROPERTY, CompareMessages.CompareUI_mergeFailed);
            // The property and listener are attached before schedule, so neither can miss the
            // job's completion.
            mergeJob.schedule();
        }

    }


    /**
     * Static and public, so it can close any window: it hides the window that contains the event's
     * source component and also disposes it when that window is a Dialog.
     */
    public static class CancelAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public CancelAction() {
            super(translate("projectview.button.cancel.label"));
            putValue(SHORT_DESCRIPTION, translate("projectview.button.cancel.tooltip"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            Component component = EventUtil.getSourceComponent(e);
            if (component != null) {
                // If there is no source component or no window ancestor, the action does nothing.
                Container top = SwingUtilities.getAncestorOfClass(Window.class, component);
                if (top != null) {
                    top.setVisible(false);
                    if (top instanceof Dialog) {
                        Dialog d = (Dialog) top;
                        d.dispose();
                    }
                }
            }
        }
    }
}
