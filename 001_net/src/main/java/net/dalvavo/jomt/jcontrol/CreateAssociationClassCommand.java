/*
 * Creates a UML association class between two classifiers and shows it as three presentations: a
 * class box, a path joining the source and target, and an anchor tying the box to the path.
 * Callers set the three presentations, and optionally end names, a class name, an existing
 * association class and two flags, before calling execute. Execute returns quietly if any
 * presentation, the project transaction or either end presentation is missing, or if both ends are
 * themselves association classes. Otherwise, inside one optional transaction, it builds or reuses
 * the model element, registers and wires the presentations, adds them to the diagram and sizes the
 * box, then may start name editing.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;

import java.util.List;

import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.DiagramElementView;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.AssociationClass;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Property;

/**
 * Command to create an association class
 *
 */
public class CreateAssociationClassCommand extends CreateRelationCommand {

	private AssociationClassAnchorPresentation anchorPresentation = null;

	private AssociationClassPresentation classPresentation = null;

	private AssociationPathPresentation pathPresentation = null;

	private String end1Name = null;

	private String end2Name = null;

	/**
	 * When false, execute neither begins, ends nor aborts a transaction, leaving that to the
	 * caller.
	 */
	private boolean useTransaction = true;

	/**
	 * Name for a newly created class; null or an empty string passes null to ClassifierCreator.
	 */
	private String className = null;

	private List elements = null;

	/**
	 * When set, createAssociationClass reuses this element instead of creating one, but still
	 * applies the end names to it.
	 */
	private AssociationClass associationClass = null;

	/**
	 * When true, the created class's name is put into editing in the current diagram once the
	 * class exists.
	 */
	private boolean editAfterCreate = true;

	/**
	 * Sets the anchor presentation linking the class to the path.
	 * @param presentation the association class' anchor presentation
	 */
	public void setAnchorPresentation(AssociationClassAnchorPresentation presentation) {
		anchorPresentation = presentation;
	}

	/**
	 * Sets the association class presentation.
	 * @param presentation the association class' class presentation
	 */
	public void setClassPresentation(AssociationClassPresentation presentation) {
		classPresentation = presentation;
	}

	/**
	 * Sets the association path presentation.
	 * @param presentation the association class' path presentation
	 */
	public void setPathPresentation(AssociationPathPresentation presentation) {
		pathPresentation = presentation;
	}

	/**
	 * Sets the elements.
	 */
	public void setElements(List list) {
		elements = list;
	}

	@Override
	public void execute() {

		// The transaction is read before the checks so that a null transaction counts as a reason
		// to return without doing anything.
		ModelTransaction modelTransaction = ProjectHolder.instance.getProject().transaction;
		try {
			if (pathPresentation == null
					|| classPresentation == null
					|| anchorPresentation == null
					|| modelTransaction == null
					|| sourcePresentation == null
					|| targetPresentation == null) {
				return;
			}

			// isReady is false when both ends are association classes.
			if (!isReady()) {
				return;
			}

			int limit = 100;
			if (limit-- > 0) {
				try {
					if (useTransaction) {
						modelTransaction.beginTransaction();
					}
					// The model element is obtained first so every presentation below can be added
					// against it.
					AssociationClass asClass = createAssociationClass(modelTransaction);

					// All three presentations are registered with the transaction before any of
					// them is wired or added to the diagram.
					modelTransaction.register(classPresentation);
					modelTransaction.register(pathPresentation);
					modelTransaction.register(anchorPresentation);

					pathPresentation.setSourcePresentation(sourcePresentation);
					pathPresentation.setTargetPresentation(targetPresentation);
					// The anchor is attached to both the class box and the path, which is what
					// links them.
					anchorPresentation.attach(classPresentation);
					anchorPresentation.attach(pathPresentation);

					ModelSaver.store(pathPresentation);

					DiagramElementAdder.add(asClass, classPresentation, diagram);
					DiagramElementAdder.add(asClass, pathPresentation, diagram);
					DiagramElementAdder.add(asClass, anchorPresentation, diagram);

					// The box is refreshed before adjustSize, so an auto resize works from the
					// refreshed box.
					classPresentation.refresh();

					adjustSize(classPresentation);

					RelationshipRegistry.register(asClass);
					// The transaction ends before name editing starts, so the editing runs outside
					// it.
					if (useTransaction) {
						modelTransaction.endTransaction();
					}
					if (editAfterCreate) {
						startNameEditing();
					}
					if (AppContext.commandListener != null) {
						AppContext.commandListener.commandExecuted(getCommandName());
					}
				} catch (ModelException me) {
					ErrorReporter.report(me);
					if (useTransaction) {
						modelTransaction.abortTransaction();
					}
				} catch (Exception e) {
					if (useTransaction) {
						modelTransaction.abortTransaction();
					}
					throw e;
				}
			}
		} catch (Exception e) {
			// Reports everything, including rethrown exceptions, so execute itself never throws an
			// Exception.
			ErrorReporter.report(e);
		}
	}

	/**
	 * Hook called with the created or reused element; it does nothing in this class.
	 */
	protected void postCreate(EObject created) {
		// do nothing
	}

	/**
	 * Parents come from getClassifiers, with index 0 as source and 1 as target. A new class goes
	 * in the nearest package of the source unless the source is an association class, in which
	 * case the target's package is used. For example, source Order and target Item put it in
	 * Order's package; a source that is an association class and target Item put it in Item's
	 * package.
	 */
	protected AssociationClass createAssociationClass(ModelTransaction trans) {
		EObject created = null;
		Classifier[] parents = getClassifiers();
		AssociationClass self = null;
		if (associationClass == null) {

			// determine the package
			org.eclipse.uml2.uml.Package pkg = null;
			if (!EcoreIds.isAssociationClass(parents[0])) {
				pkg = parents[0].getNearestPackage();
			} else {
				pkg = parents[1].getNearestPackage();
			}

			String name = null;
			// An empty name is treated like null.
			if (className != null && !className.equals("")) {
				name = className;
			}
			created = ClassifierCreator.createAssociationClass(trans, pkg, parents, name);
			self = (AssociationClass) created;
		} else {
			self = associationClass;
		}

		// end1Name names owned end 0 and end2Name names owned end 1; a null name leaves that end
		// unchanged.
		if (end1Name != null) {
			self.getOwnedEnds().get(0).setName(end1Name);
		}
		if (end2Name != null) {
			self.getOwnedEnds().get(1).setName(end2Name);
		}

		if (self != null) {
			postCreate(self);
		}

		return self;
	}

	/**
	 * Getter for useTransaction.
	 *
	 * @return Returns the useTransaction.
	 */
	public boolean isUseTransaction() {
		return useTransaction;
	}

	/**
	 * Setter for useTransaction.
	 *
	 * @param useTransaction the useTransaction to set
	 */
	public void setUseTransaction(boolean useTransaction) {
		this.useTransaction = useTransaction;
	}

	/**
	 * Sets the association class' name.
	 * @param name name of the new association class
	 */
	public void setClassName(String name) {
		className = name;
	}

	/**
	 * With a default size, auto resize is switched off and the default width and height are fixed;
	 * without one, auto resize is switched on and the box resizes itself.
	 */
	private void adjustSize(LabelPresentation presentation) {
		JomtDefaultSizeUtilities utilities = PresentationUtil.getDefaultSizeUtilities(presentation);

		if (utilities.hasDefaultSize()) {
			presentation.setAutoResize(false);
			presentation.setWidth(utilities.getDefaultWidth());
			presentation.setHeight(utilities.getDefaultHeight());
		} else {
			presentation.setAutoResize(true);
			presentation.resize();
		}
	}

	public void setEditAfterCreate(boolean editAfterCreate) {
		this.editAfterCreate = editAfterCreate;
	}

	/**
	 * Selects the new class box in the current diagram and puts its view into name editing.
	 */
	private void startNameEditing() {
		// With no editing context or no current diagram view, nothing is selected or edited.
		DiagramView view = AppContext.EDITING == null ? null : AppContext.EDITING.getCurrentDiagramView();
		if (view == null) {
			return;
		}
		view.select(classPresentation);
		// The selected view is read back after select; if it is null, editing is not started.
		DiagramElementView selected = view.getSelectedView();
		if (selected != null) {
			selected.setEditing(true);
		}
	}

	public void setEnd2Name(String string) {
		end2Name = string;
	}

	public void setEnd1Name(String string) {
		end1Name = string;
	}

	public void setAssociationClass(AssociationClass associationClass) {
		this.associationClass = associationClass;
	}

	/**
	 * Returns true if at least one of the ends is not an association class.
	 */
	@Override
	protected boolean isReady() {
		// Ready unless both ends are association classes; for example, an association class and a
		// plain class gives true, and two association classes gives false.
		Classifier[] parents = getClassifiers();
		return !EcoreIds.isAssociationClass(parents[0])
				|| !EcoreIds.isAssociationClass(parents[1]);
	}

	/**
	 * An explicitly set element takes precedence over the presentation's model at each end; both
	 * are cast to Classifier.
	 */
	private Classifier[] getClassifiers() {
		Classifier[] parents = new Classifier[2];
		if (sourceElement != null) {
			parents[0] = (Classifier) sourceElement;
		} else {
			parents[0] = (Classifier) sourcePresentation.getModel();
		}

		if (targetElement != null) {
			parents[1] = (Classifier) targetElement;
		} else {
			parents[1] = (Classifier) targetPresentation.getModel();
		}
		return parents;
	}

	/**
	 * Model creation for the base command goes through the same path as execute.
	 */
	protected Element createElement(ModelTransaction trans) {
        return createAssociationClass(trans);
    }
}
