package app.menu.handlers;

import app.ui.property.AppContext;
import app.ui.property.EditTarget;
import app.ui.property.SearchPatterns;

import java.util.regex.Pattern;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jomt.jview.DiagramElementView;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.NamedElement;

/**
 * The item of one presentation on a diagram view: its model is a diagram model object of the
 * presentation and it covers the presentation's bounds, so the modes pick, select, move and
 * connect it.
 */
public class PresentationItem extends common.HandleItem implements DiagramElementView,
        EditableElement {

    /**
     * The kind bits the modes look for when they pick what lies under the mouse: a relation mode
     * picks 1 (with 64), the selection 64, the move mode 256 (with 4).
     */
    public static final int PICKABLE = 1 | 64 | 256;

    /** The kind bit of a shape that is no line: the relation modes pick their ends with it. */
    public static final int NODE = 4;

    private int style;

    public PresentationItem(JomtPresentation presentation) {
        setModel(modelOf(presentation));
        addKind(PICKABLE);
        if (!(presentation instanceof net.dalvavo.jmodel.LinePresentation)) {
            addKind(NODE);
        }
    }

    /** The item's model: a lifeline's item is its head box, the part the modes call "object". */
    private static DiagramModelObject modelOf(Object presentation) {
        DiagramModelObject model = new DiagramModelObject(presentation, null);
        if (presentation instanceof LifelinePresentation) {
            model.setTag("object");
        }
        return model;
    }

    /** The presentation the item shows. */
    public JomtPresentation getPresentation() {
        return (JomtPresentation) ((DiagramModelObject) getModel()).getPresentation();
    }

    /** Whether the name of the element the presentation shows contains a match of the pattern. */
    @Override
    public boolean matches(Pattern pattern) {
        return pattern != null && SearchPatterns.matches(getPresentation().getModel(), pattern);
    }

    @Override
    public Area getBounds() {
        return getPresentation().getArea();
    }

    @Override
    public int getLeft() {
        return (int) getBounds().getX();
    }

    @Override
    public int getTop() {
        return (int) getBounds().getY();
    }

    @Override
    public int getRight() {
        return (int) getBounds().getMaxX();
    }

    @Override
    public int getBottom() {
        return (int) getBounds().getMaxY();
    }

    @Override
    public int getWidth() {
        return (int) getBounds().getWidth();
    }

    @Override
    public int getHeight() {
        return (int) getBounds().getHeight();
    }

    /** The bounds are the presentation's; they change through it. */
    @Override
    public void setLeft(int left) {
    }

    @Override
    public void setTop(int top) {
    }

    @Override
    public void setRight(int right) {
    }

    @Override
    public void setBottom(int bottom) {
    }

    @Override
    public void setEObject(EObject obj) {
        setValue(obj);
    }

    @Override
    public void clear() {
        style = 0;
    }

    @Override
    public int getStyle() {
        return style;
    }

    @Override
    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void refresh() {
        setDirty(true);
    }

    @Override
    @Deprecated
    public void setLegacyValue(Object value) {
        setValue(value);
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof JomtPresentation) {
            setModel(modelOf(value));
        }
    }

    /**
     * Editing the name in place begins with the current diagram editor's edit target on the item,
     * its field holding the element's name shown over the item on the canvas, which Enter then
     * commits.
     */
    @Override
    public void setEditing(boolean editing) {
        DiagramElementView.super.setEditing(editing);
        DiagramView view = AppContext.EDITING == null ? null : AppContext.EDITING.getCurrentView();
        if (view != null && view.getDiagramEditor() != null) {
            EditTarget target = editing ? new EditTarget(getModel()) : null;
            EObject element = ((DiagramModelObject) getModel()).getModel();
            if (target != null && element instanceof NamedElement) {
                target.getTextField().setText(((NamedElement) element).getName());
            }
            view.getDiagramEditor().setSelectedTarget(target);
            if (view instanceof SwingDiagramView) {
                ((SwingDiagramView) view).editInPlace(this, target);
            }
        }
    }

    @Override
    public void setFocused(boolean focused) {
        DiagramElementView.super.setFocused(focused);
    }

    @Override
    public boolean isAccepted(Object value) {
        return value == getPresentation();
    }
}
