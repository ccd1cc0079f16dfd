/*
 * Puts the first editable selected item of the current diagram view into text editing.
 * findEditableTarget chooses the item and prepares it. For an item whose model is a
 * TooltipProvider, it fires a SetName command event and starts editing the name view. For an
 * ItemProvider model, it begins editing in place and returns null. Otherwise the item itself is
 * returned. execute then marks the returned element as editing and focused and redraws the view.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.EditableElement;
import app.menu.handlers.ItemProvider;
import app.menu.handlers.TooltipProvider;

import java.util.Optional;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

/**
 * Command to start editing the Name Element of DiagramElement
 *
 */
public class StartEditingNodeCommand extends AbstractCommand {

    @Override
    public void execute() {
        try {
            DiagramView editor = AppContext.EDITING.getCurrentDiagramView();
            if (editor == null) {
                return;
            }

            EditableElement editableElement = findEditableTarget(editor);
            if (editableElement == null) {
                return;
            }
            editableElement.setEditing(true);
            editableElement.setFocused(true);
            editor.refreshView();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private EditableElement findEditableTarget(DiagramView editor) {
        // The first selected item passing any of the three tests wins. An item matching several is
        // handled by the first branch below that applies: named, then direct-editable, then plain
        // editable.
        Optional<DiagramItem> optionalSelectedElement = editor.getEditingCanvas().getSelectedItems().stream()
                .filter(o -> (Object) o instanceof EditableElement
                        || isNamedElement(o)
                        || isDirectEditable(o))
                .findFirst();
        if (optionalSelectedElement.isEmpty()) {
            return null;
        }

        DiagramItem selectedElement = optionalSelectedElement.get();

        if (isNamedElement(selectedElement)) {
            DiagramElementView mv = ((TooltipProvider)selectedElement.getModel()).getNameView();

            SetNameCommand setNameCmd = new SetNameCommand();
            setNameCmd.setUndoable(true);

            CommandManager.getInstance().fireCommand(new CommandEvent(this, 0, "SetName", setNameCmd, 0));
            startEditing(mv);
            // A missing, hidden, locked or read-only name view yields null, so execute changes
            // nothing further.
            if (mv == null || !mv.isVisible() || mv.isLocked() || mv.isReadOnly()) {
                return null;
            }
            return (EditableElement)(Object)mv;
        }

        if (isDirectEditable(selectedElement)) {
            ItemProvider itemProvider = (ItemProvider)selectedElement.getModel();
            // Direct-editable items finish here; returning null keeps execute from also setting
            // editing and focus.
            itemProvider.setEditable(true);
            itemProvider.beginEdit();
            AppContext.EDITING.getCurrentDiagramView().refreshView();
            return null;
        }

        return (EditableElement)(Object)selectedElement;
    }

    private void startEditing(DiagramElementView mv) {
        if (mv == null || !mv.isVisible() || mv.isLocked() || mv.isReadOnly()) {
            return;
        }
        mv.setSelected(true);
        mv.setEditing(true);
    }

    private boolean isNamedElement(DiagramItem selectedElement) {
        return selectedElement.getModel() instanceof TooltipProvider;
    }

    private boolean isDirectEditable(DiagramItem selectedElement) {
        return selectedElement.getModel() instanceof ItemProvider;
    }
}
