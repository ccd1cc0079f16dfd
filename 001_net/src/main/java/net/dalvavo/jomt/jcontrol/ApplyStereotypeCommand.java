package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ProjectHolder;
import app.ui.property.AppContext;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import app.menu.handlers.DiagramElements;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Applies one stereotype to an element. The element is the one set with setTarget, else the
 * single element selected in the current diagram editor. The stereotype is the one set with
 * setStereotype; subclasses may let the user choose it from {@link #stereotypes}, the stereotypes
 * applicable to the element and not applied yet.
 */
public class ApplyStereotypeCommand extends AbstractCommand {

    protected Element element;

    /** The stereotypes that can still be applied to the element; filled by execute. */
    protected List<Stereotype> stereotypes = new ArrayList<Stereotype>();

    protected Stereotype selectedStereotype;

    @Override
    public void execute() {
        try {
            Element target = getSourceElement();
            if (target == null) {
                return;
            }
            stereotypes = new ArrayList<Stereotype>();
            for (Stereotype s : target.getApplicableStereotypes()) {
                if (!target.isStereotypeApplied(s)) {
                    stereotypes.add(s);
                }
            }
            Stereotype stereotype = selectStereotype();
            // Nothing chosen, or a stereotype that the element cannot take (again): no change.
            if (stereotype == null || !stereotypes.contains(stereotype)) {
                return;
            }
            final ModelTransaction transaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;
            try {
                transaction.beginTransaction();
                target.applyStereotype(stereotype);
                ModifyNameCommand.fitToName(target);
                transaction.endTransaction();
            } catch (ModelException ex) {
                ErrorReporter.report(ex);
                transaction.abortTransaction();
            } catch (Exception ex) {
                transaction.abortTransaction();
                throw ex;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /** The element to apply the stereotype to. */
    protected Element getSourceElement() {
        return getElement();
    }

    /**
     * The element set with setTarget; without one, the model element of the only item selected in
     * the current diagram editor, or null.
     */
    public Element getElement() {
        if (element != null) {
            return element;
        }
        if (AppContext.diagramView == null) {
            return null;
        }
        DiagramEditor editor = AppContext.diagramView.getCurrentDiagramEditor();
        if (editor == null) {
            return null;
        }
        Object[] selected = editor.getSelectedModels();
        if (selected == null || selected.length != 1) {
            return null;
        }
        Object model = DiagramElements.getModelElement(selected[0]);
        return model instanceof Element ? (Element) model : null;
    }

    /** The stereotype to apply; null applies nothing. */
    public Stereotype selectStereotype() {
        return selectedStereotype;
    }

    public void setTarget(Element element) {
        this.element = element;
    }

    public void setStereotype(Stereotype stereotype) {
        this.selectedStereotype = stereotype;
    }
}
