/*
 * Builds diagram presentations for the UML relationships around one model element that has just
 * been placed on a diagram: associations and association classes, dependencies, realizations and
 * usages, generalizations, includes, extends, template bindings, connectors, instance links and
 * containment edges. A caller constructs it with the diagram, the element and its new
 * presentation, may set a selection list, and then calls one entry point.
 * collectRelatedPresentations walks the element's relationships through a UMLSwitch, while
 * showMembers and showRelations draw only the relationships named in a members list. Each branch
 * looks up the opposite element's presentations with NoteAnchorHelper, keeps those on this diagram
 * that pass linkability and duplicate checks, creates the edge through JmodelFactory, sets its
 * ends and label offsets, and links it to the model element with PresentationLinker. Association
 * classes recurse by running a fresh instance on each new association class box.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AssociationUtil;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.ui.property.ConnectorUtil;
import app.ui.property.DependencyChecks;
import app.ui.property.DependencyUtil;
import app.menu.handlers.DiagramElements;
import common.LinkUtil;
import net.dalvavo.golf.model.ModelException;
import core.PortUtil;
import app.ui.property.PresentationLinker;
import common.TemplateUtil;
import core.UseCaseUtil;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.widget.FillStyle;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.ExtendPresentation;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.IncludePresentation;
import net.dalvavo.jmodel.InstanceSpecificationLinkPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PresentationHelper;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RealizationPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.TemplateBindingPresentation;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UsagePresentation;
import net.dalvavo.jmodel.UseCasePresentation;
import net.dalvavo.jmodel.ElementKinds;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.jomt.jview.DiagramEditor;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.AssociationClass;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Extend;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Realization;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateableElement;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Usage;
import org.eclipse.uml2.uml.UseCase;
import org.eclipse.uml2.uml.util.UMLSwitch;

/**
 * An instance is tied to one target: the add methods append to addedPresentations and
 * visitedDependencies, so a second call on the same instance returns the earlier results as well
 * as the new ones.
 */
public class AddRelatedPsForClassifierMethod {

    /**
     * Diagram that every new presentation is linked into, and the one against which all "is it on
     * this diagram" checks are made.
     */
    protected UMLDiagram diagram;
    /**
     * Element whose relationships are drawn; its runtime type decides which passes run, and
     * isSupportedElement decides whether any run at all.
     */
    protected Element targetElement;
    /**
     * One end of each new edge. Different passes cast it to RectPresentation, LabelPresentation,
     * ClassifierPresentation, UseCasePresentation or JomtPresentation, so it must fit the pass
     * that uses it.
     */
    protected Presentation targetPresentation;
    /**
     * Result list returned by the entry points. It holds what goes through addPresentation or is
     * appended explicitly; edges linked straight through PresentationLinker are not in it.
     */
    private List<Presentation> addedPresentations;
    /**
     * Dependencies already handled with the target on the far end as well; each dependency pass
     * skips entries found here, so a dependency from the element to itself is drawn once.
     */
    private List<Dependency> visitedDependencies;
    /**
     * Optional filter of ElementBinding entries. Null lets every relationship pass; otherwise a
     * relationship is drawn only if some entry's element is that relationship, as checked by
     * isSelected.
     */
    private List selectedItems = null;

    /**
     * コンストラクタ
     * @param diagram UMLダイアグラム
     * @param me UMLモデル要素
     * @param np 追加されたプレゼンテーション
     */
    public AddRelatedPsForClassifierMethod(UMLDiagram diagram, Element me, Presentation np) {
        this.diagram = diagram;
        this.targetElement = me;
        this.targetPresentation = np;
        // Each instance gets its own lists, so the nested collectors created for association class
        // boxes keep separate results and visited sets.
        addedPresentations = new ArrayList<>();
        visitedDependencies = new ArrayList<>();
    }

    /**
     * UML要素をプレゼンテーションに変換する
     * ダイアグラムに関係するプレゼンテーションを作成する
     */
    public List<Presentation> collectRelatedPresentations(boolean includeOwnedElements)
            throws ModelException {
        // The relationship walk runs first. It returns the same addedPresentations object, so the
        // later steps append to that list.
        addedPresentations = addPresentationsForElement();
        // For an unsupported target, addPresentationsForElement has already returned without
        // drawing, and no further pass runs.
        if (!isSupportedElement()) {
            return addedPresentations;
        }

        // 所有する子要素との包含関係のプレゼンテーションを作成する
        if (includeOwnedElements && targetElement instanceof NamedElement) {
            NamedElement namedElement = (NamedElement) targetElement;
            for (Element e : namedElement.getOwnedElements()) {
                addContainmentPresentations(namedElement, e);
            }
        }

        processRemainingElements();
        checkTemplateSignature();

        return addedPresentations;
    }

    /**
     * UML要素をプレゼンテーションに変換する
     * ダイアグラムに関係するプレゼンテーションを作成する
     */
    public List<Presentation> collectAllRelatedPresentations() throws ModelException {
        // Same as collectRelatedPresentations(true); the nested collectors for association class
        // boxes call this form.
        return collectRelatedPresentations(true);
    }

    /**
     * ダイアグラムに関係するプレゼンテーションを作成する
     * @param members
     * @return 作成したプレゼンテーションのリスト
     * @throws ModelException
     */
    public List<Presentation> showMembers(List members) throws ModelException {
        // Returns null, not an empty list, for an unsupported target, so callers must check the
        // result before using it.
        if (!isSupportedElement()) {
            return null;
        }

        // AssociationClass is tested first because it is also a Classifier; its links go through
        // the member-end pass rather than the per-association pass.
        if (targetElement instanceof AssociationClass) {
            addAssociationClassLinks(members);

        } else if (targetElement instanceof Classifier) {
            // Association
            // 他方のクラスが存在していれば、Associationのプレゼンテーションを作成する
            addClassifierAssociations(members);
        }

        // ConnectableElement covers Property and Port targets. members is non-null here, so only
        // the connectors and port interface dependencies listed in it are drawn.
        if (targetElement instanceof ConnectableElement) {
            addConnectorPresentations(members);

            // ポートに接続されたインターフェース
            addInterfacePresentations(members);
        }

        // Include and extend edges exist only between use cases, and both passes cast
        // targetElement to UseCase.
        if (targetElement instanceof UseCase) {
            addIncludeLinks(members);
            addExtendLinks(members);
        }

        // Like the passes above, these call members.contains directly, so members must not be null
        // for showMembers.
        addGeneralizationLinks(members);

        // Walks the target's client dependencies, the ones where the target is the client, and
        // draws a line from each supplier's presentations to the target.
        addSupplierDependencies(members);

        // Walks DependencyUtil.getDependenciesOf(target); Realization and Usage go to the
        // port-based path, other kinds become plain dependency lines.
        addClientDependencies(members);

        // template
        addTemplateBindingsOf(members);

        // link
        // 自身に対するlinkのプレゼンテーションを作成する
        addInstanceLinks(members);

        return addedPresentations;
    }

    /**
     * Accepted targets: any Classifier or Package, a Property that is an association end, a Port,
     * or a plain InstanceSpecification that is not a link. A Property without an association, or
     * an EnumerationLiteral (its EClass is not INSTANCE_SPECIFICATION), is rejected.
     */
    protected boolean isSupportedElement() {
        return (targetElement instanceof Classifier
                || targetElement instanceof org.eclipse.uml2.uml.Package
                || isAssociatedProperty(targetElement)
                || targetElement instanceof Port
                || isInstanceSpecification(targetElement));
    }

    /**
     * Only association ends qualify; an attribute with getAssociation() == null is not treated as
     * an association end.
     */
    private boolean isAssociatedProperty(Element e) {
        return e instanceof Property
                && ((Property) e).getAssociation() != null;
    }

    /**
     * UML要素をプレゼンテーションに変換する
     * ダイアグラムに関係するプレゼンテーションを作成する
     */
    public List<Presentation> addPresentationsForElement() throws ModelException {
        // Returns the list unchanged for unsupported targets, which lets
        // collectRelatedPresentations call it unconditionally.
        if (!isSupportedElement()) {
            return addedPresentations;
        }

        // まとめて処理する
        RelatedElementSwitch inSwitch = new RelatedElementSwitch();
        // Relationships of the target plus, for a plain instance specification, the links that
        // refer to it. For an AssociationClass target, getRelationshipsOf also draws the
        // member-end links as a side effect before this loop starts.
        for (Element r : Iterables.concat(
                getRelationshipsOf(targetElement),
                getSlotLinks(targetElement))) {
            // A relationship that already has a presentation on this diagram is skipped, so
            // running again on a populated diagram does not add second copies.
            if (isOnDiagram(r)) {
                continue;
            }
            inSwitch.doSwitch(r);
            // Rethrowing here stops the loop at the first relationship whose drawing failed;
            // relationships after it are not drawn.
            ModelException exception = inSwitch.getPendingException();
            if (exception != null) {
                throw exception;
            }
        }

        // A Port or association-end property is dispatched itself, so caseConnectableElement draws
        // its connectors and port interfaces with no members filter.
        if (isAssociatedProperty(targetElement) || targetElement instanceof Port) {
            inSwitch.doSwitch(targetElement);
            ModelException exception = inSwitch.getPendingException();
            if (exception != null) {
                throw exception;
            }
        }

        // Containment edges go upward to the owning namespace and downward to each owned element;
        // isContainmentPair decides which pairs qualify.
        if (targetElement instanceof NamedElement) {
            final NamedElement namedElement = (NamedElement) targetElement;
            addContainmentPresentations(namedElement.getNamespace(), targetElement);

            // 子要素との包含関係のプレゼンテーションを作成する
            for (Element ownedElement : namedElement.getOwnedElements()) {
                addContainmentPresentations(targetElement, ownedElement);
            }
        }
        return addedPresentations;
    }

    /**
     * Copies getRelationships() into a new BasicEList, so the additions below do not change the
     * model's own list. An AssociationClass triggers addAssociationClassMemberLinks here, a
     * relationship adds itself, and a template adds the elements TemplateUtil reports for its
     * owned signature.
     */
    private List<Relationship> getRelationshipsOf(Element element) throws ModelException {

        EList<Relationship> relationships = new BasicEList<>(element.getRelationships());
        if (element instanceof AssociationClass) {
            addAssociationClassMemberLinks();

        } else if (element instanceof Relationship) {
            relationships.add((Relationship) element);

        } else if (element instanceof TemplateableElement
                && ((TemplateableElement) element).isTemplate()) {
            relationships.addAll(TemplateUtil.getTemplateElements(
                    ((TemplateableElement) element).getOwnedTemplateSignature()));
        }

        // Drops repeated entries while keeping their order, since one relationship can be reached
        // by more than one route; this distinct copy is what the caller iterates.
        List<Relationship> distinct = relationships.stream()
                .distinct()
                .collect(Collectors.toList());

        if (relationships.contains(element)) {
            relationships.move(relationships.size() - 1, (Relationship) element);
        }

        return distinct;
    }

    /**
     * Compares the exact EClass, so subclasses of InstanceSpecification never match, and rejects
     * instances that LinkUtil treats as links; links are handled as relationships instead.
     */
    private boolean isInstanceSpecification(Element element) {
        return element.eClass() == UMLPackage.Literals.INSTANCE_SPECIFICATION
                && !LinkUtil.isLink((InstanceSpecification) element);
    }

    /**
     * Gives an empty list for anything but a plain instance specification, so the concat in
     * addPresentationsForElement works for every target.
     */
    private List<InstanceSpecification> getSlotLinks(Element element) {
        if (!isInstanceSpecification(element)) {
            return Collections.emptyList();
        }
        return LinkUtil.getLinks((InstanceSpecification) element);
    }

    /**
     * Routes each relationship to its add method by type. UMLSwitch tries the case for the most
     * specific type first and moves on to supertype cases while a case returns null; every visit
     * method here returns true except the non-link InstanceSpecification case, so dispatch stops
     * at the first matching case.
     */
    private class RelatedElementSwitch extends UMLSwitch<Object> {
        /**
         * Last ModelException caught by any case. It is never cleared, so an instance still
         * reports an old failure after it has been rethrown.
         */
        private ModelException pendingException = null;

        public ModelException getPendingException() {
            return pendingException;
        }

        public Boolean visitAssociationClass(AssociationClass object) {
            try {
                addAssociationClassPresentations(diagram, object);
            } catch (ModelException e) {
                pendingException = e;
            }
            return true;
        }

        public Boolean visitAssociation(Association object) {
            try {
                addAssociationPresentations(diagram, object);
            } catch (ModelException e) {
                pendingException = e;
            }
            return true;
        }

        public Boolean visitDependency(Dependency object) {
            try {
                addDependencyPresentations(diagram, object);
            } catch (ModelException e) {
                pendingException = e;
            }
            return true;
        }

        /**
         * Realization and Usage go to the port-based path; addDependencyPresentations returns
         * early for both types anyway.
         */
        public Boolean visitRealization(Realization object) {
            try {
                addInterfaceDependencyPresentations(diagram, object);
            } catch (ModelException e) {
                pendingException = e;
            }
            return true;
        }

        public Boolean visitUsage(Usage object) {
            try {
                addInterfaceDependencyPresentations(diagram, object);
            } catch (ModelException e) {
                pendingException = e;
            }
            return true;
        }

        public Boolean visitInclude(Include object) {
            try {
                addIncludePresentations(diagram, object);
            } catch (ModelException e) {
                pendingException = e;
            }
            return true;
        }

        public Boolean visitExtend(Extend object) {
            try {
                addExtendPresentations(diagram, object);
            } catch (ModelException e) {
                pendingException = e;
            }
            return true;
        }

        public Boolean visitGeneralization(Generalization object) {
            try {
                addGeneralizationPresentations(diagram, object);
            } catch (ModelException e) {
                pendingException = e;
            }
            return true;
        }

        /**
         * Ignores its argument and works on targetElement, so its result only fits when the
         * dispatched object is the target itself, as in addPresentationsForElement.
         */
        public Boolean visitConnableElement(ConnectableElement object) {
            try {
                // null members turns off the members filter in both of these methods.
                addConnectorPresentations(null);
                addInterfacePresentations(null);
            } catch (ModelException e) {
                pendingException = e;
            }
            return true;
        }

        /**
         * addTemplateBindingPresentations throws no checked exception, so nothing needs to be
         * stored.
         */
        public Boolean visitTemplateBinding(TemplateBinding object) {
            addTemplateBindingPresentations(diagram, object);
            return true;
        }

        /**
         * Returning null for a non-link instance tells the switch this case did not handle it;
         * only link instances get a link presentation.
         */
        public Boolean visitInstanceSpecification(InstanceSpecification object) {
            if (isInstanceSpecification(object)) {
                return null;
            }
            try {
                addLinkPresentations(diagram, object);
            } catch (ModelException e) {
                pendingException = e;
            }
            return true;
        }

        /**
         * An AssociationClass is also an Association; the switch reaches this more specific case
         * first, so the class-aware path wins.
         */
        @Override
        public Object caseAssociationClass(AssociationClass object) {
            return visitAssociationClass(object);
        }

        @Override
        public Object caseUsage(Usage object) {
            return visitUsage(object);
        }

        @Override
        public Object caseInstanceSpecification(InstanceSpecification object) {
            return visitInstanceSpecification(object);
        }

        @Override
        public Object caseAssociation(Association object) {
            return visitAssociation(object);
        }

        @Override
        public Object caseConnectableElement(ConnectableElement object) {
            // Port, Property
            return visitConnableElement(object);
        }

        @Override
        public Object caseRealization(Realization object) {
            return visitRealization(object);
        }

        @Override
        public Object caseExtend(Extend object) {
            return visitExtend(object);
        }

        @Override
        public Object caseInclude(Include object) {
            return visitInclude(object);
        }

        @Override
        public Object caseGeneralization(Generalization object) {
            return visitGeneralization(object);
        }

        @Override
        public Object caseTemplateBinding(TemplateBinding object) {
            return visitTemplateBinding(object);
        }

        /**
         * Reached for plain dependencies and for Dependency subtypes that have no case of their
         * own here; Realization and Usage are caught earlier by their own cases.
         */
        @Override
        public Object caseDependency(Dependency object) {
            return visitDependency(object);
        }
    }

    /**
     * Draws links of the target instance specification that appear in members; members must not
     * be null here. The target presentation must be a RectPresentation. Link direction is kept:
     * when the target is the link's source, targetP becomes the source end.
     */
    private void addInstanceLinks(List members) throws ModelException {
        // Any other target kind returns silently; the RectPresentation cast below relies on this
        // check.
        if (!(targetElement instanceof InstanceSpecification) || !(targetPresentation instanceof RectPresentation)) {
            return;
        }
        InstanceSpecification is = (InstanceSpecification) targetElement;
        RectPresentation targetP = (RectPresentation) targetPresentation;
        // Every link attached to the instance is considered; each is drawn only if listed in
        // members and, when a selection is set, selected.
        List<InstanceSpecification> links = LinkUtil.getLinks(is);

        for (InstanceSpecification link : links) {
            if (!members.contains(link)) {
                continue;
            }
            if (selectedItems != null && !isSelected(link)) {
                continue;
            }

            InstanceSpecification sourceIns = LinkUtil.getSource(link);
            InstanceSpecification targetIns = LinkUtil.getTarget(link);

            // Identity on the link's source decides which end the target is. For a link from an
            // instance to itself, the target counts as the source, and the far instance is the
            // target itself.
            boolean isSourceProcessing = (sourceIns == targetElement);

            InstanceSpecification linkTarget = (isSourceProcessing) ? targetIns : sourceIns;
            // Only rectangle presentations of the far instance that are on this diagram can be the
            // other end.
            for (RectPresentation linkTargetPS : Iterables.filter(NoteAnchorHelper.getPresentations(linkTarget),
                    RectPresentation.class)) {
                if (!(diagram.getPresentations().contains(linkTargetPS))) {
                    continue;
                }
                // Skips a pair that some presentation of this link already joins, so a second line
                // is not drawn between the same two boxes.
                if (!isSharedPresentations(link, targetPresentation, linkTargetPS)) {
                    InstanceSpecificationLinkPresentation pres = JmodelFactory.instance
                            .createInstanceSpecificationLinkPresentation();
                    RectPresentation source = (isSourceProcessing) ? targetP
                            : linkTargetPS;
                    RectPresentation target = (isSourceProcessing) ? linkTargetPS
                            : targetP;

                    applyDefaultStyle(pres);
                    pres.setSource(source);
                    pres.setTarget(target);

                    // Top offsets are computed from the source side and bottom offsets from the
                    // target side, matching the ends just set.
                    setTopLabelOffsets(pres, source, target);
                    setBottomLabelOffsets(pres, target, source);

                    // Placed at one less than the diagram's current maximum layer, the same rule
                    // addLinkPresentations uses.
                    pres.setLayer(PresentationHelper.getMaxLayer(diagram) - 1);

                    // Linked directly rather than through addPresentation, so the new line is not
                    // appended to addedPresentations.
                    PresentationLinker.link(link, pres, diagram);
                }
            }
        }
    }

    /**
     * Reached from the switch for link instance specifications. Both checks throw ModelException,
     * which the switch stores and addPresentationsForElement rethrows.
     */
    private void addLinkPresentations(UMLDiagram diagram, InstanceSpecification m) throws ModelException {

        if (!LinkUtil.isLink(m)) {
            throw new ModelException("InstanceSpecification is not link. '" + m + "'");
        }
        // Exactly two slots are required before source and target are read; a link with one or
        // three slots raises an error.
        if (m.getSlots().size() != 2) {
            throw new ModelException("InstanceSpecification(Link) must have 2 slots. '" + m + "'");
        }

        InstanceSpecification sourceLink = LinkUtil.getSource(m);
        InstanceSpecification targetLink = LinkUtil.getTarget(m);

        // Lazy Guava views over each end's rectangle presentations; targetPS is walked again for
        // every source.
        Iterable<RectPresentation> sourcePS =
                Iterables.filter(NoteAnchorHelper.getPresentations(sourceLink), RectPresentation.class);
        Iterable<RectPresentation> targetPS =
                Iterables.filter(NoteAnchorHelper.getPresentations(targetLink), RectPresentation.class);

        // ソースごとに最初に見つかったプレゼンテーションとのリンクだけを作る
        for (RectPresentation source : sourcePS) {
            for (RectPresentation target : targetPS) {
                // isLinkable keeps only pairs that are both on this diagram and label
                // presentations; the break below ends the inner loop after the first success.
                if (isLinkable(diagram, source, target)) {
                    InstanceSpecificationLinkPresentation pres = JmodelFactory.instance
                            .createInstanceSpecificationLinkPresentation();
                    applyDefaultStyle(pres);
                    pres.setSource(source);
                    pres.setTarget(target);

                    setTopLabelOffsets(pres, source, target);
                    setBottomLabelOffsets(pres, target, source);

                    pres.setLayer(PresentationHelper.getMaxLayer(diagram) - 1);
                    PresentationLinker.link(m, pres, diagram);
                    break;
                }
            }
        }
    }

    /**
     * Pairs every classifier presentation of the template with every presentation of the bound
     * element that passes isLinkable. There is no break, so two template boxes and one bound box
     * give two lines.
     */
    protected void addTemplateBindingPresentations(UMLDiagram diagram, TemplateBinding te) {
        List<Presentation> templateSignatures = NoteAnchorHelper.getPresentations(te.getSignature().getTemplate());
        List<Presentation> boundElements = NoteAnchorHelper.getPresentations(te.getBoundElement());

        // HashSet copies drop repeated presentations and keep iteration independent of the lists
        // NoteAnchorHelper returned.
        for (Presentation see : new HashSet<Presentation>(templateSignatures)) {
            if (!isClassifierPresentation(see)) {
                continue;
            }
            for (Presentation be : new HashSet<Presentation>(boundElements)) {
                if (!isLinkable(diagram, see, be)) {
                    continue;
                }
                TemplateBindingPresentation pres = createTemplateBindingPresentation((ClassifierPresentation) see,
                        (ClassifierPresentation) be);
                PresentationLinker.link(te, pres, diagram);
                addedPresentations.add(pres);
            }
        }
    }

    /**
     * Entry for plain dependencies from the switch; each check below returns silently, and
     * Realization and Usage are left to addInterfaceDependencyPresentations.
     */
    protected void addDependencyPresentations(UMLDiagram diagram, Dependency d) throws ModelException {
        if (d instanceof Realization || d instanceof Usage) {
            // handled by addInterfaceDependencyPresentations
            return;
        }
        if (isExcludedDependency(d)) {
            return;
        }
        if (selectedItems != null && !isSelected(d)) {
            return;
        }
        // A dependency already handled from the other side is not drawn again.
        if (visitedDependencies.contains(d)) {
            return;
        }
        // get(0) needs at least one supplier, and get(0) below at least one client; an empty list
        // throws before the null checks are reached.
        NamedElement sourceME = d.getSuppliers().get(0);
        if (sourceME == null)
             {
            return;
        }
        NamedElement targetME = d.getClients().get(0);
        if (targetME == null)
             {
            return;
        }

        // Only a dependency whose supplier and client are the same element is recorded as visited
        // here.
        if (sourceME == targetME)
             {
            visitedDependencies.add(d);
        }

        List<Presentation> sourcePSList = NoteAnchorHelper.getPresentations(sourceME);
        // Presentations of the client side, obtained through the overridable
        // getSupplierPresentations hook.
        List<Presentation> targetPSList = getSupplierPresentations(targetME, d);

        // ソースごとに最初に見つかったプレゼンテーションとのリンクだけを作る
        for (Presentation sourcePS : sourcePSList) {
            for (Presentation targetPS : targetPSList) {
                // isConnectable rejects association paths and association class anchors as the
                // client end; the break keeps one line for each supplier presentation.
                if (!isLinkable(diagram, sourcePS, targetPS) || !isConnectable(targetPS)) {
                    continue;
                }
                DependencyPresentation pres = createDependencyPresentation(d, sourcePS, targetPS);
                PresentationLinker.link(d, pres, diagram);
                addedPresentations.add(pres);
                break;
            }
        }
    }

    /**
     * Handles Realization and Usage dependencies attached to ports. The supplier's first
     * presentation on this diagram is joined to the first presentation of any port that
     * DependencyChecks reports for the dependency.
     */
    protected void addInterfaceDependencyPresentations(UMLDiagram diagram, Dependency d) throws ModelException {
        if (!(d instanceof Realization || d instanceof Usage)) {
            return;
        }
        if (isExcludedDependency(d)) {
            return;
        }
        if (selectedItems != null && !isSelected(d)) {
            return;
        }
        if (visitedDependencies.contains(d)) {
            return;
        }
        NamedElement sourceME = d.getSuppliers().stream().findFirst().orElse(null);
        NamedElement targetME = d.getClients().stream().findFirst().orElse(null);
        List<Port> ports = DependencyChecks.getPorts(d);

        // Nothing is drawn without a supplier, a client and at least one port.
        if (sourceME == null || targetME == null || ports.isEmpty()) {
            return;
        }

        // Returns when targetPresentation is a classifier box of the client itself; only other
        // target presentations reach the port lookup.
        if (targetPresentation instanceof ClassifierPresentation
                && targetPresentation.getModelElement() == targetME) {
            return;
        }

        // Only the first match on this diagram is used on each side, so one call makes at most one
        // line.
        Presentation sourcePS = DiagramElements.find(sourceME, diagram, Presentation.class)
                .findFirst().orElse(null);
        Presentation targetPS = ports.stream()
                .flatMap(p -> DiagramElements.find(p, diagram, Presentation.class))
                .findFirst()
                .orElse(null);

        if (sourcePS == null || targetPS == null) {
            return;
        }

        if (!isLinkable(diagram, sourcePS, targetPS)) {
            return;
        }
        if (!isConnectable(targetPS)) {
            // for port
            return;
        }

        Presentation pres = null;
        // InterfaceRealization gets a realization line and Usage a usage line; a Realization that
        // is not an InterfaceRealization leaves pres null and nothing is created.
        if (d instanceof InterfaceRealization) {
            RealizationPresentation rs = null;
            if (isUnimplemented(sourcePS)) {
                throw new UnsupportedOperationException("未実装です");
            } else {
                rs = createRealizationPresentation(d, sourcePS, targetPS);
            }
            pres = rs;

        } else if (d instanceof Usage) {
            DependencyPresentation up = null;
            if (isUnimplemented(sourcePS)) {
                throw new UnsupportedOperationException("未実装です");
            } else {
                up = createUsagePresentation(d, sourcePS, targetPS);
            }
            pres = up;
        }
        if (pres != null) {
            PresentationLinker.link(d, pres, diagram);
            addedPresentations.add(pres);
        }
    }

    /**
     * Overridable hook. The base version returns every presentation of the element passed in,
     * which addDependencyPresentations passes as the dependency's client.
     */
    protected List<Presentation> getSupplierPresentations(NamedElement oppesite, Dependency d) {
        return NoteAnchorHelper.getPresentations(oppesite);
    }

    /**
     * Draws every pair of addition and including-case presentations that passes the checks, with
     * no first-match limit. Each line runs from the addition's presentation (source) to the
     * including case's presentation (target).
     */
    public void addIncludePresentations(UMLDiagram diagram, Include i) throws ModelException {
        List<Presentation> addelements = NoteAnchorHelper.getPresentations(i.getAddition());
        List<Presentation> includeElements = NoteAnchorHelper.getPresentations(i.getIncludingCase());

        for (Presentation addElement : new HashSet<Presentation>(addelements)) {
            if (!isIncludable(addElement)) {
                continue;
            }
            for (Presentation incEl : new HashSet<Presentation>(includeElements)) {
                // isLinkable gets the including side first; its membership, self-link and type
                // checks give the same answer in either order.
                if (!isIncludable(incEl) || !isLinkable(diagram, incEl, addElement)) {
                    continue;
                }
                IncludePresentation pres = createIncludePresentation(i, (UseCasePresentation) addElement,
                        (UseCasePresentation) incEl);
                PresentationLinker.link(i, pres, diagram);
                addedPresentations.add(pres);
            }
        }
    }

    /**
     * Same pattern as includes: every extension and extended-case pair that passes isLinkable gets
     * a line whose source is the extended case's presentation and whose target is the extension's.
     */
    public void addExtendPresentations(UMLDiagram diagram, Extend ext) throws ModelException {
        List<Presentation> extensionElements = NoteAnchorHelper.getPresentations(ext.getExtension());
        List<Presentation> extendedCaseElements = NoteAnchorHelper.getPresentations(ext.getExtendedCase());

        for (Presentation extEl : new HashSet<Presentation>(extensionElements)) {
            if (!isExtendable(extEl)) {
                continue;
            }
            for (Presentation exted : new HashSet<Presentation>(extendedCaseElements)) {
                if (!isExtendable(exted) || !isLinkable(diagram, exted, extEl)) {
                    continue;
                }
                ExtendPresentation pres = createExtendPresentation(ext, (UseCasePresentation) exted,
                        (UseCasePresentation) extEl);
                PresentationLinker.link(ext, pres, diagram);
                addedPresentations.add(pres);
            }
        }
    }

    private boolean isExcludedDependency(Dependency dependency) {
        return false;
    }

    // ----------------------------- containment プレゼンテーション
    private void addContainmentPresentations(Element parent, Element child) throws ModelException {
        if (!isContainmentPair(parent, child)) {
            return;
        }

        // Only LabelPresentation ends are used; other presentation kinds of the same element are
        // passed over.
        for (Presentation parentPs : NoteAnchorHelper.getPresentations(parent)) {
            if (!(parentPs instanceof LabelPresentation)) {
                continue;
            }

            for (Presentation childPs : NoteAnchorHelper.getPresentations(child)) {
                if (!(childPs instanceof LabelPresentation)) {
                    continue;
                }

                LabelPresentation parentLabel = (LabelPresentation) parentPs;
                LabelPresentation childLabel = (LabelPresentation) childPs;
                if (!diagram.equals(parentLabel.getDiagram())
                        || !diagram.equals(childLabel.getDiagram())
                        || childLabel.getContainer() == parentLabel
                        || !findContainments(parentLabel, childLabel).isEmpty()) {
                    continue;
                }
                ContainmentPresentation containment = JmodelFactory.instance.createContainmentPresentation();

                containment.setParent(parentLabel);
                containment.setChild(childLabel);

                // A null element is passed, so PresentationLinker.link receives null as the model
                // element of this edge.
                addPresentation(null, containment);
            }
        }
    }

    /**
     * Scans only the parent's connections and keeps exact parent-to-child matches; an edge running
     * child to parent does not count.
     */
    private List<ContainmentPresentation> findContainments(LabelPresentation parent, LabelPresentation child) {
        List<ContainmentPresentation> results = new ArrayList<>();
        for (Object connection : parent.getConnections())
        {
            if (connection instanceof ContainmentPresentation)
            {
                ContainmentPresentation containment = (ContainmentPresentation) connection;
                if (containment.getParent() == parent && containment.getChild() == child)
                {
                    results.add(containment);
                }
            }
        }
        return results;
    }

    /**
     * Qualifying pairs are a Package over a Package, Classifier or plain InstanceSpecification,
     * and a Classifier over a nested Classifier. A null parent, as for an element with no
     * namespace, matches neither branch and gives false.
     */
    protected boolean isContainmentPair(Element parent, Element child) {
        if (parent instanceof org.eclipse.uml2.uml.Package) {
            if (child instanceof org.eclipse.uml2.uml.Package
                    || child instanceof Classifier
                    || isInstanceSpecification(child)) {
                return true;
            }

        } else if (parent instanceof Classifier) {
            if (child instanceof Classifier) {
                return true;
            }
        }

        return false;
    }

    /**
     * Like showMembers but without port interfaces. It also returns null for an
     * unsupported target, so callers must handle null.
     */
    public List<Presentation> showRelations(List members) throws ModelException {
        // collectSelectedPresentations returns null for an unsupported target, so
        // addedPresentations itself is null when the early return below is taken.
        addedPresentations = collectSelectedPresentations(members);
        if (!isSupportedElement()) {
            return null;
        }

        processSelectionExtras(members);
        addTemplateSignaturePresentations(members);

        return addedPresentations;
    }

    /**
     * Same passes as showMembers except addInterfacePresentations; members must be non-null
     * because the passes call members.contains.
     */
    private List<Presentation> collectSelectedPresentations(List members) throws ModelException {
        if (!isSupportedElement()) {
            return null;
        }

        if (targetElement instanceof AssociationClass) {
            addAssociationClassLinks(members);

        } else if (targetElement instanceof Classifier) {
            addClassifierAssociations(members);
        }

        if (targetElement instanceof ConnectableElement) {
            addConnectorPresentations(members);
        }

        if (targetElement instanceof UseCase) {
            addIncludeLinks(members);
            addExtendLinks(members);
        }

        addGeneralizationLinks(members);

        addSupplierDependencies(members);

        addClientDependencies(members);

        // template
        addTemplateBindingsOf(members);

        // link
        addInstanceLinks(members);

        return addedPresentations;
    }

    private void addTemplateSignaturePresentations(List members) throws ModelException {
        if (!(targetElement instanceof TemplateableElement)) {
            return;
        }

        if (((TemplateableElement) targetElement).getOwnedTemplateSignature() != null) {
        }
    }

    private void checkTemplateSignature() throws ModelException {
        if (!(targetElement instanceof TemplateableElement)) {
            return;
        }

        if (((TemplateableElement) targetElement).getOwnedTemplateSignature() != null) {
        }
    }

    private void filterBindingTargets(TemplateBinding te, List<Presentation> sourcePSList) throws ModelException {
        for (Presentation boundEl : sourcePSList) {
            if ((boundEl instanceof AssociationClassAnchorPresentation) || (boundEl instanceof AssociationPathPresentation)) {
                continue;
            }
            if (!diagram.getPresentations().contains(boundEl)) {
                continue;
            }
        }
    }

    /**
     * @param members
     * @throws ModelException
     */
    public void addTemplateBindingsOf(List members) throws ModelException {
        // Draws each template binding of the target that is listed in members and passes the
        // selection, from the target presentation to the template's presentations. A target that
        // is not a TemplateableElement gets nothing.
        if (!(targetElement instanceof TemplateableElement)) {
            return;
        }
        for (TemplateBinding tb : ((TemplateableElement) targetElement).getTemplateBindings()) {
            if (!members.contains(tb)) {
                continue;
            }
            TemplateableElement targ = tb.getSignature().getTemplate();
            if (selectedItems != null && !isSelected(tb)) {
                continue;
            }

            List<Presentation> sourcePSList = NoteAnchorHelper.getPresentations(targ);
            addTemplateBindingLinks(tb, sourcePSList);
        }
    }

    /**
     * Inverse selection of addTemplateBindingsOf: with a selection set it draws only bindings that
     * are not selected, without consulting members. With selectedItems null the condition never
     * holds and nothing is drawn.
     */
    public void addUnselectedTemplateBindings() throws ModelException {
        if (!(targetElement instanceof TemplateableElement)) {
            return;
        }
        for (TemplateBinding tb : ((TemplateableElement) targetElement).getTemplateBindings()) {
            TemplateableElement targ = tb.getSignature().getTemplate();
            if (selectedItems != null && !isSelected(tb)) {
                List<Presentation> sourcePSList = NoteAnchorHelper.getPresentations(targ);
                addTemplateBindingLinks(tb, sourcePSList);
            }
        }
    }

    /**
     * For each template presentation on this diagram, adds a binding line with the target (bound)
     * presentation as source and the template presentation as target. Both must be
     * RectPresentations because of the casts in the offset calls.
     */
    private void addTemplateBindingLinks(TemplateBinding tb, List<Presentation> sourcePSList)
            throws ModelException {
        for (Presentation sourceEl : sourcePSList) {
            // Association paths and association class anchors are never used as binding ends.
            if ((sourceEl instanceof AssociationClassAnchorPresentation) || (sourceEl instanceof AssociationPathPresentation)) {
                continue;
            }

            // Skips presentations off this diagram and pairs that an existing presentation of this
            // binding already joins.
            if (!diagram.getPresentations().contains(sourceEl)
                    || isSharedPresentations(tb, targetPresentation, sourceEl)) {
                continue;
            }

            TemplateBindingPresentation pres = JmodelFactory.instance.createTemplateBindingPresentation();
            pres.setSource((JomtPresentation) targetPresentation);
            pres.setTarget((JomtPresentation) sourceEl);
            setTopLabelOffsets(pres, (RectPresentation) targetPresentation, sourceEl);
            setBottomLabelOffsets(pres, (RectPresentation) sourceEl, targetPresentation);
            addPresentation(tb, pres);
        }
    }

    /**
     * Common registration step: records the presentation with the current project's undo manager,
     * styles binary relations other than association class anchors, links it to the given element
     * on this diagram, and appends it to addedPresentations. The parameter shadows the field, so a
     * null or different element may be passed.
     */
    private void addPresentation(Element targetElement, Presentation pres) throws ModelException {
        AppRegistry.projectManager.getCurrentProject().undoManager.addPresentation(pres);

        if (pres instanceof BinaryRelationPresentation
                && !(pres instanceof AssociationClassAnchorPresentation)) {
            applyDefaultStyle((BinaryRelationPresentation) pres);
        }

        PresentationLinker.link(targetElement, pres, diagram);
        addedPresentations.add(pres);
    }

    /**
     * <usecaseTarget>-----------TargetPresentation
     */
    private void addIncludeLinks(List members) throws ModelException {
        // Tracks includes that would otherwise be drawn twice when the target is at both ends.
        List<Include> processed = new ArrayList<Include>();

        // First pass: includes owned by the target use case; the other use case is the addition,
        // drawn by addIncludesToPresentations.
        for (Iterator it = ((UseCase) targetElement).getIncludes().iterator(); it.hasNext();) {
            Include includeRelation = (Include) it.next();
            if (!members.contains(includeRelation)) {
                continue;
            }
            UseCase targetUC = includeRelation.getIncludingCase();
            UseCase anotherUC = includeRelation.getAddition();
            if ((selectedItems != null && !isSelected(includeRelation))
                    || processed.contains(includeRelation)) {
                continue;
            }

            // For a use case's own includes the including case is the target, so each is recorded;
            // a self-include of U is then skipped when the second pass meets it again in
            // getIncludedBy(U).
            if (targetElement == targetUC) {
                processed.add(includeRelation);
            }
            addIncludesToPresentations(includeRelation, anotherUC);
        }

        // Second pass: includes in which the target is the addition; the other use case is the
        // including case, drawn by addIncludesFromPresentations.
        for (Include includeRelation : UseCaseUtil.getIncludedBy((UseCase) targetElement)) {
            if (!members.contains(includeRelation)) {
                continue;
            }
            UseCase targetUC = includeRelation.getIncludingCase();
            UseCase anotherUC = includeRelation.getAddition();
            if ((selectedItems != null && !isSelected(includeRelation))
                    || processed.contains(includeRelation)) {
                continue;
            }

            if (targetElement == anotherUC) {
                processed.add(includeRelation);
            }
            addIncludesFromPresentations(includeRelation, targetUC);
        }
    }

    /**
     * <targetPS>-------------------<anotherUC>
     */
    private void addIncludesToPresentations(Include include, UseCase anotherUC)
            throws ModelException {
        // For each presentation of the addition on this diagram, draws an include whose including
        // case is targetPresentation, which must be a UseCasePresentation for the cast.
        for (Presentation ps : NoteAnchorHelper.getPresentations(anotherUC)) {
            if (!(ps instanceof UseCasePresentation)) {
                continue;
            }
            UseCasePresentation targetUCPS = (UseCasePresentation) ps;

            // When both ends are the same use case, only targetPresentation itself qualifies,
            // which gives a loop on that box rather than lines to its other copies.
            if (!diagram.getPresentations().contains(targetUCPS)
                    || (targetElement == anotherUC
                    && targetPresentation != targetUCPS)
                    || isSharedPresentations(include, targetPresentation, targetUCPS)) {
                continue;
            }
            IncludePresentation incPS = JmodelFactory.instance.createIncludePresentation();
            incPS.setIncludingCase((UseCasePresentation) targetPresentation);
            incPS.setAddition(targetUCPS);
            addPresentation(include, incPS);
        }
    }

    /**
     * <anotherUC>-------------------PS
     */
    private List<Presentation> addIncludesFromPresentations(Include include, UseCase anotherUC)
            throws ModelException {
        // Mirror of addIncludesToPresentations with the roles swapped: targetPresentation is the
        // addition and each other presentation the including case. Returns every presentation of
        // the other use case, the skipped ones included.
        List<Presentation> sourcePSList = NoteAnchorHelper.getPresentations(anotherUC);
        for (Presentation ps : sourcePSList) {
            if (!(ps instanceof UseCasePresentation)) {
                continue;
            }
            UseCasePresentation targetUCPS = (UseCasePresentation) ps;

            if (!diagram.getPresentations().contains(targetUCPS)
                    || (targetElement == anotherUC
                    && targetPresentation != targetUCPS)
                    || isSharedPresentations(include, targetPresentation, targetUCPS)) {
                continue;
            }
            IncludePresentation incPS = JmodelFactory.instance.createIncludePresentation();
            incPS.setAddition((UseCasePresentation) targetPresentation);
            incPS.setIncludingCase(targetUCPS);
            addPresentation(include, incPS);
        }
        return sourcePSList;
    }

    /**
     * Same two-pass structure as addIncludeLinks: first the target's own extends, where the target
     * is the extension, then getExtendedBy, where it is the extended case; processed keeps a
     * self-extend from being drawn twice.
     */
    private void addExtendLinks(List members) throws ModelException {
        List<Extend> processed = new ArrayList<Extend>();

        for (Iterator it = ((UseCase) targetElement).getExtends().iterator(); it.hasNext();) {
            Extend extendRelation = (Extend) it.next();
            if (!members.contains(extendRelation)) {
                continue;
            }

            UseCase targetUC = extendRelation.getExtendedCase();
            UseCase anotherUC = extendRelation.getExtension();
            if ((selectedItems != null && !isSelected(extendRelation))
                    || processed.contains(extendRelation)) {
                continue;
            }

            // For owned extends the extension is the target, so each is recorded and the second
            // pass skips it if it shows up again.
            if (targetElement == anotherUC) {
                processed.add(extendRelation);
            }
            // The other use case here is the extended case; targetPresentation becomes the
            // extension end.
            addExtendsFromPresentations(extendRelation, targetUC);
        }

        for (Extend extendRelation : UseCaseUtil.getExtendedBy((UseCase) targetElement)) {
            if (!members.contains(extendRelation)) {
                continue;
            }

            UseCase targetUC = extendRelation.getExtendedCase();
            UseCase anotherUC = extendRelation.getExtension();
            if ((selectedItems != null && !isSelected(extendRelation))
                    || processed.contains(extendRelation)) {
                continue;
            }
            if (targetElement == targetUC) {
                processed.add(extendRelation);
            }
            // The other use case here is the extension; targetPresentation becomes the
            // extended-case end.
            addExtendsToPresentations(extendRelation, anotherUC);
        }
    }

    /**
     * targetPresentation-------------<anotherUC>
     */
    private void addExtendsToPresentations(Extend extend, UseCase anotherUC) throws ModelException {
        // Creates an extend with targetPresentation as the extended case and each presentation of
        // the other use case on this diagram as the extension.
        for (Presentation ps : NoteAnchorHelper.getPresentations(anotherUC)) {
            if (!(ps instanceof UseCasePresentation)) {
                continue;
            }
            UseCasePresentation targetUCPS = (UseCasePresentation) ps;
            if (!diagram.getPresentations().contains(targetUCPS)
                    || (targetElement == anotherUC
                    && targetPresentation != targetUCPS)
                    || isSharedPresentations(extend, targetPresentation, targetUCPS)) {
                continue;
            }
            ExtendPresentation extPS = JmodelFactory.instance.createExtendPresentation();
            extPS.setExtendedCase((UseCasePresentation) targetPresentation);
            extPS.setExtension(targetUCPS);
            addPresentation(extend, extPS);
        }
    }

    /**
     * <anotherUC>------------------<targetPS>
     */
    private List<Presentation> addExtendsFromPresentations(Extend extend, UseCase anotherUC)
            throws ModelException {
        // Creates an extend with targetPresentation as the extension; returns every presentation
        // of the other use case, skipped ones included.
        List<Presentation> sourcePSList = NoteAnchorHelper.getPresentations(anotherUC);
        for (Presentation ps : sourcePSList) {
            if (!(ps instanceof UseCasePresentation)) {
                continue;
            }
            UseCasePresentation targetUCPS = (UseCasePresentation) ps;
            if (!diagram.getPresentations().contains(targetUCPS)
                    || (targetElement == anotherUC
                    && targetPresentation != targetUCPS)
                    || isSharedPresentations(extend, targetPresentation, targetUCPS)) {
                continue;
            }
            ExtendPresentation extPS = JmodelFactory.instance.createExtendPresentation();
            extPS.setExtension((UseCasePresentation) targetPresentation);
            extPS.setExtendedCase(targetUCPS);
            addPresentation(extend, extPS);
        }
        return sourcePSList;
    }

    private void processSelectionExtras(List members) throws ModelException {}

    private void processRemainingElements() throws ModelException {}

    /**
     * <GeneralClass>----------TargetElement
     */
    private void addGeneralizationLinks(List members) throws ModelException {
        // Only a classifier target has generalizations. The target is the specific side of each
        // one, and only those in members that pass the selection are drawn.
        if (targetElement instanceof Classifier) {
            for (Iterator it = ((Classifier) targetElement).getGeneralizations().iterator(); it.hasNext();) {
                Generalization generalization = (Generalization) it.next();
                if (!members.contains(generalization)) {
                    continue;
                }
                Classifier generalClass = generalization.getGeneral();
                if (selectedItems != null && !isSelected(generalization)) {
                    continue;
                }
                addGeneralizationsTo(generalization, generalClass);
            }
        }
    }

    /**
     * Add a generalization to the diagram.
     * @param g
     * @param generalClass
     * @return the presentations of the general class
     * @throws ModelException
     */
    private List<Presentation> addGeneralizationsTo(Generalization g, Classifier generalClass)
            throws ModelException {
        // Each presentation of the general classifier on this diagram that is not an association
        // path or anchor gets a line, unless this generalization already joins that pair.
        List<Presentation> sourcePSList = NoteAnchorHelper.getPresentations(generalClass);
        for (Object sourceObj : sourcePSList) {
            if (!isGeneralizable((Presentation) sourceObj)) {
                continue;
            }
            Presentation sourcePS = (Presentation) sourceObj;
            if (!diagram.getPresentations().contains(sourcePS)
                    || isSharedPresentations(g, targetPresentation, sourcePS)) {
                continue;
            }
            // The target must be a rectangle for the offset casts; other presentation kinds
            // produce nothing.
            if (!(targetPresentation instanceof RectPresentation)) {
                continue;
            }

            GeneralizationPresentation pres = JmodelFactory.instance.createGeneralizationPresentation();
            pres.setSuperPresentation((Presentation) sourceObj);
            pres.setSubPresentation(targetPresentation);
            setTopLabelOffsets(pres, (RectPresentation) targetPresentation, (Presentation) sourceObj);
            // The general side is cast to RectPresentation too, so every general presentation that
            // reaches this point must be a rectangle.
            setBottomLabelOffsets(pres, (RectPresentation) sourceObj, targetPresentation);

            addPresentation(g, pres);
        }
        return sourcePSList;
    }

    /**
     * Add generalization presentations of target presentation.
     * @param di
     * @param g
     * @throws ModelException
     */
    protected void addGeneralizationPresentations(UMLDiagram di, Generalization g) throws ModelException {
        // Relationship-walk variant: pairs every general presentation with every specific
        // presentation that passes isLinkable, with no break, and records each line.
        List<Presentation> pres1 = NoteAnchorHelper.getPresentations(g.getGeneral());
        List<Presentation> pres2 = NoteAnchorHelper.getPresentations(g.getSpecific());

        for (Presentation p1 : new HashSet<Presentation>(pres1)) {
            if (!isGeneralizable(p1)) {
                continue;
            }
            for (Presentation p2 : new HashSet<Presentation>(pres2)) {
                if (!isLinkable(di, p1, p2)) {
                    continue;
                }
                GeneralizationPresentation pres = createGeneralizationPresentation(g, p1, p2);
                PresentationLinker.link(g, pres, di);
                this.addedPresentations.add(pres);
            }
        }
    }

    /**
     * Create generalization with presentations.
     * @param g
     * @param p1
     * @param p2
     */
    private GeneralizationPresentation createGeneralizationPresentation(Generalization g,
            Presentation p1, Presentation p2) {
        // The super end is the general presentation p1 and the sub end is p2; both are cast to
        // RectPresentation for the label offsets.
        GeneralizationPresentation pres = JmodelFactory.instance.createGeneralizationPresentation();
        pres.setSuperPresentation(p1);
        pres.setSubPresentation(p2);
        setTopLabelOffsets(pres, (RectPresentation) p2, p1);
        setBottomLabelOffsets(pres, (RectPresentation) p1, p2);
        return pres;
    }

    private IncludePresentation createIncludePresentation(Include i,
            UseCasePresentation addPres, UseCasePresentation incPres) {
        IncludePresentation pres = JmodelFactory.instance.createIncludePresentation();
        pres.setSource(addPres);
        pres.setTarget((JomtPresentation) incPres);
        return pres;
    }

    private ExtendPresentation createExtendPresentation(Extend ext,
            UseCasePresentation extedPres, UseCasePresentation extPres) {
        ExtendPresentation pres = JmodelFactory.instance.createExtendPresentation();
        pres.setSource((JomtPresentation) extedPres);
        pres.setTarget(extPres);
        return pres;
    }

    /**
     * The first argument (template side) becomes the target and the second (bound side) the
     * source, so the line runs from the bound element to the template.
     */
    private TemplateBindingPresentation createTemplateBindingPresentation(ClassifierPresentation source,
            ClassifierPresentation target) {
        TemplateBindingPresentation pres = JmodelFactory.instance.createTemplateBindingPresentation();
        pres.setTarget(source);
        pres.setSource(target);
        return pres;
    }

    /**
     * Overridable filter; the base version rejects association paths and association class anchors
     * as generalization ends.
     */
    protected boolean isGeneralizable(Presentation p) {
        boolean flag = true;
        if ((p instanceof AssociationClassAnchorPresentation)
                || (p instanceof AssociationPathPresentation)) {
            flag = false;
        }
        return flag;
    }

    /**
     * Include and extend ends must be use case presentations; subclasses can narrow these checks
     * further.
     */
    protected boolean isIncludable(Presentation p) {
        boolean flag = true;
        if (!(p instanceof UseCasePresentation)) {
            flag = false;
        }
        return flag;
    }

    protected boolean isExtendable(Presentation p) {
        boolean flag = true;
        if (!(p instanceof UseCasePresentation)) {
            flag = false;
        }
        return flag;
    }

    /**
     * Template binding ends on the template side must be classifier presentations, which the cast
     * in addTemplateBindingPresentations relies on.
     */
    protected boolean isClassifierPresentation(Presentation p) {
        boolean flag = true;
        if (!(p instanceof ClassifierPresentation)) {
            flag = false;
        }
        return flag;
    }

    /**
     * Draws each association found by the relationship walk: every presentation of the first end
     * type is joined to the first presentation of the second end type that passes isLinkable. A
     * missing type at either end draws nothing.
     */
    private void addAssociationPresentations(UMLDiagram diagram, Association a) throws ModelException {
        List<Presentation> pres1, pres2;

        Type targetClass1 = AssociationUtil.getFirstType(a);
        if (targetClass1 == null) {
            return;
        }
        pres1 = NoteAnchorHelper.getPresentations(targetClass1);

        Type targetCLass2 = AssociationUtil.getSecondType(a);
        if (targetCLass2 == null) {
            return;
        }
        pres2 = NoteAnchorHelper.getPresentations(targetCLass2);

        for (Presentation p1 : pres1) {
            for (Presentation p2 : pres2) {
                // The break keeps one line per first-end presentation: with boxes A1 and A2 of one
                // type and B1 and B2 of the other, each A box gets a single line, to the first
                // linkable B box.
                if (isLinkable(diagram, p1, p2)) {
                    // Both casts to LabelPresentation are backed by the isLinkable check just
                    // passed.
                    this.createAssociationPresentation(a, (LabelPresentation) p1, (LabelPresentation) p2);
                    break;
                }
            }
        }
    }

    /**
     * Joins every linkable pair of classifier presentations of the two end types with a path, a
     * class box and an anchor, unless the association class already has a presentation on this
     * diagram.
     */
    private void addAssociationClassPresentations(UMLDiagram diagram, AssociationClass a)
            throws ModelException {
        List pres1, pres2;

        Type targetClass1 = AssociationUtil.getFirstType(a);
        if (targetClass1 == null) {
            return;
        }

        Type targetCLass2 = AssociationUtil.getSecondType(a);
        if (targetCLass2 == null) {
            return;
        }

        // The raw List casts let the filtered Presentation streams be read as
        // ClassifierPresentation lists; the instanceof filter guarantees the element types.
        pres1 = (List) NoteAnchorHelper.getPresentations(targetClass1).stream()
                .filter(p -> p instanceof ClassifierPresentation)
                .collect(Collectors.toList());
        pres2 = (List) NoteAnchorHelper.getPresentations(targetCLass2).stream()
                .filter(p -> p instanceof ClassifierPresentation)
                .collect(Collectors.toList());

        for (ClassifierPresentation p1pre : (List<ClassifierPresentation>) pres1) {
            for (ClassifierPresentation p2pre : (List<ClassifierPresentation>) pres2) {
                if (isLinkable(diagram, p1pre, p2pre)) {
                    if (!isOnDiagram(a)) {
                        connectClasses(diagram, a, p1pre, p2pre);
                    }
                }
            }
        }
    }

    /**
     * Both presentations must be on the diagram and be label presentations. Two distinct
     * presentations of one element are rejected, but the same presentation passed twice is
     * accepted, which allows a loop such as a self-association on one box.
     */
    private boolean isLinkable(UMLDiagram di, Presentation p1, Presentation p2) {
        // contains
        if (!di.getPresentations().contains(p1)) {
            return false;
        }
        if (!di.getPresentations().contains(p2)) {
            return false;
        }

        // self-link NG
        if (p1.getModelElement() == p2.getModelElement() && p1 != p2) {
            return false;
        }

        // kind
        if (!isLabelPresentation(p1)) {
            return false;
        }
        if (!isLabelPresentation(p2)) {
            return false;
        }

        return true;
    }

    /**
     * RectPresentationに限定する場合はoverrideすること
     */
    protected boolean isLabelPresentation(Presentation pres1) {
        return (pres1 instanceof LabelPresentation);
    }

    /**
     * Draws the target's connectors: each ConnectorEnd of the target leads to its connector, and
     * the presentations of the other end's role become the far ends. The selection filter still
     * applies when members is null.
     */
    private void addConnectorPresentations(List members) throws ModelException
    {
        if (!(targetElement instanceof ConnectableElement))
        {
            return;
        }

        // A target with no presentations at all has nothing to attach connectors to.
        if (NoteAnchorHelper.getPresentations(this.targetElement).isEmpty())
        {
            return;
        }

        for (ConnectorEnd end : ((ConnectableElement) targetElement).getEnds()) {
            Connector connector = ConnectorUtil.getConnector(end);
            // null members means every connector passes the members check.
            if ((members != null && !members.contains(connector))
                    || (selectedItems != null && !isSelected(connector))) {
                continue;
            }

            EList<ConnectorEnd> ends = connector.getEnds();
            // A connector with only this one end has no other end and is skipped.
            ConnectorEnd otherEnd = findOtherConnectorEnd(end, ends);
            if (otherEnd == null) {
                continue;
            }

            ConnectableElement anotherElement = otherEnd.getRole();
            List<Presentation> anotherElementPresentations = NoteAnchorHelper.getPresentations(anotherElement);
            for (Presentation anotherEP : anotherElementPresentations) {
                if (!(anotherEP instanceof LabelPresentation)) {
                    continue;
                }

                LabelPresentation anotherPresentation = (LabelPresentation) anotherEP;
                if (!diagram.getPresentations().contains(anotherPresentation)) {
                    continue;
                }
                // For a connector with the target as its role at both ends, only the target
                // presentation itself becomes the far end.
                if (targetElement == anotherElement && targetPresentation != anotherPresentation) {
                    continue;
                }
                if (isSharedPresentations(connector, targetPresentation, anotherPresentation)) {
                    continue;
                }

                addConnectorEndPresentation(end, connector, ends, anotherPresentation);
            }
        }
    }

    /**
     * Draws, for a port target, the interfaces reached by its Usage and by its
     * InterfaceRealization dependencies as an interface box joined to each port presentation on
     * this diagram. A dependency that already has a presentation here is skipped, and a null
     * members list disables the members filter.
     */
    private void addInterfacePresentations(List members) throws ModelException
    {
        if (!(targetElement instanceof Port))
        {
            return;
        }

        if (NoteAnchorHelper.getPresentations(this.targetElement).isEmpty())
        {
            return;
        }

        List<InterfaceRealization> irs = PortUtil.getInterfaceRealizations((Port) targetElement);
        List<Usage> usages = PortUtil.getUsages((Port) targetElement);

        for (Usage usage : usages) {
            if (isOnDiagram(usage)) {
                continue;
            }

            // The first supplier is cast to Interface, so each usage must have at least one
            // supplier and it must be an Interface.
            Interface targetInterface = (Interface) usage.getSuppliers().get(0);
            if (members != null && !members.contains(usage)) {
                continue;
            }
            if (selectedItems != null && !isSelected(usage)) {
                continue;
            }

            for (Presentation targetEP : NoteAnchorHelper.getPresentations(targetElement)) {
                // Every presentation of the port is cast to LabelPresentation before the diagram
                // check, so all of them must be label presentations.
                LabelPresentation targetLabelPresentation = (LabelPresentation) targetEP;
                if (!diagram.getPresentations().contains(targetLabelPresentation)) {
                    continue;
                }
                if (targetElement == targetInterface && targetPresentation != targetLabelPresentation) {
                    continue;
                }

                // インターフェース
                ClassifierPresentation interfacePres = DiagramElements
                        .find(targetInterface, diagram, ClassifierPresentation.class)
                        .findFirst().orElse(null);
                // An interface already drawn on this diagram is reused; otherwise a new box is
                // created 100 to the right of the port and 50 above it, so a port at (200, 300)
                // gives an interface at (300, 250).
                if (interfacePres == null) {
                    interfacePres = JmodelFactory.instance.createClassifierPresentation();
                    interfacePres.setLocation(new GeomPoint(targetLabelPresentation.getLocation().x + 100.0,
                            targetLabelPresentation.getLocation().y - 50.0));
                    interfacePres.setLayer(PresentationHelper.getMaxLayer(targetLabelPresentation.getDiagram()) - 1);

                    interfacePres.setNodeType(3);
                    interfacePres.setName(WidgetFactory.getInstance().getLocalizedText("interface"));
                    UmlElementFactory.applyDefaultVisibility(interfacePres);

                    PresentationLinker.link(targetInterface, interfacePres, diagram);
                }

                // 依存関係
                DependencyPresentation dependencyPres = JmodelFactory.instance.createUsagePresentation();
                // The line takes the maximum layer minus 2, one below the new interface box, which
                // takes the maximum minus 1.
                dependencyPres.setLayer(PresentationHelper.getMaxLayer(targetLabelPresentation.getDiagram()) - 2);
                // These offsets depend only on whether each end box is a special classifier, not
                // on connections already present.
                setTopLabelPosition(dependencyPres, interfacePres);
                setBottomLabelPosition(dependencyPres, targetLabelPresentation);

                // The line runs from the interface box to the port presentation.
                dependencyPres.setSource(interfacePres);
                dependencyPres.setTarget(targetLabelPresentation);

                interfacePres.refreshLayout();

                PresentationLinker.link(usage, dependencyPres, diagram);

                // Both reconnect calls come after PresentationLinker.link, so they run with the
                // line already linked to the diagram.
                interfacePres.reconnect(null, null);
                dependencyPres.reconnect(null, null);
            }
        }

        for (InterfaceRealization ir : irs) {
            if (isOnDiagram(ir)) {
                continue;
            }

            // Same precondition as for usages: the first supplier must be an Interface.
            Interface targetInterface = (Interface) ir.getSuppliers().get(0);
            if (members != null && !members.contains(ir)) {
                continue;
            }
            if (selectedItems != null && !isSelected(ir)) {
                continue;
            }

            for (Presentation targetEP : NoteAnchorHelper.getPresentations(targetElement)) {
                LabelPresentation targetLabelPresentation = (LabelPresentation) targetEP;
                if (!diagram.getPresentations().contains(targetLabelPresentation)) {
                    continue;
                }
                if (targetElement == targetInterface && targetPresentation != targetLabelPresentation) {
                    continue;
                }

                // インターフェース
                ClassifierPresentation interfacePres = DiagramElements
                        .find(targetInterface, diagram, ClassifierPresentation.class)
                        .findFirst().orElse(null);
                // A new box here is placed level with the port and 100 to the right, so a port at
                // (200, 300) gives (300, 300), and it uses a different node type value than the
                // usage branch.
                if (interfacePres == null) {
                    interfacePres = JmodelFactory.instance.createClassifierPresentation();
                    interfacePres.setLocation(new GeomPoint(targetLabelPresentation.getLocation().x + 100.0,
                            targetLabelPresentation.getLocation().y));
                    interfacePres.setLayer(PresentationHelper.getMaxLayer(targetLabelPresentation.getDiagram()) - 1);

                    interfacePres.setNodeType(1);
                    interfacePres.setName(WidgetFactory.getInstance().getLocalizedText("interface"));
                    UmlElementFactory.applyDefaultVisibility(interfacePres);

                    PresentationLinker.link(targetInterface, interfacePres, diagram);
                }

                // 依存関係
                DependencyPresentation dependencyPres = JmodelFactory.instance.createRealizationPresentation();
                dependencyPres.setLayer(PresentationHelper.getMaxLayer(targetLabelPresentation.getDiagram()) - 2);
                setTopLabelPosition(dependencyPres, interfacePres);
                setBottomLabelPosition(dependencyPres, targetLabelPresentation);

                dependencyPres.setSource(interfacePres);
                dependencyPres.setTarget(targetLabelPresentation);

                interfacePres.refreshLayout();

                PresentationLinker.link(ir, dependencyPres, diagram);

                interfacePres.reconnect(null, null);
                dependencyPres.reconnect(null, null);
            }
        }
    }

    /**
     * A special classifier end gets 0.3 as the second coordinate instead of 0.5;
     * isSpecialClassifier decides which classifiers count.
     */
    private void setBottomLabelPosition(BinaryRelationPresentation bp, RectPresentation rp) {
        if (isSpecialClassifier(rp)) {
            bp.setBottomOffset(0.5, 0.3);
        } else {
            bp.setBottomOffset(0.5, 0.5);
        }
    }

    private void setTopLabelPosition(BinaryRelationPresentation bp, RectPresentation rp) {
        if (isSpecialClassifier(rp)) {
            bp.setTopOffset(0.5, 0.3);
        } else {
            bp.setTopOffset(0.5, 0.5);
        }
    }

    /**
     * Overridable factory; returning null makes addConnectorEndPresentation skip this connector.
     */
    protected ConnectorPresentation createConnectorPresentation(Connector connector) {
        return JmodelFactory.instance.createConnectorPresentation();
    }

    /**
     * Builds one connector line between targetPresentation and a far-end label. When the target's
     * end is the connector's second end, the target presentation is the source; otherwise the far
     * end is. connectorEnds needs at least two entries for get(1).
     */
    protected void addConnectorEndPresentation(
            ConnectorEnd end,
            Connector connector,
            List<ConnectorEnd> connectorEnds,
            LabelPresentation anotherPresentation
    ) throws ModelException {
        ConnectorPresentation presentation = createConnectorPresentation(connector);
        if (presentation == null) {
            return;
        }
        if (end == connectorEnds.get(1)) {
            presentation.setSource((JomtPresentation) targetPresentation);
            presentation.setTarget(anotherPresentation);
        } else {
            presentation.setSource(anotherPresentation);
            presentation.setTarget((JomtPresentation) targetPresentation);
        }

        // スタイルを設定する
        StyleHelper.applyStyle(presentation);

        // Port placement runs before the label offsets are computed.
        attachPortToContainer(anotherPresentation);
        setTopLabelOffsets(presentation,
                (RectPresentation) targetPresentation,
                anotherPresentation);
        setBottomLabelOffsets(presentation,
                anotherPresentation,
                targetPresentation);

        presentation.setEndKind(JmodelFactory.instance.createVisibilityKind());

        setConnectorVisibility(presentation);

        // The default end visibility comes from the resource bundle. On class diagrams a non-null
        // diagram property "association.end.visibility" overrides it, and any value other than
        // "true" (ignoring case) hides the ends; when the property is absent, the value already
        // set is written back.
        presentation.setEndVisibility(AppSettings.resources.getString("uml.association_end.visibility_kind.visibility"));
        if (diagram instanceof UMLClassDiagram) {
            String endVisibility = diagram.getProperty("association.end.visibility");
            boolean isEndVisible = presentation.isEndVisible();
            if (endVisibility != null) {
                isEndVisible = Boolean.valueOf(endVisibility);
            }
            presentation.setEndVisibility(isEndVisible);
        }

        PresentationLinker.link(connector, presentation, diagram);
    }

    /**
     * Reads six display flags from the resource bundle; the name label is optional and only
     * updated when present.
     */
    protected void setConnectorVisibility(ConnectorPresentation presentation) {
        presentation.setNameDirectionVisibility(AppSettings.resources.getString("uml.connector.name_direction_visibility"));
        LabelPresentation nameLabel = presentation.getNameLabel();
        if (nameLabel != null) {
            nameLabel.setNameVisibility(AppSettings.resources.getString("uml.connector.name_visibility"));
        }
        presentation.setStereotypeVisibility(AppSettings.resources.getString("uml.connector.stereotype_visibility"));
        presentation.setConstraintVisibility(AppSettings.resources.getString("uml.connector.constraint_visibility"));
        presentation.setMultiplicityVisibility(AppSettings.resources.getString("uml.connector.multiplicity_visibility"));
        presentation.setRoleNameVisibility(AppSettings.resources.getString("uml.connector.role_name_visibility"));
    }

    /**
     * Adjusts port containment when one end of a connector is a port. A port joined to a part is
     * moved into the classifier that holds the part, and two ports are settled by
     * attachPortPresentations; any other pair leaves positions unchanged.
     */
    protected void attachPortToContainer(LabelPresentation anotherPresentation) {
        if (targetPresentation instanceof PortPresentation
                && anotherPresentation instanceof PartPresentation) {
            placePortInContainer((PortPresentation) targetPresentation,
                    (PresentationContainer) (ClassifierPresentation) findContainerClassifier(anotherPresentation));
        } else if (anotherPresentation instanceof PortPresentation
                && targetPresentation instanceof PartPresentation) {
            placePortInContainer((PortPresentation) anotherPresentation,
                    (PresentationContainer) (ClassifierPresentation) findContainerClassifier(
                            (PartPresentation) targetPresentation));
        } else if (anotherPresentation instanceof PortPresentation
                && targetPresentation instanceof PortPresentation) {
            attachPortPresentations((PortPresentation) anotherPresentation, (PortPresentation) targetPresentation);
        }
    }

    /**
     * When exactly one of the two ports has a container, the other port is placed into the
     * classifier that encloses the contained one; if both or neither have containers nothing
     * moves.
     */
    protected void attachPortPresentations(
            PortPresentation anotherPresentation,
            PortPresentation targetPresentation) {
        UMLDiagram diagram = anotherPresentation.getDiagram();
        PresentationContainer anotherContainer = anotherPresentation.getContainer();
        PresentationContainer targetContainer = targetPresentation.getContainer();

        if (anotherContainer != null && targetContainer == null) {
            Port port = (Port) targetPresentation.getModelElement();
            Property partWithPort = findPartWithPort(port);
            placePortInContainer(targetPresentation,
                    (PresentationContainer) (ClassifierPresentation) findContainerClassifier(anotherPresentation));

        } else if (anotherContainer == null && targetContainer != null) {
            Port port = (Port) anotherPresentation.getModelElement();
            Property partWithPort = findPartWithPort(port);
            placePortInContainer(anotherPresentation,
                    (PresentationContainer) (ClassifierPresentation) findContainerClassifier(targetPresentation));
        }
    }

    /**
     * Picks the new parent in this order: the part presentation, inside container, that plays the
     * port's partWithPort, else the container itself. The port is re-parented only if not already
     * there, and is placed at the parent's x and 7 above its y, so a part at (120, 80) puts the
     * port at (120, 73).
     */
    protected void placePortInContainer(PortPresentation portPs, PresentationContainer container) {
        Port port = (Port) portPs.getModelElement();
        Property  partWithPort = findPartWithPort(port);
        PartPresentation partPresentation = findPartPresentation(partWithPort, container);
        if (partPresentation != null && findContainerClassifier(portPs) != partPresentation) {
            if (portPs.getContainer() != partPresentation) {
                portPs.setContainer(partPresentation);
                portPs.setLocation(new GeomPoint(partPresentation.getX(), partPresentation.getY() - 7.0));
            }

        } else if (container != null && findContainerClassifier(portPs) != container) {
            if (portPs.getContainer() != container) {
                portPs.setContainer(container);
                portPs.setLocation(new GeomPoint(container.getX(), container.getY() - 7.0));
            }
        } else if (partPresentation == null && container != null && portPs.getContainer() != container) {
            portPs.setContainer(container);
            portPs.setLocation(new GeomPoint(container.getX(), container.getY() - 7.0));
        }
    }

    /**
     * Searches only when partWithPort is an association end; returns the first PartPresentation of
     * that property whose container is the given one, or null.
     */
    private PartPresentation findPartPresentation(Property partWithPort, PresentationContainer container) {
        PartPresentation partPresentation = null;
        if (partWithPort != null && partWithPort.getAssociation() != null) {
            for (Object ps : NoteAnchorHelper.getPresentations(partWithPort)) {
                if (ps instanceof PartPresentation && ((PartPresentation) ps).getContainer() == container) {
                    partPresentation = (PartPresentation) ps;
                    break;
                }
            }
        }
        return partPresentation;
    }

    /**
     * Returns the partWithPort of the first connector end of the port that has one, or null when
     * no end of the port has one.
     */
    protected Property findPartWithPort(Port port) {
        for (ConnectorEnd targetCE : port.getEnds()) {
            if (targetCE.getPartWithPort() != null) {
                return targetCE.getPartWithPort();
            }
        }
        return null;
    }

    /**
     * Finds the classifier box enclosing a presentation: a part gives its container cast to
     * LabelPresentation, a port gives its classifier container or, when it sits in a part, that
     * part's container, and a classifier gives itself. Anything else, or a port with no container,
     * gives null.
     */
    protected LabelPresentation findContainerClassifier(LabelPresentation linkablePresentation) {
        if (linkablePresentation instanceof PartPresentation) {
            return (LabelPresentation) linkablePresentation.getContainer();

        } else if (linkablePresentation instanceof PortPresentation) {
            UMLDiagram diagram = linkablePresentation.getDiagram();
            PresentationContainer container = linkablePresentation.getContainer();
            if (container instanceof ClassifierPresentation) {
                return (ClassifierPresentation) container;

            } else if (container instanceof PartPresentation) {
                return findContainerClassifier((PartPresentation) container);
            }
        } else if (linkablePresentation instanceof ClassifierPresentation) {
            return (ClassifierPresentation) linkablePresentation;
        }
        return null;
    }

    /**
     * Draws the target classifier's associations that appear in members and pass the selection.
     * The end not typed by the target decides which presentations are joined. memberEnds index 0
     * and 1 decide line direction, so each association must have at least two ends.
     */
    private void addClassifierAssociations(List members) throws ModelException {
        List<Property> processed = new ArrayList<Property>();

        for (Iterator it = ((Classifier) targetElement).getAssociations().iterator(); it.hasNext();) {
            Association a = (Association) it.next();

            if (!members.contains(a)) {
                continue;
            }
            if (selectedItems != null && !isSelected(a)) {
                continue;
            }

            // Ends 0 and 1 are read without a size check. With end 0 typed Order, end 1 typed
            // Customer and target Order, targetType becomes Customer and targetEnd becomes end 1,
            // so createAssociationEndPresentation makes the Customer box the source and the Order
            // box the target.
            List memberEnds = a.getMemberEnds();
            Property ae1 = (Property) memberEnds.get(0);
            Property ae2 = (Property) memberEnds.get(1);
            Type targetClass1 = ae1.getType();
            Type targetCLass2 = ae2.getType();
            Type targetType = targetClass1;
            Property targetEnd = ae1;
            Property anotherEnd = ae2;
            if (targetElement == targetClass1) {
                targetType = targetCLass2;
                targetEnd = ae2;
                anotherEnd = ae1;
            }

            // processed holds the ends recorded for self-associations; an association whose other
            // end is already in it is skipped.
            if (processed.contains(anotherEnd)) {
                continue;
            }
            if (targetElement == targetType) {
                processed.add(targetEnd);
            }

            // isMade is reset for each association and carried through its far-end presentations;
            // once an anchor-less association class box is found it stays true for the rest of
            // that association.
            boolean isMade = false;
            for (Presentation p : NoteAnchorHelper.getPresentations(targetType)) {
                if (!(p instanceof LabelPresentation)) {
                    continue;
                }

                LabelPresentation anotherPresentation = (LabelPresentation) p;
                if (!diagram.getPresentations().contains(anotherPresentation)) {
                    continue;
                }
                // For a self-association only the target presentation itself serves as the far
                // end, giving a loop on that box.
                if (targetElement == targetType && targetPresentation != anotherPresentation) {
                    continue;
                }
                if (isSharedPresentations(a, targetPresentation, anotherPresentation)) {
                    continue;
                }
                if (a instanceof AssociationClass) {
                    isMade = addAssociationClassPresentation(targetEnd, a, memberEnds, isMade, anotherPresentation);

                } else {
                    this.createAssociationEndPresentation(targetEnd, a, memberEnds, anotherPresentation);
                }
            }
        }
    }

    /**
     * Used by the relationship walk; p1 is the source and p2 the target. Unlike
     * createAssociationEndPresentation, it styles and links the line itself instead of calling
     * addPresentation.
     */
    private void createAssociationPresentation(Association a,
            LabelPresentation p1, LabelPresentation p2) throws ModelException {
        AssociationPresentation pres = JmodelFactory.instance.createAssociationPresentation();
        if (pres instanceof BinaryRelationPresentation
                && !(pres instanceof AssociationClassAnchorPresentation)) {
            applyDefaultStyle((BinaryRelationPresentation) pres);
        }
        pres.setSource(p1);
        pres.setTarget(p2);
        setTopLabelOffsets(pres, p1, p2);
        setBottomLabelOffsets(pres, p2, p1);

        // On class diagrams the name-direction flag comes from a diagram property; parseBoolean
        // treats a missing property as false.
        if (diagram instanceof UMLClassDiagram) {
            pres.setNameDirectionVisibility(Boolean.parseBoolean(diagram.getProperty(
                    "association.name.direction.visibility")));
        }
        pres.setStereotypeVisibility(AppSettings.resources.getString("uml.association.stereotype_visibility"));
        pres.setConstraintVisibility(AppSettings.resources.getString("uml.association.constraint_visibility"));

        // End visibility starts from the resource default and is replaced by the diagram property
        // when that key is present; Boolean.valueOf turns any value other than "true" (ignoring
        // case) into false.
        pres.setEndVisibility(AppSettings.resources.getString("uml.association_end.visibility_kind.visibility"));
        if (diagram != null) {
            Map properties = diagram.getProperties();
            if (properties != null && properties.get("association_end.visibility_kind.visibility") != null) {
                pres.setEndVisibility(Boolean.valueOf(
                        (String) properties.get("association_end.visibility_kind.visibility")));
            }
        }

        LabelPresentation labelPresentation = pres.getNameLabel();
        if (labelPresentation != null) {
            labelPresentation.setNameVisibility(AppSettings.resources.getString("uml.association_name_visibility"));
        }

        PresentationLinker.link(a, pres, diagram);
    }

    private void createAssociationEndPresentation(Property targetEnd,
            Association a, List<Property> memberEnds,
            LabelPresentation anotherPresentation) throws ModelException {
        AssociationPresentation pres = JmodelFactory.instance.createAssociationPresentation();
        // Direction follows member-end order: when targetEnd is end 0 the target presentation is
        // the source, otherwise the far end is.
        if (targetEnd == memberEnds.get(0)) {
            pres.setSource((JomtPresentation) targetPresentation);
            pres.setTarget(anotherPresentation);
        } else {
            pres.setSource(anotherPresentation);
            pres.setTarget((JomtPresentation) targetPresentation);
        }
        setTopLabelOffsets(pres, (RectPresentation) targetPresentation, anotherPresentation);
        setBottomLabelOffsets(pres, anotherPresentation, targetPresentation);

        if (diagram instanceof UMLClassDiagram) {
            pres.setNameDirectionVisibility(Boolean.parseBoolean(diagram.getProperty(
                    "association.name.direction.visibility")));
        }
        pres.setStereotypeVisibility(AppSettings.resources.getString("uml.association.stereotype_visibility"));
        pres.setConstraintVisibility(AppSettings.resources.getString("uml.association.constraint_visibility"));

        pres.setEndVisibility(AppSettings.resources.getString("uml.association_end.visibility_kind.visibility"));
        if (diagram != null) {
            Map properties = diagram.getProperties();
            if (properties != null && properties.get("association_end.visibility_kind.visibility") != null) {
                pres.setEndVisibility(Boolean.valueOf((String) properties.get("association_end.visibility_kind.visibility")));
            }
        }

        LabelPresentation labelPresentation = pres.getNameLabel();
        if (labelPresentation != null) {
            labelPresentation.setNameVisibility(AppSettings.resources.getString("uml.association_name_visibility"));
        }

        // addPresentation also applies the default line style, which createAssociationPresentation
        // does itself.
        addPresentation(a, pres);
    }

    /**
     * Draws one association path between targetPresentation and a far-end box for an association
     * class, and makes sure a class box is anchored to it. The returned isMade is carried by the
     * caller to the next far-end presentation.
     */
    private boolean addAssociationClassPresentation(Property targetEnd,
            Association a, List<Property> memberEnds, boolean isMade,
            LabelPresentation anotherPresentation)
            throws ModelException {
        // A Property target never builds association class boxes; isMade passes through unchanged.
        if (targetElement instanceof Property) {
            return isMade;
        }

        List<AssociationClassPresentation> assoclasses = new ArrayList<AssociationClassPresentation>(0);
        // Collects the association's class boxes on this diagram until one without anchors is
        // seen; from then on isMade is true and later boxes are not collected.
        for (Presentation p : NoteAnchorHelper.getPresentations(a)) {
            if (!diagram.getPresentations().contains(p)) {
                continue;
            }

            if (!(p instanceof AssociationClassPresentation)) {
                continue;
            }
            if (((AssociationClassPresentation) p).getAnchors().isEmpty()) {
                isMade = true;
            }
            if (!isMade) {
                assoclasses.add((AssociationClassPresentation) p);
            }
        }

        AssociationPathPresentation pres = JmodelFactory.instance.createAssociationPathPresentation();
        if (targetEnd == memberEnds.get(0)) {
            pres.setSource((JomtPresentation) targetPresentation);
            pres.setTarget(anotherPresentation);
        } else {
            pres.setSource(anotherPresentation);
            pres.setTarget((JomtPresentation) targetPresentation);
        }

        // associationclass
        pres.setNameDirectionVisibility(AppSettings.resources.getString("uml.association_name_direction_visibility"));

        pres.setStereotypeVisibility(AppSettings.resources.getString("uml.association.stereotype_visibility"));
        pres.setConstraintVisibility(AppSettings.resources.getString("uml.association.constraint_visibility"));

        pres.setEndVisibility(AppSettings.resources.getString("uml.association_end.visibility_kind.visibility"));

        // まだ作成されていない場合に、AssociationClassを作成する
        if (assoclasses.isEmpty() && !isMade) {
            AssociationClassPresentation assoclass = JmodelFactory.instance.createAssociationClassPresentation();
            UmlElementFactory.applyDefaultVisibility(assoclass);
            AssociationClassAnchorPresentation anchor = JmodelFactory.instance
                    .createAssociationClassAnchorPresentation();

            GeomPoint targetPoint = new GeomPoint((((LabelPresentation) targetPresentation).getLocation().x + anotherPresentation.getLocation().x) / 2.0, (((LabelPresentation) targetPresentation).getLocation().y + anotherPresentation.getLocation().y) / 2.0);

            assoclass.setLocation(new GeomPoint(targetPoint.x, targetPoint.y + 80.0));
            assoclass.setWidth(assoclass.getPreferredWidth());
            assoclass.setHeight(assoclass.getHeight());
            assoclass.autoSize();

            anchor.setSource(assoclass);
            anchor.setTarget(pres);

            // AssociationClassPresentationつくったので属性・操作を埋めなければならない
            AddRelatedPsForClassifierMethod sb;
            // A nested collector on the new box draws the association class's own relationships;
            // its result list is not merged into addedPresentations.
            sb = new AddRelatedPsForClassifierMethod(diagram, a, assoclass);
            sb.collectAllRelatedPresentations();

            addPresentation(a, anchor);
            addPresentation(a, assoclass);
        }

        // Each collected box that has no anchor to this new path gets one.
        for (Presentation p : assoclasses) {
            if (!hasAnchorTo((AssociationClassPresentation) p, pres)) {
                AssociationClassAnchorPresentation anchor = JmodelFactory.instance
                        .createAssociationClassAnchorPresentation();
                anchor.setSource((AssociationClassPresentation) p);
                anchor.setTarget(pres);
                addPresentation(a, anchor);
            }
        }

        // The path is registered last, after its anchors and any new class box.
        addPresentation(a, pres);

        return isMade;
    }

    /**
     * Scans the box's anchors in order and compares each anchor's association path with equals.
     */
    private boolean hasAnchorTo(AssociationClassPresentation ac, AssociationPathPresentation path) {
        List anchors = ac.getAnchors();
        for (int anchorIndex = 0; anchorIndex < anchors.size(); anchorIndex++) {
            if (((AssociationClassAnchorPresentation) anchors.get(anchorIndex)).getAssociationPath().equals(path)) {
                // Already has it
                return true;
            }
        }

        return false;
    }

    /**
     * members only decides whether the member-end pass runs: if any of the target's associations
     * is listed, addAssociationClassMemberLinks draws all of them, subject only to the selection
     * filter.
     */
    private void addAssociationClassLinks(List members) throws ModelException {
        List associations = ((Classifier) targetElement).getAssociations();
        boolean hasAssociationClass = false;
        for (Iterator iterator = associations.iterator(); iterator.hasNext();) {
            Association association = (Association) iterator.next();
            if (members.contains(association)) {
                hasAssociationClass = true;
            }
        }

        if (hasAssociationClass) {
            addAssociationClassMemberLinks();
        }
    }

    /**
     * Creates the path between lp1 and lp2, a class box below their midpoint and an anchor joining
     * them, and links each to the association class. They are appended to addedPresentations
     * directly rather than through addPresentation.
     */
    private void connectClasses(UMLDiagram d, AssociationClass ac, LabelPresentation lp1, LabelPresentation lp2)
            throws ModelException {
        AssociationPathPresentation ap = createAssociationPathPresentation(lp1, lp2);
        PresentationLinker.link(ac, ap, d);
        addedPresentations.add(ap);

        AssociationClassPresentation acp = createAssociationClassBetween(lp1, lp2);
        PresentationLinker.link(ac, acp, d);
        addedPresentations.add(acp);

        AssociationClassAnchorPresentation apc = createAnchorPresentation(ap, acp);
        PresentationLinker.link(ac, apc, d);
        addedPresentations.add(apc);
    }

    private AssociationClassAnchorPresentation createAnchorPresentation(AssociationPathPresentation ap, AssociationClassPresentation ac) {
        AssociationClassAnchorPresentation p = JmodelFactory.instance.createAssociationClassAnchorPresentation();
        p.setAssociationClass(ac);
        p.setAssociationPath(ap);
        return p;
    }

    private AssociationClassPresentation createAssociationClassBetween(LabelPresentation lp1, LabelPresentation lp2) {
        AssociationClassPresentation p = JmodelFactory.instance.createAssociationClassPresentation();
        UmlElementFactory.applyDefaultVisibility(p);

        // Midpoint of the two boxes moved 80 down: boxes at (0, 0) and (200, 100) give (100, 130).
        GeomPoint location = new GeomPoint((lp1.getLocation().x + lp2.getLocation().x) / 2.0, (lp1.getLocation().y + lp2.getLocation().y) / 2.0);
        p.setLocation(new GeomPoint(location.x, location.y + 80.0));
        p.setWidth(p.getPreferredWidth());
        p.setHeight(p.getHeight());
        p.autoSize();
        return p;
    }

    /**
     * The path runs from p1 to p2, takes the association visibility flags from resources and gets
     * the default line style; both arguments must be JomtPresentations.
     */
    private AssociationPathPresentation createAssociationPathPresentation(Presentation p1, Presentation p2)  {
        AssociationPathPresentation presentation = JmodelFactory.instance.createAssociationPathPresentation();
        presentation.setSource((JomtPresentation) p1);
        presentation.setTarget((JomtPresentation) p2);
        presentation.setNameDirectionVisibility(AppSettings.resources.getString("uml.association_name_direction_visibility"));

        presentation.setStereotypeVisibility(AppSettings.resources.getString("uml.association.stereotype_visibility"));
        presentation.setConstraintVisibility(AppSettings.resources.getString("uml.association.constraint_visibility"));

        presentation.setEndVisibility(AppSettings.resources.getString("uml.association_end.visibility_kind.visibility"));
        applyDefaultStyle(presentation);
        return presentation;
    }

    /**
     * Requires an AssociationClass target. It first gathers the on-diagram presentations of every
     * member-end type, adding a placeholder box for a type with none. Then each pair of classifier
     * boxes in that list is joined by connectAssociationPaths, and finally each association of the
     * target is drawn by addAssociationEndsTo.
     */
    private void addAssociationClassMemberLinks() throws ModelException {
        List<Presentation> presentations = diagram.getPresentations();

        List<Presentation> pses = new ArrayList<Presentation>(0);
        // memberIndex counts member ends, not boxes, and sets the horizontal slot of any
        // placeholder.
        int memberIndex = 0;
        Type typ = null;
        Property ae = null;

        for (Iterator itor = ((AssociationClass) targetElement).getMemberEnds().iterator(); itor.hasNext();) {
            ae = (Property) itor.next();
            typ = ae.getType();
            List<Presentation> memberPsList = NoteAnchorHelper.getPresentations(typ);
            boolean isInPres = false;
            for (int psIndex = 0; psIndex < memberPsList.size(); psIndex++) {
                if (presentations.contains(memberPsList.get(psIndex))) {
                    isInPres = true;
                    pses.add(memberPsList.get(psIndex));
                }
            }
            // Placeholders go at x = 10 + 200 × (memberIndex + 1), y = 10, so end 0 lands at x 210
            // and end 1 at x 410.
            if (!isInPres) {
                addPlaceholderPresentation(pses, memberIndex, typ);
            }
            memberIndex++;
        }

        // Every pair i < j of classifier boxes is joined once, with the later box as the path
        // source.
        for (int cp1 = 0; cp1 < pses.size(); cp1++) {
            Object classPres = pses.get(cp1);
            if (classPres instanceof ClassifierPresentation) {
                LabelPresentation lp1 = (LabelPresentation) classPres;
                for (int cp2 = cp1 + 1; cp2 < pses.size(); cp2++) {
                    Object classPres2 = pses.get(cp2);
                    if (classPres2 instanceof ClassifierPresentation) {
                        connectAssociationPaths((LabelPresentation) classPres2, lp1);
                    }
                }
            }
        }

        List<Property> processed = new ArrayList<Property>();
        Association association = null;
        Classifier targetClass = (Classifier) targetElement;

        List associations = targetClass.getAssociations();
        for (Iterator itor = associations.iterator(); itor.hasNext();) {
            association = (Association) itor.next();
            // Only the selection filter applies here; this pass does not consult members.
            if (selectedItems != null && !isSelected(association)) {
                continue;
            }

            List memberEnds2 = association.getMemberEnds();
            Property ae1 = (Property) memberEnds2.get(0);
            Property ae2 = (Property) memberEnds2.get(1);
            Type typ1 = ae1.getType();
            Type typ2 = ae2.getType();

            Type targClass = typ1;
            Property targProp = ae1;
            Property anotherProp = ae2;
            if (targetElement == typ1) {
                targClass = typ2;
                targProp = ae2;
                anotherProp = ae1;
            }

            // Same self-association bookkeeping as in addClassifierAssociations.
            if (processed.contains(anotherProp)) {
                continue;
            }
            if (targetElement == targClass) {
                processed.add(targProp);
            }
            addAssociationEndsTo(targProp, association, memberEnds2, targClass);
        }
    }

    /**
     * connect member presentations
     *
     * @param child
     * @param parent
     */
    private void connectAssociationPaths(LabelPresentation child, LabelPresentation parent) throws ModelException {
        // Two different boxes of one element are never joined.
        if (child.getModelElement() == parent.getModelElement() && child != parent) {
            return;
        }

        // Reuses the association class's path already on the diagram if there is one; otherwise a
        // new path from child to parent is created and registered under the target.
        List<AssociationPathPresentation> paths = findAssociationPaths(child, parent);
        if (paths.isEmpty()) {
            AssociationPathPresentation path = JmodelFactory.instance.createAssociationPathPresentation();
            path.setSource(child);
            path.setTarget(parent);
            paths.add(path);
            addPresentation(targetElement, path);
        }

        // An association class target box is anchored to each path it is not yet anchored to.
        if (this.targetPresentation instanceof AssociationClassPresentation) {
            AssociationClassPresentation acp = (AssociationClassPresentation) targetPresentation;
            for (int i = 0; i < paths.size(); i++) {
                if (hasAnchorTo((AssociationClassPresentation) targetPresentation, paths.get(i))) {
                    // Already has it
                    continue;
                }

                AssociationClassAnchorPresentation anchor = JmodelFactory.instance.createAssociationClassAnchorPresentation();
                anchor.setAssociationPath(paths.get(i));
                anchor.setAssociationClass(acp);
                addPresentation(targetElement, anchor);
            }

        } else if (this.targetPresentation instanceof ClassifierPresentation) {
            // A classifier target box gets anchors only while it has no connections at all; each
            // anchor is registered first and its path and class set afterwards.
            ClassifierPresentation lp = (ClassifierPresentation) targetPresentation;
            if (lp.getConnections().size() == 0) {
                for (int i = 0; i < paths.size(); i++) {
                    AssociationClassAnchorPresentation anchor = JmodelFactory.instance.createAssociationClassAnchorPresentation();
                    addPresentation(targetElement, anchor);

                    anchor.setAssociationPath(paths.get(i));
                    anchor.setAssociationClass(lp);
                }
            }
        }
    }

    /**
     * Draws one association, or for an association class a path plus class box and anchor, from
     * targetPresentation to each on-diagram label presentation of targetClass. Needs a label
     * target, and the location casts further need a ClassifierPresentation when the association is
     * an AssociationClass.
     */
    private void addAssociationEndsTo(Property targetEnd,
            Association a, List<Property> memberEnds,
            Element targetClass) throws ModelException {
        if (!(targetPresentation instanceof LabelPresentation)) {
            return;
        }

        List<Presentation> sourcePSList = NoteAnchorHelper.getPresentations(targetClass);
        for (Presentation ps : sourcePSList) {
            if (!(ps instanceof LabelPresentation)) {
                continue;
            }
            LabelPresentation anotherPresentation = (LabelPresentation) ps;
            if (!diagram.getPresentations().contains(anotherPresentation)) {
                continue;
            }
            if (targetElement == targetClass && targetPresentation != anotherPresentation) {
                continue;
            }
            if (isSharedPresentations(a, targetPresentation, anotherPresentation)) {
                continue;
            }

            if ((a instanceof AssociationClass)) {
                AssociationPathPresentation pres = JmodelFactory.instance.createAssociationPathPresentation();

                if (targetEnd == memberEnds.get(0)) {
                    pres.setSource((JomtPresentation) targetPresentation);
                    pres.setTarget(anotherPresentation);
                } else {
                    pres.setSource(anotherPresentation);
                    pres.setTarget((JomtPresentation) targetPresentation);
                }

                setTopLabelOffsets(pres, (RectPresentation) targetPresentation, anotherPresentation);
                setBottomLabelOffsets(pres, anotherPresentation, targetPresentation);
                addPresentation(a, pres);

                AssociationClassPresentation assoclass = JmodelFactory.instance.createAssociationClassPresentation();

                // The class box is sized from its preferred width and placed 80 below the midpoint
                // of the two ends, as in addAssociationClassPresentation.
                assoclass.setWidth(assoclass.getPreferredWidth());
                assoclass.setHeight(assoclass.getHeight());

                AssociationClassAnchorPresentation anchor = JmodelFactory.instance
                        .createAssociationClassAnchorPresentation();

                GeomPoint targetPoint = new GeomPoint(
                        (((ClassifierPresentation) targetPresentation).getLocation().x + anotherPresentation
                                .getLocation().x) / 2.0,
                        (((ClassifierPresentation) targetPresentation).getLocation().y + anotherPresentation
                                .getLocation().y) / 2.0);

                assoclass.setLocation(new GeomPoint(targetPoint.x, targetPoint.y + 80.0));

                anchor.setSource(assoclass);
                anchor.setTarget(pres);

                // AssociationClassPresentationつくったので属性・操作を埋めなければならない
                AddRelatedPsForClassifierMethod sb;
                // Nested collector for the new box, as elsewhere; its results are not merged into
                // this list.
                sb = new AddRelatedPsForClassifierMethod(diagram, a, assoclass);
                sb.collectAllRelatedPresentations();

                addPresentation(a, anchor);
                addPresentation(a, assoclass);

            } else {
                AssociationPresentation pres = JmodelFactory.instance.createAssociationPresentation();
                if (targetEnd == memberEnds.get(0)) {
                    pres.setSource((JomtPresentation) targetPresentation);
                    pres.setTarget(anotherPresentation);
                } else {
                    pres.setSource(anotherPresentation);
                    pres.setTarget((JomtPresentation) targetPresentation);
                }

                setTopLabelOffsets(pres, (RectPresentation) targetPresentation, anotherPresentation);
                setBottomLabelOffsets(pres, anotherPresentation, targetPresentation);
                addPresentation(a, pres);
            }
        }
    }

    /**
     * Adds a box for a member-end type with no presentation on this diagram, filled with the style
     * NoteAnchorHelper derives from the "basic.reuse_color" resource. The box is appended to pses
     * before registration so the caller can pair it with the others.
     */
    private void addPlaceholderPresentation(List<Presentation> pses, int memberIndex, Element e) throws ModelException {

        String color = AppSettings.resources.getString("basic.reuse_color");
        FillStyle fillStyle = NoteAnchorHelper.getFillStyle(color, e);

        if (e instanceof AssociationClass) {
            AssociationClassPresentation acp = JmodelFactory.instance.createAssociationClassPresentation();
            UmlElementFactory.applyDefaultVisibility(acp);
            acp.setLocation(new GeomPoint(10 + 200 * (memberIndex + 1), 10.0));

            NoteAnchorHelper.setFillStyle(acp, fillStyle);
            pses.add(acp);

            // AssociationClassPresentationつくったので属性・操作を埋めなければならない
            AddRelatedPsForClassifierMethod sb = new AddRelatedPsForClassifierMethod(diagram, e, acp);
            sb.collectAllRelatedPresentations();
            addPresentation(e, acp);

        } else {
            ClassifierPresentation lp = JmodelFactory.instance.createClassifierPresentation();
            UmlElementFactory.applyDefaultVisibility(lp);
            lp.setLocation(new GeomPoint(10 + 200 * (memberIndex + 1), 10.0));

            // A plain classifier placeholder calls initializeDefaults before its fill style is
            // set.
            lp.initializeDefaults();
            NoteAnchorHelper.setFillStyle(lp, fillStyle);
            pses.add(lp);

            addPresentation(e, lp);
        }
    }

    /**
     * Returns the first association path on the diagram whose model element is the target, so the
     * list holds zero or one entries.
     */
    private List<AssociationPathPresentation> findAssociationPaths(LabelPresentation child,
            LabelPresentation parent) {

        List<AssociationPathPresentation> paths = new ArrayList<AssociationPathPresentation>(0);
        List presnetations = diagram.getPresentations();
        for (Iterator itor = presnetations.iterator(); itor.hasNext();) {
            Object object = itor.next();
            if (object instanceof AssociationPathPresentation) {
                AssociationPathPresentation path = (AssociationPathPresentation) object;
                if (path.getModelElement() == targetElement) {
                    paths.add(path);
                    break;
                }
            }
        }

        return paths;
    }

    /**
     * True when some existing presentation of e already lists both p1 and p2 among its linked
     * presentations; callers use it to avoid a second line for the same relationship between the
     * same two boxes.
     */
    private boolean isSharedPresentations(Element e, Presentation p1, Presentation p2) {
        List<Presentation> pList = NoteAnchorHelper.getPresentations(e);
        for (Iterator iterator = pList.iterator(); iterator.hasNext();) {
            Presentation p = (Presentation) iterator.next();
            List<Presentation> sharedList = p.getLinkedPresentations();
            if (sharedList.contains(p1) && sharedList.contains(p2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any presentation of e belongs to this collector's diagram, compared by identity.
     */
    private boolean isOnDiagram(EObject e) {
        List<Presentation> presentations = NoteAnchorHelper.getPresentations(e);
        for (Presentation presentation : presentations) {
            if (presentation.getDiagram() == diagram) {
                return true;
            }
        }

        return false;
    }

    /**
     * selectedItems must be non-null here; each entry is cast to ElementBinding and matched by
     * identity on its element.
     */
    private boolean isSelected(Element element) {
        for (Object entry : selectedItems) {
            if (((ElementBinding) entry).getElement() == element) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first end that is not the given one, or null when every entry is that end.
     */
    private ConnectorEnd findOtherConnectorEnd(ConnectorEnd targetConnectorEnd, List<ConnectorEnd> connectorEnds) {
        for (ConnectorEnd connectorEnd : connectorEnds) {
            if (targetConnectorEnd != connectorEnd) {
                return connectorEnd;
            }
        }

        return null;
    }

    /**
     * Walks the dependencies DependencyUtil.getDependenciesOf reports for the target that are in
     * members and selected. The first client is the far end; if that client is the target itself,
     * the dependency is marked visited so later passes skip it.
     */
    private void addClientDependencies(List members) throws ModelException {
        List ps = diagram.getPresentations();

        for (Dependency dependency : DependencyUtil.getDependenciesOf((NamedElement) targetElement)) {

            if (!members.contains(dependency)) {
                continue;
            }
            // get(0) needs at least one client.
            NamedElement targetME = dependency.getClients().get(0);

            if (selectedItems != null && !isSelected(dependency)) {
                continue;
            }
            if (visitedDependencies.contains(dependency)) {
                continue;
            }

            if (targetElement == targetME) {
                visitedDependencies.add(dependency);
            }
            // Realization and Usage are drawn to port presentations; every other kind is drawn to
            // the client's presentations.
            if (dependency instanceof Realization || dependency instanceof Usage) {
                addUsagePresentations(dependency, targetME);
            } else {
                addDependencyToPresentations(ps, dependency, targetME);
            }
        }
    }

    private void notImplementedClient() throws ModelException {
        throw new UnsupportedOperationException("未実装です");
    }

    /**
     * For each visible, connectable presentation of the far element on this diagram, creates a
     * dependency line from targetPresentation to it, skipping other boxes of the target itself and
     * pairs already joined.
     */
    private void addDependencyToPresentations(List ps, Dependency dependency, NamedElement targetME)
            throws ModelException {
        for (Object obj : NoteAnchorHelper.getPresentations(targetME)) {
            Presentation anotherPs = (Presentation) obj;

            if (!isConnectable(anotherPs)) {
                continue;
            }

            if (anotherPs instanceof LabelPresentation) {
                if (!((LabelPresentation) anotherPs).isVisible()) {
                    continue;
                }
            }

            if (!ps.contains(anotherPs)) {
                continue;
            }
            if (targetElement == targetME && targetPresentation != anotherPs) {
                continue;
            }
            if (isSharedPresentations(dependency, targetPresentation, anotherPs)) {
                continue;
            }

            // createDependencyPresentation registers the line through addPresentation; the
            // returned presentation is not needed here.
            createDependencyPresentation(dependency, targetPresentation, anotherPs);
        }
    }

    /**
     * The far ends are the presentations on this diagram of the ports DependencyChecks reports for
     * the dependency, not presentations of targetME; the line runs from targetPresentation to the
     * port.
     */
    private void addUsagePresentations(Dependency dependency, NamedElement targetME)
            throws ModelException {
        List<Presentation> presentations = DependencyChecks.getPorts(dependency).stream()
                .flatMap(p -> DiagramElements.find(p, diagram, Presentation.class))
                .collect(Collectors.toList());

        for (Presentation anotherPs : presentations) {
            if (!isConnectable(anotherPs)) {
                continue;
            }

            if (anotherPs instanceof LabelPresentation) {
                if (!((LabelPresentation) anotherPs).isVisible()) {
                    continue;
                }
            }

            if (targetElement == anotherPs.getModelElement() && targetPresentation != anotherPs) {
                continue;
            }
            if (isSharedPresentations(dependency, targetPresentation, anotherPs)) {
                continue;
            }

            // InterfaceRealization is a Realization, so it gets a realization line here.
            if (dependency instanceof Realization) {
                createRealizationPresentation(dependency, targetPresentation, anotherPs);

            } else {
                if (dependency instanceof Usage) {
                    createUsagePresentation(dependency, targetPresentation, anotherPs);
                }
            }
        }
    }

    /**
     * Draws from each connectable presentation of the far element on this diagram to
     * targetPresentation, the reverse direction of addDependencyToPresentations.
     */
    private void addRealizationsFrom(List ps, Dependency dependency, NamedElement targetME)
            throws ModelException {
        for (Object obj : NoteAnchorHelper.getPresentations(targetME)) {
            Presentation anotherPs = (Presentation) obj;

            if (!isConnectable(anotherPs)) {
                continue;
            }
            if (!ps.contains(anotherPs)) {
                continue;
            }
            if (targetElement == targetME && targetPresentation != anotherPs) {
                continue;
            }
            if (isSharedPresentations(dependency, targetPresentation, anotherPs)) {
                continue;
            }

            if (dependency instanceof Realization) {
                if (isUnimplemented(anotherPs)) {
                    if (isRealizationTarget((Realization) dependency, anotherPs)) {
                        createUsagePresentation(dependency, anotherPs, targetPresentation);
                    }
                } else {
                    createRealizationPresentation(dependency, anotherPs, targetPresentation);
                }
            } else {
                createDependencyPresentation(dependency, anotherPs, targetPresentation);
            }
        }
    }

    /**
     * Walks the target's client dependencies other than Realization and Usage; the first supplier
     * is the far end, and a dependency whose supplier is the target itself is marked visited.
     */
    private void addSupplierDependencies(List members) throws ModelException {
        List ps = diagram.getPresentations();
        Iterator itor = ((NamedElement) targetElement).getClientDependencies().iterator();

        while (itor.hasNext()) {
            Dependency dependency = (Dependency) itor.next();

            if (dependency instanceof Realization || dependency instanceof Usage) {
                continue;
            }
            if (!members.contains(dependency)) {
                continue;
            }

            // get(0) needs at least one supplier.
            NamedElement sourceME = dependency.getSuppliers().get(0);

            if (selectedItems != null && !isSelected(dependency)) {
                continue;
            }
            if (visitedDependencies.contains(dependency)) {
                continue;
            }

            if (targetElement == sourceME) {
                visitedDependencies.add(dependency);
            }

            addRealizationsFrom(ps, dependency, sourceME);
        }
    }

    private void notImplementedSupplier() throws ModelException {
        throw new UnsupportedOperationException("未実装です");
    }

    /**
     * Overridable filter; association paths and association class anchors cannot be dependency
     * ends.
     */
    protected boolean isConnectable(Presentation p) {
        boolean flag = true;

        if ((p instanceof AssociationClassAnchorPresentation)
                || (p instanceof AssociationPathPresentation)) {
            flag = false;
        }

        return flag;
    }

    /**
     * Accepts only a ClassifierPresentation whose presentation kind matches the kind ElementKinds
     * reports for the realization; every other combination gives false.
     */
    private boolean isRealizationTarget(Realization realization, Presentation ps) {
        if (ElementKinds.isInterfaceTarget(realization)) {
            if (ps instanceof ClassifierPresentation
                    && ((ClassifierPresentation) ps).getPresentationKind() == 1) {
                return true;
            }

        } else if (ElementKinds.isClassTarget(realization)) {
            if (ps instanceof ClassifierPresentation
                    && ((ClassifierPresentation) ps).getPresentationKind() == 0) {
                return true;
            }
        }

        return false;
    }

    private boolean isUnimplemented(Presentation p) {
        return false;
    }

    /**
     * Shared builder for dependency lines: picks a usage or plain dependency presentation, applies
     * the resource visibility flags, sets the ends, computes label offsets and registers through
     * addPresentation. Both ends must be RectPresentations for the offset casts.
     */
    private DependencyPresentation createDependencyPresentation(Dependency d,
            Presentation sourceP, Presentation targetP) throws ModelException {
        DependencyPresentation dp = createDependencyPresentationFor(d);
        LabelPresentation nameLabelPresentation = dp.getNameLabel();
        if (nameLabelPresentation != null) {
            nameLabelPresentation.setNameVisibility(AppSettings.resources.getString("uml.dependency.name_visibility"));
        }

        dp.setStereotypeVisibility(AppSettings.resources.getString("uml.dependency.stereotype_visibility"));
        dp.setConstraintVisibility(AppSettings.resources.getString("uml.dependency.constraint_visibility"));

        dp.setSourcePresentation(sourceP);
        dp.setTargetPresentation(targetP);

        setTopLabelOffsets(dp, (RectPresentation) sourceP, targetP);
        setBottomLabelOffsets(dp, (RectPresentation) targetP, sourceP);

        addPresentation(d, dp);
        return dp;
    }

    private DependencyPresentation createDependencyPresentationFor(Dependency dependency)  {
        if (dependency instanceof Usage) {
            return JmodelFactory.instance.createUsagePresentation();
        }

        return JmodelFactory.instance.createDependencyPresentation();
    }

    /**
     * Same steps as createDependencyPresentation without the visibility flags; both ends must be
     * RectPresentations.
     */
    private RealizationPresentation createRealizationPresentation(Dependency d,
            Presentation sourceP, Presentation targetP) throws ModelException {
        RealizationPresentation dp = JmodelFactory.instance.createRealizationPresentation();

        dp.setSourcePresentation(sourceP);
        dp.setTargetPresentation(targetP);
        setTopLabelOffsets(dp, (RectPresentation) sourceP, targetP);
        setBottomLabelOffsets(dp, (RectPresentation) targetP, sourceP);

        addPresentation(d, dp);
        return dp;
    }

    private UsagePresentation createUsagePresentation(Dependency d,
            Presentation sourceP, Presentation targetP) throws ModelException {
        UsagePresentation up = JmodelFactory.instance.createUsagePresentation();
        up.setSourcePresentation(sourceP);
        up.setTargetPresentation(targetP);

        setTopLabelOffsets(up, (RectPresentation) sourceP, targetP);
        setBottomLabelOffsets(up, (RectPresentation) targetP, sourceP);

        addPresentation(d, up);
        return up;
    }

    /**
     * Offsets are applied unless an editor is open with right-angle lines disabled; with no
     * diagram view or no editor this returns true.
     */
    private boolean isLineStyleAllowed() {
        if (AppContext.diagramView != null) {
            DiagramEditor editor = AppContext.diagramView.getEditor();
            if (editor != null) {
                return editor.getSettings().getPreferences().isRightAngleEnabled();
            }
        }
        return true;
    }

    /**
     * For right-angle lines, spreads parallel lines between the same two boxes along the edge:
     * order is the number of connections the two boxes share minus one. Two shared connections
     * give order 1 and offsets (0.6, 0.6), or (0.6, 0.4) for a special classifier source; order 11
     * and above falls back to the centre values.
     */
    private void setTopLabelOffsets(BinaryRelationPresentation relation,
            RectPresentation sp, Presentation tp) {
        if (!isLineStyleAllowed()) {
            return;
        }

        if (isRightAngleLine()) {
            int sharedCount = getSharedPresentations(sp, tp).size();
            int order = sharedCount - 1;
            // The list walks out from the middle: 0.5, then 0.6 and 0.4, then 0.7 and 0.3, and so
            // on to 1.0 and 0.0 at the edges.
            double[] offsets1st = { 0.5, 0.6, 0.4, 0.7, 0.3, 0.8, 0.2, 0.9, 0.1, 1.0, 0.0 };
            if (isSpecialClassifier(sp)) {
                double[] offsets2nd = { 0.3,  0.4,  0.2,  0.5,  0.1,  0.6,  0.0,  0.7,  0.8, 0.9, 1.0 };
                if (order < offsets1st.length) {
                    relation.setTopOffset(offsets1st[order], offsets2nd[order]);
                } else {
                    relation.setTopOffset(0.5, 0.3);
                }
            } else {
                if (order < offsets1st.length) {
                    relation.setTopOffset(offsets1st[order], offsets1st[order]);
                } else {
                    relation.setTopOffset(0.5, 0.5);
                }
            }
        } else {
            // normal line
            if (isSpecialClassifier(sp)) {
                // Normal lines always take the centre, with 0.3 as the second value for a special
                // classifier.
                relation.setTopOffset(0.5, 0.3);
            } else {
                relation.setTopOffset(0.5, 0.5);
            }
        }
    }

    /**
     * Same spread rule as setTopLabelOffsets, applied to the bottom label; the shared count does
     * not depend on argument order, so the swapped call to getSharedPresentations gives the same
     * order.
     */
    protected void setBottomLabelOffsets(BinaryRelationPresentation relation,
            RectPresentation sp, Presentation tp) {
        if (!isLineStyleAllowed()) {
            return;
        }

        if (isRightAngleLine()) {
            int sharedCount = getSharedPresentations(tp, sp).size();
            int order = sharedCount - 1;
            double[] offsets1st = { 0.5, 0.6, 0.4, 0.7, 0.3, 0.8, 0.2, 0.9, 0.1, 1.0, 0.0 };
            if (isSpecialClassifier(sp)) {
                double[] offsets2nd = { 0.3,  0.4,  0.2,  0.5,  0.1,  0.6,  0.0,  0.7,  0.8, 0.9, 1.0 };
                if (order < offsets1st.length) {
                    relation.setBottomOffset(offsets1st[order], offsets2nd[order]);
                } else {
                    relation.setBottomOffset(0.5, 0.3);
                }
            } else {
                if (order < offsets1st.length) {
                    relation.setBottomOffset(offsets1st[order], offsets1st[order]);
                } else {
                    relation.setBottomOffset(0.5, 0.5);
                }
            }
        } else {
            // normal line
            if (isSpecialClassifier(sp)) {
                relation.setBottomOffset(0.5, 0.3);
            } else {
                relation.setBottomOffset(0.5, 0.5);
            }
        }
    }

    /**
     * Intersection of the two presentations' connection lists; both must be JomtPresentations for
     * the casts.
     */
    private List getSharedPresentations(Presentation p1, Presentation p2) {
        List sharedPresentations = new ArrayList();
        List sourcePs = ((JomtPresentation) p1).getConnections();
        sharedPresentations.addAll(sourcePs);
        List targetPs = ((JomtPresentation) p2).getConnections();
        sharedPresentations.retainAll(targetPs);
        return sharedPresentations;
    }

    /**
     * Compares the current line style from StyleHelper with the right-angle style name; a null
     * style counts as a normal line.
     */
    private boolean isRightAngleLine() {
        String style = StyleHelper.getLineStyle();
        if ("line_right_angle".equals(style)) {
            return true;
        }

        return false;
    }

    /**
     * Applies only to ClassifierPresentations whose classifier kind is one of two values;
     * ElementKinds then decides from the model element.
     */
    private boolean isSpecialClassifier(RectPresentation targetNode) {
        if (targetNode instanceof ClassifierPresentation) {
            int classifierType = targetNode.getClassifierKind();
            if (((classifierType == 1)
                    || (classifierType == 3))) {
                return ElementKinds.isSpecialElement(targetNode.getModelElement());
            }
        }
        return false;
    }

    /**
     * Set before calling a show or collect method; null turns filtering off, otherwise every entry
     * must be an ElementBinding.
     */
    public void setSelectedItems(List selectedItems) {
        this.selectedItems = selectedItems;
    }

    /**
     * Single point where line styling is applied, used by addPresentation and by the paths that
     * link lines directly.
     */
    private void applyDefaultStyle(BinaryRelationPresentation presentation) {
        StyleHelper.applyStyle(presentation);
    }
}
