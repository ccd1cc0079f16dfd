/*
 * Abstract command that shows, hides or toggles diagram elements inside one session transaction.
 * Elements come from setDiagramElements or, when none were given, from the active editor's
 * selection. Subclasses supply how visibility is read and written, and may filter elements or add
 * work after the update. A value set through setVisible or the argument "true" or "false" forces
 * that state; without it each element is flipped.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.model.ApplicationException;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.ErrorLogger;

/**
 * Command enabling to set visibility to DiagramElements.
 *
 */
public abstract class SetVisibleCommand extends Command2 {

	protected DiagramElement[] diagramElements;

	protected boolean visible;

	/**
	 * Separates forced mode from toggle mode; visible alone can't do this because it defaults to
	 * true.
	 */
	protected boolean visibleExplicitlySet;
	{
		diagramElements = null;
		visible = true;
		visibleExplicitlySet = false;
	}

	public void setDiagramElements(DiagramElement[] diagramElements) {
		this.diagramElements = diagramElements;
	}

	/**
	 * set visible.
	 *
	 * @param visible the visible to set
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		this.visibleExplicitlySet = true;
	}

	@Override
	public void setArgument(String arg) {
		// Matching is case-insensitive; any other text, or null, leaves the command in toggle
		// mode.
		if (arg != null && arg.equalsIgnoreCase("true")) {
			setVisible(true);
		}
		if (arg != null && arg.equalsIgnoreCase("false")) {
			setVisible(false);
		}
	}

	@Override
	public void execute() {
		ElementFilter filter = AppRegistry.current.getSession().transactions;

		try {
			// The editor selection is stored in the field, so running the same instance again
			// reuses it instead of reading the selection anew.
			if (diagramElements == null) {
				DiagramEditor editor = AppContext.diagramView.getActiveEditor();
				if (editor != null) {
					diagramElements = editor.getSelectedElements();
				}
			}
			// && binds tighter than ||: a null array always stops, and an empty one stops unless
			// allowsEmptySelection is overridden to return true.
			if (diagramElements == null || !allowsEmptySelection() && diagramElements.length == 0) {
				return;
			}

			DiagramEditor editor = AppContext.diagramView.getActiveEditor();
			if (editor == null || editor.getController() == null) {
				return;
			}
			editor.getController().setSelection(editor.getController().getSelection());

			try {
				filter.beginTransaction();

				runVisibilityUpdate();
				onBeforeApply();

				filter.commitTransaction();
			} catch (ApplicationException ex) {
				ErrorLogger.log(ex);
				filter.abortTransaction();
			} catch (Exception ex) {
				filter.abortTransaction();
				throw ex;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected void runVisibilityUpdate() {
		applyToElements();
	}

	protected void applyToElements() {
		for (DiagramElement element : diagramElements) {
			if (!accepts(element)) {
				continue;
			}
			boolean current = isElementVisible(element);
			// Forced mode writes only elements whose state differs; toggle mode writes every
			// accepted element, so visible true and hidden false become false and true.
			if (visibleExplicitlySet) {
				if (current != visible) {
					setElementVisible(element, visible);
				}
			} else {
				setElementVisible(element, !current);
			}
		}
	}

	protected boolean accepts(DiagramElement element) {
		return true;
	}

	protected void onBeforeApply() {
	}

	protected abstract boolean isElementVisible(DiagramElement element);

	protected abstract void setElementVisible(DiagramElement element, boolean visible);

	protected boolean allowsEmptySelection() {
		return false;
	}
}
