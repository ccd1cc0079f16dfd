/*
 * Writes the label text of a selected mind-map link edge and then puts that label into editing.
 * The label is either preset or taken as the first MMLabel owned by the first selected model, when
 * that model is a link edge. Inside a session transaction, renameLabel sets the text through an
 * EMF SetCommand. After the transaction ends, selectLinkLabel finds the matching visible label
 * item, gives it editing and focus, and refreshes the view. A RetryException aborts the
 * transaction and runs the attempt again.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.LabelItem;
import app.mindmap.ui.PresentationItem;
import app.mindmap.ui.ProjectContext;
import app.ui.property.SelectionQuery;
import app.RetryException;
import app.TransactionRunner;

import java.util.List;
import java.util.Optional;

import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.jomt.jview.LabelEditor;
import net.dalvavo.notation.mindmap.MMLabel;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMNotationPackage;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;

/**
 * Rename label command for mind-map link edges.
 */
public class SetMMLinkNameCommand extends BaseCommand {

	/**
	 * Holds the text that renameLabel last wrote.
	 */
	String linkName ="";
	/**
	 * Once found, the label is kept and reused by later executes until setUseSelection(true)
	 * clears it.
	 */
	MMLabel label;

	/**
	 * Nothing in this class changes this field. Its value is given to the label editor inside the
	 * transaction, and edit mode is switched off again afterwards.
	 */
	private boolean inEditMode = false;

	/**
	 * With true, a preset label is dropped, so execute looks the label up from the selection.
	 */
	public void setUseSelection(boolean useSelection) {
		if (useSelection) {
			label = null;
		}
	}

	@Override
	public void execute() {
		ModelSession session = ProjectContext.projectHolder.getCurrent().session;
		try {
			// The loop repeats only after a RetryException. Every other path returns or throws.
			while (true) {
				if (label == null) {
					label = findLinkLabel();
				}
				// When no link edge is selected, or the link owns no label, the method returns
				// without a transaction.
				if (label == null) {
					return;
				}

				try {
					session.beginTransaction();
					linkName = renameLabel(session, label);

					LabelEditor labelEditor = AppContext.instance.getViewManager().getLabelEditor();
					labelEditor.setEditMode(this.inEditMode);
					session.endTransaction();

					// The label item is chosen after endTransaction, outside the transaction.
					selectLinkLabel();
					labelEditor.setEditMode(false);
					return;
				} catch (RetryException e) {
					session.abortTransaction();
				} catch (ModelException e) {
					ExceptionLogger.log(e);
					session.abortTransaction();
					return;
				} catch (Exception e) {
					session.abortTransaction();
					throw e;
				}
			}
		} catch (Exception e) {
			ExceptionLogger.log(e);
		}
	}

	private void selectLinkLabel() {
		DiagramRefresher diagramRefresher = AppContext.instance.getDiagramRefresher();
		List<PresentationItem> items = SelectionQuery.ofType(diagramRefresher.getSelection().getItems(), PresentationItem.class);
		for (int i = 0; i < items.size(); i++) {
			// Items without the label flag are skipped.
			if (!items.get(i).hasFlag(LabelItem.LABEL_FLAG)) {
				continue;
			}
			if (items.get(i) instanceof LabelItem) {
				Object modelOfLabelView = ((LabelItem) items.get(i)).getView().getModel();
				if (items.get(i).getModel() != null || modelOfLabelView != null) {
					Object link = getSelectedLink();
					if (modelOfLabelView == link) {
						LabelItem labelItem = (LabelItem) items.get(i);
						if (labelItem.isVisible()) {
							labelItem.setEditing(true);
							labelItem.setFocused(true);
							break;
						}
					}
				}
			}
		}
		diagramRefresher.refreshView();
	}

	private Object getSelectedLink() {
		DiagramRefresher diagramRefresher = AppContext.instance.getDiagramRefresher();
		Object[] models = diagramRefresher.getSelectedModels();
		// Only the first selected model is considered, and it must be an MMLinkEdge.
		if (models == null || models.length == 0 || !(models[0] instanceof MMLinkEdge)) {
			return null;
		}
		return models[0];
	}

	private MMLabel findLinkLabel() {
		Object selectedLink = getSelectedLink();
		if (selectedLink == null) {
			return null;
		}
		MMLinkEdge edge = (MMLinkEdge) selectedLink;
		// The label is the first MMLabel in the edge's owned-element order.
		Optional<?> first = edge.getOwnedElements().stream().filter(o -> o instanceof MMLabel).findFirst();
		if (first.isPresent()) {
			return (MMLabel) first.get();
		}
		return null;
	}

	/**
	 * Where we do the actual model change.
	 */
	protected String renameLabel(ModelSession session, MMLabel label) throws InterruptedException, RollbackException {
		// Null or empty text becomes "Name"; any other text is written back unchanged. For
		// example, "" gives "Name" and "uses" stays "uses".
		String labelText = label.getText();
		if (labelText == null || labelText.isEmpty()) {
			labelText = "Name";
		}
		EditingDomain domain = session.getDomain();
		Command cmd = SetCommand.create(domain, label,
				MMNotationPackage.Literals.MM_LABEL__TEXT, labelText);
		// InterruptedException and RollbackException propagate to execute, whose general catch
		// aborts the transaction, rethrows and logs.
		TransactionRunner.runCommand(domain, cmd);
		return labelText;
	}

}
