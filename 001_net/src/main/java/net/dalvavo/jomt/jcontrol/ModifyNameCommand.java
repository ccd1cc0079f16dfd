package net.dalvavo.jomt.jcontrol;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.jmodel.FrameModel;

/**
 * Renames a model element, from a diagram label or from the project tree. The element is the one
 * set with setElement, or else the owner of the edited label. The rename runs as an undoable
 * command of the element's editing domain.
 */
public class ModifyNameCommand extends Command2 {

    private String name;
    private EObject element;
    private EObject owner;
    private DiagramElement diagramElement;
    private FrameModel frameModel;
    private boolean multiplicity;
    private boolean editable = true;
    private boolean fromTree;
    private String origin;
    private boolean executed;

    public void setName(String name) {
        this.name = name;
    }

    public void setElement(EObject element) {
        this.element = element;
    }

    public void setOwner(EObject owner) {
        this.owner = owner;
    }

    public void setDiagramElement(DiagramElement diagramElement) {
        this.diagramElement = diagramElement;
    }

    public void setFrameModel(FrameModel frameModel) {
        this.frameModel = frameModel;
    }

    /** True when the edited text is a multiplicity, which is not a name. */
    public void setMultiplicity(boolean multiplicity) {
        this.multiplicity = multiplicity;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setFromTree(boolean fromTree) {
        this.fromTree = fromTree;
    }

    /** Where the rename was started, e.g. "FromTree". */
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void execute() {
        executed = false;
        EObject target = element != null ? element : owner;
        if (!editable || multiplicity || target == null || name == null) {
            return;
        }
        EStructuralFeature feature = target.eClass().getEStructuralFeature("name");
        if (feature == null) {
            return;
        }
        EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(target);
        if (domain == null) {
            target.eSet(feature, name);
            executed = true;
            return;
        }
        Command command = SetCommand.create(domain, target, feature, name);
        if (command.canExecute()) {
            domain.getCommandStack().execute(command);
            executed = true;
        }
    }
}
