/*
 * Lets the user choose, in a dialog, which stereotypes are shown on the selected presentations,
 * and applies that choice in one model transaction. execute filters the selection, asks the user
 * through MultiStereotypeVisibilityDialog, and returns early on an empty selection, a cancelled
 * dialog or a choice that changes nothing. Otherwise it writes a visibility flag for every
 * stereotype entry of every presentation. The widget selection is saved before the dialog and
 * restored after the final refresh.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ViewComponentHolder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JFrame;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.MultiStereotypeVisibilityDialog;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.util.UMLUtil;

public class SetStereotypeVisibilityCommand extends AbstractCommand {

    @Override
    public void execute() {
        ModelTransaction transaction = ProjectHolder.INSTANCE.getContext().transaction;
        try {
            DiagramView dgmView = AppContext.EDITING.getDiagramView();
            if (dgmView == null) {
                return;
            }

            // Non-Presentation elements and presentations rejected by acceptsPresentation are
            // dropped; if none are left, no dialog is shown.
            List<Presentation> presentations = filterPresentations(dgmView.getSelectedElements());
            if (presentations.isEmpty()) {
                return;
            }

            DiagramWidget widget = dgmView.getWidget();
            // The selection is saved before the first refresh and restored only after the second,
            // so the same shapes are reselected after the redraw. An early return skips the
            // restore.
            List selection = widget.saveSelection();
            widget.refresh();

            List<String> selectedStereotypeKeys = chooseStereotypes(presentations);
            if (selectedStereotypeKeys == null) {
                return;
            }
            // Nothing is written, and no transaction is opened, when the checked keys already
            // match what each presentation shows.
            if (!hasStereotypeChanges(presentations, selectedStereotypeKeys)) {
                return;
            }

            try {
                transaction.beginTransaction();

                for (Presentation p : presentations) {
                    for (Map.Entry<String, EObject> entry : p.getStereotypeMap().entrySet()) {
                        String key = entry.getKey();
                        EObject stereotype = entry.getValue();
                        // A key whose map value is null is used as the stereotype id. Otherwise
                        // the id is that of the stereotype returned by UMLUtil.getStereotype for
                        // the EObject, taken through EcoreIds.getID.
                        String stereotypeId = stereotype == null ? key : EcoreIds
                                .getID(UMLUtil.getStereotype(stereotype));
                        // Every entry is written, shown if its key was checked in the dialog and
                        // hidden otherwise, so unchecked stereotypes are hidden explicitly.
                        boolean visible = selectedStereotypeKeys.contains(key);
                        p.setStereotypeVisibility(stereotypeId, visible);
                    }
                }
                transaction.commit();
            } catch (ModelException e) {
                ErrorReporter.report(e);
                transaction.abortTransaction();
            } catch (Exception e) {
                // Non-model exceptions are rethrown after rollback and reported by the outer
                // catch, which also skips the refresh and selection restore.
                transaction.abortTransaction();
                throw e;
            }

            widget.refresh();
            widget.restoreSelection(selection);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private List<String> chooseStereotypes(List<Presentation> presentations) {
        JFrame parent =
                (JFrame) ((ViewComponentHolder) AppContext.EDITING.getEditorContext()
                        .getComponentHolder()).frame;

        MultiStereotypeVisibilityDialog dialog =
                new MultiStereotypeVisibilityDialog(parent, presentations);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);

        // A dialog that is not confirmed yields null, which execute treats as a cancel.
        return dialog.isConfirmed() ? dialog.getSelectedNames() : null;
    }

    private List<Presentation> filterPresentations(DiagramElement[] elements) {
        // Keeps the Presentation elements that pass acceptsPresentation, in selection order.
        return Arrays.stream(elements).filter(Presentation.class::isInstance)
                .map(Presentation.class::cast).filter(this::acceptsPresentation)
                .collect(Collectors.toList());
    }

    /**
     * This class admits every presentation; an override can narrow the set the command touches.
     */
    protected boolean acceptsPresentation(Presentation presentation) {
        return true;
    }

    private boolean hasStereotypeChanges(List<Presentation> presentations,
            List<String> selectedStereotypeKeys) {
        // Returns true on the first difference. E.g. take a presentation with keys A and B where
        // only A is selected: choosing [A] finds no change, choosing [A, B] hits the first loop on
        // B, and choosing [] hits the second loop on A.
        for (Presentation p : presentations) {
            Map<String, EObject> stereotypesMap = p.getStereotypeMap();
            for (String key : selectedStereotypeKeys) {
                // Checked keys a presentation does not own are skipped, so a key chosen for
                // another presentation does not count as a change here.
                if (stereotypesMap.containsKey(key)) {
                    EObject stereotype = stereotypesMap.get(key);
                    if (stereotype == null) {
                        if (!p.isStereotypeNameSelected(key)) {
                            return true;
                        }
                    } else if (!p.isStereotypeSelected(UMLUtil.getStereotype(stereotype))) {
                        return true;
                    }
                }
            }

            // Second pass: any unchecked key that is still selected is also a change.
            for (Map.Entry<String, EObject> entry : stereotypesMap.entrySet()) {
                String key = entry.getKey();
                EObject stereotype = entry.getValue();
                if (!selectedStereotypeKeys.contains(key)) {
                    if (stereotype == null) {
                        if (p.isStereotypeNameSelected(key)) {
                            return true;
                        }
                    } else if (p.isStereotypeSelected(UMLUtil.getStereotype(stereotype))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
