/*
 * For the common set-font command, only graphical shapes are font targets, each decided by the
 * inherited isFontable; any other diagram element is rejected.
 */
package app.menu.handlers;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.ui.menu.annotation.Handler;

@Handler(commands = "common.SetFont")
public class SetFontHandler2 extends SetFontHandler3 {

    @Override
    protected boolean isFontTarget(DiagramElement de) {
        if (de instanceof GraphicalShape) {
            return isFontable((GraphicalShape) de);
        }
        return false;
    }

}
