/*
 * Sets the multiplicity of one property picked from a single editable presentation, then
 * highlights the matching multiplicity label. Presentations come from setPresentations or, failing
 * that, from the current view's selection, and isEditable filters them. findProperty takes a
 * Property element directly. For an Association it picks an end through AssociationEndFinder,
 * using the click point and the link's waypoints or anchor points. MultiplicitySetter writes the
 * value in a transaction that commits before showMultiplicityEditor searches the canvas.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.AssociationEndFinder;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.MultiplicitySetter;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ViewTransform;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jutil.SelectionUtil;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;

public class SetMultiplicityCommand extends AbstractCommand {

	private String multiplicity = null;

	private Point2D2 clickPoint = null;

	private DiagramElement[] presentations;

	@Override
	public void setArgument(String multiplicity) {
		// "None" in any letter case becomes the empty string, e.g. "NONE" gives ""; any other text
		// is passed through unchanged.
		if (multiplicity.equalsIgnoreCase("None")) {
			multiplicity = "";
		}
		setMultiplicity(multiplicity);

	}

	public void setMultiplicity(String multiplicity) {
		this.multiplicity = multiplicity;
	}

	public void setClickPoint(Point2D2 ep) {
		clickPoint = ep;
	}

	public void setPresentations(Presentation[] presentations) {
		this.presentations = presentations;
	}

	@Override
	public void execute() {
		ModelTransaction context = ProjectHolder.current.getProject().transaction;
		DiagramView view = AppContext.EDITING.getCurrentView();
		Property property = null;
		int count = 0;

		if (presentations == null) {
			if (view != null) {
				presentations = view.getSelectedElements();
			}
		}
		if (presentations != null) {
			// The filtered array replaces the field, so a later execute on the same instance
			// starts from the filtered array.
			presentations = getEditablePresentations();
			count = presentations.length;
		}
		// Exactly one editable presentation must remain; e.g. a selection of one class plus one
		// plain label filters down to the class and proceeds.
		if (count != 1) {
			return;
		}
		// make sure the selection includes only presentation.
		boolean isPresentation = presentations[0] instanceof Presentation;
		if (!isPresentation) {
			return;
		}
		Presentation model = (Presentation) presentations[0];

		property = findProperty(model);
		if (property == null) {
			return;
		}

		// The selection is narrowed to the chosen presentation before the value is written.
		SelectionUtil.select(view, model);
		try {
			context.beginTransaction();
			MultiplicitySetter.set(property, multiplicity);
			context.commitTransaction();
			showMultiplicityEditor(property);

		} catch (ModelException e) {
			ErrorReporter.report(e);
			context.abortTransaction();
		} catch (Exception e) {
			// Failures other than ModelException are rolled back and reported here rather than
			// rethrown.
			context.abortTransaction();
			ErrorReporter.report(e);
			return;
		}
	}

	/**
	 * Returns presentations that can execute this command.
	 */
	private Presentation[] getEditablePresentations() {
		List<Presentation> presentationsList = new ArrayList<>();
		for (DiagramElement e : presentations) {
			if (e instanceof Presentation) {
				Presentation presentation = Presentation.class.cast(e);
				if (isEditable(presentation)) {
					presentationsList.add(presentation);
				}
			}
		}
		return Presentation[].class.cast(presentationsList.toArray(new Presentation[presentationsList.size()]));
	}

	/**
	 * Check if the specified presentation is editable.
	 */
	protected boolean isEditable(Presentation presentation) {
		if (presentation instanceof LabelPresentation) {
			if (!(presentation instanceof PartPresentation)) {
				if (!(presentation instanceof PortPresentation)) {
					return false;
				}
			}
		}
		return true;
	}

	private Property findProperty(Presentation model) {
		Property property = null;
		EObject uElement = model.getElement();
		if (uElement instanceof Association) {
			Association association = Association.class.cast(uElement);
			// A point given through setClickPoint takes priority. Otherwise the current mouse
			// position is converted to world coordinates and kept in the field.
			if (clickPoint == null) {
				Point p = getMousePoint();
				DiagramView view = AppContext.EDITING.getCurrentView();
				ViewTransform trfm = view.getTransform();
				double x = trfm.toWorldCoordX(p.x);
				double y = trfm.toWorldCoordY(p.y);
				clickPoint = new Point2D2(x, y);
			}
			Point2D2[] parray = AssociationPresentation.class.cast(model).getWaypoints()
					.toArray(new Point2D2[0]);
			// A link without waypoints falls back to its anchor points for picking the end.
			if (parray == null || parray.length == 0) {
				parray = AssociationPresentation.class.cast(model).getAnchorPoints()
						.toArray(new Point2D2[0]);
			}
			property = AssociationEndFinder.find(association, clickPoint, parray);
		} else {
			// Elements that are neither an Association nor a Property give null, and execute then
			// returns without writing.
			if (uElement instanceof Property) {
				property = Property.class.cast(uElement);
			}
		}
		return property;
	}

	private void showMultiplicityEditor(Property property) {
		DiagramView view = AppContext.EDITING.getCurrentView();
		// The double cast through a raw List lets the canvas items be iterated as DiagramItem.
		List<DiagramItem> items = (List<DiagramItem>) (List) view.getCanvas().getItems();
		for (DiagramItem diagramItem : items) {
			if (!diagramItem.hasFlag(64)) {
				continue;
			}
			if (!((Object) diagramItem instanceof DiagramElementView)) {
				continue;
			}
			// Class.cast lets null through, so items without a model are skipped by the check
			// below.
			DiagramModelObject dmo = DiagramModelObject.class.cast(diagramItem.getModel());
			if (dmo == null) {
				continue;
			}
			EObject uElement = dmo.getElement();
			// Only items whose element is this exact property object are considered.
			if (uElement != property) {
				continue;
			}
			// Among those, only a visible item whose attribute name is "Multiplicity" is
			// highlighted, and the search stops at the first one.
			if (isMultiplicityItem(dmo)) {
				DiagramElementView dm = DiagramElementView.class.cast(diagramItem);
				if (dm.isVisible()) {
					dm.setHighlighted(true);
					break;
				}
			}
		}
		view.refresh();
	}

	private boolean isMultiplicityItem(DiagramModelObject dmo) {
		return "Multiplicity".equals(dmo.getAttributeName());
	}

}
