package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import javax.swing.JFrame;

import net.dalvavo.jomt.jview.AbstractConvertDialog;
import net.dalvavo.jomt.jview.MindmapTopicConvertTarget;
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
		// The convert dialog of mind map topics (the 001_net MindmapTopicConvertDialog; the class of
		// that name is built from its 004_app copy, a dialog of another kind).
		return new AbstractConvertDialog(frame, collectEditableElements(elements), null, elementKind) {
			@Override
			protected void initConvertTarget() {
				convertTarget = new MindmapTopicConvertTarget(elements, diagram, diagramKey);
			}

			@Override
			protected String getDialogTitle() {
				return translate("ui.mindmap_topic_uml_convert_dialog.title");
			}
		};
	}

}
