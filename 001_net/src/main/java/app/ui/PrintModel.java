package app.ui;

/**
 * The in-place editor of a diagram view; printing hides it so that it is not printed.
 */
public interface PrintModel extends InlineEditor {
}
