/*
 * Sets the level of one selected topic on a mind-map diagram. The level comes from setArgument,
 * and -1 means none was given, in which case execute does nothing. execute also returns early with
 * no project session, no refresher or a diagram that is not a mind map. Otherwise it picks the
 * first selected topic that is floating and not the root and hands it to a TopicLevelSetter built
 * for the diagram. The transaction around the change depends on the inherited useTransaction flag.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.mindmap.ui.ProjectContext;
import app.TopicLevelSetter;

import com.google.common.collect.Iterables;

import java.util.Arrays;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jmodel.ProjectHandle;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Changes the topic's level.
 */
public class SetMMTopicLevelCommand extends BaseCommand {
	/**
	 * A value of -1 means no valid argument has been set.
	 */
	private int level = -1;

	/**
	 * The target topic comes only from the current selection; with false no topic is targeted and
	 * execute does nothing.
	 */
	private boolean useSelection = true;

	public void setUseSelection(boolean useSelection) {
		this.useSelection = useSelection;
	}

	@Override
	public void setArgument(String arg) {
		// "3" sets level 3. "-2", "x" and null leave the earlier value, so a previous valid
		// argument stays in effect.
		if (arg != null) {
			try {
				int parseInt = Integer.parseInt(arg);
				if (parseInt >= 0) {
					level = parseInt;
				}
			} catch (NumberFormatException e) {
			}
		}
	}

	@Override
	public void execute() {
		if (level == -1) {
			return;
		}

		ProjectHandle current = ProjectContext.projectHolder.getCurrent();
		// Returns when there is no current project or session.
		if (current == null || current.session == null) {
			return;
		}
		ModelSession session = current.session;

		DiagramRefresher diagramRefresher = AppContext.instance.getDiagramRefresher();
		if (diagramRefresher == null || !(diagramRefresher.getDiagram() instanceof MMDiagram)) {
			return;
		}

		MMTopicShape targetTopic = useSelection ? findSelectedTopic(diagramRefresher.getSelectedElements()) : null;
		if (targetTopic == null) {
			return;
		}

		// Here every exception is logged after the abort, and none is rethrown.
		try {
			if (useTransaction) {
				session.beginTransaction();
			}
			applyLevel((MMDiagram) diagramRefresher.getDiagram(), targetTopic);
			if (useTransaction) {
				session.endTransaction();
			}
		} catch (ModelException e) {
			if (useTransaction) {
				session.abortTransaction();
			}
			ExceptionLogger.log(e);
		} catch (Exception e) {
			if (useTransaction) {
				session.abortTransaction();
			}
			ExceptionLogger.log(e);
		}
	}

	private void applyLevel(MMDiagram diagram, MMTopicShape targetTopic) {
		// A new setter is built for each change and bound to the current diagram.
		TopicLevelSetter posSetter = new TopicLevelSetter(diagram);
		posSetter.setLevel(targetTopic, level);
	}

	private MMTopicShape findSelectedTopic(DiagramElement[] targets) {
		// The first match in selection order wins. Root topics and non-floating topics are
		// skipped.
		Iterable<MMTopicShape> selection = Iterables.filter(Arrays.asList(targets), MMTopicShape.class);
		for (MMTopicShape topicShape : selection) {
			if (!topicShape.isRoot()
				&& topicShape.isFloating()) {
				return topicShape;
			}
		}
		return null;
	}
}
