package net.dalvavo.emf.edit.provider.swing;

import app.ContentProvider;

/**
 * A Swing view of a model that shows what a content provider gives for its input. Setting
 * another input tells the content provider; the owner of the view redraws it on refresh.
 */
public class SwingViewer implements app.ui.Viewer {

	private final ContentProvider contentProvider;

	private final Runnable redraw;

	private Object root;

	/**
	 * @param redraw what shows the view's content again, such as reloading its tree model
	 */
	public SwingViewer(ContentProvider contentProvider, Object input, Runnable redraw) {
		this.contentProvider = contentProvider;
		this.root = input;
		this.redraw = redraw;
	}

	public ContentProvider getContentProvider() {
		return contentProvider;
	}

	/** The input the view shows. */
	public Object getRoot() {
		return root;
	}

	/** Shows another input; the content provider is told. */
	public void setInput(Object input) {
		Object old = root;
		root = input;
		contentProvider.inputChanged(this, old, input);
	}

	/** Shows the content again. */
	public void refresh() {
		redraw.run();
	}
}
