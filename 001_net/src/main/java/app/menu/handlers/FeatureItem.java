package app.menu.handlers;

import java.awt.geom.Rectangle2D;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.DiagramModelObject;

import org.eclipse.uml2.uml.NamedElement;

/**
 * The item of an attribute or operation a class box shows: it covers the feature's row as
 * {@link PresentationPainter} lays it out, and its model is a diagram model object of the feature
 * in the box's presentation, so a click selects the feature and the editor's commands act on it.
 */
public class FeatureItem extends PresentationItem {

    /** The kind bit of the selection: only a click picks a row; drags, moves and relations take the box. */
    private static final int CLICKED = 64;

    private final NamedElement feature;

    public FeatureItem(ClassifierPresentation presentation, NamedElement feature) {
        super(presentation);
        this.feature = feature;
        setModel(new DiagramModelObject(feature, presentation));
    }

    /** The attribute or operation the row shows. */
    public NamedElement getFeature() {
        return feature;
    }

    @Override
    public boolean hasKind(int mask) {
        return (mask & CLICKED) != 0;
    }

    /** The row of the feature in the box; empty while the box shows no row of it. */
    @Override
    public Area getBounds() {
        Rectangle2D row = PresentationPainter.featureRows((ClassifierPresentation) getPresentation()).get(feature);
        return row != null ? new Area(row) : new Area();
    }

    @Override
    public boolean isAccepted(Object value) {
        return value == feature;
    }
}
