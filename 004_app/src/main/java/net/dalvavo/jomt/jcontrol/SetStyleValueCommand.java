/*
 * Base for commands that set one style key to one string value on diagram elements. Subclasses
 * supply the key, the default, the validity test and the match test. setStyleValue stores the
 * value, or the default when the value is invalid. execute takes the explicit elements, or else
 * the editor selection, keeps those whose style differs, and writes the value to each in a project
 * transaction, running the before hook ahead of the commit and the after hook once it is done.
 * When no element differs it falls back to an EMF command from createCommand, which by default
 * cannot execute, so nothing is done. Both write paths end with an editor refresh.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.menu.handlers.CommandExecutor;
import support.StyleSupport;
import support.StyleWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.StyleMaps;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;

public abstract class SetStyleValueCommand extends Command2 {

    /**
     * Null means the editor's current selection is used on the next execute. Once filled from the
     * selection, the array is kept for later runs.
     */
    protected DiagramElement[] elements = null;
    protected String styleValue = null;

    @Override
	public void setStyleValue(String newStyleValue) {
        // An invalid value is replaced by the subclass default rather than rejected, so after this
        // call the command holds a value to write.
        if (isValidValue(newStyleValue)) {
            styleValue = newStyleValue;
        } else {
            styleValue = getDefaultValue();
        }
    }

    protected abstract String getDefaultValue();
    public abstract boolean isValidValue(String value);

    @Override
    public void execute() {
        ModelTransaction transaction = AppRegistry.current.getProjectContext().transaction;
        DiagramEditor diagramEditor = AppContext.diagramView.getDiagramEditor();
        try {
            if (elements == null && diagramEditor != null) {
                elements = diagramEditor.getSelectedElements();
            }
            if (elements == null || elements.length == 0) {
                return;
            }
            Command emfCommand = null;
            // Example: with three selected elements of which one already has the value, two
            // changed elements are returned, and only those are written.
            List<DiagramElement> changedElements = collectChangedElements(elements);
            if (changedElements.isEmpty()) {
                // The EMF command is built, from the whole selection, only when no element needs a
                // change.
                emfCommand = createCommand(Arrays.asList(elements));
                boolean canExecute = emfCommand.canExecute();
                if (!canExecute) {
                    // A command that cannot execute is disposed before returning, so no
                    // transaction is opened.
                    emfCommand.dispose();
                    return;
                }
            }
            try {
                if (emfCommand == null) {
                    // Runs the command without the help of EMF command framework
                    if (useTransaction) {
                        transaction.beginTransaction();
                    }
                    for (DiagramElement diagramElement : changedElements) {
                        // Style map owners and plain diagram elements go to different writers,
                        // matching the split in collectChangedElements.
                        if (diagramElement instanceof IStyleMapOwner) {
                            applyStyle((IStyleMapOwner) diagramElement, getStyleKey(), getStyleValue());
                        } else {
                            applyStyle(diagramElement, getStyleKey(), getStyleValue());
                        }
                    }
                    // onBeforeApply runs inside the transaction before the commit; onAfterApply
                    // runs only after a commit that succeeded.
                    onBeforeApply(diagramEditor, changedElements);
                    if (useTransaction) {
                        transaction.commit();
                    }
                    onAfterApply(diagramEditor, changedElements);
                } else {
                    if (useTransaction) {
                        transaction.beginTransaction();
                    }
                    CommandExecutor.execute(transaction.getDomain(), emfCommand);
                    if (useTransaction) {
                        transaction.commit();
                    }
                }
                if (diagramEditor != null) {
                    diagramEditor.refresh();
                }
            } catch (ModelException e) {
                ErrorLogger.logException(e);
                if (useTransaction) {
                    transaction.abortTransaction();
                }
            } catch (Exception e) {
                if (useTransaction) {
                    transaction.abortTransaction();
                }
                // Any exception other than ModelException aborts the transaction and is rethrown
                // to the outer catch, which logs it.
                throw e;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    protected String getStyleValue() {
        return styleValue;
    }

    /**
     * An element counts as changed only when it supports the key and its current value does not
     * match. Elements that do not support the key are left out.
     */
    private List<DiagramElement> collectChangedElements(DiagramElement[] selectedElements) {
        List<DiagramElement> changedElements = new ArrayList<DiagramElement>();
        String styleKey = getStyleKey();
        for (int i = 0; i < selectedElements.length; i++) {
            DiagramElement element = selectedElements[i];
            boolean changed = false;
            if (element instanceof IStyleMapOwner) {
                if (supportsStyleMap((IStyleMapOwner) element, styleKey)) {
                    changed = !matchesValue((IStyleMapOwner) element, styleKey, styleValue);
                }
            } else {
                if (supportsStyle(element, styleKey)) {
                    changed = !matchesValue(element, styleKey, styleValue);
                }
            }
            if (changed) {
                changedElements.add(element);
            }
        }
        return changedElements;
    }

    public boolean supportsStyleMap(IStyleMapOwner styleMapOwner, String styleKey) {
        return styleMapOwner.acceptsStyle(styleKey);
    }

    public boolean supportsStyle(DiagramElement styleOwner, String styleKey) {
        return StyleSupport.check(styleOwner, styleKey);
    }

    protected abstract boolean matchesValue(IStyleMapOwner styleMapOwner, String styleKey, String value);

    /**
     * By default a plain diagram element counts as already matching, so it is never written unless
     * a subclass overrides this.
     */
    protected boolean matchesValue(DiagramElement styleOwner, String styleKey, String value) {
        return true;
    }

    protected void applyStyle(IStyleMapOwner styleMapOwner, String styleKey, String value) {
        StyleMaps.apply(styleMapOwner, styleKey, value);
    }

    protected void applyStyle(DiagramElement styleOwner, String styleKey, String value) {
        StyleWriter.write(styleOwner, styleKey, value);
    }

    protected abstract String getStyleKey();

    protected void onBeforeApply(DiagramEditor diagramEditor, List<DiagramElement> changedElements) {
        // The editor reaches the hook only when it is a DiagramRefresher; otherwise the hook
        // receives null.
        beforeApply(diagramEditor instanceof DiagramRefresher ? (DiagramRefresher) diagramEditor : null, changedElements);
    }

    protected void onAfterApply(DiagramEditor diagramEditor, List<DiagramElement> changedElements) {
        afterApply(diagramEditor instanceof DiagramRefresher ? (DiagramRefresher) diagramEditor : null, changedElements);
        if (diagramEditor != null && diagramEditor.getDiagramView() != null) {
            applyPresentations(diagramEditor.getDiagramView(), changedElements);
        }
    }

    /**
     * Runs after commit with the view that shows the changed elements, for example to select them
     * again.
     */
    protected void applyPresentations(DiagramView view, List<DiagramElement> presentations) {
    }

    /**
     * The hooks of the mind map style commands: the refresher is the mind map editor, null when
     * the elements are not shown in one.
     */
    protected void beforeApply(DiagramRefresher refresher, List<DiagramElement> changedElements) {
    }

    protected void afterApply(DiagramRefresher refresher, List<DiagramElement> changedElements) {
    }

    public void setElements(DiagramElement[] elements) {
        this.elements = elements;
    }

    /**
     * Null-safe string equality: null equals only null, and a non-null string equals an equal
     * string. So ("a", null) and (null, "a") both give false.
     */
    protected boolean equalsNullable(String s1, String s2) {
        if (s1 != null && s1.equals(s2)) {
            return true;
        } else if (s1 == null && s2 == null) {
            return true;
        }
        return false;
    }

    /**
     * Subclasses may override this to supply a command for the case where every element already
     * matches; the default cannot execute.
     */
    protected Command createCommand(List<DiagramElement> changedElements) {
        return UnexecutableCommand.INSTANCE;
    }
}
