/*
 * Registers the mind-map set-color menu item under StyleSettings and inherits its behaviour from
 * BoundarySetColorHandler. It overrides only selectedBoundaryShapes, the method that decides which
 * selected elements are targets.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

@Handler(targets = MindMapElementTarget.class)
@MenuCommand(id = "maindmap.StyleSettings.SetColor",
	category = "edit.mindmap.color"
)
@MenuItem(path = "StyleSettings.SetColor",
		baseName = "net.dalvavo.ui.menu.handler.messages",
		label = "%Diagram_setColor_label",
		tooltip = "%Diagram_setColor_tooltip",
		iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/setcolor.png"
)
public class SetColorHandler extends BoundarySetColorHandler {

	@Override
	protected List<? extends MMDiagramElement> selectedBoundaryShapes(DiagramViewer diagram) {
		// Each selected element is narrowed to MMDiagramElement and kept only when it is a
		// boundary shape or a topic shape. Links and other mind-map elements are left out.
		return SelectionUtil.collectSelected(diagram,
				TypeFunctions.asType(MMDiagramElement.class).andThen(
						PredicateAdapters.filter(p -> (p instanceof MMBoundaryShape || p instanceof MMTopicShape)))
		);
	}
}
