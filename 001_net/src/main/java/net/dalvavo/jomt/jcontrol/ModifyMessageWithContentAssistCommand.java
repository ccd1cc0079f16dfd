/*
 * Renames a sequence message and sets or clears its operation signature from one comma-separated
 * argument. setArgument looks up the message and operation in the current project's model root and
 * keeps the name. execute then applies both in a transaction, using a null signature when no
 * operation was found.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.Operation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModifyMessageWithContentAssistCommand extends AbstractCommand {

	private static final Logger LOGGER = LoggerFactory.getLogger(ModifyMessageWithContentAssistCommand.class);
	private static final int INDEX_MESSAGE = 0;
	private static final int INDEX_OPERATION = 1;
	private static final int INDEX_NAME = 2;

	private Message message;
	private Operation operation;
	private String name;


	@Override
	public void setArgument(String input) {
		// The limit of 3 keeps commas inside the name: "m,op,a,b" gives the name "a,b". Fewer than
		// three parts reports an IllegalArgumentException and leaves every field unchanged.
		String[] param = input.split(",", 3);
		if (3 != param.length) {
			IllegalArgumentException e = new IllegalArgumentException();
			LOGGER.error("error has occurred.", e);
			ErrorReporter.report(e);
			return;
		}

		ModelTransaction modelTransaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;
		EObject value = ModelElementHelper.findElement(modelTransaction.getRoot(),param[INDEX_MESSAGE]);
		// An id that resolves to nothing, or to another kind of element, leaves the field as it
		// was.
		if (null != value && value instanceof Message) {
			message = (Message) value;
		}

		value = ModelElementHelper.findElement(modelTransaction.getRoot(), param[INDEX_OPERATION]);
		if (null != value && value instanceof Operation) {
			operation = (Operation)value;
		}
		name = param[INDEX_NAME];
	}

	@Override
	public void execute() {
		ModelTransaction modelTransaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;

		try {
			modelTransaction.beginTransaction();

			// 存在するOperationか確認
			if (this.operation != null && operation instanceof Operation) {
				// The name is set before the signature in both branches. If no message was
				// resolved, this call fails and the generic catch logs it, aborts and reports.
				this.message.setName(this.name);
				this.message.setSignature(operation);

			} else {
				this.message.setName(this.name);
				this.message.setSignature(null);
			}
			modelTransaction.endTransaction();
		} catch (ModelException e) {
			LOGGER.error("error has occurred.", e);
			ErrorReporter.report(e);
			modelTransaction.abortTransaction();
		} catch (Exception e) {
			LOGGER.error("error has occurred.", e);
			modelTransaction.abortTransaction();
			ErrorReporter.report(e);
		}
	}
}
