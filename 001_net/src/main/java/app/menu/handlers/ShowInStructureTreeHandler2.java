/*
 * Builds a submenu with one entry pointing at the model object behind a single selected diagram
 * element, for the ItemProvider target. isApplicable and populateMenu share selectedElements. The
 * entry carries the object's name, a command id formed from "ShowInStructTree%" and the object's
 * EMF URI, and an icon when one can be resolved.
 */
package app.menu.handlers;

import app.IconPresenter;
import app.MenuItemFactory;
import common.IconLibrary;

import java.util.List;
import java.util.MissingResourceException;

import javax.swing.JMenuItem;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.ViewWidget;
import net.dalvavo.golf.widget.PresenterWidget;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Handler(targets = { ItemProvider.class })
@MenuCommand(id = "common.ShowInStructureTree", category = "edit.select_show")
@MenuItem(label = "%Diagram_showInStructureTree_label", tooltip = "%Diagram_showInStructureTree_tooltip", type = MenuItem.MenuItemType.MENU, order = 1000)
public class ShowInStructureTreeHandler2 {

	// Used only to warn when an icon lookup fails.
	private static final Logger logger = LoggerFactory.getLogger(ShowInStructureTreeHandler2.class);
	
	@Evaluate
	public boolean isApplicable(ViewWidget diagramView) {
		return !selectedElements(diagramView).isEmpty();
	}
	
	private List<DiagramElement> selectedElements(ViewWidget diagramView) {
		return SelectionUtil.select(diagramView, 1, 1, TypeFilters.ofType(DiagramElement.class));
	}
	
	@AboutToShow
	public void populateMenu(ViewWidget diagramView, JMenuItem menuItem, List<String> parameters) {
		// get(0) needs a non-empty list; isApplicable returns true only when this same lookup is
		// non-empty.
		DiagramElement selectedDiagramElement = selectedElements(diagramView).get(0);
		var target = toModelObject(selectedDiagramElement);
		// When no model object stands behind the element, the submenu is left without entries.
		if (target == null) {
			return;
		}
		var structTree = MenuItemFactory.create(
				PropertyReader.getString(target, PropertyKeys.NAME),
				"ShowInStructTree%" + EcoreUtil.getURI(target),
				iconOf(target));

		menuItem.add(structTree);
	}
	
	protected EObject toModelObject(DiagramElement diagramElement) {
		// A diagram is its own model object and is returned directly; any other element is
		// resolved through ElementModelUtil.modelOf, where null means there is no backing object.
		if (diagramElement instanceof Diagram) {
			return (Diagram) diagramElement;
		}
		
		var m = ElementModelUtil.modelOf(diagramElement);
		if (m != null) {
			return m;
		}
		
		return null;
	}
	
	// Returns null, meaning no icon, both when the object has no image URI and when loading the
	// image raises MissingResourceException; the exception is logged as a warning and not passed
	// on.
	private PresenterWidget iconOf(EObject modelObject) {
		try {
			var imageURI = PropertyReader.getImage(modelObject);
			if (imageURI == null) {
				return null;
			}
		
			var ico = IconLibrary.shared.toIcon(imageURI);
			return new IconPresenter(ico);
		} catch (MissingResourceException e) {
			logger.warn("Failed to get an image: {}", e.getMessage());
			return null;
		}
	}
}
