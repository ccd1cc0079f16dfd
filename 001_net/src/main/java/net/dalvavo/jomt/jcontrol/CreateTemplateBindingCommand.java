/*
 * Creates a UML TemplateBinding between two classifiers drawn on a diagram and connects its
 * presentation. execute checks that the presentations and the transaction are present and may wrap
 * its work in a transaction. It calls createElement, registers and links the relation
 * presentation, updates labels, saves, adds the element to the diagram, registers the relationship
 * and commits. createElement treats the source as supplier and the target as client, returns an
 * existing TemplateBinding relationship unchanged, and for nested classifiers may swap the source
 * or target presentation for a partner presentation. A ModelException is reported and rolled back;
 * other exceptions are rolled back and rethrown to the outer catch, which reports them.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.RelationshipRegistry;
import shared.TemplateBindingFactory;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.TemplateBinding;

public class CreateTemplateBindingCommand extends CreateRelationCommand {

	@Override
	public void execute() {
		// Read before the checks; a null transaction ends execute before anything changes.
		ModelTransaction transaction = ProjectHolder.instance.getContext().transaction;
		try {
			if (relationPresentation == null || transaction == null || sourcePresentation == null || targetPresentation == null) {
				return;
			}
			// Subclass hook; returning false stops creation before any transaction begins.
			if (!isReady()) {
				return;
			}

			try {
				if (transactional) {
					transaction.beginTransaction();
				}

				// createElement may replace sourcePresentation or targetPresentation with a
				// partner, so the setSource and setTarget calls below use the replaced values.
				Element element = createElement(transaction);

				transaction.register(relationPresentation);
				relationPresentation.setSource(sourcePresentation);
				relationPresentation.setTarget(targetPresentation);

				if (sourcePresentation instanceof LabelPresentation) {
					((LabelPresentation) sourcePresentation).updateLabel();
				}
				if (relationPresentation instanceof LabelPresentation) {
					((LabelPresentation) relationPresentation).updateLabel();
				}

				ModelSaver.save(relationPresentation);
				DiagramElementAdder.add(element, relationPresentation, diagram);

				RelationshipRegistry.register(element);

				// Commit comes only after the diagram add and the registry step, so a failure in
				// either is rolled back.
				if (transactional) {
					transaction.commit();
				}

				if (AppContext.diagramView != null) {
					AppContext.diagramView.refresh(updateView);
				}
			} catch (ModelException ex) {
				ErrorReporter.report(ex);
				if (transactional) {
					// resultElement is cleared only in transactional mode, together with the
					// rollback.
					resultElement = null;
					transaction.abortTransaction();
				}
			} catch (Exception e) {
				if (transactional) {
					resultElement = null;
					transaction.abortTransaction();
				}
				// Rethrown so the outer catch reports it after the rollback.
				throw e;
			} finally {
				// Runs on the failure paths as well as on success.
				if (AppContext.diagramView != null) {
					AppContext.diagramView.refresh(updateView);
				}
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	protected Element createElement(ModelTransaction transaction) {
		// The source end becomes the supplier and the target end the client; an explicit source or
		// target element is used when there is no presentation.
		Classifier supplier = null;
		if (sourcePresentation != null) {
			supplier = (Classifier) sourcePresentation.getModel();
			relationPresentation.setSource(sourcePresentation);
		} else if (sourceElement != null) {
			supplier = (Classifier) sourceElement;
		}

		Classifier client = null;
		if (targetPresentation != null) {
			client = (Classifier) targetPresentation.getModel();
			relationPresentation.setTarget(targetPresentation);
		} else if (targetElement != null) {
			client = (Classifier) targetElement;
		}
		
		// An existing TemplateBinding is returned before the null checks, so no new binding is
		// made for it.
		Relationship relationship = getRelationship();
		if (relationship instanceof TemplateBinding) {
			return relationship;
		}

		// Either end missing gives null and nothing is created.
		if (supplier == null || client == null) {
			return null;
		}

		TemplateBinding binding = TemplateBindingFactory.create(supplier, client);
		if (sourcePresentation != null && ClassifierUtil.isNested(supplier)) {
			selectNestedPresentation((ClassifierPresentation) sourcePresentation);
			((ClassifierPresentation) sourcePresentation).updateNesting();
		}
		if (targetPresentation != null && ClassifierUtil.isNested(client)) {
			selectNestedPresentation((ClassifierPresentation) targetPresentation);
			((ClassifierPresentation) targetPresentation).updateNesting();
		}
		return binding;
	}

	/**
	 * Replaces whichever field the argument matches with its first partner whose notation type is
	 * 1; any other argument replaces targetPresentation. With no such partner both fields stay
	 * unchanged.
	 */
	private void selectNestedPresentation(ClassifierPresentation presentation) {
		for (Object p : presentation.getPartners()) {
			if (((ClassifierPresentation) p).getNotationType() == 1) {
				if (presentation == sourcePresentation) {
					sourcePresentation = (ClassifierPresentation) p;
				} else {
					targetPresentation = (ClassifierPresentation) p;
				}
				break;
			}
		}
	}
}
