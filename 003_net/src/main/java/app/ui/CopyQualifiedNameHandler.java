/*
 * Copies the qualified names of selected model objects by firing a popup menu action named
 * CopyQualifiedName. isApplicable filters the selection and stores the result in selectedObjects,
 * and execute reads that stored list, so evaluation has to run before execution for the action to
 * fire. Projects, facets and diagram elements other than diagrams and shapes are excluded, and
 * selectQualifiable and isQualifiable are static so other code can reuse the same rule.
 */
package app.ui;

import com.google.common.annotations.VisibleForTesting;

import java.awt.event.ActionEvent;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.ecore.EObject;
import net.dalvavo.jomt.jutil.SelectionUtil;

@Handler
@MenuCommand(id = "common.CopyQualifiedName", category = "model.tools")
@MenuItem(label = "%common_popupMenu_CopyQualifiedName_label",
		iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/copy.png",
		baseName = "net.dalvavo.ui.handler.messages")
public class CopyQualifiedNameHandler {

	/**
	 * The list starts empty, so execute does nothing until isApplicable or setSelection fills it.
	 */
	private List<EObject> selectedObjects = List.of();

	@Evaluate
	public boolean isApplicable(Selection selection) {
		selectedObjects = selectQualifiable(selection);
		return !selectedObjects.isEmpty();
	}

	public static List<EObject> selectQualifiable(Selection selection) {
		// The selection is narrowed first by an EObject type step and then by the isQualifiable
		// filter.
		return SelectionUtil.select(selection,
				ClassUtil.ofType(EObject.class)
					.andThen(ClassUtil.filter(CopyQualifiedNameHandler::isQualifiable)));
	}

	/**
	 * The order of checks matters: Diagram and Shape are tested before DiagramElement, so if they
	 * are diagram elements they still count as qualifiable. Any object of no listed type is
	 * qualifiable.
	 */
	public static boolean isQualifiable(EObject target) {
		if (target instanceof Project) {
			return false;
		} else if (target instanceof Facet) {
			return false;
		} else if (target instanceof Diagram) {
			return true;
		} else if (target instanceof Shape) {
			return true;
		} else if (target instanceof DiagramElement) {
			return false;
		} else {
			return true;
		}
	}

	@Execute
	public void execute(ActionEvent ev) {
		// If the last evaluation found no qualifiable objects, the action is not fired.
		if (selectedObjects.isEmpty()) {
			return;
		}
		PopupMenuItem copy = createCopyAction();
		copy.actionPerformed(ev);
	}

	/**
	 * This is a protected factory, so a subclass can return a different menu item to fire.
	 */
	protected PopupMenuItem createCopyAction() {
		return new PopupMenuItem("CopyQualifiedName"); //$NON-NLS-1$
	}

	@VisibleForTesting
	void setSelection(List<EObject> selectedObjects) {
		this.selectedObjects = selectedObjects;
	}
}
