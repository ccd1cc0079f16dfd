package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * A node of a view's scene: it belongs to one parent, holds child nodes, shows a model object and
 * carries the flags and state that drawing and hit testing read. Children are drawn in z-order.
 */
public class ModelType {

    private static int defaultFlags;

    private static double defaultOffsetX;

    private static double defaultOffsetY;

    /**
     * Flags every node created afterwards starts with.
     */
    public static void setDefaultFlags(int flags) {
        defaultFlags = flags;
    }

    /**
     * Offset every node created afterwards starts with, such as the shift of its shadow.
     */
    public static void setDefaultOffset(double dx, double dy) {
        defaultOffsetX = dx;
        defaultOffsetY = dy;
    }

    private ModelType parent;

    private final List<ModelType> children = new ArrayList<>();

    private Object model;

    private int flags = defaultFlags;

    private final double offsetX = defaultOffsetX;

    private final double offsetY = defaultOffsetY;

    private boolean visible = true;

    private boolean highlighted;

    private boolean enabled = true;

    private int zOrder;

    private int depth;

    public ModelType() {
    }

    /**
     * The children in z-order; the returned list is a snapshot.
     */
    public List<ModelType> getChildren() {
        return new ArrayList<>(children);
    }

    /**
     * Adds the node as the last child, taking it from its former parent.
     */
    public void addChild(ModelType child) {
        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        children.add(child);
        child.parent = this;
        sortChildren();
    }

    public void removeChild(ModelType child) {
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    public void removeAllChildren() {
        for (ModelType child : children) {
            child.parent = null;
        }
        children.clear();
    }

    /**
     * The items of the node: its children, in z-order.
     */
    public List<ModelType> getItems() {
        return getChildren();
    }

    /**
     * All nodes below this one, depth first, each before its own children.
     */
    public List<ModelType> getElements() {
        List<ModelType> elements = new ArrayList<>();
        for (ModelType child : children) {
            elements.add(child);
            elements.addAll(child.getElements());
        }
        return elements;
    }

    /**
     * The items attached to the node, which are shown with it: its children.
     */
    public List<ModelType> getAttachedItems() {
        return getChildren();
    }

    /**
     * Attaches each of the items (scene nodes) that is not attached yet.
     */
    public void attachItems(Collection<?> items) {
        for (Object item : items) {
            attach((ModelType) item);
        }
    }

    public void detachItems(Collection<?> items) {
        for (Object item : items) {
            detach((ModelType) item);
        }
    }

    /**
     * Adds the node as a child unless it already is one.
     */
    public void attach(ModelType node) {
        if (node.parent != this) {
            addChild(node);
        }
    }

    public void detach(ModelType node) {
        removeChild(node);
    }

    public ModelType getParent() {
        return parent;
    }

    /**
     * The node that owns this one in the scene, which is its parent.
     */
    public ModelType getOwner() {
        return parent;
    }

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * True when all the given flag bits are set.
     */
    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    /**
     * True when any of the given group bits is set.
     */
    public boolean belongsTo(int group) {
        return (flags & group) != 0;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getZOrder() {
        return zOrder;
    }

    /**
     * Lower values are drawn first, below the others.
     */
    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
        if (parent != null) {
            parent.sortChildren();
        }
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    private void sortChildren() {
        // A stable sort keeps the order of addition among nodes of the same z-order.
        Collections.sort(children, Comparator.comparingInt(ModelType::getZOrder));
    }

    /**
     * True when the filter takes this node.
     */
    public boolean accepts(Predicate<? super ModelType> filter) {
        return filter.test(this);
    }

    /**
     * Draws the visible children that the context's filter takes, in z-order. Nodes that show
     * something of their own draw it first and then call this.
     */
    public void draw(RenderContext rc) {
        for (ModelType child : getChildren()) {
            if (child.isVisible() && (!rc.hasFilter() || child.accepts(rc.getFilter()))) {
                child.draw(rc);
            }
        }
    }
}
