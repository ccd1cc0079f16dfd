/*
 * Declares the mind-map set-font command and its StyleSettings menu item purely through
 * annotations. The class has no body; its Handler annotation names SetFontHandler3 as
 * handlerClass.
 */
package app.menu.handlers;

import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

@Handler(targets = MindMapElementTarget.class,
		handlerClass = SetFontHandler3.class
)
@MenuCommand(id = "mindmap.StyleSettings.SetFont",
	category = "edit.mindmap.font"
)
@MenuItem(path = "StyleSettings.SetFont",
		baseName = "net.dalvavo.ui.menu.handler.messages",
		label = "%Diagram_setFont_label",
		tooltip = "%Diagram_setFont_tooltip",
		iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/font.png"
)
public class SetFontHandler {
}
