/*
 * Creates a classifier from the project view in a target namespace, which defaults to the
 * namespace currently selected in the app, and optionally selects the result. execute begins and
 * commits a transaction only when the inherited transactional flag is set. It retries the
 * subclass's createClassifier on model conflicts and then hands the result to registerCreated.
 * createClassifierIn can also be called directly, leaving transaction control to the caller.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ModelConflictException;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.Session;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

public abstract class CreateClassifierFromPrjCommand extends AbstractCommand {
	protected Classifier createdClassifier;
	/**
	 * Set by subclasses through setRegisterResult; while false, the created classifier is not
	 * selected.
	 */
	private boolean registerResult = false;
	/**
	 * Used as given if set before execute. Otherwise execute fills it from the selection, and it
	 * keeps that value for later runs.
	 */
	protected Namespace targetNamespace;
	protected String classifierName;

	public void setClassifierName(String classifierName) {
		this.classifierName = classifierName;
	}

	/**
	 * A missing transaction, or a namespace that cannot be resolved, ends the command without
	 * doing anything.
	 */
	@Override
	public void execute() {
		Session session = ProjectHolder.instance.getSession();
		ModelTransaction transaction = session.transaction;
		if(transaction==null){
			return;
		}

		if (targetNamespace == null) {
			 targetNamespace = findDefaultNamespace();
		}

		if(targetNamespace==null){
			return;
		}

		// retry up to 100 times
		int counter = 100;
		// 100 attempts. A conflict clears createdClassifier and retries, and only the conflict on
		// the last attempt, once counter has reached 0, is reported.
		while (counter-- > 0) {
			try {
				if (transactional) {
					transaction.beginTransaction();
				}

				createClassifierIn(transaction, targetNamespace);

				if (transactional) {
					transaction.commit();
				}
				break;
			} catch(ModelConflictException e){
				transaction.abortTransaction();
				createdClassifier = null;
				if (counter == 0) {
					ErrorReporter.report(e);
				}
			} catch (ModelException e) {
				// Other failures abort and stop without retrying.
				transaction.abortTransaction();
				ErrorReporter.report(e);
				break;
			} catch (Exception e) {
				transaction.abortTransaction();
				ErrorReporter.report(e);
				break;
			}

		}

		// Runs even after a failure; a createdClassifier cleared by a conflict means nothing is
		// selected.
		registerCreated();
	}

	/**
	 * Creates and registers the classifier with no transaction handling of its own.
	 */
	public void createClassifierIn(ModelTransaction transaction, Namespace namespace) {
		createdClassifier = createClassifier(transaction, namespace);
		RelationshipRegistry.register(createdClassifier);
	}

	protected void registerCreated() {
		if (createdClassifier != null && registerResult) {
			AppContext.selection.select(createdClassifier);
		}
	}

	/**
	 * Takes a Namespace from the current selection; execute falls back to this when no target was
	 * set.
	 */
	protected Namespace findDefaultNamespace() {
		Namespace namespace = null;
		namespace = (Namespace) AppContext.selection.getSelected(Namespace.class);
		return namespace;
	}


	/**
	 * Create a classifier in a namespace
	 *
	 * @param transaction
	 *            the transaction for creating classifier
	 * @param namespace
	 *            the namespace which the classifier inside
	 * @return a newly created classifier
	 */
	protected abstract Classifier createClassifier(ModelTransaction transaction,Namespace namespace);

	protected void setRegisterResult(boolean registerResult){
		this.registerResult = registerResult;
	}

	public void setTargetNamespace(Namespace namespace) {
		this.targetNamespace = namespace;
		
	}

	public Classifier getCreatedClassifier() {
		return createdClassifier;
	}

}
