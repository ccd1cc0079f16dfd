/*
 * Puts generalization presentations that share a general end into GeneralizationGroupPresentation
 * groups and gives every member the same style. execute detaches the optional group presentation
 * and buckets the generalizations with groupByOwner. Before each bucket, ungroupUnused releases
 * members whose group has another direction. The bucket then either gets a new group set on the
 * diagram, or joins the first existing group, with other near-empty groups deleted. Created or
 * reused groups are collected in results.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.CommandRunner;
import app.ModelException;
import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ContainmentGroupPresentation;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Generalization;

public class SharedStyleGeneralizationCommand extends CreateGeneralizationCommand {
	/**
	 * Raw list cast to GeneralizationPresentation; when grouped is true it must hold at least one
	 * entry, since groupByOwner reads index 0.
	 */
	private List generalizations = null;
	private boolean grouped = false;
	private List results = new ArrayList();
	/**
	 * Presentation removed from its group before grouping; its old group is deleted if fewer than
	 * two elements then remain.
	 */
	private GeneralizationPresentation group;

	public void setGeneralizations(List gpv) {
		this.generalizations = gpv;
	}

	@Override
	public void setDiagram(UMLDiagram diag) {
		this.diagram = diag;
	}
	
	public void setGrouped(boolean grouped) {
		this.grouped = grouped;
	}
	@Override
	public void execute() {

		final ModelTransaction transaction =
			ProjectHolder.current.getProject().transaction;
		
		// Model errors are reported and aborted in the inner catches; any other exception is
		// aborted, rethrown and then reported by the outer catch.
		try {
			try {
				if (transactional) {
					transaction.beginTransaction();
				}
				
				// Ungroup selected
				if (group != null) {
					// The old group is kept before clearing, so its remaining element count can be
					// checked after this member leaves.
					GeneralizationGroupPresentation gr = group.getGroup();
					group.setGroup((GeneralizationGroupPresentation) null);
					if (gr != null && gr.getElements().size() < 2) {
						CommandRunner.run(CommandFactory.createDeleteCommand(
								transaction.getDomain(), gr));
					}
				}
				
				
				
				Iterator it = groupByOwner();
				while (it.hasNext()) {
					
					// Ungroup unused groups
					ungroupUnused();
					
					List gpv = (List) it.next();
					List gv = findGroups(gpv);
					// A new group is set on the diagram but, unlike the containment case, is not
					// registered with the transaction here.
					if (gv.size() == 0) {
						GeneralizationGroupPresentation g = JmodelFactory.INSTANCE.createGeneralizationGroupPresentation();
						if (!results.contains(g)) {
							results.add(g);
						}
						// Associate the GeneralizationGroupPresentation to the diagram first.
						g.setDiagram(diagram);
	
						g.setDepth(Integer.MAX_VALUE);
						g.setDirection(direction);
						// The junction point comes from the bucket's members and the direction,
						// before any member is added.
						g.setJunctionPoint(computeJunctionPoint(gpv, g.getDirection()));
						for (int i = 0; i < gpv.size(); i++) {
							addToGroup(g, (GeneralizationPresentation) gpv.get(i));
						}
					} else {
						// The first group found in member order absorbs the members it lacks.
						GeneralizationGroupPresentation g = (GeneralizationGroupPresentation) gv
								.get(0);
						if (!results.contains(g)) {
							results.add(g);
						}
						for (int i = 0; i < gpv.size(); i++) {
							GeneralizationPresentation gp = (GeneralizationPresentation) gpv.get(i);
							if (!g.getMembers().contains(gp)) {
								addToGroup(g, gp);
							}
						}
						// Other groups among the members are deleted only when fewer than two
						// elements remain; unlike the containment case, their members are not
						// ungrouped first.
						for (int i = 1; i < gv.size(); i++) {
							GeneralizationGroupPresentation other = (GeneralizationGroupPresentation) gv.get(i);
							if (other.getElements().size() < 2) {
								CommandRunner.run(CommandFactory.createDeleteCommand(
										transaction.getDomain(), other));
							}
						}
					}
					
					// The first existing style among the members is copied to all of them; with
					// none, styles stay as they are.
					net.dalvavo.golf.widget.Style style = findExistingStyle(gpv);
					applyStyle(gpv, style);				
				}
				if (transactional)
					transaction.endTransaction();
			} catch (net.dalvavo.golf.model.ModelException me) {
				ErrorReporter.report(me);
				if (transactional)
					transaction.abortTransaction();
			} catch (ModelException me) {
				ErrorReporter.showError("uml", me.getMessage());
				if (transactional)
					transaction.abortTransaction();
			} catch (Exception e) {
				if (transactional)
					transaction.abortTransaction();
				throw e;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}	
	}
	
	public List getResults() {
		return results;
	}
	
	private net.dalvavo.golf.widget.Style findExistingStyle(List gpv) {
		for (GeneralizationPresentation gp : (List<GeneralizationPresentation>)gpv) {
			if (StyleUtil.getStyle(gp) != null) {
				return StyleUtil.getStyle(gp);
			}
		}
		return null;
	}
	
	private void applyStyle(List gpv, net.dalvavo.golf.widget.Style style) {
		if (style == null)
			return;
		for (GeneralizationPresentation gp : (List<GeneralizationPresentation>)gpv) {
			StyleUtil.applyStyle((IStyleMapOwner) gp, style);
		}
	}
	
	/**
	 * Joining only sets the group; no stale-relation cleanup runs here.
	 */
	private void addToGroup(GeneralizationGroupPresentation group, GeneralizationPresentation gp)
		throws net.dalvavo.jmodel.PresentationException {
		gp.setGroup(group);
	}

	
	/**
	 * With grouped true, each later generalization's UML general is rewritten to the first one's
	 * general classifier and its presentation is retargeted to the first one's general
	 * presentation, giving one bucket keyed by that classifier. Otherwise buckets are keyed by
	 * general presentation, e.g. C->A, D->A and E->B give [C->A, D->A] and [E->B].
	 */
	private Iterator groupByOwner() {
		Map map = new HashMap();
		GeneralizationPresentation gp;
		Presentation owner;
		
		if (grouped == true) {
			gp = (GeneralizationPresentation) generalizations.get(0);
			owner = gp.getGeneralPresentation();
			Classifier center = ((Generalization)gp.getModel()).getGeneral();
			List gpv = new ArrayList();
			
			gpv.add(gp);
			for (int i = 1; i < generalizations.size(); i++) {
				gp = (GeneralizationPresentation) generalizations.get(i);
				gpv.add(gp);
				((Generalization)gp.getModel()).setGeneral(center);
				gp.setTargetPresentation((JomtPresentation) owner);
			}
			map.put(center, gpv);
		} else {
			for (int i = 0; i < generalizations.size(); i++) {
				gp = (GeneralizationPresentation) generalizations.get(i);
				Object value = map.get(gp.getGeneralPresentation());
				if (value == null) {
					List gpv = new ArrayList();
					gpv.add(gp);
					map.put(gp.getGeneralPresentation(), gpv);
				} else {
					((List) value).add(gp);
				}
			}
		}
		return map.values().iterator();
	}
	
	/**
	 * Returns the distinct groups held by members in first-seen order; empty when no member is
	 * grouped.
	 */
	private List findGroups(List gpv) {
		List gv = new ArrayList();
		for (int i = 0; i < gpv.size(); i++) {
			GeneralizationPresentation gp = (GeneralizationPresentation) gpv.get(i);
			if (gp.isGrouped()) {
				GeneralizationGroupPresentation g = gp.getGroup();
				if (!gv.contains(g)) {
					gv.add(g);
				}
			}
		}
		return gv;
	}
	
	/**
	 * Candidates come from generalizations, or, when that is empty and no diagram is set, from the
	 * selected GeneralizationPresentations, which also sets diagram.
	 */
	private void ungroupUnused() throws InterruptedException, RollbackException {
		List prv = new ArrayList();
		if (generalizations != null && !generalizations.isEmpty()) {
			prv.addAll(generalizations);
		} else if (diagram == null && AppContext.EDITING != null) {
			DiagramView dv = AppContext.EDITING.getDiagramView();
			if (dv != null) {
				diagram = (UMLDiagram) dv.getDiagram();
				Object[] obj = dv.getSelectedModels();
				for (int i = 0; i < obj.length; i++) {
					DiagramModelObject mobj = (DiagramModelObject) obj[i];
					Presentation prs = mobj.getPresentation();
					if (prs instanceof GeneralizationPresentation) {
						prv.add(prs);
					} 
				}
			}
		} 
		final ModelTransaction transaction =
			ProjectHolder.current.getProject().transaction;
		GeneralizationPresentation gp;
		GeneralizationGroupPresentation g;
		Object relp;
		Set groups = new HashSet();
		for (Iterator it = prv.iterator(); it.hasNext(); ) {
			relp = it.next();
			if (relp instanceof GeneralizationPresentation) {
				gp = (GeneralizationPresentation) relp;
				if (gp.isGrouped()) {
					g = gp.getGroup();
					// A member whose group's direction is the same object as direction keeps its
					// group; otherwise it leaves, and a group left with at most one member is
					// emptied and queued for deletion.
					if (direction == g.getDirection())
						continue;
					gp.ungroup();
					if (g.getMembers().size() <= 1) {
						List mems = g.getMembers();
						for (int i = 0; i < mems.size(); i++) {
							((GeneralizationPresentation) mems.get(i)).ungroup();
						}
						groups.add(g);
					}
				}
			} else if (relp instanceof ContainmentPresentation){
				ContainmentPresentation cp = (ContainmentPresentation) relp;
				if (cp.isGrouped()){
					ContainmentGroupPresentation cgp = cp.getGroup();
					if (direction == cgp.getDirection())
						continue;
					cp.ungroup();
					if (cgp.getMembers().size() <= 1){
						List mems = cgp.getMembers();
						for (int i = 0; i < mems.size(); i++){
							((ContainmentPresentation) mems.get(i)).ungroup();
						}
						groups.add(cgp);
					}
				}
			}
		}
		
		// Every queued group is deleted in one delete command on the transaction's editing domain.
		if (!groups.isEmpty()) {
			EditingDomain domain = transaction.getDomain();
			CommandExecutor.execute(domain, CommandFactory.createDeleteCommand(domain, groups));
		}
	}


	public void setGroup(GeneralizationPresentation group) {
		this.group = group;
	}

}
