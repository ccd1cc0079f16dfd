/*
 * Sets a default name on one property of a selected link whose element is an
 * InstanceSpecification, then opens that property's slot label for inline editing. execute
 * converts the mouse position into world coordinates and passes it, with the link's waypoints, to
 * PropertyResolver, which picks the property. The name is written and committed in a
 * ModelTransaction before showRoleNameEditor runs, so the editor shows the committed name.
 * showRoleNameEditor uses findSlot to get the slot for the property and highlights the first
 * visible canvas item tied to it.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.PropertyResolver;
import app.menu.handlers.ViewTransform;

import java.awt.Point;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.Type;

public class SetLinkRoleNameCommand extends AbstractCommand {

	@Override
	public void execute() {
		try {
			DiagramView view = AppContext.EDITING.getCurrentView();
			if (view == null) {
				return;
			}
			Object[] selectedModels = view.getSelectedModels();
			// Only a selection of exactly one model is handled; zero or several models leave the
			// command without effect.
			if (selectedModels.length != 1) {
				return;
			}
			// The cast expects a DiagramModelObject; any other selected model throws
			// ClassCastException, which the outer catch reports.
			DiagramModelObject dmo = (DiagramModelObject) selectedModels[0];
			InstanceSpecification instance = null;
			org.eclipse.uml2.uml.Property property = null;
			Object pre = dmo.getPresentation();
			if (pre instanceof BinaryRelationPresentation) {
				BinaryRelationPresentation conp = (BinaryRelationPresentation) pre;

				EObject element = conp.getElement();
				if (!(element instanceof InstanceSpecification)) {
					return;
				}
				InstanceSpecification specification = (InstanceSpecification) element;
				// An instance with no classifiers has no properties to pick from, so a message is
				// shown and nothing changes.
				if (specification.getClassifiers().isEmpty()) {
					ErrorReporter.showMessage("uml", "set_association_connecting_base_classes.message");
					return;
				}
				// The mouse point is in screen coordinates; the view transform maps it into the
				// world coordinates that the waypoints use.
				Point p = getMousePoint();
				ViewTransform trfm = view.getTransform();
				double x = trfm.toWorldCoordX(p.x);
				double y = trfm.toWorldCoordY(p.y);
				property = PropertyResolver.resolve(specification, new Point2D2(x, y),
						conp.getWaypoints().toArray(new Point2D2[0]));
				// When no property matches the click, the command returns before any transaction
				// begins.
				if (property == null) {
					return;
				}
				instance = specification;
				ModelTransaction context = ProjectHolder.current.getProject().transaction;
				String defaultRoleName = defaultRoleName(property);
				try {
					context.beginTransaction();
					property.setName(defaultRoleName);
					context.commitTransaction();
					// The editor is opened only after the commit, so the label it edits already
					// carries the default name.
					showRoleNameEditor(instance, property);

				} catch (ModelException e) {
					ErrorReporter.report(e);
					context.abortTransaction();
				} catch (Exception e) {
					context.abortTransaction();
					throw e;
				}
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Uses the property's own label if it is non-empty. Otherwise it takes the type's label with
	 * the first letter lowercased, e.g. "Customer" gives "customer". A null property, a null type
	 * or an empty type label gives "".
	 */
	private String defaultRoleName(Property property) {
		if (property == null) {
			return "";
		}
		String label = property.getLabel();
		if (label != null && !"".equals(label)) {
			return label;
		}

		Type type = property.getType();
		if (type == null) {
			return "";
		}

		String label2 = type.getLabel();
		if (label2 == null || "".equals(label2)) {
			return "";
		}
		// The empty label returned above, so charAt(0) always has a character to read.
		return Character.toString(Character.toLowerCase(label2.charAt(0))).concat(label2.substring(1));

	}

	/**
	 * Gives the first selected model only when it is a DiagramModelObject; an empty selection or
	 * any other type gives null.
	 */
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

	private void showRoleNameEditor(InstanceSpecification instance, org.eclipse.uml2.uml.Property property) {
		Object selected = getSelectedModel();
		DiagramView view = AppContext.EDITING.getCurrentView();
		List items = view.getCanvas().getItems();
		Slot slot = findSlot(instance, property);
		for (int i = 0; i < items.size(); i++) {
			// Items without flag 64 are skipped.
			if (!((DiagramItem) items.get(i)).hasFlag(64)) {
				continue;
			}
			if (!(items.get(i) instanceof DiagramElementView)) {
				continue;
			}
			// The owner's model is compared with the selection below, so only labels that belong
			// to the selected link can match.
			DiagramModelObject dmo = (DiagramModelObject) ((DiagramElementView) items.get(i)).getOwner().getModel();
			if (((DiagramItem) items.get(i)).getModel() == null) {
				continue;
			}
			EObject uElement = ((DiagramModelObject) ((DiagramItem) items.get(i)).getModel()).getElement();
			if (items.get(i) instanceof DiagramElementView && dmo == selected) {

				// Matching is by identity with the slot from findSlot; when findSlot returns null,
				// no item matches and nothing is highlighted.
				if (uElement instanceof Slot && (Slot) uElement == slot) {
					DiagramElementView dm = (DiagramElementView) items.get(i);
					if (dm.isVisible()) {
						dm.setHighlighted(true);
						dm.setEditing(true);
						// Stops at the first visible match, so only one label enters edit mode.
						break;
					}
				}
			}
		}
		// The view is refreshed even when no item matched.
		view.refresh();
	}

	/**
	 * Returns the first slot whose defining feature equals the property, or null when there is
	 * none.
	 */
	private Slot findSlot(InstanceSpecification instance, Property property) {
		for (Iterator iterator = instance.getSlots().iterator(); iterator.hasNext();) {
			Slot slot = (Slot) iterator.next();
			if (property.equals(slot.getDefiningFeature())) {
				return slot;
			}
		}
		return null;
	}
}
