/*
 * Adds the set-line-color action under the StyleSettings menu path. It reuses execute and
 * isEnabled from SetLineColorHandler and replaces only the rule for choosing targets.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

@Handler(targets = MindMapElementTarget.class)
@MenuCommand(id = "mindmap.StyleSettings.SetLineColor",
	category = "edit.mindmap.color"
)
@MenuItem(path = "StyleSettings.SetLineColor",
		baseName = "net.dalvavo.ui.menu.handler.messages",
		label = "%Diagram_setLineColor_label",
		tooltip = "%Diagram_setLineColor_tooltip",
		iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/setcolorLine.png"
)
public class StyleSetLineColorHandler extends SetLineColorHandler {

	@Override
	protected List<? extends MMDiagramElement> getTargetElements(DiagramWidget diagram) {
		// Every selected MMDiagramElement counts, without the parent's exclusion of Diagram and
		// MMTopicShape elements. A selection of topics alone therefore enables this item.
		return SelectionUtil.collectSelected(diagram, TypeFunctions.asType(MMDiagramElement.class));
	}
}
