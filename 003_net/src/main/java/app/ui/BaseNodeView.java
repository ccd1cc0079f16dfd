package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dalvavo.golf.widget.PointerEvent;

/**
 * The view of a node in a diagram scene. The labels and attachments it shows are its children.
 */
public abstract class BaseNodeView extends ModelType {

    /**
     * Attachments that are prepared but not shown.
     */
    protected final Set<Attachment> excludedAttachments = new HashSet<>();

    /**
     * Set when a draw for the primary pointer drew any child.
     */
    protected boolean childrenDrawn;

    /**
     * Shows the item as part of this view.
     */
    protected void addAttachedItem(ModelType item) {
        if (item != null && item.getParent() != this) {
            addChild(item);
        }
    }

    /**
     * Stops showing the item as part of this view.
     */
    protected void removeAttachedItems(ModelType item) {
        if (item != null) {
            removeChild(item);
        }
    }

    /**
     * The children that are highlighted, which the pointer acts on.
     */
    protected List<ModelType> getHits() {
        List<ModelType> hits = new ArrayList<>();
        for (ModelType child : getChildren()) {
            if (child.isVisible() && child.isHighlighted()) {
                hits.add(child);
            }
        }
        return hits;
    }

    /**
     * Draws the view for a pointer other than the primary one, which takes no part in it.
     */
    public void draw(RenderContext rc, PointerEvent ptr, EventHandler handler) {
        childrenDrawn = false;
        draw(rc);
    }
}
