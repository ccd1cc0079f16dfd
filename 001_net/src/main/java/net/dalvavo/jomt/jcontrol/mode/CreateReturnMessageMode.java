/*
 * Adds a return message to a sequence diagram when the user points at an existing message or at
 * its receiving end. While the mouse moves, the message under the cursor is validated and both
 * ends and their lifelines or activations are highlighted. A preview arrow is also routed from the
 * receiving end back toward the sender, which fills routePoints. On left release the same
 * validation runs, ends is filled with the receiving end first and the sending end second, and a
 * CreateReturnMessage command is posted. The enclosing combined fragment is chosen from
 * routePoints, so it reflects the last hover preview.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.ArrowShape;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.LineShape;
import app.menu.handlers.Messages;
import app.menu.handlers.MouseButtonUtil;

import com.google.common.collect.Iterables;

import java.awt.event.MouseEvent;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.impl.MessageGeometry;
import net.dalvavo.jomt.jcontrol.CreateReturnMessageCommand;
import net.dalvavo.jomt.jutil.SelectionUtil;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.MessageSort;

public class CreateReturnMessageMode extends DiagramMode {

	/**
	 * ends[0] is the end that received the original message and becomes the return's source.
	 * ends[1] is the original sender and becomes its target.
	 */
	protected JomtPresentation[] ends;

	protected ArrowShape previewLine;

	/**
	 * Two-point route of the preview. findFragment tests fragment bounds against both points.
	 */
	protected net.dalvavo.golf.geom2D.Point2D2[] routePoints;

	/**
	 * Target end of the message last previewed. It lets mouseMoved skip rebuilding the overlay
	 * while the cursor stays on the same message.
	 */
	protected JomtPresentation hoveredEnd = null;

	// Activation line shapes and highlights available to subclasses
	protected LineShape firstActivatorLine;

	protected LineShape secondActivatorLine;

	protected Bounds2 firstHighlight;

	protected Bounds2 secondHighlight;

	protected DiagramElementView firstHandle;

	protected DiagramElementView secondHandle;

	/**
	 * Each of these is passed to SelectionUtil.showHighlight and replaced by what it returns.
	 */
	private Bounds2 firstEndHighlight;

	private Bounds2 secondEndHighlight;

	public CreateReturnMessageMode() {
		super();
		ends = new JomtPresentation[2];

		// The preview starts with two placeholder points, which mouseMoved replaces once a message
		// is hovered.
		previewLine = new ArrowShape();
		previewLine.setLineStyle((byte) 4);
		previewLine.setHeadStyle((byte) 2);
		previewLine.setLineWidth(5);
		previewLine.setEndDecoration(1, 1);
		routePoints = new net.dalvavo.golf.geom2D.Point2D2[2];
		routePoints[0] = new net.dalvavo.golf.geom2D.Point2D2();
		routePoints[1] = new net.dalvavo.golf.geom2D.Point2D2();
		previewLine.setPoints(routePoints);
	}

	public void mouseMoved(MouseEvent ev) {
		if (!(diagramPane.getDiagram() instanceof UMLSequenceDiagram)) {
			return;
		}

		// The hovered message's target end is the end the return would leave from.
		SequenceMessagePresentation fp = findMessageAt(ev);
		SequenceMessageEndPresentation hovered = (fp != null) ? (SequenceMessageEndPresentation) fp.getTarget() : null;

		if (hovered == null) {
			// The preview is cleared only on leaving a message, so repeated moves over empty space
			// don't refresh the view each time.
			if (hoveredEnd != null) {
				overlay.remove(previewLine);
				hoveredEnd = null;
				editor.refreshView();
			}
			return;
		}

		if (hoveredEnd == hovered) {
			return;
		}
		// The whole overlay is cleared before the new preview and highlights are added, dropping
		// the shapes drawn for the previous message.
		overlay.clear();

		overlay.add(previewLine);
		hoveredEnd = hovered;

		editor.updateHighlights();
		refreshHighlights(fp);

		firstEndHighlight = SelectionUtil.showHighlight(hovered, firstEndHighlight, overlay);
		SequenceMessageEndPresentation matchingEnd = (SequenceMessageEndPresentation) fp.getSource();
		secondEndHighlight = SelectionUtil.showHighlight(matchingEnd, secondEndHighlight, overlay);

		// A route is computed only when both ends are attached to a presentation; otherwise the
		// preview keeps its previous points.
		if (hovered.getAttachedPresentation() != null && matchingEnd.getAttachedPresentation() != null) {
			net.dalvavo.golf.geom2D.Point2D2[] rp = fp.getPoints().toArray(
					new net.dalvavo.golf.geom2D.Point2D2[0]);

			// Self message: the route starts at the receiving end's bottom-right corner, runs
			// across to the x of the message's third point, drops by the self-message height, then
			// returns to the sending end's right edge. Only the first and last of these points
			// become routePoints.
			if (fp.isSelfMessage()) {
				SequenceMessageEndPresentation first = (SequenceMessageEndPresentation) fp.getSource();
				SequenceMessageEndPresentation second = (SequenceMessageEndPresentation) fp.getTarget();
				net.dalvavo.golf.geom2D.Point2D2 s0 = first.getLocation();
				net.dalvavo.golf.geom2D.Point2D2 s1 = second.getLocation();
				net.dalvavo.golf.geom2D.Point2D2[] points = new net.dalvavo.golf.geom2D.Point2D2[4];
				points[0] = new net.dalvavo.golf.geom2D.Point2D2(s1.x + second.getWidth(), s1.y + second.getHeight());
				points[1] = new net.dalvavo.golf.geom2D.Point2D2(rp[2].x, s1.y + second.getHeight());
				points[2] = new net.dalvavo.golf.geom2D.Point2D2(points[1].x, points[1].y + MessageGeometry.getSelfMessageHeight());
				points[3] = new net.dalvavo.golf.geom2D.Point2D2(s0.x + first.getWidth(), points[2].y);
				routePoints[0] = points[0];
				routePoints[1] = points[3];
				previewLine.setPoints(points);
			} else if (fp.isCreateMessage()) {
				routePoints[1] = new net.dalvavo.golf.geom2D.Point2D2(rp[0]);
				routePoints[1].y = hovered.getAnchorY();
				routePoints[0] = new net.dalvavo.golf.geom2D.Point2D2(hovered.getAnchorX(), hovered.getAnchorY());
				previewLine.setPoints(routePoints);
			} else {
				// Ordinary message: a horizontal line from the message's last point back to its
				// first, placed below the receiving end's top by that end's height, at least 25.
				// For example, an end at y 100 with height 10 gives y 125, and with height 40
				// gives y 140.
				routePoints[1] = new net.dalvavo.golf.geom2D.Point2D2(rp[0]);
				routePoints[0] = new net.dalvavo.golf.geom2D.Point2D2(rp[rp.length - 1]);

				double height = Math.max(hovered.getHeight(), 25);
				routePoints[1].y = hovered.getLocation().y + height;
				routePoints[0].y = routePoints[1].y;
				previewLine.setPoints(routePoints);
			}

			editor.updatePoints();

		}

		ev.consume();
	}

	/**
	 * Returns the message under the cursor, or the message that owns a hovered end, only when
	 * validateTarget accepts it; anything else yields null.
	 */
	private SequenceMessagePresentation findMessageAt(MouseEvent ev) {
		List list = findItemsAt(ev, 1, false);
		if (list == null || list.isEmpty()) {
			return null;
		}

		JomtPresentation jp = getTopPresentation(list);
		String msg = validateTarget(jp);
		if ("VALID".equals(msg)) {
			if (jp instanceof SequenceMessagePresentation) {
				return (SequenceMessagePresentation) jp;
			}
			if (jp instanceof SequenceMessageEndPresentation) {
				return ((SequenceMessageEndPresentation) jp).getMessagePresentation();
			}
		}
		return null;
	}

	/**
	 * Handler for mouse button release event.
	 * 
	 * @param ev A mouse event
	 */
	public void mouseReleased(MouseEvent ev) {

		// Selection handling runs for every button, before the left-button check.
		handleSelection(ev, true);

		if (!MouseButtonUtil.isLeftButton(ev)) {
			return;
		}

		List list = findItemsAt(ev, 1, false);

		if (list == null || list.isEmpty()) {
			return;
		}

		JomtPresentation jp = getTopPresentation(list);

		// Unlike in mouseMoved, the diagram check comes after the hit test, so on other diagram
		// types a click does nothing beyond selection handling.
		if (!(diagramPane.getDiagram() instanceof UMLSequenceDiagram)) {
			return;
		}

		String msg = validateTarget(jp);

		// Failure results are message keys reported under "uml", after which the mode resets.
		if (!msg.equals("VALID")) {
			ErrorReporter.report("uml", msg);
			clear();
			editor.refreshView();
			return;
		}

		editor.beginChange();

		// Only presentations that carry model elements lead to creation.
		if (!jp.getModels().isEmpty()) {
			if (jp instanceof SequenceMessagePresentation) {
				ends[0] = ((SequenceMessagePresentation) jp).getTarget();
				ends[1] = ((SequenceMessagePresentation) jp).getSource();
			}
			else  {
				SequenceMessagePresentation message = ((SequenceMessageEndPresentation) jp).getMessagePresentation();
				ends[0] = jp;
				ends[1] = (SequenceMessageEndPresentation) message.getSource();
			}

			// createElement reads ends and routePoints, so ends must be set first and clear must
			// run after it.
			createElement(ev);
			clear();
			editor.refreshView();
		}

		editor.beginChange();

		ev.consume();

	}

	/**
	 * Resets the hover state and the pending ends so the next move starts a fresh preview.
	 */
	protected void clear() {
		overlay.remove(previewLine);
		overlay.remove(secondEndHighlight);
		ends[0] = null;
		ends[1] = null;
		hoveredEnd = null;
	}

	/**
	 * Returns "VALID" or a message key. A message is rejected if it is an asynchronous call or a
	 * return. It is accepted only when its receiving end is attached to an interaction use or
	 * frame, and that end is then checked instead. A message end needs a message that is neither
	 * lost nor a destroy. The sending end of that message must also be attached to a presentation;
	 * that key takes precedence over return_message_exists.
	 */
	public String validateTarget(JomtPresentation p) {
		String msg = "VALID";

		if (p instanceof SequenceMessagePresentation) {
			SequenceMessagePresentation sp = (SequenceMessagePresentation) p;
			if (sp.getUmlMessage().getMessageSort() == MessageSort.ASYNCH_CALL_LITERAL || sp.isReturnMessage()) {
				return "invalid_message.message";
			}

			SequenceMessageEndPresentation smep = (SequenceMessageEndPresentation) sp.getTarget();
			LabelPresentation lp = smep.getAttachedPresentation();

			if (lp instanceof InteractionUsePresentation || lp instanceof FramePresentation) {
				return validateTarget(smep);
			}

			msg = "invalid_message.message";
		} else if (p instanceof SequenceMessageEndPresentation) {
			SequenceMessageEndPresentation smep = (SequenceMessageEndPresentation) p;

			if ((smep.getMessagePresentation() == null) || smep.getMessagePresentation().isLostMessage()
					|| smep.getMessagePresentation().isDestroyMessage()) {
				return "return_message_has_no_activator.message";
			}

			List<SequenceMessagePresentation> returns = (List<SequenceMessagePresentation>) (List) smep.getAttachedMessages();
			for (SequenceMessagePresentation returnMessage : returns) {
				// break keeps the first key found, but the attachment check below can still
				// replace it.
				if (returnMessage.isReturnMessage()) {
					msg = "return_message_exists.message";
					break;
				}
			}

			LabelPresentation lp = ((SequenceMessageEndPresentation) smep.getMessagePresentation().getSource()).getAttachedPresentation();
			if (lp == null) {
				return "found_message_has_no_return_message.message";
			}
		} else {
			msg = "invalid_message.message";
		}

		return msg;
	}

	public void createElement(MouseEvent ev) {

		SequenceMessagePresentation mp = JmodelFactory.eINSTANCE.createSequenceMessagePresentation();
		mp.setStereotypeVisible(Messages.preferences.getBoolean("uml.message.stereotype_visibility"));
		mp.setConstraintVisible(Messages.preferences.getBoolean("uml.message.constraint_visibility"));
		// Same layer rule as elsewhere: the node count minus one.
		int index = NodeFinder.getNodeCount(diagramPane.getDiagram()) - 1;
		mp.setLayer(index);

		CreateReturnMessageCommand cc = new CreateReturnMessageCommand();
		// The fragment is picked from the current routePoints.
		cc.setCombinedFragment(findFragment());
		cc.setMessagePresentation(mp);
		// Source and target are swapped relative to the hovered message, so the return runs from
		// its receiver back to its sender.
		cc.setTargetPresentation(ends[1]);
		cc.setSourcePresentation(ends[0]);
		cc.setDiagram((UMLDiagram) getDiagram());
		cc.setRefreshOnFinish(ev.isShiftDown());

		CommandEvent cev = new CommandEvent(ev.getSource(), ev.getID(), "CreateReturnMessage", cc, ev.getModifiers());

		postCommand(cev);
	}

	/**
	 * Handler for mouse button press event.
	 * 
	 * @param ev A mouse event
	 */
	public void mousePressed(MouseEvent ev) {
		// Pan presses are left unconsumed so they reach other handlers. All other presses are
		// swallowed, since creation happens on release.
		if (MouseButtonUtil.isPanButton(ev)) {
			return;
		}
		ev.consume();
	}

	private CombinedFragmentPresentation findFragment() {
		// First fragment that contains both route points and has no child fragment that does
		for (CombinedFragmentPresentation cf : Iterables.filter(diagramPane.getDiagram().getPresentations(),
				CombinedFragmentPresentation.class)) {
			if (isInnermostFragment(cf)) {
				return cf;
			}
		}
		return null;
	}

	/**
	 * Only direct children are examined. A fragment is innermost when it holds both route points
	 * and none of its child fragments does.
	 */
	private boolean isInnermostFragment(CombinedFragmentPresentation p) {
		List list = p.getChildren();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof CombinedFragmentPresentation) {
				if (containsBothEnds((CombinedFragmentPresentation) list.get(i))) {
					return false;
				}
			}
		}
		return containsBothEnds(p);
	}

	/**
	 * Both route points must lie within the fragment's bounds; a route that crosses the border
	 * doesn't count.
	 */
	private boolean containsBothEnds(CombinedFragmentPresentation p) {
		return p.getBounds().contains(routePoints[0].getX(), routePoints[0].getY())
				&& p.getBounds().contains(routePoints[1].getX(), routePoints[1].getY());
	}

	/**
	 * Drops the four previous highlight shapes, then outlines the message's source and target and
	 * adds a vertical line along each one that is a lifeline. A self message, with the same
	 * presentation at both ends, gets one outline.
	 */
	protected void refreshHighlights(SequenceMessagePresentation message) {
		if (firstHighlight != null) {
			overlay.remove(firstHighlight);
			firstHighlight = null;
		}
		if (secondHighlight != null) {
			overlay.remove(secondHighlight);
			secondHighlight = null;
		}
		if (firstActivatorLine != null) {
			overlay.remove(firstActivatorLine);
			firstActivatorLine = null;
		}
		if (secondActivatorLine != null) {
			overlay.remove(secondActivatorLine);
			secondActivatorLine = null;
		}
		RectPresentation aca = (RectPresentation) message.getSource();
		RectPresentation acb = (RectPresentation) message.getTarget();

		// If either end is missing, no highlights are shown, since the old ones were already
		// removed.
		if (aca == null || acb == null) {
			return;
		}

		firstHighlight = createRectHighlight(aca);
		overlay.add(firstHighlight);

		if (aca instanceof LifelinePresentation) {
			firstActivatorLine = createLifelineHighlight((LifelinePresentation) aca);
			overlay.add(firstActivatorLine);
		}
		if (acb != aca) {
			secondHighlight = createRectHighlight(acb);
			overlay.add(secondHighlight);
			if (acb instanceof LifelinePresentation) {
				secondActivatorLine = createLifelineHighlight((LifelinePresentation) acb);
				overlay.add(secondActivatorLine);
			}
		}

	}

	/**
	 * The outline matches the presentation's location and size.
	 */
	private Bounds2 createRectHighlight(RectPresentation rp) {
		Bounds2 highlight = new Bounds2();
		highlight.setLineStyle((byte) 3);
		highlight.setBounds(rp.getLocation().x, rp.getLocation().y, rp.getWidth(), rp.getHeight());
		highlight.setLineWidth(2);

		return highlight;
	}

	/**
	 * Vertical line at the lifeline's x, from its top y to its bottom y.
	 */
	private LineShape createLifelineHighlight(LifelinePresentation lifeline) {
		net.dalvavo.golf.geom2D.Point2D2[] points = new net.dalvavo.golf.geom2D.Point2D2[2];
		points[0] = new net.dalvavo.golf.geom2D.Point2D2(lifeline.getLifelineX(), lifeline.getLifelineTopY());
		points[1] = new net.dalvavo.golf.geom2D.Point2D2(lifeline.getLifelineX(), lifeline.getLifelineBottomY());
		LineShape line = new LineShape();
		line.setPoints(points);
		line.setLineStyle((byte) 3);
		line.setTailStyle((byte) 0);
		line.setHeadStyle((byte) 3);
		line.setLineWidth(2);
		
		return line;
	}

}
