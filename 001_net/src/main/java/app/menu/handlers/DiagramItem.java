package app.menu.handlers;

import app.ui.property.SearchPatterns;
import common.ViewItem;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import net.dalvavo.golf.control.Searchable;
import org.eclipse.emf.ecore.EObject;

/**
 * An item drawn on a diagram view, such as a hyperlink or mini icon. Its kind tells what it is
 * (a bit value); hidden items are not drawn.
 */
public class DiagramItem implements ViewItem, Searchable {
    private int kind;
    private boolean visible = true;
    private boolean selected;
    private boolean selectable = true;
    private boolean renderable = true;
    private Object model;
    private DiagramItem ownerItem;
    private final List<DiagramItem> children = new ArrayList<>();
    private final List<DiagramItem> handles = new ArrayList<>();
    private final List<DiagramItem> dependents = new ArrayList<>();
    private final List<app.DiffStyleCommand> commands = new ArrayList<>();
    private final List<LineShape> entries = new ArrayList<>();
    private byte lineStyle;
    private byte fillStyle;
    private int lineWidth = 1;
    private Color color;
    private int options;
    private boolean locked;
    private boolean dirty;
    private boolean connectable;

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

    /**
     * The name of the kind of the item's model, which chooses the item's menus: the EMF class
     * name of a model object, the simple class name of any other model; empty without a model.
     */
    public String getTypeName() {
        if (model instanceof org.eclipse.emf.ecore.EObject) {
            return ((org.eclipse.emf.ecore.EObject) model).eClass().getName();
        }
        return model != null ? model.getClass().getSimpleName() : "";
    }

    /** Whether the name of the item's model (a named element) contains a match of the pattern. */
    @Override
    public boolean matches(Pattern pattern) {
        return pattern != null && model instanceof EObject
                && SearchPatterns.matches((EObject) model, pattern);
    }

    /** The diagram search shows its hits by selecting them; the item keeps no mark of its own. */
    @Override
    public void setMatched(boolean matched) {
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

    /** Adds the bits to the kind of the item. */
    public void addKind(int bits) {
        kind |= bits;
    }

    /** Whether the kind of the item has any of the given bits. */
    public boolean hasKind(int mask) {
        return (kind & mask) != 0;
    }

    /** Whether the item has any of the kind bits of the mask; the same as hasKind. */
    public boolean isOfKind(int mask) {
        return hasKind(mask);
    }

    /** Whether the item has any of the kind bits of the mask. */
    public boolean hasFlag(int mask) {
        return hasKind(mask);
    }

    /** The item this one is nested in; see {@link #getOwnerItem()}. */
    public DiagramItem getOwner() {
        return getOwnerItem();
    }

    /** The item this one is nested in, or null for a top-level item. */
    public DiagramItem getOwnerItem() {
        return ownerItem;
    }

    /** The items nested in this one, in drawing order. */
    public List<DiagramItem> getChildren() {
        return children;
    }

    /** How deep the item is nested: 0 for a top-level item. */
    public int getDepth() {
        int depth = 0;
        for (DiagramItem owner = ownerItem; owner != null; owner = owner.ownerItem) {
            depth++;
        }
        return depth;
    }

    /** Whether other items can be nested in this one. */
    public boolean isContainer() {
        return !children.isEmpty() || hasKind(8);
    }

    /** The handles (point, line or resize handles) shown on the item while it is selected. */
    public List<DiagramItem> getHandles() {
        return handles;
    }

    public void addHandle(DiagramItem handle) {
        handle.ownerItem = this;
        handles.add(handle);
    }

    /** The items that follow this one when it moves, such as its labels and attached lines. */
    public List<DiagramItem> getDependents() {
        return dependents;
    }

    public void addDependent(DiagramItem item) {
        if (!dependents.contains(item)) {
            dependents.add(item);
        }
    }

    /** Adds an item that follows this one; see {@link #addDependent(DiagramItem)}. */
    public void addRelated(DiagramItem item) {
        addDependent(item);
    }

    /** The lines attached to the item, which move with it. */
    public List<LineShape> getEntries() {
        return entries;
    }

    public void attach(LineShape line) {
        if (!entries.contains(line)) {
            entries.add(line);
        }
    }

    /** Drops the nested items, handles, dependents and attached lines. */
    public void reset() {
        for (DiagramItem child : children) {
            child.ownerItem = null;
        }
        children.clear();
        handles.clear();
        dependents.clear();
        entries.clear();
    }

    public boolean isSelectable() {
        return selectable;
    }

    /** Whether a relation can start or end on the item. */
    public boolean isConnectable() {
        return connectable;
    }

    public boolean isLocked() {
        return locked;
    }

    /** Whether the item must be drawn again. */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        if (dirty) {
            for (app.DiffStyleCommand command : new ArrayList<>(commands)) {
                command.execute(this, null);
            }
        }
    }

    /** Option bits of the item; bit 1 allows resizing. */
    public int getOptions() {
        return options;
    }

    /** The stroke of the outline: 0 none, 1 solid, 2 dotted, 3 dashed, 4 and up thicker dashes. */
    public byte getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(byte lineStyle) {
        this.lineStyle = lineStyle;
        dirty = true;
    }

    /** How the inside is painted: 0 not at all, 3 with a translucent fill. */
    public byte getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(byte fillStyle) {
        this.fillStyle = fillStyle;
        dirty = true;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        dirty = true;
    }

    /** Sets the stroke of the outline; the same codes as {@link #setLineStyle(byte)}. */
    public void setStrokeType(byte strokeType) {
        setLineStyle(strokeType);
    }

    /** Sets the width of the outline in view units. */
    public void setStrokeWidth(int strokeWidth) {
        setLineWidth(strokeWidth);
    }

    /** Sets the stroke of the outline; the same codes as {@link #setLineStyle(byte)}. */
    public void setStyle(byte style) {
        setLineStyle(style);
    }

    /** Sets how the inside is painted; the same codes as {@link #setFillStyle(byte)}. */
    public void setFill(byte fill) {
        setFillStyle(fill);
    }

    /** Sets how the inside is painted by its code; the same codes as {@link #setFillStyle(byte)}. */
    public void setColor(byte fill) {
        setFillStyle(fill);
    }

    /** Sets the width of the outline in view units; the same as {@link #setLineWidth(int)}. */
    public void setLevel(int level) {
        setLineWidth(level);
    }

    /** Sets the stroke of the outline; the same codes as {@link #setLineStyle(byte)}. */
    public void setShapeType(byte shapeType) {
        setLineStyle(shapeType);
    }

    /** Sets how the inside is painted; the same codes as {@link #setFillStyle(byte)}. */
    public void setFillMode(byte fillMode) {
        setFillStyle(fillMode);
    }

    /** Sets how the inside is drawn; the same codes as {@link #setFillStyle(byte)}. */
    public void setDrawMode(byte drawMode) {
        setFillStyle(drawMode);
    }

    /** The colour of the outline, or null for the view's default colour. */
    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        dirty = true;
    }

    /** Attaches a style command to the item; attached commands run again, lowest priority first, whenever the item is marked to be drawn again. */
    public void addCommand(app.DiffStyleCommand command) {
        commands.add(command);
        commands.sort(java.util.Comparator.comparingInt(app.DiffStyleCommand::getPriority));
    }

    /** Sets the colour of the outline from the toolkit's colour by its red, green and blue parts; null for the view's default colour. */
    public void setColor(net.dalvavo.golf.widget.ColorWidget color) {
        setColor(color == null ? null : new Color(color.getRed(), color.getGreen(), color.getBlue()));
    }
}
