/*
 * Adds the use cases included by the single selected use case to its diagram, drawing each include
 * relation as an edge from the selected use case. execute reads the base use case's include
 * relations. For each included use case it either adds edges to the presentations of it already on
 * this diagram that lack one, or creates a new use case presentation, placed by
 * computeIncludePosition and avoidOverlap, and then adds the edge. All changes run in one model
 * transaction that is aborted on any exception, and a successful commit is followed by clearing
 * the canvas selection.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElementAdder;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.UMLModelException;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.IncludePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UseCasePresentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.UseCase;

/**
 * Command to show included use cases of the selected use case.
 * Newly placed included use cases are shifted to avoid overlapping other use cases.
 */
public class ShowSubUseCaseCommand extends AbstractCommand {

    /**
     * Offsets from the base use case's location to the first position tried for a new included use
     * case. computeIncludePosition also adds half the base's width and height, and avoidOverlap
     * reuses OFFSET_Y as its downward step.
     */
    public static final double OFFSET_Y = 100.0;
    public static final double OFFSET_X = 200.0;
    /**
     * How far left avoidOverlap moves a candidate position each time another included use case is
     * too close.
     */
    public static final double NUDGE_X = 50.0;
    public static final double NUDGE_Y = 50.0;
    /**
     * Two locations collide when they differ by less than these in both x and y: a difference of
     * 20 and 10 collides, 20 and 45 does not.
     */
    public static final double COLLISION_X = 40.0;
    public static final double COLLISION_Y = 40.0;

    @Override
    public void execute() {
        ModelTransaction transaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;
        try {
            DiagramElement[] elements = AppContext.EDITING.getCurrentDiagramView().getSelectedDiagramElements();
            // Only an exact single selection is handled; an empty selection or several selected
            // elements end the command with no change.
            if (elements == null || elements.length != 1) {
                return;
            }
            if (!(elements[0] instanceof UseCasePresentation)) {
                return;
            }
            UseCasePresentation baseUseCasePresentation = (UseCasePresentation)elements[0];
            UseCase baseUseCase = (UseCase)baseUseCasePresentation.getModel();
            List<UseCase> includedUseCases = new ArrayList<UseCase>();
            // Included use cases are collected in include-relation order, so a use case included
            // twice appears twice and is processed twice.
            List<Include> includedRelations = baseUseCase.getIncludes();
            for (int i = 0; i < includedRelations.size(); i++) {
                includedUseCases.add(includedRelations.get(i).getAddition());
            }
            
            UMLDiagram diagram = baseUseCasePresentation.getDiagram();
            // No transaction has begun yet, so these early returns need no abort.
            if (baseUseCase == null || transaction == null || diagram == null || includedUseCases.size() < 1) {
                return;
            }
            
            try {
                transaction.beginTransaction();
                
                // Include edges already attached to the base presentation, used below to skip
                // presentations that are already linked to it.
                List<Presentation> allIncludePresentations = new ArrayList<Presentation>();
                List<Presentation> allPresentations = baseUseCasePresentation.getRelatedPresentations();
                for (int i = 0; i < allPresentations.size(); i++) {
                    if (allPresentations.get(i) instanceof IncludePresentation) {
                        allIncludePresentations.add(allPresentations.get(i));
                    }
                }
                
                for (UseCase include : includedUseCases) {
                    // Only presentations of the included use case on this same diagram count. The
                    // helper returns a new list, so removing from it below leaves the list from
                    // ElementUtils unchanged.
                    List<Presentation> includedPresentations = ElementUtils.getPresentations(include);
                    includedPresentations = filterPresentationsInDiagram(diagram, includedPresentations);
                    
                    // If the included use case is already drawn here, only missing edges are
                    // added; otherwise a new presentation is created for it.
                    if (includedPresentations.size() > 0) {
                        // ignore include presentation already included
                        includedPresentations.removeAll(findIncludeTargets(baseUseCasePresentation, includedPresentations, allIncludePresentations));
                        
                        // Example: two presentations of the included use case are on the diagram
                        // and one is already the target of an edge from the base, so only the
                        // other one gets a new edge.
                        for (int j = 0; j < includedPresentations.size(); j++) {
                            UseCasePresentation includePresentation = (UseCasePresentation)includedPresentations.get(j);
                            // findInclude returns the first relation whose addition is this use
                            // case and whose including case is the base. When none matches, the
                            // presentation gets no edge.
                            Include includeRelation = findInclude(baseUseCase, include, includedRelations);
                            if (includeRelation == null) {
                                continue;
                            }
                            IncludePresentation includeRelationPresentation = JmodelFactory.eINSTANCE.createIncludePresentation();
                            ModelSaver.prepare(includeRelationPresentation);
                            transaction.register(includeRelationPresentation);
                            DiagramElementAdder.add(includeRelation, includeRelationPresentation, diagram);
                            includeRelationPresentation.setSource(baseUseCasePresentation);
                            includeRelationPresentation.setTarget(includePresentation);
                        }
                    } else {
                        // The new presentation gets its default size and computed location, and
                        // its bounds are updated from them, before it is registered and added.
                        Point2D2 pos = computeIncludePosition(baseUseCasePresentation, diagram);
                        UseCasePresentation includePresentation = JmodelFactory.eINSTANCE.createUseCasePresentation();
                        includePresentation.setWidth(includePresentation.getDefaultWidth());
                        includePresentation.setHeight(includePresentation.getDefaultHeight());
                        includePresentation.setLocation(pos);
                        ClassifierCreator.initClassifier(includePresentation);
                        ((RectPresentation)includePresentation).updateBounds();
                        
                        transaction.register(includePresentation);
                        DiagramElementAdder.add(include, includePresentation, diagram);
                        Include includeRelation = findInclude(baseUseCase, include, includedRelations);
                        if (includeRelation == null) {
                            // When no relation matches, the new use case presentation stays on the
                            // diagram without an edge.
                            continue;
                        }
                        IncludePresentation includeRelationPresentation = JmodelFactory.eINSTANCE.createIncludePresentation();
                        ModelSaver.prepare(includeRelationPresentation);
                        transaction.register(includeRelationPresentation);
                        DiagramElementAdder.add(includeRelation, includeRelationPresentation, diagram);
                        includeRelationPresentation.setSource(baseUseCasePresentation);
                        includeRelationPresentation.setTarget(includePresentation);
                    }
                }
                transaction.commitTransaction();
                // Selection is reset only after a successful commit.
                resetSelectionState();
            } catch (UMLModelException e) {
                // A UMLModelException is shown as a message under the "uml" key, and other
                // ModelExceptions go through the general reporter; both abort the transaction.
                ErrorReporter.showErrorMessage("uml", e.getMessage());
                transaction.abortTransaction();
            } catch (ModelException e) {
                ErrorReporter.report(e);
                transaction.abortTransaction();
            } catch (Exception e) {
                // Any other exception aborts the transaction first and is then rethrown to the
                // outer catch, which reports it.
                transaction.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Clears editing and selection on every selected element view of the current diagram view,
     * then gives the canvas focus and redraws it. Selected items of other types are left alone.
     */
    private void resetSelectionState() {
        DiagramView editor = AppContext.EDITING.getCurrentDiagramView();
        List<?> selectedObjects = editor.getCanvas().getSelectedItems();
        for (int i = 0; i < selectedObjects.size(); i++) {
            if (selectedObjects.get(i) instanceof DiagramElementView) {
                ((DiagramElementView)selectedObjects.get(i)).setEditing(false);
                ((DiagramElementView)selectedObjects.get(i)).setSelected(false);
            }
        }
        editor.getCanvas().requestFocus();
        editor.refreshView();
    }

    /**
     * Example: base at (100, 50) with width 120 and height 60 gives halves 60 and 30, so the first
     * try is (100 + 200 + 60, 50 + 100 + 30) = (360, 180) before avoidOverlap adjusts it.
     */
    private Point2D2 computeIncludePosition(UseCasePresentation baseUseCasePresentation, UMLDiagram diagram) {
        double widthHalf = baseUseCasePresentation.getWidth() / 2;
        double heightHalf = baseUseCasePresentation.getHeight() / 2;
        Point2D2 location = baseUseCasePresentation.getLocation();
        Point2D2 pos = new Point2D2(location.x + OFFSET_X + widthHalf, location.y + OFFSET_Y + heightHalf);
        // Obstacles are all presentations on this diagram of every use case the base includes, not
        // only the ones added by this command.
        List<Presentation> candidates = collectDiagramPresentations(getIncludedUseCases((UseCase)baseUseCasePresentation.getModel()), diagram);
        Area useCaseArea = baseUseCasePresentation.getArea();
        return avoidOverlap(candidates, pos, useCaseArea, widthHalf);
    }

    /**
     * Returns, for each use case in order, its presentations that appear in the diagram's
     * presentation list.
     */
    private List<Presentation> collectDiagramPresentations(List<UseCase> base, UMLDiagram diagram) {
        List<Presentation> onDia = new ArrayList<Presentation>();
        for (int i = 0; i < base.size(); i++) {
            List<Presentation> presentations = ElementUtils.getPresentations(base.get(i));
            List<Presentation> diagramInitialElements = diagram.getPresentations();
            for (int k = 0; k < presentations.size(); k++) {
                if (diagramInitialElements.contains(presentations.get(k))) {
                    onDia.add(presentations.get(k));
                }
            }
        }
        return onDia;
    }
    
    /**
     * Moves pos in place and returns it. After each move it recurses, so the candidates are
     * checked again from the start against the new position. A candidate closer than the collision
     * distances pushes pos left by NUDGE_X. A position inside the base use case's area pushes it
     * down by OFFSET_Y. A position more than OFFSET_X left of that area's left edge jumps it right
     * and down.
     */
    private Point2D2 avoidOverlap(List<Presentation> useCasePresentations, Point2D2 pos, Area parentArea, double widthHalf) {
        for (int i = 0; i < useCasePresentations.size(); i++) {
            UseCasePresentation useCasePresentation = (UseCasePresentation)useCasePresentations.get(i);
            Point2D2 other = useCasePresentation.getLocation();
            double dx = Math.abs(other.x - pos.x);
            double dy =  Math.abs(other.y - pos.y);
            // Example: pos (360, 180) and a candidate at (380, 170) give dx 20 and dy 10, both
            // under 40, so pos becomes (310, 180).
            if (dx < COLLISION_X && dy < COLLISION_Y) {
                pos.x -= NUDGE_X;
                pos = avoidOverlap(useCasePresentations, pos, parentArea, widthHalf);
            }
            // avoid overlap with this UseCasePresentation area
            if (parentArea.contains(pos)) {
                pos.y += OFFSET_Y;
                pos = avoidOverlap(useCasePresentations, pos, parentArea, widthHalf);
                // After moving down, 25 more is added whenever pos.y is not at least 25 above the
                // area's bottom edge, which includes any point already below that edge.
                if (parentArea.getMaxY() - pos.y < 25) {
                    pos.y += 25;
                }
            }
            // keep the position from going too far left of this use case
            double minX = parentArea.getMinX();
            // Example: with widthHalf 60, pos.x 0 and a left edge at 250, 0 + 200 < 250, so pos.x
            // becomes 0 + 400 + 60 = 460 and pos.y grows by 100.
            if (pos.x + OFFSET_X < minX) {
                pos.x = pos.x + 2 * OFFSET_X + widthHalf;
                pos.y += OFFSET_Y;
                pos = avoidOverlap(useCasePresentations, pos, parentArea, widthHalf);
            }
        }
        return pos;
    }

    /**
     * Same collection as in execute: the addition of each include relation of the base, in order.
     */
    private List<UseCase> getIncludedUseCases(UseCase baseUseCase) {
        List<UseCase> includedUseCases = new ArrayList<UseCase>();
        List<Include> includedRelations = baseUseCase.getIncludes();
        for (int i = 0; i < includedRelations.size(); i++) {
            includedUseCases.add(includedRelations.get(i).getAddition());
        }
        return includedUseCases;
    }

    /**
     * Compared by identity, so only the very same model objects match; returns null when no
     * relation fits.
     */
    private Include findInclude(UseCase baseUseCase, UseCase include, List<Include> includedRelations) {
        for (int i = 0; i < includedRelations.size(); i++) {
            if (includedRelations.get(i).getAddition() == include && includedRelations.get(i).getIncludingCase() == baseUseCase) {
                return includedRelations.get(i);
            }
        }
        return null;
    }

    /**
     * Returns each candidate that is already the target of an include edge from the base
     * presentation. A candidate linked by several such edges appears once per edge, which
     * removeAll tolerates.
     */
    private List<Presentation> findIncludeTargets(UseCasePresentation baseUseCasePresentation, List<Presentation> include, List<Presentation> allIncludePresentations) {
        List<Presentation> targets = new ArrayList<Presentation>();
        for (int j = 0; j < allIncludePresentations.size(); j++) {
            IncludePresentation includePresentation = (IncludePresentation)allIncludePresentations.get(j);
            for (int k = 0; k < include.size(); k++) {
                UseCasePresentation target = (UseCasePresentation)include.get(k);
                if (includePresentation.getSource() == baseUseCasePresentation && includePresentation.getTarget() == target) {
                    targets.add(target);
                }
            }
        }
        return targets;
    }

    /**
     * Keeps the given presentations that are on the diagram, in their original order, in a fresh
     * list.
     */
    private List<Presentation> filterPresentationsInDiagram(UMLDiagram diagram, List<Presentation> presentations) {
        List<Presentation> list = new ArrayList<Presentation>();
        List<Presentation> diagramInitialElements = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            Presentation presentation = presentations.get(i);
            if (diagramInitialElements.contains(presentation)) {
                list.add(presentation);
            }
        }
        return list;
    }
    
}
