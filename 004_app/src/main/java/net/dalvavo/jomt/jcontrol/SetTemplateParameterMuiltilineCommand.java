/*
 * Inverts the multiline flag of each classifier presentation among the selected diagram models,
 * all within one project transaction. Each flag is flipped on its own, so in a mixed selection the
 * multiline ones become single-line and the others become multiline.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.FrameModel;
import app.mindmap.ui.ProjectContext;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.ErrorLogger;

/**
 * Toggles the multiline setting of the selected classifier presentations.
 */
public class SetTemplateParameterMuiltilineCommand extends Command2 {

	@Override
	public void execute() {
		try {
			ProjectContext projectContext = AppRegistry.current.getProjectContext();
			ElementFilter transaction = projectContext.transaction;
			DiagramEditor diagramEditor = AppContext.diagramView.getDiagramEditor();
			Object[] elements = diagramEditor.getSelectedModels();
			if (elements == null || elements.length == 0) {
				return;
			}
			
			try {
			    // start a transaction
				transaction.beginTransaction();
				
    			for (int i = 0; i < elements.length; i++) {
    			    // Each selected model must be a FrameModel. Any other type throws
    			    // ClassCastException, which the catch below handles by aborting the
    			    // transaction.
    			    FrameModel model = (FrameModel) elements[i];
    			    // A frame whose presentation is not a classifier presentation is skipped, not
    			    // treated as an error.
    			    if (!(model.getPresentation() instanceof ClassifierPresentation)) {
    			        continue;
    			    }
    				ClassifierPresentation presentation = (ClassifierPresentation) model.getPresentation();
    				presentation.setMultiline(!presentation.isMultiline());
    			}
				
				// commit the changes of all presentations
				transaction.commit();
			} catch (ModelException e) {
				ErrorLogger.logException(e);
				transaction.abortTransaction();
			} catch (Exception e) {
			    // abort the transaction
				transaction.abortTransaction();
				ErrorLogger.logException(e);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}
}
