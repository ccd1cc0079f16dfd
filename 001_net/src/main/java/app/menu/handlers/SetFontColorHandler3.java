/*
 * Reuses the whole color-dialog flow of SetColorHandler3 but targets the font color. Availability,
 * the initial color, the button rebinding and the style commands therefore all use FONT_COLOR.
 */
package app.menu.handlers;

import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

@Handler
@MenuCommand(
id = "common.SetFontColor",
category = "edit.color")
@MenuItem(
label = "%Diagram_setFontColor_label",
iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/setcolorFont.png",
tooltip = "%Diagram_setFontColor_tooltip",
order = 2000)
public class SetFontColorHandler3 extends SetColorHandler3 {

    @Override
    protected Object getFeature() {
        return ShapeFeature.Kind.FONT_COLOR;
    }

}
