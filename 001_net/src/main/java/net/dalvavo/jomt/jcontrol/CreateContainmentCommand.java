/*
 * Draws a containment relation between two diagram labels and moves the target model element under
 * the source through ContainmentUtil.moveInto. execute first rejects loops and existing identical
 * containments. It then adds the presentation, gives diagrams of a moved behavior the source as
 * owner, and performs the move. When another containment is supplied, both share a group whose
 * anchor point comes from label geometry. Finally, containment presentations of the target that no
 * longer match its model container are deleted.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.ContainmentUtil;
import shared.DiagramLookup;
import shared.InvalidInputException;
import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Line2D2;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ContainmentGroupPresentation;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.StateMachine;

public class CreateContainmentCommand extends AbstractCommand {

	protected ContainmentPresentation containment;
	protected LabelPresentation sourceLabel;
	protected LabelPresentation targetLabel;
	protected UMLDiagram diagram;
	protected ContainmentPresentation otherContainment;
	protected boolean refresh = false;

	/**
	 * Captured at the start of execute; removeStaleContainments takes its editing domain from
	 * here.
	 */
	private ModelTransaction modelContext;

	// 1: horizontal, 0: vertical
	protected int direction = 0;

	public void setContainment(ContainmentPresentation containment) {
		this.containment = containment;
	}

	public void setSourceLabel(LabelPresentation sourceLabel) {
		this.sourceLabel = sourceLabel;
	}

	public void setTargetLabel(LabelPresentation targetLabel) {
		this.targetLabel = targetLabel;
	}

	public void setOtherContainment(ContainmentPresentation containment) {
		this.otherContainment = containment;
	}

	public void setDiagram(UMLDiagram diagram) {
		this.diagram = diagram;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	public void setDirection(String direction) {
		if (direction == null) {
			return;
		}
		// Any value other than exactly "horizontal" selects vertical (0); null keeps the current
		// value.
		this.direction = direction.equals("horizontal") ? 1 : 0;
	}

	@Override
	public void execute() {
		modelContext = ProjectHolder.instance.getProject().transaction;
		try {
			// These early returns come before the inner try, so the finally block that updates the
			// editor does not run for them.
			if (containment == null || modelContext == null
					|| sourceLabel == null || targetLabel == null) {
				return;
			}
			// The source label must show a Namespace; any other model type throws
			// ClassCastException, which the outer catch reports.
			Namespace source = (Namespace) sourceLabel.getModel();
			EObject target = targetLabel.getModel();
			try {
				if(transactional) modelContext.beginTransaction();

				// This check comes before the duplicate test, so a loop is reported even when the
				// same containment already exists.
				if (isContainmentLoop(source, target)) {
					reportContainmentLoop();
				} else {
					List<ContainmentPresentation> ret = findContainments(
							sourceLabel, targetLabel);
					if (!ret.isEmpty()) {
						reportDuplicatedContainment();
					} else {
						if(!isValidContainment(source, target)){
							if(transactional) modelContext.abortTransaction();
							ErrorReporter.showError("uml", "invalid_containment.message");
							return;
						}
						modelContext.add(containment);
						containment.setSource(sourceLabel);
						containment.setTarget(targetLabel);

						EObject target2 = targetLabel.getModel();
						EObject realSource = sourceLabel.getModel();
						// Diagrams that refer to the target behavior through the matching
						// reference get the source model as their owner before the move.
						if(target2 instanceof Interaction){
							updateDiagrams(realSource, JmodelPackage.Literals.INTERACTION_DIAGRAM__INTERACTION, target2);
						}else if(target2 instanceof Activity){
							updateDiagrams(realSource, JmodelPackage.Literals.ACTIVITY_DIAGRAM__ACTIVITY, target2);
						}else if(target2 instanceof StateMachine){
							updateDiagrams(realSource, JmodelPackage.Literals.STATE_MACHINE_DIAGRAM__STATE_MACHINE, target2);
						}
                        
					    ContainmentUtil.moveInto(realSource, target2);

						diagram.addPresentation(containment);
						containment.setDiagram(diagram);

						ModelSaver.save(containment);

						if (otherContainment != null) {
							ContainmentGroupPresentation group = null;
							if (otherContainment.hasGroup()) {
								group = otherContainment.getGroup();
								containment.setGroup(group);
							} else {
								// create container group
								group = JmodelFactory.eINSTANCE.createContainmentGroupPresentation();
								modelContext.add(group);
								group.setDiagram(diagram);
								List<ContainmentPresentation> cals = new ArrayList<ContainmentPresentation>();
								cals.add(containment);
								cals.add(otherContainment);

								containment.setGroup(group);
								otherContainment.setGroup(group);

								// Uses the source label as the base and compares the midpoint of
								// the two target labels against its diagonals.
								int side = chooseSide(
										sourceLabel,
										targetLabel,
										otherContainment
												.getTarget());
								group.setSide(side);
								// The group's own direction selects a horizontal (1) or vertical
								// anchor.
								Point2D2 kp = calculateGroupPoint(cals,
										group.getDirection());
								
								group.setLocation(kp);
							}
						}
						// Runs after moveInto, so presentations are compared with the target's
						// container as it stands after the move.
						removeStaleContainments(target);
					}
				}
				if(transactional) modelContext.commit();
			} catch (ModelException e) {
				ErrorReporter.report(e);
				if(transactional) modelContext.abortTransaction();
			} catch (InvalidInputException e) {
				ErrorReporter.showError("uml", e.getMessage());
				if(transactional) modelContext.abortTransaction();
				return;
			} catch (Exception e) {
				if(transactional) modelContext.abortTransaction();
				// The transaction is rolled back, and the exception is rethrown to the outer
				// catch, which reports it.
				throw e;
			} finally {
				// Runs on every exit from the inner try, including the invalid-containment return.
				if (AppContext.diagramEditor != null) {
					AppContext.diagramEditor.setSilent(refresh);
				}
			}

		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	
	/**
	 * Finds the diagrams whose given reference points at target2 and calls updateOwner on each
	 * with the source label's model. The double cast only adapts the generic type of the lookup
	 * result.
	 */
	@SuppressWarnings("unchecked")
	private void updateDiagrams(EObject realSource, EReference ereference, EObject target2) {
		Iterable<UMLDiagram> diagrams = (Iterable<UMLDiagram>) (Iterable) DiagramLookup.INSTANCE.findDiagrams(target2, ereference, UMLDiagram.class);
		for(UMLDiagram ud : diagrams){
			ud.updateOwner(sourceLabel.getModel());
		}
    }

	// every containment is currently accepted
	private boolean isValidContainment(Namespace source, EObject target2) {
		return true;
	}
	
	/**
	 * Removes containment presentations whose containment relation no longer
	 * exists in the model. Should be done in a transaction.
	 */
	@SuppressWarnings("unchecked")
	protected void removeStaleContainments(EObject target2)
			throws InterruptedException, RollbackException {
		List<Presentation> jms = (List<Presentation>) (List) net.dalvavo.jmodel.ElementUtils
					.getPresentations(target2);
		for (Presentation jm : jms) {
			// toArray copies the connected presentations, so deleting one through CommandExecutor
			// does not disturb this loop.
			for (Object pres : jm.getConnectedPresentations().toArray()) {
				if (pres instanceof ContainmentPresentation) {
					ContainmentPresentation cp = (ContainmentPresentation) pres;
					// A containment is stale when it points at this presentation but its source's
					// model is not the element's eContainer. For example, after X is moved from P
					// into Q, a containment drawn from P's label to X is deleted.
					if (cp.getTarget() == jm && cp.getSource().getModel() != jm.getModel().eContainer()) {
						EditingDomain pd = modelContext.getDomain();
						CommandExecutor.run(pd, CommandFactory.createDeleteCommand(pd, cp));
					}
				}
			}
		}
	}

	/*
	 * find existing containments between two labels
	 */
	private List<ContainmentPresentation> findContainments(LabelPresentation l1,
			LabelPresentation l2) {

		List<ContainmentPresentation> ret = new ArrayList<ContainmentPresentation>();
		// Only the source label's connections are scanned, and a match must run in this direction;
		// a containment from l2 to l1 does not count as a duplicate.
		for (Object o : l1.getConnectedPresentations()) {
			if (o instanceof ContainmentPresentation) {
				ContainmentPresentation cp = (ContainmentPresentation) o;
				if (cp.getSource() == l1 && (cp.getTarget() == l2)) {
					ret.add(cp);
				}
			}
		}

		return ret;
	}

	/*
	 * Detects a loop that may not be presented as a containment relation
	 * directly but by flattened containership. For example, A is in B. B is
	 * in C. Now try to put C in A should be detected as a containment loop.
	 */
	private boolean isContainmentLoop(Namespace container,
			EObject freeContained) {
		// Walks from the source up through its enclosing namespaces. It is a loop when the target
		// is the source itself or any of its ancestors.
		Namespace ns = container;
		while (ns != null) {
			// get container indirectly
			if (ns == freeContained) {
				return true;
			}
			ns = ns.getNamespace();
		}
		return false;
	}

	protected void reportDuplicatedContainment() {
		ErrorReporter.showError("uml", "duplicated_containment.message");
	}

	protected void reportContainmentLoop() {
		ErrorReporter.showError("uml", "containment_loop_detected.message");
	}

	protected Point2D2 calculateGroupPoint(List<ContainmentPresentation> cals,
			int direction) {
		// Geometry comes from the source label of the first entry, the containment just drawn;
		// ce_x and ce_y are that label's right and bottom edges.
		LabelPresentation ce = cals.get(0)
				.getSource();
		Point2D2 bp = ce.getLocation();
		double w = ce.getWidth();
		double h = ce.getHeight();
		double ce_x = bp.x + w; // x
		double ce_y = bp.y + h; // y
		double ce_cy = bp.y + h / 2; // center of y
		double ce_cx = bp.x + w / 2; // center of x
		Point2D2 ret;
		double ofst_x = 0;
		double ofst_y = 0;
		// Horizontal places the point past the right edge at mid-height; any other value places it
		// past the bottom edge at mid-width.
		if (direction == 1) { // horizontal
			ofst_x = computeXOffset(cals, ce_x, w);
			ret = new Point2D2(ce_x + ofst_x, ce_cy);
		} else { // vertical or others
			ofst_y = computeYOffset(cals, ce_y, h);
			ret = new Point2D2(ce_cx, ce_y + ofst_y);
		}
		return ret;
	}

	protected double computeXOffset(List<ContainmentPresentation> cals,
			double ce_x, double w) {
		double ofst_x = 0;
		// Example with source x=100 and w=50, so ce_x=150. A target at x=250 overlaps, and the
		// offset is (250-150)/2=50, giving x=200. A result under 15 is raised to 15, including
		// when no target is at or beyond 150 and findNextX gives 0.
		if (hasXOverlap(cals, ce_x, w)) {
			ofst_x = (findNextX(cals, ce_x) - ce_x) / 2;
			if (ofst_x < 15) {
				ofst_x = 15;
			}
		} else {
			// Here every target lies left of the source. Example with source x=100, w=50 and the
			// nearest target right edge at 40: (40-150+50)/2=-30, which stays because it is at
			// most -15. Then -30-50=-80 from ce_x gives x=70, midway between 40 and 100.
			ofst_x = (findPreviousRightX(cals, ce_x) - ce_x + w) / 2;
			if (ofst_x > -15) {
				ofst_x = -15;
			}
			ofst_x -= w;
		}

		return ofst_x;
	}

	protected double computeYOffset(List<ContainmentPresentation> cals,
			double ce_y, double h) {
		double ofst_y;
		// Follows the same rules as computeXOffset on the y axis, using the bottom edge ce_y and
		// height h.
		if (hasYOverlap(cals, ce_y, h)) {
			ofst_y = (findNextY(cals, ce_y) - ce_y) / 2;
			if (ofst_y < 15) {
				ofst_y = 15;
			}
		} else {
			ofst_y = (findPreviousBottomY(cals, ce_y) - ce_y + h) / 2;
			if (ofst_y > -15) {
				ofst_y = -15;
			}
			ofst_y -= h;
		}
		return ofst_y;
	}

	protected boolean hasXOverlap(List<ContainmentPresentation> cals,
			double ce_x, double w) {
		// ce_x - w is the source's left edge; any target starting at or to the right of it counts
		// as overlap.
		double max_x = ce_x - w;
		for (int i = 0; i < cals.size(); i++) {
			Object pres = cals.get(i);
			if (!(pres instanceof ContainmentPresentation)) {
				continue;
			}
			ContainmentPresentation cal = (ContainmentPresentation) pres;
			LabelPresentation cpres = cal.getTarget();
			if (cpres.getLocation().x >= max_x) {
				return true;
			}
		}
		return false;
	}

	protected double findNextX(List<ContainmentPresentation> cals, double f_x) {
		// Finds the smallest target x at or beyond f_x; the result is 0 when none qualifies.
		double ret = Double.MAX_VALUE;
		for (int i = 0; i < cals.size(); i++) {
			Object pres = cals.get(i);
			if (!(pres instanceof ContainmentPresentation)) {
				continue;
			}
			ContainmentPresentation cal = (ContainmentPresentation) pres;
			double px = cal.getTarget().getLocation().x;
			if (px < ret && px >= f_x) {
				ret = px;
			}
		}
		if (ret == Double.MAX_VALUE) {
			ret = 0;
		}
		return ret;
	}

	protected double findPreviousRightX(List<ContainmentPresentation> cals,
			double f_x) {
		// Finds the largest target right edge at or left of f_x. Double.MIN_VALUE is the smallest
		// positive double, so when no edge above it qualifies, that tiny positive value is
		// returned.
		double ret = Double.MIN_VALUE;
		for (int i = 0; i < cals.size(); i++) {
			Object pres = cals.get(i);
			if (!(pres instanceof ContainmentPresentation)) {
				continue;
			}
			ContainmentPresentation cal = (ContainmentPresentation) pres;
			LabelPresentation label = cal.getTarget();
			double px = label.getLocation().x + label.getWidth();
			if (px <= f_x && px > ret) {
				ret = px;
			}
		}
		return ret;
	}

	protected boolean hasYOverlap(List<ContainmentPresentation> cals,
			double ce_y, double h) {

		double max_y = ce_y - h;
		for (int i = 0; i < cals.size(); i++) {
			Object pres = cals.get(i);
			if (!(pres instanceof ContainmentPresentation)) {
				continue;
			}
			ContainmentPresentation cal = (ContainmentPresentation) pres;
			LabelPresentation cpres = cal.getTarget();
			if (cpres.getLocation().y >= max_y) {
				return true;
			}
		}
		return false;
	}

	protected double findNextY(List<ContainmentPresentation> cals, double f_y) {
		// Vertical counterpart of findNextX: the smallest target y at or beyond f_y, or 0 when
		// none qualifies.
		double ret = Double.MAX_VALUE;
		for (int i = 0; i < cals.size(); i++) {
			Object pres = cals.get(i);
			if (!(pres instanceof ContainmentPresentation)) {
				continue;
			}
			ContainmentPresentation cal = (ContainmentPresentation) pres;
			double py = cal.getTarget().getLocation().y;
			if (py < ret && py >= f_y) {
				ret = py;
			}
		}
		if (ret == Double.MAX_VALUE) {
			ret = 0;
		}
		return ret;
	}

	protected double findPreviousBottomY(List<ContainmentPresentation> cals,
			double f_y) {
		// Vertical counterpart of findPreviousRightX, starting from the same Double.MIN_VALUE
		// floor.
		double ret = Double.MIN_VALUE;
		for (int i = 0; i < cals.size(); i++) {
			Object pres = cals.get(i);
			if (!(pres instanceof ContainmentPresentation)) {
				continue;
			}
			ContainmentPresentation cal = (ContainmentPresentation) pres;
			LabelPresentation label = cal.getTarget();
			double py = label.getLocation().y + label.getHeight();
			if (py <= f_y && py > ret) {
				ret = py;
			}
		}

		return ret;
	}

	private int chooseSide(LabelPresentation base_con, LabelPresentation src,
			LabelPresentation target) {
		// ce is the midpoint of the two target label centres. cd1 and cd2 are the diagonals of the
		// base label's box: top-left to bottom-right, and top-right to bottom-left.
		Point2D2 ce = new Point2D2((src.getCenterX() + target.getCenterX()) / 2,
				(src.getCenterY() + target.getCenterY()) / 2);
		double bx1 = base_con.getLocation().x;
		double by1 = base_con.getLocation().y;
		double bx2 = bx1 + base_con.getWidth();
		double by2 = by1 + base_con.getHeight();
		Line2D2 cd1 = new Line2D2(bx1, by1, bx2, by2);
		Line2D2 cd2 = new Line2D2(bx2, by1, bx1, by2);
		// Returns 1 when relativeCCW is at least 1 for both diagonals or for neither, and 0 when
		// that holds for exactly one of them.
		if (cd1.relativeCCW(ce) >= 1) {
			return (cd2.relativeCCW(ce) >= 1) ? 1 : 0;
		} else {
			return (cd2.relativeCCW(ce) >= 1) ? 0 : 1;
		}
	}
}
