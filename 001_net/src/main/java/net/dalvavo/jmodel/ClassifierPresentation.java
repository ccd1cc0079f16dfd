package net.dalvavo.jmodel;

import net.dalvavo.golf.geom2D.GeomPoint;
import java.util.List;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Property;

/**
 * A classifier drawn as a box with attribute and operation compartments.
 */
public interface ClassifierPresentation extends LabelPresentation {

    /** The namespace the classifier shown is to be placed in, before it has a model. */
    void setNamespace(org.eclipse.uml2.uml.Namespace namespace);

    /** The classifier shown: a UML element. */
    @Override
    Element getModelElement();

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

    /** Key of the detail: the visibility marks of features. */
    String VISIBILITY_KIND = "visibility.kind.visibility";

    /** Key of the detail: the types of attributes. */
    String ATTRIBUTE_TYPE = "attribute.type.visibility";

    /** Key of the detail: the initial values of attributes. */
    String ATTRIBUTE_INITIAL_VALUE = "attribute.initial.value.visibility";

    /** Key of the detail: the parameters of operations. */
    String OPERATION_PARAMETER = "operation.parameter.visibility";

    /** Key of the detail: the types of operation parameters. */
    String OPERATION_PARAMETER_TYPE = "operation.parameter.type.visibility";

    /** Key of the detail: the return types of operations. */
    String OPERATION_RETURN_TYPE = "operation.return.type.visibility";

    /** Whether the detail of the given key is shown; details are shown unless turned off. */
    boolean isDetailVisible(String key);

    /** Whether the attribute compartment is shown; it is unless turned off. */
    boolean isAttributeVisible();

    /** Whether the operation compartment is shown; it is unless turned off. */
    boolean isOperationVisible();

    /** The height of one row of a compartment. */
    double getLineHeight();

    /** Whether the feature is shown: it is unless hidden by name (see hideItem). */
    boolean isShown(NamedElement feature);

    AttributeFormatter getAttributeFormatter();

    OperationFormatter getOperationFormatter();

    LabelFormatter getLabelFormatter();

    TypeNameProvider getTypeNameProvider();

    // ----------------------------------------------------------------- what the presentation shows

    /** Whether AttributeConstraint is shown (key "attribute.constraint.visibility"); it is unless turned off. */
    default boolean isAttributeConstraintVisible() {
        return !"false".equals(getStyleMap().get("attribute.constraint.visibility"));
    }

    /** Whether AttributeInitialValue is shown (key "attribute.initial.value.visibility"); it is unless turned off. */
    default boolean isAttributeInitialValueVisible() {
        return !"false".equals(getStyleMap().get("attribute.initial.value.visibility"));
    }

    default void setInitValueVisible(boolean visible) {
        getStyleMap().put("attribute.initial.value.visibility", String.valueOf(visible));
    }

    /** Whether InitValue is shown (key "attribute.initial.value.visibility"); it is unless turned off. */
    default boolean isInitValueVisible() {
        return !"false".equals(getStyleMap().get("attribute.initial.value.visibility"));
    }

    /** Whether AttributeStereotype is shown (key "attribute.stereotype.visibility"); it is unless turned off. */
    default boolean isAttributeStereotypeVisible() {
        return !"false".equals(getStyleMap().get("attribute.stereotype.visibility"));
    }

    /** Whether AttributeType is shown (key "attribute.type.visibility"); it is unless turned off. */
    default boolean isAttributeTypeVisible() {
        return !"false".equals(getStyleMap().get("attribute.type.visibility"));
    }

    default void setTypeVisible(boolean visible) {
        getStyleMap().put("attribute.type.visibility", String.valueOf(visible));
    }

    /** Whether Type is shown (key "attribute.type.visibility"); it is unless turned off. */
    default boolean isTypeVisible() {
        return !"false".equals(getStyleMap().get("attribute.type.visibility"));
    }

    /** Whether BoundTemplateParameterName is shown (key "template.bound.parameter.name.visibility"); it is unless turned off. */
    default boolean isBoundTemplateParameterNameVisible() {
        return !"false".equals(getStyleMap().get("template.bound.parameter.name.visibility"));
    }

    /** Whether BoundTemplateParameter is shown (key "template.bound.parameter.visibility"); it is unless turned off. */
    default boolean isBoundTemplateParameterVisible() {
        return !"false".equals(getStyleMap().get("template.bound.parameter.visibility"));
    }

    /** Whether Method is shown (key "operation.compartment.visibility"); it is unless turned off. */
    default boolean isMethodVisible() {
        return !"false".equals(getStyleMap().get("operation.compartment.visibility"));
    }

    default void setMethodVisible(boolean visible) {
        getStyleMap().put("operation.compartment.visibility", String.valueOf(visible));
    }

    /** Whether OperationConstraint is shown (key "operation.constraint.visibility"); it is unless turned off. */
    default boolean isOperationConstraintVisible() {
        return !"false".equals(getStyleMap().get("operation.constraint.visibility"));
    }

    /** Whether OperationStereotype is shown (key "operation.stereotype.visibility"); it is unless turned off. */
    default boolean isOperationStereotypeVisible() {
        return !"false".equals(getStyleMap().get("operation.stereotype.visibility"));
    }

    /** Whether ParameterDirection is shown (key "operation.parameter.direction.visibility"); it is unless turned off. */
    default boolean isParameterDirectionVisible() {
        return !"false".equals(getStyleMap().get("operation.parameter.direction.visibility"));
    }

    /** Whether ParameterName is shown (key "operation.parameter.name.visibility"); it is unless turned off. */
    default boolean isParameterNameVisible() {
        return !"false".equals(getStyleMap().get("operation.parameter.name.visibility"));
    }

    default void setParameterNameVisible(boolean visible) {
        getStyleMap().put("operation.parameter.name.visibility", String.valueOf(visible));
    }

    /** Whether ParameterType is shown (key "operation.parameter.type.visibility"); it is unless turned off. */
    default boolean isParameterTypeVisible() {
        return !"false".equals(getStyleMap().get("operation.parameter.type.visibility"));
    }

    /** Whether Parameter is shown (key "operation.parameter.visibility"); it is unless turned off. */
    default boolean isParameterVisible() {
        return !"false".equals(getStyleMap().get("operation.parameter.visibility"));
    }

    /** Whether ReturnType is shown (key "operation.return.type.visibility"); it is unless turned off. */
    default boolean isReturnTypeVisible() {
        return !"false".equals(getStyleMap().get("operation.return.type.visibility"));
    }

    /** Whether Visibility is shown (key "visibility.kind.visibility"); it is unless turned off. */
    default boolean isVisibilityVisible() {
        return !"false".equals(getStyleMap().get("visibility.kind.visibility"));
    }

    default void setVisibilityVisible(boolean visible) {
        getStyleMap().put("visibility.kind.visibility", String.valueOf(visible));
    }

    /** Whether TemplateParameter is shown (key "template.parameter.visibility"); it is unless turned off. */
    default boolean isTemplateParameterVisible() {
        return !"false".equals(getStyleMap().get("template.parameter.visibility"));
    }

    /** Whether TemplateParameterMultiline is shown (key "template.parameter.multiline"); off unless turned on. */
    default boolean isTemplateParameterMultiline() {
        return "true".equals(getStyleMap().get("template.parameter.multiline"));
    }

    /** Whether Multiline is shown (key "multiline"); off unless turned on. */
    default boolean isMultiline() {
        return "true".equals(getStyleMap().get("multiline"));
    }

    default void setMultiline(boolean visible) {
        getStyleMap().put("multiline", String.valueOf(visible));
    }

    /** Whether ResizeDisabled is shown (key "resize.disabled"); off unless turned on. */
    default boolean isResizeDisabled() {
        return "true".equals(getStyleMap().get("resize.disabled"));
    }

    default void setAttributeVisible(boolean visible) {
        setAttributeVisibility(visible);
    }

    /** The value under "class.type"; 0 when none is set. */
    default int getClassType() {
        return styleInt("class.type");
    }

    default void setClassType(int value) {
        getStyleMap().put("class.type", String.valueOf(value));
    }

    /** The value under "compartment.mode"; 0 when none is set. */
    default int getCompartmentMode() {
        return styleInt("compartment.mode");
    }

    /** The value under "display.mode"; 0 when none is set. */
    default int getDisplayMode() {
        return styleInt("display.mode");
    }

    /** The kind of the presentation (1: shown with its inner structure); 0 when none is set. */
    default int getDisplayStyle() {
        return getKind();
    }

    default void setDisplayStyle(int value) {
        setKind(value);
    }

    /** The value under "icon.mode.preferred"; 0 when none is set. */
    default int getPreferredIconMode() {
        return styleInt("icon.mode.preferred");
    }

    /** The value under "interface.style"; 0 when none is set. */
    default int getInterfaceStyle() {
        return styleInt("interface.style");
    }

    default void setInterfaceStyle(int value) {
        getStyleMap().put("interface.style", String.valueOf(value));
    }

    default void setPathMode(int value) {
        getStyleMap().put("path.mode", String.valueOf(value));
    }

    private int styleInt(String key) {
        String value = getStyleMap().get(key);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the classifier is drawn in interface style (as a ball). */
    default boolean isInterfaceStyle() {
        return getInterfaceStyle() == 1;
    }

    /** The same as setNotation. */
    default void setClassifierKind(int kind) {
        setNotation(kind);
    }

    /** Whether the compartments are shown. */
    default boolean isExpanded() {
        return isCompartmentsShown();
    }

    /** True when a stereotype icon can stand for the classifier. */
    default boolean canShowIcon() {
        return !getIcons().isEmpty();
    }

    /** True for the classifiers that have a symbol of their own: interfaces (a ball) and actors. */
    default boolean canShowSymbol() {
        return getModel() instanceof org.eclipse.uml2.uml.Interface || getModel() instanceof org.eclipse.uml2.uml.Actor;
    }

    /** The attributes shown; see PresentationFeatures. */
    default List<Property> getAttributes() {
        return PresentationFeatures.getAttributes(this);
    }

    /** The same as isShown. */
    default boolean isFeatureVisible(org.eclipse.uml2.uml.Feature feature) {
        return isShown(feature);
    }

    /** Shows or hides the feature (by name). */
    default void setFeatureVisible(org.eclipse.uml2.uml.Feature feature, boolean visible) {
        if (feature.getName() == null) {
            return;
        }
        if (visible) {
            showItem(feature.getName());
        } else {
            hideItem(feature.getName());
        }
    }

    /** Shows every feature hidden by name again. */
    void resetFeatureVisibility();

    default void showNamedAttribute(String name) {
        showItem(name);
    }

    default void hideNamedAttribute(String name) {
        hideItem(name);
    }

    default void showNamedOperation(String name) {
        showItem(name);
    }

    default void hideNamedOperation(String name) {
        hideItem(name);
    }

    /** Whether the features of the visibility kind are shown; see showItem ("publicattribute", ...). */
    boolean isItemShown(String item);

    default boolean isPublicAttributeVisible() {
        return isItemShown("publicattribute");
    }

    default boolean isPrivateAttributeVisible() {
        return isItemShown("privateattribute");
    }

    default boolean isProtectedAttributeVisible() {
        return isItemShown("protectedattribute");
    }

    default boolean isPackageAttributeVisible() {
        return isItemShown("packageattribute");
    }

    default boolean isPublicOperationVisible() {
        return isItemShown("publicoperation");
    }

    default boolean isPrivateOperationVisible() {
        return isItemShown("privateoperation");
    }

    default boolean isProtectedOperationVisible() {
        return isItemShown("protectedoperation");
    }

    default boolean isPackageOperationVisible() {
        return isItemShown("packageoperation");
    }

    // ----------------------------------------------------------------- sizes of the compartments

    /** The height of the name row. */
    default double getNameHeight() {
        return getLineHeight();
    }

    /** The height of the stereotype row; 0 when no stereotype is shown. */
    default double getStereotypeHeight() {
        return isStereotypeVisible() && getStereotype() != null ? getLineHeight() : 0;
    }

    /** The height of the name compartment: the stereotype and the name. */
    default double getNameAreaHeight() {
        return getStereotypeHeight() + getNameHeight();
    }

    /** The height of a feature's row. */
    default double getFeatureHeight(org.eclipse.uml2.uml.Feature feature) {
        return getLineHeight();
    }

    /** How far the attribute of the index lies below the top of the attribute compartment. */
    default double getAttributeOffset(int index) {
        return index * getLineHeight();
    }

    /** How far the operation of the index lies below the top of the operation compartment. */
    default double getOperationOffset(int index) {
        return index * getLineHeight();
    }

    /** Where a new part is placed: below the name compartment, inside the margins. */
    default GeomPoint getPartLocation() {
        return new GeomPoint(getX() + TEXT_MARGIN, getY() + getNameAreaHeight() + TEXT_MARGIN);
    }

    // ----------------------------------------------------------------- related presentations

    /** The lines attached to the classifier. */
    default List<BinaryRelationPresentation> getAllRelations() {
        return getAttachedRelations();
    }

    /** The same as getAllRelations. */
    default List<BinaryRelationPresentation> getRelationPresentations() {
        return getAttachedRelations();
    }

    /** True when lines are attached to the classifier. */
    default boolean isRelated() {
        return !getAttachedRelations().isEmpty();
    }

    /** The number of lines attached to the classifier. */
    default int getLinkCount() {
        return getAttachedRelations().size();
    }

    /** The dependency lines attached to the classifier. */
    default List<DependencyPresentation> getDependencyLinks() {
        List<DependencyPresentation> links = new java.util.ArrayList<DependencyPresentation>();
        for (BinaryRelationPresentation relation : getAttachedRelations()) {
            if (relation instanceof DependencyPresentation) {
                links.add((DependencyPresentation) relation);
            }
        }
        return links;
    }

    /** The first dependency that starts at the classifier (it is the client); null for none. */
    default DependencyPresentation getClientDependency() {
        for (DependencyPresentation dependency : getDependencyLinks()) {
            if (dependency.getSourcePresentation() == this) {
                return dependency;
            }
        }
        return null;
    }

    /** The same as getClientDependency. */
    default DependencyPresentation getSourceDependency() {
        return getClientDependency();
    }

    /** The first dependency that ends at the classifier (it is the supplier); null for none. */
    default DependencyPresentation getSupplierDependency() {
        for (DependencyPresentation dependency : getDependencyLinks()) {
            if (dependency.getTargetPresentation() == this) {
                return dependency;
            }
        }
        return null;
    }

    /** The same as getSupplierDependency. */
    default DependencyPresentation getTargetDependency() {
        return getSupplierDependency();
    }

    /** The line to the classifier's partner: its realization, else its dependency. */
    default DependencyPresentation getPartnerDependency() {
        return hasRealization() ? getRealization() : getDependency();
    }

    /** The line from a partner to the classifier: the first dependency that ends at it. */
    default DependencyPresentation getReversePartnerDependency() {
        return getSupplierDependency();
    }

    /** The presentations at the other end of the classifier's dependencies and realizations. */
    default List<Presentation> getPartners() {
        List<Presentation> partners = new java.util.ArrayList<Presentation>();
        for (DependencyPresentation dependency : getDependencyLinks()) {
            Presentation other = dependency.getSourcePresentation() == this ? dependency.getTargetPresentation()
                    : dependency.getSourcePresentation();
            if (other != null && !partners.contains(other)) {
                partners.add(other);
            }
        }
        return partners;
    }

    default boolean hasPartner() {
        return !getPartners().isEmpty();
    }

    /** The same as needsPartner. */
    default boolean isPartnerRequired() {
        return needsPartner();
    }

    /** The same as clearPartnerRequest. */
    default void resetPartner() {
        clearPartnerRequest();
    }

    /** Lays the partners out again: the lines to them follow the classifier. */
    default void updatePartners() {
        for (DependencyPresentation dependency : getDependencyLinks()) {
            ElementSets.refresh(dependency);
        }
    }

    /** Shows the partner in place of the request for one: the request is dropped once a partner is attached. */
    default void replaceWithPartner() {
        if (hasPartner()) {
            clearPartnerRequest();
        }
    }

    /** The interfaces drawn as balls on the classifier: realized or used interfaces in interface style. */
    default List<ClassifierPresentation> getLayeredInterfaces() {
        List<ClassifierPresentation> interfaces = new java.util.ArrayList<ClassifierPresentation>();
        for (Presentation partner : getPartners()) {
            if (partner instanceof ClassifierPresentation && ((ClassifierPresentation) partner).isInterfaceStyle()) {
                interfaces.add((ClassifierPresentation) partner);
            }
        }
        return interfaces;
    }

    /** The lines attached to the classifier that are hidden (folded away). */
    default List<Presentation> getFoldedPresentations() {
        List<Presentation> folded = new java.util.ArrayList<Presentation>();
        for (BinaryRelationPresentation relation : getAttachedRelations()) {
            if (relation.isHidden()) {
                folded.add(relation);
            }
        }
        return folded;
    }

    /** The presentations nested in the classifier. */
    default List<Presentation> getMembers() {
        return getRelatedItems();
    }

    default boolean hasMembers() {
        return !getMembers().isEmpty();
    }

    /** The same as getMembers: the presentations combined into the classifier. */
    default List<Presentation> getCombinedPresentations() {
        return getMembers();
    }

    /** The nested presentations that show features (parts, ports, attributes). */
    default List<Presentation> getFeaturePresentations() {
        List<Presentation> features = new java.util.ArrayList<Presentation>();
        for (Presentation member : getMembers()) {
            if (member.getModel() instanceof org.eclipse.uml2.uml.Feature) {
                features.add(member);
            }
        }
        return features;
    }

    /** The nested classifiers. */
    default List<ClassifierPresentation> getChildClassifiers() {
        List<ClassifierPresentation> children = new java.util.ArrayList<ClassifierPresentation>();
        for (Presentation member : getMembers()) {
            if (member instanceof ClassifierPresentation) {
                children.add((ClassifierPresentation) member);
            }
        }
        return children;
    }

    /** Nests the classifier in the package presentation. */
    default void setOwnerPackage(PackagePresentation owner) {
        setParent(owner);
    }

    /** Lays the classifier out again; the same as refresh. */
    default void refreshNotation() {
        refresh();
    }

    /** The same as refreshNotation. */
    default void relocateContents() {
        refresh();
    }

    /** The same as refreshNotation. */
    default void updateNesting() {
        refresh();
    }

    /** Fills the classifier with the colour. */
    default void setFillColor(net.dalvavo.golf.widget.ColorValue color) {
        setColor(color);
    }
}
