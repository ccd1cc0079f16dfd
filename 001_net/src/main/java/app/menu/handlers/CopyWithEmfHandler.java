/*
 * Copies to the clipboard in EMF form through a CopyWithEMFCommand, reached from the
 * CopyToClipboard.emf entry and from Ctrl+Shift+C, both of which pass "image". The command is
 * built in isApplicable, kept only while its canExecute holds, and run and dropped in execute.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.golf.widget.ViewWidget;
import net.dalvavo.jomt.jcontrol.CopyWithEMFCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(id = "common.CopyWithEMF", category = "edit.copy_paste")
@MenuItem(parameters = { "image" }, path = "CopyToClipboard.emf", label = "%Diagram_copyToEmf_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/copy.png", tooltip = "%Diagram_copyToEmf_tooltip")
@KeyBinding(id = "diagramview.popupmenu.copy_emf.key", keySequence = "control shift C", parameters = { "image" })
public class CopyWithEmfHandler {
	private CopyWithEMFCommand copyEmfCommand;
	
	@Execute
	public void execute() {
		copyEmfCommand.execute();
		copyEmfCommand = null;
	}
	
	@Evaluate
	public boolean isApplicable(ViewWidget diagramView, List<String> parameters) {
		// The selection is not inspected here; applicability rests on ColorFormatter's EMF check
		// and afterwards on the command's canExecute.
		if (ColorFormatter.isEmfUnsupported()) {
			return false;
		}
		
		copyEmfCommand = new CopyWithEMFCommand();
		copyEmfCommand.setFromMenu(true);
		// Only the first parameter sets the format; an empty list leaves it unset.
		for (var p : parameters) {
			copyEmfCommand.setFormat(p);
			break;
		}
		
		return true;
	}
	
	@CanExecute
	public boolean canExecute() {
		if (copyEmfCommand == null || !copyEmfCommand.canExecute()) {
			copyEmfCommand = null;
			return false;
		}
		
		return true;
	}
}
