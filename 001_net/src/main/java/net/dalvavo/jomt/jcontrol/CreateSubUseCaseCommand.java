/*
 * Creates a new use case beside the single selected use case and links the selection to it with an
 * include relationship, in one transaction. execute validates the selection and computes the new
 * location before the transaction begins. It then runs a CreateUseCaseCommand and a
 * CreateIncludeCommand with their own transaction handling and refresh turned off, and commits.
 * Any exception aborts everything. computeLocation starts from an offset off the selected shape,
 * and findFreeLocation moves that point away from use cases the selection already includes and out
 * of the selected shape's area.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandException;
import app.menu.handlers.ProjectHolder;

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
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UseCasePresentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.UseCase;

public class CreateSubUseCaseCommand extends AbstractCommand {
	
	/**
	 * Two locations closer than these distances on both axes count as overlapping in
	 * findFreeLocation.
	 */
	public static final double MIN_DISTANCE_X = 40;
	public static final double MIN_DISTANCE_Y = 40;
	/**
	 * Each overlap moves the candidate SHIFT_X to the left.
	 */
	public static final double SHIFT_X = 50;
	public static final double SHIFT_Y = 50;
	
	/**
	 * Offsets of the default location from the selected use case, also reused as the step sizes
	 * for moves in findFreeLocation.
	 */
	public static final double OFFSET_X = 200;
	public static final double OFFSET_Y = 100;
	
	@Override
	public void execute() {

		DiagramView diagramView = AppContext.EDITING.getDiagramView();

		DiagramElement[] selectedDiagramElements =
				(AppContext.EDITING.getDiagramView()).getSelectedElements();
		
		// Nothing happens unless exactly one element is selected and it is a use case.
		if (selectedDiagramElements == null  || 
				(selectedDiagramElements.length != 1)) {
			// error: undetermined command
			return;
		}
		
		if (!(selectedDiagramElements[0] instanceof UseCasePresentation)) {
			// error: wrong selection
			return;
		}
		
		UseCasePresentation presentation = (UseCasePresentation) selectedDiagramElements[0];


		UMLDiagram diagram = presentation.getDiagram();
		if (diagram == null) {
			// error: diagram is null
			return;
		}
		
		ModelTransaction transaction = ProjectHolder.instance.getProject().transaction;
		Point2D2 location = computeLocation(presentation, diagram);
		try {
			transaction.beginTransaction();
			
			CreateClassifierCommand cmd = new CreateUseCaseCommand();
			LabelPresentation pess = JmodelFactory.eINSTANCE.createUseCasePresentation();
			pess.setWidth(((UseCasePresentation) pess).getInitialWidth());
			pess.setHeight(((UseCasePresentation) pess).getInitialHeight());
			pess.setLocation(location);
			
			// The sub-commands run inside this command's transaction, so one commit or abort
			// covers both the new use case and the include.
			cmd.setOwnTransaction(false);
			cmd.setPresentation(pess);
			cmd.setDiagram((UMLDiagram) diagramView.getDiagram());
			cmd.setRefreshOnFinish(false);
			executeCommand(cmd);
			
			{
				CreateIncludeCommand cmdInclude = new CreateIncludeCommand();
				IncludePresentation presentation1 = JmodelFactory.eINSTANCE.createIncludePresentation();
				cmdInclude.setUseTransaction(false);
				cmdInclude.setRelationPresentation(presentation1);
				// The include goes from the selected use case (source) to the newly created one
				// (target).
				cmdInclude.setTargetPresentation(pess);
				cmdInclude.setSourcePresentation(presentation);
				cmdInclude.setDiagram((UMLDiagram) diagramView.getDiagram());
				cmdInclude.setRefreshOnFinish(false);
				executeCommand(cmdInclude);
			}
			transaction.commit();
		} catch (CommandException e) {
			transaction.abortTransaction();
			ErrorReporter.reportError(e);
		} catch (ModelException e) {
			transaction.abortTransaction();
			ErrorReporter.reportError(e);
		} catch (Exception e) {
			transaction.abortTransaction();
			ErrorReporter.reportError(e);
		} finally {
		}
		
	}

	private Point2D2 computeLocation(UseCasePresentation usecase, UMLDiagram diagram) {
		Point2D2 loc = usecase.getLocation();
		// Half the width and half the height of the selection are used. For a use case at (100,50)
		// sized 120x60, the default is (100+200+60, 50+100+30) = (360,180); the half width 60 is
		// also passed on as baseWidth.
		double oldWidth = usecase.getWidth() / 2;
		double oldHeight = usecase.getHeight() / 2;
		Point2D2 defaultLoc = new Point2D2(loc.x + OFFSET_X + oldWidth, 
				loc.y + OFFSET_Y + oldHeight);
		List<UseCase> baseUCList = this.getIncludedUseCases((UseCase) usecase.getModelElement());
		List<Presentation> presentations = collectPresentations(baseUCList, diagram);
		Point2D2 newLoc = findFreeLocation(presentations, defaultLoc, usecase.getArea(), oldWidth);
		return newLoc;
	}

	/**
	 * Keeps only the presentations that belong to the given diagram; presentations of the same use
	 * cases on other diagrams are dropped.
	 */
	private List<Presentation> collectPresentations(List<UseCase> useCases, 
			UMLDiagram diagram) {

		List<Presentation> results = new ArrayList<Presentation>();
		for (int i = 0; i < useCases.size(); i++) {
			List<?> px = ElementUtils.getPresentations(useCases.get(i));
			List<?> elementsInDiagram = diagram.getPresentations();
			for (int j = 0; j < px.size(); j++) {
				if (elementsInDiagram.contains(px.get(j))) {
					results.add((Presentation) px.get(j));
				}
			}
		} 
		return results;
	}
	
	/**
	 * Returns the addition of each include in list order, so a use case included twice appears
	 * twice.
	 */
	private List<UseCase> getIncludedUseCases(UseCase base) {
		List<UseCase> results = new ArrayList<UseCase>();
		
		List<Include> includes = base.getIncludes();
		for (int i = 0; i < includes.size(); i++) {
			UseCase uc = includes.get(i).getAddition();
			results.add(uc);
		}
		return results;
	}

	/**
	 * Changes defaultLocation in place and calls itself after every move, so each move is checked
	 * again against all rules. All presentations are cast to UseCasePresentation, which holds
	 * because they come from included use cases.
	 */
	private Point2D2 findFreeLocation(List<Presentation> presentations, Point2D2 defaultLocation,
			Area areaCommunicasion, double baseWidth) {

		for (int i = 0; i < presentations.size(); i++) {
			UseCasePresentation usp0 = (UseCasePresentation) presentations.get(i); 
			Point2D2 loc0 = usp0.getLocation();
			double dx = Math.abs(loc0.x - defaultLocation.x);
			double dy = Math.abs(loc0.y - defaultLocation.y);
			
			boolean isOverwrapping = false;
			isOverwrapping = dx < MIN_DISTANCE_X && dy < MIN_DISTANCE_Y;
			
			// Example: an existing use case at (360,180) and a candidate at (360,180) give dx=0
			// and dy=0, so the candidate moves to (310,180). There dx=50 is not below 40, so the
			// recursion accepts it.
			if (isOverwrapping) {
				defaultLocation.x = defaultLocation.x - SHIFT_X;
				defaultLocation = findFreeLocation(presentations, defaultLocation, areaCommunicasion, baseWidth);
			}
		}
			
		// A candidate inside the selected shape moves down by OFFSET_Y. If afterwards it is less
		// than 25 above the area's bottom, or below it, it moves down another 25. For example,
		// with maxY 110 and a candidate y of 100, diffY is 10 and y becomes 125.
		boolean isOverwrapingWithCommunicationArea = areaCommunicasion.contains(defaultLocation);
		if (isOverwrapingWithCommunicationArea) {
			defaultLocation.y = defaultLocation.y + OFFSET_Y;
			defaultLocation = findFreeLocation(presentations, defaultLocation, areaCommunicasion, baseWidth);

			//  if it is still overwrapping with communication area
			double maxY = areaCommunicasion.getMaxY();
			double diffY = maxY - defaultLocation.y;
			boolean isOverwrapingWithCommunicationArea1 = diffY < 25;
			if (isOverwrapingWithCommunicationArea1) {
				defaultLocation.y = defaultLocation.y + 25;
			}
		}
		
		// After many left shifts the candidate can drift far left. If x+200 is still left of the
		// area's minX, it jumps right by 400+baseWidth and down by 100. For example, with minX 100
		// and x=-150: -150+200=50<100, so x becomes -150+400+60=310.
		double minX = areaCommunicasion.getMinX();
		boolean isOverwrapingWithCommunicationArea0 = (defaultLocation.x + OFFSET_X) < minX;
		if (isOverwrapingWithCommunicationArea0) {
			defaultLocation.x = defaultLocation.x + 2 * OFFSET_X + baseWidth;
			defaultLocation.y = defaultLocation.y + OFFSET_Y;
			defaultLocation = findFreeLocation(presentations, defaultLocation, areaCommunicasion, baseWidth);
		}
		
		return defaultLocation;
	}

}
