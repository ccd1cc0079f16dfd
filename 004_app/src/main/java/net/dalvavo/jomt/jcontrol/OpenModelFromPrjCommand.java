/*
 * Opens the editor for a diagram element given directly or named by a URI, then selects it and
 * scrolls it to the middle of the view. execute resolves the element, converts it to its Diagram
 * and submits an open-table or open-diagram command through CommandController. For anything but a
 * matrix diagram it then works on the active editor: it selects only the element's widgets, sets
 * the active owner and centers the element.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.DefaultViewOptions;
import app.ui.property.DiagramElementResolver;
import app.ui.property.HitResult;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreElements;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.control.CommandController;
import net.dalvavo.golf.geom2D.GeomLocation;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.widget.ModelWidget;
import net.dalvavo.jmodel.EditorInput;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.matrix.UMatrixDiagram;
import net.dalvavo.notation.TableView;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public class OpenModelFromPrjCommand extends Command2{
	String uri = null;
	DiagramElement element;
	
	
	@Override
	public void setUri(String uri) {
		this.uri = uri;
	}
	
	public void setElement(DiagramElement element) {
		this.element = element;
	}
	
	@Override
	public void execute() {
		if(uri == null && element == null){
			return;
		}
		
		EObject eObject;
		// A given element wins over the URI; the URI path loads the resource on demand (the true
		// argument) through the project domain's resource set.
		if (element != null) {
			eObject = element;
		}else{
			eObject = ((ElementFilter)AppRegistry.current.getProject().elementFilter).getDomain().getResourceSet().getEObject(URI.createURI(uri), true);	
		}
		
		if(eObject == null){
			return;
		}
		if (eObject instanceof DiagramElement) {
			// This local shadows the field and holds the resolved object in both paths.
			DiagramElement element = (DiagramElement)eObject;
	 		Diagram diagram = toDiagram(element);
			openEditor(diagram);
			// A matrix diagram stops after opening, with no selection or scrolling.
			if(diagram instanceof UMatrixDiagram){
				return;
			}
			// The steps below use whichever editor is active once the open command has been
			// submitted.
			DiagramEditor editor = AppContext.diagramView.getActiveEditor();
			ModelWidget modelWidget = editor.getModelWidget();
			deselectOthers(modelWidget, element, editor);
	 		
	 		AppContext.diagramView.setActiveOwner(DiagramElementResolver.ownerOf(element));
			centerOn(editor.getView().getVisibleBounds(), element, editor);
		
		}
	}

	private static Diagram toDiagram(DiagramElement element) {
		return EcoreElements.convert(Diagram.class, element);
	}

	private static void openEditor(Diagram diagram) {
		if(diagram instanceof TableView){// TableView is also instance of Diagram
			OpenTableEditorCommand openTableEditorCommand = new OpenTableEditorCommand();
			openTableEditorCommand.setModel(diagram);
			CommandController.getInstance().submit(openTableEditorCommand);
		}else{
			OpenDiagramEditorCommand openEditorCommand = new OpenDiagramEditorCommand();
			openEditorCommand.setInput(new EditorInput(diagram, new DefaultViewOptions()));
			CommandController.getInstance().submit(openEditorCommand);
		}
	}

	public static void deselectOthers(ModelWidget modelWidget,
			DiagramElement element, DiagramEditor editor) {
		List widgets = modelWidget.getWidgets();
		// Selects everything first, then clears each widget whose element is not this one by
		// identity, so only the element's widgets stay selected; each widget must be a HitResult.
		SelectAllCommand.selectAll(editor);
		for (Object object : widgets) {
			HitResult hitResult = (HitResult)object;
			if(DiagramElementResolver.elementOf(hitResult) != element){
				hitResult.setSelected(false);
			}
		}
	}

	private static void centerOn(Rectangle bounds, DiagramElement element, DiagramEditor editor) {
        List selects = new ArrayList();
        selects.add(element);
		Rectangle2D elementBounds = DiagramElementResolver.boundsOf(selects, true);
		if (elementBounds != null && !elementBounds.isEmpty()) {
			double x0 = editor.getCanvas().getOriginX();
			double y0 = editor.getCanvas().getOriginY();
			double zoom = editor.getCanvas().getZoom();
			// ox and oy are the visible center in model units. With origin (0,0), a visible
			// 800x600 and zoom 2 this gives (200,150). An element at (300,100) sized 100x50 has
			// center (350,125), so dx=150 and dy=-25 go to scrollTo.
			double ox = x0 + bounds.getWidth() /2 / zoom;
			double oy = y0 + bounds.getHeight() /2 / zoom;
			double dx = elementBounds.getX() + elementBounds.getWidth()/2 - ox;
			double dy = elementBounds.getY() + elementBounds.getHeight()/2 - oy;
			editor.scrollTo(new GeomLocation(dx, dy));
			editor.refresh();
		}
	}
}
