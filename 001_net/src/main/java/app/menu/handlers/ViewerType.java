package app.menu.handlers;

import org.eclipse.emf.compare.Match;
import org.eclipse.emf.ecore.EObject;

import common.ProjectSide;

/**
 * The kind of a tree of a comparison view: which side of each match it shows. The viewers of one
 * comparison key their adapter factories by it.
 */
public interface ViewerType {

    /** The tree of the working project, the side that is edited. */
    ViewerType EDITABLE = ProjectSide.LEFT;

    /** The element of the match on the side this viewer shows; null when that side has none. */
    EObject getElement(Match match);
}
