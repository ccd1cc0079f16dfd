package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Selects the floating topic nearest to the selected topic on its left ("left", the argument) or
 * on its right ("right"), and scrolls it into sight. Nothing happens when the editor shows no mind
 * map, when not exactly one topic is selected, or when no floating topic lies on that side.
 */
public class JumpToFloatingCommand extends BaseCommand {

	private String direction = "right";

	@Override
	public void setParameter(String direction) {
		if (direction != null) {
			this.direction = direction;
		}
	}

	@Override
	public void execute() {
		DiagramRefresher refresher = AppContext.instance.getDiagramRefresher();
		if (refresher == null || !(refresher.getDiagram() instanceof MMDiagram)) {
			return;
		}
		DiagramElement[] selected = refresher.getSelectedElements();
		if (selected.length != 1 || !(selected[0] instanceof MMTopicShape)) {
			return;
		}
		MMTopicShape floating = findNearest((MMDiagram) refresher.getDiagram(), (MMTopicShape) selected[0]);
		if (floating == null) {
			return;
		}
		refresher.setSelectedElements(new DiagramElement[] { floating });
		refresher.scrollTo(floating);
	}

	/**
	 * The floating topic other than the given one whose centre is nearest to the given topic's
	 * centre among those on the side the direction names.
	 */
	MMTopicShape findNearest(MMDiagram diagram, MMTopicShape from) {
		boolean left = "left".equals(direction);
		double x = centerX(from);
		MMTopicShape nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (MMTopicShape topic : diagram.getTopics()) {
			if (topic == from || !topic.isFloating()) {
				continue;
			}
			double dx = centerX(topic) - x;
			if (left ? dx >= 0 : dx <= 0) {
				continue;
			}
			double distance = Math.hypot(dx, centerY(topic) - centerY(from));
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = topic;
			}
		}
		return nearest;
	}

	private static double centerX(MMTopicShape topic) {
		return topic.getX() + (topic.getBounds() == null ? 0 : topic.getBounds().getWidth() / 2);
	}

	private static double centerY(MMTopicShape topic) {
		return topic.getY() + (topic.getBounds() == null ? 0 : topic.getBounds().getHeight() / 2);
	}
}
