package app.ui.property;

import java.util.ArrayList;
import java.util.List;

/**
 * A figure on a diagram canvas, as a hit test finds it: the model object it shows, the objects
 * that make it up, its depth (smaller is nearer the front) and its selection state. Figures that
 * the tools put on the canvas (frames, lines) are HitResults too.
 */
public class HitResult {

    /** True while "select all" runs, so that figures are selected without further checks. */
    public static boolean selectAllMode = false;

    private Object model;

    private final List<Object> objects = new ArrayList<Object>();

    private int depth;

    private boolean selected;

    private boolean visible = true;

    private int layer;

    private byte state;

    private byte style;

    public HitResult() {
    }

    public HitResult(Object model) {
        this.model = model;
    }

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    /** The objects the figure is made of (its labels and parts); changes write through. */
    public List<Object> getObjects() {
        return objects;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getLayer() {
        return layer;
    }

    /** The drawing state (normal, highlighted, previewed ...) as the canvas codes it. */
    public void setState(byte state) {
        this.state = state;
    }

    public byte getState() {
        return state;
    }

    /** The drawing style as the canvas codes it. */
    public void setStyle(byte style) {
        this.style = style;
    }

    public byte getStyle() {
        return style;
    }

    /** Whether the ends of the figure may be moved by dragging; only lines have movable ends. */
    public boolean isEndpointMovable() {
        return false;
    }
}
