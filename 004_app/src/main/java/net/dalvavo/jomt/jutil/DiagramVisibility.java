package net.dalvavo.jomt.jutil;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.ModelUtil;

/**
 * Whether a diagram is shown to the user: diagrams of libraries the user does not see as part of
 * the project (loaded from a path map or a plug-in, or unresolved) are not.
 */
public final class DiagramVisibility {

    private static final DiagramVisibility INSTANCE = new DiagramVisibility();

    private DiagramVisibility() {
    }

    public static DiagramVisibility getInstance() {
        return INSTANCE;
    }

    public boolean isVisible(Diagram diagram) {
        return diagram != null && !ModelUtil.isHidden(diagram);
    }

    /** True for a diagram that is shown to the user. */
    public boolean accepts(Object object) {
        return object instanceof Diagram && isVisible((Diagram) object);
    }
}
