/*
 * Offers a delete-from-model command, bound to control D, when the selection holds at least one
 * deletable model object. It runs the command by firing a popup menu action named
 * DeleteModelFromPrj with the triggering event. Unlike CopyQualifiedNameHandler it stores nothing
 * between evaluation and execution, so execute does not look at the selection again.
 */
package app.ui;

import java.awt.event.ActionEvent;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.ecore.EObject;
import net.dalvavo.jomt.jutil.SelectionUtil;

@Handler
@MenuCommand(id = "common.DeleteModel", category = "edit.model")
@MenuItem(
		label = "%common_popupMenu_DeleteModelElement_label",
		iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/delMdl.png",
		baseName = "net.dalvavo.ui.handler.messages")
@KeyBinding(
		id = "diagramview.popupmenu.delete_from_model.key",
		keySequence = "control D")
public class DeleteModelHandler {

	@Evaluate
	public boolean isApplicable(Selection selection) {
		return !SelectionUtil.select(selection,
				ClassUtil.ofType(EObject.class)
					.andThen(ClassUtil.filter(this::isDeletable))).isEmpty();
	}

	/**
	 * Projects and facets are never deletable, and neither are diagram elements unless they are
	 * diagrams themselves. Every other EObject is deletable. The method is protected so a subclass
	 * can change the rule.
	 */
	protected boolean isDeletable(EObject target) {
		if (target instanceof Project
				|| target instanceof Facet) {
			return false;
		} else if (target instanceof DiagramElement && !(target instanceof Diagram)) {
			return false;
		} else {
			return true;
		}
	}

	@Execute
	public void execute(ActionEvent ev) {
		// A new action is built on each call, so no state carries over between executions.
		PopupMenuItem deleteAction = new PopupMenuItem("DeleteModelFromPrj"); //$NON-NLS-1$
		deleteAction.actionPerformed(ev);
	}
}
