/*
 * Creates, from the diagram editor's current selection, a new interface beside the selected
 * classifier or port together with a usage-style relation from the selection to it. The execute
 * method picks the selection, refuses a port whose type is read-only, then inside one transaction
 * builds and places an interface presentation, runs a nested interface-creation command, builds a
 * dependency presentation and runs a nested relation command between the two. Subclasses can swap
 * the interface command, the notation type, the default style, the dependency presentation and the
 * relation command through the protected factory methods. The created presentation is kept for
 * callers to read after execute.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Port;

/**
 * <p> It makes a required interface(i.e. create usage) for editor view </p>
 */
public class CreateRequiredInterfaceFromEditorCommand extends AbstractCommand {

    /**
     * Horizontal distance the new interface is placed to the left of the selection; a selection at
     * (300, 200) gives an interface at (200, 200).
     */
    public static final double offsetX = 100.0;

    /**
     * When false, execute neither begins, ends nor aborts the project transaction, so the caller
     * must already hold one.
     */
    private boolean useTransaction = true;

    /**
     * Optional classifier handed to the interface command; when null the command's own classifier
     * is left unchanged.
     */
    protected Classifier targetClassifier = null;

    /**
     * Set only at the end of a successful execute; it keeps its earlier value, null at first, if
     * execute returns early or fails.
     */
    protected ClassifierPresentation createdPresentation;

    public void setUseTransaction(boolean use) {
        this.useTransaction = use;
    }

    public void setTargetClassifier(Classifier targetClassifier) {
        this.targetClassifier = targetClassifier;
    }

    public ClassifierPresentation getCreatedPresentation() {
        return this.createdPresentation;
    }

    @Override
    public void execute() {
        // Nothing is done, and no transaction is opened, when no editor diagram is open or no port
        // or classifier presentation is selected.
        LabelPresentation selectedPresentation = findSelectedPresentation();
        if (selectedPresentation == null) {
            return;
        }

        if (selectedPresentation instanceof PortPresentation) {
            Port port = (Port) selectedPresentation.getModel();
            // The read-only check runs before the transaction starts, so a rejected port leaves
            // the model untouched and only shows a message.
            if (port.getType() != null && EcoreIds.isReadOnly(port.getType())) {
                ErrorReporter.showMessage("app","read_only_error.message");
                return;
            }
        }

        // The interface gets depth index - 1 and the dependency index - 2, so with index 10 they
        // get depths 9 and 8, putting the dependency one step below the interface.
        int index = NodeFinder.getNodeIndex(selectedPresentation.getDiagram());
        ModelTransaction transaction = ProjectHolder.instance.getProject().transaction;
        try {
            if (useTransaction) {
                transaction.beginTransaction();
            }

            // create interface
            ClassifierPresentation newPresentation = JmodelFactory.INSTANCE.createClassifierPresentation();
            newPresentation.setLocation(new Point2D(selectedPresentation.getLocation().x - offsetX,
                    selectedPresentation.getLocation().y));

            newPresentation.setDepth(index - 1);
            // The default notation type is one of the two values for which isAbstractClassifier
            // consults the model, so an abstract interface gets the raised head anchor.
            newPresentation.setNotationType(getPresentationKind());
            
            newPresentation.setColor(ColorPalette.getInstance().getColor("interface"));

            applyDefaultStyle(newPresentation);

            CreateInterfaceCommand createElementCommand = newInterfaceCommand();

            if (targetClassifier != null) {
                createElementCommand.setClassifier(targetClassifier);
            }
            // Nested commands must not open their own transaction; their changes go into this
            // command's transaction, or the caller's when useTransaction is false.
            createElementCommand.setOwnTransaction(false);
            createElementCommand.setPresentation(newPresentation);
            createElementCommand.setGenerateName(true);
            createElementCommand.setDiagram(selectedPresentation.getDiagram());
            executeCommand(createElementCommand);

            // create dependency
            DependencyPresentation newRelationPresentation = newDependencyPresentation();
            newRelationPresentation.setDepth(index - 2);
            // Anchors must be set before the relation command runs because they are read from the
            // presentation passed to it.
            adjustTargetEnds(newRelationPresentation, newPresentation);
            adjustSourceEnds(newRelationPresentation, selectedPresentation);

            // The variable holds whatever newRelationCommand returns, which by default is a
            // CreateUsageCommand.
            CreateRelationCommand createRealization = newRelationCommand();
            createRealization.setRelationPresentation(newRelationPresentation);
            createRealization.setDiagram(selectedPresentation.getDiagram());
            createRealization.setSourcePresentation(selectedPresentation);
            createRealization.setTargetPresentation(newPresentation);
            createRealization.setValidate(false);
            // Must run before executeCommand so that an untyped port gets its type created by the
            // relation command.
            configurePortRelation(selectedPresentation, createRealization);
            executeCommand(createRealization);

            // Refresh happens after both nested commands so the interface reflects its new model
            // element and relation.
            newPresentation.refresh();
            createdPresentation = newPresentation;

            if (useTransaction) {
                transaction.endTransaction();
            }

        } catch (ModelException e) {
            ErrorReporter.report(e);
            if (useTransaction) {
                transaction.abortTransaction();
            }
        } catch (Exception e) {
            if (useTransaction) {
                transaction.abortTransaction();
            }
            ErrorReporter.report(e);
        }
    }

    /**
     * Applies default style.
     * @param p Presentation
     */
    protected void applyDefaultStyle(ClassifierPresentation p) {
        // Default style comes from ClassifierCreator's standard classifier setup; subclasses may
        // override to style differently.
        ClassifierCreator.initClassifier(p);
    }

    protected CreateInterfaceCommand newInterfaceCommand() {
        return new CreateInterfaceCommand();
    }
    
    /**
     * Notation type written to the new presentation; subclasses override to use another notation.
     */
    protected int getPresentationKind() {
        return 3;
    }

    protected DependencyPresentation newDependencyPresentation() {
        return JmodelFactory.INSTANCE.createDependencyPresentation();
    }

    protected CreateRelationCommand newRelationCommand() {
        return new CreateUsageCommand();
    }

    /**
     * Returns the first selected element that is a port or classifier presentation, in selection
     * order; other selected elements are skipped.
     */
    private LabelPresentation findSelectedPresentation() {
        DiagramView dv = AppContext.EDITING.getCurrentDiagramView();
        if (dv == null) {
            return null;
        }
        for (int i = 0; i < dv.getSelectedElements().length; i++) {
            if (dv.getSelectedElements()[i] instanceof PortPresentation || dv.getSelectedElements()[i] instanceof ClassifierPresentation) {
                return (LabelPresentation) dv.getSelectedElements()[i];
            }
        }
        return null;
    }

    /**
     * Tail anchor is the relation's start on the selection: (0.5, 0.3) for an abstract classifier
     * in notation 1 or 3, otherwise the centre (0.5, 0.5).
     */
    private void adjustSourceEnds(BinaryRelationPresentation rel, RectPresentation src) {
        if (isAbstractClassifier(src)) {
            rel.setTailAnchor(0.5, 0.3);
        } else {
            rel.setTailAnchor(0.5, 0.5);
        }
    }

    /**
     * Head anchor is the relation's end on the new interface, chosen by the same rule as the tail.
     */
    private void adjustTargetEnds(BinaryRelationPresentation rel, RectPresentation trt) {
        if (isAbstractClassifier(trt)) {
            rel.setHeadAnchor(0.5, 0.3);
        } else {
            rel.setHeadAnchor(0.5, 0.5);
        }
    }

    /**
     * True only for a classifier presentation in notation type 1 or 3 whose model ClassifierUtil
     * reports abstract; ports and other notations always give false.
     */
    private boolean isAbstractClassifier(RectPresentation rect) {
        if (rect instanceof ClassifierPresentation) {
            if (rect.getNotationType() == 1
                    || rect.getNotationType() == 3) {
                return ClassifierUtil.isAbstract(rect
                        .getModel());
            }
        }
        return false;
    }

    /**
     * For a port with no type, tells the relation command to create the port's type itself and
     * clears any preset type or classifier; typed ports and non-port sources leave the command
     * unchanged.
     */
    protected void configurePortRelation(Presentation liSrc, CreateRelationCommand createRelationCommand) {
        if (liSrc instanceof PortPresentation) {
            Port p = (Port) liSrc.getModel();
            if (p != null && p.getType() == null) {
                if (createRelationCommand instanceof CreateRealizationCommand) {
                    ((CreateRealizationCommand) createRelationCommand).setAutoCreatePortType(true);
                    ((CreateRealizationCommand) createRelationCommand).setPortType(null);
                } else if (createRelationCommand instanceof CreateUsageCommand) {
                    ((CreateUsageCommand) createRelationCommand).setAutoCreatePortType(true);
                    ((CreateUsageCommand) createRelationCommand).setPortClassifier(null);
                }
            }
        }
    }
}
