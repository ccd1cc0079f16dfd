package app;

/**
 * The tool active in the mode of an editor. What else it can do is told by the interfaces it
 * implements, such as {@link ElementContainer}.
 */
public interface SelectedTool {
}
