package app.ui.property;

import java.util.ArrayList;
import java.util.List;

/**
 * The figures that follow the tools of a canvas: each figure in the list is told about the tool
 * events of the canvas.
 */
public class ToolMode {

    private final List<Object> listeners = new ArrayList<Object>();

    /** The live list; figures are added and removed on it directly. */
    public List<Object> getListeners() {
        return listeners;
    }
}
