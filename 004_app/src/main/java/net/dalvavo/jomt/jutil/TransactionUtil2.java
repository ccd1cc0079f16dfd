/*
 * Runs two project-wide removals inside a transaction with event notification off: removing every
 * UMLDiagram among a project's elements, and removing a model through ModelService. Notification
 * is switched back on after each.
 */
package net.dalvavo.jomt.jutil;

import net.dalvavo.jomt.jview.DiagramEditor;
import app.ModelService;

import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.model.TransactionException;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionUtil2 {

	private static final Logger LOG = LoggerFactory
			.getLogger(TransactionUtil2.class);

	public static void removeDiagrams(ElementFilter project) {
		project.setEventNotification(false);
		try {
			try {
				project.beginTransaction();
				// The elements are copied to an array, so the loop walks a snapshot while diagrams
				// are removed.
				Object[] diagramCollection = project.getElements().toArray();
				for (int i = 0; i < diagramCollection.length; i++) {
					Object diagram = diagramCollection[i];
					if (diagram instanceof UMLDiagram) {
						DiagramEditor.removeDiagram(
								(UMLDiagram) diagram);
					}
				}
				project.endTransaction();
				project.setNeedsSave( false );
			} catch (Exception e1) {
				ErrorLogger.logError(e1);
			} finally {
				// A transaction still open after an exception is aborted here.
				if (project.isInTransaction()) {
					project.abortTransaction();
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		project.setEventNotification(true);
		
		// The project is marked as not needing a save even when the removal failed and was logged.
		project.setNeedsSave( false );
	}

	public static void deleteModel(ModelEvent project) {
		project.setEventNotification(false);
		try{
			project.beginTransaction();
			
			ModelService.getInstance().removeModel(project);
			
			project.endTransaction();	
		} catch (TransactionException e1) {
				LOG.error("error has occurred", e1);
				try {
					if (project.isInTransaction()) {
						project.abortTransaction();
					}
				} catch (Exception e2) {
					LOG.error("error has occurred", e2);
				}
		}
		project.setEventNotification(true);

	}

}
