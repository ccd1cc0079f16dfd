/*
 * Offers the diagram print configuration command when a diagram can be found from the selection.
 * It runs the command by firing a popup menu action keyed PrintConfig%dgm|pop with the triggering
 * event.
 */
package app.ui;

import java.awt.event.ActionEvent;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = Diagram.class)
@MenuCommand(id = "common.DiagramPrintConfig", category = "print.config")
@MenuItem(label = "%common_popupMenu_DiagramPrintConfig_label",
		order = 9999)
public class DiagramPrintConfigHandler {

	@Evaluate
	public boolean isApplicable(Selection selection) {
		// Applicability depends only on whether a diagram is found; execute does not check this
		// again.
		return SelectionLookup.findDiagram(selection) != null;
	}

	@Execute
	public void execute(ActionEvent ev) {
		PopupMenuItem printConfigAction = new PopupMenuItem("PrintConfig%dgm|pop");
		printConfigAction.actionPerformed(ev);
	}
}
