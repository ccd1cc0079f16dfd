/*
 * Switches the current editing session into read-only mode in a fixed order. Any edit in progress
 * in the active editor is stopped, every Presentation owned by the diagram of each open view is
 * attached to a null notifier, and an error message is shown to the user.
 */
package net.dalvavo.jomt.jcontrol;

import app.ActiveEditor;
import app.ui.property.AppContext;

import com.google.common.collect.Iterables;

import java.util.Iterator;

import net.dalvavo.golf.model.ModeSwitch;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.EditorSession;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.notify.Notifier;

public class ReadOnlyModeHandler implements ModeSwitch {

	public void enterReadOnlyMode() {
		closeActiveEditor();
	    detachPresentations();
	    showReadOnlyError();
	}

	private void detachPresentations() {
		Iterator<?> views = AppContext.EDITING.getDiagramViews().iterator();
		while (views.hasNext()) {
		    DiagramView dd = (DiagramView) views.next();
		    // Only Presentation elements among the diagram's owned elements are touched.
		    Iterable<Presentation> presentations = Iterables.filter(dd.getDiagram().getOwnedElements(), Presentation.class);
		    for (Presentation presentation: presentations) {
		        // Each presentation is attached with a null notifier, which cuts its link to the
		        // model.
		        presentation.attach((Notifier) null, null);
		    }
		}
	}

	private void showReadOnlyError() {
		ErrorReporter.showError("app", "read_only_error.message");
	}

	private void closeActiveEditor() {
        EditorSession currentEditor = AppContext.EDITING.getCurrentSession();
        // Without a current session there is no edit to stop.
        if (currentEditor == null) {
            return;
        }
        ActiveEditor activeEditor = currentEditor.getWindow().getActiveEditor();
        // There may be a window with no active editor, in which case nothing is stopped.
        if (activeEditor != null) {
            activeEditor.getEditorController().stopEditing();
        }
	}
}
