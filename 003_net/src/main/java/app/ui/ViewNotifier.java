package app.ui;

/**
 * A scene node that shows a diagram element, so that it can be edited and connected on the
 * diagram.
 */
public interface ViewNotifier extends AdaptableNotifier {
}
