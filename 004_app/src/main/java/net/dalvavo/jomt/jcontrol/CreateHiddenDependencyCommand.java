/*
 * Creates a UML dependency from the model element behind the source presentation to the one behind
 * the target presentation, after attaching the relation presentation to both ends; createElement
 * simply delegates to buildDependency, and the classifier presentations owning each end get their
 * layout updated before the dependency is returned.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.RealizationPresentation;
import net.dalvavo.jmodel.UsagePresentation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Relationship;

public class CreateHiddenDependencyCommand extends CreateDependencyCommand {

    @Override
    protected Relationship buildDependency(ModelTransaction transaction) {
        EObject tailElement = sourcePresentation.getModelElement();
        EObject headElement = targetPresentation.getModelElement();
        relationPresentation.attachSource(sourcePresentation);
        relationPresentation.attachTarget(targetPresentation);

        // With the UML2 API the tail element becomes the client and the head element the supplier;
        // both model elements are cast to NamedElement without a check.
        Dependency dependency = ((NamedElement) tailElement)
                .createDependency((NamedElement) headElement);

        // The source end is taken as a RealizationPresentation and the target end as a
        // UsagePresentation, and the classifier presentation owning each end is laid out again.
        ClassifierPresentation classifierPresentation = (ClassifierPresentation) ((RealizationPresentation) sourcePresentation)
                .getPresentationOwner();
        classifierPresentation.updateLayout();

        classifierPresentation = (ClassifierPresentation) ((UsagePresentation) targetPresentation)
                .getPresentationOwner();
        classifierPresentation.updateLayout();

        return dependency;
    }

    @Override
    protected Element createElement(ModelTransaction transaction) {
        return buildDependency(transaction);
    }

}
