/*
 * Adapts mind map diagram elements to two adapter types through EMF switches. A request for
 * IDiagramEditorFactory goes to EditorFactoryAdapterSwitch, and a request for
 * ProjectViewPanelGroup goes to StyleProviderAdapterSwitch. Each switch overrides only
 * caseMMDiagram, returning a new MindMapModeEditor or a new ProjectViewTabs on every call.
 */
package app.mindmap.ui;

import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.ui.provider.IDiagramEditorFactory;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.Switch;

/**
 * A factory for adapting mind map diagram elements to editor factories and project view panel groups.
 */
public class MindMapAdapterFactory implements IAdapterFactory {

	protected static class EditorFactoryAdapterSwitch extends ElementSwitch<IDiagramEditorFactory> {

		public IDiagramEditorFactory createEditorFactory(MMDiagram diagram) {
			return new MindMapModeEditor();
		}

		@Override
		public Object caseMMDiagram(MMDiagram diagram) {
			return createEditorFactory(diagram);
		}

	}

	protected static class StyleProviderAdapterSwitch extends ElementSwitch<ProjectViewPanelGroup> {

		public ProjectViewPanelGroup createStyleProvider(MMDiagram diagram) {
			return new ProjectViewTabs();
		}

		@Override
		public Object caseMMDiagram(MMDiagram diagram) {
			return createStyleProvider(diagram);
		}

	}

	@Override
	public <T> T getAdapter(Object adaptable, Class<T> adapterType) {
		// Inputs that are not an MMDiagramElement, including null, fall straight through to null.
		// An unlisted adapterType trips the assert only when assertions are enabled; otherwise a
		// plain ElementSwitch runs. A null switch result returns null, and cast throws
		// ClassCastException if the result is not of the requested type.
		if (adaptable instanceof MMDiagramElement) {
			Switch<?> sw;
			if (adapterType == IDiagramEditorFactory.class) {
				sw = new EditorFactoryAdapterSwitch();
			} else if (adapterType == ProjectViewPanelGroup.class) {
				sw = new StyleProviderAdapterSwitch();
			} else {
				assert false : "Unexpected adapterType: " + adapterType;
				sw = new ElementSwitch<>();
			}
			Object result = sw.doSwitch((EObject) adaptable);
			if (result != null) {
				return adapterType.cast(result);
			}
		}
		return null;
	}

	/**
	 * Lists the same two types that getAdapter branches on.
	 */
	@Override
	public Class<?>[] getAdapterList() {
		return new Class[] {
			IDiagramEditorFactory.class,
			ProjectViewPanelGroup.class
		};
	}

}
