/*
 * Recomputes an editor's global input modes from its current selection. refresh checks whether the
 * selection is an EObject that ModelUtil supports, builds a handler list for that flag, and passes
 * the list to the editor as an array.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.emf.common.ecore.ModelUtil;
import net.dalvavo.golf.control.InputHandler;
import net.dalvavo.jomt.jview.AbstractEditorView;

import org.eclipse.emf.ecore.EObject;

public abstract class EditorCommandSupport<EDITOR extends AbstractEditorView> {

	protected void refresh(EDITOR editor) {
		applyCommands(editor, isEmfBacked(editor));
	}

	protected boolean isEmfBacked(EDITOR editor) {
		Object selection = editor.getSelection();
		if (selection instanceof EObject) {
			return ModelUtil.isSupported((EObject) selection);
		}
		return false;
	}

	protected void applyCommands(EDITOR editor, boolean emfBacked) {
		sendCommands(editor, buildCommands(editor, emfBacked));
	}

	protected List<InputHandler> buildCommands(EDITOR editor, boolean emfBacked) {
		// This returns an empty list unless a subclass overrides it, so by default refresh sets
		// the editor's global modes to none.
		return new ArrayList<>();
	}

	protected void sendCommands(EDITOR editor, List<InputHandler> commands) {
		editor.setGlobalModes(commands.toArray(new InputHandler[commands.size()]));
	}
}
