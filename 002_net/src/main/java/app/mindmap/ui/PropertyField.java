package app.mindmap.ui;

import java.awt.Component;

/**
 * A field of a project view panel: the component placed in the panel and the editor inside it
 * (the same object for a plain field, the text area inside the scroll pane of a text).
 */
public class PropertyField {

	private final Component component;

	private final Object editor;

	public PropertyField(Component component, Object editor) {
		this.component = component;
		this.editor = editor;
	}

	public Component getComponent() {
		return component;
	}

	public Object getEditor() {
		return editor;
	}
}
