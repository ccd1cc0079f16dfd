/*
 * Defines the contract for the Swing-side controller that ProjectView passes its work to. The
 * methods cover layout and listener setup, adding, inserting and removing tab views, activating a
 * view and reporting the focused component, receiving the action map, and showing or hiding model
 * elements in panel widgets. ProjectView calls initializeLayout before adding its first views and
 * initializeListeners after them, calls removeView before the view leaves its own children, and
 * compares getFocusedComponent with its views' components to find the active view. Because the
 * interface also extends ViewContext, an implementation serves as the view's context.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.ConfigReader;
import app.ui.property.ControllerBase;
import app.ui.property.DockableView;
import app.ui.property.WidgetSource;

import java.awt.Component;
import java.util.Map;

import javax.swing.Action;

import net.dalvavo.golf.model.ModelGroup;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;

public interface ProjectViewControl extends ControllerBase, app.ui.ViewContext {
    /**
     * The ProjectView constructor calls this once, before any view is added.
     */
    public abstract void initializeLayout();

    /**
     * The ProjectView constructor calls this once, after the initial views are added.
     */
    public abstract void initializeListeners();

    public abstract void setActions(ConfigReader
            messageBundle,
            Map<Object, Action> actionMap);

    public abstract void remove();

    public abstract void addView(DockableView v);

    public abstract void insertViewAt(int index, DockableView v);

    public abstract void removeView(DockableView v);

    public abstract void update();

    public abstract void showPackage(org.eclipse.uml2.uml.Package p,
            net.dalvavo.golf.widget.PanelWidget showWidget);

    public abstract void showClassifier(Classifier showClassifier,
            net.dalvavo.golf.widget.PanelWidget widget);

    public abstract void showTopicShape(MMTopicShape showShape,
            net.dalvavo.golf.widget.PanelWidget widget);

    public abstract void showProperty(Property showProperty,
            net.dalvavo.golf.widget.PanelWidget widget);

    public abstract void showOperation(Operation showOperation,
            net.dalvavo.golf.widget.PanelWidget widget);

    public abstract void showNamedElement(NamedElement showNamedElement,
            net.dalvavo.golf.widget.PanelWidget widget);

    public abstract void showEObject(EObject eObject,
            net.dalvavo.golf.widget.PanelWidget showWidget);

    public abstract void showWidget(net.dalvavo.golf.widget.PanelWidget widget);

    public abstract void showDiagram(UMLDiagram showDiagram,
            net.dalvavo.golf.widget.PanelWidget widget);

    public abstract void hideWidget(net.dalvavo.golf.widget.PanelWidget widget);

    public abstract void showEObjectWidget(EObject eObject,
            net.dalvavo.golf.widget.PanelWidget widget);

    /**
     * The source of new panel widgets; ProjectView's widget cache calls createWidget on it once
     * per key.
     */
    public abstract WidgetSource getWidgetFactory();

    public abstract void activateView(DockableView modelView);

    /**
     * ProjectView compares the result by reference with each view's holder component.
     */
    public abstract Component getFocusedComponent();

    void showModel(ModelGroup newGroup,
            net.dalvavo.golf.widget.PanelWidget widget);

    public void showNamedElementWidget(NamedElement newGroup,
            net.dalvavo.golf.widget.PanelWidget showWidget);

    void setWidgetSync(boolean sync,
            net.dalvavo.golf.widget.PanelWidget newGroup);

    public void showDiagramWidget(UMLDiagram showDiagram,
            net.dalvavo.golf.widget.PanelWidget widget);

    /** The peer of the structure tree of the project view. */
    public TreeViewPeer getTreePeer();
}
