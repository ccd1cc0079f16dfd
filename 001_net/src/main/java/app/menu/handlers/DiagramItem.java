package app.menu.handlers;

/**
 * An item drawn on a diagram view, such as a hyperlink or mini icon. Its kind tells what it is
 * (a bit value); hidden items are not drawn.
 */
public class DiagramItem {
    private int kind;
    private boolean visible = true;
    private boolean selected;
    private boolean selectable = true;
    private boolean renderable = true;
    private Object model;

    public DiagramItem() {
    }

    public int getKind() {
        return kind;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The kind of the item, a bit flag such as 512 for a hyperlink icon or 4096 for a mini icon. */
    public int getItemType() {
        return kind;
    }

    /** The model object the item shows, or null. */
    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected && selectable;
    }

    /** An item that is not selectable loses its selection. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (!selectable) {
            selected = false;
        }
    }

    public boolean isRenderable() {
        return renderable;
    }

    /** Whether the item is drawn when the diagram is rendered to an image. */
    public void setRenderable(boolean renderable) {
        this.renderable = renderable;
    }
}
