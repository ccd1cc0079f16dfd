package app.menu.handlers;

import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLObjectDiagram;
import net.dalvavo.jmodel.UMLPackageDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jmodel.UMLUseCaseDiagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * A switch over the kinds of presentations. doSwitch calls the case of the object's most specific
 * kind first and then those of its more general kinds until one gives a result; defaultCase
 * answers when none does. Every case gives null unless overridden.
 */
public class PresenterFactoryBase<T> extends Switch<T> {

    /** The switch decides by the Java types of the objects, whatever package defines them. */
    @Override
    protected boolean isSwitchFor(EPackage ePackage) {
        return true;
    }

    @Override
    protected T doSwitch(int classifierID, EObject theEObject) {
        return doSwitch(theEObject);
    }

    @Override
    public T doSwitch(EObject object) {
        T result = diagramCase(object);
        if (result == null && object instanceof net.dalvavo.jmodel.SendSignalActionPresentation) {
            result = caseSendSignalActionPresentation((net.dalvavo.jmodel.SendSignalActionPresentation) object);
        }
        if (result == null && object instanceof net.dalvavo.jmodel.AcceptEventActionPresentation) {
            result = caseAcceptEventActionPresentation((net.dalvavo.jmodel.AcceptEventActionPresentation) object);
        }
        if (result == null && object instanceof ConnectorPresentation) {
            result = caseConnectorPresentation((ConnectorPresentation) object);
        }
        if (result == null && object instanceof SequenceDestructionPresentation) {
            result = caseSequenceDestructionPresentation((SequenceDestructionPresentation) object);
        }
        if (result == null && object instanceof AssociationClassPresentation) {
            result = caseAssociationClassPresentation((AssociationClassPresentation) object);
        }
        if (result == null && object instanceof CommunicationMessagePresentation) {
            result = caseCommunicationMessage((CommunicationMessagePresentation) object);
        }
        if (result == null && object instanceof SequenceMessagePresentation) {
            result = caseSequenceMessagePresentation((SequenceMessagePresentation) object);
        }
        if (result == null && object instanceof BinaryRelationPresentation) {
            result = caseBinaryRelation((BinaryRelationPresentation) object);
        }
        if (result == null && object instanceof LinePresentation) {
            result = caseLine((LinePresentation) object);
            if (result == null) {
                result = caseLinePresentation((LinePresentation) object);
            }
        }
        if (result == null && object instanceof AssociationPathPresentation) {
            result = caseAssociationPathPresentation((AssociationPathPresentation) object);
        }
        if (result == null && object instanceof PathPresentation) {
            result = casePath((PathPresentation) object);
        }
        if (result == null && object instanceof GeneralizationGroupPresentation) {
            result = caseGeneralizationGroup((GeneralizationGroupPresentation) object);
        }
        if (result == null && object instanceof net.dalvavo.jmodel.StateVertexPresentation) {
            result = caseStateVertex((net.dalvavo.jmodel.StateVertexPresentation) object);
        }
        if (result == null && object instanceof net.dalvavo.jmodel.ClassifierPresentation) {
            result = caseClassifierPresentation((net.dalvavo.jmodel.ClassifierPresentation) object);
        }
        if (result == null && object instanceof LabelPresentation) {
            result = caseLabelPresentation((LabelPresentation) object);
        }
        if (result == null && object instanceof RectPresentation) {
            result = caseRectPresentation((RectPresentation) object);
        }
        if (result == null && object instanceof DiagramElement) {
            result = caseDiagramElement((DiagramElement) object);
        }
        return result != null ? result : defaultCase(object);
    }

    /** The case of the kind of diagram, then the one of UML diagrams in general; null for no diagram. */
    private T diagramCase(EObject object) {
        T result = null;
        if (object instanceof UMLClassDiagram) {
            result = caseUMLClassDiagram((UMLClassDiagram) object);
        } else if (object instanceof UMLObjectDiagram) {
            result = caseUMLObjectDiagram((UMLObjectDiagram) object);
        } else if (object instanceof UMLPackageDiagram) {
            result = caseUMLPackageDiagram((UMLPackageDiagram) object);
        } else if (object instanceof UMLUseCaseDiagram) {
            result = caseUMLUseCaseDiagram((UMLUseCaseDiagram) object);
        } else if (object instanceof UMLStateChartDiagram) {
            result = caseUMLStateChartDiagram((UMLStateChartDiagram) object);
        } else if (object instanceof UMLActivityDiagram) {
            result = caseUMLActivityDiagram((UMLActivityDiagram) object);
        } else if (object instanceof UMLSequenceDiagram) {
            result = caseUMLSequenceDiagram((UMLSequenceDiagram) object);
        } else if (object instanceof UMLCommunicationDiagram) {
            result = caseUMLCommunicationDiagram((UMLCommunicationDiagram) object);
        } else if (object instanceof UMLCompositeStructureDiagram) {
            result = caseUMLCompositeStructureDiagram((UMLCompositeStructureDiagram) object);
        }
        if (result == null && object instanceof UMLDiagram) {
            result = caseUMLDiagram((UMLDiagram) object);
        }
        return result;
    }

    public T caseUMLClassDiagram(UMLClassDiagram diagram) {
        return null;
    }

    public T caseUMLObjectDiagram(UMLObjectDiagram diagram) {
        return null;
    }

    public T caseUMLPackageDiagram(UMLPackageDiagram diagram) {
        return null;
    }

    public T caseUMLUseCaseDiagram(UMLUseCaseDiagram diagram) {
        return null;
    }

    public T caseUMLStateChartDiagram(UMLStateChartDiagram diagram) {
        return null;
    }

    public T caseUMLActivityDiagram(UMLActivityDiagram diagram) {
        return null;
    }

    public T caseUMLSequenceDiagram(UMLSequenceDiagram diagram) {
        return null;
    }

    public T caseUMLCommunicationDiagram(UMLCommunicationDiagram diagram) {
        return null;
    }

    public T caseUMLCompositeStructureDiagram(UMLCompositeStructureDiagram diagram) {
        return null;
    }

    public T caseUMLDiagram(UMLDiagram diagram) {
        return null;
    }

    public T caseAssociationPathPresentation(AssociationPathPresentation presentation) {
        return null;
    }

    public T caseLabelPresentation(LabelPresentation presentation) {
        return null;
    }

    public T caseClassifierPresentation(net.dalvavo.jmodel.ClassifierPresentation presentation) {
        return null;
    }

    public T caseDiagramElement(DiagramElement element) {
        return null;
    }

    public T caseAssociationClassPresentation(AssociationClassPresentation presentation) {
        return null;
    }

    public T caseCommunicationMessage(CommunicationMessagePresentation presentation) {
        return null;
    }

    public T caseSequenceMessagePresentation(SequenceMessagePresentation presentation) {
        return null;
    }

    public T caseBinaryRelation(BinaryRelationPresentation presentation) {
        return null;
    }

    public T caseLine(LinePresentation presentation) {
        return null;
    }

    public T caseLinePresentation(LinePresentation presentation) {
        return null;
    }

    public T caseStateVertex(net.dalvavo.jmodel.StateVertexPresentation presentation) {
        return null;
    }

    public T casePath(PathPresentation presentation) {
        return null;
    }

    public T caseGeneralizationGroup(GeneralizationGroupPresentation presentation) {
        return null;
    }

    public T caseRectPresentation(RectPresentation presentation) {
        return null;
    }

    public T caseConnectorPresentation(ConnectorPresentation presentation) {
        return null;
    }

    public T caseSequenceDestructionPresentation(SequenceDestructionPresentation presentation) {
        return null;
    }

    @Override
    public T defaultCase(EObject object) {
        return null;
    }

    public T caseSendSignalActionPresentation(net.dalvavo.jmodel.SendSignalActionPresentation presentation) {
        return null;
    }

    public T caseAcceptEventActionPresentation(net.dalvavo.jmodel.AcceptEventActionPresentation presentation) {
        return null;
    }
}
