/*
 * Shows a model element together with its children in the structure tree. The element comes from a
 * URI argument, setModel, or the active editor's selection, and the selection is used only when
 * neither of the others set it. execute passes the children plus the element to
 * TreeNodeFactory.updateStructureView.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.menu.handlers.DiagramElements;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.TreeNodeFactory;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Command to open StructTree.
 */
public class ShowInStructTreeCommand extends Command2 {
	private Object model;

	@Override
	public void setArgument(String fileUri) {
		ElementFilter filter = AppRegistry.current.getSession().transactions;
		// Loads the object at the URI through the session's resource set, loading its resource on
		// demand.
		this.model = filter.getDomain().getResourceSet().getEObject(URI.createURI(fileUri), true);
	}

	public void setModel(Object model) {
		this.model = model;
	}

	@Override
	public void execute() {
		// Once found from the selection, the value stays in the field for later runs.
		if (model == null) {
			model = getModel();
		}
		if (model == null) {
			return;
		}

		// The cast requires model to be an EObject; the element is appended after its children.
		List<Object> children = new ArrayList<Object>(Lists.newArrayList(DiagramElements.getChildren((EObject)model)));
		children.add(model);
		TreeNodeFactory.updateStructureView(children, true);
	}

	protected Object getModel() {
		return findSelectedModel();
	}

	private Object findSelectedModel() {
		DiagramEditor editor = AppContext.diagramView.getActiveEditor();
		if (editor == null) {
			return null;
		}
		// Mind-map diagrams use the first selected shape when it is a topic shape; other diagrams
		// use the element of the first selected model when it is a FrameModel. Any other first
		// item gives null, even if later items would qualify.
		if (editor.getDiagram() instanceof MMDiagram) {
			DiagramElement[] elements = editor.getSelectedElements();
			if (elements == null || elements.length == 0) {
				return null;
			}
			if (elements[0] instanceof MMTopicShape) {
				return elements[0];
			}
			return null;
		}
		Object[] elements = editor.getSelectedModels();
		if (elements == null || elements.length == 0) {
			return null;
		}
		if (elements[0] instanceof FrameModel) {
			return ((FrameModel) elements[0]).getElement();
		} else {
			return null;
		}
	}

}
