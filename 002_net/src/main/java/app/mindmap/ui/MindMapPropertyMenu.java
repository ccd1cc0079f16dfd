/*
 * Offers a mind map property command for a selected floating topic or for a mind map diagram.
 * isEnabled records which case matched in targetKind, and openProperties appends that value to the
 * command name, so openProperties depends on isEnabled having run first.
 */
package app.mindmap.ui;

import com.google.common.collect.Iterables;

import java.awt.event.ActionEvent;

import net.dalvavo.jmodel.DiagramUtil;
import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import app.ui.property.SelectionQuery;

@Handler(targets = {
	MMDiagram.class, FloatingTopicPresentation.class
})
@MenuCommand(id = "mindmap.MindmapProperty", category = "edit.mindmap")
@MenuItem(label = "%mindmap_popupMenu_MindmapProperty_label")
public class MindMapPropertyMenu {
	// Holds "Diagram" or "Project"; isEnabled writes it on each successful check and
	// openProperties reads it. It is not cleared when isEnabled returns false.
	private String targetKind;

	@Evaluate
	public boolean isEnabled(Widget widget) {
		// The floating topic is tested first, so a selected floating topic yields "Diagram" even
		// when a diagram could also be found.
		FloatingTopicPresentation ft = Iterables.getFirst(SelectionQuery.findSelected(widget, 1, 1, FilterUtil.ofType(FloatingTopicPresentation.class)),
			null);
		if (ft != null) {
			targetKind = "Diagram";
			return true;
		}

		MMDiagram project = DiagramUtil.findDiagram(widget, FilterUtil.ofType(MMDiagram.class));
		if (project != null) {
			targetKind = "Project";
			return true;
		}
		return false;
	}

	@Execute
	public void openProperties(ActionEvent e)
	{
		CommandAction command = new CommandAction("MindMapProperty%" + targetKind);
		command.actionPerformed(e);
	}
}
