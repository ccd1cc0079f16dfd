/*
 * Registers one menu item for line colour, ordered at 2000 in the edit.color category. It
 * overrides only getFeature, returning ShapeFeature.Literals.LINE_COLOR, and takes everything else
 * from SetColorHandler3.
 */
package app.menu.handlers;

import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

@Handler
@MenuCommand(id = "common.SetLineColor", category = "edit.color")
@MenuItem(
    label = "%Diagram_setLineColor_label", 
    iconURI="platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/setcolorLine.png",
    tooltip = "%Diagram_setLineColor_tooltip",
    order = 2000)
public class LineColorHandler extends SetColorHandler3 {

    @Override
    protected Object getFeature() {
        return ShapeFeature.Literals.LINE_COLOR;
    }

}
