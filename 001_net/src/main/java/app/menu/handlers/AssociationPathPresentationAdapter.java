package app.menu.handlers;

/**
 * The presentation adapter of the paths of associations.
 */
public class AssociationPathPresentationAdapter implements PresentationAdapter {
}
