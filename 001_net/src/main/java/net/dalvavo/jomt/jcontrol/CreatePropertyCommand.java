/*
 * Creates a property in a classifier and shows it on a UMLDiagram as a presentation attached to a
 * source presentation. Callers set the source presentation, the new presentation and the diagram
 * before execute; the classifier, name and type are optional. execute takes the classifier from
 * the source's model element when none is set, asks the subclass's createProperty for the model
 * element, then adds, lays out, sizes and attaches the presentation, all inside one
 * ModelTransaction when useTransaction is set. The editor refresher runs after success or after a
 * reported error, but not after the early returns.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.OperationException;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.StructuralFeature;
import org.eclipse.uml2.uml.Type;

public abstract class CreatePropertyCommand extends AbstractCommand {

    /**
     * Presentation that will show the new property; execute casts it to RectPresentation and
     * LabelPresentation, and attachToPart casts it to PartPresentation, so a presentation of
     * another kind ends in a ClassCastException that the generic catch reports.
     */
    protected Presentation presentation;

    protected UMLDiagram diagram;

    /**
     * Passed to the refresher in notifyEditorChanged; false unless setRefreshOnDone is called.
     */
    protected boolean refreshOnDone = false;

    /**
     * The classifier to which the property is to be added. If not specified,
     * it is taken from the model element of the sourcePresentation.
     */
    protected Classifier classifier;

    public Property getProperty() {
        return this.property;
    }

    protected Property property = null;

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    protected String propertyName;

    public void setClassifier(Classifier classifier) {
        this.classifier = classifier;
    }

    /** The type of the property; may be null. */
    protected Type type;

    public void setType(Type type) {
        this.type = type;
    }

    public void setPresentation(Presentation presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UMLDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Presentation the new property belongs to; its model element supplies the classifier when
     * none is set, and attachToPart links the new presentation to it.
     */
    protected JomtPresentation sourcePresentation;

    public void setSourcePresentation(JomtPresentation sourcePresentation) {
        this.sourcePresentation = sourcePresentation;
    }

    public void setRefreshOnDone(boolean refreshOnDone) {
        this.refreshOnDone = refreshOnDone;
    }

    @Override
    public void execute() {
        // The transaction is fetched even when useTransaction is false, because enlist is always
        // called on it; a null transaction ends the command before anything changes.
        ModelTransaction tx = ProjectHolder.instance.getProject().transaction;
        if ((sourcePresentation == null) || (presentation == null) || (tx == null)
                || (diagram == null)) {
            return;
        }
        // Example: a source presentation of a Class yields that Class, and one of a Property typed
        // by a Class yields that type. Any other kind of element leaves classifier null.
        if (classifier == null) {
            EObject source = sourcePresentation.getModelElement();
            if (source instanceof Classifier) {
                classifier = (Classifier) sourcePresentation.getModelElement();
            } else if (source instanceof StructuralFeature) {
                classifier = (Classifier) ((StructuralFeature) source).getType();
            }
        }
        // Checked only after the classifier is resolved, so an override can inspect it.
        if (!canExecute()) {
            return;
        }

        // The creation is started again whenever an OperationException occurs.
        while (true) {
            try {
                // With useTransaction false no transaction is begun, ended or aborted here, but
                // enlist still goes to tx.
                if (useTransaction) {
                    tx.beginTransaction();
                }
                Property newProperty = createProperty(tx, classifier.getNamespace(),
                        classifier);
                // A null property aborts the transaction and returns without a refresh; with
                // useTransaction false a null value goes on to DiagramElementAdder.
                if ((newProperty == null) && useTransaction) {
                    tx.abortTransaction();
                    return;
                }
                // The presentation is enlisted before it is added, laid out and sized, so each of
                // those later changes happens after it joins tx.
                tx.enlist(presentation);

                DiagramElementAdder.add(newProperty, presentation, diagram);

                // afterCreate runs after the element is added but before layout and sizing, so its
                // changes are included in them.
                afterCreate();
                ((RectPresentation) presentation).refreshLayout();

                // Sizing follows refreshLayout, so an explicit default size is the last word on
                // width and height.
                applyDefaultSize((LabelPresentation) presentation);
                attachToPart();
                initProperty(newProperty, tx);
                if (useTransaction) {
                    tx.endTransaction();
                }
            } catch (OperationException ex) {
                if (useTransaction) {
                    tx.abortTransaction();
                }
                continue;
            } catch (ModelException e) {
                ErrorReporter.report(e);
                if (useTransaction) {
                    tx.abortTransaction();
                }
            } catch (Exception e) {
                if (useTransaction) {
                    tx.abortTransaction();
                }
                ErrorReporter.report(e);
            }
            // Reached after success and after a reported ModelException or other exception.
            notifyEditorChanged();
            return;
        }
    }

    /**
     * Override this method to check whether the command can be executed.
     */
    protected boolean canExecute() {
        return true;
    }

    /**
     * Override this method to perform additional processing after the presentation has been linked
     * and added to the diagram.
     */
    protected void afterCreate() {
    }

    /**
     * Attaches the created PartPresentation to the source presentation.
     */
    private void attachToPart() {
        // A source of any other kind leaves the new presentation unattached.
        if (sourcePresentation instanceof ClassifierPresentation) {
            ClassifierPresentation pre = (ClassifierPresentation) sourcePresentation;
            ((PartPresentation) presentation).attachTo(pre);
        } else if (sourcePresentation instanceof PartPresentation) {
            PartPresentation pre = (PartPresentation) sourcePresentation;
            ((PartPresentation) presentation).attachTo(pre);
        }
    }

    /**
     * Notify the editor that the command has finished.
     */
    protected void notifyEditorChanged() {
        // With no refresher registered, nothing is refreshed.
        if (AppContext.refresher != null) {
            AppContext.refresher.refresh(refreshOnDone);
        }
    }

    protected abstract Property createProperty(ModelTransaction tx, Namespace sourceNs,
            Classifier targetClassifier);

    /**
     * Hook for initializing the new property; does nothing.
     */
    @SuppressWarnings("unused")
    private void initProperty(Property property, ModelTransaction tx) {
    }

    private void notifyRelation(BinaryRelationPresentation presentation) {
        ModelSaver.save(presentation);
    }

    /**
     * With a default size, auto-sizing is turned off and the stored width and height are applied;
     * otherwise resetLabel computes the size instead.
     */
    private void applyDefaultSize(LabelPresentation presentation) {
        JomtDefaultSizeUtilities defUtil = getDefaultSizeUtilities(presentation);
        if (defUtil.hasDefaultSize()) {
            presentation.setAutoSizing(false);
            presentation.setWidth(defUtil.getDefaultWidth());
            presentation.setHeight(defUtil.getDefaultHeight());
        } else {
            resetLabel(presentation);
        }
    }

    /**
     * Re-calculate presentation view.
     */
    protected void resetLabel(LabelPresentation presentation) {
        // Unlike the pseudostate command, auto-sizing is left on after the size is calculated.
        presentation.setAutoSizing(true);
        presentation.calculateSize();
    }

    /**
     * @return Default size utility
     */
    protected JomtDefaultSizeUtilities getDefaultSizeUtilities(
            LabelPresentation presentation) {
        // Subclasses override getDefaultSizeUtilities to supply other defaults; this one delegates
        // to PresentationUtil.
        return net.dalvavo.jomt.jutil.PresentationUtil
                .getDefaultSizeUtilities(presentation);
    }
}
