/*
 * Gives a classifier presentation a partner presentation of the same model element and links the
 * two with hidden dependencies. execute calls findPartnerList, which maps the classifier's partner
 * type 1 to 3 and 3 to 1. createPartners adds a new partner only when the list is empty,
 * retargeting sourceRelation to it. linkPartners then joins a matching realization and usage pair
 * for each partner. The classifier and diagram must be set before execute, and sourceRelation as
 * well when no partners are supplied.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AnchorFinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.RealizationPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UsagePresentation;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Usage;

public class CreatePartnerCommand extends Command2 {

    private UMLDiagram diagram;

    private BinaryRelationPresentation sourceRelation;

    private ClassifierPresentation classifier;

    private List<ClassifierPresentation> partners = new ArrayList<ClassifierPresentation>();

    private boolean includeHidden = false;

    @Override
    public void execute() {
        // Stops only when there are no partners and no source relation, so the creation path below
        // can rely on sourceRelation being set.
        if ((partners == null || partners.isEmpty()) && sourceRelation == null) {
            return;
        }
        try {
            // The partner list is replaced by the result, which is null when the classifier's
            // partner type is neither 1 nor 3.
            partners = findPartnerList();
            classifier.refresh();
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    private List<ClassifierPresentation> findPartnerList() {

        if (classifier.getPartnerType() == 1) {
            return createPartners(3);
        }
        if (classifier.getPartnerType() == 3) {
            return createPartners(1);
        }
        return null;
    }

    /**
     * Supplied partners are reused as they are; a new partner is created and made the target of
     * sourceRelation only when the list is null or empty.
     */
    public List<ClassifierPresentation> createPartners(int partnerType) {

        if (partners == null || partners.isEmpty()) {
            if (partners == null) {
                partners = new ArrayList<ClassifierPresentation>();
            }
            // create partner
            ClassifierPresentation partner = createInterfacePresentation(partnerType);
            partners.add(partner);
            sourceRelation.setTarget(partner);
        }
        linkPartners();

        return partners;
    }

    private void linkPartners() {
        // Snapshot of the classifier's relations, taken once before the loop and used for matching
        // with every partner.
        List<BinaryRelationPresentation> relations = new ArrayList<BinaryRelationPresentation>(
                classifier.getRelations());
        for (ClassifierPresentation partner : partners) {
            DependencyPresentation rel = JmodelFactory.INSTANCE
                    .createDependencyPresentation();
            // The dependency presentation is invisible and anchored at the same relative point,
            // 0.5 by 0.3, on both ends.
            rel.setStartPoint(0.5, 0.3);
            rel.setEndPoint(0.5, 0.3);
            rel.setVisible(false);
            CreateHiddenDependencyCommand command = new CreateHiddenDependencyCommand();
            command.setUseTransaction(false);
            command.setRelationPresentation(rel);
            // The partner's first relation is used, or sourceRelation if the partner has none; the
            // partner is skipped if both are missing.
            List partnerRelations = partner.getRelations();
            BinaryRelationPresentation toPartnerRelation = null;
            if (!partnerRelations.isEmpty()) {
                toPartnerRelation = (BinaryRelationPresentation) partnerRelations.get(0);
            } else {
                toPartnerRelation = sourceRelation;
            }
            if (toPartnerRelation == null) {
                continue;
            }
            BinaryRelationPresentation fromPartnerRelation = findMatchingRelation(relations, toPartnerRelation);
            if (fromPartnerRelation == null) {
                continue;
            }
            // However the pair is found, the hidden dependency always goes from the
            // interface-realization side to the usage side; any other combination skips the
            // partner.
            if (fromPartnerRelation.getModelElement() instanceof InterfaceRealization
                    && toPartnerRelation.getModelElement() instanceof Usage) {
                command.setSourcePresentation(fromPartnerRelation);
                command.setTargetPresentation(toPartnerRelation);
            } else if (fromPartnerRelation.getModelElement() instanceof Usage
                    && toPartnerRelation.getModelElement() instanceof InterfaceRealization) {
                command.setSourcePresentation(toPartnerRelation);
                command.setTargetPresentation(fromPartnerRelation);
            } else {
                continue;
            }
            command.setDiagram(diagram);
            // The hidden dependency updates the view only when includeHidden is true.
            command.setUpdateView(includeHidden);
            run(command);
            moveRelations(classifier, partner);
            if (partner instanceof AssociationClassPresentation && classifier instanceof AssociationClassPresentation) {
                updateAssociationClassAnchors(
                        (AssociationClassPresentation) partner,
                        (AssociationClassPresentation) classifier);
            }
        }
    }

    /**
     * Returns the first snapshot relation whose element is a Usage when the partner's relation is
     * an InterfaceRealization; in every other case it returns the first InterfaceRealization. It
     * returns null if there is none.
     */
    private BinaryRelationPresentation findMatchingRelation(List<BinaryRelationPresentation> relations,
            BinaryRelationPresentation partnerRelation) {
        return relations.stream()
                .filter(r -> {
                    if (partnerRelation.getModelElement() instanceof InterfaceRealization) {
                        return r.getModelElement() instanceof Usage;
                    }
                    return r.getModelElement() instanceof InterfaceRealization;
                })
                .findFirst()
                .orElse(null);
    }

    /**
     * Acts only when both model elements are interfaces. Realization presentations are retargeted
     * to a partner of type 1, and usage presentations to a partner of type 3. It iterates over a
     * copy of the relation list.
     */
    private void moveRelations(ClassifierPresentation classifier, ClassifierPresentation partner) {
        Object obj = classifier.getModelElement();
        if (!(obj instanceof Interface) || !(partner.getModelElement() instanceof Interface)) {
            return;
        }
        List<BinaryRelationPresentation> relations = new ArrayList<BinaryRelationPresentation>(
                classifier.getRelations());
        for (BinaryRelationPresentation relation : relations) {
            if (relation instanceof RealizationPresentation) {
                if (relation.getTarget() != partner
                        && partner.getPartnerType() == 1) {
                    relation.setTarget(partner);
                }
            }
            if (relation instanceof UsagePresentation) {
                if (relation.getTarget() != partner
                        && partner.getPartnerType() == 3) {
                    relation.setTarget(partner);
                }
            }
        }
        partner.refreshRelations();
    }

    /**
     * Places a second presentation of the classifier's own model element at a point computed from
     * the source relation's points, under the same parent and without related presentations. The
     * first presentation created is marked with partnerType, given the localized interface
     * stereotype and default visibility.
     */
    private ClassifierPresentation createInterfacePresentation(int partnerType) {
        Set set = new HashSet();
        set.add(classifier.getModelElement());
        CreateModelPresentationCommand modelPresCommand = new CreateModelPresentationCommand();
        modelPresCommand.setUseTransaction(false);
        modelPresCommand.setTargetObjects(set);
        modelPresCommand.setDiagram(diagram);
        GeomPoint dragPoint = classifier.calcPosition(sourceRelation.getPoints().toArray(new GeomPoint[] {}));
        modelPresCommand.setDragPoint(dragPoint);
        modelPresCommand.setParentPresentation(classifier.getParent());
        modelPresCommand.setAddRelatedPresentations(false);
        run(modelPresCommand);
        List presentations = modelPresCommand.getPresentations();
        ClassifierPresentation interfacePresentation = (ClassifierPresentation) presentations.get(0);
        interfacePresentation.setPartnerType(partnerType);
        WidgetFactory wf = WidgetFactory.getInstance();
        interfacePresentation.setStereotype(wf.localize("interface"));
        UmlElementFactory.applyDefaultVisibility(interfacePresentation);
        return interfacePresentation;
    }

    public void setDiagram(UMLDiagram diagram) {
        this.diagram = diagram;
    }

    public void setClassifier(ClassifierPresentation classifier) {
        this.classifier = classifier;
    }

    public void setSourceRelation(BinaryRelationPresentation sourceRelation) {
        this.sourceRelation = sourceRelation;
    }

    public List getPartners() {
        return partners;
    }

    public void setPartners(List partners) {
        this.partners = partners;
    }
    
    /**
     * Proceeds only when both association classes have an anchor, and then updates just the anchor
     * of the second one.
     */
    private void updateAssociationClassAnchors(AssociationClassPresentation from, AssociationClassPresentation to) {
        AssociationClassAnchorPresentation fromAnchor = AnchorFinder.findAnchor(from);
        AssociationClassAnchorPresentation toAnchor = AnchorFinder.findAnchor(to);
        if (fromAnchor == null || toAnchor == null) {
            return;
        }
        NoteAnchorHelper.updateAnchor(toAnchor);
    }

    public void setIncludeHidden(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }
}
