package app;

import app.mindmap.ui.PresentationItem;

/**
 * The label of an item of a diagram editor, such as the name of a mind map link: it shows its
 * model beside the view it belongs to, and can be edited in place.
 */
public class LabelItem implements PresentationItem {

	/** The flag every label item has. */
	public static final int LABEL_FLAG = 64;

	private final PresentationItem view;

	private final Object model;

	private boolean visible = true;

	private boolean editing;

	private boolean focused;

	/**
	 * @param view the item the label belongs to
	 * @param model what the label shows, or null
	 */
	public LabelItem(PresentationItem view, Object model) {
		this.view = view;
		this.model = model;
	}

	/** The item the label belongs to. */
	public PresentationItem getView() {
		return view;
	}

	@Override
	public Object getModel() {
		return model;
	}

	@Override
	public boolean hasFlag(int flag) {
		return (LABEL_FLAG & flag) == flag;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEditing() {
		return editing;
	}

	/** Starts or ends the editing of the label's text in place. */
	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}
}
