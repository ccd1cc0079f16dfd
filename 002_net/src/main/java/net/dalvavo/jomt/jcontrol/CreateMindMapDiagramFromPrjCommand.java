/*
 * Creates a new mind map diagram from the project by filling in the owner, diagram, root topic and
 * after-display hooks of CreateDiagramFromPrjCommand. A candidate owner is kept only when a trial
 * add of a diagram to it can execute. Otherwise an owner is looked up through the facet of the
 * current selection, or from the project as a last resort. The editingDomain field is set in
 * resolveOwner or createDiagramFor and read by prepareDiagram, so prepareDiagram depends on one of
 * them having run first. Once the diagram is shown, the root topic may be centred and scrolled
 * into view.
 */
package net.dalvavo.jomt.jcontrol;

import app.mindmap.ui.DiagramElementProps;
import app.mindmap.ui.ResourceManager;
import app.mindmap.ui.SelectedUmlElementFinder;
import app.mindmap.ui.FacetRegistrar;
import net.dalvavo.golf.model.ModelException;
import app.mindmap.ui.FilterUtil;
import app.menu.handlers.CommandRunner;
import app.ui.property.SelectionQuery;
import app.ui.property.AppContext;
import app.ui.property.AppSettings;
import app.mindmap.ui.MMFacetDescriptor;

import com.google.common.collect.Iterables;

import javax.swing.SwingUtilities;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.widget.ElementNode;
import net.dalvavo.jomt.jutil.UiThread;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.notation.mindmap.MMFacetConstants;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;
import net.dalvavo.project.FacetUtil;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateMindMapDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

	private static final Logger LOG = LoggerFactory.getLogger(CreateMindMapDiagramFromPrjCommand.class);
	/**
	 * Package-visible, and overwritten by each hook that receives an ElementFilter.
	 */
	EditingDomain editingDomain = null;
	@Override
	protected EObject getDefaultOwner() {
		// Get selected element of the project
		EObject selectedElement = SelectedUmlElementFinder.findSelectedElement(AppContext.instance.getProjectService()
				.getRootObject());
		return selectedElement;
	}

	@Override
	protected EObject resolveOwner(ElementFilter editor, EObject parentElement) {
		if (parentElement != null) {
			editingDomain = editor.getDomain();
			MMDiagram diagram = MMNotationFactory.eINSTANCE.createMMDiagram();
			// Check whether a diagram can be added to the parent element
			Command c = AddCommand.create(editingDomain, parentElement, null, diagram);
			if (!c.canExecute()) {
				parentElement = null;
			}
			c.dispose();
		}
		if (parentElement == null) {
			// Use the facet of the selected element, or the project if none is found
			EObject selectedObject = Iterables.getFirst(
					SelectionQuery.select(
							AppContext.instance.getProjectService().getRootObject(), 
							1,1,FilterUtil.ofType(EObject.class)), 
					null);
			if (selectedObject != null) {
				if (selectedObject instanceof Diagram) {
					// Let's use parent instead of root element if the current
					// selected object is a Diagram element.
					EStructuralFeature rootFeature = selectedObject.eClass().getEStructuralFeature("parent");
					if (rootFeature == null) {
						rootFeature = selectedObject.eClass().getEStructuralFeature("owner");
					}
					if (rootFeature != null && EObject.class.isAssignableFrom(rootFeature.getEType().getInstanceClass())
							&& selectedObject.eGet(rootFeature) != null) {
						selectedObject = (EObject) selectedObject.eGet(rootFeature);
					}
				}
				Facet facet = FacetUtil.getFacet(selectedObject);
				if (facet != null) {
					parentElement = SelectedUmlElementFinder.findSelectedElement(new ElementNode(facet));
				}
			}
			//parent element must not be null. If null, use Project
			if (parentElement == null) {
				Project rootObject = net.dalvavo.project.ProjectResolver.getProject(editor.getDomain().getResourceSet());
				parentElement = SelectedUmlElementFinder.findSelectedElement(new ElementNode(rootObject));
			}
		}
		return parentElement;
	}

	@Override
	protected Diagram createDiagramFor(ElementFilter editor, EObject element) {
		editingDomain = editor.getDomain();
		Project root = net.dalvavo.project.ProjectResolver.getProject(editingDomain.getResourceSet());
		// The mind map facet is registered on the project before the diagram is added.
		FacetRegistrar.register(editingDomain, root, MMFacetConstants.SYMBOLIC_NAME, MMFacetDescriptor.getInstance());

		// Set diagram
		MMDiagram diagram = MMNotationFactory.eINSTANCE.createMMDiagram();
		CommandRunner.run(AddCommand.create(editingDomain, element, null, diagram));
		// kept in the project file when the element holds no diagrams, as the UML diagrams are
		net.dalvavo.jmodel.ProjectDiagrams.register(diagram);
		// With no style name, basic is recorded as the applied style and the active style is
		// cleared, before the name is read again below.
		if (getStyleName() == null
				|| getStyleName().equals("")) {
			ResourceManager.getStyleStore().put("mindmap_style.applied", "basic");
			ResourceManager.getStyleStore().setActiveStyle(null);
		}
		String styleName = getStyleName();
		//
		// Apply the style's built-in template values to the diagram.
		//
		String[] styleKeys = ResourceManager.getStyleStore().getStringArray("mindmap_style.built_in.template");
		// Each built-in template key is looked up with the style name as a prefix. For a style
		// named dark and the key fill, the value stored under dark.fill is written to the
		// diagram's fill property.
		for (int index = 0; index < styleKeys.length; index++) {
			String styleValue = ResourceManager.getStyleStore().getString(styleName + "." + styleKeys[index]);
			DiagramElementProps.setProperty(diagram, styleKeys[index], styleValue);
		}
		return diagram;
	}
	
	private String getStyleName() {
		return ResourceManager.getStyleStore().getStyleName();
	}

	@Override
	protected void prepareDiagram() throws ModelException{
		// Set root topic
		MMTopicShape rootTopic = MMNotationFactory.eINSTANCE.createMMTopicShape();
		// The root topic starts as a 100 by 100 shape at (200, 200) with no side, and takes the
		// diagram's name as its label through a command on editingDomain.
		rootTopic.setLocation(NotationFactory.eINSTANCE.createPoint(200, 200));
		rootTopic.setSize(NotationFactory.eINSTANCE.createDimension(100, 100));
		MMDiagram diagram = (MMDiagram) getCreatedDiagram();
		diagram.setRootTopic(rootTopic);
		diagram.getTopics().add(rootTopic);
		rootTopic.setOrientation(MMOrientationKind.NONE);
        // Set root topic name
		CommandRunner.run(SetCommand.create(editingDomain, rootTopic, MMNotationPackage.Literals.MM_TOPIC_SHAPE__LABEL, diagram.getName()));
	}
	
	@Override
	protected void onDiagramReady(final Diagram diagram) {
		// Acts only when the centre-root setting is on and the diagram is a mind map with a root
		// topic.
		if (AppSettings.instance.getBoolean("basic.show_root_at_the_center")) {
			if (!(diagram instanceof MMDiagram)) {
				return;
			}
			final DiagramRefresher diagramRefresher = AppContext.instance.getDiagramRefresher();
			final MMTopicShape rootTopic = ((MMDiagram) diagram).getRootTopic();
			if (rootTopic != null) {
				double sidebarWidth = AppContext.instance.getMainWindow().getSidebar().getSidebarWidth();
				// The sidebar counts as shown when the content pane width minus the sidebar width
				// is smaller than the canvas width. Only then is centring routed through the Swing
				// event thread, and it runs directly when already on that thread.
				boolean isShownSidebar = AppContext.instance.getMainWindow().getContentPane().getWidth() - sidebarWidth < diagramRefresher.getCanvas().getWidth();
				if (isShownSidebar) {
					try {
						if (SwingUtilities.isEventDispatchThread()) {
							diagramRefresher.centerOn(rootTopic);
						} else {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									diagramRefresher.centerOn(rootTopic);
								}
							});
						}
					} catch (Exception e) {
						LOG.error("error has occurred.", e);
					}
				} else {
					diagramRefresher.centerOn(rootTopic);
				}
				// Scrolling is queued for a later UI pass instead of running here.
				UiThread.runLater(() -> scrollToTopic(rootTopic));
			}
		}
	}

	/**
	 * Reads the refresher at run time and does nothing if the context, the refresher or the topic
	 * is null.
	 */
	private void scrollToTopic(MMTopicShape rootTopic) {
		DiagramRefresher diagramRefresher = null;
		if (AppContext.instance != null) {
			diagramRefresher = AppContext.instance.getDiagramRefresher(); 
		}
		if (rootTopic == null || diagramRefresher == null) {
			return;
		}
		diagramRefresher.scrollTo(rootTopic);
	}

}
