package net.dalvavo.ui.model;

import java.lang.reflect.InvocationTargetException;

import net.dalvavo.jomt.jview.AbstractEditorView;
import net.dalvavo.ui.view.annotation.Editor;

/**
 * Creates the editor an editor factory stands for: the editor class named by the factory's
 * {@link Editor} annotation (looked up on the class and its superclasses), or the class itself
 * when it names none, as the annotation's default means.
 */
public class InstanceFactory {

	public static final InstanceFactory instance = new InstanceFactory();

	protected InstanceFactory() {
	}

	/**
	 * A new instance of the editor class of the given class, made with its no-argument
	 * constructor.
	 *
	 * @throws IllegalStateException when the class cannot be instantiated
	 */
	public Object newInstance(Class<?> type) {
		Class<?> target = resolveClass(type);
		try {
			return target.getDeclaredConstructor().newInstance();
		} catch (InstantiationException | IllegalAccessException | NoSuchMethodException e) {
			throw new IllegalStateException("Cannot instantiate " + target.getName(), e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("Cannot instantiate " + target.getName(), e.getCause());
		}
	}

	protected Class<?> resolveClass(Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			Editor editor = c.getAnnotation(Editor.class);
			if (editor != null && editor.editorClass() != AbstractEditorView.class) {
				return editor.editorClass();
			}
		}
		return type;
	}
}
