package support;

import java.util.EventListener;

/**
 * Told of what happens on the canvas of a diagram view; registered with the view.
 */
public interface CanvasListener extends EventListener {
}
