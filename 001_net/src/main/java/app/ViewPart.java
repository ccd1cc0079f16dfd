package app;

/**
 * A part of the workbench that an editor tab is opened for.
 */
public interface ViewPart {
}
