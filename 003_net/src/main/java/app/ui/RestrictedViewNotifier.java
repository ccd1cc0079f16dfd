package app.ui;

/**
 * A view node that can be edited but takes no part in connections.
 */
public interface RestrictedViewNotifier extends ViewNotifier {
}
