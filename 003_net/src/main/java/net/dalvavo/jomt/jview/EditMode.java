/*
 * Base for an edit mode that shows a set of action items, plain or popup, around a host model
 * element while acting as a drop target. withNext decides whether this mode takes the point over
 * from the next target. If it does, updateTargets places each item beside the accepted children of
 * the host through computeLocation, and show attaches the items to the host; reset detaches them
 * again. canDropAt runs the action of the item under the point. Subclasses supply canEnter,
 * accepts and computeLocation, and a map shared by all modes remembers the last popup choice per
 * class.
 */
package net.dalvavo.jomt.jview;

import ui.ActionItem;
import app.ui.AdaptableNotifier;
import app.ui.Dpi;
import app.ui.ModelType;
import ui.PopupActionItem;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.golf.widget.WidgetMode;
import net.dalvavo.jomt.jutil.MenuUtil;

public abstract class EditMode implements Cloneable, DropTarget {
    /**
     * Weak keys let an entry go once its key is unreachable elsewhere. Each value holds the popup
     * entry label at index 0 and the WidgetMode at index 1, which is the layout show reads.
     */
    private static final Map<Object, Object[]> stateMap = new WeakHashMap<Object, Object[]>();
    /**
     * The host given as AdaptableNotifier is kept as a ModelType, so it must be one.
     */
    private ModelType host;
    /**
     * Container whose children are the items; null until setSelectedItems or the first addItem,
     * and most methods dereference it.
     */
    private ModelType selection;
    /**
     * Location computed last in updateTargets, possibly null; it takes part in equals.
     */
    private Point lastTarget;

    public EditMode(AdaptableNotifier host) {
        setHost(host);
    }

    /**
     * Runs the action of the first item whose bounds contain the point. For a popup item the entry
     * under the point is looked up, and a cancel entry makes the result false. A plain item's own
     * action runs and the drop counts. Returns false when no item contains the point.
     */
    @Override
    public boolean canDropAt(DiagramEditor editor, Point point, int mask) {
        List<?> All = selection.getChildren();
        for (Object obj : All) {
            ActionItem item = (ActionItem) obj;
            if (!item.contains(point.getX(), point.getY())) {
                continue;
            }
            boolean dropable = true;
            PopupMenuItem s;
            if (item instanceof PopupActionItem) {
                item.setModel(this);
                s = ((PopupActionItem) item).getItemAt(point);
                dropable = !((PopupActionItem) item).isCancelItem(s);
                MenuUtil.setActiveItem(((PopupActionItem) item));
                // A one-click mouse event on the editor's canvas at the point, flagged as a popup
                // trigger, places the popup there.
                MenuUtil.showPopup(new MouseEvent(editor.getCanvas().getComponent(), mask, System.currentTimeMillis(), 0
                        , (int) point.getX(), (int) point.getY(), (int) point.getX(), (int) point.getY(), 1, true, MouseEvent.BUTTON1));
            } else {
                s = item.getAction();
            }
            // The action receives this mode as source and the entry's action name as command.
            s.actionPerformed(new ActionEvent(this, mask, s.getActionName()));
            return dropable;
        }
        return false;
    }

    @Override
    public boolean canDragAt(DiagramEditor editor, Point point, int mask) {
        return false;
    }

    /**
     * Chooses which target handles the point. If canEnter refuses, the result is next, or null
     * when next is this mode itself. If another target's drag image has a smaller depth than the
     * host, that target wins; for example, host depth 3 against depth 2 returns next. Otherwise
     * the items are placed and attached, and this mode is returned.
     */
    @Override
    public DropTarget withNext(Point point, DropTarget next) {
        if (!canEnter(point, next == this)) {
            return (next == this) ? null : next;
        }
        if (next != null) {
            // The next target's drag image must be a ModelType, or the cast fails.
            ModelType target = (ModelType) next.getDragImage();
            int pd = host.getDepth();
            if (pd > target.getDepth()) {
                return next;
            }
        }
        updateTargets(point);
        show();
        return this;
    }

    @Override
    public void reset() {
        clearSelection();
    }

    /**
     * Returns early when every item is already attached, so repeated calls during a drag change
     * nothing. Otherwise popup items get the stored entry and mode back, every item takes the
     * host's depth, and all are attached.
     */
    protected void show() {
        List<?> items = selection.getChildren();
        if (host.getAttachedItems().containsAll(items)) {
            return;
        }
        // Restore the last chosen popup entry and mode
        Object[] state = getStoredState();
        if (state != null) {
            for (Object obj : items) {
                ModelType item = (ModelType) obj;
                if (item instanceof PopupActionItem) {
                    ((PopupActionItem) item).setSelectedItem(new PopupMenuItem((String) state[0]));
                    ((PopupActionItem) item).setSelectedMode((WidgetMode) state[1]);
                }
            }
        }
        for (Object item : items) {
            ((ModelType) item).setDepth(host.getDepth());
        }
        host.attachItems(items);
    }

    /**
     * Detaches every item from the host; reset calls this.
     */
    protected void clearSelection() {
        host.detachItems(selection.getChildren());
    }

    public void setHost(AdaptableNotifier host) {
        this.host = (ModelType) host;
    }

    /**
     * The drag image is the host itself; another mode's withNext reads its depth from it.
     */
    @Override
    public AdaptableNotifier getDragImage() {
        return (AdaptableNotifier) host;
    }

    public void setSelectedItems(ModelType items) {
        selection = items;
    }

    public ModelType getSelectedItems() {
        return selection;
    }

    /**
     * Creates the container on first use, so items can be added before setSelectedItems; a later
     * setSelectedItems replaces the container and drops these items.
     */
    public void addItem(ActionItem action) {
        if (selection == null) {
            selection = new ModelType();
        }
        selection.addChild(action);
    }

    protected abstract boolean canEnter(Point point, boolean dragNode);

    /**
     * The label is wrapped as a command name, e.g. Move gives SetMode%MoveMode, on a plain
     * left-button item.
     */
    public void addModeItem(String label, WidgetMode mode) {
        addActionItem("SetMode%" + label + "Mode", mode);
    }

    public void addModePopupItem(String label, WidgetMode mode, String tooltip) {
        addPopupItem("SetMode%" + label + "Mode", mode, tooltip);
    }

    public void addActionItem(String label, WidgetMode mode) {
        addItem(new ActionItem(mode, label, MouseEvent.BUTTON1));
    }

    public void addButtonItem(String label, int button, WidgetMode mode) {
        addItem(new ActionItem(mode, label, button));
    }

    public void addPopupItem(String label, WidgetMode mode, String tooltip) {
        addItem(new PopupActionItem(mode, label, MouseEvent.BUTTON1, tooltip));
    }

    /**
     * For each host child that accepts, computes a location for every item from that child and the
     * point, and moves the item there when the location is non-null. With several accepted
     * children an item ends at the last non-null location, while lastTarget keeps the last value
     * computed, which may be null.
     */
    protected void updateTargets(Point point) {
        List<?> list = host.getChildren();
        for (Object target : list) {
            if (!accepts((ModelType) target)) {
                continue;
            }
            // The items are copied into a ModelType array, so every child of the selection must be
            // a ModelType.
            Object[] actions = new ModelType[selection.getChildren().size()];
            selection.getChildren().toArray((ModelType[]) actions);
            for (Object action : (ModelType[]) actions) {
                ActionItem item = (ActionItem) action;
                lastTarget = computeLocation((ModelType) target, item, point);
                if (lastTarget != null) {
                    placeItem(item, (ModelType) target, lastTarget);
                }
            }
        }
    }

    /**
     * Hook for subclasses; by default it only moves the item to the computed point.
     */
    protected void placeItem(ActionItem item, ModelType target, Point point) {
        item.setLocation(point);
    }

    protected abstract boolean accepts(ModelType view);

    protected abstract Point computeLocation(ModelType target, ActionItem action
            , Point point);

    public Object[] getStoredState() {
        return stateMap.get(getStateKey());
    }

    /**
     * Stored under the mode's class, which is also getStateKey's default, so all instances of one
     * class share a single state.
     */
    public void setStoredState(Object[] state) {
        stateMap.put(getClass(), state);
    }

    protected Object getStateKey() {
        return getClass();
    }

    /**
     * A fresh set holding only the default filter each call, so a caller may add to it.
     */
    protected Set<Dpi.EventFilter> getEventFilters() {
        Set<Dpi.EventFilter> set = new HashSet<Dpi.EventFilter>();
        set.add(Dpi.EventFilters.DEFAULT);
        return set;
    }

    /**
     * True when any ActionItem among the items contains the point; other children are skipped.
     */
    @Override
    public boolean contains2(Point point) {
        for (Object obj : selection.getChildren()) {
            if (obj instanceof ActionItem) {
                ActionItem action = (ActionItem) obj;
                if (action.contains(point.x, point.y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Equal only for the same class with the identical host and item container and an equal
     * lastTarget; anything else that is not an EditMode falls back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EditMode) {
            EditMode other = (EditMode) obj;
            return other.getClass() == getClass()
                    && other.getDragImage() == getDragImage()
                    && other.getSelectedItems() == getSelectedItems()
                    && Objects.equals(other.lastTarget, lastTarget);
        }
        return super.equals(obj);
    }

    /**
     * Uses the same identities as equals without lastTarget, so equal modes always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getClass(), System.identityHashCode(getDragImage()),
                System.identityHashCode(getSelectedItems()));
    }

    /**
     * Shallow copy: the clone shares the host, the item container and lastTarget with this mode.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
