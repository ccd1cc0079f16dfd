/*
 * Adds a classifier template parameter to a target classifier inside a store transaction, then
 * hands the new parameter to selectObject and refreshes the tree. execute finds the classifier,
 * checks that it is editable, runs a model update command and stops editing in the structure view
 * before opening the transaction. The parameter is appended to the classifier or inserted next to
 * the parameter given as target element. Subclasses choose the classifier and the selection step
 * by overriding findTargetClassifier and selectObject.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.menu.handlers.CommandException;
import net.dalvavo.project.NameGenerator;
import app.ui.property.TemplateParameterFactory;

import net.dalvavo.golf.model.GolfException;
import net.dalvavo.golf.model.ModelStore;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jomt.jview.ViewManager;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ClassifierTemplateParameter;
import org.eclipse.uml2.uml.Feature;

public class CreateTemplateParameterCommand extends CreateFeatureCommand {
	
	@Override
	public void execute() {
		ModelStore store = AppRegistry.INSTANCE.getCurrentProject().store;

		// A CommandException aborts the transaction and starts another pass, for at most 100
		// passes; after the last one execute returns with nothing created and nothing logged.
		int retryCount = 100;
		while (retryCount-- > 0) {
			try {
				// The classifier found on the first pass is kept for any later pass.
				if (targetClassifier == null) {
					targetClassifier = findTargetClassifier();
				}
				
				if (!isEditable(targetClassifier)) {
					return;
				}
				
				executeCommand(new ModelUpdateCommand());

				ViewManager.getInstance().getProjectView().getStructureViewComponent().stopEditing();

				try {
					if (useTransaction) {
						store.beginTransaction();
					}
					ClassifierTemplateParameter feature = createTemplateParameter(store,
							targetClassifier);
					if (useTransaction) {
						store.commitTransaction();
					}
					selectObject(feature);
				} catch (CommandException ce) {
					if (useTransaction) {
						store.abortTransaction();
					}
					// try again
					continue;
				} catch (GolfException e) {
					ErrorLogger.log(e);
					if (useTransaction) {
						store.abortTransaction();
					}
					return;
				} catch (Exception e) {
					if (useTransaction) {
						store.abortTransaction();
					}
					// Other exceptions abort the transaction and are rethrown to the outer catch,
					// which logs them and returns without a retry.
					throw e;
				}
				refreshTree();
				return;
			} catch (Exception e) {
				ErrorLogger.log(e);
				return;
			}
		}
	}

	public ClassifierTemplateParameter createTemplateParameter(ModelStore store,
			Classifier classifier) {
		return createParameter(store, classifier);
	}

	protected ClassifierTemplateParameter createParameter(ModelStore store,
			Classifier clf) {
		return buildParameter(store, clf, (ClassifierTemplateParameter) targetElement);
	}

	private ClassifierTemplateParameter buildParameter(ModelStore store,
			Classifier clf, ClassifierTemplateParameter targetParam) {
		String typeName = null;
		Object type = null;
		String name = null;

		if (label == null) {
			name = NameGenerator.generate(typeName, clf);
		} else {
			name = label;
		}

		// With no target parameter the new one is created on the classifier; otherwise it is
		// inserted beside the target, before or after it as insertBefore says.
		if (targetParam == null) {
			return TemplateParameterFactory.create(clf, name);
			
		} else {
			return TemplateParameterFactory.insert(targetParam, name, insertBefore);
		}
	}

	/**
	 * Returns null, because this command builds its element through createTemplateParameter
	 * instead.
	 */
	@Override
	protected Feature buildFeature(net.dalvavo.jomt.jutil.ElementFilter store, Classifier targetClf) {
		return null;
	}

	@Override
	protected Classifier findTargetClassifier() {
		return getDiagramClassifier();
	}

	@Override
	protected void selectObject(EObject obj) {
		AppContext.diagramView.updateViewsFor(obj);
	}

}
