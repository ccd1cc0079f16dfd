/*
 * Changes three choices of the required-interface editor command it extends: presentation kind 1,
 * a new DependencyPresentation from JmodelFactory, and a CreateRealizationCommand to build the
 * relation, so the link drawn in the editor becomes an interface realization.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.JmodelFactory;

/**
 * Creates an {@link org.eclipse.uml2.uml.InterfaceRealization} for a provided
 * interface.
 */
public class CreateProvidedInterfaceFromEditorCommand extends CreateRequiredInterfaceFromEditorCommand {
    @Override
    protected int getPresentationKind() {
        return 1;
    }

    @Override
    protected DependencyPresentation newDependencyPresentation() {
        return JmodelFactory.factory.createDependencyPresentation();
    }

    @Override
    protected CreateRelationCommand newRelationCommand() {
        return new CreateRealizationCommand();
    }
}
