/*
 * Maps a model element to a related element that takes its place. A stereotype application maps to
 * its base element first. After that, template parameters, constraints, extension points and
 * opaque expressions follow their own rules, and any other element comes back unchanged.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ExtensionPoint;
import org.eclipse.uml2.uml.InteractionConstraint;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.util.UMLUtil;

public class ModelElementResolver extends BehaviorBase {

    private static final long serialVersionUID = -355474290120810710L;

    public ModelElementResolver() {
        super();
    }

    public ModelElementResolver(Element element) {
        super(element);
    }

    /**
     * The base-element check runs before any type check. A plain Constraint is replaced only when
     * it constrains exactly one element; with none or several it is returned itself. The event
     * argument is not read.
     */
    protected EObject resolveOwner(EObject modelElement, EventObject event) {
        org.eclipse.uml2.uml.Element base = UMLUtil.getBaseElement(modelElement);
        if (base != null) {
            return base;
        }
        if (modelElement instanceof TemplateParameter) {
            return ((TemplateParameter)modelElement).getSignature().getTemplate();
        }
        if (modelElement instanceof Constraint) {
            if (modelElement instanceof InteractionConstraint) {
                modelElement = resolveInteractionOwner((InteractionConstraint)modelElement);
            }
            else {
                EList<Element> list = ((Constraint)modelElement).getConstrainedElements();
                if (list.size() == 1) {
                    modelElement = list.get(0);
                }
            }
        }
        else if (modelElement instanceof ExtensionPoint) {
            return ((ExtensionPoint)modelElement).getUseCase();
        }
        else if (modelElement instanceof OpaqueExpression) {
            return ((OpaqueExpression)modelElement).getOwner();
        }
        return modelElement;
    }

    /**
     * True exactly for objects that resolveOwner maps to a base element in its first step.
     */
    protected boolean hasBaseElement(EObject modelElement, EventObject event) {
        return UMLUtil.getBaseElement(modelElement) != null;
    }

    /**
     * Climbs two owners. A constraint owned by an InteractionOperand whose owner is a
     * CombinedFragment is replaced by that fragment; any other layout returns the constraint
     * itself.
     */
    private static EObject resolveInteractionOwner(InteractionConstraint constraint) {
        Element owner = constraint.getOwner();
        if (owner != null && owner instanceof InteractionOperand) {
            Element parent = ((InteractionOperand)owner).getOwner();
            if (parent != null && parent instanceof CombinedFragment) {
                return parent;
            }
        }
        return constraint;
    }

    @Override
    protected boolean isEnabledFlag() {
        // Delegates the flag to FeatureFlags.isEnabledFlag.
        return FeatureFlags.isEnabledFlag();
    }
}
