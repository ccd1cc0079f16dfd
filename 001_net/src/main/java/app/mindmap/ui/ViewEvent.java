package app.mindmap.ui;

import java.util.EventObject;

/**
 * An event of a view: the view (or the model shown in it) changed; the source is what sent it.
 */
public class ViewEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public ViewEvent(Object source) {
		super(source);
	}
}
