/*
 * Creates an edge together with a new shape at one of its ends, all in one compound command. The
 * shape is inserted first as child 0 of the parent and may then be positioned. After that, a
 * LazyCommand adds the edge and sets its source value, target value and constraint. Execution,
 * domain lookup and selection afterwards are inherited from CreateEdgeCommand.
 */
package net.dalvavo.ui.control;

import app.menu.handlers.ReferenceCommandFactory;
import app.menu.handlers.EdgeFeature;
import app.menu.handlers.EdgeRelation;
import app.menu.handlers.ShapeLocationCommandFactory;
import app.menu.handlers.LazyCommand;
import app.menu.handlers.ConstraintParameter;
import app.menu.handlers.CommandFactory2;

import java.util.Collections;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class CreateSingleEndEdgeCommand extends CreateEdgeCommand {

	private Shape shape;
	private Object value;
	private Point location;
	private boolean addToDiagram;

	{
		this.addToDiagram = true;
	}

	/**
	 * This is a no-op: end elements are ignored, so the inherited source field stays null, and the
	 * inherited execute finds the domain from the edge's own source.
	 */
	@Override
	@Deprecated
	public void setSource(DiagramElement a) {
	}

	@Override
	@Deprecated
	public void setTarget(DiagramElement a) {
	}

	public void setShape(Shape a) {
		this.shape = a;
	}

	@Override
	public void setParent(DiagramElement parent) {
		this.parent = parent;
	}

	public void setValue(Object v) {
		this.value = v;
	}

	@Override
	public Command buildCommand(TransactionalEditingDomain domain) {
		// All three of edge, shape and parent are required.
		if (edge == null || shape == null || parent == null) {
			return UnexecutableCommand.INSTANCE;
		}

		CompoundCommand compound = new CompoundCommand();

		// Index 0 puts the new shape first among the parent's children.
		compound.append(CreateChildCommand.create(domain,
				parent, new CommandParameter(parent, DIPackage.Literals.DIAGRAM_ELEMENT__CHILDREN, shape, 0),
				Collections.singleton(parent)));
		// The set-location command is appended after the insertion, so it acts on a shape already
		// added to the model.
		if (location != null) {
			compound.append(ShapeLocationCommandFactory.createSetLocationCommand(domain, value, shape, location));
		}
		// The edge sub-commands are built inside createCommand rather than up front, and in the
		// compound they follow the shape steps.
		compound.append(new LazyCommand() {
			@Override
			protected Command createCommand() {
				CompoundCommand compound = new CompoundCommand();
				// The edge is also inserted at index 0, so after both inserts it comes before the
				// shape: the edge is at 0 and the shape at 1.
				compound.append(CreateChildCommand.create(domain, parent, new CommandParameter(parent, DIPackage.Literals.DIAGRAM_ELEMENT__CHILDREN, edge, 0), Collections.singleton(parent)));
				if (sourceValue != null) {
					compound.append(CommandFactory2.create(domain, EdgeFeature.class, new CommandParameter(edge, EdgeFeature.SOURCE, sourceValue)));
				}
				if (targetValue != null) {
					compound.append(CommandFactory2.create(domain, EdgeFeature.class, new CommandParameter(edge, EdgeFeature.TARGET, targetValue)));
				}
				if (constraint != null) {
					// Only the parent is given to the reference factory; its other three arguments
					// are null.
					ReferenceCommandFactory factory = new ReferenceCommandFactory(null, null, null, parent);
					compound.append(CommandFactory2.create(domain, EdgeRelation.class, new ConstraintParameter(factory, edge, null, constraint)));
				}
				return compound;
			}
		});
		return compound;
	}

	public void setLocation(Point p) {
		this.location = p;
	}

	public boolean getAddToDiagram() {
		return addToDiagram;
	}

	public void setAddToDiagram(boolean addToDiagram) {
		this.addToDiagram = addToDiagram;
	}
}
