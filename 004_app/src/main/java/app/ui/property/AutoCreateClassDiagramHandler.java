/*
 * Contributes a popup menu entry for packages, classes and interfaces, in a plain and a detailed
 * variant. The entry is shown only when the selection yields a namespace that
 * ModelAccess.isAutoDiagramTarget accepts. Running it passes the first menu parameter, used as an
 * action name, to a DalvavoAction, and that action does the work.
 */
package app.ui.property;

import java.awt.event.ActionEvent;
import java.util.List;

import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.uml2.uml.Interface;

@Handler(targets = { org.eclipse.uml2.uml.Package.class, org.eclipse.uml2.uml.Class.class, Interface.class })
@MenuCommand(id = "uml.AutoCreateClassDiagram", category = "create.auto")
@MenuItems({
		@MenuItem(parameters = "AutoCreateClassDiagram", label = "%uml_popupMenu_AutoCreateClassDiagram_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/ClassDiagram.png"),
		@MenuItem(parameters = "AutoCreateClassDiagram%detailed", label = "%uml_popupMenu_AutoCreateDetailedClassDiagram_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/ClassDiagram.png"), })
public class AutoCreateClassDiagramHandler {

	@Evaluate
	public boolean canShow(SelectionResult selection) {
		return NamespaceFinder.findNamespaceWith(selection, FilterFactory.matching(ModelAccess::isAutoDiagramTarget)) != null;
	}

	@CanExecute
	public boolean canExecute() {
		return false;
	}

	@Execute
	public void runAction(ActionEvent event, List<String> parameters) {
		// Only the first parameter is used, and an empty list does nothing. The detailed item
		// passes its whole string, including the "%detailed" suffix, as that action name.
		if (!parameters.isEmpty()) {
			(new DalvavoAction(parameters.get(0))).actionPerformed(event);
		}
	}
}
