/*
 * Runs the shared flow for the part and port commands: collect the chosen properties, then apply
 * them to the selected presentation inside a model transaction. With a single selection outside
 * headless mode, a subclass-built dialog is filled and shown, and its selected properties are used
 * if it is confirmed; otherwise getPropertyList supplies them. Subclasses supply the dialog, its
 * rows and attachPresentations, and share getDisplayFlag to mark rows that are already shown.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramPresenter;
import app.menu.handlers.EditSession;
import app.menu.handlers.MessageResources;
import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.PropertySelectionDialog;

import org.eclipse.uml2.uml.Property;

/**
 * Common base for commands that toggle property-like presentations (parts,
 * ports), optionally through a selection dialog.
 */
public abstract class ShowPropertyPresentationsCommand extends AbstractCommand {

    /**
     * Added to both coordinates of the drag point the part command computes for new parts.
     */
    protected static final double ICON_OFFSET = 14.0;

    /**
     * Extra vertical gap below a classifier's name area, used when placing new parts.
     */
    protected static final double ROW_OFFSET = 15.0;

    /**
     * Captured once when the command is built and null in headless mode; getSelectedPresentation
     * then always returns null.
     */
    protected DiagramView diagramView = getDiagramView();

    /**
     * When true, execute leaves the diagram's edit session untouched.
     */
    private boolean ignoreSelection = false;

    public void setIgnoreSelection(boolean ignore) {
        this.ignoreSelection = ignore;
    }

    private DiagramView getDiagramView() {
        if (AppContext.isHeadless()) {
            return null;
        }
        return AppContext.EDITING.getActiveDiagramView();
    }

    @Override
    public void execute() {
        EditSession session = null;
        // Holds the session's enabled state from before it was switched off. It stays null when no
        // DiagramPresenter session was touched, and restoring is then skipped.
        Boolean singleViewString = null;

        // A DiagramPresenter session is disabled while the command runs. Its prior state is
        // restored before the command ends.
        if (diagramView != null && !ignoreSelection) {
            session = diagramView.getController().getEditSession();
            if (session instanceof DiagramPresenter) {
                singleViewString = session.isEnabled();
                session.setEnabled(false);
            }
        }

        var accessor = ProjectHolder.INSTANCE.getProjectAccessor();
        ModelTransaction transaction = accessor.transaction;
        List<Property> propertyList = new ArrayList<>();
        // Multi-selection commands and headless runs skip the dialog and use getPropertyList,
        // which is empty by default.
        if (!(isSingleSelection()) || AppContext.isHeadless()) {
            propertyList.addAll(getPropertyList());
        } else {
            PropertySelectionDialog dialog = createDialog((FlavorChecker) AppContext.EDITING.getFrameManager().getMainWindow());
            fillTable(dialog);
            dialog.buildDialog();

            // 1 means the dialog was confirmed
            int okOrCancel = dialog.getResult();
            // Cancelling restores the session here, because this return happens before the try
            // whose finally would otherwise do it.
            if (okOrCancel != PropertySelectionDialog.RESULT_OK) {
                if (singleViewString != null) {
                    session.setEnabled(singleViewString.booleanValue());
                }
                return;
            }
            propertyList.addAll(dialog.getSelectedProperties());
        }

        try {
            boolean isNew = false;
            // An outer transaction already in progress is joined rather than nested; only a
            // transaction begun here is ended here. Both exception paths abort the transaction and
            // report the error, so execute does not throw.
            if (!transaction.isInTransaction()) {
                transaction.beginTransaction();
                isNew = true;
            }

            attachPresentations(propertyList, getSelectedPresentation());

            if (isNew) {
                transaction.endTransaction();
            }
        } catch (ModelException e) {
            ErrorReporter.report(e);
            transaction.abortTransaction();
        } catch (Exception ex) {
            transaction.abortTransaction();
            ErrorReporter.report(ex);
        } finally {
            if (session != null && !ignoreSelection) {
                if (singleViewString != null) {
                    session.setEnabled(singleViewString.booleanValue());
                }
            }
        }
    }

    protected List<Property> getPropertyList() {
        return new ArrayList<>();
    }

    protected abstract PropertySelectionDialog createDialog(FlavorChecker flavor);

    protected abstract String getDialogTitle();

    /** Fill the dialog table from the element under the current selection. */
    protected abstract void fillTable(PropertySelectionDialog dialog);

    /** Create or toggle presentations for the provided selection scope. */
    protected abstract void attachPresentations(List<Property> propertyList, JomtPresentation selectedPresentation);

    /**
     * Only the first selected model counts, and only if it is a DiagramModelObject; a null or
     * empty selection gives null.
     */
    protected JomtPresentation getSelectedPresentation() {
        if (diagramView != null) {
            Object[] selectedModels = diagramView.getSelectedModels();
            if (selectedModels == null || selectedModels.length == 0) {
                return null;
            }
            if (selectedModels[0] instanceof DiagramModelObject) {
                return (JomtPresentation) ((DiagramModelObject) selectedModels[0]).getPresentation();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns TRUE when one of the property's presentations is a visible direct child of the
     * selection; otherwise it returns FALSE. That child must be a part or port under a classifier
     * presentation, or a port under a part presentation. The result fills each row's show column.
     */
    protected Object getDisplayFlag(Property property, JomtPresentation selectedPresentation) {
        List<Presentation> presentationList = (List<Presentation>) (List) ElementUtils.getPresentations(property);
        for (Presentation presentation : presentationList) {
            if (selectedPresentation instanceof ClassifierPresentation) {
                if (presentation instanceof PartPresentation || presentation instanceof PortPresentation) {
                    LabelPresentation labelPresentation = (LabelPresentation) presentation;
                    if (((ClassifierPresentation) selectedPresentation).getChildren().contains(labelPresentation) &&
                            labelPresentation.isVisible()) {
                        return Boolean.TRUE;
                    }
                }
            }
            if (selectedPresentation instanceof PartPresentation) {
                Object portDisp = checkPortDisplayed(selectedPresentation, presentation);
                if (portDisp != null && portDisp.equals(Boolean.TRUE)) {
                    return Boolean.TRUE;
                }
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Returns TRUE or null, never FALSE, and the caller treats only TRUE as displayed. The cast
     * requires a PartPresentation selection.
     */
    protected Object checkPortDisplayed(JomtPresentation selectedPresentation, Object presentation) {
        PartPresentation partPresentation = (PartPresentation) selectedPresentation;
        if (presentation instanceof PortPresentation) {
            PortPresentation portPresentation = (PortPresentation) presentation;
            if (partPresentation.getChildren().contains(portPresentation) &&
                    portPresentation.isVisible()) {
                return Boolean.TRUE;
            }
        }
        return null;
    }

    /**
     * Falls back to the key itself when no resource string exists for it.
     */
    protected String localize(String key) {
        String label = MessageResources.getInstance().getString(key);
        if (label == null) {
            return key;
        }
        return label;
    }

    /**
     * A subclass returning false makes execute skip the dialog and use getPropertyList.
     */
    public boolean isSingleSelection() {
        return true;
    }
}
