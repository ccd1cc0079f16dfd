/*
 * Attaches an interaction fragment either to an operand of a combined fragment or to the diagram's
 * interaction. In the operand case it grows the combined fragment's presentation until every
 * operand visually contains its fragments. Call the setters before execute. execute only runs when
 * a fragment is set and the project already has a transaction, and it never begins or commits one
 * itself. adjustEnclosingBounds widens the frame, pushes misplaced fragments and later operands
 * down, moves dividers, and then recurses into the enclosing frame. movedPresentations is kept for
 * the life of the command, so each presentation is shifted at most once.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperand;

public class SetEnclosingCombinedFragmentsCommand extends AbstractCommand {
	private InteractionFragment fragment = null;
	private InteractionOperand enclosingOperand = null;
	private CombinedFragmentPresentation fragmentPresentation = null;
	private List<Presentation> movedPresentations = new ArrayList<Presentation>();

	public void setEnclosingOperand(InteractionOperand operand) {
		this.enclosingOperand = operand;
	}

	public void setFragmentPresentation(CombinedFragmentPresentation fp) {
		this.fragmentPresentation = fp;
	}

	public void setFragment(InteractionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void execute() {
		// Without a fragment there is nothing to attach.
		if (this.fragment == null) {
			return;
		}
		try {
			// The work must run inside an existing transaction. moveAll also disables transactions
			// on its move command, so the moves rely on the caller's transaction.
			if (ProjectHolder.instance.getProject().transaction == null) {
				return;
			}
			try {
				assignEnclosing();
			} catch (ModelException ex) {
				ErrorReporter.report(ex);
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	private void assignEnclosing() {
		// The cast requires the fragment's presentation to be a LabelPresentation. Its diagram is
		// used only in the else branch, where it must be a UMLSequenceDiagram.
		LabelPresentation fp = (LabelPresentation) ElementUtils.findPresentation(this.fragment);
		// The branch depends on fragmentPresentation, not on enclosingOperand, so a null operand
		// can still be written here.
		if (fragmentPresentation != null) {
			this.fragment.setEnclosingOperand(this.enclosingOperand);
			adjustEnclosingBounds(fragmentPresentation);
		} else {
			Interaction interaction = ((UMLSequenceDiagram) fp.getDiagram()).getInteraction();
			this.fragment.setEnclosingInteraction(interaction);
		}
	}

	/**
	 * When a fragment is attached to a combinedFragment,
	 * adjust the new fragment bounds with enclosing combinedFragment
	 */
	public void adjustEnclosingBounds(CombinedFragmentPresentation cfp) {
		// The recursion stops once there is no enclosing frame.
		if (cfp == null) {
			return;
		}
		// Cached position, refreshed whenever the frame is moved left.
		Point2D2 absolutePos = cfp.getLocation();
		// Dividers are read 1-based, offset from the frame's top. Take height 100,
		// getDividerY(1)=30, getDividerY(2)=60 and three operands: the bands come out as [0,30],
		// [30,60] and [60,100].
		int dividersSize = cfp.getDividers().size();

		for (int operandIndex = 0; operandIndex < getOperands(cfp).size(); operandIndex++) {
			double operandMinY;
			double operandMaxY;
			
			if (dividersSize == 0 || operandIndex + 1 > dividersSize) {
				operandMaxY = cfp.getHeight();
			} else {
				operandMaxY = cfp.getDividerY(operandIndex + 1);
			}
			
			if (dividersSize < 1 || operandIndex == 0) {
				operandMinY = 0.0;
			} else {
				operandMinY = cfp.getDividerY(operandIndex);
			}

			for (int j = 0; j < getOperand(cfp, operandIndex).getFragments().size(); j++) {
				if (!(ElementUtils.findPresentation(getOperand(cfp, operandIndex).getFragments()
						.get(j)) instanceof LabelPresentation fp)) {
					continue;
				}
				// Horizontal direction
				if (fp.getLocation().x < absolutePos.x) {
					// Example: a frame at x=50, width 200, with a fragment at x=40 moves to x=30
					// and gets width 220, so its right edge stays at 250.
					cfp.setLocation(new Point2D2(fp.getLocation().x - 10, absolutePos.y));
					// fp is moved to left, extends cfp's size by (right end of original cfp) - fp.
					cfp.setWidth(cfp.getWidth() + absolutePos.x - fp.getLocation().x + 10);
					absolutePos = cfp.getLocation();
				}
				// Example: a fragment at x=200, width 100, inside a frame at x=30, width 220,
				// gives a new width of 280. The right edge moves to 310, keeping a 10-unit margin.
				if (fp.getLocation().x + fp.getWidth() > absolutePos.x + cfp.getWidth()) {
					cfp.setWidth(fp.getLocation().x + fp.getWidth() - absolutePos.x + 10);
				}

				// Vertical direction
				if (fp.getLocation().y < absolutePos.y + operandMinY) {
					// A fragment above its operand's band is placed 10 below the band top. A
					// nested frame first shifts its own top and bottom items by the same distance.
					double newY = absolutePos.y + operandMinY + 10;
					if (fp instanceof CombinedFragmentPresentation) {
						shiftContents((CombinedFragmentPresentation) fp, newY - fp.getLocation().y, fp);
					}

					fp.setLocation(new Point2D2(fp.getLocation().x, newY));
				}

				if (fp.getLocation().y + fp.getHeight() > absolutePos.y + operandMaxY) {
					// Example: frame y=0, operandMaxY=60 and a fragment bottom of 70 give
					// heightDiff=20. Later operands, the dividers from operandIndex+1 on, and the
					// frame height each grow by 20.
					double heightDiff = (fp.getLocation().y + fp.getHeight())
							- (absolutePos.y + operandMaxY) + 10;

					// All items in following operands should be moved down.
					shiftOperand(cfp, operandIndex + 1, heightDiff, fp);

					// Shifts every divider below this operand by heightDiff, counting from dividersSize
					// down to operandIndex + 1.
					for (int d = dividersSize; operandIndex + 1 <= d; d--) {
						cfp.setDividerY(d, cfp.getDividerY(d) + heightDiff);
					}
					cfp.setHeight(cfp.getHeight() + heightDiff);

				}
			}
		}
		// Growing this frame may push it out of its own enclosing frame, so the same check is
		// repeated one level out.
		adjustEnclosingBounds(cfp.getEnclosingFragment());
	}

	private InteractionOperand getOperand(CombinedFragmentPresentation cfp, int index) {
		return getOperands(cfp).get(index);
	}

	/**
	 * A frame with no element gives an empty list, so the operand loop runs zero times.
	 */
	private List<InteractionOperand> getOperands(CombinedFragmentPresentation cfp) {
		CombinedFragment cf = (CombinedFragment) cfp.getElement();
		if (cf != null) {
			return cf.getOperands();
		}
		return new ArrayList<InteractionOperand>();
	}

	/**
	 * Moves a nested frame's top and bottom items vertically by heightDiff.
	 */
	private void shiftContents(CombinedFragmentPresentation cfp, double heightDiff,
			LabelPresentation shifted) {
		List<Presentation> shiftItems = new ArrayList<Presentation>();
		shiftItems.addAll(cfp.getTopItems());
		shiftItems.addAll(cfp.getBottomItems());
		moveAll(shiftItems, heightDiff);
	}

	/**
	 * Same as the four-argument form, using the frame set through setFragmentPresentation.
	 */
	private void shiftOperand(int operandIndex, double heigthDiff, LabelPresentation shifted) {
		shiftOperand(this.fragmentPresentation, operandIndex, heigthDiff, shifted);
	}

	/**
	 * Collects the operand's items and labels. If the shifted presentation is a nested frame, its
	 * excluded items are dropped. Anything already in movedPresentations is filtered out, so
	 * overlapping calls never move an item twice.
	 */
	private void shiftOperand(CombinedFragmentPresentation cfp, int operandIndex, double heigthDiff,
			LabelPresentation shifted) {
		List<Presentation> moveItems = new ArrayList<Presentation>();
		moveItems.addAll(cfp.getOperandItems(operandIndex));
		moveItems.addAll(cfp.getOperandLabels(operandIndex));
		if (shifted instanceof CombinedFragmentPresentation) {
			moveItems.removeAll(((CombinedFragmentPresentation) shifted).getExcludedItems(null));
		}
		for (Presentation item : new ArrayList<Presentation>(moveItems)) {   // iterate over a copy, moveItems is changed in the loop
			if (movedPresentations.contains(item)) {
				moveItems.remove(item);
			} else {
				movedPresentations.add(item);
			}
		}
		moveAll(moveItems, heigthDiff);
	}

	private void moveAll(List<Presentation> shiftItems, double heightDiff) {
		// Moves the nodes found for the presentations straight down by heightDiff, without message
		// sorting and without a transaction of its own.
		MoveMultiMessagesCommand m = new MoveMultiMessagesCommand();
		m.setUseTransaction(false);
		m.setElements(NodeFinder.findAll(shiftItems));
		m.setSortMessages(false);
		m.setMoveVector(new Offset(0, heightDiff));
		m.start();
	}
}
