/*
 * Creates an enumeration literal on a diagram. The owning enumeration comes from the parent
 * presentation or from the current diagram selection. An optional reference literal, set through
 * setReference, makes the new literal either replace that literal or be inserted relative to it in
 * the reference's owning enumeration. After the diagram element exists, the literal compartment of
 * its container is shown if needed.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import common.EnumerationLiteralUtil;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.EnumerationPresentation;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jutil.CompartmentUtil;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Namespace;
import net.dalvavo.golf.model.ModelTransaction;

public class CreateEnumerationLiteralCommand  extends CreateObjectCommand {

    /**
     * Null means the new literal is not repositioned in the created-instance step.
     */
    Element referenceElement;
    /**
     * Holds the addBefore argument. When true, the new literal goes through replaceLiteral;
     * otherwise it goes through insertLiteral.
     */
    protected boolean replaceExisting = false;


    public void setReference(EnumerationLiteral element, boolean addBefore) {
        this.referenceElement = element;
        this.replaceExisting = addBefore;
    }


    /**
     * An enumeration presentation, or a classifier presentation whose element is an enumeration,
     * supplies the namespace directly; only otherwise is the selection consulted.
     */
    @Override
    protected Namespace getDiagramNamespace() {
        if (this.parentPresentation instanceof EnumerationPresentation
                ||  (this.parentPresentation instanceof ClassifierPresentation 
                        && this.parentPresentation.getModelElement() instanceof Enumeration)) {
            return (Namespace)this.parentPresentation.getModelElement();
        }
        return findSelectedEnumeration();        
    }
    
    /**
     * Every selected item must be an enumeration or a literal, and all must resolve to the same
     * enumeration, with a literal standing for its owner. For example, selecting enumeration E and
     * one of E's literals gives E. Literals of two different enumerations, or any other element,
     * give null. Only the first item is checked for DiagramModelObject before the loop casts each
     * of them.
     */
    private Enumeration findSelectedEnumeration() {
        Object[] namedElements = AppContext.EDITING.getCurrentDiagramView().getSelectedModels();
        if (namedElements == null || namedElements.length == 0) {
            return null;
        }
        if (!(namedElements[0] instanceof DiagramModelObject)) {
            return null;
        }

        Enumeration enumeration = null;
        for (int i = 0; i < namedElements.length; i++) {
            Presentation p =
                ((DiagramModelObject)namedElements[i]).getPresentation();
            if (!isSelectable(p)) {
                continue;
            }
            Element namespace = (Element)((DiagramModelObject)namedElements[i]).getModelElement();
            if (namespace instanceof Enumeration) {
                if (enumeration == null) {
                    enumeration = (Enumeration)namespace;
                } else if (enumeration != (Enumeration)namespace) {
                    // enumerations mismatch
                    return null;
                }
            } else if (namespace instanceof EnumerationLiteral) {
                // a selected literal stands for its owning enumeration
                if (enumeration == null) {
                    enumeration = (Enumeration)namespace.getOwner();
                } else if (enumeration != (Enumeration)namespace.getOwner()) {
                    // enumerations mismatch
                    return null;
                }
            } else {
                return null;
            }
        }
        return enumeration;         
    }    
    
    /**
     * The superclass result is cast to EnumerationLiteral. When a reference is set, placement uses
     * the reference literal's owner, not the namespace argument.
     */
    @Override
    protected InstanceSpecification createInstance(ModelTransaction transaction, Namespace ns) {
        EnumerationLiteral el = (EnumerationLiteral) super.createInstance(transaction, ns);
        if (referenceElement != null) {
            Enumeration owner = (Enumeration) referenceElement.getOwner();
            if (replaceExisting) {
                EnumerationLiteralUtil.replaceLiteral(owner, el, (EnumerationLiteral) referenceElement);
            } else {
                EnumerationLiteralUtil.insertLiteral(owner, el, (EnumerationLiteral) referenceElement);
            }
        }
        return el;
    }        
    /**
     * Always true, so no selected item is skipped in findSelectedEnumeration.
     */
    private boolean isSelectable(Presentation p) {
        // Accept all    
        return true;
    }

    /**
     * The namespace argument is ignored; the enumeration is read from the next selected object's
     * presentation.
     */
    protected Enumeration getEnumerationOf(Element namespace, DiagramModelObject nextSelectedObject) {
        return (Enumeration) nextSelectedObject.getPresentation().getModelElement();
    }

    protected Enumeration getOwnerEnumeration(Feature feature) {
        return (Enumeration) feature.getOwner();
    }


    /**
     * Only a non-null transaction is required.
     */
    @Override
    protected boolean isReadyToExecute(ModelTransaction transaction) {
        return transaction != null;
    }


    /**
     * Works on the container of the created literal, so it needs instanceSpec to be set by the
     * creation step.
     */
    @Override
    protected void afterDiagramCreated() {
        CompartmentUtil.showCompartmentIfNeeded(this.instanceSpec.eContainer(), JmodelPackage.Literals.SHOW_COMPARTMENT);
    }
}
