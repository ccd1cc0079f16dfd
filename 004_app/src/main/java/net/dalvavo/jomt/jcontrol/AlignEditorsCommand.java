package net.dalvavo.jomt.jcontrol;

import java.util.List;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jomt.jview.Editor;

/**
 * Arranges editor windows on the desktop. Without editors set, a subclass works on the selected
 * ones.
 */
public abstract class AlignEditorsCommand extends Command2 {

    protected List<Editor> targetEditors = null;

    public void setEditors(List<Editor> editors) {
        setPresentations(editors);
    }

    /**
     * The editors to arrange, for the commands that take them under this name.
     */
    public void setPresentations(List<Editor> editors) {
        this.targetEditors = editors;
    }
}
