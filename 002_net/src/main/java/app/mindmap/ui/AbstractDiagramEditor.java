package app.mindmap.ui;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramRefresher;

import app.menu.handlers.DiagramEditorFactoryBase;
import app.ui.property.DiagramEditorFactory;
import app.ui.property.DiagramHolder;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * Base of the factories of the mind map editors: their editors are diagram refreshers, and their
 * tool bar is the mode tool bar a subclass names.
 */
public abstract class AbstractDiagramEditor extends DiagramEditorFactory {

	@Override
	protected List<Mode> createModes(DiagramEditor obj, boolean selection) {
		if (obj instanceof DiagramRefresher) {
			return createModes((DiagramRefresher) obj, selection);
		}
		return super.createModes(obj, selection);
	}

	/**
	 * The modes of a mind map editor, in a list subclasses add to: the base modes of diagram
	 * editors.
	 */
	protected List<Mode> createModes(DiagramRefresher editor, boolean readOnly) {
		return super.createModes(editor, readOnly);
	}

	@Override
	protected String getToolBarName(Diagram diagram) {
		return getModeToolbarName(diagram);
	}

	/**
	 * The name of the mode tool bar of the diagram, or null for none.
	 */
	/**
	 * A view of the holder's diagram, made as for the other diagram kinds, whose editor is the one
	 * this factory names, with this factory's tool bar and modes.
	 */
	@Override
	public DiagramView createEditor(DiagramHolder holder, WidgetContext context) {
		DiagramView view = new DiagramEditorFactoryBase() {
			@Override
			protected DiagramEditor newDiagramEditor() {
				return AbstractDiagramEditor.this.createEditor();
			}

			@Override
			protected String getToolbarId(Diagram diagram) {
				return AbstractDiagramEditor.this.getToolBarName(diagram);
			}

			@Override
			protected List<Mode> getModes(DiagramView view, boolean isEditable) {
				return AbstractDiagramEditor.this.createModes(view.getDiagramEditor(), isEditable);
			}
		}.createEditor(holder, context);
		return view;
	}

	protected String getModeToolbarName(Diagram diagram) {
		return null;
	}
}
