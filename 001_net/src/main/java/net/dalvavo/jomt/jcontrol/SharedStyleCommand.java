/*
 * Gives selected generalization and containment presentations a shared style, or, with direction
 * "none", hands them to SeparateStyleCommand to undo the grouping. The setters supply the lists,
 * the diagram, the grouped flag, the direction and an optional relation. execute fills missing
 * lists from the active editor's selection and runs a generalization sub-command and a containment
 * sub-command, each with its own transaction turned off. When transactional, both run inside one
 * transaction, so they commit or abort together. The groups each sub-command reports are gathered
 * in results.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

public class SharedStyleCommand extends AbstractCommand {
	private List<GeneralizationPresentation> generalizations = null;
	private List<ContainmentPresentation> containments = null;
	private BinaryRelationPresentation relation;
	private boolean grouped = false;
	private UMLDiagram diagram;
	/**
	 * Gets the results of both sub-commands appended on every execute and is never cleared here,
	 * so a reused instance still holds earlier groups.
	 */
	private List results = new ArrayList();
	/**
	 * Passed unchanged to both sub-commands; the value "none" switches execute to ungrouping
	 * instead.
	 */
	private String direction = null;

	public void setGeneralizations(List<GeneralizationPresentation> gpv) {
		this.generalizations = gpv;
	}
	
	public void setContainments(List<ContainmentPresentation> cps){
		this.containments = cps;
	}

	public void setDiagram(UMLDiagram diag) {
		this.diagram = diag;
	}

	public void setGrouped(boolean grouped) {
		this.grouped = grouped;
	}

	@Override
	public void setParameter(String dir) {
		this.direction = dir;
	}
	
	public void setRelation(BinaryRelationPresentation rel) {
		this.relation = rel;
	}

	@Override
	public void execute() {
		// Generalizations take priority: if both lists are set, only the generalizations are
		// separated; if neither is set, setPresentations is not called at all.
		if ("none".equals(direction)) {//back to have no groups.
			SeparateStyleCommand command = new SeparateStyleCommand();
			if (generalizations != null) {
				command.setPresentations(generalizations);
			} else if (containments != null) {
				command.setPresentations(containments);
			}
			command.setTransactional(transactional);
			executeCommand(command);
			return;
		}
		ModelTransaction transaction = ProjectHolder.current.getProject().transaction;
		boolean began = false;
		try {
			// Falls back to the active editor's diagram; a missing or non-UML diagram ends execute
			// quietly, while no active editor leaves diagram null.
			if (diagram == null) {
				if (AppContext.EDITING != null) {
					Diagram dd = AppContext.EDITING.getDiagramView().getDiagram();
					if (dd == null || !(dd instanceof UMLDiagram)) {
						return;
					}
					diagram = (UMLDiagram) dd;
				}
			}

			// The selection is read only when neither list was supplied, and both collectors run,
			// so a mixed selection fills both lists.
			if (generalizations == null && containments == null) {
				collectSelectedGeneralizations();
				collectSelectedContainments();
			}
			
			// Returns before any transaction opens when there is nothing to do, e.g.
			// generalizations null and containments empty, or containments null and
			// generalizations empty. Two empty non-null lists pass this check, and the isEmpty
			// tests below then skip both sub-commands.
			if (generalizations == null && (containments == null || containments.isEmpty())
					|| containments == null && generalizations.isEmpty()) {
				return;
			}
			
			if (transactional) {
				transaction.beginTransaction();
				began = true;
			}
			
			if (generalizations != null && !generalizations.isEmpty()){
				SharedStyleGeneralizationCommand command = new SharedStyleGeneralizationCommand();
				command.setTransactional(false);//no transaction
				command.setGeneralizations(generalizations);
				command.setGrouped(grouped);
				command.setDiagram(diagram);
				command.setDirection(direction);
				// The optional relation goes only to the sub-command of its own kind, as the
				// presentation to detach from its current group first.
				if (this.relation instanceof GeneralizationPresentation) {
					command.setGroup((GeneralizationPresentation) relation);
				}
				executeCommand(command);
				results.addAll(command.getResults());
			}
			
			if (containments != null && !containments.isEmpty()){
				SharedStyleContainmentCommand command = new SharedStyleContainmentCommand();
				command.setTransactional(false); // no transaction
				command.setContainments(containments);
				command.setGrouped(grouped);
				command.setDiagram(diagram);
				command.setDirection(direction);
				
				if (this.relation instanceof ContainmentPresentation) {
					command.setGroup((ContainmentPresentation) relation);
				}
				executeCommand(command);
				results.addAll(command.getResults());
			}
			
			if (transactional) {
				transaction.endTransaction();
			}
		} catch (Exception ex) {
			// began makes sure only a transaction opened by this command is aborted.
			if (began) {
				transaction.abortTransaction();
			}
			ErrorReporter.report(ex);
		}
	}


	/**
	 * Rebuilds the list from the selected DiagramModelObjects whose presentation is a
	 * GeneralizationPresentation; with no editor or view, the field is left as it was.
	 */
	private void collectSelectedGeneralizations() {
		if (AppContext.EDITING == null)
			return;
		DiagramView dv = AppContext.EDITING.getDiagramView();
		if (dv == null)
			return;
		generalizations = new ArrayList<GeneralizationPresentation>();
		for (DiagramModelObject obj : Iterables.filter(Arrays.asList(dv.getSelectedModels()), DiagramModelObject.class)) {
			Presentation presentation = obj.getPresentation();
			if (presentation instanceof GeneralizationPresentation) {
				generalizations.add((GeneralizationPresentation) presentation);
			}
		}
	}
	
	/**
	 * Same as collectSelectedGeneralizations, but keeps ContainmentPresentation entries.
	 */
	private void collectSelectedContainments() {
		if (AppContext.EDITING == null)
			return;
		DiagramView dv = AppContext.EDITING.getDiagramView();
		if (dv == null)
			return;
		
		containments = new ArrayList<ContainmentPresentation>();
		for (DiagramModelObject obj : Iterables.filter(Arrays.asList(dv.getSelectedModels()), DiagramModelObject.class)) {
			Presentation presentation = obj.getPresentation();
			if (presentation instanceof ContainmentPresentation) {
				containments.add((ContainmentPresentation) presentation);
			}
		}
	}

	/**
	 * Returns the live list itself, so later executes keep adding to what the caller holds.
	 */
	public List getResults() {
		return results;
	}
	
	
}
