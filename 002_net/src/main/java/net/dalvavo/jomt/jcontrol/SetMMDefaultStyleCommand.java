/*
 * Resets the selected mind-map elements to their default style in one session transaction. Each
 * selected model is mapped to its diagram element and its style is reset. Topics are also marked
 * to use the default style.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ElementLookup;
import app.mindmap.ui.ProjectContext;
import app.StyleReset;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Reset selected mindmap elements back to their default style.
 */
public class SetMMDefaultStyleCommand extends BaseCommand {

	@Override
	public void execute() {
		try {
			ModelSession session = ProjectContext.projectHolder.getCurrent().session;

			DiagramRefresher diagramRefresher = AppContext.instance.getDiagramRefresher();
			Object[] models = diagramRefresher.getSelectedModels();
			// With nothing selected, the method returns before a transaction is begun.
			if (models == null || models.length == 0) {
				return;
			}

			try {
				session.beginTransaction();
				int count = 0;

				for (int i = 0; i < models.length; i++) {
					// Every selected model is reset, whatever its type. Only the default-style
					// flag is limited to topics.
					DiagramElement element = ElementLookup.elementOf(models[i]);
					StyleReset.resetStyle(element);
					if (element instanceof MMTopicShape) {
						((MMTopicShape) element).setUseDefaultStyle(true);
					}
					count++;
				}

				session.endTransaction();
			} catch (ModelException e) {
				ExceptionLogger.log(e);
				session.abortTransaction();
			} catch (Exception e) {
				session.abortTransaction();
				throw e;
			}
		} catch (Exception e) {
			ExceptionLogger.log(e);
		}
	}

}
