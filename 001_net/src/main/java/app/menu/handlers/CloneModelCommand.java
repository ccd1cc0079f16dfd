/*
 * Builds one undoable compound of EMF commands from a list of presentations. For each usable
 * target it first adds a copy of the model to the original's containing list, then places a copied
 * presentation bound to that copy. Undoing the compound runs in reverse order, so each
 * presentation leaves the diagram before its model copy leaves the container.
 */
package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.impl.PresentationImpl;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Copies the model elements of presentations into the same namespaces and puts presentations of
 * the copies on the diagram at the factory's location. With {@link ReferenceOptions.Kind#DEFAULT}
 * (the only kind) the copies refer to the same outside elements as the originals.
 */
public class CloneModelCommand extends CompoundCommand {

    public CloneModelCommand(EditingDomain domain, Diagram diagram, ReferenceCommandFactory factory,
            List<Presentation> targets) {
        super("Clone model");
        for (Presentation target : targets) {
            EObject model = target.getModel();
            // Only models held in a many-valued containment feature can sit beside their copy;
            // roots, models without a container and single-valued slots are skipped with no
            // command.
            if (model == null || model.eContainer() == null || !model.eContainmentFeature().isMany()) {
                continue;
            }
            // EcoreUtil.copy copies the model's contained tree and keeps references to elements
            // outside it.
            EObject copy = EcoreUtil.copy(model);
            append(AddCommand.create(domain, model.eContainer(), model.eContainmentFeature(), copy));
            Presentation presentation = EcoreUtil.copy(target);
            if (presentation instanceof PresentationImpl) {
                ((PresentationImpl) presentation).setModel(copy);
            }
            // When the factory has a location, the copied presentation moves there; otherwise it
            // keeps the original's position.
            if (factory.getLocation() != null && presentation instanceof JomtPresentation) {
                ((JomtPresentation) presentation).setLocation(new GeomPoint(factory.getLocation()));
            }
            append(new PlaceCommand(diagram, copy, presentation));
        }
    }

    /** Puts a presentation on the diagram; undo takes it off again. */
    private static final class PlaceCommand extends AbstractCommand {
        private final Diagram diagram;
        private final EObject model;
        private final Presentation presentation;

        PlaceCommand(Diagram diagram, EObject model, Presentation presentation) {
            super("Place presentation");
            this.diagram = diagram;
            this.model = model;
            this.presentation = presentation;
        }

        @Override
        protected boolean prepare() {
            // A null diagram makes this step unexecutable, and with it the whole compound.
            return diagram != null;
        }

        @Override
        public void execute() {
            DiagramElementAdder.add(model, presentation, diagram);
        }

        @Override
        public void undo() {
            // Detaches the presentation from whatever contains it, reversing the adder's
            // placement.
            EcoreUtil.remove(presentation);
        }

        @Override
        public void redo() {
            execute();
        }

        @Override
        public java.util.Collection<?> getAffectedObjects() {
            List<Object> affected = new ArrayList<Object>();
            affected.add(presentation);
            return affected;
        }
    }
}
