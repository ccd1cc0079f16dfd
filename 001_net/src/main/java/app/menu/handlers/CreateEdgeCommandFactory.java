package app.menu.handlers;

import java.util.Collections;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * The command that puts a new edge on a diagram: first among the children of its parent, joined
 * to its ends and given its line constraint.
 */
public final class CreateEdgeCommandFactory {

    private CreateEdgeCommandFactory() {
    }

    /**
     * @param value the model element the edge shows; may be null
     * @param source the element the edge starts from, used when no source value is given
     * @param target the element the edge goes to, used when no target value is given
     * @param sourceValue what the edge's source is set to; null to use {@code source}
     * @param targetValue what the edge's target is set to; null to use {@code target}
     * @param constraint the line constraint of the edge; null leaves it as it is
     */
    public static Command create(EditingDomain domain, Object value, DiagramElement parent, Edge edge,
            DiagramElement source, DiagramElement target, Object sourceValue, Object targetValue, Object constraint) {
        CompoundCommand compound = new CompoundCommand();
        compound.append(CreateChildCommand.create(domain, parent,
                new CommandParameter(parent, DIPackage.Literals.DIAGRAM_ELEMENT__CHILDREN, edge, 0),
                Collections.singleton(parent)));
        Object from = sourceValue != null ? sourceValue : source;
        Object to = targetValue != null ? targetValue : target;
        if (from != null) {
            compound.append(CommandFactory2.create(domain, EdgeFeature.class,
                    new CommandParameter(edge, EdgeFeature.SOURCE, from)));
        }
        if (to != null) {
            compound.append(CommandFactory2.create(domain, EdgeFeature.class,
                    new CommandParameter(edge, EdgeFeature.TARGET, to)));
        }
        if (constraint != null) {
            ReferenceCommandFactory factory = new ReferenceCommandFactory(null, null, null, parent);
            compound.append(CommandFactory2.create(domain, EdgeRelation.class,
                    new ConstraintParameter(factory, edge, null, constraint)));
        }
        return compound;
    }
}
