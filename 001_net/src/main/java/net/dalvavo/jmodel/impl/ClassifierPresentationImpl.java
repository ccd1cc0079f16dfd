/*
 * Presents a classifier box whose display choices live in two places. Typed features such as
 * "notationType" and "compartmentsShown" hold some of them; string entries in the properties map,
 * which the drawing reads, hold the rest, and a missing entry counts as shown. Single items are
 * hidden by adding their names to the "hiddenItems" list that showItem, hideItem, isShown,
 * isItemShown and resetFeatureVisibility share. The box also finds attributes of its classifier
 * that match an element, finds other presentations of its model on the diagram, and reroutes the
 * lines attached to it.
 */
package net.dalvavo.jmodel.impl;

import app.menu.handlers.PresentationPainter;

import net.dalvavo.jmodel.RealizationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.golf.geom2D.GeomPoint;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import net.dalvavo.jmodel.AttributeFormatter;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.LabelFormatter;
import net.dalvavo.jmodel.OperationFormatter;
import net.dalvavo.jmodel.TypeNameProvider;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Property;

/**
 * A classifier box. Items such as "publicattribute" or "privateoperation" can be hidden one by
 * one; the compartments as a whole follow the attribute, operation and visibility-kind settings.
 */
public class ClassifierPresentationImpl extends LabelPresentationImpl implements ClassifierPresentation {

    /**
     * Returns getOwnerElement, not getModel, which is what findProperties and
     * getRelatedPresentations read.
     */
    @Override
    public org.eclipse.uml2.uml.Element getModelElement() {
        return getOwnerElement();
    }


    public ClassifierPresentationImpl() {
        this(JmodelPackageImpl.eClass("ClassifierPresentation"));
    }

    protected ClassifierPresentationImpl(EClass eClass) {
        super(eClass);
    }

    /** The namespace the classifier is to be placed in; null for the one of the diagram. */
    protected org.eclipse.uml2.uml.Namespace namespace;

    @Override
    public void setNamespace(org.eclipse.uml2.uml.Namespace namespace) {
        this.namespace = namespace;
    }

    @Override
    public int getNotationType() {
        // The int feature "notationType" is the single store behind getNotation, getClassifierKind
        // and getPresentationKind, and setNotation, setNodeType and setNotationType all write it.
        return getInt("notationType");
    }

    /**
     * The classifier's attributes typed by the element, or named like it.
     */
    @Override
    public List<Property> findProperties(Element element) {
        List<Property> found = new ArrayList<Property>();
        if (!(getModel() instanceof Classifier)) {
            return found;
        }
        // An element without a name gives a null name, so only a type match can select its
        // attributes; with a null element, attributes that have no type match too, since both
        // sides are null.
        String name = element instanceof NamedElement ? ((NamedElement) element).getName() : null;
        for (Property property : ((Classifier) getModel()).getAttributes()) {
            // The type is compared by identity and the name by Objects.equals. Each attribute is
            // added at most once, in getAttributes order, even if it matches both ways.
            if (property.getType() == element || (name != null && Objects.equals(property.getName(), name))) {
                found.add(property);
            }
        }
        return found;
    }

    /**
     * The other presentations of the same model element on the same diagram, such as the path of
     * an association class.
     */
    @Override
    public List<Presentation> getRelatedPresentations() {
        List<Presentation> related = new ArrayList<Presentation>();
        UMLDiagram diagram = getDiagram();
        // Without a diagram or a model there is nothing to match, so the list comes back empty.
        if (diagram == null || getModel() == null) {
            return related;
        }
        // eAllContents walks every nested object of the diagram, not only its direct children;
        // models are compared by identity, and this box itself is left out.
        for (Iterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
            EObject next = it.next();
            if (next != this && next instanceof Presentation && ((Presentation) next).getModel() == getModel()) {
                related.add((Presentation) next);
            }
        }
        return related;
    }

    @Override
    public void showItem(String item) {
        // removeIf drops every copy of the item, not only the first.
        this.<String>list("hiddenItems").removeIf(item::equals);
    }

    @Override
    public void hideItem(String item) {
        List<String> hidden = list("hiddenItems");
        // The contains check keeps each item in the list at most once.
        if (!hidden.contains(item)) {
            hidden.add(item);
        }
    }

    @Override
    public void showOperation(String operation) {
        // Operations share the "hiddenItems" list with all other items, so an operation and
        // another item with the same name are hidden and shown together.
        showItem(operation);
    }

    @Override
    public void hideOperation(String operation) {
        hideItem(operation);
    }

    /**
     * Sets the feature; the compartment switches also go to the settings the drawing reads, and
     * lay the box out again.
     */
    @Override
    public void eSet(org.eclipse.emf.ecore.EStructuralFeature feature, Object newValue) {
        // The feature is stored first, so updateLayout sees the new value; any other feature
        // passes through with no further effect.
        super.eSet(feature, newValue);
        if (feature != null && "showAttributes".equals(feature.getName())) {
            // Boolean.TRUE.equals turns null or a non-Boolean value into false, which hides the
            // compartment.
            setAttributeVisibility(Boolean.TRUE.equals(newValue));
            updateLayout();
        } else if (feature != null && "showOperations".equals(feature.getName())) {
            setMethodVisibility(Boolean.TRUE.equals(newValue));
            updateLayout();
        }
    }

    /** A box that fits its content also fits the rows of the attributes and operations it shows. */
    @Override
    public void fitToContent() {
        super.fitToContent();
        // A fixed-size box skips the row measure. Otherwise the box only grows: for example, 100
        // by 30 from the label and rows of 140 by 90 give 140 by 90.
        if (!isFixedSize()) {
            Rectangle2D rows = PresentationPainter.contentSize(this, getFont());
            setWidth(Math.max(getWidth(), rows.getWidth()));
            setHeight(Math.max(getHeight(), rows.getHeight()));
        }
    }

    @Override
    public void setAttributeVisibility(boolean visible) {
        // The value is stored as "true" or "false"; isDetailVisible reads any value other than
        // "false", and a missing key, as shown.
        getProperties().put("attribute.compartment.visibility", String.valueOf(visible));
    }

    @Override
    public void setMethodVisibility(boolean visible) {
        getProperties().put("operation.compartment.visibility", String.valueOf(visible));
    }

    @Override
    public void setVisibilityKindVisibility(boolean visible) {
        getProperties().put("visibility.kind.visibility", String.valueOf(visible));
    }

    @Override
    public void setTaggedValue(String key, String value) {
        // Tags go into the same map as the display settings, so a tag named like one of those
        // keys, such as "stereotype", replaces that setting.
        getProperties().put(key, value);
    }

    @Override
    public void setAttributeTypeVisibility(boolean visible) {
        getProperties().put("attribute.type.visibility", String.valueOf(visible));
    }

    @Override
    public void setAttributeInitialValueVisibility(boolean visible) {
        getProperties().put("attribute.initial.value.visibility", String.valueOf(visible));
    }

    @Override
    public void setAttributeStereotypeVisibility(boolean visible) {
        getProperties().put("attribute.stereotype.visibility", String.valueOf(visible));
    }

    @Override
    public void setAttributeConstraintVisibility(boolean visible) {
        getProperties().put("attribute.constraint.visibility", String.valueOf(visible));
    }

    @Override
    public void setMethodParamVisibility(boolean visible) {
        getProperties().put("operation.parameter.visibility", String.valueOf(visible));
    }

    @Override
    public void setMethodParamTypeVisibility(boolean visible) {
        getProperties().put("operation.parameter.type.visibility", String.valueOf(visible));
    }

    @Override
    public void setMethodReturnTypeVisibility(boolean visible) {
        getProperties().put("operation.return.type.visibility", String.valueOf(visible));
    }

    @Override
    public void setMethodStereotypeVisibility(boolean visible) {
        getProperties().put("operation.stereotype.visibility", String.valueOf(visible));
    }

    @Override
    public void setMethodConstraintVisibility(boolean visible) {
        getProperties().put("operation.constraint.visibility", String.valueOf(visible));
    }

    @Override
    public void setTaggedValueVisibility(boolean visible) {
        getProperties().put("taggedvalue.visibility", String.valueOf(visible));
    }

    @Override
    public void setTemplateParameterNameVisibility(boolean visible) {
        getProperties().put("template.parameter.name.visibility", String.valueOf(visible));
    }

    // ----------------------------------------------------------------- notation and partners

    @Override
    public int getNotation() {
        return getNotationType();
    }

    @Override
    public void setNotation(int notation) {
        set("notationType", notation);
    }

    @Override
    public int getClassifierKind() {
        return getNotationType();
    }

    @Override
    public void setNodeType(int nodeType) {
        setNotation(nodeType);
    }

    @Override
    public int getPartnerType() {
        String value = getProperties().get("partner.type");
        // A missing entry reads as 0; a stored value that is not an integer makes Integer.parseInt
        // throw NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value);
    }

    @Override
    public void setPartnerType(int partnerType) {
        getProperties().put("partner.type", String.valueOf(partnerType));
    }

    @Override
    public boolean needsPartner() {
        // Boolean.parseBoolean reads a missing entry as false, so clearPartnerRequest, which
        // removes the key, ends the request.
        return Boolean.parseBoolean(getProperties().get("partner.requested"));
    }

    @Override
    public void clearPartnerRequest() {
        getProperties().remove("partner.requested");
    }

    @Override
    public DependencyPresentation getRealization() {
        // The first match in getRelations order wins, whether this box is its source or its
        // target.
        for (BinaryRelationPresentation relation : getRelations()) {
            if (relation instanceof RealizationPresentation) {
                return (DependencyPresentation) relation;
            }
        }
        return null;
    }

    @Override
    public DependencyPresentation getDependency() {
        for (BinaryRelationPresentation relation : getRelations()) {
            // Realizations are skipped here, so getDependency and getRealization never return the
            // same line.
            if (relation instanceof DependencyPresentation && !(relation instanceof RealizationPresentation)) {
                return (DependencyPresentation) relation;
            }
        }
        return null;
    }

    @Override
    public boolean hasRealization() {
        return getRealization() != null;
    }

    @Override
    public List<Presentation> getSubPresentations() {
        return getChildren();
    }

    @Override
    public GeomPoint calcPosition(GeomPoint[] points) {
        // For example, a box at (0,0) sized 100 by 50 has its centre at (50,25); of the points
        // (50,25) and (150,25), at distances 0 and 100, (150,25) is returned.
        GeomPoint centre = new GeomPoint(getX() + getWidth() / 2, getY() + getHeight() / 2);
        GeomPoint farthest = centre;
        // Starting at -1 makes the first point always win its comparison. Ties keep the earlier
        // point, and an empty array returns the centre.
        double distance = -1;
        for (GeomPoint point : points) {
            double d = Math.hypot(point.x - centre.x, point.y - centre.y);
            if (d > distance) {
                distance = d;
                farthest = point;
            }
        }
        // A new point is returned, so it is not the same object as any entry of the caller's
        // array.
        return new GeomPoint(farthest.x, farthest.y);
    }

    @Override
    public List<Property> getCompositeCandidates(Element element) {
        List<Property> composites = new ArrayList<Property>();
        for (Property property : findProperties(element)) {
            // The composite candidates are the findProperties matches whose aggregation is
            // composite; getReferenceCandidates below keeps all matches, composites included.
            if (property.isComposite()) {
                composites.add(property);
            }
        }
        return composites;
    }

    @Override
    public List<Property> getReferenceCandidates(Element element) {
        return findProperties(element);
    }

    // ----------------------------------------------------------------- display

    @Override
    public void setName(String name) {
        // The name goes to the box's label, not to the model element.
        setLabel(name);
    }

    @Override
    public void setStereotype(String stereotype) {
        // A null stereotype removes the entry instead of storing null.
        if (stereotype == null) {
            getProperties().remove("stereotype");
        } else {
            getProperties().put("stereotype", stereotype);
        }
    }

    /**
     * Writes the "compartmentsShown" feature, which is separate from the compartment entries in
     * the properties map.
     */
    @Override
    public void setExpanded(boolean expanded) {
        set("compartmentsShown", expanded);
    }

    @Override
    public void setAttributesVisible(boolean visible) {
        setAttributeVisibility(visible);
    }

    @Override
    public void setOperationsVisible(boolean visible) {
        setMethodVisibility(visible);
    }

    @Override
    public void setTaggedValuesVisible(boolean visible) {
        setTaggedValueVisibility(visible);
    }

    @Override
    public void initializeDefaults() {
        // The compartments are switched on before updateLabel and fitToContent, so the box is
        // sized with both compartments shown.
        setExpanded(true);
        setAttributeVisibility(true);
        setMethodVisibility(true);
        updateLabel();
        fitToContent();
    }

    @Override
    public void refresh() {
        // The label text is updated before the layout that depends on it.
        updateLabel();
        updateLayout();
    }

    @Override
    public void refreshLayout() {
        refresh();
    }

    @Override
    public void refreshRelations() {
        // reconnect(null, null) keeps both ends and reroutes each line straight between their
        // centres; relations of other classes are left as they are.
        for (BinaryRelationPresentation relation : getRelations()) {
            if (relation instanceof BinaryRelationPresentationImpl) {
                ((BinaryRelationPresentationImpl) relation).reconnect(null, null);
            }
        }
    }

    @Override
    public void reconnect(JomtPresentation source, JomtPresentation target) {
        for (BinaryRelationPresentation relation : getRelations()) {
            if (relation instanceof BinaryRelationPresentationImpl) {
                // Only the end that is this box is replaced. For a line from this box to B,
                // reconnect(X, Y) gives a line from X to B, a self relation gets both X and Y, and
                // a null argument keeps that end.
                JomtPresentation newSource = relation.getSourcePresentation() == this ? source : null;
                JomtPresentation newTarget = relation.getTargetPresentation() == this ? target : null;
                ((BinaryRelationPresentationImpl) relation).reconnect(newSource, newTarget);
            }
        }
    }

    @Override
    public int getPresentationKind() {
        return getNotation();
    }

    @Override
    public void setDisplayFlags(int flags) {
        getProperties().put("display.flags", String.valueOf(flags));
    }

    @Override
    public void updateCompartments() {
        refresh();
    }

    @Override
    public void setNotationType(int notationType) {
        setNotation(notationType);
    }

    // ----------------------------------------------------------------- compartments and their text

    @Override
    public boolean isDetailVisible(String key) {
        // Only the exact text "false" hides a detail; a missing key reads as shown.
        return !"false".equals(getProperties().get(key));
    }

    @Override
    public boolean isAttributeVisible() {
        return isDetailVisible("attribute.compartment.visibility");
    }

    @Override
    public boolean isOperationVisible() {
        return isDetailVisible("operation.compartment.visibility");
    }

    @Override
    public double getLineHeight() {
        return getRowHeight();
    }

    @Override
    public boolean isShown(NamedElement feature) {
        // An unnamed feature is always shown; a named one is hidden when its bare name is in
        // "hiddenItems".
        return feature.getName() == null || !this.<String>list("hiddenItems").contains(feature.getName());
    }

    @Override
    public AttributeFormatter getAttributeFormatter() {
        // Each call returns a new formatter; none is cached.
        return new AttributeFormatter();
    }

    @Override
    public OperationFormatter getOperationFormatter() {
        return new OperationFormatter();
    }

    @Override
    public LabelFormatter getLabelFormatter() {
        return new LabelFormatter();
    }

    @Override
    public TypeNameProvider getTypeNameProvider() {
        return new TypeNameProvider();
    }

    @Override
    public void resetFeatureVisibility() {
        List<String> hidden = list("hiddenItems");
        // Keeps only the entries ending in "attribute" or "operation": ["publicattribute", "age",
        // "privateoperation"] becomes ["publicattribute", "privateoperation"], so names hidden by
        // hideItem show again.
        hidden.removeIf(item -> !item.endsWith("attribute") && !item.endsWith("operation"));
    }

    @Override
    public boolean isItemShown(String item) {
        // Matches the raw item string, whereas isShown matches a feature's name.
        return !this.<String>list("hiddenItems").contains(item);
    }

    /** True when a line joins the classifier and the presentation. */
    public boolean isConnectedTo(Presentation presentation) {
        // Membership is decided by contains, that is by equals, on the list that
        // getConnectedPresentations returns.
        return getConnectedPresentations().contains(presentation);
    }
}
