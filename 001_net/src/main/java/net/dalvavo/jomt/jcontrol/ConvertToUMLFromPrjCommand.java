package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import javax.swing.JFrame;

import net.dalvavo.jomt.jview.AbstractConvertDialog;
import net.dalvavo.jomt.jview.MindmapTopicConvertDialog;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Like the diagram variant, but it takes the selection from the project view and uses the mind map
 * topic convert dialog.
 */
public class ConvertToUMLFromPrjCommand extends ConvertToUMLCommand {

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
		return AppContext.EDITING.getProjectView().getSelectedModels();
	}

	@Override
	protected AbstractConvertDialog createDialog(Object[] elements, JFrame frame) {
		return new MindmapTopicConvertDialog(frame, collectEditableElements(elements), null, elementKind);
	}

}
