/*
 * Registers the mind-map font-color menu item under StyleSettings and inherits its behaviour from
 * LinkSetFontColorHandler. It overrides only selectedLinkEdges, the method that chooses which
 * selected elements are targets.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

@Handler(targets = MindMapElementTarget.class)
@MenuCommand(id = "mindmap.StyleSettings.SetFontColor",
	category = "edit.mindmap.color"
)
@MenuItem(path = "StyleSettings.SetFontColor",
		baseName = "net.dalvavo.ui.menu.handler.messages",
		label = "%Diagram_setFontColor_label",
		tooltip = "%Diagram_setFontColor_tooltip",
		iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/setcolorFont.png"
)
public class SetFontColorHandler extends LinkSetFontColorHandler {

	@Override
	protected List<? extends MMDiagramElement> selectedLinkEdges(DiagramViewer diagram) {
		// Selected elements are narrowed to MMDiagramElement and kept only when they are link
		// edges or topic shapes. Boundaries and other elements are excluded.
		return SelectionUtil.collectSelected(diagram,
				TypeFunctions.asType(MMDiagramElement.class).andThen(
						PredicateAdapters.filter(p -> (p instanceof MMLinkEdge || p instanceof MMTopicShape)))
		);
	}
}
