package net.dalvavo.jomt.jcontrol;

import java.util.Collections;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.LabelPresentation;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.TypedElement;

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
    private boolean renameOnly = true;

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

    /**
     * False when the text may carry a type after a colon ("name : Type"), as for instances,
     * lifelines and object nodes. The part after the colon then names the type to set.
     */
    public void setRenameOnly(boolean renameOnly) {
        this.renameOnly = renameOnly;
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
        String newName = name;
        Type type = null;
        int colon = name.indexOf(':');
        if (!renameOnly && colon >= 0) {
            newName = name.substring(0, colon).trim();
            type = findType(target, name.substring(colon + 1).trim());
        }
        EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(target);
        if (domain == null) {
            target.eSet(feature, newName);
            setType(target, type);
            executed = true;
            fitToName(target);
            return;
        }
        Command command = SetCommand.create(domain, target, feature, newName);
        if (command.canExecute()) {
            domain.getCommandStack().execute(command);
            executed = true;
            fitToName(target);
        }
        if (type != null && target instanceof TypedElement) {
            Command typeCommand = SetCommand.create(domain, target,
                target.eClass().getEStructuralFeature("type"), type);
            if (typeCommand.canExecute()) {
                domain.getCommandStack().execute(typeCommand);
            }
        } else if (type instanceof Classifier && target instanceof InstanceSpecification) {
            Command classifierCommand = SetCommand.create(domain, target,
                target.eClass().getEStructuralFeature("classifier"), Collections.singletonList(type));
            if (classifierCommand.canExecute()) {
                domain.getCommandStack().execute(classifierCommand);
            }
        } else {
            setType(target, type);
        }
    }

    /** The boxes showing the renamed (or newly stereotyped) element that fit their content are sized to it. */
    static void fitToName(EObject target) {
        for (Object shown : ElementUtils.getPresentations(target)) {
            if (shown instanceof LabelPresentation && ((LabelPresentation) shown).isAutoResize()) {
                ((LabelPresentation) shown).autoResize();
            }
        }
    }

    private static void setType(EObject target, Type type) {
        if (type == null) {
            return;
        }
        if (target instanceof TypedElement) {
            ((TypedElement) target).setType(type);
        } else if (target instanceof InstanceSpecification && type instanceof Classifier) {
            InstanceSpecification instance = (InstanceSpecification) target;
            instance.getClassifiers().clear();
            instance.getClassifiers().add((Classifier) type);
        }
    }

    /**
     * The type named typeName, looked up in the namespaces enclosing target from the innermost
     * out. Null when the name is empty or no such type is found.
     */
    private static Type findType(EObject target, String typeName) {
        if (typeName.isEmpty() || !(target instanceof NamedElement)) {
            return null;
        }
        for (Namespace ns = ((NamedElement) target).getNamespace(); ns != null; ns = ns.getNamespace()) {
            for (NamedElement member : ns.getMembers()) {
                if (member instanceof Type && typeName.equals(member.getName())) {
                    return (Type) member;
                }
            }
        }
        return null;
    }
}
