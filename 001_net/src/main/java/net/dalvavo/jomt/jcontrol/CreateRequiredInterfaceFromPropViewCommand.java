/*
 * Creates a required interface for a port chosen in the property view. The execute method finds
 * the selected port, opens its own transaction, creates a named interface next to the port's owner
 * through a nested command, then adds a usage from the port's type to that interface. If the port
 * has no type, a new interface is created and assigned as the port type first. An optional
 * reference dependency makes the new usage be placed right after it in the type's client
 * dependencies.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.Usage;

/**
 * Creates a required interface for the selected port from Prop View
 */
public class CreateRequiredInterfaceFromPropViewCommand extends AbstractCommand {
    
    /**
     * Optional Usage or InterfaceRealization after which the new usage is positioned; null leaves
     * the usage where createUsage put it.
     */
    protected Dependency referenceDependency;

    @Override
    public void execute() {
        // Returns early, before any transaction, when the first model object in the property view
        // is not a port.
        Port port = findSelectedPort();
        if (port == null) {
            return;
        }        
        ModelTransaction trasaction = ProjectHolder.instance.getProject().transaction;
        try {
            // This command always owns its transaction; the nested interface command is told not
            // to use one of its own.
            trasaction.beginTransaction();
            Namespace namespace = findNamespace(port);
            CreateInterfaceFromPrjCommand createElementCommand = newCreateInterfaceCommand();
            createElementCommand.setUseTransaction(false);
            createElementCommand.setTargetNamespace(namespace);
            createElementCommand.setGenerateName(true);
            executeCommand(createElementCommand);

            //create usage
            createUsageForPort(port, createElementCommand.getCreatedClassifier(), trasaction);

            trasaction.endTransaction();
        } catch (ModelException ex) {
            ErrorReporter.report(ex);
            trasaction.abortTransaction();
        } catch (Exception ex) {
            trasaction.abortTransaction();
            ErrorReporter.report(ex);
        }
    }
    
    protected CreateInterfaceFromPrjCommand newCreateInterfaceCommand() {
        return new CreateInterfaceFromPrjCommand();
    }
    
    /**
     * Prefers the namespace of the port's owner, so the interface sits beside the owning
     * classifier; falls back to the port's own namespace, then to the model root.
     */
    private Namespace findNamespace(Port port) {
        Namespace namespace = null;
        if (port.getOwner() != null && port.getOwner() instanceof NamedElement) {
            namespace = ((NamedElement) port.getOwner()).getNamespace();
        } else if (port.getNamespace() != null) {
            namespace = port.getNamespace();
        } else {
            namespace = (Namespace) ModelElementHelper.getRoot();
        }
        return namespace;
    }

    private Port findSelectedPort() {
        EObject ele = findSelectedElement();
        if (ele instanceof Port) {
            return (Port) ele;
        } else {
            return null;
        }
    }

    /**
     * Takes the first EObject among the property view's selected models; as a side effect it
     * clears the current diagram's selection even when no port is found.
     */
    private EObject findSelectedElement() {
        EObject ele = java.util.Arrays.stream(AppContext.EDITING.getViewManager().getPropertyView().getSelectedModels()).filter(EObject.class::isInstance).map(EObject.class::cast).findFirst().orElse(null);
        DiagramView dv = AppContext.EDITING.getCurrentDiagramView();
        if (dv != null) {
            dv.getSelectionManager().clearSelection();
        }
        return ele;
    }

    /**
     * The port's type becomes the client of the new usage and the given classifier its supplier.
     */
    protected Dependency createUsageForPort(Port port, Classifier classifier, ModelTransaction trasaction) {
        // resolve port type
        Type target = resolvePortType(port, trasaction);

        // create Usage
        Usage usage = target.createUsage(classifier);

        if (referenceDependency != null) { 
            moveAfterReference(target, usage);
        }
        return usage;
    }
    
    /**
     * Rejects any dependency that is neither a Usage nor an InterfaceRealization with
     * UnsupportedOperationException, leaving the previous reference unchanged.
     */
    public void setReferenceDependency(Dependency dep) {
        if (!(dep instanceof Usage || dep instanceof InterfaceRealization)) {
            throw new UnsupportedOperationException();
        }
        referenceDependency = dep;
    }
    
    protected void moveAfterReference(Type target, Dependency usage) {
        if (target != null && usage != null && referenceDependency != null) {
            EList<Dependency> feats = target.getClientDependencies();
            // With client dependencies [A, R, B, U] and reference R at index 1, U is removed and
            // reinserted at index 2, giving [A, R, U, B]; if R is absent indexOf gives -1 and U
            // goes to the front.
            int refIndex = feats.indexOf(referenceDependency);
            feats.add(refIndex + 1, feats.remove(feats.indexOf(usage)));
        } else {
            return;
        }
    }

    /**
     * Returns the existing port type, or creates an interface in the namespace of the port's
     * owner, null when the owner is not a named element, and assigns it as the port type inside
     * the given transaction.
     */
    protected Type resolvePortType(Port port, ModelTransaction trasaction) {
        Type target= port.getType();
        if (target == null) {
            Namespace resolved = null;
            Element owner = port.getOwner();
            if (owner != null && owner instanceof NamedElement) {
                resolved = ((NamedElement) owner).getNamespace();
            }
            target = ClassifierCreator.createInterface(trasaction, resolved, null);
            port.setType(target);
        }
        return target;
    }
    
}
