/*
 * Adds a parameter to the operation selected in the property view, inside the project's model
 * transaction. execute takes the first EMF object among the selected models and goes on only when
 * that object is an Operation. It then calls createParameter with TypeUtils' default type,
 * retrying when a transaction conflicts. When no type is given, createParameter falls back to the
 * owner's resolved type. It adds the new parameter through ElementAdder and keeps it for
 * getCreatedParameter.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ElementAdder;
import app.menu.handlers.ProjectHolder;
import core.TransactionConflictException;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jutil.TypeUtils;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Type;

public class CreateParameterFromPropViewCommand extends AbstractCommand {

	private Parameter parameter;
	private Parameter createdParameter = null;

	@Override
	public void execute() {
		try {
			ProjectModel model = ProjectHolder.instance.getModel();
			ModelTransaction tx = model.transaction;
			if (java.util.Arrays.stream(AppContext.EDITING.getViewManager().getPropertyView().getSelectedModels()).filter(org.eclipse.emf.ecore.EObject.class::isInstance).findFirst().orElse(null) instanceof Operation op) {
				int retryCount = 100;
				// Up to 100 attempts. A conflict aborts and tries again without reporting, and
				// after the last conflict the loop ends with nothing reported. A ModelException is
				// reported and reaches break. Other exceptions abort and go to the outer catch.
				while (retryCount-- > 0) {
					try {
						tx.beginTransaction();
						createParameter(model, tx, op, null, TypeUtils.defaultParameterType(op));
						tx.commit();
					} catch (TransactionConflictException e) {
						tx.abortTransaction();
						continue;
					} catch (ModelException e) {
						ErrorReporter.report(e);
						tx.abortTransaction();
					} catch (Exception e) {
						tx.abortTransaction();
						throw e;
					}
					break;
				}
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	public void createParameter(ProjectModel model, ModelTransaction tx, Operation op, String name, Type type) {
		if (type == null) {
			// This branch requires the operation's owner to be a Classifier, or the cast throws.
			Classifier target = (Classifier) op.getOwner();
			type = resolveClassifier(target);
		}

		Parameter p = op.createOwnedParameter(name, type);
		ElementAdder.add(p);
		createdParameter = p;
	}

	protected Classifier resolveClassifier(Classifier target) {
		return TypeUtils.resolveOwnerType(target);
	}

	public void setParameter(Parameter parameter) {
		this.parameter = parameter;
	}

	public Parameter getCreatedParameter() {
		return createdParameter;
	}
}
