/*
 * Opens the diagram property view for a mind map chosen by the string parameter. "Project" looks
 * one up through the project controller, "Diagram" takes the diagram of the active editor, and
 * "Property" takes the first mind map found in the project selection. Any other value yields null,
 * and that null is still passed to the view.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.SelectionQuery;
import app.mindmap.ui.FilterUtil;

import com.google.common.collect.Iterables;

import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.jomt.jutil.DiagramPropertyView;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.notation.mindmap.MMDiagram;

public class MindMapPropertyCommand extends BaseCommand
{
	/**
	 * The empty default matches none of the three cases, so execute shows the view with a null
	 * diagram unless setParameter supplied a known value.
	 */
	private String target = "";

	@Override
	public void execute()
	{
		MMDiagram presentations = resolveDiagram();

		DiagramPropertyView.getInstance().setDiagram(presentations).show();
	}

	private MMDiagram resolveDiagram()
	{
		if (target.equals("Project"))
		{
			return ProjectController.getInstance().find(MMDiagram.class);
		}
		else if (target.equals("Diagram")) // 図を開いた状態でプロパティ
		{
			// The cast assumes the active editor shows a mind map; any other diagram type throws
			// ClassCastException.
			DiagramRefresher dRefresh = AppContext.views.activeRefresher();
			return (MMDiagram) dRefresh.getDiagram();
		}
		else if (target.equals("Property")) // ダイアグラムエディタ上での選択された図属性
		{
			return findSelectedDiagram();
		}
		return null;

	}

	/**
	 * The mind map selected in the project view, whose properties the property view shows; null
	 * when no single mind map is selected.
	 */
	static MMDiagram findSelectedDiagram()
	{
		// Iterables.getFirst returns the null default when the query yields nothing; when several
		// match, only the first is used.
		return Iterables.getFirst(SelectionQuery.select(AppContext.instance.getProjectService().getRootObject(), 1, 1, FilterUtil.ofType(MMDiagram.class)), null);
	}

	@Override
	public void setParameter(String value)
	{
		// A null parameter keeps the previous target instead of clearing it.
		if (value != null)
		{
			this.target = value;
		}
	}
}
