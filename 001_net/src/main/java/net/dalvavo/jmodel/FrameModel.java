package net.dalvavo.jmodel;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ProfileApplication;

/**
 * What a node of the model trees stands for: a presentation, or a model element shown without
 * one. Presentations carry their model element and their frame settings ("frame.type" and
 * "inclusion.type") in their properties.
 */
public class FrameModel extends DiagramModelObject {

    private final EObject object;

    private DiagramModelObject userObject;

    /** The command a drop on the frame runs; null for tree frames. */
    private final Object command;

    public FrameModel(EObject object) {
        this.object = object;
        this.command = null;
    }

    /**
     * The frame a drop target is highlighted with: it stands for the presentation (whose model
     * element is the element) and carries the command the drop runs.
     */
    public FrameModel(EObject element, Presentation presentation, net.dalvavo.golf.control.Command2 command) {
        this.object = presentation != null ? presentation : element;
        this.command = command;
    }

    /**
     * The object the node stands for.
     */
    public EObject getEObject() {
        return object;
    }

    /**
     * The presentation the node stands for, or null for a bare model element.
     */
    public Presentation getPresentation() {
        return object instanceof Presentation ? (Presentation) object : null;
    }

    /**
     * The model element: the presentation's, or the bare element itself.
     */
    public EObject getModel() {
        Presentation presentation = getPresentation();
        return presentation != null ? presentation.getModel() : object;
    }

    public EObject getElement() {
        return getModel();
    }

    public EObject getModelElement() {
        return getModel();
    }

    /**
     * What part of its owner the node shows: the presentation's "frame.type" setting, or else the
     * feature that contains the object.
     */
    public Object getType() {
        String type = setting("frame.type");
        if (type != null) {
            return type;
        }
        return object == null ? null : object.eContainmentFeature();
    }

    /**
     * How the element was taken into the tree: the presentation's "inclusion.type" setting, or
     * null for the default filter.
     */
    public Object getInclusionType() {
        return setting("inclusion.type");
    }

    /**
     * The command a drop on the frame runs; tree frames carry none, so this is null for them.
     */
    public Object getCommand() {
        return command;
    }

    private String setting(String key) {
        Presentation presentation = getPresentation();
        if (presentation instanceof net.dalvavo.jmodel.impl.PresentationImpl) {
            return ((net.dalvavo.jmodel.impl.PresentationImpl) presentation).getProperties().get(key);
        }
        return null;
    }

    /**
     * Lets the node carry another object in place of the plain element, for example a diagram with
     * the view options to open it with.
     */
    public void setUserObject(DiagramModelObject userObject) {
        this.userObject = userObject;
    }

    /**
     * The model object of the carried object (null when that is none), or the object the node
     * stands for.
     */
    @Override
    public EObject getModelObject() {
        if (userObject != null) {
            Object carried = userObject.getModelObject();
            return carried instanceof EObject ? (EObject) carried : null;
        }
        return object;
    }

    /**
     * The view side of the carried object, or null.
     */
    @Override
    public Object getViewObject() {
        return userObject != null ? userObject.getViewObject() : null;
    }

    /**
     * The text of the node: the carried object's (a diagram's name), or else the project's name for
     * the project's model, a topic's text, a diagram's name, an element's name or an applied
     * profile's (empty while it has none). The tree sorts its rows by it.
     */
    @Override
    public String toString() {
        if (userObject != null) {
            return userObject.toString();
        }
        String text = String.valueOf(object);
        net.dalvavo.project.Project project = ProjectAccess.getCurrentProject();
        if (project != null && object != null && object == project.modelEvent.getRootElement()) {
            // the top row stands for the project: the tree labels it with the project file's name
            text = net.dalvavo.jomt.jview.AbstractDiagramTreeModel.stripDiagramExtension(project.modelEvent.getName());
        } else if (object instanceof net.dalvavo.notation.mindmap.MMTopicShape) {
            text = ((net.dalvavo.notation.mindmap.MMTopicShape) object).getText();
        } else if (object instanceof MMTopicPresentation) {
            text = ((MMTopicPresentation) object).getLabel();
        } else if (object instanceof net.dalvavo.dd.di.Diagram) {
            text = ((net.dalvavo.dd.di.Diagram) object).getName();
        } else if (object instanceof org.eclipse.uml2.uml.NamedElement) {
            text = ((org.eclipse.uml2.uml.NamedElement) object).getName();
        } else if (object instanceof ProfileApplication && ((ProfileApplication) object).getAppliedProfile() != null) {
            text = ((ProfileApplication) object).getAppliedProfile().getName();
        }
        return text == null ? "" : text;
    }

    /** What a property view edits for the frame: the presentation's edited object, or the object. */
    public EObject getEditedObject() {
        Presentation presentation = getPresentation();
        return presentation != null ? presentation.getEditedObject() : object;
    }

    /** The same as getEObject: the model element the frame shows. */
    public EObject getSemanticElement() {
        return getEObject();
    }

    /** The same as getEObject. */
    public EObject getTarget() {
        return getEObject();
    }
}
