/*
 * Opens editors for the diagrams selected in the project view, limited by the Project option for
 * the number of opened editors. diagramIterator keeps the document's diagrams that match the
 * selection. execute then keeps the last maxEditors of them and hands an open-table or
 * open-diagram sub-command to addCommand for each. When multiple editors are not allowed, the
 * editors open at that moment are taken first so that diagrams already shown are skipped.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppSettings;
import app.ui.property.DefaultViewOptions;
import net.dalvavo.jmodel.ProjectModel;
import app.ui.property.SelectionQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.EcoreElements;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.jmodel.EditorInput;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.notation.TableView;

import org.glassfish.jersey.internal.guava.Lists;

import com.google.common.collect.Iterators;

/**
 * Open Diagram Editor according to the setting opened editors count defined at
 * Project options.
 *
 */
public class OpenDiagramsFromPrjCommand extends Command2 {
	/**
	 * Stays empty unless execute finds multiple editors disallowed, and only in that case does
	 * isDiagramOpen read it.
	 */
	private List<DiagramEditor> openEditors = new ArrayList<>();
	
	protected Iterator<Diagram> diagramIterator() {
		Iterator<?> elementIterator = AppContext.diagramView.getDocument().getRoot().getDiagrams();
		// the diagrams of the rows selected in the project view; a topic's row stands for its map, as on a double click
		List<Diagram> selected = AppContext.diagramView.getProjectView().getSelection().getItems().stream()
				.map(item -> EcoreElements.convert(Diagram.class, item)).toList();
		// Filtering walks the document's diagrams, so the result follows document order rather
		// than selection order; contains compares with equals.
		elementIterator = Iterators.filter(elementIterator, selected::contains);
		return SelectionQuery.ofType(elementIterator, Diagram.class);
	}
	
	@Override
	public void execute() {

		try {
			boolean allowMultiEditor = AppSettings.settings.getBoolean("basic.allow_multi_editor");
			if(!allowMultiEditor){
				openEditors =  AppContext.diagramView.getOpenEditors();				
			}

			final int maxEditors = AppSettings.settings.getInt("basic.max_opened_editor");
			final List<Diagram> diagrams = Lists.newArrayList(diagramIterator());

			// Keeps the last maxEditors entries: with 5 diagrams and a limit of 3 this is
			// subList(2, 5), while a limit of 10 gives fromIndex max(0, -5) = 0, so all five are
			// kept.
			List<Diagram> subDiagramList = diagrams.subList(Math.max(0, diagrams.size() - maxEditors), diagrams.size());
			for (Diagram diagram : subDiagramList) {
				// TableView is tested first because a TableView is also a Diagram and would
				// otherwise fall into the diagram-editor branch.
				if(diagram instanceof TableView){
					if(!allowMultiEditor && isDiagramOpen(diagram)){
						continue;
					}					
					openTableEditor(diagram);
					
				}else{
					if(!allowMultiEditor && isDiagramOpen(diagram)){
						continue;
					}					
					openDiagramEditor(diagram);
				}			
			}			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private void openDiagramEditor(Diagram diagram) {
		OpenDiagramEditorCommand openEditorCommand = new OpenDiagramEditorCommand();
		openEditorCommand.setInput(new EditorInput(diagram, new DefaultViewOptions()));
		addCommand(openEditorCommand);
	}

	private void openTableEditor(Diagram diagram) {
		OpenTableEditorCommand openTableEditorCommand = new OpenTableEditorCommand();
		openTableEditorCommand.setDiagram(diagram);
		addCommand(openTableEditorCommand);
	}
	
	private boolean isDiagramOpen(Diagram diagram){
		for (DiagramEditor editor : openEditors) {
			// Identity comparison: an editor counts only if it holds this very Diagram object.
			if(editor.getDiagram() == diagram){
				return true;
			}
		}
		return false;
	}
}
