/*
 * Binds the common.ShowInStructureTree command to diagram-element and topic targets, reusing
 * ShowInStructureTreeHandler2 and handing it the selected diagram element itself as the model
 * object.
 */
package app.menu.handlers;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.ui.menu.annotation.Handler;

import org.eclipse.emf.ecore.EObject;

@Handler(targets = { DiagramElementTarget.class, TopicTarget.class },
		commands = "common.ShowInStructureTree"
)
public class ShowInStructureTreeHandler extends ShowInStructureTreeHandler2 {

	@Override
	protected EObject toModelObject(DiagramElement diagramElement) {
		return diagramElement;
	}
}
