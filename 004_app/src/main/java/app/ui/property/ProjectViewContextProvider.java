/*
 * Declares the project-view context, id ui.view.project with texts from the named message bundle,
 * and lists in its annotation the command and handler classes attached to it.
 */
package app.ui.property;

import java.util.List;

import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.ContextProvider;
import net.dalvavo.ui.model.ModelManager;

@Context(id = "ui.view.project",
		baseName = "net.dalvavo.uml2.uml.ui.handler.messages",
		classes = {CreatePackageCommand.class, CreateModelCommand.class,
				CreateClassHandler.class, CreateDataTypeCommand.class,
				CreatePrimitiveTypeCommand.class,
				CreateEnumerationCommand.class,
				CreateInterfaceCommand.class, CreateActorHandler.class,
				CreateUseCaseCommand.class, CreateAttributeHandler.class,
				CreateMethodCommand.class, CreateEnumerationLiteralCommand.class,
				CreateNestedClassCommand.class, CreateSetterAndGetterCommand.class,
				CreateUMLDiagramCommand.class, CreateBehaviorDiagramHandler.class,
				AutoCreateClassDiagramHandler.class, ProjectViewMenuHandler.class,
				CloneModelHandler.class, ProjectViewActionHandler.class,
				OpenModelMenuHandler.class })
public class ProjectViewContextProvider implements ContextProvider {
    @Override
    public List<AContext> getContexts(ModelManager registry) {
        // Asks the registry for contexts keyed by the runtime class, so a subclass would be looked
        // up under its own class, not this one.
        return registry.getContexts(getClass());
    }
}
