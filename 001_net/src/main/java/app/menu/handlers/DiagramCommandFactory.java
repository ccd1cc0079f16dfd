package app.menu.handlers;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Creates the commands that take objects off a diagram.
 */
public final class DiagramCommandFactory {

    private DiagramCommandFactory() {
    }

    /**
     * The command that deletes from the diagram the given diagram elements and the diagram
     * elements that show the given model objects; the model objects themselves stay. Unexecutable
     * when the diagram holds none of them.
     */
    public static Command create(EditingDomain domain, ReferenceCommandFactory factory, Diagram diagram,
            Collection<? extends EObject> objects) {
        Set<DiagramElement> targets = new LinkedHashSet<>();
        for (EObject object : objects) {
            if (object instanceof DiagramElement && isOn(diagram, (DiagramElement) object)) {
                targets.add((DiagramElement) object);
            } else {
                DiagramElements.find(object, diagram, DiagramElement.class).forEach(targets::add);
            }
        }
        if (domain == null || targets.isEmpty()) {
            return UnexecutableCommand.INSTANCE;
        }
        return DeleteCommand.create(domain, targets);
    }

    private static boolean isOn(Diagram diagram, DiagramElement element) {
        for (EObject owner = element.eContainer(); owner != null; owner = owner.eContainer()) {
            if (owner == diagram) {
                return true;
            }
        }
        return false;
    }
}
