/*
 * Picks the hyperlink target from the single selection in the project view.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ElementModelUtil;
import net.dalvavo.jomt.jutil.SelectionUtil;

import com.google.common.collect.Iterables;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.SelectionContext;
import net.dalvavo.project.ProjectElement;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ProfileApplication;

public class HyperlinkInfoFromPrjCommand extends HyperlinkInfoCommand {

	@Override
	protected EObject getTargetObject() {
		SelectionContext selectionContext = AppContext.EDITING.getProjectView().getSelectionContext();
		return Iterables.getFirst(
				SelectionUtil.select(selectionContext, 1, 1, object -> {
					if (object instanceof DiagramElement && !(object instanceof Diagram)) {
						DiagramElement element = (DiagramElement) object;
						EObject model = ElementModelUtil.modelOf(element);
						return model != null ? model : element;
					} else if (object instanceof EObject && !(object instanceof ProjectElement)
							&& !(object instanceof ProfileApplication)) {
						return (EObject) object;
					}
					return null;
				}), null);
	}
}
