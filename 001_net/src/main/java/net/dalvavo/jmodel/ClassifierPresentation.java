package net.dalvavo.jmodel;

import net.dalvavo.golf.geom2D.GeomPoint;
import java.util.List;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Property;

/**
 * A classifier drawn as a box with attribute and operation compartments.
 */
public interface ClassifierPresentation extends LabelPresentation {

    /** 0 for the box notation, 1 for the icon notation. */
    int getNotationType();

    /** The properties of the classifier that are typed by or named like the element. */
    List<Property> findProperties(Element element);

    /** The presentations of the classifier's related elements shown with it. */
    List<Presentation> getRelatedPresentations();

    void showItem(String item);

    void hideItem(String item);

    void showOperation(String operation);

    void hideOperation(String operation);

    boolean isDiagramVisible();

    void setAttributeVisibility(boolean visible);

    void setMethodVisibility(boolean visible);

    void setVisibilityKindVisibility(boolean visible);

    void setTaggedValue(String key, String value);

    void setAttributeTypeVisibility(boolean visible);

    void setAttributeInitialValueVisibility(boolean visible);

    void setAttributeStereotypeVisibility(boolean visible);

    void setAttributeConstraintVisibility(boolean visible);

    void setMethodParamVisibility(boolean visible);

    void setMethodParamTypeVisibility(boolean visible);

    void setMethodReturnTypeVisibility(boolean visible);

    void setMethodStereotypeVisibility(boolean visible);

    void setMethodConstraintVisibility(boolean visible);

    void setTaggedValueVisibility(boolean visible);

    void setTemplateParameterNameVisibility(boolean visible);

    /** The partner form of an interface (1 or 3), or 0 when it has none. */
    int getPartnerType();

    void setPartnerType(int partnerType);

    /** True when a partner presentation was asked for and not yet made. */
    boolean needsPartner();

    void clearPartnerRequest();

    /** The realization line that ends at this presentation, or null. */
    DependencyPresentation getRealization();

    /** The dependency line, other than a realization, that ends at this presentation, or null. */
    DependencyPresentation getDependency();

    boolean hasRealization();

    /** The presentations nested in this one. */
    List<Presentation> getSubPresentations();

    /** The lines that end at this presentation. */
    List<BinaryRelationPresentation> getConnections();

    /**
     * Where a partner presentation goes for a line through the given points: the point of the
     * line farthest from this presentation.
     */
    GeomPoint calcPosition(GeomPoint[] points);

    /** The composite attributes of the shown classifier that the element can fill. */
    List<Property> getCompositeCandidates(Element element);

    /** The attributes of the shown classifier that can refer to the element. */
    List<Property> getReferenceCandidates(Element element);

    /** The node form of an interface; the same as setNotation. */
    void setNodeType(int nodeType);

    /** The text shown as the name when the presentation shows no named element. */
    void setName(String name);

    /** The stereotype text shown above the name. */
    void setStereotype(String stereotype);

    void setExpanded(boolean expanded);

    void setAttributesVisible(boolean visible);

    void setOperationsVisible(boolean visible);

    void setTaggedValuesVisible(boolean visible);

    /** Shows every compartment and fits the size to the content. */
    void initializeDefaults();

    /** Updates the label and fits the size to the content. */
    void refresh();

    /** The same as refresh. */
    void refreshLayout();

    /** Routes every line ending at this presentation straight to it again. */
    void refreshRelations();

    /**
     * Routes the lines ending at this presentation again; the arguments are the ends to use
     * instead, null keeping this presentation.
     */
    void reconnect(JomtPresentation source, JomtPresentation target);

    /** The form of the box: 0 a rectangle, 1 an icon; the same as getNotation. */
    int getPresentationKind();

    /** Which parts of the box are drawn, as bits. */
    void setDisplayFlags(int flags);

    /** Updates the label and the compartments and fits the size to them. */
    void updateCompartments();

    /** The same as setNotation. */
    void setNotationType(int notationType);
}
