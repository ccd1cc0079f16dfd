package app.menu.handlers;

/**
 * Names the command that gives an edge its line constraint (the shape of its line), for
 * {@link CommandFactory2#create}: the parameter's owner is the edge and its value the constraint.
 */
public final class EdgeRelation {

    private EdgeRelation() {
    }
}
