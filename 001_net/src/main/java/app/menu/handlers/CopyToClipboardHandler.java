/*
 * Copies the selected diagram elements to the clipboard through a CopyCommand, shown as a
 * CopyToClipboard submenu. Its bmp/png entry and the Ctrl+Alt+C binding both pass the parameter
 * "image". isApplicable stores a configured command, isEnabled discards it when it cannot run, and
 * execute runs it and clears the field, so the calls must come in that order.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.golf.widget.ViewWidget;
import net.dalvavo.jomt.jcontrol.CopyCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(id = "common.Copys", category = "edit.copy_paste")
@MenuItems({
	@MenuItem(path = "CopyToClipboard", label = "%Diagram_copyToClipboard_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/copy.png", tooltip = "%Diagram_copyToClipboard_tooltip", type = MenuItem.MenuItemType.MENU),
	@MenuItem(parameters = { "image" }, path = "CopyToClipboard.bmp_png", label = "%Diagram_copyToBmpPng_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/copy.png", tooltip = "%Diagram_copyToBmpPng_tooltip") })
@KeyBinding(id = "diagramview.popupmenu.copy_bmp_png.key", keySequence = "control alt C", parameters = { "image" })
public class CopyToClipboardHandler {
	// Set only by isApplicable and reset to null after execute or when canExecute fails.
	private CopyCommand copyCommand;
	
	@Execute
	public void execute() {
		copyCommand.execute();
		copyCommand = null;
	}
	
	@Evaluate
	public boolean isApplicable(ViewWidget diagramView, List<String> parameters) {
		var elements = SelectionUtil.select(diagramView, TypeFilters.ofType(DiagramElement.class));
		// Mixed selections pass: one node plus two edges is accepted, while nothing at all or only
		// edges is refused.
		if (elements.isEmpty() || (elements.stream().allMatch(Edge.class::isInstance))) {
			return false;
		}
		
		copyCommand = new CopyCommand();
		copyCommand.setFromMenu(true);
		// Only the first parameter is used: for ["image"] setFormat("image") is called, and an
		// empty list leaves the format unset.
		for (var p : parameters) {
			copyCommand.setFormat(p);
			break;
		}
		
		return true;
	}
	
	@CanExecute
	public boolean isEnabled() {
		if (copyCommand == null || !copyCommand.canExecute()) {
			copyCommand = null;
			return false;
		}

		var dv = AppContext2.current.getDiagramView();
		// As with the element copy, this counts the whole selection, edges included; a null
		// diagram view disables the item.
		return dv != null && (dv.getSelectedElements().length >= 1);
	}
}
