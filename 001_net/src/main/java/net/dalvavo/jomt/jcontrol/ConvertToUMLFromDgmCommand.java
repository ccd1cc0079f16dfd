/*
 * Converts the mind map topics selected in the current diagram, filling the base command's hooks:
 * only topics are convertible, and the dialog receives the items collected from the selection.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import javax.swing.JFrame;

import net.dalvavo.jomt.jview.AbstractConvertDialog;
import net.dalvavo.notation.mindmap.MMTopicShape;

public class ConvertToUMLFromDgmCommand extends ConvertToUMLCommand {

	@Override
	protected boolean isConvertible(Object element) {
		if (element instanceof MMTopicShape) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected Object[] getSelectedModels() {
		return AppContext.EDITING.getCurrentDiagramView().getSelectedModels();
	}

	@Override
	protected AbstractConvertDialog createDialog(Object[] elements, JFrame frame) {
		return new AbstractConvertDialog(frame, collectEditableElements(elements), null, elementKind);
	}

}
