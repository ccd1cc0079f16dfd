package net.dalvavo.jomt.jview;

import java.awt.event.MouseEvent;
import java.util.List;

import net.dalvavo.golf.widget.PopupWidget;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.State;

/**
 * The toolkit side of a diagram editor, as its mode controller sees it: the mode tool bar; and, as
 * its view sees it, the builder of the items the view's popup menus get for what was clicked.
 */
public interface EditorPeer extends DiagramEditorPeer {

    /** True when the toggle of the mode named by the id is pressed. */
    boolean isModeSelected(String id);

    /** The search bar of the editor; its component is null while the editor has none. */
    net.dalvavo.golf.widget.ToolBarWidget getSearchToolBar();

    void setSearchVisible(boolean visible);

    /** Attributes, operations and template parameters of the classifier. */
    void addClassifierMenuItems(ClassifierPresentation ep, PopupWidget menu);

    /** Literals and template parameters of the enumeration. */
    void addClassifierPopup(ClassifierPresentation ep, PopupWidget menu);

    /** The region items of the state. */
    void addRegionMenuItems(State s, PopupWidget menu);

    /** The items every presentation of the kind gets. */
    void addCommonMenuItems(JomtPresentation p, PopupWidget menu);

    /** The icon items of the selected presentations. */
    void addMiniIconMenuItems(List<Presentation> ppl, PopupWidget menu);

    /** The icon items of the presentation. */
    void addMiniIconMenu(JomtPresentation p, PopupWidget menu);

    /** The hyperlinks of the model object. */
    void addHyperlinkMenuItems(EObject eObj, PopupWidget menu);

    /** The qualifiers of the association end. */
    void addQualifierMenuItems(Property p, PopupWidget menu);

    /** The template parameters of the classifier. */
    void addTemplateParameterMenuItems(Classifier cls, PopupWidget menu);

    void addElementMenuItems(Element element, PopupWidget menu);

    void addDiagramMenuItems(UMLDiagram umlDiag, PopupWidget menu);

    /** The popup of the connector clicked by the event. */
    PopupWidget createConnectorMenu(MouseEvent event, ConnectorPresentation connectorPresentation,
            Connector connector);

    /** The popup of the association clicked by the event, set for the end nearest to it. */
    PopupWidget createAssociationMenu(MouseEvent event, AssociationPresentation associationPresentation,
            Association association);
}
