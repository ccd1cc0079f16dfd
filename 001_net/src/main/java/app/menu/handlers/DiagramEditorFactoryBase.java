package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.Mode;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * The base of the diagram editor factories. The editor kinds build their interaction modes on the
 * list it gives.
 */
public class DiagramEditorFactoryBase {

    /**
     * A new modifiable list for the modes of the view, empty at this level: the subclasses add
     * the modes of their editor kind.
     */
    protected List<Mode> createModes(final DiagramView comp, final boolean embedded) {
        return new ArrayList<>();
    }
}
