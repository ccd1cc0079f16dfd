package app.menu.handlers;

/**
 * The presentation adapter of association classes.
 */
public class AssociationClassPresentationAdapter implements PresentationAdapter {
}
