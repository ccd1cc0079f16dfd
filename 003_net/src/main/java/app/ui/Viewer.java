package app.ui;

/**
 * A view that shows the content a content provider gives it for its input; content providers
 * are told with the viewer when its input changes.
 */
public interface Viewer {
}
