/*
 * Renames model elements by regular-expression search and replace, using either every target of
 * the editor's target view or only its selected one. execute calls loadTargets, which gathers the
 * targets and reads the pattern, the replacement and the case and whole-word flags from that view.
 * It then applies the replacement to each target inside one transaction of the current project. In
 * all-targets mode, elements accepted by EcoreIds.isSupported are left out, and a dialog lists
 * them.
 */
package net.dalvavo.jomt.jcontrol;

import app.PatternReplacer;
import app.menu.handlers.ViewComponentHolder;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.MessageResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.swing.JFrame;

import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.ReadOnlyElementsDialog;
import net.dalvavo.jomt.jview.TargetView;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.uml2.uml.Element;

public class ReplaceNameCommand extends AbstractCommand {

    /**
     * Set only by setOption; chooses between all targets of the view and its single selected
     * target.
     */
    private boolean replaceAll = false;

    private TargetView targetView = null;

    private String pattern = null;

    private String replacement = null;

    private boolean ignoreCase = false;

    private boolean wholeWord = false;

    /**
     * Built in loadTargets from pattern and the two flags; replaceName does nothing while it is
     * null.
     */
    private Pattern compiledPattern = null;

    /**
     * Assigned a new list on every loadTargets run, so it is never null afterward, though it may
     * be empty.
     */
    private List<Object> targets = null;

    /**
     * Only the word all, in any letter case, switches to all-targets mode; null or any other word
     * leaves the mode as it is, and nothing switches it back.
     */
    @Override
    public void setOption(String option) {
        if (option == null) {
            return;
        }
        if (option.equalsIgnoreCase("all")) {
            replaceAll = true;
        }

    }

    /**
     * Everything is read from the target view again on each run, so the view's current settings
     * replace those of any earlier run.
     */
    public void loadTargets() {
        targetView = AppContext.EDITING.getEditorContext().getTargetView();
        if (replaceAll) {
            List<Object> list = targetView.getAllTargets();
            // Holds each element, or presentation of an element, accepted by EcoreIds.isSupported;
            // each of these is kept out of targets below.
            List<Object> readOnlyElement = filterRenamable(list);
            targets = new ArrayList<Object>();
            for (Object element : list) {
                if (!readOnlyElement.contains(element)) {
                    targets.add(element);
                }
            }
            if (readOnlyElement.size() > 0) {
                // The dialog's answer only decides whether the pattern is read. On cancel a fresh
                // command keeps pattern null, so execute returns before any change. The listed
                // elements are left out either way.
                if (!confirmReplacement(readOnlyElement)) {
                    return;
                }
            }
        } else {
            Object singleTarget = targetView.getSelectedTarget();
            targets = new ArrayList<Object>();
            if (singleTarget != null) {
                targets.add(singleTarget);
            }
        }
        ignoreCase = targetView.isIgnoreCase();
        wholeWord = targetView.isWholeWord();
        pattern = targetView.getPattern();
        replacement = PatternReplacer.toReplacement(targetView.getReplacement(), wholeWord);
        compiledPattern = PatternReplacer.compile(pattern, ignoreCase, wholeWord);
    }

    /**
     * Shows the dialog over the editor's main frame and returns its isConfirmed answer once
     * setVisible returns.
     */
    private boolean confirmReplacement(List<Object> readOnlyElements) {
        JFrame frame = (JFrame) ((ViewComponentHolder) AppContext.EDITING.getEditorContext().getComponentHolder()).getComponent();
        ReadOnlyElementsDialog dialog = new ReadOnlyElementsDialog(frame, readOnlyElements);
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
        return dialog.isConfirmed();
    }

    private List<Object> filterRenamable(List<Object> list) {
        List<Object> readOnlyElement = new ArrayList<Object>();
        for (Object obj : list) {
            if (obj instanceof Element && EcoreIds.isSupported((Element) obj)) {
                readOnlyElement.add(obj);
            } else if (obj instanceof Presentation) {
                if (EcoreIds.isSupported(((Presentation) obj).getElement())) {
                    readOnlyElement.add(obj);
                }
            }
        }
        return readOnlyElement;
    }
    
    @Override
    public void execute() {
        loadTargets();

        // For the language code J, MMTopicShape targets are removed before any renaming, so they
        // are never renamed in that case.
        if (MessageResources.getLanguageCode().equals("J")){
            removeTopics();
        }

        TransactionContext context = ProjectHolder.current.getProjectContext().transaction;



        try {
            // An empty pattern or an empty target list ends the command before a transaction is
            // opened.
            if (pattern == null || pattern.equals("")) {
                return;
            }

            if (targets == null || targets.size() == 0) {
                return;
            }

            // Hook for subclasses; the base version returns false, so the replacement proceeds.
            if (shouldSkipTransaction()) {
                return;
            }

            try {
                context.beginTransaction();
                // All targets share one transaction, and an exception at any target aborts it even
                // after earlier targets were renamed.
                for (Object element : targets) {
                    Object visibleElement = null;
                    String msg;
                    if ((msg = validate(element)) != null) {
                        ErrorReporter.showError("uml", msg);
                        continue;
                    }
                    replaceName(element);
                }
                context.commitTransaction();
                // Only single-target mode pushes the result back to the view with applyTargets.
                if (!replaceAll) {
                    targetView.applyTargets();
                }
            } catch (app.ModelException e) {
                ErrorReporter.showError("uml", e.getMessage());
                context.abortTransaction();
            } catch (ModelException e) {
                ErrorReporter.report(e);
                context.abortTransaction();
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                context.abortTransaction();
                ErrorReporter.showError("app", "regex_replacement_error.message", e.getMessage());
            } catch (Exception ex) {
                context.abortTransaction();
                throw ex;
            }

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
    
    /**
     * Checks whether the name of the object can be replaced.
     * 
     * @return a message telling why the name cannot be replaced, or null if it can
     */
    private String validate(Object obj) {
        return null;
    }

    /**
     * A null target throws NullPointerException, which the inner catch in execute aborts and
     * rethrows for the outer report.
     */
    private void replaceName(Object obj) {
        Objects.requireNonNull(obj, "element");
        if (compiledPattern != null) {
            PatternReplacer.replace(obj, compiledPattern, replacement);
        }
    }

    protected boolean shouldSkipTransaction() {
        return false;
    }
    
    protected String getReplacement() {
        return replacement;
    }

    protected List<Object> getTargets() {
        return targets;
    }

    /**
     * Removes every MMTopicShape from targets in place; a null or empty list is left as it is.
     */
    private void removeTopics() {
        if (targets == null || targets.size()<1) {
            return;
        }

        List<MMTopicShape> removeTopicList = new ArrayList<MMTopicShape>();
        for (Object obj : targets) {
            if (obj instanceof MMTopicShape) {
                removeTopicList.add((MMTopicShape) obj);
            }
        }
        targets.removeAll(removeTopicList);
    }

}
