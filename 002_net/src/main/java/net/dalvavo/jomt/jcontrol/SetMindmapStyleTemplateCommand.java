/*
 * Opens the style-template dialog with the system and user templates for a diagram chosen by the
 * argument string. The argument "Project" looks the diagram up through the project controller,
 * "Diagram" uses the current editor's diagram, and "Property" uses the owner of the selected
 * property. Any other argument gives a null diagram, and the dialog is still opened.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.widget.MainWindow;
import net.dalvavo.jmodel.StyleTemplates;
import net.dalvavo.jomt.jutil.StyleTemplateDialogFactory;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.notation.mindmap.MMDiagram;

public class SetMindmapStyleTemplateCommand extends BaseCommand {

	/**
	 * The initial empty target matches no case, so the diagram is null until an argument is set.
	 */
	private String target = "";

	@Override
	public void execute() {
		// The diagram is resolved outside the try, so exceptions raised here are not logged by it.
		MMDiagram diagram = resolveTargetDiagram();
		try {
			// Any failure in building or showing the dialog is logged and not rethrown.
			MainWindow parent = AppContext.instance.getWindowManager().getTemplateParent();

			StyleTemplateDialogFactory
					.getInstance()
					.createDialog(
							parent,
							StyleTemplates.getSystemTemplates(),
							StyleTemplates.getUserTemplates(), diagram)
					.setVisible(true);

		} catch (Exception e) {
			ExceptionLogger.log(e);
		}
	}

	private MMDiagram resolveTargetDiagram() {
		// "Project" looks up an MMDiagram in the repository, "Diagram" takes the current one (none
		// when the current editor is no mind map's), and "Property" takes the owner of the
		// selected property.
		if (target.equals("Project")) {
			return ProjectController.getInstance().find(MMDiagram.class);
		} else if (target.equals("Diagram")) {
			DiagramRefresher mindMapEditor = AppContext.instance.getDiagramRefresher();
			Object current = mindMapEditor == null ? null : mindMapEditor.getDiagram();
			return current instanceof MMDiagram ? (MMDiagram) current : null;
		} else if (target.equals("Property")) {
			return MindMapPropertyCommand.findSelectedDiagram();
		} else {
			return null;
		}
	}

	@Override
	public void setArgument(String arg) {
		// A null argument keeps the previous target.
		if (arg != null) {
			target = arg;
		}
	}

}
