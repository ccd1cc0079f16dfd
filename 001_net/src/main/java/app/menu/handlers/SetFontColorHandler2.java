/*
 * Narrows the common set-font-color command to selections containing at least one mind-map
 * graphical shape; the inherited SetFontColorHandler3 check runs only after the shape test passes.
 */
package app.menu.handlers;

import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.ui.menu.annotation.Handler;

import org.eclipse.e4.core.di.annotations.Evaluate;

@Handler(commands = "common.SetFontColor")
public class SetFontColorHandler2 extends SetFontColorHandler3 {

    @Override
    @Evaluate
    public boolean isAvailable(DiagramViewer currentDiagram) {
        return !SelectionUtil.getSelection(currentDiagram,
                Adapters2.ofType(MMGraphicalShape.class)).isEmpty()
                && super.isAvailable(currentDiagram);
    }

}
