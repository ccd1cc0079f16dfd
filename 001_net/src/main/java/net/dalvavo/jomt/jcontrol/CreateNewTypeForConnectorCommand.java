/*
 * Gives the selected connector a new Association as its type, built between the types of the
 * connector's two end roles. execute runs createAssociation in one transaction, reports a
 * ModelException, shows the message of a ModelEditException, and afterwards posts a property view
 * for the association if one exists. EcoreIds.isMarked on each end type decides the order of the
 * ends and the navigability flags. Both member ends lose their multiplicity values and have a
 * visibility command run on them.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.CommandRunner;
import app.ElementHolder;
import net.dalvavo.golf.model.ModelEditException;
import app.menu.handlers.ProjectHolder;
import app.SelectedPresentation;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;

public class CreateNewTypeForConnectorCommand extends AbstractCommand {
	
	/**
	 * Assigned only when createAssociation returns inside a committed transaction.
	 */
	protected Association association;
	
	@Override
	public void execute() {
		ModelTransaction context = ProjectHolder.instance.getContext().transaction;
		try {
			if (!isEnabled()) {
				return;
			}
			try {
				context.beginTransaction();
				association = createAssociation(context);
				context.commit();
			} catch (ModelException e) {
				ErrorReporter.report(e);
				context.abortTransaction();
			} catch (ModelEditException e) {
				ErrorReporter.showMessage("uml", e.getMessage());
				context.abortTransaction();
			} catch (Exception e) {
				context.abortTransaction();
				throw e;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		// Runs whatever the outcome; openPropertyView returns early when association is null.
		openPropertyView();
	}

	protected void openPropertyView() {
		if (association == null) {
			return;
		}
		postCommand(new OpenNewPropertyViewCommand() {
			
			@Override
			protected EObject findEditedObject() {
				// Reads the field when the posted command asks for it, not when the command is
				// built.
				return CreateNewTypeForConnectorCommand.this.association;
			}
		});
	}
	
	protected SelectedPresentation getSelectedPresentation() {
		return AppContext.EDITING.getSelectionManager().getSelection().getPrimary().getPresentation();
	}
	
	/**
	 * Hook that always enables the command here.
	 */
	protected boolean isEnabled() {
		return true;
	}
	
	private Connector getConnector() {
		SelectedPresentation pres = getSelectedPresentation();
		// The double cast assumes the primary selection's presentation is also an ElementHolder
		// whose model is a Connector.
		return (Connector)((ElementHolder)(Object)pres).getModel();
	}
	
	private List<Type> getEndTypes(Connector connector) {
		List<Type> list = new ArrayList<Type>();
		List<ConnectorEnd> ends = connector.getEnds();
		ConnectorEnd firstEnd = ends.get(0);
		// The order is swapped: list index 0 gets the type of end 1 and index 1 gets the type of
		// end 0; the connector needs at least two ends with roles.
		Type end1 = ends.get(1).getRole().getType();
		Type end2 = firstEnd.getRole().getType();
		list.add(end1);
		list.add(end2);
		return list;
	}
	
	protected Association createAssociation(ModelTransaction context) {
		Connector conn = getConnector();
		List<Type> list = getEndTypes(conn);
		Type end1 = list.get(0);
		Type end2 = list.get(1);
		// If the first listed type is marked, the two types swap, so with [A marked, B unmarked],
		// end1 becomes B and end2 becomes A.
		boolean reverse = EcoreIds.isMarked(end1);
		if (reverse) {
			end1 = list.get(1);
			end2 = list.get(0);
		}
		boolean end1Marked = EcoreIds.isMarked(end1);
		boolean end1IsNavigable = !end1Marked;
		boolean end2Marked = EcoreIds.isMarked(end2);
		boolean end2IsNavigable = !end2Marked;
		// Trace with end1 = B unmarked and end2 = A marked: the first flag is end2IsNavigable =
		// false and the second is also end2IsNavigable = false. With both types unmarked, both
		// flags are true; with both marked, both are false.
		Association assoc = end1.createAssociation(end1Marked ? end1IsNavigable : end2IsNavigable, AggregationKind.NONE_LITERAL, null, 1, 1, end2, end2Marked ? end2IsNavigable : end1IsNavigable, AggregationKind.NONE_LITERAL, null, 1, 1);
		EList<Property> memberends = assoc.getMemberEnds();
		Property end1Prop = memberends.get(0);
		// Clearing both bounds removes the 1..1 multiplicity set when the association was created.
		end1Prop.setLowerValue(null);
		end1Prop.setUpperValue(null);
		CommandRunner.run(CommandFactory.createVisibilityCommand(context.getDomain(), end1Prop, UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY));
		// Each member end takes the other end's navigability. In the mixed example, end1Prop
		// becomes non-navigable and end2Prop becomes navigable.
		end1Prop.setIsNavigable(end2IsNavigable);
		Property end2Prop = memberends.get(1);
		end2Prop.setLowerValue(null);
		end2Prop.setUpperValue(null);
		CommandRunner.run(CommandFactory.createVisibilityCommand(context.getDomain(), end2Prop, UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY));
		end2Prop.setIsNavigable(end1IsNavigable);
		if (reverse) {
			// move(0, 1) moves the element at index 1 to index 0, which swaps the two member ends
			// back when the types were reversed.
			memberends.move(0, 1);
		}
		conn.setType(assoc);
		return assoc;
	}
}
