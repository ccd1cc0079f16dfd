package app.menu.handlers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.CommandWrapper;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Moves diagram elements onto the factory's diagram: they become its owned elements and leave
 * their old owners. On a mind map with a root topic, the moved topics become children of the
 * root; an element whose container is moved as well follows its container.
 */
public class MoveElementsCommand extends CommandWrapper {

    public MoveElementsCommand(EditingDomain domain, ReferenceCommandFactory factory, Collection<?> elements) {
        super("Move Elements", create(domain, factory.getDiagram(), elements));
    }

    private static CompoundCommand create(EditingDomain domain, Diagram diagram, Collection<?> elements) {
        MMTopicShape root = diagram instanceof MMDiagram ? ((MMDiagram) diagram).getRootTopic() : null;
        List<Object> topics = new ArrayList<>();
        List<Object> others = new ArrayList<>();
        for (Object element : elements) {
            if (element instanceof EObject && elements.contains(((EObject) element).eContainer())) {
                continue;
            }
            (root != null && element instanceof MMTopicShape ? topics : others).add(element);
        }
        CompoundCommand command = new CompoundCommand("Move Elements");
        if (!topics.isEmpty()) {
            command.append(AddCommand.create(domain, root, DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS, topics));
        }
        if (!others.isEmpty()) {
            command.append(AddCommand.create(domain, diagram, DIPackage.Literals.DIAGRAM__OWNED_ELEMENTS, others));
        }
        return command;
    }
}
