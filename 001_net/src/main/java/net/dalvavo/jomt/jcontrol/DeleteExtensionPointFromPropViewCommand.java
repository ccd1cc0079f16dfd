/*
 * Deletes the extension points listed by the ExtensionPointProvider selected in the property view.
 * One non-transactional DeleteFromModelCommand runs per point, then its style is reset, all inside
 * a single model transaction. Every error is logged and reported; the transaction is aborted
 * before the failure leaves the method.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ExtensionPointProvider;
import app.menu.handlers.ProjectHolder;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.ExtensionPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteExtensionPointFromPropViewCommand extends AbstractCommand {

	private static final Logger logger = LoggerFactory.getLogger(DeleteExtensionPointFromPropViewCommand.class);

	@Override
	public void execute() {
		try {
			ModelTransaction mt = ProjectHolder.project.getSession().modelTransaction;
			Component comp = AppContext.EDITING.getViewManager().getPropertyView().getSelectedComponent();
			if (comp instanceof ExtensionPointProvider) {
				ExtensionPointProvider provider = (ExtensionPointProvider)comp;
				// The iterator is obtained before the transaction begins.
				Iterator<ExtensionPoint> extensionPoints = provider.getExtensionPoints();
				try {
					mt.beginTransaction();
					// With no extension points, an empty transaction is begun and committed.
					while(extensionPoints.hasNext()) {
						ExtensionPoint e = extensionPoints.next();
						Set<Object> models = new HashSet<Object>();
						models.add(e);

						DeleteFromModelCommand command = new DeleteFromModelCommand();
						// The sub-command is marked non-transactional because the transaction
						// begun above spans the whole loop, so one commit or abort covers every
						// point.
						command.setTransactional(false);
						command.setElements(models);
						runSubCommand(command);
						StyleUtil.reset(e);

					}
					mt.commit();
				} catch (ModelException e) {
					logger.error("error has occurred.", e);
					ErrorReporter.report(e);
					mt.abortTransaction();
				} catch (Exception e) {
					// The transaction is aborted before rethrowing, so the outer catch only logs
					// and reports.
					mt.abortTransaction();
					throw e;
				}
			}
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			ErrorReporter.report(e);
		}
	}

}
