package app.ui;

import java.util.List;

import org.eclipse.emf.common.notify.Notifier;

/**
 * The widget that shows a node: its bounds in diagram units and the widgets it holds.
 */
public interface NodeWidget {

    double getX();

    double getY();

    double getWidth();

    double getHeight();

    List<?> getChildren();

    /**
     * Brings the widget up to date after a change of the notifier's feature; both null mean that
     * everything may have changed.
     */
    void update(Notifier notifier, Object feature);
}
