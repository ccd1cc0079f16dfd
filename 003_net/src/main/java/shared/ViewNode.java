package shared;

/**
 * A node of a view: something a view shows and can be attached to a model source.
 */
public interface ViewNode {
}
