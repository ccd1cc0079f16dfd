package net.dalvavo.ui.model.impl;

import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.AEditor;
import net.dalvavo.ui.model.ApplicationFactory;

import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Creates the editor contexts for {@link EditorImpl}.
 */
public class EditorFactory {

	/** The implementation of {@link EditorImpl#getEditorContext()}.
	 * The new editor will be unique and be re-created whenever called.
	 */
	static AContext createEditor(EditorImpl editor) {
		// Each call adds another child to the editor. A generated UUID contains no '.', so
		// renameChild accepts it.
		AContext result = ApplicationFactory.eINSTANCE.createEditor();
		AEditor concrete = (AEditor) result;
		concrete.setName(EcoreUtil.generateUUID());
		concrete.setEditorClass(editor.getEditorClass());
		concrete.setParentContext(editor);
		return result;
	}

}
