/*
 * Moves a selection of attributes, operations or enumeration literals into the classifier shown by
 * a class rectangle, placing them around the member found at a one-based index. Callers set the
 * rectangle, the index and the selection through the setters, then call execute. execute reorders
 * the selection into each owner's own member order and rejects mixed or no-op moves. It then picks
 * the target's anchor member at the index, re-parents the other selected members and their
 * constraints, rebinds diagram widgets, and passes the list to FeatureListUtils or
 * LiteralListUtils for insertion. Features take precedence, and literals are handled only when no
 * feature is selected.
 */
package net.dalvavo.jomt.jcontrol;

import app.FeatureListUtils;
import app.LiteralListUtils;
import app.menu.handlers.ProjectHolder;
import app.UmlException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.FeatureUtils;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jomt.jutil.TemplateUtils;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.uml2.uml.AttributeOwner;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.OperationOwner;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Property;

/**
 * Moves the selected features or enumeration literals into the classifier
 * of a class rectangle, placing them at the given index.
 */
public class MoveFeaturePatternCommand extends AbstractCommand {

    // target class rectangle.
    protected RectPresentation rectPresentation;

    /**
     * Selected attributes or operations; setSelectedElements appends to it, and normalizeSelection
     * replaces it with a reordered copy, so it may hold features from several owners.
     */
    protected List<Feature> features = new ArrayList<Feature>();
    /**
     * Selected enumeration literals, filled and reordered the same way; execute uses them only
     * when features is empty.
     */
    protected List<EnumerationLiteral> literals = new ArrayList<EnumerationLiteral>();

    /**
     * One-based position in the target's member list: 1 names the first member, and 0 or a value
     * past the end makes the select methods return null.
     */
    private int index;

    /**
     * Returns with no change when there is no project transaction, nothing is selected or the
     * rectangle does not show a classifier. Errors are reported through ErrorReporter rather than
     * thrown: UmlException and ModelException are reported and abort the transaction, and any
     * other exception aborts it and is rethrown to the outer catch, which reports it.
     */
    @Override
    public void execute() {
        ModelTransaction transaction = ProjectHolder.instance.getProject().transaction;
        if (transaction == null) {
            return;
        }
        // && binds tighter than ||, so this returns when features is null, or when features is
        // empty and literals is null or empty; a non-empty literals list with empty features
        // carries on.
        if (features == null || features.isEmpty() && (literals == null || literals.isEmpty())) {
            return;
        }
        if (rectPresentation == null || !isTargetClassifier(rectPresentation.getModel())) {
            return;
        }
        Classifier classifier = (Classifier) rectPresentation.getModel();

        // Must run before isMoveInvalid and the select methods, because the list comparison in
        // isMoveInvalid and the insertion order both rely on the selection following the owner's
        // member order rather than the selection order.
        normalizeSelection();

        // Checked before any transaction is begun, so a rejected move changes nothing.
        if (isMoveInvalid()) {
            return;
        }

        try {
            try {
                // The command begins, commits or aborts a transaction only when the inherited
                // inTransaction flag is set.
                if (inTransaction) {
                    transaction.beginTransaction();
                }

                if (!features.isEmpty()) {
                    // The anchor is the target's own member at index; moveFeatures skips it, and
                    // insertFeature places the rest relative to it. It is null when index is out
                    // of range.
                    Feature feature = selectFeature();

                    moveFeatures(classifier, feature);

                    placeSelectedElement(transaction, classifier, feature);
                } else if (!literals.isEmpty()) {
                    EnumerationLiteral literal = selectLiteral();

                    moveLiterals(classifier, literal);

                    placeSelectedElement(transaction, classifier, literal);
                }

                // Calls the subclass hook once per feature after insertion, still inside the
                // transaction; literals are never passed to it.
                for (Element element : features) {
                    processElement(element);
                }

                if (inTransaction) {
                    transaction.commitTransaction();
                }
            } catch (UmlException e) {
                ErrorReporter.report("uml", e.getMessage());

                if (inTransaction) {
                    transaction.abortTransaction();
                }
            } catch (ModelException e) {
                ErrorReporter.report(e);

                if (inTransaction) {
                    transaction.abortTransaction();
                }
            } catch (Exception e) {
                if (inTransaction) {
                    transaction.abortTransaction();
                }

                throw e;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Duplicates are dropped, and members whose owner is not a Classifier are dropped too. Owners
     * are gathered in a HashSet, so the order between members of different owners is not fixed.
     */
    private void normalizeSelection() {
        this.features = collectSelectedMembers(this.features);
        this.literals = collectSelectedMembers(this.literals);
    }

    protected boolean isTargetClassifier(EObject eObject) {
        if (rectPresentation.getModel() instanceof Classifier) {
            return true;
        }
        return false;
    }

    /**
     * Raw lists let one method rebuild both the Feature list and the EnumerationLiteral list.
     */
    private List collectSelectedMembers(List selectedElements) {
        List selection = new ArrayList();
        for (Element owner : collectOwners(selectedElements)) {
            if (owner instanceof Classifier) {
                selection.addAll(selectedMembersOf((Classifier) owner, selectedElements));
            }
        }
        return selection;
    }

    /**
     * Each owner is kept once however many of its members are selected; elements that are neither
     * features nor literals add no owner.
     */
    private Collection<Element> collectOwners(List selected) {
        Collection<Element> owners = new HashSet<Element>();
        for (Object elem : selected) {
            if (elem instanceof Feature) {
                Feature feature = (Feature) elem;
                owners.add(feature.getOwner());
            } else if (elem instanceof EnumerationLiteral) {
                EnumerationLiteral literal = (EnumerationLiteral) elem;
                owners.add(literal.getOwner());
            }
        }
        return owners;
    }

    /**
     * The owner must implement both AttributeOwner and OperationOwner or the casts fail.
     * Attributes come first, then operations, then literals for an enumeration, so the result
     * follows the owner's order. Example: attributes [a, b, c] and selection [c, a] give [a, c].
     */
    private List<NamedElement> selectedMembersOf(Classifier owner, List selected) {
        List<NamedElement> selectable = new ArrayList<NamedElement>();
        selectable.addAll(((AttributeOwner) owner).getOwnedAttributes());
        selectable.addAll(((OperationOwner) owner).getOwnedOperations());
        if (owner instanceof Enumeration) {
            selectable.addAll(((Enumeration) owner).getOwnedLiterals());
        }

        List<NamedElement> selection = new ArrayList<NamedElement>();
        for (NamedElement elem : selectable) {
            if (selected.contains(elem)) {
                selection.add(elem);
            }
        }
        return selection;
    }

    /**
     * move Features into new classifier.
     *
     * @param classifier
     * @param feature
     */
    private List<Feature> moveFeatures(Classifier classifier, Feature feature)
            throws InterruptedException, RollbackException {
        List<Feature> movedFeatures = new ArrayList<>();
        for (int i = 0; i < features.size(); i++) {
            Feature featureToMove = features.get(i);

            // Identity comparison: the anchor already belongs to the target, so it is neither
            // moved nor rebound.
            if (featureToMove == feature) {
                continue;
            }
            // Only members from another namespace have their template types resolved and go
            // through FeatureUtils.moveTo. Members already in the target still pass through the
            // add and rebinding steps below.
            if (!featureToMove.getNamespace().equals(classifier)) {
                movedFeatures.add(featureToMove);

                resolveTemplateTypes(featureToMove);

                FeatureUtils.moveTo(featureToMove, classifier);
            }
            // Read after moveTo, so this is the owner as it stands once that call returns.
            Element owner = featureToMove.getOwner();
            if (featureToMove instanceof Property) {
                Property prop = (Property) featureToMove;
                ((AttributeOwner) classifier).getOwnedAttributes().add(prop);
                // Rules of that owner that constrain the property get the target as their context.
                // They are collected into a new list first, so changing each rule's context does
                // not alter the list while it is being streamed.
                for (Constraint rule : ((Namespace) owner).getOwnedRules().stream()
                                .filter(rule -> rule.getConstrainedElements().contains(prop))
                                .collect(Collectors.toList())) {
                    rule.setContext(classifier);
                }
            } else {
                // Every feature that is not a Property is taken as an Operation; isMoveInvalid has
                // already required the list to pass isPropertyList or isOperationList.
                Operation opr = (Operation) featureToMove;
                ((OperationOwner) classifier).getOwnedOperations().add(opr);
            }

            // Only presentations of the owner in the target rectangle's diagram are considered,
            // and only when the owner is not the target itself. Each one that has a widget for the
            // feature's style is bound to the feature, and that widget is added to the target
            // rectangle.
            for (Presentation presentation : (List<Presentation>) (List) ElementUtils.getPresentations(owner)) {
                if (presentation.getOwnerDiagram().equals(rectPresentation.getOwnerDiagram())) {
                    if (!owner.equals(classifier)) {
                        if (presentation.getModelElement() != null) {
                            Widget widget = StyleUtil.findWidget(presentation, StyleUtil.styleOf(featureToMove));
                            if (widget != null) {
                                presentation.bindElement(featureToMove);
                                rectPresentation.addMember(featureToMove, widget);

                                // Object presentations of the instance specifications are bound to
                                // the moved property as well.
                                if (featureToMove instanceof Property) {
                                    updatePropertyPresentations((Property) featureToMove);
                                }
                            }
                        }
                    }
                }
            }
        }
        return movedFeatures;
    }

    /**
     * Same steps as moveFeatures, but without template resolution or constraint handling; the
     * target is cast to Enumeration, which isMoveInvalid has already required.
     */
    private List<EnumerationLiteral> moveLiterals(Classifier classifier, EnumerationLiteral literal)
                    throws InterruptedException, RollbackException {
        List<EnumerationLiteral> movedLiterals = new ArrayList<EnumerationLiteral>();

        for (int i = 0; i < literals.size(); i++) {
            EnumerationLiteral literalToMove = literals.get(i);

            if (literalToMove == literal) {
                continue;
            }
            if (!literalToMove.getNamespace().equals(classifier)) {
                movedLiterals.add(literalToMove);

                FeatureUtils.moveTo(literalToMove, classifier);
            }
            Element owner = literalToMove.getOwner();
            ((Enumeration) classifier).getOwnedLiterals().add(literalToMove);

            for (Presentation presentation : (List<Presentation>) (List) ElementUtils.getPresentations(owner)) {
                if (presentation.getOwnerDiagram().equals(rectPresentation.getOwnerDiagram())) {
                    if (!owner.equals(classifier)) {
                        if (presentation.getModelElement() != null) {
                            Widget widget = StyleUtil.findWidget(presentation, StyleUtil.styleOf(literalToMove));
                            if (widget != null) {
                                presentation.bindElement(literalToMove);
                                rectPresentation.addMember(literalToMove, widget);
                            }
                        }
                    }
                }
            }
        }

        return movedLiterals;
    }
    /**
     * Uses the property's owner as it stands after the move, so the instance specifications come
     * from the classifier that now holds the property.
     */
    private void updatePropertyPresentations(Property featureToMove) {
        Element owner;
        owner = featureToMove.getOwner();
        if (owner instanceof Classifier) {
            Collection<InstanceSpecification> instanceSpecifications =
                            FeatureListUtils.getInstanceSpecifications((Classifier) owner);
            for (InstanceSpecification ins : instanceSpecifications) {
                for (Presentation objectPres : (List<Presentation>) (List) ElementUtils.getPresentations(ins)) {
                    objectPres.bindElement(featureToMove);
                }
            }
        }
    }

    /**
     * Types owned by a template parameter are replaced before the move: a property's Classifier
     * type goes through TemplateUtils.resolveType, an operation's return parameter loses its type,
     * and its other parameters go through TemplateUtils.resolveParameterType.
     */
    private void resolveTemplateTypes(Feature featureToMove) {
        if (featureToMove instanceof Property) {
            Property property = ((Property) featureToMove);
            if (property.getType() instanceof Classifier && ((Classifier) property.getType()).getOwningTemplateParameter() != null) {
                property.setType(TemplateUtils.resolveType(property));
            }
        } else if (featureToMove instanceof Operation) {
            for (Parameter parameter : ((Operation) featureToMove).getOwnedParameters()) {
                if (parameter.getType() != null && parameter.getType().getOwningTemplateParameter() != null) {
                    // Return parameters are cleared rather than resolved; continue skips the
                    // resolve call below.
                    if (parameter.getDirection() == ParameterDirectionKind.RETURN_LITERAL) {
                        parameter.setType(null);
                        continue;
                    }

                    parameter.setType(TemplateUtils.resolveParameterType(parameter));
                }
            }
        }
    }

    /**
     * Empty hook for subclasses; execute calls it for each feature after insertion, inside the
     * transaction.
     */
    protected void processElement(Element element) {
    }

    /**
     * return the feature of the target classifier at the index.
     */
    protected Feature selectFeature() {

        // Stays null when FeatureListUtils judges the selection to be neither all properties nor
        // all operations.
        Feature feature = null;
        Classifier classifier = (Classifier) rectPresentation.getModel();

        if (FeatureListUtils.isPropertyList(features)) {
            feature = selectPropertyAtIndex(((AttributeOwner) classifier).getOwnedAttributes());
        } else if (FeatureListUtils.isOperationList(features)) {
            feature = selectOperationAtIndex(((OperationOwner) classifier).getOwnedOperations());
        }
        return feature;
    }

    protected EnumerationLiteral selectLiteral() {

        EnumerationLiteral literal = null;
        Classifier classifier = (Classifier) rectPresentation.getModel();

        if (LiteralListUtils.isLiteralList(literals)) {
            literal = selectLiteralAtIndex(((Enumeration) classifier).getOwnedLiterals());
        }
        return literal;
    }

    /**
     * return the property at the index.
     *
     * @param properties
     */
    protected Feature selectPropertyAtIndex(List<Property> properties) {

        if (properties.isEmpty()) {
            return null;
        }

        // pos stays 0 when the first property's owner is not an AttributeOwner, and then the first
        // property is returned.
        int pos = 0;
        Element element = ((Feature) properties.get(0)).getOwner();
        if (element instanceof AttributeOwner) {
            // The one-based index counts positions in FeatureListUtils.getOwnedProperties, not in
            // ownedAttributes. The property found there is mapped back to its ownedAttributes
            // position. Example: index 2 takes allProps.get(1), and if that property is third in
            // ownedAttributes, pos becomes 2.
            List allProps = FeatureListUtils.getOwnedProperties((Classifier) element);

            // index is a one-based position in allProps.
            if (index - 1 < 0 || index - 1 >= allProps.size()) {
                return null;
            }
            Property feature = (Property) allProps.get(index - 1);

            // pos is an index of ownedAttributes of the owner.
            pos = ((AttributeOwner) element).getOwnedAttributes().indexOf(feature);
        }

        // indexOf gives -1 when the property is not in ownedAttributes, which fails this check and
        // yields null.
        if ((pos >= 0) && (pos < properties.size())) {
            return (Feature) properties.get(pos);
        }
        return null;
    }

    protected Feature selectOperationAtIndex(List operations) {
        // Example: index 1 gives position 0, the first operation; 0 or any index past the end
        // gives null.
        int pos = index - 1;
        if (0 <= pos && pos < operations.size()) {
            return (Feature) operations.get(pos);
        }
        return null;
    }

    protected EnumerationLiteral selectLiteralAtIndex(List literals) {
        // Same one-based rule as selectOperationAtIndex, applied to the enumeration's literals.
        int pos = index - 1;
        if (0 <= pos && pos < literals.size()) {
            return (EnumerationLiteral) literals.get(pos);
        }
        return null;
    }

    /**
     * put moving feature list onto selected element.
     *
     * @param transaction
     * @param classifier
     * @param selectedElement
     */
    private void placeSelectedElement(ModelTransaction transaction, Classifier classifier, NamedElement selectedElement) {
        // The condition reduces to: features is non-empty and either an anchor exists or the list
        // is all properties or all operations. insertFeature therefore may receive a null anchor,
        // and the literal branch follows the same rule.
        if (!features.isEmpty()
                        && (selectedElement != null || ((FeatureListUtils.isPropertyList(features)
                                        || FeatureListUtils.isOperationList(features)) && selectedElement == null))) {

            FeatureListUtils.insertFeature(classifier, (Feature) selectedElement, features);

        } else if (!literals.isEmpty()
                        && (selectedElement != null || (LiteralListUtils.isLiteralList(literals) && selectedElement == null))) {

            LiteralListUtils.insertLiteral(classifier, (EnumerationLiteral) selectedElement, literals);
        }
    }

    /**
     * set all elements to be moved.
     *
     * @param elements
     */
    public void setSelectedElements(List elements) {
        // Appends rather than replaces, so repeated calls accumulate; elements that are neither
        // features nor literals are ignored.
        addFeatures(elements);
        addLiterals(elements);
    }

    private List<Feature> addFeatures(List<EObject> elements) {
        for (EObject element : elements) {
            if (element instanceof Feature) {
                features.add((Feature) element);
            }
        }
        return features;
    }

    private List<EnumerationLiteral> addLiterals(List<EObject> elements) {
        for (EObject element : elements) {
            if (element instanceof EnumerationLiteral) {
                literals.add((EnumerationLiteral) element);
            }
        }
        return literals;
    }

    /**
     * set the one-based index to move to.
     *
     * @param index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * set target class rectangle.
     *
     * @param rectPresentation
     */
    public void setRectPresentation(RectPresentation rectPresentation) {
        this.rectPresentation = rectPresentation;
    }

    /**
     * get target class rectangle.
     */
    public RectPresentation getRectPresentation() {
        return rectPresentation;
    }

    /**
     * returns true when the move cannot be done.
     */
    private boolean isMoveInvalid() {
        // True for a feature list that is neither all properties nor all operations, for literals
        // aimed at a non-enumeration, and for a move that would leave the order unchanged.
        List slicedElements = null;
        Classifier cls = (Classifier) rectPresentation.getModel();
        if (!features.isEmpty()) {
            if (FeatureListUtils.isPropertyList(features)) {
                slicedElements = sliceFeatures(((AttributeOwner) cls).getOwnedAttributes());
            } else if (FeatureListUtils.isOperationList(features)) {
                slicedElements = sliceFeatures(((OperationOwner) cls).getOwnedOperations());
            } else {
                return true;
            }
        } else if (!literals.isEmpty()) {
            if (LiteralListUtils.isLiteralList(literals) && cls instanceof Enumeration) {
                slicedElements = sliceLiterals(((Enumeration) cls).getOwnedLiterals());
            } else {
                return true;
            }
        }
        // List.equals compares order too. Example: attributes [a, b, c, d], selection [a, b] and
        // index 1 slice to [a, b], which is equal, so the move is dropped; with index 3 the whole
        // list is sliced and the move goes ahead.
        if (slicedElements != null && slicedElements.equals(features.isEmpty() ? literals : features)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the target's first features.size() members when the first one is selected and index
     * is at most the selection size. It returns the last features.size() members when the last one
     * is selected and index is at least elements.size() - features.size(), and otherwise the whole
     * list. Example: [a, b, c, d] with selection [c, d] and index 3 gives [c, d], since 3 >= 4 -
     * 2.
     */
    private List sliceFeatures(List elements) {
        List ret = new ArrayList();

        if (elements.isEmpty()) {
            return ret;
        }

        if (features.contains(elements.get(0)) && index <= features.size()) {
            for (int i = 0; i < features.size() && i < elements.size(); i++) {
                ret.add(elements.get(i));
            }
        } else if (features.contains(elements.get(elements.size() - 1)) && index >= elements.size() - features.size()) {
            for (int i = 0; i < features.size() && i < elements.size(); i++) {
                // Inserting at 0 while walking back from the end keeps the slice in its original
                // order.
                ret.add(0, elements.get(elements.size() - 1 - i));
            }
        } else {
            for (int i = 0; i < elements.size(); i++) {
                ret.add(elements.get(i));
            }
        }

        return ret;
    }

    /**
     * Same slicing as sliceFeatures, measured against the selected literals.
     */
    private List sliceLiterals(List literals2) {
        List ret = new ArrayList();

        if (literals2.isEmpty()) {
            return ret;
        }

        if (literals.contains(literals2.get(0)) && index <= literals.size()) {
            for (int i = 0; i < literals.size() && i < literals2.size(); i++) {
                ret.add(literals2.get(i));
            }
        } else if (literals.contains(literals2.get(literals2.size() - 1)) && index >= literals2.size() - literals.size()) {
            for (int i = 0; i < literals.size() && i < literals2.size(); i++) {
                ret.add(0, literals2.get(literals2.size() - 1 - i));
            }
        } else {
            for (int i = 0; i < literals2.size(); i++) {
                ret.add(literals2.get(i));
            }
        }

        return ret;
    }

}
