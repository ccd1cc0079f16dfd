/*
 * Builds one undoable step that puts diagram elements into a feature of a diagram and can shift
 * them to a chosen spot. When the wrapped command is first needed, the factory's contexts are
 * read, an add is queued for elements not yet held there, then a location change for each bounded
 * shape. The add comes first, so moves apply to elements already in place.
 */
package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.geom2D.Point2D2;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandWrapper;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Places the factory's elements on the diagram: those not yet in the diagram's feature are added
 * at the index (-1 for the end), and when the factory has a location, the shapes are moved
 * together so that the top-left corner of their bounds lies there.
 */
public class PlaceDiagramCommand extends CommandWrapper {

    private final EditingDomain domain;
    private final ReferenceCommandFactory factory;
    private final Diagram diagram;
    private final EReference feature;
    private final int index;

    public PlaceDiagramCommand(EditingDomain domain, ReferenceCommandFactory factory, Diagram diagram,
            EReference feature, int index) {
        super("Place Elements");
        this.domain = domain;
        this.factory = factory;
        this.diagram = diagram;
        this.feature = feature;
        this.index = index;
    }

    @Override
    protected Command createCommand() {
        CompoundCommand command = new CompoundCommand("Place Elements");
        // Contexts that are not diagram elements are ignored by both the add and the move.
        List<DiagramElement> elements = new ArrayList<>();
        for (Object context : factory.getContexts()) {
            if (context instanceof DiagramElement) {
                elements.add((DiagramElement) context);
            }
        }
        List<Object> added = new ArrayList<>();
        for (DiagramElement element : elements) {
            // An element already in this diagram under this same feature is skipped so it is not
            // added twice; one held elsewhere, or under another feature, is added.
            if (element.eContainer() != diagram || element.eContainingFeature() != feature) {
                added.add(element);
            }
        }
        if (!added.isEmpty()) {
            command.append(AddCommand.create(domain, diagram, feature, added,
                    index < 0 ? CommandParameter.NO_INDEX : index));
        }
        Point2D2 location = factory.getLocation();
        // A null union, from no location or nothing resolved, leaves the elements where they are.
        Bounds union = location == null ? null : new BoundsResolver().resolve(elements, false);
        if (union != null) {
            // Example: location (100,50) and union corner (40,20) give dx 60, dy 30, so a shape at
            // (40,30) moves to (100,60).
            double dx = location.getX() - union.getX();
            double dy = location.getY() - union.getY();
            for (DiagramElement element : elements) {
                // Non-shapes and shapes without bounds are not moved.
                if (element instanceof Shape && ((Shape) element).getBounds() != null) {
                    Bounds bounds = ((Shape) element).getBounds();
                    command.append(ShapeLocationCommandFactory.createSetLocationCommand(domain, null,
                            (Shape) element, new Point2D2(bounds.getX() + dx, bounds.getY() + dy)));
                }
            }
        }
        // An empty CompoundCommand cannot execute, so IdentityCommand keeps the step executable
        // when nothing needs doing.
        return command.isEmpty() ? IdentityCommand.INSTANCE : command;
    }
}
