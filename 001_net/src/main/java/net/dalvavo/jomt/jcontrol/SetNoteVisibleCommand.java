/*
 * Shows or hides notes, and keeps any note anchors attached to them in step. When the selection
 * holds no note, the command instead targets every note on the current diagram view.
 * runVisibilityUpdate writes the flag on each note and then on that note's attached anchors.
 * onBeforeApply refreshes the view's viewer.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.NoteAnchorPresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * Command to set visibility of note
 */
public class SetNoteVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean accepts(DiagramElement element) {
        return element instanceof NotePresentation;
    }

    @Override
    protected boolean isElementVisible(DiagramElement element) {
        // The guard lets this method be called with any element and return false for anything that
        // is not a note.
        if (!accepts(element)) return false;
        return ((NotePresentation) element).isNoteVisible();
    }

    @Override
    protected void setElementVisible(DiagramElement element, boolean visible) {
        if (!accepts(element)) return;
        ((NotePresentation) element).setNoteVisible(visible);
    }

    /**
     * Reports that an empty selection is allowed; runVisibilityUpdate covers that case by
     * collecting the diagram's notes.
     */
    protected boolean allowsEmptySelection() {
        return true;
    }

    // Apply to all NoteAnchorPresentation and NotePresentation
    protected void runVisibilityUpdate() {
        // A null selection, or one with no note in it, is replaced by every note in the current
        // view. For example, selecting only two classes makes the command act on all notes.
        if (diagramElements == null || Arrays.stream(diagramElements).noneMatch(p -> p instanceof NotePresentation)) {
            List elements = collectNotePresentations();
            // The new array holds only NotePresentation objects. It is empty when no view is open,
            // and then the loop below does nothing.
            diagramElements = (DiagramElement[]) elements.toArray(new NotePresentation[elements.size()]);
        }

        for (int i=0; i<diagramElements.length; i++) {
            if (accepts(diagramElements[i])) {
                // After the note itself, each NoteAnchorPresentation attached to it gets the same
                // value, so the anchors follow their note.
                setElementVisible(diagramElements[i], this.visible);

                ((Presentation) diagramElements[i]).getAttachedPresentations().stream()
                  .filter(p -> p instanceof NoteAnchorPresentation)
                  .forEach(p -> ((NoteAnchorPresentation) p).setNoteVisible(this.visible));
            }
        }
    }

    private List<NotePresentation> collectNotePresentations() {
        List<NotePresentation> notePresentations = new ArrayList<>();
        DiagramView diagramView = AppContext.EDITING.getCurrentDiagramView();
        // Without an open diagram view an empty list comes back.
        if (diagramView == null) return notePresentations;

        for (Object el : diagramView.getElements()) {
            // Only DiagramModelObjects whose presentation is a NotePresentation are kept, in the
            // order getElements returns them.
            if (el instanceof DiagramModelObject) {
                DiagramModelObject diagramModelObject = (DiagramModelObject) el;
                Presentation presentation = diagramModelObject.getPresentation();
                if (presentation instanceof NotePresentation) {
                   notePresentations.add((NotePresentation) presentation);
                }
            }
        }
        return notePresentations;
    }

    @Override
    protected void onBeforeApply() {
        DiagramView diagramView = AppContext.EDITING.getCurrentDiagramView();
        // With no current view there is nothing to refresh.
        if (diagramView == null) return;
        diagramView.getViewer().update();
    }
}
