/*
 * Decides which namespace owns a new UML diagram, and creates and registers the diagram.
 * resolveOwner accepts a namespace that can own diagrams and maps a diagram to the default
 * namespace. Subclasses may swap that result for the first classifier selected in the editor, and
 * the store's root model is the last fallback. createDiagram makes a diagram of the given EClass,
 * adds it to its owner through an EMF AddCommand and registers it with the project's diagrams.
 * Subclasses supply the default namespace and may override the checks.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandRunner;
import app.ui.property.DiagramSupport;
import app.ui.property.ModelAccess;
import net.dalvavo.golf.model.ModelException;

import net.dalvavo.golf.model.ModelStore;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jmodel.ProjectDiagrams;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.project.Facet;
import net.dalvavo.project.ProjectManager;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * UML ファイルを対象にダイアグラムを作成するコマンド
 */
public abstract class CreateUMLDiagramFromPrjCommand extends
		CreateDiagramFromPrjCommand {

	@Override
	protected EObject resolveOwner(net.dalvavo.jomt.jutil.ElementFilter store, EObject newOwner) {
		EObject owner = null;
		
		// An owner that is neither an accepted namespace nor a diagram leaves null here, so unless
		// shouldReplace changes it, the result is the store's root model.
		if (newOwner instanceof Namespace && isValidNamespace((Namespace)newOwner)) {
			owner = (Namespace) newOwner;
		} else if (isDiagram(newOwner)) {
			owner = getDefaultNamespace();
		}

		// shouldReplace is false in this class, so only overriding subclasses consult the
		// selection; a null result from findSelectedClassifier falls through to the root model.
		if (shouldReplace(owner)) {
			owner = findSelectedClassifier();
		}

		if (owner == null) {
			owner = defaultNamespace(store);
		}

		return owner;
	}
	
	protected boolean isValidNamespace(Namespace space) {
		return ModelAccess.canOwnDiagram(space);
	}

	protected Namespace defaultNamespace(ModelStore store) {
		return (Namespace) ProjectAccess.getRootModel(store);
	}

	protected boolean isDiagram(EObject owner) {
		return owner instanceof UMLDiagram;
	}
	
	protected boolean shouldReplace(EObject object) {
		return false;
	}

	/**
	 * Looks only when the first selected model is a FrameModel, then returns the model object of
	 * the first frame whose model is a Classifier. For example, frames over a package and then a
	 * class return the class.
	 */
	protected Classifier findSelectedClassifier() {
		Object[] models = AppContext.diagramView.getCurrentDiagramEditor().getSelectedModels();

		if (models == null || models.length == 0){
			return null;
		}

		if (models[0] instanceof FrameModel) {
			EObject model;
			for (int i = 0; i < models.length; i++) {
				model = ((FrameModel) models[i]).getModelObject();
				if (model instanceof Classifier) {
					return (Classifier) model;
				} 
			}
		} else {
			return null;
		}
		return null;
	}

	@Override
	protected EObject adjustOwner(EObject object) {
		if (object instanceof NamedElement) {
			return nearestNamespace((NamedElement) object);
		} 
		return super.adjustOwner(object);
	}
	
	/**
	 * Data types, and elements owned by one, go to their nearest package, since isOwnerObject
	 * rejects them as owners. For example, a property of a DataType inside package P yields P.
	 * Without such a package, and for every other element, the default namespace is used.
	 */
	protected Namespace nearestNamespace(NamedElement object) {
		if (object instanceof DataType || ((object != null) && (object.getOwner() instanceof DataType))) {
			org.eclipse.uml2.uml.Package nsp = object.getNearestPackage();
			if (nsp != null) {
				return nsp;
			}
		}
		return getDefaultNamespace();
	}

	protected abstract Namespace getDefaultNamespace();

	/**
	 * Rejects nodes, components, artifacts, data types, elements owned by a data type, and
	 * classifiers whose eClass is exactly Association. Because the Association check is an exact
	 * eClass match, association classes pass. Everything else, non-elements included, counts as an
	 * owner.
	 */
	@Override
	protected boolean isOwnerObject(Object object) {
		if (object instanceof Classifier) {
			if (object instanceof Node || object instanceof Component
					|| object instanceof Artifact
					|| object instanceof DataType || ((EObject) object).eClass().equals(UMLPackage.Literals.ASSOCIATION)) {
				return false;
			}
		}
		if (object instanceof Element) {
			if (((Element) object).getOwner() instanceof DataType) {
				return false;
			}
		}
		return true;
	}

	/**
	 * setOwner records the owner on the diagram. AddCommand with a null feature leaves EMF to pick
	 * the feature of model that can hold it, and the command runs through CommandRunner before the
	 * diagram is registered.
	 */
	public UMLDiagram createDiagram(ModelStore store, NamedElement model, EClass diagType) {
		EditingDomain editingDomain = store.getDomain();
		UMLDiagram uDiag = (UMLDiagram) EcoreUtil.create(diagType);
		// the namespace the diagram is added to owns it, as its owner element tells
		uDiag.setOwner(model);
		Command command = AddCommand.create(editingDomain, model, null, uDiag);
		CommandRunner.execute(command);
		addDiagramToProject(uDiag);
		
		return uDiag;
	}

	/**
	 * Looks up a facet by a fixed id in the ProjectManager of the editing domain's resource set.
	 */
	protected Facet getProject(EditingDomain editingDomain) {
		ProjectManager pm = ProjectManager.get(editingDomain.getResourceSet());
		return pm.getFacet("net.dalvavo.uml2.uml");
	}

	public void addDiagramToProject(UMLDiagram diagram) {
		ProjectDiagrams.register(diagram);
	}

	@Override
	protected void prepareDiagram() throws ModelException {
		DiagramSupport.prepare(getDiagram());
	}
}
