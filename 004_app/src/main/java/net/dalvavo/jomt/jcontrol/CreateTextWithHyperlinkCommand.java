/*
 * Adds a text shape to a diagram and binds a hyperlink to it, both inside one store transaction
 * that this command begins without checking any flag. The shape is added by a CreateTextCommand
 * with its transactions turned off, so the text and the binding commit or abort together.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppRegistry;
import common.InternalLog;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.model.GolfException;
import net.dalvavo.golf.model.ModelStore;
import net.dalvavo.jomt.jutil.HyperlinkBinder;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.model.extension.Hyperlink;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateTextWithHyperlinkCommand extends Command2 {
	private static final Logger logger = LoggerFactory.getLogger(CreateTextWithHyperlinkCommand.class);

	private Shape shape = null;
	private Diagram diagram;
	private Hyperlink hyperlink;

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	public void setDiagram(Diagram diagram) {
		this.diagram = diagram;
	}

	@Override
	public void execute() {

		try {
			ModelStore store = AppRegistry.INSTANCE.getCurrentProject().store;
			// Shape, store and hyperlink must all be set; otherwise the error is logged and
			// nothing changes.
			if (shape == null || store == null || hyperlink == null) {
				InternalLog.error(
						"impossible action.  CreateTextWithHyperlinkCommand#execute(): parameter error");
				return;
			}

			try {	
				
				store.beginTransaction();
				
				// The nested command handles its own GolfException and ModelException by setting
				// its failed flag, which this command does not read before binding and committing.
				createText(store);
				HyperlinkBinder.bind(hyperlink, shape);
				store.commitTransaction();
				
			} catch (GolfException e) {
				// A GolfException from binding or commit aborts the whole transaction, including
				// the added text, and is logged.
				ErrorLogger.log(e);
				store.abortTransaction();
			}catch (Exception e) {
				store.abortTransaction();
				throw e;
			} 

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private void createText(ModelStore store) {
		CreateTextCommand command = new CreateTextCommand();
		command.setShape(shape);
		command.setDiagram(diagram);
		command.setTransactional(false); // runs inside this command's transaction
		executeCommand(command);
	}

	public void setHyperlink(Hyperlink hyperlink) {
		this.hyperlink = hyperlink;
	}

}
