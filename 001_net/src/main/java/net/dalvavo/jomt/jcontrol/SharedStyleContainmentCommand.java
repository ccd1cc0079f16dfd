/*
 * Places containment presentations into shared ContainmentGroupPresentation groups, one per owner,
 * and gives every member of a group the same style. execute first detaches the optional group
 * presentation. groupByOwner then splits the containments into buckets. For each bucket,
 * ungroupUnused first releases members whose group has another direction; the bucket then either
 * gets a new group, attached to the diagram and registered with the transaction, or joins the
 * first existing group, and leftover groups with at most one member are dissolved. Every created
 * or reused group is collected in results.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.CommandRunner;
import app.menu.handlers.CommandException;
import app.menu.handlers.ContainmentUtil;
import app.menu.handlers.DiagramChecks;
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
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.uml2.uml.Element;

public class SharedStyleContainmentCommand extends CreateContainmentCommand {
	/**
	 * Raw list whose elements are cast to ContainmentPresentation; when grouped is true it must
	 * not be empty, because groupByOwner reads index 0.
	 */
	private List containments = null;
	private boolean grouped = false;
	private List results = new ArrayList();
	/**
	 * Presentation removed from its current group at the start of execute; the old group is
	 * deleted if fewer than two elements remain.
	 */
	private ContainmentPresentation group;

	public void setContainments(List cps) {
		this.containments = cps;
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
		
		// The inner catches report the error and abort; any other exception is aborted, rethrown
		// and reported by the outer catch, so no Exception leaves execute.
		try {
			try {
				if (transactional) {
					transaction.beginTransaction();
				}
				
				// Ungroup selected
				if (group != null) {
					// The old group is read before it is cleared, so it can still be checked
					// afterwards: e.g. a group of two that loses this member is deleted.
					ContainmentGroupPresentation gr = group.getGroup();
					group.setGroup((ContainmentGroupPresentation) null);
					if (gr != null && gr.getElements().size() < 2) {
						CommandRunner.run(CommandFactory.createDeleteCommand(
								transaction.getDomain(), gr));
					}
				}
				
				// Each bucket is a list of containments sharing one owner, or a single bucket when
				// grouped is true.
				Iterator it = groupByOwner();
				while (it.hasNext()) {
					
					// Ungroup unused groups
					ungroupUnused();
					
					List cpv = (List) it.next();
					List gv = findGroups(cpv);
					// None of the bucket's members is grouped yet, so a fresh group is built for
					// them.
					if (gv.size() == 0) {
						ContainmentGroupPresentation g = JmodelFactory.INSTANCE.createContainmentGroupPresentation();
						if (!results.contains(g)) {
							results.add(g);
						}
						// Associate the ContainmentGroupPresentation to the diagram first.
						app.menu.handlers.DiagramElementAdder.add(null, g, diagram
								);
	
						g.setDepth(Integer.MAX_VALUE);
						g.setDirection(direction);
	
						// Registration happens only once, even if adding the group to the diagram
						// already registered it.
						if (!transaction.isRegistered(g))
							transaction.register(g);
						
						// The junction point is computed from the members and the direction just
						// set, before any member joins the group.
						g.setJunctionPoint(calculateGroupPoint(cpv, g.getDirection()));
						for (int i = 0; i < cpv.size(); i++) {
							addToGroup(g, (ContainmentPresentation) cpv.get(i));
						}
					} else {
						// The first group found in member order becomes the target, and members
						// not yet in it are added.
						ContainmentGroupPresentation g = (ContainmentGroupPresentation) gv
								.get(0);
						if (!results.contains(g)) {
							results.add(g);
						}
						for (int i = 0; i < cpv.size(); i++) {
							ContainmentPresentation gp = (ContainmentPresentation) cpv.get(i);
							if (!g.getMembers().contains(gp)) {
								addToGroup(g, gp);
							}
						}
						// Other groups left with at most one member are dissolved and deleted.
						for (int i = 1; i < gv.size(); i++) {
							ContainmentGroupPresentation og = (ContainmentGroupPresentation) gv.get(i);
							if (og.getMembers().size() <= 1) {
								// The members are copied first, so ungrouping does not change the
								// list while it is being walked.
								List mems = new ArrayList(og.getMembers());
								for (int j = 0; j < mems.size(); j++) {
									((ContainmentPresentation) mems.get(j)).ungroup();
								}
								CommandRunner.run(CommandFactory.createDeleteCommand(
										transaction.getDomain(), og));
							}
						}
					}
					
					// The style of the first member that has one is applied to every member of the
					// bucket; if no member has a style, nothing changes.
					net.dalvavo.golf.widget.Style style = findExistingStyle(cpv);
					applyStyle(cpv, style);				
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
			} catch (CommandException e) {
				ErrorReporter.report(e);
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
	
	private net.dalvavo.golf.widget.Style findExistingStyle(List cpv) {
		for (ContainmentPresentation cp : (List<ContainmentPresentation>)cpv) {
			if (StyleUtil.getStyle(cp) != null) {
				return StyleUtil.getStyle(cp);
			}
		}
		return null;
	}
	
	private void applyStyle(List cpv, net.dalvavo.golf.widget.Style style) {
		if (style == null)
			return;
		for (ContainmentPresentation cp : (List<ContainmentPresentation>)cpv) {
			StyleUtil.applyStyle((IStyleMapOwner) cp, style);
		}
	}
	
	/**
	 * After joining, the inherited removeStaleContainments runs on the child's UML element.
	 */
	private void addToGroup(ContainmentGroupPresentation group, ContainmentPresentation cp)
		throws net.dalvavo.jmodel.PresentationException, InterruptedException, RollbackException {
		cp.setGroup(group);
		removeStaleContainments((Element) cp.getChildPresentation().getModel());
	}

	
	/**
	 * With grouped true, every containment is forced under the first one's owner: each later one
	 * is retargeted to that owner presentation and its child model is moved into the owner's
	 * model, giving one bucket keyed by the owner model. Otherwise containments are bucketed by
	 * owner presentation, e.g. links A-x, A-y and B-z give the buckets [A-x, A-y] and [B-z].
	 * Bucket order follows HashMap iteration.
	 */
	private Iterator groupByOwner() {
		Map map = new HashMap();
		ContainmentPresentation gp;
		Presentation owner;
		
		if (grouped == true) {
			gp = (ContainmentPresentation) containments.get(0);
			owner = gp.getOwnerPresentation();
			List cpv = new ArrayList();
			
			cpv.add(gp);
			for (int i = 1; i < containments.size(); i++) {
				gp = (ContainmentPresentation) containments.get(i);
				cpv.add(gp);
				gp.setTargetPresentation((JomtPresentation) owner);
				EObject eContainer = gp.getChildPresentation().getModel();
				ContainmentUtil.moveInto(owner.getModel(), eContainer);
			}
			map.put(owner.getModel(), cpv);
		} else {
			for (int i = 0; i < containments.size(); i++) {
				gp = (ContainmentPresentation) containments.get(i);
				Object value = map.get(gp.getOwnerPresentation());
				if (value == null) {
					List cpv = new ArrayList();
					cpv.add(gp);
					map.put(gp.getOwnerPresentation(), cpv);
				} else {
					((List) value).add(gp);
				}
			}
		}
		
		return map.values().iterator();
	}
	
	/**
	 * Returns the distinct groups of the grouped members in first-seen order, or an empty list
	 * when none is grouped.
	 */
	private List findGroups(List cpv) {
		List gv = new ArrayList();
		for (int i = 0; i < cpv.size(); i++) {
			ContainmentPresentation cp = (ContainmentPresentation) cpv.get(i);
			if (cp.isGrouped()) {
				ContainmentGroupPresentation g = cp.getGroup();
				if (!gv.contains(g)) {
					gv.add(g);
				}
			}
		}
		return gv;
	}
	
	/**
	 * Candidates come from containments; only when that list is empty and no diagram is set are
	 * they read from the editor selection, which also sets diagram.
	 */
	private void ungroupUnused() throws InterruptedException, RollbackException {
		List prv = new ArrayList();
		if (containments != null && !containments.isEmpty()) {
			prv.addAll(containments);
		} else if (diagram == null && AppContext.EDITING != null) {
			DiagramView dv = AppContext.EDITING.getDiagramView();
			if (dv != null) {
				diagram = (UMLDiagram) dv.getDiagram();
				Object[] obj = dv.getSelectedModels();
				for (int i = 0; i < obj.length; i++) {
					DiagramModelObject mobj = (DiagramModelObject) obj[i];
					Presentation prs = mobj.getPresentation();
					if (prs instanceof ContainmentPresentation) {
						prv.add(prs);
					} 
				}
			}
		} 
		final ModelTransaction transaction =
			ProjectHolder.current.getProject().transaction;
		ContainmentPresentation cp;
		ContainmentGroupPresentation g;
		Object relp;
		
		Set groups = new HashSet();
		for (Iterator it = prv.iterator(); it.hasNext(); ) {
			relp = it.next();
			if (relp instanceof ContainmentPresentation) {
				cp = (ContainmentPresentation) relp;
				if (cp.isGrouped()) {
					g = cp.getGroup();
					// A member stays grouped when its group's direction is the same object as this
					// command's direction (== comparison). Otherwise it leaves the group, and a
					// group left with at most one member is emptied and queued for deletion.
					if (direction == g.getDirection())
						continue;
					cp.ungroup();
					if (g.getMembers().size() <= 1) {
						List mems = g.getMembers();
						for (int i = 0; i < mems.size(); i++) {
							((ContainmentPresentation) mems.get(i)).ungroup();
						}
						groups.add(g);
					}
				}
			} else if (relp instanceof ContainmentPresentation){
				ContainmentPresentation cp2 = (ContainmentPresentation) relp;
				if (cp2.isGrouped()){
					g = cp2.getGroup();
					if (direction == g.getDirection())
						continue;
					cp2.ungroup();
					if (g.getMembers().size() <= 1){
						List mems = g.getMembers();
						for (int i = 0; i < mems.size(); i++){
							((ContainmentPresentation) mems.get(i)).ungroup();
						}
						groups.add(g);
					}
				}
			}
		}
		
		// All emptied groups are deleted together by one delete command executed on the
		// transaction's editing domain.
		if (!groups.isEmpty()) {
			EditingDomain domain = transaction.getDomain();
			CommandExecutor.execute(domain, CommandFactory.createDeleteCommand(domain, groups));
		}
	}


	public void setGroup(ContainmentPresentation group) {
		this.group = group;
	}	

}
