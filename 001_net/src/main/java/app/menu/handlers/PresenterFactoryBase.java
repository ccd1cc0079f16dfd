package app.menu.handlers;

import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;

import org.eclipse.emf.ecore.EObject;

/**
 * A switch over the kinds of presentations. doSwitch calls the case of the object's most specific
 * kind first and then those of its more general kinds until one gives a result; defaultCase
 * answers when none does. Every case gives null unless overridden.
 */
public class PresenterFactoryBase<T> {

    public T doSwitch(EObject object) {
        T result = null;
        if (object instanceof AssociationClassPresentation) {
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
        }
        if (result == null && object instanceof PathPresentation) {
            result = casePath((PathPresentation) object);
        }
        if (result == null && object instanceof GeneralizationGroupPresentation) {
            result = caseGeneralizationGroup((GeneralizationGroupPresentation) object);
        }
        if (result == null && object instanceof RectPresentation) {
            result = caseRectPresentation((RectPresentation) object);
        }
        return result != null ? result : defaultCase(object);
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

    public T casePath(PathPresentation presentation) {
        return null;
    }

    public T caseGeneralizationGroup(GeneralizationGroupPresentation presentation) {
        return null;
    }

    public T caseRectPresentation(RectPresentation presentation) {
        return null;
    }

    public T defaultCase(EObject object) {
        return null;
    }
}
