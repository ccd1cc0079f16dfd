/*
 * Builds diagram table editors: a view made for this factory's class is linked both ways to the
 * subclass's table model, then initialized with the diagram and paint manager and registered via
 * addEditor.
 */
package app.ui.property;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.PaintManager;
import net.dalvavo.jomt.jview.DiagramTableView;
import net.dalvavo.jomt.jview.UndoViewPeer;
import net.dalvavo.ui.model.InstanceFactory;
import net.dalvavo.ui.provider.ITableEditorFactory;

public abstract class DiagramTableEditorFactory extends AbstractEditorProvider<DiagramTableView> implements ITableEditorFactory {
	@Override
	public DiagramTableView createTableEditor(Diagram diagram, PaintManager pm) {
		DiagramTableView editor = createEditor();

		editor.initialize(diagram, pm);
		addEditor(editor);

		return editor;
	}

	private DiagramTableView createEditor() {
		// The instance made for getClass() must be a DiagramTableView, or this cast throws
		// ClassCastException.
		DiagramTableView editor = (DiagramTableView) InstanceFactory.instance.newInstance(getClass());
		UndoViewPeer model = createTableModel();

		model.setEditor(editor);
		editor.setModel(model);

		return editor;
	}

	protected abstract UndoViewPeer createTableModel();
}
