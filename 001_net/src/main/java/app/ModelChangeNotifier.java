package app;

import net.dalvavo.jmodel.ModelEvent;

/**
 * Tells the views that a document changed outside an ordinary transaction (by undo or redo): the
 * document is marked as changed, which its property listeners (the views, the save action) are
 * told of.
 */
public final class ModelChangeNotifier {

	private static final ModelChangeNotifier INSTANCE = new ModelChangeNotifier();

	private ModelChangeNotifier() {
	}

	public static ModelChangeNotifier getInstance() {
		return INSTANCE;
	}

	public void notifyChanged(ModelEvent document) {
		if (document != null) {
			document.setModified(true);
		}
	}
}
