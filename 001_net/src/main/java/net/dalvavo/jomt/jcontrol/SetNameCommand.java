/*
 * Makes sure a named element has a name, then puts its label on the diagram into inline editing.
 * The target is either set directly or taken from the first selected model. The name is ensured
 * inside a transaction, and the whole attempt restarts with a fresh transaction whenever
 * RetryException is thrown. The diagram options' keep-visibility flag holds keepVisibility during
 * the commit and is reset to false afterwards. After success, onNameSet runs as a hook that
 * subclasses can override.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.ProjectHolder;
import app.RetryException;

import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jview.DiagramOptions;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Extend;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Port;

public class SetNameCommand extends AbstractCommand {
	String elementName = "";
	NamedElement target;

	private boolean keepVisibility = false;

	@Override
	public void execute() {
		TransactionContext context = ProjectHolder.current.getProject().transaction;
		try {
			// The loop repeats only after RetryException. Success breaks out, ModelException
			// returns, and other exceptions leave through the outer catch.
			while (true) {
				// The target is resolved once and kept, so a retry works on the same element.
				if (target == null) {
					target = findTargetElement();
				}
				if (target == null) {
					return;
				}

				try {
					context.beginTransaction();
					// ensureName is called inside the transaction, so an empty name is filled in
					// as part of the commit.
					elementName = ensureName(context, target);

					DiagramOptions options = AppContext.EDITING.getDiagramController().getOptions();
					// The flag is set before the commit and reset only after the label is
					// refreshed, so it is in effect across both steps.
					options.setKeepVisibility(keepVisibility);
					context.commitTransaction();

					refreshNameVisibility();
					options.setKeepVisibility(false);
					break;
				} catch (RetryException ex) {
					// retried with a fresh transaction
					context.abortTransaction();
				} catch (net.dalvavo.golf.model.ModelException e) {
					ErrorReporter.report(e);
					context.abortTransaction();
					// A ModelException ends the command without calling onNameSet.
					return;
				} catch (Exception e) {
					context.abortTransaction();
					throw e;
				}
			}
			onNameSet();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	private NamedElement findTargetElement() {
		NamedElement element = getSelectedNamedElement();
		if (element != null) {
			return element;
		}
		return null;
	}

	/**
	 * Returns the element of the first selected model when that model is a DiagramModelObject and
	 * its element is a NamedElement; otherwise returns null.
	 */
	protected NamedElement getSelectedNamedElement() {
		Object[] selectedModels = AppContext.EDITING.getCurrentView().getSelectedModels();
		if (selectedModels == null || selectedModels.length == 0) {
			return null;
		}
		if (!(selectedModels[0] instanceof DiagramModelObject)) {
			return null;
		}
		DiagramModelObject first = DiagramModelObject.class.cast(selectedModels[0]);
		EObject selectedElement = first.getElement();
		return selectedElement instanceof NamedElement ? NamedElement.class.cast(selectedElement) : null;
	}

	protected Object getSelectedModel() {
		Object[] selectedModels = AppContext.EDITING.getCurrentView().getSelectedModels();
		if (selectedModels == null || selectedModels.length == 0) {
			return null;
		}
		if (!(selectedModels[0] instanceof DiagramModelObject)) {
			return null;
		}

		return selectedModels[0];
	}

	/**
	 * A null or empty name is replaced, e.g. "" becomes "Name"; an existing name is returned
	 * unchanged.
	 */
	protected String ensureName(TransactionContext context, NamedElement target) {
		String name = target.getName();
		if (name == null || name.equals("")) {
			name = "Name";
			target.setName(name);
		}
		return name;
	}

	/**
	 * Empty hook that runs only after the name has been committed successfully.
	 */
	protected void onNameSet() {
	}

	/**
	 * Scans canvas items with flag 64 for the first label that is owned by the selected model,
	 * tied to a named object, visible and able to edit its name. That label is highlighted and put
	 * into edit mode.
	 */
	private void refreshNameVisibility() {
		Object selected = getSelectedModel();
		DiagramView currentView = AppContext.EDITING.getCurrentView();
		List items = currentView.getCanvas().getItems();
		for (int i = 0; i < items.size(); i++) {
			if (!((DiagramItem) items.get(i)).hasFlag(64)) {
				continue;
			}
			if (!(items.get(i) instanceof DiagramElementView)) {
				continue;
			}
			DiagramElementView dm = DiagramElementView.class.cast(items.get(i));
			DiagramModelObject dmo = null;
			dmo = DiagramModelObject.class.cast(dm.getOwner().getModel());
			if (((DiagramItem) items.get(i)).getModel() == null) {
				continue;
			}
			EObject uElement = DiagramModelObject.class.cast((((DiagramItem) items.get(i)).getModel())).getElement();

			// All five conditions must hold. A failure on any of them skips the item, and the
			// search goes on to the next one.
			if (!(items.get(i) instanceof DiagramElementView) || !(dmo == selected) || !isNamedObject(uElement)
					|| !dm.isVisible() || !dm.canEditName()) {
				continue;
			}
			dm.setHighlighted(true);
			dm.setEditing(true);
			break;
		}
		currentView.refresh();
	}

	/**
	 * Only these eight UML kinds count. For any other element, such as a class,
	 * refreshNameVisibility opens no label.
	 */
	protected boolean isNamedObject(EObject model) {
		return model instanceof Association || model instanceof Generalization || model instanceof Dependency
				|| model instanceof Extend || model instanceof Include || model instanceof InstanceSpecification
				|| model instanceof Port || model instanceof Connector;
	}
}
