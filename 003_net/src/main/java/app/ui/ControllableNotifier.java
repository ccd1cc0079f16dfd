package app.ui;

/**
 * A scene node whose model object can be controlled from the diagram; its adapter factory gives
 * it a {@link DefaultControlHandler}.
 */
public interface ControllableNotifier extends AdaptableNotifier {
}
